/*
 * Holds no logic: it groups fixed string keys into nested interfaces, one per table or record kind
 * as their comments label them, so callers write a constant such as IssuesTable.EDITION_ID instead
 * of the literal. Interface fields are implicitly public static final, so each value is a
 * compile-time constant copied into the callers that use it, and a changed value only reaches them
 * when they are recompiled. The same idea is often spelt differently from one interface to another
 * ("magazineId", "magazineid", "mag_id", "magazine_id", "mid"), so the interface a constant is
 * taken from decides which exact key is used.
 */
package com.garvalix.db;

public class DbStructure {

	/**
	 * IssuesTable Table
	 */
	public interface IssuesTable {
		/**
		 * EDITION_ID is "editionId" here and in PublisherMagIssues, DownloadProgressTable and
		 * OnMyDeviceTable, but "edition_id" in FormatsTable, GetMagazineSei, GetMagazineSeiNew and
		 * IssueDownloadPercentage.
		 */
		public static final String EDITION_ID = "editionId";
		public static final String EDITION_NAME = "editionName";
		public static final String EDITION_DESCRIPTION = "editionDescription";
		/**
		 * Several constant names here do not spell their values (PRICE_IDENTIFIER is
		 * "editionPriceIdentifier", DIFFER_PRICE "diffPrice", EDITION_HIGH_RES "highRes"), so code
		 * that matches keys by literal must use the value, not the name.
		 */
		public static final String PRICE_IDENTIFIER = "editionPriceIdentifier";
		public static final String EDITION_PRICE = "editionPrice";
		public static final String DIFFER_PRICE = "diffPrice";
		public static final String IS_PREVIEW = "isPreviewAvailable";
		public static final String IS_SPECIAL_ISSUE = "isSpecialIssue";
		public static final String EDITION_IMAGE = "editionImage";
		public static final String EDITION_HIGH_RES = "highRes";
		public static final String EDITION_PUBLISHED = "editionPublished";
		public static final String ADV_PAGES = "advPages";
		public static final String MAGAZINE_ID = "magazineId";
		public static final String NO_OF_SUPPLEMENTS = "numberofSupplements";
		public static final String ITEM_ID = "itemId";
		public static final String IS_PORTRAIT = "is_portrait";
		/**
		 * The key is the literal "is_lndscape", not a lowercased form of the constant name; any
		 * key written by hand must use this exact spelling to match.
		 */
		public static final String IS_LANDSCAPE = "is_lndscape";
		public static final String IS_MAGFLY = "ismagfly";
		public static final String IS_SHARING = "is_sharing";
	}

	/**
	 * MetaData Table
	 */
	public interface MetaData {
		/**
		 * Mostly camelCase keys, with some exceptions: MAGAZINE_ID is all lower case, while
		 * FREE_IDENTIFIERS ("free_identifier", singular) and MAG_LANGUAGE ("magazine_language")
		 * use underscores.
		 */
		public static final String MAGAZINE_NAME = "magazineName";
		public static final String IS_FREE_TRIAL_AVAILABLE = "isFreetrialAvailable";
		public static final String PUBLISHER_NAME = "publisherName";
		public static final String PAGE_FREQUENCY = "pageFrequency";
		public static final String IS_AD_SUPPORTED = "isAdsupported";
		public static final String IS_SUBSCRIPTION_AVAILABLE = "isSubscriptionAvailable";
		public static final String META_VERSION_NUMBER = "versionNumber";
		public static final String IS_ARTICLE_AVAILABLE = "isArticleAvailable";
		public static final String IS_SPECIAL_ISSUE_AVAILABLE = "isSpecialEditionAvailable";
		public static final String COUNTRY = "country";
		public static final String RELATED_MAGAZINES = "relatedMagazines";
		public static final String BLOCKED_PAGES = "blockedPages";
		/**
		 * Differs from IssuesTable.MAGAZINE_ID ("magazineId") only by case; String.equals is
		 * case-sensitive, so Java treats the two as distinct keys.
		 */
		public static final String MAGAZINE_ID = "magazineid";
		public static final String MAG_NOTES = "notes";
		public static final String IS_OTHER_MAGAZINE = "isOtherMagazine";
		public static final String GEO_BLOCK = "geoblock";
		public static final String KEYWORDS = "keywords";
		public static final String IS_COUPON_AVAILABLE = "isCouponAvailable";
		public static final String FREE_IDENTIFIERS = "free_identifier";
		public static final String ORIGIN_CODE = "originCode";
		public static final String LANG_CODE = "langCode";
		/**
		 * Same constant name as GetUserDetails.IS_PUBLISHER but a different value ("isPublisher"
		 * against "is_publisher"), so the interface imported decides the key.
		 */
		public static final String IS_PUBLISHER = "isPublisher";
		public static final String MAG_LANGUAGE = "magazine_language";
		public static final String NEWS_FEEDID = "newsFeedId";
		public static final String MAG_DESCRIPTION = "magazineDescription";
		public static final String SCAT = "scat";
		public static final String PCAT = "pcat";
		public static final String PUB_ID = "pubId";
	}

