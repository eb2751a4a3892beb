/*
 * Runs a single PayPal sale for the caller and reports back through the activity result. onCreate
 * starts the PayPal service with a live configuration, reads the magazine name, the price and a
 * result code from the launching intent, and opens the PayPal payment screen. When that screen
 * returns with a confirmation, onActivityResult saves it as JSON in shared preferences and returns
 * the caller's code, with the edition or issue id attached. It finishes after any result for its
 * request, and onDestroy stops the service.
 */
package com.gardevo.atlasandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garvalix.utils.Utility;
import com.garvalix.utils.Values;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

public class PaypalPurchaseActivity extends Activity {

	/**
	 * Copied from the launching intent and returned to the caller after a successful payment.
	 */
	String edititonId, subscIssueId;
	public static final String PAYPAL_PURCHASE_RESPONSE = "PAYPAL_PURCHASE_RESPONSE";
	private Values valuesObj;
	private static final String CONFIG_ENVIRONMENT = "live";
	private static final int REQUEST_CODE_PAYMENT = 1;
	private static PayPalConfiguration config;
	/**
	 * Holds the caller-supplied result code as text; it is parsed to an int when the payment
	 * succeeds.
	 */
	public String setResult = "";
	Utility.SharedPreferenceUtility sharePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		valuesObj = Values.getInstance();
		config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(valuesObj.jGetPurchaseKey());

		sharePref = Utility.SharedPreferenceUtility.getInstance(this);

		// Start the PayPal service
		Intent intent = new Intent(this, PayPalService.class);
		// The service receives the configuration before the payment screen is started.
		intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
		startService(intent);

		edititonId = getIntent().getStringExtra("edition_id");
		subscIssueId = getIntent().getStringExtra("subscIssueId");

		String magname = getIntent().getStringExtra("magname") + ", Magzter Android Purchase";
		// The editionPrice extra must contain a currency code and an amount separated by
		// whitespace, so "USD 2.99" gives priceid "USD" and pricevalue "2.99".
		String[] priceParts = getIntent().getStringExtra("editionPrice").split("\\s+");
		String priceid = priceParts[0].trim();
		String pricevalue = priceParts[1].trim();
		setResult = getIntent().getStringExtra("setResult");

		// Launch the PayPal payment screen
		PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(pricevalue), priceid, magname, "sale");
		Intent paymentIntent = new Intent(this, PaymentActivity.class);

		paymentIntent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
		startActivityForResult(paymentIntent, REQUEST_CODE_PAYMENT);
	}

	/*
	 * call back from paypal after choose method of payment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					// Stores the confirmation JSON under PAYPAL_PURCHASE_RESPONSE, where other
					// code can read it later.
					sharePref.putString(PAYPAL_PURCHASE_RESPONSE, confirm.toJSONObject().toString());
					try {
						Toast.makeText(getApplicationContext(), "Payment Confirmation info received from PayPal", Toast.LENGTH_LONG).show();

					} catch (Exception e) {
					}
				}
				// Code "140" returns editionId and "130" returns subscIssueId, both in an
				// IssueDetails intent; any other code is returned alone. This runs even when no
				// confirmation came back.
				if (setResult.equals("140")) {
					Intent i = new Intent(this, IssueDetails.class);
					i.putExtra("editionId", "" + edititonId);
					setResult(Integer.parseInt(setResult), i);
				} else if (setResult.equals("130")) {
					Intent i = new Intent(this, IssueDetails.class);
					i.putExtra("subscIssueId", "" + subscIssueId);
					setResult(Integer.parseInt(setResult), i);
				} else {
					setResult(Integer.parseInt(setResult));
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
			} else if (resultCode == 2) {
				// Result code 2 from the payment screen is reported to the user as an invalid
				// payment.
				Toast.makeText(getApplicationContext(), "An invalid Payment was submitted", Toast.LENGTH_LONG).show();
			}
			// The activity closes after any result for the payment request, including a cancel.
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Stop the PayPal service
		stopService(new Intent(this, PayPalService.class));
		// Stops the PayPal service here, which pairs with its start in onCreate.
		super.onDestroy();
	}

}
