/*
 * Holds one testimonial as five strings set once by the constructor, with getters for the
 * description, the creation date and the first name, each returned as stored.
 */
package com.weldavik.model;

/**
 * One entry of the agent's testimonial list, with the fields named as the server's keys.
 */
public class Testimonial {

    private String user_id = null;
    private String description = null;
    private String created_on = null;
    private String first_name = null;
    private String last_name = null;

    /**
     * The arguments map to the fields by position, so callers must pass them in the order user_id,
     * description, created_on, first_name, last_name.
     */
    public Testimonial(String user_id, String description, String created_on, String first_name, String last_name) {
        this.user_id = user_id;
        this.description = description;
        this.created_on = created_on;
        this.first_name = first_name;
        this.last_name = last_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getFirst_name() {
        return first_name;
    }
}
