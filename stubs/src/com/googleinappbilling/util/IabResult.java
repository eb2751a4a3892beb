// Stand-in for the Google Play in-app billing helper's IabResult (no served package).
package com.googleinappbilling.util;

public class IabResult {

    private final int mResponse;

    IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
