/*
 * Serializable record for one room's upload: a title, a picture count, a list of gallery image
 * strings, a list of Inventory entries and a flag for updating the gallery. It is filled through
 * one of three constructors and then read or changed through plain accessors that return and store
 * the held references.
 */
package com.weldavik.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PropertyProfileUpload implements Serializable{

    private boolean updateGallery = false;
    private String roomTitle;
    /**
     * Kept apart from the gallery list. Nothing here keeps it equal to that list's size.
     */
    private int no_of_pictures;
    private ArrayList<String> image_gallery_arraylist;
    /**
     * Starts null and stays null after the empty or four-argument constructor, until
     * setInventoryArrayList is called.
     */
    private ArrayList<Inventory> inventory = null;

    /**
     * Leaves the count at 0, the flag false and both lists null.
     */
    public PropertyProfileUpload() {

    }

    public PropertyProfileUpload(String roomTitle, int no_of_pictures,
                                 ArrayList<String> image_gallery_arraylist, ArrayList<Inventory> inventory, boolean updateGallery) {


        this.image_gallery_arraylist = image_gallery_arraylist;
        this.roomTitle = roomTitle;
        this.no_of_pictures = no_of_pictures;
        this.inventory = inventory;
        this.updateGallery= updateGallery;

    }

    /**
     * Same as the five-argument constructor without the inventory list, so getInventoryArrayList
     * returns null afterwards.
     */
    public PropertyProfileUpload(String roomTitle, int no_of_pictures,
                                 ArrayList<String> image_gallery_arraylist, boolean updateGallery) {
        this.image_gallery_arraylist = image_gallery_arraylist;
        this.roomTitle = roomTitle;
        this.no_of_pictures = no_of_pictures;
        this.updateGallery= updateGallery;
    }

    public boolean isUpdateGallery() {
        return updateGallery;
    }

    public void setUpdateGallery(boolean updateGallery) {
        this.updateGallery = updateGallery;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public ArrayList<String> getImage_gallery_arraylist() {
        return image_gallery_arraylist;
    }

    public void setImage_gallery_arraylist(ArrayList<String> image_gallery_arraylist) {
        this.image_gallery_arraylist = image_gallery_arraylist;
    }

    public int getNo_of_pictures() {
        return no_of_pictures;
    }

    public void setNo_of_pictures(int no_of_pictures) {
        this.no_of_pictures = no_of_pictures;
    }

    /**
     * Reads the inventory field under a different name. The list reference itself is returned, not
     * a copy.
     */
    public ArrayList<Inventory> getInventoryArrayList() {
        return inventory;
    }

    public void setInventoryArrayList(ArrayList<Inventory> inventoryArrayList) {
        this.inventory=inventoryArrayList;
    }
}
