/*
 * Starts the app through AppStart and checks that it lands on MainActivity with issues loaded. The
 * pager must hold more than one page and the failure layout must be hidden. Some on-screen text
 * must name the expected issue month.
 */
package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashReachesMainActivityWithIssues() {
        Activity activity = AppStart.startApp();
        assertTrue(activity instanceof MainActivity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter().getCount() > 1);
        assertEquals(View.GONE, activity.findViewById(R.id.main_failure_layout).getVisibility());
        StringBuilder texts = new StringBuilder();
        AppStart.printTexts(activity.getWindow().getDecorView(), texts);
        // Passing all gathered text as the message shows what the screen held when the month is
        // missing.
        assertTrue(texts.toString(), texts.toString().contains("May 2025"));
    }
}
