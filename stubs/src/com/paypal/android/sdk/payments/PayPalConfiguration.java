// Stand-in for the PayPal Android SDK's PayPalConfiguration (no served package).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the environment and client id are kept and parcelled. The SDK's configuration carries
 * further settings, such as the merchant name.
 */
public final class PayPalConfiguration implements Parcelable {

    private String mEnvironment;
    private String mClientId;

    public PayPalConfiguration environment(String environment) {
        mEnvironment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnvironment);
        dest.writeString(mClientId);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration().environment(in.readString()).clientId(in.readString());
        }

        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
