// Stand-in for the Google Play in-app billing helper (IabHelper of the billing sample; no served package),
// a billing stand-in: setup succeeds, and a purchase flow opens BillingActivity, which answers
// "user cancelled" (unpaid) unless a test has called markPaid for that sku.
package com.googleinappbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final Set<String> PAID_SKUS = new HashSet<String>();
    private static final ArrayList<String> OWNED_SUBSCRIPTIONS = new ArrayList<String>();

    private boolean mAsyncInProgress;
    private int mRequestCode = -1;
    private String mSku, mItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The context and key are ignored. The sample helper keeps the public key to verify the
     * signature of each purchase.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: from now on, purchase flows for this sku end paid. */
    public static synchronized void markPaid(String sku) {
        PAID_SKUS.add(sku);
    }

    static synchronized boolean isPaid(String sku) {
        return PAID_SKUS.contains(sku);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup reports success at once on the caller's thread, with no service bound. The sample
        // helper binds the Play billing service and answers only once it connects.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public ArrayList<String> querySubscriptions() throws JSONException, RemoteException {
        synchronized (IabHelper.class) {
            return new ArrayList<String>(OWNED_SUBSCRIPTIONS);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, String itemType,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (launchPurchaseFlow) because another async operation is in progress.");
        }
        mAsyncInProgress = true;
        mRequestCode = requestCode;
        mSku = sku;
        mItemType = itemType;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(act, BillingActivity.class).putExtra("sku", sku)
                .putExtra("itemType", itemType).putExtra("developerPayload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        flagEndAsync();
        Purchase purchase = null;
        IabResult result = new IabResult(IABHELPER_USER_CANCELLED);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The returned Purchase is empty. The data intent is never parsed or checked against a
            // signature, whereas the sample helper reads INAPP_PURCHASE_DATA and verifies it.
            purchase = new Purchase();
            result = new IabResult(BILLING_RESPONSE_RESULT_OK);
            if ("subs".equals(mItemType)) {
                synchronized (IabHelper.class) {
                    OWNED_SUBSCRIPTIONS.add(mSku);
                }
            }
        }
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (listener != null) {
            // Consumption succeeds synchronously without any service call. The sample helper
            // consumes on a background thread.
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
        }
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    public void dispose() {
        mPurchaseListener = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
