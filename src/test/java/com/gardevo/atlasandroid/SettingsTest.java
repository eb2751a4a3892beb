package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fragment.AccFragment;
import com.example.fragment.ContactFragment;
import com.example.fragment.CouponFragment;
import com.garvalix.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Activity main;

    private SettingsScreenNew openSettings(String udid) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        main = AppStart.startApp();
        System.out.println("== listener " + main.findViewById(R.id.img_Settings).hasOnClickListeners()+" "+main.findViewById(R.id.img_Settings).isShown());
        System.out.println("== click " + main.findViewById(R.id.img_Settings).performClick());
        return (SettingsScreenNew) AppStart.follow(main);
    }

    private Object shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void back(Activity a) {
        a.onBackPressed();
        AppStart.run(300);
    }

    @Test
    public void tilesOpenEachFragmentAndBackAnswers111() {
        SettingsScreenNew s = openSettings("udid-settings-tiles");
        Class<?>[] kinds = {AccFragment.class, ContactFragment.class, CouponFragment.class};
        for (int id = 1; id <= 3; id++) {
            s.findViewById(id).performClick();
            AppStart.run(300);
            assertTrue("" + shown(s), kinds[id - 1].isInstance(shown(s)));
            assertEquals(View.GONE, s.findViewById(R.id.tabPanel).getVisibility());
            back(s);
            assertEquals(View.VISIBLE, s.findViewById(R.id.tabPanel).getVisibility());
        }
        back(s);
        assertTrue(s.isFinishing());
        assertEquals(111, shadowOf(s).getResultCode());
    }
}
