package com.garvalix.model;

/**
 * Guest login answer; both ids arrive encrypted (Security.getD reads them).
 */
public class User {

    private String user_id, uuid;

    /**
     * Both getters return the raw received value; nothing in this class decrypts it.
     */
    public String getUserId() {
        return user_id;
    }

    public String getUuid() {
        return uuid;
    }
}
