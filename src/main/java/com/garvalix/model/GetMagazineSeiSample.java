/*
 * Holds three strings; only sei_fp is readable, through getFp.
 */
package com.garvalix.model;

public class GetMagazineSeiSample {

    private String edition_id, sei_fp, sei_pw;

    public String getFp() {
        return sei_fp;
    }
}