	/**
	 * FormatsTable Table
	 */
	public interface FormatsTable {
		/**
		 * Keys mix styles within this interface: MAGAZINE_ID is "magazineId", but EDITION_ID is
		 * "edition_id" and ITEM_ID "itemid", unlike IssuesTable's "editionId" and "itemId". A
		 * value stored under one interface's key cannot be found with the other's.
		 */
		public static final String FORMAT_TYPE = "format_type";
		public static final String VERSION = "version";
		public static final String PATH = "path";
		public static final String BUCKET_NAME = "bucketname";
		public static final String IS_S3 = "issthree";
		public static final String NO_OF_PAGES = "number_pages";
		public static final String IS_RHT_LFT = "is_rht_lft";
		public static final String MAGAZINE_ID = "magazineId";
		public static final String EDITION_ID = "edition_id";
		public static final String IS_SEI = "is_sei";
		public static final String ENC_PWD = "enc_pwd";
		/**
		 * PREVIEW_PATH ("strPreviewPath") and PREVIEW ("preview") are two separate keys in the
		 * same interface.
		 */
		public static final String PREVIEW_PATH = "strPreviewPath";
		public static final String MIN_VERSION = "minversion";
		public static final String ITEM_ID = "itemid";
		public static final String PREVIEW = "preview";
	}

	// Bookmarks
	public interface GetBookmarks {
		/**
		 * Short lowercase keys; PR is the only one whose value ("process") is not its own name in
		 * lower case.
		 */
		public static final String UID = "uid";
		public static final String ID = "id";
		public static final String MID = "mid";
		public static final String TIT = "tit";
		public static final String PR = "process";
		public static final String FT = "ft";
		public static final String IT = "it";
		public static final String BP = "bp";
		public static final String BD = "bd";
		public static final String PI = "pi";
		public static final String BT = "bt";
		public static final String ISS_ID = "iss_id";
	}

	// Magazines
	public interface GetMagazines {
		/**
		 * The MAG_ prefix belongs to the constant names only: MAG_MID is "mid", MAG_STATUS
		 * "status" and MAG_LASTUPDDATE "lastupddate". MAG_MAG_NAME keeps a single "mag_" in its
		 * value ("mag_name").
		 */
		public static final String MAG_MID = "mid";
		public static final String MAG_MAG_NAME = "mag_name";
		public static final String MAG_AGE_RATE = "age_rate";
		public static final String MAG_MAG_VER = "mag_ver";
		public static final String MAG_MAG_CDN_VER = "mag_cdn_ver";
		public static final String MAG_MAG_ISS_VER = "mag_iss_ver";
		public static final String MAG_META_VER = "mag_meta_ver";
		public static final String MAG_LASTUPDDATE = "lastupddate";
		public static final String MAG_AND_LST_ISS_ID = "and_lst_iss_id";
		public static final String MAG_AND_LST_ISS_DATE = "and_lst_iss_date";
		public static final String MAG_AND_LST_MAG_IMG = "and_lst_mag_img";
		public static final String MAG_AND_FRST_ISS_DATE = "and_frst_iss_date";
		public static final String MAG_TPC = "mag_tpc";
		public static final String MAG_LANG = "mag_lang";
		public static final String MAG_STATUS = "status";
		public static final String MAGZTER_GOLD = "magzter_gold";
	}

	// Get PurchaseDetail
	public interface GetPurchase {
		/**
		 * MID, UID and ISS_ID have the same values as in GetBookmarks ("mid", "uid", "iss_id").
		 */
		public static final String AD = "ad";
		public static final String MID = "mid";
		public static final String UID = "uid";
		public static final String ISS_ID = "iss_id";
	}

