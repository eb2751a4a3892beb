/*
 * Robolectric tests drive the main magazine screen: its tabs and issue rows, banners, sign-in,
 * purchases by web checkout, Google billing and PayPal, version-based reloads and subscription
 * checks. home stores a device id, can install the Play Store package, starts the app and waits in
 * ready until the pager has an adapter. Static helpers then reach tabs, grid rows and dialogs by
 * view id. Payment flows are replayed by hand: the test builds the started checkout, billing or
 * PayPal activity itself and passes its result back to MainActivity with receiveResult. Some tests
 * call the shop server or DynamoDB directly to set up server state.
 */
package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.garvalix.db.DbHelper;
import com.googleinappbilling.util.BillingActivity;
import com.googleinappbilling.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SHOP = "http://www.newsstand-shop.example";

    /**
     * Each test passes its own id, which is stored as ANDROID_ID before the app starts. When play
     * is true, com.android.vending is installed first.
     */
    static MainActivity home(String udid, boolean play) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        if (play) install("com.android.vending");
        return ready((MainActivity) AppStart.startApp());
    }

    static MainActivity ready(MainActivity a) {
        // Waits until the pager has an adapter and then one more second. It then drains every
        // pending for-result start, so later reads of getNextStartedActivityForResult see only
        // what the test itself triggers.
        AppStart.runUntil(() -> pager(a).getAdapter() != null);
        AppStart.run(1000);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        return a;
    }

    /**
     * Builds a new MainActivity in the same application, so the database rows and settings written
     * earlier in the test are still there.
     */
    static MainActivity restart() {
        return ready(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.viewPager);
    }

    static View tab(MainActivity a, int position) {
        return ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(position).getView();
    }

    static GridView grid(MainActivity a, int position) {
        return (GridView) tab(a, position).findViewById(R.id.issueGrid);
    }

    /**
     * Builds a fresh view for the given position in the first tab's grid. It reflects the
     * adapter's current data even when that row is not on screen.
     */
    static View row(MainActivity a, int position) {
        return grid(a, 0).getAdapter().getView(position, null, grid(a, 0));
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(view, out);
        return out.toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String opened(Activity a) {
        return next(a).getComponent().getShortClassName();
    }

    /**
     * Presses register on a newly built login screen and waits for it to finish. Nothing delivers
     * that result to MainActivity here, so the test restarts MainActivity by hand. It returns the
     * user id then stored in DbHelper.
     */
    static String signIn(MainActivity a) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnRegister);
        AppStart.runUntil(login::isFinishing);
        new Instrumentation().callActivityOnRestart(a);
        AppStart.run(1000);
        return new DbHelper(a).getUserDetails().getUserID();
    }

    /**
     * way is the item index in the buy dialog's list; the PayPal test passes 1.
     */
    static void buy(MainActivity a, int position, int way) {
        click(row(a, position), R.id.issuePrice);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
    }

    /**
     * Waits until the latest dialog is no longer a ProgressDialog, then expects the price list as
     * the first child of its content, with four rows. Clicking one row must close the dialog.
     */
    static void subscribe(MainActivity a, int row) {
        click(tab(a, 0), R.id.issueSubscribe);
        AppStart.runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView prices = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, prices.getCount());
        prices.getAdapter().getView(row, null, prices).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Calls the shop over plain HTTP without following redirects. A 302 gives its Location header;
     * any other code gives the shop's cancel.php URL.
     */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace("https:", "http:")).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : SHOP + "/android/cancel.php";
    }

    /**
     * Builds WebViewActivity from the pay intent and resolves the URL it loaded to the shop's
     * answer. It reports that URL to the WebViewClient as a page start, checks the result code and
     * passes the result back to MainActivity. The tests expect 102 before the server is marked
     * paid and 101 after.
     */
    static void checkout(MainActivity a, Intent pay, int expected) throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, get(shadowOf(view).getLastLoadedUrl()), null);
        assertEquals(expected, shadowOf(web).getResultCode());
        shadowOf(a).receiveResult(pay, expected, shadowOf(web).getResultIntent());
    }

    /**
     * Builds the billing activity from the started intent and passes whatever result it set
     * straight back to MainActivity.
     */
    static void billing(MainActivity a, IntentForResult buy) {
        Activity store = Robolectric.buildActivity(BillingActivity.class, buy.intent).setup().get();
        shadowOf(a).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void startPagesIssuesToTheFirstOneAndShowsEveryTab() {
        MainActivity a = home("home-start", false);
        // The tab titles must appear in this exact order; the first tab then lists five issues and
        // the second lists one.
        assertEquals("Issues\nSpecial Issues\nOn My Device\nBookmarks\nOther Magazines\nArticles\n", texts(a.findViewById(R.id.issue_tab_view)));
        assertEquals(5, grid(a, 0).getCount());
        assertEquals(1, grid(a, 1).getCount());
    }

    @Test
    public void offlineWithNothingStoredShowsTheFailureScreen() {
        // With a null active network and nothing stored, the failure layout must be visible.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, AppStart.startApp().findViewById(R.id.main_failure_layout).getVisibility());
    }

    @Test
    public void otherTabsShowTheirData() {
        MainActivity a = home("home-tabs", false);
        pager(a).setCurrentItem(4);
        // The Other Magazines tab fills in later, so the test waits for a known title before
        // reading the list.
        AppStart.runUntil(() -> texts(tab(a, 4)).contains("Atlas Kitchen"));
        ListView list = (ListView) tab(a, 4).findViewById(R.id.otherMagazineList);
        View kitchen = list.getAdapter().getView(1, null, list);
        click(kitchen, R.id.othermagazinelist_magazinedescription);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Recipes from the places we visit."));
        click(kitchen, R.id.btnDownload);
        // The download button must open that app's store page, with the magazine name URL-encoded
        // as the referrer.
        assertEquals("https://play.google.com/store/apps/details?id=example.publisher.atlaskitchen&referrer=Atlas%20Monthly", next(a).getDataString());
        pager(a).setCurrentItem(2);
        AppStart.run(1000);
        assertEquals(View.VISIBLE, tab(a, 2).findViewById(R.id.onMyDeviceNoMagazineFound).getVisibility());
        click(tab(a, 3), R.id.bBtnLogin);
        assertEquals(".LoginActivity", opened(a));
    }

    @Test
    public void bannerTapOpensTheIssueItPointsTo() {
        MainActivity a = home("home-banner", false);
        View banner = ((ViewGroup) tab(a, 0).findViewById(R.id.issueHeader)).getChildAt(0);
        // findViewById is used with ids 0 and 1, which the banner's two clickable children carry;
        // each must open the edition it points to.
        click(banner, 0);
        assertEquals("2641005", next(a).getStringExtra("editionId"));
        click(banner, 1);
        assertEquals("2641901", next(a).getStringExtra("editionId"));
    }

    @Test
    public void issueRowShowsDetailsPreviewAndAsksSignInToBuy() {
        MainActivity a = home("home-row", false);
        View april = row(a, 1);
        // A row's text order is title, Preview, Details, then the price with a space after the
        // dollar sign.
        assertEquals("April 2025\nPreview\nDetails\n$ 2.99\n", texts(april));
        click(april, R.id.issueInfo);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Old harbours, new markets."));
        click(april, R.id.issueRead);
        assertEquals("2641004", next(a).getStringExtra("editionId"));
        click(april, R.id.issuePrice);
        assertEquals(".LoginActivity", opened(a));
    }

    @Test
    public void freeIssueAsksSignInAndTheGuestLoginOpensIt() {
        MainActivity a = home("home-free", false);
        // A free issue asks for sign-in first. After login finishes with code 111 and MainActivity
        // is restarted by hand, the same tap opens edition 2641001.
        click(row(a, 4), R.id.issueRead);
        Activity login = AppStart.follow(a);
        click(login, R.id.btnRegister);
        AppStart.runUntil(login::isFinishing);
        assertEquals(111, shadowOf(login).getResultCode());
        new Instrumentation().callActivityOnRestart(a);
        click(row(a, 4), R.id.issueRead);
        assertEquals("2641001", next(a).getStringExtra("editionId"));
    }

    @Test
    public void webCheckoutBuysAnIssueAndUnlocksItsDownload() throws Exception {
        MainActivity a = home("home-web-buy", false);
        String uid = signIn(a);
        buy(a, 1, 0);
        Intent pay = next(a);
        assertEquals("USD 2.99", pay.getStringExtra("editionPrice"));
        get(SHOP + "/test/mark_paid.php?user_id=" + uid + "&issue_id=2641004&duration=");
        // The shop is told that issue 2641004 is paid before checkout, so the replayed checkout
        // must end with 101.
        checkout(a, pay, 101);
        // After the purchase the row must show Read, its download button must start
        // DownloadService, and On My Device must list the issue.
        AppStart.runUntil(() -> texts(row(a, 1)).contains("Read"));
        click(row(a, 1), R.id.issueDownload);
        AppStart.runUntil(() -> shadowOf(a).peekNextStartedService() != null);
        assertEquals(".DownloadService", shadowOf(a).getNextStartedService().getComponent().getShortClassName());
        pager(a).setCurrentItem(2);
        AppStart.run(1000);
        assertTrue(texts(tab(a, 2)).contains("April 2025"));
    }

    @Test
    public void subscribeDialogWebCheckoutCoversTheNewIssues() throws Exception {
        MainActivity a = home("home-web-sub", false);
        String uid = signIn(a);
        subscribe(a, 3);
        Intent pay = next(a);
        assertEquals("USD 14.99", pay.getStringExtra("editionPrice"));
        // Checkout before the server is marked paid must end with 102. After marking duration 6
        // with an empty issue id, it must end with 101.
        checkout(a, pay, 102);
        get(SHOP + "/test/mark_paid.php?user_id=" + uid + "&issue_id=&duration=6");
        checkout(a, pay, 101);
        AppStart.runUntil(() -> texts(row(a, 0)).contains("Read"));
        // Only the first issue row must turn to Read; row 1 still shows its price.
        assertTrue(texts(row(a, 1)).contains("$ 2.99"));
    }

    @Test
    public void googleBillingSignsInAGuestWhoseCancelWipesIt() {
        MainActivity a = home("home-google", true);
        subscribe(a, 0);
        AppStart.runUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        // With Play installed, subscribing starts billing for sub_1_month and has already stored a
        // numeric user id.
        assertEquals("sub_1_month", buy.intent.getStringExtra("sku"));
        assertTrue(new DbHelper(a).getUserDetails().getUserID().matches("\\d+"));
        billing(a, buy);
        // The billing result must clear that id. After a real sign-in, a billing result for an
        // issue must keep the signed-in id.
        assertEquals("", new DbHelper(a).getUserDetails().getUserID());
        String uid = signIn(a);
        buy(a, 1, 0);
        billing(a, shadowOf(a).getNextStartedActivityForResult());
        assertEquals(uid, new DbHelper(a).getUserDetails().getUserID());
    }

    @Test
    public void googleBillingPaidIssueIsVerifiedAndUnlocked() {
        MainActivity a = home("home-google-paid", true);
        signIn(a);
        // Marks tier_1_99 as paid in IabHelper before buying row 2, so the billing result must
        // unlock that row.
        IabHelper.markPaid("tier_1_99");
        buy(a, 2, 0);
        billing(a, shadowOf(a).getNextStartedActivityForResult());
        AppStart.runUntil(() -> texts(row(a, 2)).contains("Read"));
    }

    @Test
    public void paypalFromTheBuyDialogRecordsThePurchase() {
        MainActivity a = home("home-paypal", false);
        signIn(a);
        buy(a, 1, 1);
        IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        // PayPal is started for result with request code 140. The test answers the PayPal screen's
        // own started activity with RESULT_OK and then passes the PayPal screen's result back.
        assertEquals(140, pay.requestCode);
        Activity paypal = Robolectric.buildActivity(PaypalPurchaseActivity.class, pay.intent).setup().get();
        shadowOf(paypal).receiveResult(next(paypal), Activity.RESULT_OK, new Intent());
        shadowOf(a).receiveResult(pay.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        AppStart.runUntil(() -> texts(row(a, 1)).contains("Read"));
    }

    @Test
    public void poweredByOpensTheAppElseItsStorePage() {
        MainActivity a = home("home-powered", false);
        click(a, R.id.powered_by);
        // Without the app installed, the tap opens its store page. After the package and a
        // launcher activity are registered, the other view must launch that activity directly.
        assertTrue(next(a).getDataString().startsWith("https://play.google.com/store/apps/details?id=com.talvarex.magzter"));
        install("com.talvarex.magzter");
        ComponentName main = new ComponentName("com.talvarex.magzter", "com.talvarex.magzter.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
        click(a, R.id.magzter_inc);
        assertEquals(main, next(a).getComponent());
    }

    /**
     * Summarises the pager's tab count and the first tab's issue count as one string for the
     * version checks.
     */
    static String shown(MainActivity a) {
        return pager(a).getAdapter().getCount() + " tabs, " + grid(a, 0).getCount() + " issues";
    }

    @Test
    public void versionChecksReloadOnlyWhatIsNewer() {
        // Each step edits the local database and restarts. Clearing isOtherMagazine and deleting
        // 2641001 gives 5 tabs and 4 issues. Resetting versionNumber brings back the sixth tab but
        // not the issue, and resetting issueVersion brings back the fifth issue. Deleting issues
        // again or setting is_publisher leaves the counts at 6 and 5.
        SQLiteDatabase db = new DbHelper(home("home-version", false)).getWritableDatabase();
        db.execSQL("DELETE FROM IssuesTable WHERE editionId = '2641001'");
        db.execSQL("UPDATE MetaData SET isOtherMagazine = '0'");
        assertEquals("5 tabs, 4 issues", shown(restart()));
        db.execSQL("UPDATE MetaData SET versionNumber = '0'");
        assertEquals("6 tabs, 4 issues", shown(restart()));
        db.execSQL("UPDATE IssueVersionTable SET issueVersion = '0'");
        assertEquals("6 tabs, 5 issues", shown(restart()));
        db.execSQL("DELETE FROM IssuesTable WHERE editionId IN ('2641005', '2641001')");
        assertEquals("6 tabs, 5 issues", shown(restart()));
        db.execSQL("UPDATE GetUserDetails SET is_publisher = '1'");
        assertEquals("6 tabs, 5 issues", shown(restart()));
    }

    @Test
    public void issuePagingEndsWhenNoOlderIssueComes() {
        // Reads the magazine item directly from DynamoDB and changes and_frst_iss_date. The app
        // must then stop paging at 6 tabs and 5 issues. The finally block writes the old attribute
        // back even when the assertion fails.
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new BasicAWSCredentials("k", "s"));
        client.setEndpoint("https://dynamodb.us-east-1.amazonaws.com");
        Map<String, AttributeValue> mag = client.getItem(new GetItemRequest("Magazines",
                Collections.singletonMap("mid", new AttributeValue().withS("2641")))).getItem();
        AttributeValue first = mag.put("and_frst_iss_date", new AttributeValue().withS("1000000000"));
        client.putItem(new PutItemRequest("Magazines", mag));
        try {
            assertEquals("6 tabs, 5 issues", shown(home("home-paging", false)));
        } finally {
            mag.put("and_frst_iss_date", first);
            client.putItem(new PutItemRequest("Magazines", mag));
        }
    }

    /**
     * Starts a download of the stored issue and reports whether a dialog was showing straight
     * after. It then waits for that dialog to close, so the next call starts clean.
     */
    static boolean asksServer(MainActivity a, String editionId) {
        a.startDownload(new DbHelper(a).getMagazineIssue("2641", "1", "0", editionId).get(0), true, false);
        boolean asked = ShadowDialog.getLatestDialog().isShowing();
        AppStart.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return asked;
    }

    @Test
    public void subscriptionCoversIssuesDatedStrictlyInsideIt() {
        MainActivity a = home("home-window", false);
        DbHelper db = new DbHelper(a);
        signIn(a);
        // Inserts a subscription row for the signed-in user's uuid with start and end in epoch
        // seconds. After the restart, only edition 2641004 must show the dialog.
        db.getWritableDatabase().execSQL("INSERT INTO GetSubscription (id, uid, mid, sd, ed) VALUES ('1', ?, '2641', '1740787200', '1746057600')",
                new Object[]{db.getUserDetails().getUuID()});
        a = restart();
        assertFalse(asksServer(a, "2641003"));
        assertTrue(asksServer(a, "2641004"));
        assertFalse(asksServer(a, "2641005"));
    }

    /**
     * Opens the payment dialog for an amount and takes the billing intent it starts. It cancels
     * that intent so the next call starts clean, and returns the requested sku.
     */
    static String sku(MainActivity a, String usd) {
        a.paymentDialog(usd, "0", 2641004, "April 2025", "$ " + usd, usd, "", "", "");
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        return buy.intent.getStringExtra("sku");
    }

    @Test
    public void googlePaymentTakesTheExactTierElseTheNextHigherElseTheLast() {
        MainActivity a = home("home-tier", true);
        // Worked cases: 2.99 matches its tier exactly; 3.49 has no tier, so the next higher one,
        // 4.99, is used; 12.00 is above every tier, so 9.99, the last, is used.
        assertEquals("tier_2_99", sku(a, "2.99"));
        assertEquals("tier_4_99", sku(a, "3.49"));
        assertEquals("tier_9_99", sku(a, "12.00"));
    }

    static String duration(MainActivity a, String label) {
        a.onPriceClick("sub", label, "1.99");
        return next(a).getStringExtra("subscDuration");
    }

    @Test
    public void priceClickSignsInFirstThenSendsEachLabelsDurationCode() {
        MainActivity a = home("home-duration", false);
        // Before sign-in, a price click opens LoginActivity instead of payment.
        a.onPriceClick("sub", "1 Year", "14.99");
        assertEquals(".LoginActivity", opened(a));
        signIn(a);
        // The lower-case "1 year" must still give code 6, while 1 Month and 2 Weeks both give 2.
        assertEquals("6", duration(a, "1 year"));
        assertEquals("5", duration(a, "6 Months"));
        assertEquals("4", duration(a, "3 Months"));
        assertEquals("2", duration(a, "1 Month"));
        assertEquals("2", duration(a, "2 Weeks"));
    }
}
