/*
 * Robolectric tests drive the live news screen opened from the main activity, and the articles tab
 * on the main screen. A helper starts the app, clicks the live image and takes the activity that
 * AppStart.follow returns; each test then reads the screen's text or taps labels and article rows.
 * The tests check the views, the started intents, FlurryAgent's recorded events and
 * KinesisRecorder's record lists. Screen text comes from AppStart.printTexts as one string, so
 * assertions match runs of newline-separated labels. The main field is set by live() or by the
 * articles test and is read by openLive, so a main activity must be started before openLive is
 * called.
 */
package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.flurry.android.FlurryAgent;
import com.news.live.PhotoGalleryActivity;
import com.news.live.ReaderActivity;
import com.news.live.ReaderViewAdapter;
import com.news.live.widgets.PullRefreshContainerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest {

    private Activity main;

    /**
     * The visibility assert makes a hidden live entry fail here rather than at a later lookup. The
     * 4000 run after follow means the screen is read only after that wait.
     */
    private Activity openLive() {
        View live = main.findViewById(R.id.img_Live);
        assertEquals(View.VISIBLE, live.getVisibility());
        live.performClick();
        Activity activity = AppStart.follow(main);
        AppStart.run(4000);
        return activity;
    }

    private Activity live() {
        main = AppStart.startApp();
        return openLive();
    }

    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string. A view is
     * checked before its children, and children are checked in index order. It returns null when
     * nothing matches, so tap then fails with a NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        AppStart.run(3000);
    }

    /**
     * getChildAt counts the rows currently laid out in the list, so position 0 is the first
     * visible row, which is not always adapter item 0.
     */
    private static void tapArticle(Activity live, int position) {
        ((PullRefreshContainerView) live.findViewById(R.id.pullView)).getList().getChildAt(position)
                .findViewById(R.id.article_thumb_layout).performClick();
    }

    @Test
    public void categoriesAndArticlesLoadAndSubTabSwitchesGrid() {
        Activity live = live();
        String shown = texts(live);
        // The two category names must be adjacent and in this order, followed by newlines, and two
        // Top Stories headlines must be present.
        assertTrue(shown, shown.contains("Top Stories\nWorld\n"));
        assertTrue(shown, shown.contains("Night trains return") && shown.contains("Crossing the pass"));

        tap(live, "World");
        shown = texts(live);
        assertTrue(shown, shown.contains("Europe\nAsia\n") && shown.contains("Canal towns"));
        // Choosing World must replace the article list, not extend it, so the Top Stories headline
        // must be gone.
        assertFalse(shown, shown.contains("Night trains return"));

        tap(live, "Asia");
        shown = texts(live);
        assertTrue(shown, shown.contains("Tea terraces"));
        assertFalse(shown, shown.contains("Canal towns"));
    }

    /**
     * An online load runs first and its screen is finished. The offline open must then show the
     * same categories and headline together with the connection message.
     */
    @Test
    public void offlineFallsBackToStoredArticles() {
        live().finish();
        ProxySelector online = ProxySelector.getDefault();
        // Every URI is sent to a proxy on the loopback address, so requests made through the
        // default ProxySelector cannot reach their servers. connectFailed is left empty so these
        // failures are not reported anywhere.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Activity offline = openLive();
            String shown = texts(offline);
            assertTrue(shown, shown.contains("Top Stories\nWorld\n") && shown.contains("Night trains return"));
            assertEquals(main.getString(R.string.please_check_your_internet),
                    ((TextView) offline.findViewById(R.id.custom_toast_message)).getText().toString());
        } finally {
            // The default ProxySelector is JVM-wide, so it is restored even when an assertion
            // fails; otherwise later tests would also lose the network.
            ProxySelector.setDefault(online);
        }
    }

    @Test
    public void newsTapOpensReaderAndPageChangeRecordsVisit() throws Exception {
        Activity live = live();
        tapArticle(live, 0);
        // Robolectric records started activities without launching them, so the reader is built
        // here from the intent the live screen started.
        ActivityController<ReaderActivity> controller =
                Robolectric.buildActivity(ReaderActivity.class, shadowOf(live).getNextStartedActivity()).setup();
        AppStart.run(3000);
        ReaderActivity reader = controller.get();
        assertEquals(0, reader.myPager.getCurrentItem());
        // Reads the HTML last passed to loadDataWithBaseURL on the first page's WebView. It must
        // hold both the headline and its summary.
        String page = shadowOf(((ReaderViewAdapter) reader.myPager.getAdapter()).detailArticleWebArray.get(0))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Night trains return") && page.contains("Sleeper routes reopen this summer."));
        // Finds the latest "Magazine Live" event by its last index in EVENTS and reads the params
        // at the same index in EVENT_PARAMS.
        assertEquals("n101", FlurryAgent.EVENT_PARAMS.get(FlurryAgent.EVENTS.lastIndexOf("Magazine Live")).get("Article ID"));
        // A recycled thumbnail view must show the same title as a fresh one, so the adapter has to
        // reset the title when it reuses a view.
        assertEquals(thumbTitle(reader, false), thumbTitle(reader, true));

        // Moving to page 1 and then pausing must leave two new article_views records: n101 for the
        // page that was left, then gallery1 with feed 5.
        reader.myPager.setCurrentItem(1);
        controller.pause();
        List<JSONObject> visits = visits();
        // Only the two newest records are read, so records left in the static lists by earlier
        // tests do not matter.
        JSONObject first = visits.get(visits.size() - 2), second = visits.get(visits.size() - 1);
        assertEquals("n101", first.getString("article_id"));
        assertEquals("gallery1", second.getString("article_id"));
        assertEquals("5", second.getString("feed_id"));
        assertTrue(first.getDouble("duration") >= 0);
        // A second resume and pause must add exactly one record, again gallery1, at the index
        // equal to the old size.
        controller.resume().pause();
        assertEquals(visits.size() + 1, visits().size());
        assertEquals("gallery1", visits().get(visits.size()).getString("article_id"));
    }

    /** The second thumbnail's title, in a new view or in the first one's view reused. */
    private static String thumbTitle(Activity activity, boolean reuse) {
        Gallery thumbs = (Gallery) activity.findViewById(R.id.gallery_thumbnails);
        // Asking for position 1 with position 0's view as convertView makes the adapter reuse a
        // view that already held another title.
        View view = thumbs.getAdapter().getView(1, reuse ? thumbs.getAdapter().getView(0, null, thumbs) : null, thumbs);
        return ((TextView) view.findViewById(R.id.thumb_description)).getText().toString();
    }

    /**
     * Gathers the article_views payloads, submitted records first and saved records after. Both
     * lists are copied while the KinesisRecorder class lock is held. Element 0 of each record is
     * its stream name and element 1 is JSON text.
     */
    private static List<JSONObject> visits() throws Exception {
        List<JSONObject> visits = new ArrayList<JSONObject>();
        synchronized (KinesisRecorder.class) {
            List<String[]> records = new ArrayList<String[]>(KinesisRecorder.SUBMITTED);
            records.addAll(KinesisRecorder.SAVED);
            for (String[] record : records) {
                if (record[0].equals("article_views")) visits.add(new JSONObject(record[1]));
            }
        }
        return visits;
    }

    @Test
    public void photoGalleryShowsPhotosAndMovesToNextArticle() {
        Activity live = live();
        tapArticle(live, 1);
        Activity gallery = AppStart.follow(live);
        assertTrue(gallery instanceof PhotoGalleryActivity);
        AppStart.run(3000);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.galleryViewPager);
        // The tapped article opens a gallery of two photos, whose captions must appear in this
        // order.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(gallery), texts(gallery).contains("The north light\nThe harbour light\n"));
        assertEquals(thumbTitle(gallery, false), thumbTitle(gallery, true));

        // Jumps to the last photo, then makes a small fake drag that returns to its start. After
        // this the pager must hold only one page, showing the next article's caption.
        pager.setCurrentItem(1, false);
        AppStart.run(300);
        pager.beginFakeDrag();
        pager.fakeDragBy(50);
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
        AppStart.run(3000);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(texts(gallery), texts(gallery).contains("The morning ferry"));
    }

    @Test
    public void articlesTabOpensPhotosAndShareBuildsIntent() {
        main = AppStart.startApp();
        tap(main, main.getString(R.string.article_fragment));
        // Climbs from the matched TextView to the row that is a direct child of the ListView,
        // because performItemClick needs that row and its position.
        View row = find(main.getWindow().getDecorView(), "Riding the highest railway");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppStart.run(3000);
        Activity photos = AppStart.follow(main);
        assertTrue(photos instanceof PhotoGalleryActivityArticle);
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.galleryViewPager)).getAdapter().getCount());

        // The share menu item must start a chooser that wraps an ACTION_SEND intent. The subject,
        // body text, link ending and stream extra are all checked.
        shadowOf(photos).clickMenuItem(R.id.action_share);
        AppStart.run(3000);
        Intent chooser = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Riding the highest railway", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Four days across the passes.")
                && send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://articles.publisher.example/articles/2641/2641005/11/11.json"));
        // File.length() returns 0 for a missing file, so this check also proves that the shared
        // file exists.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.getPath(), shared.length() > 0);
    }
}
