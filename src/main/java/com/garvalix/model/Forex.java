/*
 * Holds four strings, each with a getter and setter; the accessors rename cc, cur_code and cdr as
 * country code, currency code and rate.
 */
package com.garvalix.model;

public class Forex {

    private String cc, cur_code, cdr, dcr;

    public String getCountryCode() {
        return cc;
    }

    public void setCountryCode(String countryCode) {
        cc = countryCode;
    }

    public String getCurrencyCode() {
        return cur_code;
    }

    public void setCurrencyCode(String currencyCode) {
        cur_code = currencyCode;
    }

    /**
     * The rate stays text, so callers must parse it before any arithmetic.
     */
    public String getRate() {
        return cdr;
    }

    public void setRate(String rate) {
        cdr = rate;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }
}
