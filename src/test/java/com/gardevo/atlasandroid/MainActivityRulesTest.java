package com.gardevo.atlasandroid;

import static com.gardevo.atlasandroid.MainActivityTest.home;
import static com.gardevo.atlasandroid.MainActivityTest.next;
import static com.gardevo.atlasandroid.MainActivityTest.ready;
import static com.gardevo.atlasandroid.MainActivityTest.signIn;
import static com.gardevo.atlasandroid.MainActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;

import com.garvalix.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRulesTest {

    static MainActivity restart() {
        return ready(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static String shown(MainActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        return pager.getAdapter().getCount() + " tabs, " + MainActivityTest.grid(a, 0).getCount() + " issues";
    }

    @Test
    public void versionChecksReloadOnlyWhatIsNewer() {
        MainActivity a = home("home-version", false);
        SQLiteDatabase db = new DbHelper(a).getWritableDatabase();
        db.execSQL("DELETE FROM IssuesTable WHERE editionId = '2641001'");
        db.execSQL("UPDATE MetaData SET isOtherMagazine = '0'");
        assertEquals("5 tabs, 4 issues", shown(restart()));
        db.execSQL("UPDATE MetaData SET versionNumber = '0'");
        assertEquals("6 tabs, 4 issues", shown(restart()));
        db.execSQL("UPDATE IssueVersionTable SET issueVersion = '0'");
        assertEquals("6 tabs, 5 issues", shown(restart()));
        db.execSQL("DELETE FROM IssuesTable WHERE editionId IN ('2641005', '2641001')");
        assertEquals("6 tabs, 5 issues", shown(restart()));
    }

    static boolean asksServer(MainActivity a, String editionId) {
        a.startDownload(new DbHelper(a).getMagazineIssue("2641", "1", "0", editionId).get(0), true, false);
        boolean asked = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        until(() -> !asked || !ShadowDialog.getLatestDialog().isShowing());
        return asked;
    }

    @Test
    public void subscriptionCoversIssuesDatedStrictlyInsideIt() {
        MainActivity a = home("home-window", false);
        signIn(a);
        new DbHelper(a).getWritableDatabase().execSQL("INSERT INTO GetSubscription (id, uid, mid, sd, ed) VALUES ('1', ?, '2641', '1740787200', '1746057600')",
                new Object[]{new DbHelper(a).getUserDetails().getUuID()});
        a = restart();
        assertFalse(asksServer(a, "2641003"));
        assertTrue(asksServer(a, "2641004"));
        assertFalse(asksServer(a, "2641005"));
    }

    static String sku(MainActivity a, String usd) {
        a.paymentDialog(usd, "0", 2641004, "April 2025", "$ " + usd, usd, "", "", "");
        IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        return buy.intent.getStringExtra("sku");
    }

    @Test
    public void googlePaymentTakesTheExactTierElseTheNextHigherElseTheLast() {
        MainActivity a = home("home-tier", true);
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
        a.onPriceClick("sub", "1 Year", "14.99");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        signIn(a);
        assertEquals("6", duration(a, "1 year"));
        assertEquals("5", duration(a, "6 Months"));
        assertEquals("4", duration(a, "3 Months"));
        assertEquals("2", duration(a, "1 Month"));
        assertEquals("2", duration(a, "2 Weeks"));
    }
}
