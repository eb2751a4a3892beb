/*
 * Drives the settings screen end to end under Robolectric. Each UI test sets the secure Android
 * ID, starts the app through AppStart, clicks the home settings button and builds
 * SettingsScreenNew from the captured intent. It then works through the account, contact and
 * coupon views. The helpers share the application, a DbHelper on the application context, the main
 * activity and the settings intent, so backToHome can hand the settings result back to main and
 * check the refreshed home screen. The last two tests skip the screen and drive bookmark sync and
 * push-token registration directly.
 */
package com.gardevo.atlasandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.example.fragment.AccFragment;
import com.example.fragment.ContactFragment;
import com.example.fragment.CouponFragment;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Bookmarks;
import com.garvalix.utils.Constants;
import com.garvalix.utils.Utility;
import com.garvalix.view.MagzterProgress;
import com.google.gson.Gson;
import com.talvarex.magzter.amazon.DynamoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with the application but opened only by start or by the sync test; it reads what the
     * screens and sync wrote.
     */
    private final DbHelper db = new DbHelper(app);
    /**
     * Both main and settingsIntent are set by start and openSettings, and backToHome needs both to
     * deliver the result back.
     */
    private MainActivity main;
    private Intent settingsIntent;

    private void start(String udid) {
        // Must be set before the app starts. Each test uses its own value, and the token test
        // later looks up its remote row by this same string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        main = (MainActivity) AppStart.startApp();
        db.open();
    }

    private ActivityController<SettingsScreenNew> openSettings(String udid) {
        start(udid);
        View button = main.findViewById(R.id.img_Settings);
        // The click listener is attached after start-up work runs, so clicking before
        // hasOnClickListeners turns true would do nothing.
        AppStart.runUntil(button::hasOnClickListeners);
        button.performClick();
        // Robolectric records the started activity instead of launching it, so the intent is
        // captured here, built into SettingsScreenNew, and kept for receiveResult later.
        settingsIntent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsScreenNew.class, settingsIntent).setup();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click is followed by AppStart.run(300), the helper the tests use to let scheduled
        // work run before asserting.
        AppStart.run(300);
    }

    /**
     * Returns whatever fragment currently sits in fragmentContainer; tests check its class.
     */
    private static Object shown(SettingsScreenNew s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Picks up the login intent the screen just started, builds LoginActivity, presses register
     * and waits until it finishes with result 111. It returns the intent so a caller can feed the
     * result to its own screen.
     */
    private static Intent signIn(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        click(login, R.id.btnRegister);
        AppStart.runUntil(login::isFinishing);
        assertEquals(111, shadowOf(login).getResultCode());
        return intent;
    }

    private void backToHome(SettingsScreenNew s) {
        while (!s.isFinishing()) s.onBackPressed();
        assertEquals(111, shadowOf(s).getResultCode());
        // The settings result is delivered to main by hand and onRestart is called, then two
        // seconds pass so the home screen can refresh before homeShows reads it.
        shadowOf(main).receiveResult(settingsIntent, 111, shadowOf(s).getResultIntent());
        main.onRestart();
        AppStart.run(2000);
    }

    private int homeShows(String text) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(main.getWindow().getDecorView(), out);
        // Counts printed lines exactly equal to text, so two labels reading the same word give 2,
        // while a longer line containing it counts 0.
        return Collections.frequency(Arrays.asList(out.toString().split("\n")), text);
    }

    private static String ids(ArrayList<Bookmarks> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (Bookmarks b : list) ids.add(b.getId());
        // Sorting makes comparisons order-free; remote then local yields "[local, remote]".
        Collections.sort(ids);
        return ids.toString();
    }

    @Test
    public void tilesOpenEachFragmentAndBackAnswers111() {
        SettingsScreenNew s = openSettings("udid-settings-tiles").get();
        Class<?>[] kinds = {AccFragment.class, ContactFragment.class, CouponFragment.class};
        // Tiles use the literal view ids 1 to 3, and kinds maps them in order: 1 account, 2
        // contact, 3 coupon. Opening one hides tabPanel, and one back press must show it again.
        for (int id = 1; id <= 3; id++) {
            click(s, id);
            assertTrue(kinds[id - 1].isInstance(shown(s)));
            assertEquals(View.GONE, s.findViewById(R.id.tabPanel).getVisibility());
            s.onBackPressed();
            assertEquals(View.VISIBLE, s.findViewById(R.id.tabPanel).getVisibility());
        }
        // Opens contact and then FAQs. After back and two seconds, the latest dialog must no
        // longer be showing.
        click(s, 2);
        s.findViewById(R.id.mBtnFaqs).performClick();
        s.onBackPressed();
        AppStart.run(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backToHome(s);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletMenuStartsWithAccountAndSwitches() {
        SettingsScreenNew s = openSettings("udid-settings-tablet").get();
        AppStart.run(300);
        assertTrue(shown(s) instanceof AccFragment);
        click(s, 3);
        assertTrue(shown(s) instanceof CouponFragment);
        click(s, 2);
        assertTrue(shown(s) instanceof ContactFragment);
        backToHome(s);
    }

    @Test
    public void signOutClearsTheUser() {
        ActivityController<SettingsScreenNew> c = openSettings("udid-settings-signout");
        SettingsScreenNew s = c.get();
        click(s, 1);
        click(s, R.id.acc_sign_in);
        signIn(s);
        // Pausing and resuming makes the screen pick up the user the login just stored.
        c.pause().resume();
        assertTrue(db.getUserDetails().getUuID().length() > 0);
        click(s, R.id.acc_sign_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(300);
        // The sum is empty only when both the user id and the uuid were cleared.
        assertEquals("", db.getUserDetails().getUserID() + db.getUserDetails().getUuID());
        Utility.SharedPreferenceUtility pref = Utility.SharedPreferenceUtility.getInstance(s);
        assertEquals("", pref.getString("uuid"));
        assertTrue(pref.getBoolean(SettingsScreenNew.PREF_LOGIN_LOGOUT));
        assertEquals(View.VISIBLE, s.findViewById(R.id.acc_sign_in).getVisibility());
        backToHome(s);
    }

    @Test
    public void couponGrantsSubscriptionOrShowsTheServerMessage() {
        SettingsScreenNew s = openSettings("udid-settings-coupon").get();
        // Records the home count of read labels now, so the end of the test can show a new
        // subscription added more.
        int read = homeShows(s.getString(R.string.home_read));
        click(s, 3);
        click(s, R.id.goto_login);
        // Redeeming needs a signed-in user, so the login result goes straight to the settings
        // screen with no data.
        shadowOf(s).receiveResult(signIn(s), 111, null);
        TextView code = (TextView) s.findViewById(R.id.edit_coupon);
        click(s, R.id.true_redeem);
        // An empty field is refused locally with a toast and no request.
        assertEquals("Coupon code is empty", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCHCODE");
        click(s, R.id.true_redeem);
        // The screen clears the field once the server answers, so the test waits on that rather
        // than on a fixed delay.
        AppStart.runUntil(() -> code.getText().length() == 0);
        assertEquals("This coupon code is not valid.", ShadowToast.getTextOfLatestToast());
        code.setText("ATLASMONTH");
        click(s, R.id.true_redeem);
        String uuid = db.getUserDetails().getUuID();
        AppStart.runUntil(() -> code.getText().length() == 0);
        // A valid code must add exactly one subscription row for magazine 2641 under the signed-in
        // uuid.
        assertEquals(1, db.getSubscriptionDates(uuid, "2641").size());
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Coupon redeemed", shown.getTitle());
        assertEquals("A one-month subscription was added to your account.", shown.getMessage());
        // No progress dialog may be left showing after the answer.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof MagzterProgress && d.isShowing());
        backToHome(s);
        assertTrue(homeShows(s.getString(R.string.home_read)) > read);
    }

    @Test
    public void syncPushesPendingBookmarksThenPullsTheRemoteList() {
        String uuid = "uuid-settings-sync";
        db.open();
        ContentValues user = new ContentValues();
        user.put("user_id", "70001");
        user.put("uuid", uuid);
        db.insert_UserDetails(user);
        Gson gson = new Gson();
        DynamoDB ddb = new DynamoDB(app);
        // Gson accepts the single-quoted, unquoted-key JSON; each bookmark appends its own id and
        // closing brace.
        String b = "{uid:'" + uuid + "',mid:'2641',iss_id:'2641005',pi:'2',id:'";
        ddb.insertBookmarks(uuid, gson.fromJson(b + "remote'}", Bookmarks.class));
        ddb.insertBookmarks(uuid, gson.fromJson(b + "gone'}", Bookmarks.class));
        db.insert_BookmarkSub(new ArrayList<>(Collections.singletonList(gson.fromJson(b + "local'}", Bookmarks.class))), "1");
        db.insert_BookmarkSub(new ArrayList<>(Collections.singletonList(gson.fromJson(b + "gone'}", Bookmarks.class))), "2");
        new SyncUserData(app).startTask();
        // Sync runs in the background, so the test waits for the first local bookmark to appear.
        AppStart.runUntil(() -> db.getBookmarks(uuid, "2641", "").size() > 0);
        assertEquals("[local, remote]", ids(ddb.getBookmarks(uuid)));
        assertEquals("[local, remote]", ids(db.getBookmarks(uuid, "2641", "")));
        assertEquals(0, db.getBookmarkSub(uuid, "1").size());
        assertTrue(ddb.getBookmarkVersion(uuid).length() > 0);
        // This overload gives up after five seconds and returns whether the sync flag went back to
        // "false".
        assertTrue(AppStart.runUntil(() -> "false".equals(Utility.SharedPreferenceUtility.getInstance(app).getString("sync")), 5000));
    }

    @Test
    public void pushTokenIsStoredAndSentAndTheStartIsRecorded() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registers the package described by store before start-up, whose started service is
        // checked below.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The record count before start-up gives the index of the first record this start submits.
        int records = KinesisRecorder.SUBMITTED.size();
        start("udid-settings-token");
        // Element 0 is the stream name and element 1 the JSON body.
        String[] record = KinesisRecorder.SUBMITTED.get(records);
        assertEquals("magazine_views", record[0]);
        assertTrue(record[1], record[1].contains("\"mid\":\"2641\""));
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(GcmTokenRegistrationService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and onHandleIntent is
        // called on the same intent.
        Robolectric.buildService(GcmTokenRegistrationService.class, intent).create().get().onHandleIntent(intent);
        String token = Utility.SharedPreferenceUtility.getInstance(app).getString(Constants.registrationId);
        assertTrue(token.length() > 0);
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new BasicAWSCredentials("k", "s"));
        client.setEndpoint("https://dynamodb.us-east-1.amazonaws.com");
        // Reads the Tokens row keyed by this test's device id and expects it to hold the token the
        // service saved.
        assertEquals(token, client.getItem(new GetItemRequest("Tokens", Collections.singletonMap("token_key",
                new AttributeValue().withS("udid-settings-token")))).getItem().get("device_token").getS());
    }
}
