package com.gardevo.atlasandroid;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        Activity a = AppStart.startApp();
        for (int i = 0; i < 3; i++) {
            StringBuilder out = new StringBuilder();
            AppStart.printTexts(a.getWindow().getDecorView(), out);
            System.out.println("== shows:\n" + out);
            AppStart.run(5000);
        }
    }
}