	// Get User
	public interface GetUserDetails {
		/**
		 * KEY_ID, USER_ID, LIB_USR_ID and UUID are four distinct keys. AGE_RATING has the same
		 * value ("age_rating") as GetBanners.AGE_RATING.
		 */
		public static final String KEY_ID = "key_id";
		public static final String IS_PUBLISHER = "is_publisher";
		public static final String USER_ID = "user_id";
		public static final String LIB_USR_ID = "lib_usr_id";
		public static final String UUID = "uuid";
		public static final String AGE_RATING = "age_rating";
		public static final String COUNTRY_CODE = "country_code";
		public static final String STORE_ID = "store_id";
		public static final String LAST_SYNC_TIME = "last_sync_time";
		/**
		 * Six keys in this interface end in "_lst_ad_dt", each with its own prefix; they are
		 * separate entries, not one shared key.
		 */
		public static final String MAG_LST_AD_DT = "mag_lst_ad_dt";
		public static final String MAG_GOLD_LST_AD_DT = "mag_gold_lst_ad_dt";
		public static final String IS_FB_USR = "is_fb_usr";
		public static final String FB_GRAPH_ID = "fb_graph_id";
		public static final String BOOKMARK_LST_AD_DT = "bookmark_lst_ad_dt";
		public static final String FAV_LST_AD_DT = "fav_lst_ad_dt";
		public static final String SUB_LST_AD_DT = "sub_lst_ad_dt";
		public static final String PUR_LST_AD_DT = "pur_lst_ad_dt";
		public static final String UPDATE_MAG_BANNER_CAT = "update_mag_banner_cat";
		public static final String UPDATE_MAGAZINES_FOR_CATEGORY = "update_magazines_for_category";
		public static final String USR_F_NAME = "usr_f_name";
		public static final String USR_EMAIL = "usr_email";
		public static final String USR_IMG = "usr_img";

	}

	// Get Subscription
	public interface GetSubscription {
		/**
		 * AD has the same value ("ad") as GetPurchase.AD, and UID and MID match GetPurchase and
		 * GetBookmarks.
		 */
		public static final String ID = "id";
		public static final String UID = "uid";
		public static final String MID = "mid";
		public static final String AD = "ad";
		public static final String SD = "sd";
		public static final String ED = "ed";
	}

	// Get GetBanners
	public interface GetBanners {
		/**
		 * BANNER_ID is stored as "ban_id"; every other constant here is its value in upper case.
		 */
		public static final String BANNER_ID = "ban_id";
		public static final String TYPE = "type";
		public static final String DEVICE = "device";
		public static final String UNIT_ID = "unit_id";
		public static final String START_DATE = "start_date";
		public static final String END_DATE = "end_date";
		public static final String ORD = "ord";
		public static final String IMAGE = "image";
		public static final String AGE_RATING = "age_rating";
	}

	/**
	 * Feed_Category_Table
	 */
	public interface Feed_Category_Table {
		/**
		 * These keys keep a capital after the underscore ("category_Id", "category_Name"), while
		 * Article_Table.CATEGORYID is "categoryid", so the two interfaces use different keys under
		 * the same constant name.
		 */
		public static final String CATEGORYID = "category_Id";
		public static final String CATEGORYNAME = "category_Name";
		public static final String SUBCATEGORY = "subcategory";
	}

	/**
	 * Article_Table
	 */
	public interface Article_Table {
		public static final String CATEGORYID = "categoryid";
		public static final String DATE = "date";
		public static final String TITLE = "title";
		public static final String URL = "url";
		public static final String DESC = "desc";
		public static final String FORMAT = "format";
		public static final String AUTHOR = "author";
		public static final String THUMB = "thumb";
	}

	// Get GetMagazineSei
	public interface GetMagazineSeiNew {
		/**
		 * Differs from GetMagazineSei below only in its first key: "magazine_id" here against "id"
		 * there. EDITION_ID, SEI_FP and SEI_PW have the same values in both.
		 */
		public static final String MAGAZINE_ID = "magazine_id";
		public static final String EDITION_ID = "edition_id";
		public static final String SEI_FP = "sei_fp";
		public static final String SEI_PW = "sei_pw";

	}

	// Get GetMagazineSei
	public interface GetMagazineSei {
		public static final String ID = "id";
		public static final String EDITION_ID = "edition_id";
		public static final String SEI_FP = "sei_fp";
		public static final String SEI_PW = "sei_pw";

	}

