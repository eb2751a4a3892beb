package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SHOP = "http://www.newsstand-shop.example";

    static MainActivity home(String udid, boolean play) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        if (play) install("com.android.vending");
        return ready((MainActivity) AppStart.startApp());
    }

    static MainActivity ready(MainActivity a) {
        until(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
        AppStart.run(1000);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        return a;
    }

    static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) AppStart.run(200);
    }

    static Fragment tab(MainActivity a, int position) {
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(position);
    }

    static GridView grid(MainActivity a, int position) {
        return (GridView) tab(a, position).getView().findViewById(R.id.issueGrid);
    }

    static View row(MainActivity a, int position) {
        return grid(a, 0).getAdapter().getView(position, null, grid(a, 0));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(view, out);
        return out.toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String signIn(MainActivity a) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        until(login::isFinishing);
        new Instrumentation().callActivityOnRestart(a);
        AppStart.run(1000);
        return new DbHelper(a).getUserDetails().getUserID();
    }

    static void buy(MainActivity a, int position, int way) {
        row(a, position).findViewById(R.id.issuePrice).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
    }

    static ListView subscribeList(MainActivity a) {
        tab(a, 0).getView().findViewById(R.id.issueSubscribe).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof ListView);
        return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace("https:", "http:")).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : SHOP + "/android/cancel.php";
    }

    /** Loads the checkout as its WebView would (an unpaid one is cancelled) and hands the answer to MainActivity. */
    static void checkout(MainActivity a, Intent pay, int expected) throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, get(shadowOf(view).getLastLoadedUrl()), null);
        assertEquals(expected, shadowOf(web).getResultCode());
        shadowOf(a).receiveResult(pay, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    @Test
    public void startPagesIssuesToTheFirstOneAndShowsEveryTab() {
        MainActivity a = home("home-start", false);
        assertEquals("Issues\nSpecial Issues\nOn My Device\nBookmarks\nOther Magazines\nArticles\n", texts(a.findViewById(R.id.issue_tab_view)));
        assertEquals(5, grid(a, 0).getCount());
        assertEquals(1, grid(a, 1).getCount());
    }

    @Test
    public void offlineWithNothingStoredShowsTheFailureScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity a = AppStart.startApp();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_failure_layout).getVisibility());
    }

    @Test
    public void otherTabsShowTheirData() {
        MainActivity a = home("home-tabs", false);
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(4);
        until(() -> texts(tab(a, 4).getView()).contains("Atlas Kitchen"));
        ListView list = (ListView) tab(a, 4).getView().findViewById(R.id.otherMagazineList);
        View kitchen = list.getAdapter().getView(1, null, list);
        kitchen.findViewById(R.id.othermagazinelist_magazinedescription).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Recipes from the places we visit."));
        kitchen.findViewById(R.id.btnDownload).performClick();
        assertEquals("http://newsfeeds.example/magazine/5/category.json&referrer=Atlas Monthly", next(a).getDataString());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppStart.run(1000);
        assertEquals(View.VISIBLE, tab(a, 2).getView().findViewById(R.id.onMyDeviceNoMagazineFound).getVisibility());
        tab(a, 3).getView().findViewById(R.id.bBtnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void bannerTapOpensTheIssueItPointsTo() {
        MainActivity a = home("home-banner", false);
        View banner = ((ViewGroup) tab(a, 0).getView().findViewById(R.id.issueHeader)).getChildAt(0);
        banner.findViewById(0).performClick();
        assertEquals("2641005", next(a).getStringExtra("editionId"));
        banner.findViewById(1).performClick();
        assertEquals("2641901", next(a).getStringExtra("editionId"));
    }

    @Test
    public void issueRowShowsDetailsPreviewAndAsksSignInToBuy() {
        MainActivity a = home("home-row", false);
        View april = row(a, 1);
        assertEquals("April 2025\nPreview\nDetails\n$ 2.99\n", texts(april));
        april.findViewById(R.id.issueInfo).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Old harbours, new markets."));
        april.findViewById(R.id.issueRead).performClick();
        assertEquals("2641004", next(a).getStringExtra("editionId"));
        april.findViewById(R.id.issuePrice).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void freeIssueAsksSignInAndTheGuestLoginOpensIt() {
        MainActivity a = home("home-free", false);
        row(a, 4).findViewById(R.id.issueRead).performClick();
        Activity login = AppStart.follow(a);
        login.findViewById(R.id.btnRegister).performClick();
        until(login::isFinishing);
        assertEquals(111, shadowOf(login).getResultCode());
        new Instrumentation().callActivityOnRestart(a);
        row(a, 4).findViewById(R.id.issueRead).performClick();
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
        checkout(a, pay, 101);
        until(() -> texts(row(a, 1)).contains("Read"));
        row(a, 1).findViewById(R.id.issueDownload).performClick();
        until(() -> shadowOf(a).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppStart.run(1000);
        assertTrue(texts(tab(a, 2).getView()).contains("April 2025"));
    }

    @Test
    public void subscribeDialogWebCheckoutCoversTheNewIssues() throws Exception {
        MainActivity a = home("home-web-sub", false);
        String uid = signIn(a);
        ListView prices = subscribeList(a);
        assertEquals("1 Year\n$ 14.99\n", texts(prices.getAdapter().getView(3, null, prices)));
        prices.getAdapter().getView(3, null, prices).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent pay = next(a);
        assertEquals("6", pay.getStringExtra("subscDuration"));
        checkout(a, pay, 102);
        get(SHOP + "/test/mark_paid.php?user_id=" + uid + "&issue_id=&duration=6");
        checkout(a, pay, 101);
        until(() -> texts(row(a, 0)).contains("Read"));
        assertTrue(texts(row(a, 1)).contains("$ 2.99"));
    }

    @Test
    public void googleBillingSignsInAGuestWhoseCancelWipesIt() {
        MainActivity a = home("home-google", true);
        ListView prices = subscribeList(a);
        prices.getAdapter().getView(0, null, prices).performClick();
        until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("sub_1_month", buy.intent.getStringExtra("sku"));
        assertTrue(new DbHelper(a).getUserDetails().getUserID().matches("\\d+"));
        Activity billing = Robolectric.buildActivity(BillingActivity.class, buy.intent).setup().get();
        shadowOf(a).receiveResult(buy.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        assertEquals("", new DbHelper(a).getUserDetails().getUserID());
        String uid = signIn(a);
        buy(a, 1, 0);
        buy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("tier_2_99", buy.intent.getStringExtra("sku"));
        shadowOf(a).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertEquals(uid, new DbHelper(a).getUserDetails().getUserID());
    }

    @Test
    public void googleBillingPaidIssueIsVerifiedAndUnlocked() {
        MainActivity a = home("home-google-paid", true);
        signIn(a);
        IabHelper.markPaid("tier_1_99");
        buy(a, 2, 0);
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        Activity billing = Robolectric.buildActivity(BillingActivity.class, buy.intent).setup().get();
        shadowOf(a).receiveResult(buy.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        until(() -> texts(row(a, 2)).contains("Read"));
        assertTrue(texts(row(a, 2)).contains("Read"));
    }

    @Test
    public void paypalFromTheBuyDialogRecordsThePurchase() {
        MainActivity a = home("home-paypal", false);
        signIn(a);
        buy(a, 1, 1);
        IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(140, pay.requestCode);
        Activity paypal = Robolectric.buildActivity(PaypalPurchaseActivity.class, pay.intent).setup().get();
        shadowOf(paypal).receiveResult(next(paypal), Activity.RESULT_OK, new Intent());
        shadowOf(a).receiveResult(pay.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        until(() -> texts(row(a, 1)).contains("Read"));
        assertTrue(texts(row(a, 1)).contains("Read"));
    }

    @Test
    public void poweredByOpensTheAppElseItsStorePage() {
        MainActivity a = home("home-powered", false);
        a.findViewById(R.id.powered_by).performClick();
        assertTrue(next(a).getDataString().startsWith("https://play.google.com/store/apps/details?id=com.talvarex.magzter"));
        install("com.talvarex.magzter");
        ComponentName main = new ComponentName("com.talvarex.magzter", "com.talvarex.magzter.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
        a.findViewById(R.id.magzter_inc).performClick();
        assertEquals(main, next(a).getComponent());
    }
}
