// Stand-in for Google Play's purchase screen (the buy intent IabHelper launches; no served package), a billing
// stand-in: it answers "user cancelled" (unpaid), or paid only for a sku a test marked with IabHelper.markPaid.
package com.googleinappbilling.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String sku = in.getStringExtra("sku");
        if (!IabHelper.isPaid(sku)) {
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        } else {
            try {
                long now = System.currentTimeMillis();
                JSONObject purchase = new JSONObject().put("orderId", "STANDIN." + now).put("packageName", getPackageName())
                        .put("productId", sku).put("purchaseTime", now).put("purchaseState", 0)
                        .put("developerPayload", in.getStringExtra("developerPayload")).put("purchaseToken", "token." + now);
                // Google Play signs the purchase data; this sends an empty signature.
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                        .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", ""));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
