// Stand-in for the PayPal Android SDK's PaymentConfirmation (no served package): the confirmation JSON.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {

    private final String mJson;

    public PaymentConfirmation(String json) {
        mJson = json;
    }

    /**
     * The stored string is parsed here, and text that is not valid JSON gives null. The SDK builds
     * this object from the confirmation's own fields.
     */
    public JSONObject toJSONObject() {
        try {
            return new JSONObject(mJson);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJson);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString());
        }

        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
