// Stand-in for the PayPal Android SDK's PaymentActivity (no served package), a billing stand-in:
// the payment is never made, it answers RESULT_CANCELED and finishes.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
