/*
 * Runs the app's Retrofit API and its DynamoDB helper against the backend. It covers guest login
 * per device id, single-issue purchases and subscriptions seen by both the entitlement call and
 * the DynamoDB tables, refused purchases, magazine issue dates, and bookmark rows with their
 * version. call turns each callback request into a blocking answer. login decrypts the returned
 * ids, and entitlement asks whether a user owns one issue.
 */
package com.talvarex.magzter.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.util.IOUtils;
import com.gardevo.atlasandroid.AppStart;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.IsIssuePurchased;
import com.garvalix.model.Magazines;
import com.garvalix.model.User;
import com.google.gson.Gson;
import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.talvarex.magzter.jncrypt.Security;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class DynamoDBTest {

    private final DynamoDB ddb = new DynamoDB(RuntimeEnvironment.getApplication());
    private final ApiServices ap = MagzterService.getNormalServices();
    private final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> request) {
        // A one-slot array lets the anonymous callback hand back either the success value or the
        // error.
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T t, Response response) {
                answer[0] = t;
            }

            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        // Waits at most 20 seconds while AppStart runs pending work; after a timeout, or a success
        // with a null value, the method returns null.
        for (long end = System.currentTimeMillis() + 20000; answer[0] == null && System.currentTimeMillis() < end; ) {
            AppStart.run(100);
        }
        // Failures are rethrown so a test fails at the call instead of on a null later.
        if (answer[0] instanceof RetrofitError) throw (RetrofitError) answer[0];
        return (T) answer[0];
    }

    private static String flag(Response response) throws Exception {
        // Reads the flag field from the raw response body; the tests expect "1" for accepted and
        // "0" for refused.
        return new JSONObject(IOUtils.toString(response.getBody().in())).getString("flag");
    }

    private String[] login(String udid) {
        User user = call(cb -> ap.guestLogin(udid, "", "en", "US", "android", "1", "2641", cb));
        // Both ids come back encrypted and are read with an empty key; assertNotEquals proves the
        // user id was not plain text.
        String uid = Security.getD(user.getUserId(), ""), uuid = Security.getD(user.getUuid(), "");
        assertNotEquals(user.getUserId(), uid);
        // Element 0 is the numeric user id used in API calls, and element 1 is the uuid used for
        // DynamoDB.
        return new String[]{uid, uuid};
    }

    private IsIssuePurchased entitlement(String[] user, String issueId) {
        // Only the user id and issue id vary; the other arguments are fixed for every check.
        List<IsIssuePurchased> answer = call(cb -> ap.getIsUserPurchased("1", user[0], "2641", issueId, "0", "0",
                "udid", "android", "android", "android", "", cb));
        return answer.get(0);
    }

    private String entitled(String[] user, String issueId) {
        return entitlement(user, issueId).getResult();
    }

    @Test
    public void guestLoginKeepsOneAccountPerUdid() {
        String[] first = login("udid-login-a"), again = login("udid-login-a"), other = login("udid-login-b");
        assertTrue(first[0].matches("\\d+") && first[1].length() > 0);
        // Logging in twice with one udid must give the same ids, and another udid must give
        // different ones.
        assertEquals(first[0] + first[1], again[0] + again[1]);
        assertNotEquals(first[0], other[0]);
        assertNotEquals(first[1], other[1]);
    }

    @Test
    public void purchaseIsSeenByEntitlementAndDynamoDB() throws Exception {
        String[] user = login("udid-purchase");
        assertEquals("0", entitled(user, "2641003"));
        assertEquals(0, ddb.getPurchasedMagazines(user[1], "0").size());
        Response r = call(cb -> ap.insertSingleIssuePurchase("2641003", user[0], "GoogleNS", "live", "{}", cb));
        assertEquals("1", flag(r));
        IsIssuePurchased answer = entitlement(user, "2641003");
        assertEquals("1", answer.getResult());
        // A positive answer must also carry non-empty fp and pw values.
        assertTrue(answer.getFp().length() > 0 && answer.getPw().length() > 0);
        assertEquals("0", entitled(user, "2641002"));
        String purchases = gson.toJson(ddb.getPurchasedMagazines(user[1], "0"));
        assertTrue(purchases, purchases.contains("\"iss_id\":\"2641003\"") && purchases.contains("\"mid\":\"2641\""));
        assertEquals(1, ddb.getPurchasedMagazines(user[1], "2641").size());
        assertEquals(0, ddb.getPurchasedMagazines(user[1], "2642").size());
        assertEquals(0, ddb.getPurchasedMagazines(login("udid-purchase-other")[1], "0").size());
    }

    @Test
    public void purchaseOfUnknownUserOrIssueIsRefused() throws Exception {
        String[] user = login("udid-purchase-bad");
        // An unknown issue and a user id of "1" are both refused, and nothing is stored for the
        // user.
        assertEquals("0", flag(call(cb -> ap.insertSingleIssuePurchase("9999999", user[0], "GoogleNS", "live", "{}", cb))));
        assertEquals("0", flag(call(cb -> ap.insertSingleIssuePurchase("2641003", "1", "GoogleNS", "live", "{}", cb))));
        assertEquals(0, ddb.getPurchasedMagazines(user[1], "0").size());
    }

    @Test
    public void subscriptionIsSeenByEntitlementAndDynamoDB() throws Exception {
        String[] user = login("udid-subscribe");
        assertEquals("0", entitled(user, "2641005"));
        assertEquals("0", flag(call(cb -> ap.insertSubscriptionDev("2641", "9", "GoogleNS", "{}", user[0], "Play Store", "live", cb))));
        assertEquals(0, ddb.getSubscribedMagazines(user[1], "0").size());
        assertEquals("1", flag(call(cb -> ap.insertSubscriptionDev("2641", "4", "GoogleNS", "{}", user[0], "Play Store", "live", cb))));
        String subs = gson.toJson(ddb.getSubscribedMagazines(user[1], "2641"));
        assertTrue(subs, subs.contains("\"mid\":\"2641\"") && subs.contains("\"sd\""));
        assertEquals(0, ddb.getSubscribedMagazines(user[1], "2642").size());
        assertEquals("1", entitled(user, "2641005"));
        // After subscribing, the user is entitled to issue 2641005 but still not to 2641004.
        assertEquals("0", entitled(user, "2641004"));
    }

    @Test
    public void getMagazinesAnswersTheMagazineAndItsIssueDates() {
        ArrayList<Magazines> list = ddb.getMagazines("2641");
        assertEquals(1, list.size());
        // Both issue ids come back as the stored strings.
        assertEquals("1746057600", list.get(0).getAn_lid());
        assertEquals("1735689600", list.get(0).getAn_fid());
        assertEquals(0, ddb.getMagazines("9999").size());
    }

    @Test
    public void bookmarksInsertGetDeleteAndVersion() {
        String uuid = "uuid-bookmarks";
        for (String id : new String[]{"b1", "b2"}) {
            ddb.insertBookmarks(uuid, gson.fromJson("{id:'" + id + "',mid:'2641',iss_id:'2641005',pi:'3',tit:'T" + id + "'}", Bookmarks.class));
        }
        ArrayList<Bookmarks> list = ddb.getBookmarks(uuid);
        assertEquals(2, list.size());
        assertEquals("2641005", list.get(0).getIss_id());
        ddb.deleteBookmarks(uuid, "b1");
        list = ddb.getBookmarks(uuid);
        assertEquals(1, list.size());
        assertEquals("Tb2", list.get(0).getTit());
        assertEquals(0, ddb.getBookmarks("uuid-bookmarks-other").size());
        // Before any version is written, the version reads as an empty string.
        assertEquals("", ddb.getBookmarkVersion(uuid));
        ddb.insertBookmarkVersion(uuid, "1750000000");
        assertEquals("1750000000", ddb.getBookmarkVersion(uuid));
    }
}
