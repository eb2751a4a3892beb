/*
 * Robolectric tests that drive MainActivity through downloading, cancelling, removing, reading and
 * bookmarking issues, mostly the free edition FREE. startSignedIn uses AppStart to open the app,
 * then signs in by tapping download and registering in the login activity it opens. serve hands
 * queued DownloadService requests to a service built on the first request. The tests then check
 * progress broadcasts, the issue's download percentage, its folder on disk, grid rows and the
 * database. main and service belong to one test run, and broadcasts accumulate from the start of
 * each test.
 */
package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Issues;
import com.garvalix.utils.MagzterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadReaderTest {
    /**
     * The edition every download test uses. folder() places its files under this id.
     */
    private static final String FREE = "2641001";
    private MainActivity main;
    /**
     * Built lazily by serve and reused, so later commands reach the same instance, as they would
     * with a running service.
     */
    private DownloadService service;

    private void startSignedIn(String udid) {
        // Each test passes its own udid, which the app reads from ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        main = (MainActivity) AppStart.startApp();
        // A signed-out download tap opens the login activity, which follow then starts.
        row(FREE).findViewById(R.id.issueDownload).performClick();
        Activity login = AppStart.follow(main);
        login.findViewById(R.id.btnRegister).performClick();
        AppStart.runUntil(login::isFinishing);
        // 111 is the result code login finishes with after registering.
        assertEquals(111, shadowOf(login).getResultCode());
        // Runs main's onRestart as when returning from login, then lets the looper settle.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(main);
        AppStart.run(1000);
    }

    private GridView issueGrid() {
        // The pager's first page is the IssueGridFragment, whose grid field holds the issues.
        return ((IssueGridFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(0)).grid;
    }

    private View row(String editionId) {
        GridView grid = issueGrid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Issues) grid.getAdapter().getItem(i)).getEditionId().equals(editionId)) {
                // Builds a fresh view with no recycled view, so taps on it go through the
                // adapter's own listeners for that issue.
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError(editionId);
    }

    /**
     * Reads the percentage from the issue model rather than the view, and returns null when the
     * edition is absent.
     */
    private String percentage(String editionId) {
        GridView grid = issueGrid();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Issues issue = (Issues) grid.getAdapter().getItem(i);
            if (issue.getEditionId().equals(editionId)) return issue.getDownloadPercentage();
        }
        return null;
    }

    /** Hands the next DownloadService request to the service, as the system would. */
    private Intent serve() {
        // Polls up to 50 times. getNextStartedService removes each intent it returns, so requests
        // for other services are discarded, and an empty queue runs the looper for 100 ms before
        // the next poll. Returns null when no request arrives, which the preview test relies on.
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                if (service == null) service = Robolectric.buildService(DownloadService.class, intent).create().get();
                service.onStartCommand(intent, 0, 1);
                return intent;
            }
            if (intent == null) AppStart.run(100);
        }
        return null;
    }

    private Intent startDownload(String udid) {
        startSignedIn(udid);
        tab(2);
        tab(0);
        row(FREE).findViewById(R.id.issueDownload).performClick();
        Intent started = serve();
        // Type 6 is what a download tap sends, and a resumed download sends it too.
        assertEquals(6, started.getIntExtra("type", -1));
        return started;
    }

    private void download(String udid) {
        startDownload(udid);
        // Waits up to AppStart's default 60 seconds for the percentage to reach "100".
        AppStart.runUntil(() -> "100".equals(percentage(FREE)));
    }

    private ArrayList<String> broadcasts(int type) {
        ArrayList<String> progress = new ArrayList<String>();
        // getBroadcastIntents keeps every broadcast sent so far, so each call recounts from the
        // start of the test.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getIntExtra("type", -1) == type) progress.add(intent.getStringExtra("process_progress"));
        }
        return progress;
    }

    private File folder() {
        return new File(MagzterApp.ROOT_DIRECTORY + "/Magzter/2641/2641/" + FREE);
    }

    private void tab(int tab) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
        AppStart.run(300);
    }

    private View gridRow(int grid) {
        GridView view = (GridView) main.findViewById(grid);
        return view.getAdapter().getView(0, null, view);
    }

    private MuPDFActivity finishReader(MuPDFActivity reader) {
        reader.finish();
        // Delivers the reader's result code and intent to main through receiveResult, which is how
        // main learns the reader has closed here.
        shadowOf(main).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        return reader;
    }

    @Test
    public void freeIssueDownloadsToFullWithProgressAndShowsOnMyDevice() {
        download("dl-full");
        assertEquals("100", percentage(FREE));
        // Type 0 carries each progress step, three in all, and type 1 is sent once at the end.
        assertEquals(Arrays.asList("33", "66", "100"), broadcasts(0));
        assertEquals(1, broadcasts(1).size());
        assertTrue(new File(folder(), "2_1").exists());
        tab(2);
        View row = gridRow(R.id.onMyDeviceGrid);
        assertEquals("January 2025", ((TextView) row.findViewById(R.id.mTxtIssueName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mDownComplete).getVisibility());
    }

    @Test
    public void cancelStopsTheDownloadAndThePartialReaderResultResumesIt() {
        Intent started = startDownload("dl-cancel");
        // Once the first step lands, a second tap on download sends type 4, which stops the
        // download.
        AppStart.runUntil(() -> "33".equals(percentage(FREE)));
        row(FREE).findViewById(R.id.issueDownload).performClick();
        assertEquals(4, serve().getIntExtra("type", -1));
        AppStart.runUntil(() -> broadcasts(4).size() > 0);
        AppStart.run(500);
        assertEquals(1, broadcasts(4).size());
        assertEquals(0, broadcasts(1).size());
        String partial = percentage(FREE);
        // The stopped download must sit strictly between "0" and "100", and nothing may remain in
        // the downloading list.
        assertFalse(partial, partial.equals("0") || partial.equals("100"));
        assertTrue(new DbHelper(main).getDownloadingList().isEmpty());

        row(FREE).findViewById(R.id.issueRead).performClick();
        MuPDFActivity reader = finishReader((MuPDFActivity) AppStart.follow(main));
        // The reader returns the partial percentage in "download", and main then sends type 6
        // again with the original url.
        assertEquals(partial, shadowOf(reader).getResultIntent().getStringExtra("download"));
        Intent resumed = serve();
        assertEquals(6, resumed.getIntExtra("type", -1));
        assertEquals(started.getStringExtra("url"), resumed.getStringExtra("url"));
        AppStart.runUntil(() -> "100".equals(percentage(FREE)));
        assertEquals("100", percentage(FREE));
    }

    @Test
    public void removeOnMyDeviceDeletesTheIssueFiles() {
        download("dl-remove");
        tab(2);
        gridRow(R.id.onMyDeviceGrid).findViewById(R.id.mBtnRemove).performClick();
        // Confirms the removal dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(2000);
        assertFalse(folder().exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.onMyDeviceNoMagazineFound).getVisibility());
        assertEquals("0", percentage(FREE));
    }

    @Test
    public void removeWhileDownloadingCancelsFirstThenDeletes() {
        startDownload("dl-remove-running");
        AppStart.runUntil(() -> "33".equals(percentage(FREE)));
        tab(2);
        gridRow(R.id.onMyDeviceGrid).findViewById(R.id.mBtnRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing during a download first sends type 4, then the folder is deleted and no
        // completion broadcast follows.
        assertEquals(4, serve().getIntExtra("type", -1));
        AppStart.runUntil(() -> !folder().exists());
        AppStart.run(1000);
        assertEquals(0, broadcasts(1).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.onMyDeviceNoMagazineFound).getVisibility());
        assertEquals("0", percentage(FREE));
    }

    @Test
    public void readerBookmarksAPageThatTheBookmarkOpensAt() {
        download("dl-bookmark");
        tab(3);
        View none = main.findViewById(R.id.no_bookmarks);
        assertEquals(View.VISIBLE, none.getVisibility());
        tab(2);
        gridRow(R.id.onMyDeviceGrid).findViewById(R.id.mBtnRead).performClick();
        MuPDFActivity reader = (MuPDFActivity) AppStart.follow(main);
        ViewPager pages = (ViewPager) reader.findViewById(R.id.reader_pager);
        // The downloaded issue has three pages. Index 1 is bookmarked, and closing the reader
        // hides the empty-bookmarks view.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        reader.findViewById(R.id.reader_bookmark).performClick();
        finishReader(reader);
        assertFalse(shadowOf(reader).getResultIntent().getBooleanExtra("isPreview", true));
        assertEquals(View.GONE, none.getVisibility());

        tab(3);
        gridRow(R.id.bookmarkList).findViewById(R.id.bookmark_image).performClick();
        MuPDFActivity atBookmark = (MuPDFActivity) AppStart.follow(main);
        assertEquals(1, ((ViewPager) atBookmark.findViewById(R.id.reader_pager)).getCurrentItem());
        // The bookmark reopens the reader at index 1, which shows as the second page.
        assertEquals("Page 2 of 3", ((TextView) atBookmark.findViewById(R.id.reader_page_no)).getText().toString());

        gridRow(R.id.bookmarkList).findViewById(R.id.bookmark_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        AppStart.runUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, ((GridView) main.findViewById(R.id.bookmarkList)).getAdapter().getCount());
        DbHelper db = new DbHelper(main);
        String uuid = db.getUserDetails().getUuID();
        // Deleting the bookmark empties the database rows for this edition and for "1", while the
        // row under "2" remains.
        assertTrue(db.getBookmarks(uuid, "2641", FREE).isEmpty());
        assertTrue(db.getBookmarkSub(uuid, "1").isEmpty());
        assertEquals("2", db.getBookmarkSub(uuid, "2").get(0).getPi());
    }

    @Test
    public void issueNotDownloadedOpensAsPreview() {
        main = (MainActivity) AppStart.startApp();
        // Edition 2641005 has no download, so reading it opens a preview that ends with result
        // code 150 and sends no service request.
        row("2641005").findViewById(R.id.issueRead).performClick();
        MuPDFActivity reader = finishReader((MuPDFActivity) AppStart.follow(main));
        assertEquals(150, shadowOf(reader).getResultCode());
        assertTrue(shadowOf(reader).getResultIntent().getBooleanExtra("isPreview", false));
        assertNull(serve());
    }
}
