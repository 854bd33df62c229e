package com.weldavik.model;

/**
 * One message row of a property's offer list; type is the label "offer", "chat" or "calender".
 */
public class Offers {

    private String message_id = null;
    private String type = null;
    private String message = null;

    /**
     * type is stored but has no getter; only message_id and message are read back.
     */
    public Offers(String message_id, String type, String message) {
        this.message_id = message_id;
        this.type = type;
        this.message = message;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage() {
        return message;
    }
}
