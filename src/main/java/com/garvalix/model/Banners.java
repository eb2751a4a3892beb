/*
 * Keeps nine private string fields; only unit_id and image have getters, and none has a setter.
 */
package com.garvalix.model;

public class Banners {

    private String ban_id, type, device, unit_id, start_date, end_date, ord, image, age_rating;

    public String getUnit_id() {
        return unit_id;
    }

    public String getImage() {
        return image;
    }
}
