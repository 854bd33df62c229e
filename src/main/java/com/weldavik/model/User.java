package com.weldavik.model;

/**
 * The signed-in user. Field names are the keys of the backend's user JSON, so Gson reads and
 * writes it as it is (the session keeps it under "loggedInUser").
 */
public class User {

    /**
     * There is no constructor and no setters: Gson fills these fields by name, so renaming one
     * stops it reading the server and session JSON.
     */
    private String user_id = null;
    private String first_name = null;
    private String username = null;
    private String uemail = null;

    public String getUser_id() {
        return user_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getUsername() {
        return username;
    }

    public String getUemail() {
        return uemail;
    }
}
