package com.gardevo.atlasandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest {

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(v, out);
        return out.toString();
    }

    static Activity live() {
        ShadowLog.stream = System.out;
        Activity main = AppStart.startApp();
        View button = main.findViewById(R.id.img_Live);
        System.out.println("live visible " + (button.getVisibility() == View.VISIBLE));
        button.performClick();
        Activity live = AppStart.follow(main);
        AppStart.run(4000);
        return live;
    }

    @Test
    public void explore() {
        Activity live = live();
        System.out.println("LIVE:\n" + texts(live.getWindow().getDecorView()));
        GridView grid = (GridView) ((ViewGroup) live.findViewById(R.id.pullView)).getChildAt(1);
        System.out.println("grid count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
    }
}
