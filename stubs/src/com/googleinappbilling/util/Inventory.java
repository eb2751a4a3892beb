// Stand-in for the Google Play in-app billing helper's Inventory (no served package): holds no purchases.
package com.googleinappbilling.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
