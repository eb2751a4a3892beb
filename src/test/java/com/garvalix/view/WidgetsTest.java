package com.garvalix.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gardevo.atlasandroid.AppStart;
import com.gardevo.atlasandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void priceRowTapReachesOnPriceClick() {
        Activity main = AppStart.startApp();
        StringBuilder t = new StringBuilder(); AppStart.class.getName();
        android.support.v4.view.ViewPager pg = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager);
        for (int i = 0; i < 100 && main.findViewById(R.id.issueSubscribe) == null; i++) AppStart.run(500);
        System.out.println("XX " + main + " pager children " + pg.getChildCount() + " w " + pg.getWidth() + " cur " + pg.getCurrentItem() + " " + main.getWindow().getDecorView().getWidth());
        main.findViewById(R.id.issueSubscribe).performClick();
        AppStart.run(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("XX showing " + dialog.isShowing() + " children " + list.getChildCount() + " count " + list.getAdapter().getCount());
        list.getChildAt(1).performClick();
        AppStart.run(2000);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("XX " + next + " " + (next == null ? "" : next.getExtras()) + " showing " + dialog.isShowing());
    }
}
