/*
 * Holds nine strings, each with a getter; user_id alone also has a setter, so it is the only field
 * other code can replace.
 */
package com.garvalix.model;

/**
 * The stored user row (GetUserDetails table).
 */
public class UserDetails {

    private String user_id, uuid, country_code, is_publisher, is_fb_usr, fb_graph_id, usr_email, usr_f_name, usr_img;

    public String getUserID() {
        return user_id;
    }

    public void setUserID(String userID) {
        user_id = userID;
    }

    public String getUuID() {
        return uuid;
    }

    public String getCountry_Code() {
        return country_code;
    }

    public String getIsPublisher() {
        return is_publisher;
    }

    /**
     * Returns the raw text of is_fb_usr with no boolean parsing, so callers compare the string
     * themselves.
     */
    public String getIsFBUser() {
        return is_fb_usr;
    }

    public String getFb_graphid() {
        return fb_graph_id;
    }

    public String getUsrEmail() {
        return usr_email;
    }

    public String getUsrFName() {
        return usr_f_name;
    }

    public String getUsrImg() {
        return usr_img;
    }
}
