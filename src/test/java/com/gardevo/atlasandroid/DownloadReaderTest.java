package com.gardevo.atlasandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.garvalix.model.Issues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadReaderTest {

    @Test
    public void explore() {
        MainActivity main = (MainActivity) AppStart.startApp();
        StringBuilder o = new StringBuilder();
        AppStart.printTexts(main.getWindow().getDecorView(), o);
        System.out.println("FIRST " + o);
        GridView grid = (GridView) main.findViewById(R.id.issueGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("ROW " + i + " " + ((Issues) grid.getAdapter().getItem(i)).getEditionId() + " " + ((Issues) grid.getAdapter().getItem(i)).getEditionPrice());
        }
        System.out.println("CHILDREN " + grid.getChildCount());
        int pos = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) if (((Issues) grid.getAdapter().getItem(i)).getEditionId().equals("2641001")) pos = i;
        View row = grid.getAdapter().getView(pos, null, grid);
        row.findViewById(R.id.issueDownload).performClick();
        Activity login = AppStart.follow(main);
        System.out.println("NEXT " + login);
        login.findViewById(R.id.btnRegister).performClick();
        AppStart.run(3000);
        System.out.println("LOGIN finishing " + login.isFinishing() + " " + shadowOf(login).getResultCode());
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnRestart(main);
        AppStart.run(3000);
        row = grid.getAdapter().getView(pos, null, grid);
        row.findViewById(R.id.issueDownload).performClick();
        AppStart.run(3000);
        Application app = RuntimeEnvironment.getApplication();
        Intent svc = shadowOf(app).getNextStartedService();
        System.out.println("SERVICE " + svc + " " + (svc == null ? "" : svc.getExtras()));
        DownloadService service = Robolectric.buildService(DownloadService.class, svc).create().get();
        service.onStartCommand(svc, 0, 1);
        AppStart.run(3000);
        StringBuilder out = new StringBuilder();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppStart.run(1000);
        AppStart.printTexts(main.getWindow().getDecorView(), out);
        System.out.println("SHOWS " + out);
    }
}
