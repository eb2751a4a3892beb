// Scheme: field = Base64(AES256JNCryptor.encryptData(UTF-8 plain text, (key + secret) as password)); getD's secret is Values.jGetKeyA().
package com.talvarex.magzter.jncrypt;

import android.util.Base64;

import com.garvalix.utils.Values;

import org.cryptonode.jncryptor.AES256JNCryptor;

public class Security {

    /** Decrypts a server field with the app's secret; key is the edition id, or "" for account ids. */
    public static String getD(String value, String key) {
        // The key is put before the secret to form the password, so a value only decrypts with the
        // same key it was made with.
        return getE(value, key, Values.getInstance().jGetKeyA());
    }

    /** Decrypts a server field with the password key + secret; "" when it can't be read. */
    public static String getE(String value, String key, String secret) {
        try {
            // Any failure, such as bad Base64 or a wrong password, falls to the catch and answers
            // "".
            byte[] plain = new AES256JNCryptor().decryptData(Base64.decode(value, Base64.DEFAULT), (key + secret).toCharArray());
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
