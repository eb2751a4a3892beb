/*
 * Exercises DbHelper directly, without screens, on the database Robolectric gives each test. It
 * covers the user row, issues, purchases and subscription dates, bookmarks with their
 * pending-change table, and the download queue. Data goes in through the helper's insert methods
 * and comes back through its queries. The expected values therefore show how rows are merged,
 * replaced, filtered by user and magazine, and ordered.
 */
package com.garvalix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.garvalix.model.Bookmarks;
import com.garvalix.model.DownloadingList;
import com.garvalix.model.GetSubscriptionDates;
import com.garvalix.model.Issues;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * open returns the helper itself, so the field holds an opened helper for every test.
     */
    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication()).open();

    private static <T> ArrayList<T> list(Class<T> type, String json) {
        // Turns single quotes into double quotes and parses the text as ArrayList<T>;
        // "[{'id':'b1'}]" gives one item with id b1.
        return new Gson().fromJson(json.replace('\'', '"'), TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    private static ArrayList<String> ids(ArrayList<Issues> issues) {
        ArrayList<String> ids = new ArrayList<String>();
        // Encodes each issue as edition, format count and download percentage; e1 with one format
        // at 100 becomes "e1:1:100".
        for (Issues issue : issues) ids.add(issue.getEditionId() + ":" + issue.getFormats().size() + ":" + issue.getDownloadPercentage());
        return ids;
    }

    @Test
    public void userRowIsUpdatedInPlace() {
        // With no row stored, a user object still comes back, with a null user id.
        assertNull(db.getUserDetails().getUserID());
        ContentValues store = new ContentValues();
        store.put("country_code", "GB");
        db.insert_UserDetails(store);
        ContentValues login = new ContentValues();
        login.put("user_id", "50001");
        login.put("uuid", "u-1");
        db.insert_UserDetails(login);
        login.put("user_id", "50002");
        // The three inserts update one row: the country from the first survives, user_id takes the
        // last value, and isPublisher reads "0" though never set.
        db.insert_UserDetails(login);
        assertEquals("50002", db.getUserDetails().getUserID());
        assertEquals("GB", db.getUserDetails().getCountry_Code());
        assertEquals("0", db.getUserDetails().getIsPublisher());
    }

    @Test
    public void issuesByMagazineSpecialAndEditionKeepTheirPercentage() {
        String issues = "[{'editionId':'e1','editionPublished':'900','formats':[{'format_type':'1'}]},"
                + "{'editionId':'e2','editionPublished':'1000','formats':[{'format_type':'1'}]}]";
        db.insertIssueDetails("2641", "1", "0", list(Issues.class, issues));
        db.insertIssueDetails("2641", "1", "0", list(Issues.class, issues));
        db.insertIssueDetails("2641", "1", "1", list(Issues.class, "[{'editionId':'s1','editionPublished':'950','formats':[]}]"));
        db.insertIssueDetails("2642", "1", "0", list(Issues.class, "[{'editionId':'o1','editionPublished':'990','formats':[]}]"));
        db.updateIsuuePercentage("2641", "e1", "1", "40", "0");
        // Only the latest percentage is kept, so e1 ends at 100.
        db.updateIsuuePercentage("2641", "e1", "1", "100", "0");

        // Issues come newest first: e2 (published 1000) before e1 (900). The special flag keeps s1
        // apart, magazine 2642 is excluded, and a non-empty last argument narrows to one edition.
        assertEquals(Arrays.asList("e2:1:0", "e1:1:100"), ids(db.getMagazineIssue("2641", "1", "0", "")));
        assertEquals(Arrays.asList("s1:0:0"), ids(db.getMagazineIssue("2641", "1", "1", "")));
        assertEquals(Arrays.asList("e1:1:100"), ids(db.getMagazineIssue("2641", "1", "0", "e1")));
        // After this call no issues remain for the magazine.
        db.delete_IssueTable_Updation();
        assertEquals(0, db.getMagazineIssue("2641", "1", "0", "").size());
    }

    @Test
    public void purchasesAndSubscriptionDatesAreTheUsersForTheMagazine() {
        db.insert_Purchase_Magazines(list(PurchasedMagazine.class, "[{'uid':'old','mid':'2641','iss_id':'e0'}]"));
        db.insert_Purchase_Magazines(list(PurchasedMagazine.class, "[{'uid':'u1','mid':'2641','iss_id':'e1'},"
                + "{'uid':'u1','mid':'2642','iss_id':'o1'},{'uid':'u2','mid':'2641','iss_id':'e2'}]"));
        db.insert_Subscribed_Magazines(list(SubscribedMagazines.class, "[{'id':'1','uid':'u1','mid':'2641','sd':'100','ed':'200'},"
                + "{'id':'2','uid':'u2','mid':'2641','sd':'300','ed':'400'}]"));

        assertEquals(Arrays.asList("e1"), db.getPurchasedIssue("u1", "2641"));
        assertEquals(0, db.getPurchasedIssue("old", "2641").size());
        // Dates are filtered by both user and magazine, so u2's row is excluded and u1's strings
        // come back as numbers 100 and 200.
        ArrayList<GetSubscriptionDates> dates = db.getSubscriptionDates("u1", "2641");
        assertEquals(1, dates.size());
        assertEquals(100, dates.get(0).getStartDate());
        assertEquals(200, dates.get(0).getEndDate());
    }

    @Test
    public void deletedBookmarkLeavesOnlyItsPendingDelete() {
        ArrayList<Bookmarks> added = list(Bookmarks.class, "[{'uid':'u1','id':'b1','mid':'2641','iss_id':'e1','pi':'3'},"
                + "{'uid':'u1','id':'b2','mid':'2641','iss_id':'e2','pi':'1'}]");
        db.insert_Bookmarks(added);
        // Flag "1" queues both bookmarks as pending adds.
        db.insert_BookmarkSub(added, "1");
        assertEquals(2, db.getBookmarks("u1", "2641", "").size());
        assertEquals("3", db.getBookmarks("u1", "2641", "e1").get(0).getPi());

        // Deleting b1 keeps a copy of its row, drops its pending add, queues it as a pending
        // delete with flag "2", then removes it from the bookmarks.
        ArrayList<Bookmarks> deleted = new ArrayList<Bookmarks>(db.getBookmarks("u1", "2641", "e1"));
        db.deleterow_BookmarkSubTable("b1");
        db.insert_BookmarkSub(deleted, "2");
        db.deleterow_BookmarkTable("b1");
        assertEquals("b2", db.getBookmarks("u1", "2641", "").get(0).getId());
        assertEquals("b2", db.getBookmarkSub("u1", "1").get(0).getId());
        assertEquals("b1", db.getBookmarkSub("u1", "2").get(0).getId());
        // Pending rows are per user; u2 has none.
        assertEquals(0, db.getBookmarkSub("u2", "1").size());
    }

    @Test
    public void downloadingListHoldsEachEditionOnceUntilDone() {
        db.addDownloadDb("2641", "e1", "1", "1", "url1");
        db.addDownloadDb("2641", "e2", "1", "1", "url2");
        // Adding e1 again keeps one entry and takes the newer url, so after e2 is removed the
        // queue is just e1 with url1b.
        db.addDownloadDb("2641", "e1", "1", "1", "url1b");
        db.deleteDownloadDb("2641", "e2", "1");
        ArrayList<DownloadingList> downloading = db.getDownloadingList();
        assertEquals(1, downloading.size());
        assertEquals("e1", downloading.get(0).getEditionId());
        assertEquals("url1b", downloading.get(0).getUrl());
    }
}
