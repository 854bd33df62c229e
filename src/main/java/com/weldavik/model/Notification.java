package com.weldavik.model;

import java.io.Serializable;

/**
 * One message row of the notification list. type is "offer", "chat", "calendar" or "marketing".
 * Passed to the chat screen as a Serializable extra and to the landing screen as Gson JSON.
 */
public class Notification implements Serializable {

    /**
     * Every field is a String, which keeps the class serializable for the intent extra; a field of
     * a non-serializable type would make writing that extra fail.
     */
    private String message_id = null;
    private String type = null;
    private String message = null;
    private String property_id = null;
    private String user_id = null;
    private String msg_date = null;
    private String ref_pid = null;

    /**
     * The argument order must match the call sites, because all seven parameters are Strings and a
     * swap still compiles.
     */
    public Notification(String message_id, String type, String message, String property_id,
            String user_id, String msg_date, String ref_pid) {
        this.message_id = message_id;
        this.type = type;
        this.message = message;
        this.property_id = property_id;
        this.user_id = user_id;
        this.msg_date = msg_date;
        this.ref_pid = ref_pid;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getProperty_id() {
        return property_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRef_pid() {
        return ref_pid;
    }
}
