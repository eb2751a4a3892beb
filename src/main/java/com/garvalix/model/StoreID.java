/*
 * Holds store_id and country_code strings, each read through a getter.
 */
package com.garvalix.model;

public class StoreID {

    private String store_id, country_code;

    public String getStore_id() {
        return store_id;
    }

    public String getCountry_code() {
        return country_code;
    }
}
