package com.gardevo.atlasandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry the splash screen opens: hands its data and extras on to MainActivity and closes.
 */
public class UrlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setData(getIntent().getData());
        // Copies the incoming extras; the data URI is set separately because putExtras does not
        // carry it.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing keeps this entry out of the back stack.
        finish();
    }
}
