/*
 * Keeps the app's data in one SQLite database: the user, forex rates, magazine records, issues
 * with their formats, download state, files, purchases, bookmarks and feed content. Tables are
 * created by reflection over DbStructure's nested types, one TEXT column per string constant.
 * Models go in by serialising to a JSON tree and copying primitive fields whose names match
 * columns. They come out by turning each cursor row into a JSON object of strings that Gson
 * deserialises. Most store methods delete matching rows first and then insert, so each key holds
 * one row. The sole user row is created with the database, and the user methods depend on it.
 */
package com.garvalix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garvalix.db.DbStructure.Article_Table;
import com.garvalix.db.DbStructure.DownloadProgressTable;
import com.garvalix.db.DbStructure.Feed_Category_Table;
import com.garvalix.db.DbStructure.FormatsTable;
import com.garvalix.db.DbStructure.GetBookmarks;
import com.garvalix.db.DbStructure.GetMagazineSei;
import com.garvalix.db.DbStructure.GetMagazineSeiNew;
import com.garvalix.db.DbStructure.GetMagazines;
import com.garvalix.db.DbStructure.GetPublisherOtherMagazines;
import com.garvalix.db.DbStructure.GetPurchase;
import com.garvalix.db.DbStructure.GetSubscription;
import com.garvalix.db.DbStructure.GetUserDetails;
import com.garvalix.db.DbStructure.IssueDownloadPercentage;
import com.garvalix.db.DbStructure.IssueVersionTable;
import com.garvalix.db.DbStructure.IssuesTable;
import com.garvalix.db.DbStructure.MetaData;
import com.garvalix.db.DbStructure.OnMyDeviceTable;
import com.garvalix.model.Banners;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.DownloadingList;
import com.garvalix.model.Forex;
import com.garvalix.model.Formats;
import com.garvalix.model.GetArticles;
import com.garvalix.model.GetCategoriesFeed;
import com.garvalix.model.GetMagazineSeiSample;
import com.garvalix.model.GetSubscriptionDates;
import com.garvalix.model.Issues;
import com.garvalix.model.MagazineMetaData;
import com.garvalix.model.Magazines;
import com.garvalix.model.OnMyDevice;
import com.garvalix.model.PublisherOtherMagazine;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;
import com.garvalix.model.UserDetails;
import com.garvalix.model.getMagazineData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database. Each interface of DbStructure is a table of the same name whose columns
 * are its strings (all TEXT); the models keep fields named as those columns, so rows are moved
 * to and from the models through Gson.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "atlas.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Queries use these names, while onCreate names tables after the simple names of DbStructure's
     * nested types. Each name must therefore equal one of those, or BOOKMARK_SUB.
     */
    private static final String ISSUES = "IssuesTable", PUBLISHER_ISSUES = "PublisherMagIssues",
            FORMATS = "FormatsTable", META = "MetaData", MAGAZINES = "GetMagazines", USER = "GetUserDetails",
            PURCHASE = "GetPurchase", SUBSCRIPTION = "GetSubscription", BANNERS = "GetBanners",
            CATEGORY = "Feed_Category_Table", ARTICLES = "Article_Table", SEI = "GetMagazineSei",
            SEI_NEW = "GetMagazineSeiNew", ISSUE_VERSION = "IssueVersionTable",
            PERCENTAGE = "IssueDownloadPercentage", FOREX = "ForexRate", DOWNLOADS = "DownloadProgressTable",
            OTHER_MAGAZINES = "GetPublisherOtherMagazines", ON_MY_DEVICE = "OnMyDeviceTable",
            BOOKMARKS = "GetBookmarks";
    /**
     * Bookmark changes not yet sent to the server: GetBookmarks columns plus STATUS, "1" added and
     * "2" deleted.
     */
    private static final String BOOKMARK_SUB = "GetBookmarksSub", STATUS = "status";

    private final Gson gson = new Gson();

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opening writable forces onCreate on first use, so the tables and the user row exist before
     * any query. Returns this for chaining.
     */
    public DbHelper open() {
        getWritableDatabase();
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getClasses lists DbStructure's public nested types. For columns A and B, type X gives
        // "CREATE TABLE X (A TEXT, B TEXT)".
        for (Class<?> table : DbStructure.class.getClasses()) {
            db.execSQL("CREATE TABLE " + table.getSimpleName() + " (" + TextUtils.join(" TEXT, ", columns(table)) + " TEXT)");
        }
        // The pending-change table has the bookmark columns plus the status column.
        db.execSQL("CREATE TABLE " + BOOKMARK_SUB + " (" + TextUtils.join(" TEXT, ", columns(GetBookmarks.class)) + " TEXT, " + STATUS + " TEXT)");
        // Seeds the single user row. getUserDetails reads element 0 and insert_UserDetails updates
        // without a where clause, so both depend on it.
        ContentValues user = new ContentValues();
        user.put(GetUserDetails.KEY_ID, "1");
        user.put(GetUserDetails.IS_PUBLISHER, "0");
        db.insert(USER, null, user);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] columns(Class<?> table) {
        // Interface fields are public static constants, so get(null) reads each column name.
        Field[] fields = table.getFields();
        String[] columns = new String[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                columns[i] = (String) fields[i].get(null);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return columns;
    }

    /**
     * The model's fields that are columns of the table.
     */
    private ContentValues values(Object item, Class<?> table) {
        // Gson leaves out null fields, so those columns are skipped. Nested objects and arrays are
        // skipped too; callers store such values themselves. Numbers and booleans become text, for
        // example 3 becomes "3".
        JsonObject json = gson.toJsonTree(item).getAsJsonObject();
        ContentValues values = new ContentValues();
        for (String column : columns(table)) {
            if (json.has(column) && json.get(column).isJsonPrimitive()) {
                values.put(column, json.get(column).getAsString());
            }
        }
        return values;
    }

    /**
     * Only appends. Callers that replace data delete first.
     */
    private void insertAll(String table, Class<?> columns, List<?> items) {
        for (Object item : items) {
            getWritableDatabase().insert(table, null, values(item, columns));
        }
    }

    /**
     * A null where clause deletes every row of the table.
     */
    private void delete(String table, String where, String... args) {
        getWritableDatabase().delete(table, where, args);
    }

    /**
     * Every column is read as a string. SQL NULL becomes a JSON null, which Gson leaves as null.
     * When two columns share a name, the later one wins.
     */
    private JsonArray rows(String sql, String... args) {
        Cursor c = getWritableDatabase().rawQuery(sql, args);
        JsonArray rows = new JsonArray();
        while (c.moveToNext()) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.addProperty(c.getColumnName(i), c.getString(i));
            }
            rows.add(row);
        }
        c.close();
        return rows;
    }

    private <T> ArrayList<T> list(Class<T> type, String sql, String... args) {
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement row : rows(sql, args)) {
            list.add(gson.fromJson(row, type));
        }
        return list;
    }

    // User

    public UserDetails getUserDetails() {
        // Only the seeded row exists, so this is always that row.
        return list(UserDetails.class, "SELECT * FROM " + USER).get(0);
    }

    /**
     * Updates the one user row (made with the database) with the given columns.
     */
    public void insert_UserDetails(ContentValues initialValues) {
        getWritableDatabase().update(USER, initialValues, null, null);
    }

    // Forex

    public void insert_Forex(ArrayList<Forex> forexList, long time) {
        // The whole rate table is replaced. Every new row is stamped with the given time.
        delete(FOREX, null);
        for (Forex forex : forexList) {
            ContentValues values = values(forex, DbStructure.ForexRate.class);
            values.put(DbStructure.ForexRate.TIME, "" + time);
            getWritableDatabase().insert(FOREX, null, values);
        }
    }

    /**
     * Rates for a country; none while the country code is not yet known.
     */
    public ArrayList<Forex> getForex(String countryCode) {
        // String.valueOf turns a null code into "null", which matches no row.
        return list(Forex.class, "SELECT * FROM " + FOREX + " WHERE " + DbStructure.ForexRate.CC + " = ?", String.valueOf(countryCode));
    }

    // Magazine record, metadata, banners

    public void insertMagazineData(String magazineId, ArrayList<Magazines> magazines) {
        // Replaces only this magazine's record.
        delete(MAGAZINES, GetMagazines.MAG_MID + " = ?", magazineId);
        insertAll(MAGAZINES, GetMagazines.class, magazines);
    }

    public ArrayList<Magazines> getDynamoDbData(String magazineId) {
        return list(Magazines.class, "SELECT * FROM " + MAGAZINES + " WHERE " + GetMagazines.MAG_MID + " = ?", magazineId);
    }

    public void insertMagazineMetaData(String magazineId, List<MagazineMetaData> metaData) {
        // Each metadata row is tagged with the magazine id, because getMagMeta selects by that
        // column.
        delete(META, MetaData.MAGAZINE_ID + " = ?", magazineId);
        for (MagazineMetaData data : metaData) {
            ContentValues values = values(data, MetaData.class);
            values.put(MetaData.MAGAZINE_ID, magazineId);
            getWritableDatabase().insert(META, null, values);
        }
    }

    public ArrayList<getMagazineData> getMagMeta(String magazineId) {
        return list(getMagazineData.class, "SELECT * FROM " + META + " WHERE " + MetaData.MAGAZINE_ID + " = ?", magazineId);
    }

    public void insert_Banners(List<Banners> banners, String magazineId) {
        // Clears the whole banner table, whatever the magazine.
        delete(BANNERS, null);
        insertAll(BANNERS, DbStructure.GetBanners.class, banners);
    }

    // Issues (IssuesTable, and PublisherMagIssues for publishers), with their formats

    public void insertIssueDetails(String magazineId, String itemId, String isSpecial, List<Issues> issues) {
        insertIssues(ISSUES, magazineId, itemId, isSpecial, issues);
    }

    public void insertPublishersIssues(String magazineId, String itemId, String isSpecial, List<Issues> issues) {
        insertIssues(PUBLISHER_ISSUES, magazineId, itemId, isSpecial, issues);
    }

    /**
     * Adds the issues or replaces those already stored, by edition id.
     */
    private void insertIssues(String table, String magazineId, String itemId, String isSpecial, List<Issues> issues) {
        SQLiteDatabase db = getWritableDatabase();
        for (Issues issue : issues) {
            // The given ids override any same-named fields of the model, so every row is filed
            // under the requested magazine, item and special flag.
            ContentValues values = values(issue, IssuesTable.class);
            values.put(IssuesTable.MAGAZINE_ID, magazineId);
            values.put(IssuesTable.ITEM_ID, itemId);
            values.put(IssuesTable.IS_SPECIAL_ISSUE, isSpecial);
            // Deleting by edition id before inserting keeps one row per edition in this table.
            delete(table, IssuesTable.EDITION_ID + " = ?", issue.getEditionId());
            db.insert(table, null, values);
            // Formats are shared by both issue tables and keyed by edition, so they are replaced
            // along with the issue.
            delete(FORMATS, FormatsTable.EDITION_ID + " = ?", issue.getEditionId());
            for (Formats format : issue.getFormats()) {
                ContentValues formatValues = values(format, FormatsTable.class);
                formatValues.put(FormatsTable.MAGAZINE_ID, magazineId);
                formatValues.put(FormatsTable.EDITION_ID, issue.getEditionId());
                formatValues.put(FormatsTable.ITEM_ID, itemId);
                db.insert(FORMATS, null, formatValues);
            }
        }
    }

    /**
     * Issues of a magazine, newest published first, each with its formats and its download
     * percentage ("0" when none); only the given edition when editionId is not empty.
     */
    public ArrayList<Issues> getMagazineIssue(String magazineId, String itemId, String isSpecial, String editionId) {
        return getIssues(ISSUES, magazineId, itemId, isSpecial, editionId);
    }

    public ArrayList<Issues> getPubMagazineIssue(String magazineId, String itemId, String isSpecial, String editionId) {
        return getIssues(PUBLISHER_ISSUES, magazineId, itemId, isSpecial, editionId);
    }

    private ArrayList<Issues> getIssues(String table, String magazineId, String itemId, String isSpecial, String editionId) {
        // The LEFT JOIN keeps issues with no percentage row and reports them as '0'.
        String sql = "SELECT i.*, IFNULL(p." + IssueDownloadPercentage.DOWNLOAD_PER + ", '0') AS downloadPercentage FROM " + table
                + " i LEFT JOIN " + PERCENTAGE + " p ON p." + IssueDownloadPercentage.EDITION_ID + " = i." + IssuesTable.EDITION_ID
                + " WHERE i." + IssuesTable.MAGAZINE_ID + " = ? AND i." + IssuesTable.ITEM_ID + " = ? AND i." + IssuesTable.IS_SPECIAL_ISSUE + " = ?";
        // Cast to integer so dates sort by value. As text, "999" would sort above "1000" in
        // descending order.
        String order = " ORDER BY CAST(i." + IssuesTable.EDITION_PUBLISHED + " AS INTEGER) DESC";
        JsonArray rows = editionId.isEmpty() ? rows(sql + order, magazineId, itemId, isSpecial)
                : rows(sql + " AND i." + IssuesTable.EDITION_ID + " = ?" + order, magazineId, itemId, isSpecial, editionId);
        ArrayList<Issues> issues = new ArrayList<Issues>();
        for (JsonElement row : rows) {
            JsonObject issue = row.getAsJsonObject();
            // Each issue's format rows go under "formats", so Gson fills the model's formats list.
            issue.add("formats", rows("SELECT * FROM " + FORMATS + " WHERE " + FormatsTable.EDITION_ID + " = ?", issue.get(IssuesTable.EDITION_ID).getAsString()));
            issues.add(gson.fromJson(issue, Issues.class));
        }
        return issues;
    }

    /**
     * Empties the issue table before a refreshed issue list is stored.
     */
    public void delete_IssueTable_Updation() {
        SQLiteDatabase db = getWritableDatabase();
        // Formats go first, because the subquery needs the issue rows still in place. In the other
        // order the formats would be left behind.
        db.execSQL("DELETE FROM " + FORMATS + " WHERE " + FormatsTable.EDITION_ID + " IN (SELECT " + IssuesTable.EDITION_ID + " FROM " + ISSUES + ")");
        db.delete(ISSUES, null, null);
    }

    public void deletePublisherIssueForUpdation(String magazineId) {
        // Same order as above, limited to one magazine's publisher issues.
        getWritableDatabase().execSQL("DELETE FROM " + FORMATS + " WHERE " + FormatsTable.EDITION_ID + " IN (SELECT " + IssuesTable.EDITION_ID
                + " FROM " + PUBLISHER_ISSUES + " WHERE " + IssuesTable.MAGAZINE_ID + " = ?)", new Object[]{magazineId});
        delete(PUBLISHER_ISSUES, IssuesTable.MAGAZINE_ID + " = ?", magazineId);
    }

    public void insertissueVersion(String magazineId, String issueVersion) {
        // Keeps one version row per magazine.
        delete(ISSUE_VERSION, IssueVersionTable.MAGAZINE_ID + " = ?", magazineId);
        ContentValues values = new ContentValues();
        values.put(IssueVersionTable.MAGAZINE_ID, magazineId);
        values.put(IssueVersionTable.ISSUE_VERSION, issueVersion);
        getWritableDatabase().insert(ISSUE_VERSION, null, values);
    }

    /**
     * The stored issue version, "0" before the first issue list.
     */
    public String getIssueVersion(String magazineId) {
        Cursor c = getWritableDatabase().rawQuery("SELECT " + IssueVersionTable.ISSUE_VERSION + " FROM " + ISSUE_VERSION
                + " WHERE " + IssueVersionTable.MAGAZINE_ID + " = ?", new String[]{magazineId});
        String version = c.moveToFirst() ? c.getString(0) : "0";
        c.close();
        return version;
    }

    /**
     * Keeps the download percentage of an edition, which getMagazineIssue and getOnMyDev read back.
     */
    public void updateIsuuePercentage(String magazineId, String editionId, String itemId, String percentage, String isSpecial) {
        ContentValues values = new ContentValues();
        values.put(IssueDownloadPercentage.MAGAZINE_ID, magazineId);
        values.put(IssueDownloadPercentage.EDITION_ID, editionId);
        values.put(IssueDownloadPercentage.ITEM_ID, itemId);
        values.put(IssueDownloadPercentage.DOWNLOAD_PER, percentage);
        // Update first, and insert only when no row for the edition changed. The result is one
        // percentage row per edition.
        if (getWritableDatabase().update(PERCENTAGE, values, IssueDownloadPercentage.EDITION_ID + " = ?", new String[]{editionId}) == 0) {
            getWritableDatabase().insert(PERCENTAGE, null, values);
        }
    }

    // Downloads in progress

    public void addDownloadDb(String magazineId, String editionId, String itemId, String formatType, String url) {
        // Re-adding an edition replaces its entry and moves it to the end of the rowid order.
        delete(DOWNLOADS, DownloadProgressTable.EDITION_ID + " = ?", editionId);
        ContentValues values = new ContentValues();
        values.put(DownloadProgressTable.MAGAZINE_ID, magazineId);
        values.put(DownloadProgressTable.EDITION_ID, editionId);
        values.put(DownloadProgressTable.ITEMID, itemId);
        values.put(DownloadProgressTable.FORMATTYPE, formatType);
        values.put(DownloadProgressTable.URL, url);
        getWritableDatabase().insert(DOWNLOADS, null, values);
    }

    public void deleteDownloadDb(String magazineId, String editionId, String itemId) {
        // All three ids must match for a row to be removed.
        delete(DOWNLOADS, DownloadProgressTable.MAGAZINE_ID + " = ? AND " + DownloadProgressTable.EDITION_ID + " = ? AND "
                + DownloadProgressTable.ITEMID + " = ?", magazineId, editionId, itemId);
    }

    public ArrayList<DownloadingList> getDownloadingList() {
        // Rowid order returns downloads in the order they were queued.
        return list(DownloadingList.class, "SELECT * FROM " + DOWNLOADS + " ORDER BY rowid");
    }

    // SEI file names: GetMagazineSei holds plain ones, GetMagazineSeiNew those the server sends

    public boolean checkIfseiExist(String editionId) {
        // True when at least one plain SEI row exists for the edition.
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), SEI, GetMagazineSei.EDITION_ID + " = ?", new String[]{editionId}) > 0;
    }

    public ArrayList<GetMagazineSeiSample> getMagazineSei(String editionId) {
        return list(GetMagazineSeiSample.class, "SELECT * FROM " + SEI + " WHERE " + GetMagazineSei.EDITION_ID + " = ?", editionId);
    }

    public void insertMagazineSei(String magazineId, String editionId, String fp, String pw) {
        // Keeps one server SEI row per edition.
        delete(SEI_NEW, GetMagazineSeiNew.EDITION_ID + " = ?", editionId);
        ContentValues values = new ContentValues();
        values.put(GetMagazineSeiNew.MAGAZINE_ID, magazineId);
        values.put(GetMagazineSeiNew.EDITION_ID, editionId);
        values.put(GetMagazineSeiNew.SEI_FP, fp);
        values.put(GetMagazineSeiNew.SEI_PW, pw);
        getWritableDatabase().insert(SEI_NEW, null, values);
    }

    public ArrayList<GetMagazineSeiSample> getMagazineSeiNew(String magazineId, String editionId) {
        return list(GetMagazineSeiSample.class, "SELECT * FROM " + SEI_NEW + " WHERE " + GetMagazineSeiNew.MAGAZINE_ID + " = ? AND "
                + GetMagazineSeiNew.EDITION_ID + " = ?", magazineId, editionId);
    }

    // On my device

    public void insertOnMyDev(String magazineId, String editionId, String itemId, String lastRead, String editionName,
                              String magazineName, String formatType, String lastReadMilliSec, String bookAuthor, String downloadType) {
        // Replaces any earlier row for the edition.
        removeOnMyDevRow(editionId);
        ContentValues values = new ContentValues();
        values.put(OnMyDeviceTable.MAGAZINE_ID, magazineId);
        values.put(OnMyDeviceTable.EDITION_ID, editionId);
        values.put(OnMyDeviceTable.ITEM_ID, itemId);
        values.put(OnMyDeviceTable.LASTREAD, lastRead);
        values.put(OnMyDeviceTable.EDITION_NAME, editionName);
        values.put(OnMyDeviceTable.MAGAZINE_NAME, magazineName);
        values.put(OnMyDeviceTable.FORMAT_TYPE, formatType);
        values.put(OnMyDeviceTable.LASTREADMILLISEC, lastReadMilliSec);
        values.put(OnMyDeviceTable.BOOKAUTHOR, bookAuthor);
        values.put(OnMyDeviceTable.DOWNLOADTYPE, downloadType);
        getWritableDatabase().insert(ON_MY_DEVICE, null, values);
    }

    public ArrayList<OnMyDevice> getOnMyDev() {
        // The aliases rename columns to the keys the OnMyDevice model reads. Columns not selected
        // stay unset in the model, and a missing percentage reads as '0'.
        return list(OnMyDevice.class, "SELECT o." + OnMyDeviceTable.MAGAZINE_ID + " AS mid, o." + OnMyDeviceTable.EDITION_ID + " AS eid, o."
                + OnMyDeviceTable.MAGAZINE_NAME + " AS mn, o." + OnMyDeviceTable.EDITION_NAME + " AS en, o." + OnMyDeviceTable.LASTREAD
                + " AS lastreadissue, o." + OnMyDeviceTable.LASTREADMILLISEC + " AS lastReadMilliSec, IFNULL(p."
                + IssueDownloadPercentage.DOWNLOAD_PER + ", '0') AS downloadPercentage FROM " + ON_MY_DEVICE + " o LEFT JOIN "
                + PERCENTAGE + " p ON p." + IssueDownloadPercentage.EDITION_ID + " = o." + OnMyDeviceTable.EDITION_ID);
    }

    public void removeOnMyDevRow(String editionId) {
        delete(ON_MY_DEVICE, OnMyDeviceTable.EDITION_ID + " = ?", editionId);
    }

    // Purchases and subscriptions, as the server lists them for the user (uid is the uuid)

    public void insert_Purchase_Magazines(ArrayList<PurchasedMagazine> purchases) {
        // Replaces every stored purchase with the server's list.
        delete(PURCHASE, null);
        insertAll(PURCHASE, GetPurchase.class, purchases);
    }

    public ArrayList<String> getPurchasedIssue(String uuid, String magazineId) {
        // Returns issue ids for the user and magazine, possibly with repeats.
        Cursor c = getWritableDatabase().rawQuery("SELECT " + GetPurchase.ISS_ID + " FROM " + PURCHASE + " WHERE " + GetPurchase.UID
                + " = ? AND " + GetPurchase.MID + " = ?", new String[]{uuid, magazineId});
        ArrayList<String> issueIds = new ArrayList<String>();
        while (c.moveToNext()) {
            issueIds.add(c.getString(0));
        }
        c.close();
        return issueIds;
    }

    public void insert_Subscribed_Magazines(ArrayList<SubscribedMagazines> subscriptions) {
        delete(SUBSCRIPTION, null);
        insertAll(SUBSCRIPTION, GetSubscription.class, subscriptions);
    }

    public ArrayList<GetSubscriptionDates> getSubscriptionDates(String uuid, String magazineId) {
        // Only the start and end columns are selected.
        return list(GetSubscriptionDates.class, "SELECT " + GetSubscription.SD + ", " + GetSubscription.ED + " FROM " + SUBSCRIPTION
                + " WHERE " + GetSubscription.UID + " = ? AND " + GetSubscription.MID + " = ?", uuid, magazineId);
    }

    // Bookmarks, and the pending changes of GetBookmarksSub

    public void insert_Bookmarks(ArrayList<Bookmarks> bookmarks) {
        // Appends without removing duplicates.
        insertAll(BOOKMARKS, GetBookmarks.class, bookmarks);
    }

    /**
     * The user's bookmarks of a magazine, of one issue when issueId is not empty.
     */
    public ArrayList<Bookmarks> getBookmarks(String uuid, String magazineId, String issueId) {
        // An empty issueId returns all of the magazine's bookmarks.
        String sql = "SELECT * FROM " + BOOKMARKS + " WHERE " + GetBookmarks.UID + " = ? AND " + GetBookmarks.MID + " = ?";
        return issueId.isEmpty() ? list(Bookmarks.class, sql, uuid, magazineId)
                : list(Bookmarks.class, sql + " AND " + GetBookmarks.ISS_ID + " = ?", uuid, magazineId, issueId);
    }

    public void deleterow_BookmarkTable(String id) {
        delete(BOOKMARKS, GetBookmarks.ID + " = ?", id);
    }

    public void delete_BookmarkTable() {
        delete(BOOKMARKS, null);
    }

    /**
     * Each bookmark is stored with the given status, "1" for added or "2" for deleted.
     */
    public void insert_BookmarkSub(ArrayList<Bookmarks> bookmarks, String status) {
        for (Bookmarks bookmark : bookmarks) {
            ContentValues values = values(bookmark, GetBookmarks.class);
            values.put(STATUS, status);
            getWritableDatabase().insert(BOOKMARK_SUB, null, values);
        }
    }

    public ArrayList<Bookmarks> getBookmarkSub(String uuid, String status) {
        return list(Bookmarks.class, "SELECT * FROM " + BOOKMARK_SUB + " WHERE " + GetBookmarks.UID + " = ? AND " + STATUS + " = ?", uuid, status);
    }

    public void deleterow_BookmarkSubTable(String id) {
        // Removes the id under every status.
        delete(BOOKMARK_SUB, GetBookmarks.ID + " = ?", id);
    }

    public void delete_BookmarkSubTable() {
        delete(BOOKMARK_SUB, null);
    }

    // The publisher's other magazines

    public void insertPublisherMagazines(ArrayList<PublisherOtherMagazine> magazines) {
        delete(OTHER_MAGAZINES, null);
        insertAll(OTHER_MAGAZINES, GetPublisherOtherMagazines.class, magazines);
    }

    /**
     * The stored magazines of the publisher other than the given one.
     */
    public ArrayList<PublisherOtherMagazine> getPublisherOtherMagazines(String magazineId) {
        // Rows whose magazine id is NULL are excluded too, because NULL != ? is never true. Rowid
        // order keeps the server's order.
        return list(PublisherOtherMagazine.class, "SELECT * FROM " + OTHER_MAGAZINES + " WHERE " + GetPublisherOtherMagazines.MAGAZINE_ID
                + " != ? ORDER BY rowid", magazineId);
    }

    // News feed categories and articles

    public void insertCategory(GetCategoriesFeed category) {
        ContentValues values = values(category, Feed_Category_Table.class);
        // The subcategory array is stored as JSON text, because values skips non-primitive fields.
        values.put(Feed_Category_Table.SUBCATEGORY, gson.toJson(category.getSubCategoryArray()));
        getWritableDatabase().insert(CATEGORY, null, values);
    }

    public ArrayList<GetCategoriesFeed> getCategories() {
        ArrayList<GetCategoriesFeed> categories = new ArrayList<GetCategoriesFeed>();
        for (JsonElement row : rows("SELECT * FROM " + CATEGORY + " ORDER BY rowid")) {
            JsonObject category = row.getAsJsonObject();
            // The stored text is parsed back into a JSON array so Gson can fill the model's list.
            category.add(Feed_Category_Table.SUBCATEGORY, JsonParser.parseString(category.get(Feed_Category_Table.SUBCATEGORY).getAsString()));
            categories.add(gson.fromJson(category, GetCategoriesFeed.class));
        }
        return categories;
    }

    public void deleteCategory() {
        delete(CATEGORY, null);
    }

    public void insertArticles(String categoryId, GetArticles article) {
        ContentValues values = values(article, Article_Table.class);
        // Rows are tagged with the category, which both getArticles and deleteArticles select by.
        values.put(Article_Table.CATEGORYID, categoryId);
        getWritableDatabase().insert(ARTICLES, null, values);
    }

    public ArrayList<GetArticles> getArticles(String categoryId) {
        return list(GetArticles.class, "SELECT * FROM " + ARTICLES + " WHERE " + Article_Table.CATEGORYID + " = ? ORDER BY rowid", categoryId);
    }

    public void deleteArticles(String categoryId) {
        delete(ARTICLES, Article_Table.CATEGORYID + " = ?", categoryId);
    }
}
