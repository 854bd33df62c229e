/*
 * Serializable holder for one inventory entry: a name, a list of image strings, an array of rating
 * strings, the chosen rating and a free text value. Accessors return and store the held references
 * directly, without copying.
 */
package com.weldavik.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Inventory implements Serializable{
	
	private String[] ratingList=null;
	private String freetype=null;
	private ArrayList<String> inimages=null;
	private String inname=null;
	private String incondition=null;

	/**
	 * field_type goes into inname and rating into incondition. freetype stays null, since only its
	 * setter fills it.
	 */
	public Inventory(String field_type,ArrayList<String> imageList,String[] ratingArray,String rating) {
		this.inname=field_type;
		this.inimages=imageList;
		this.ratingList=ratingArray;
		this.incondition=rating;
	}

	public String[] getRatingList() {
		return ratingList;
	}

	public void setRatingList(String[] ratingList) {
		this.ratingList = ratingList;
	}

	public String getFreetype() {
		return freetype;
	}

	public void setFreetype(String freetype) {
		this.freetype = freetype;
	}

	public ArrayList<String> getImageList() {
		return inimages;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.inimages = imageList;
	}

	public String getField_type() {
		return inname;
	}

	public void setField_type(String field_type) {
		this.inname = field_type;
	}

	public String getRating() {
		return incondition;
	}

	public void setRating(String rating) {
		this.incondition = rating;
	}
}
