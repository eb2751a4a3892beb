// Stand-in for the Google Play in-app billing helper's Purchase (no served package).
package com.googleinappbilling.util;

public class Purchase {

    private final String mSku, mOriginalJson;

    Purchase(String sku, String originalJson) {
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
