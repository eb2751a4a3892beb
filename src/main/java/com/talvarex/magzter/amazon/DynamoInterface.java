/*
 * Declares the storage operations the app relies on without implementing any of them: writing a
 * device token record, writing and reading the last-read issue, storing, listing and deleting
 * bookmark records and a bookmark version per uuid, deleting favorites, and listing magazines,
 * subscribed, favorite and purchased magazines.
 */
package com.talvarex.magzter.amazon;

import com.garvalix.model.Bookmarks;
import com.garvalix.model.Magazines;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;

import java.util.ArrayList;

public interface DynamoInterface {

	public void insertToken(String tokenKey, String deviceToken, String randomKey, String countryCode, String deviceType,
                            String magcentId, String uniqueId);

	 public  void insertItems();

	 public  void loadItemsByScan();

	public void insertLastReadMag(String magId, String magcentId, String issueId);

	/**
	 * Mirrors insertLastReadMag: it takes the same magId and magcentId pair and returns a String
	 * where that method takes an issueId.
	 */
	public String getLastReadMag(String magId, String magcentId);

	public void insertBookmarks(String uuid, Bookmarks bookmarks);

	public ArrayList<Bookmarks> getBookmarks(String key);

	public void insertBookmarkVersion(String uuid, String version);

	public String getBookmarkVersion(String uuid);

	public void deleteBookmarks(String uuid, String id);

	public void deleteFavorites(String uid, String mid, String issueId);

	public String getRandamKey();

	public ArrayList<Magazines> getMagazines(String mid);

	public ArrayList<SubscribedMagazines> getSubscribedMagazines(
			String magcentId, String mid);

	public ArrayList<PurchasedMagazine> getFavoriteMagazines(String magcentId,
															 long subScribdeId);

	public ArrayList<PurchasedMagazine> getPurchasedMagazines(String magcentId,
															  String mid);

}