	/**
	 * IssueVersionTable
	 */
	public interface IssueVersionTable {

		public static final String ISSUE_VERSION = "issueVersion";
		public static final String MAGAZINE_ID = "magazineId";
	}

	/**
	 * IssueDownloadPercentage Table
	 */
	public interface IssueDownloadPercentage {

		/**
		 * Snake-case keys ("item_id", "mag_id", "edition_id"); DownloadProgressTable below gives
		 * the same constants camelCase values ("itemId", "magazineId", "editionId").
		 */
		public static final String ITEM_ID = "item_id";
		public static final String MAGAZINE_ID = "mag_id";
		public static final String DOWNLOAD_PER = "download_per";
		public static final String EDITION_ID = "edition_id";
	}

	/**
	 * Every value here is its constant name in lower case.
	 */
	public interface ForexRate {

		public static final String TIME = "time";
		public static final String CUR_CODE = "cur_code";
		public static final String CC = "cc";
		public static final String CDR = "cdr";
		public static final String DCR = "dcr";

	}

	// Download Progress Table
	public interface DownloadProgressTable {

		/**
		 * FORMATTYPE ("formatType") is spelt like OnMyDeviceTable.FORMAT_TYPE, not like
		 * FormatsTable.FORMAT_TYPE ("format_type").
		 */
		public static final String URL = "url";
		public static final String ITEMID = "itemId";
		public static final String MAGAZINE_ID = "magazineId";
		public static final String FORMATTYPE = "formatType";
		public static final String EDITION_ID = "editionId";

	}

	// Get PublisherOtherMagazines
	public interface GetPublisherOtherMagazines {
		/**
		 * MAGAZINE_ID is "mid" here against "magazineId" elsewhere, MAGAZINE_URL is stored as
		 * "news_url" and MAGAZINE_IMAGE as "img".
		 */
		public static final String MAGAZINE_ID = "mid";
		public static final String MAGAZINE_NAME = "magname";
		public static final String MAGAZINE_DESC = "magdesc";
		public static final String MAGAZINE_IMAGE = "img";
		public static final String MAGAZINE_URL = "news_url";

	}

	/**
	 * OnMyDeviceTable Table
	 */
	public interface OnMyDeviceTable {

		/**
		 * LASTREAD ("lastread") and LASTREADMILLISEC ("lastReadMilliSec") are separate keys.
		 * MAGAZINE_NAME is "magName", not MetaData's "magazineName".
		 */
		public static final String MAGAZINE_ID = "magazineId";
		public static final String MAGAZINE_NAME = "magName";
		public static final String ITEM_ID = "itemId";
		public static final String LASTREAD = "lastread";
		public static final String LASTREADMILLISEC = "lastReadMilliSec";
		public static final String BOOKAUTHOR = "bookAuthor";
		public static final String EDITION_NAME = "editionName";
		public static final String FORMAT_TYPE = "formatType";
		public static final String EDITION_ID = "editionId";
		public static final String DOWNLOADTYPE = "downloadtype";

	}

	/**
	 * PublisherMagIssues Table
	 */
	public interface PublisherMagIssues {

		/**
		 * Matches IssuesTable in all nineteen names and values, but as separate constants:
		 * changing a value in one leaves the other on the old string.
		 */
		public static final String EDITION_ID = "editionId";
		public static final String EDITION_NAME = "editionName";
		public static final String EDITION_DESCRIPTION = "editionDescription";
		public static final String PRICE_IDENTIFIER = "editionPriceIdentifier";
		public static final String EDITION_PRICE = "editionPrice";
		public static final String DIFFER_PRICE = "diffPrice";
		public static final String IS_PREVIEW = "isPreviewAvailable";
		public static final String IS_SPECIAL_ISSUE = "isSpecialIssue";
		public static final String EDITION_IMAGE = "editionImage";
		public static final String EDITION_HIGH_RES = "highRes";
		public static final String EDITION_PUBLISHED = "editionPublished";
		public static final String ADV_PAGES = "advPages";
		public static final String MAGAZINE_ID = "magazineId";
		public static final String NO_OF_SUPPLEMENTS = "numberofSupplements";
		public static final String ITEM_ID = "itemId";
		public static final String IS_PORTRAIT = "is_portrait";
		public static final String IS_LANDSCAPE = "is_lndscape";
		public static final String IS_MAGFLY = "ismagfly";
		public static final String IS_SHARING = "is_sharing";
	}
}
