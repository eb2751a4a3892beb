// Stand-in for the PayPal Android SDK's PayPalPayment (no served package): the amount and what it buys.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * The stub keeps four values and checks none of them. The SDK's PayPalPayment also offers
 * isProcessable and further payment options.
 */
public final class PayPalPayment implements Parcelable {

    private final BigDecimal mAmount;
    private final String mCurrencyCode, mShortDescription, mPaymentIntent;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        mAmount = amount;
        mCurrencyCode = currencyCode;
        mShortDescription = shortDescription;
        mPaymentIntent = paymentIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAmount.toPlainString());
        dest.writeString(mCurrencyCode);
        dest.writeString(mShortDescription);
        dest.writeString(mPaymentIntent);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        public PayPalPayment createFromParcel(Parcel in) {
            return new PayPalPayment(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString());
        }

        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
