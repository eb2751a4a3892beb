package com.garvalix.model;

/**
 * A magazine record of the GetMagazines data: versions of its metadata, issue list and CDN, and
 * the dates of its latest and first issues.
 */
public class Magazines {

    private String mid, mag_name, age_rate, mag_ver, mag_cdn_ver, mag_iss_ver, mag_meta_ver, lastupddate,
            and_lst_iss_id, and_lst_iss_date, and_lst_mag_img, and_frst_iss_date, mag_tpc, mag_lang, status,
            magzter_gold;

    public String getMmv() {
        return mag_meta_ver;
    }

    public String getMiv() {
        return mag_iss_ver;
    }

    public String getMcv() {
        return mag_cdn_ver;
    }

    /**
     * Returns the latest issue's date, not its id; and_lst_iss_id has no getter.
     */
    public String getAn_lid() {
        return and_lst_iss_date;
    }

    /**
     * Returns the first issue's date.
     */
    public String getAn_fid() {
        return and_frst_iss_date;
    }
}
