/*
 * Wraps one DynamoDB client over a fixed set of tables, and builds the public methods from five
 * helpers. item assembles a map of string attributes; put, delete and get run single-item calls;
 * query fetches items by hash key; and models turns the fetched items into model objects, with an
 * optional attribute filter. When a service call fails, writes simply return, and reads return ""
 * or an empty list, so a caller cannot tell a failure from missing data.
 */
package com.talvarex.magzter.amazon;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.garvalix.db.DbStructure.GetBookmarks;
import com.garvalix.db.DbStructure.GetMagazines;
import com.garvalix.db.DbStructure.GetPurchase;
import com.garvalix.db.DbStructure.GetSubscription;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.Magazines;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;
import com.garvalix.utils.MLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The user's magazines, purchases, subscriptions and bookmarks in DynamoDB. Items are string
 * attributes named as DbStructure's keys, which are also the models' field names, so gson turns an
 * item into its model. A failed call is logged and answers empty.
 */
public class DynamoDB implements DynamoInterface {

	private static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_AWS_SECRET_KEY";
	private static final String ENDPOINT = "https://dynamodb.us-east-1.amazonaws.com";
	private static final String MAGAZINES = "Magazines", PURCHASE = "Purchase", SUBSCRIPTION = "Subscription",
			BOOKMARKS = "Bookmarks", BOOKMARK_VERSION = "BookmarkVersion", LAST_READ = "LastRead",
			FAVORITES = "Favorites", TOKENS = "Tokens";
	private static final String TAG = "DynamoDB";

	/**
	 * One client serves every call. The constructor points it at the fixed endpoint before any
	 * request is sent.
	 */
	private final AmazonDynamoDBClient ddb;
	private final Gson gson = new Gson();

	public DynamoDB(Context context) {
		ddb = new AmazonDynamoDBClient(new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY));
		ddb.setEndpoint(ENDPOINT);
	}

	@Override
	public void insertToken(String tokenKey, String deviceToken, String randomKey, String countryCode, String deviceType,
							String magcentId, String uniqueId) {
		// item drops null and empty values, so a Tokens row carries only the attributes actually
		// supplied.
		put(TOKENS, item("token_key", tokenKey, "device_token", deviceToken, "random_key", randomKey, "cc", countryCode,
				"dev", deviceType, "uid", magcentId, "udid", uniqueId));
	}

	@Override
	public void insertItems() {
	}

	@Override
	public void loadItemsByScan() {
		try {
			// Scans the whole Magazines table and only logs each item's mid; nothing is returned.
			// Every item is expected to have a mid attribute, since getS is called on it directly.
			for (Map<String, AttributeValue> item : ddb.scan(new ScanRequest(MAGAZINES)).getItems()) {
				MLog.v(TAG, "magazine " + item.get(GetMagazines.MAG_MID).getS());
			}
		} catch (AmazonClientException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertLastReadMag(String magId, String magcentId, String issueId) {
		put(LAST_READ, item("uid", magcentId, "mid", magId, "iss_id", issueId));
	}

	@Override
	public String getLastReadMag(String magId, String magcentId) {
		// get returns "" when the row or its iss_id is absent, or when the call fails.
		return get(LAST_READ, item("uid", magcentId, "mid", magId), "iss_id");
	}

	/** Stores the bookmark under the user's uuid, the first argument as SyncUserData passes it. */
	@Override
	public void insertBookmarks(String uuid, Bookmarks bookmarks) {
		Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
		// gson leaves null fields out of the tree by default, and empty strings are skipped here,
		// so only filled fields become attributes.
		for (Map.Entry<String, JsonElement> field : gson.toJsonTree(bookmarks).getAsJsonObject().entrySet()) {
			if (!field.getValue().getAsString().equals("")) {
				item.put(field.getKey(), new AttributeValue().withS(field.getValue().getAsString()));
			}
		}
		// Written after the fields, so the uuid argument overwrites any UID the model itself
		// carried.
		item.put(GetBookmarks.UID, new AttributeValue().withS(uuid));
		put(BOOKMARKS, item);
	}

	@Override
	public ArrayList<Bookmarks> getBookmarks(String key) {
		return models(query(BOOKMARKS, GetBookmarks.UID, key), Bookmarks.class, null, null);
	}

	@Override
	public void insertBookmarkVersion(String uuid, String version) {
		put(BOOKMARK_VERSION, item("uid", uuid, "version", version));
	}

	@Override
	public String getBookmarkVersion(String uuid) {
		return get(BOOKMARK_VERSION, item("uid", uuid), "version");
	}

	@Override
	public void deleteBookmarks(String uuid, String id) {
		// The key is uid plus id. As with any item, a null or empty value is dropped from it.
		delete(BOOKMARKS, item(GetBookmarks.UID, uuid, GetBookmarks.ID, id));
	}

	@Override
	public void deleteFavorites(String uid, String mid, String issueId) {
		delete(FAVORITES, item("uid", uid, "iss_id", issueId));
	}

	@Override
	public String getRandamKey() {
		// A random UUID without its four hyphens, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public ArrayList<Magazines> getMagazines(String mid) {
		return models(query(MAGAZINES, GetMagazines.MAG_MID, mid), Magazines.class, null, null);
	}

	/** mid "0" means every magazine. */
	@Override
	public ArrayList<SubscribedMagazines> getSubscribedMagazines(String magcentId, String mid) {
		// Example: with mid "12" only the user's subscriptions whose mid is "12" come back, and
		// with "0" all of them do.
		return models(query(SUBSCRIPTION, GetSubscription.UID, magcentId), SubscribedMagazines.class, GetSubscription.MID, mid);
	}

	@Override
	public ArrayList<PurchasedMagazine> getFavoriteMagazines(String magcentId, long subScribdeId) {
		return models(query(FAVORITES, "uid", magcentId), PurchasedMagazine.class, null, null);
	}

	/** mid "0" means every magazine. */
	@Override
	public ArrayList<PurchasedMagazine> getPurchasedMagazines(String magcentId, String mid) {
		return models(query(PURCHASE, GetPurchase.UID, magcentId), PurchasedMagazine.class, GetPurchase.MID, mid);
	}

	/** An item of the given name, value pairs; empty values are left out, as DynamoDB refuses them. */
	private Map<String, AttributeValue> item(String... pairs) {
		Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null && !pairs[i + 1].equals("")) {
				item.put(pairs[i], new AttributeValue().withS(pairs[i + 1]));
			}
		}
		return item;
	}

	private void put(String table, Map<String, AttributeValue> item) {
		try {
			// Exceptions are printed and swallowed, so a failed write just returns.
			ddb.putItem(new PutItemRequest(table, item));
		} catch (AmazonClientException e) {
			e.printStackTrace();
		}
	}

	private void delete(String table, Map<String, AttributeValue> key) {
		try {
			ddb.deleteItem(new DeleteItemRequest(table, key));
		} catch (AmazonClientException e) {
			e.printStackTrace();
		}
	}

	private String get(String table, Map<String, AttributeValue> key, String attribute) {
		try {
			// getItem gives a null map when no row has the key, which is checked before the
			// attribute is read.
			Map<String, AttributeValue> item = ddb.getItem(new GetItemRequest(table, key)).getItem();
			if (item != null && item.get(attribute) != null) {
				return item.get(attribute).getS();
			}
		} catch (AmazonClientException e) {
			e.printStackTrace();
		}
		return "";
	}

	private List<Map<String, AttributeValue>> query(String table, String hashKey, String value) {
		Map<String, Condition> conditions = new HashMap<String, Condition>();
		// A single equality condition on the hash key with a string value is sent, with no
		// range-key condition and no filter.
		conditions.put(hashKey, new Condition().withComparisonOperator(ComparisonOperator.EQ)
				.withAttributeValueList(new AttributeValue().withS(value)));
		try {
			return ddb.query(new QueryRequest(table).withKeyConditions(conditions)).getItems();
		} catch (AmazonClientException e) {
			e.printStackTrace();
			// A failed query gives an empty list, which models turns into an empty result.
			return new ArrayList<Map<String, AttributeValue>>();
		}
	}

	/** The items as models, keeping only those whose filter attribute equals the value unless it is "0". */
	private <T> ArrayList<T> models(List<Map<String, AttributeValue>> items, Class<T> type, String filter, String value) {
		ArrayList<T> list = new ArrayList<T>();
		for (Map<String, AttributeValue> item : items) {
			// The filter is skipped when none is given or when value is "0". Otherwise, items that
			// lack the attribute or hold another value are dropped.
			if (filter != null && !value.equals("0") && (item.get(filter) == null || !value.equals(item.get(filter).getS()))) {
				continue;
			}
			JsonObject json = new JsonObject();
			for (Map.Entry<String, AttributeValue> attribute : item.entrySet()) {
				// Every attribute is read with getS, so each becomes a string property of the JSON
				// handed to gson.
				json.addProperty(attribute.getKey(), attribute.getValue().getS());
			}
			list.add(gson.fromJson(json, type));
		}
		return list;
	}
}
