/*
 * Syncs a user's magazines and bookmarks between the local database and DynamoDB. startTask marks
 * "sync" as "true" and runs an empty task; when that task finishes, three chains start, each on
 * its own executor. Purchased magazines are fetched and stored, subscribed magazines are fetched
 * and stored, and bookmarks go through add, then delete, then fetch. Purchases, subscriptions and
 * the bookmark fetch each call stopTask and notify the listener, and the third such call sets
 * "sync" back to "false".
 */
package com.gardevo.atlasandroid;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.talvarex.magzter.amazon.DynamoDB;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;
import com.garvalix.utils.MLog;
import com.garvalix.utils.ThreadPerTaskExecutor;
import com.garvalix.utils.Utility;

import java.util.ArrayList;

public class SyncUserData {

	private Context mContext;
	private DbHelper db;
	private DynamoDB ddb;
	private Utility.SharedPreferenceUtility sharePref;

	/**
	 * Cancelled only if non-null.
	 */
	private NotificationManager mNM;
	private int NOTIFICATION = R.string.service_running;
	/**
	 * count is never reset in this class, so the "false" reset happens only in the first round on
	 * a given instance.
	 */
	private int count = 0, maxCount = 3;

	private onCompleteListener completeListener;
	private String uuid = "";
	private String uid = "";

	public interface onCompleteListener {
		/**
		 * count is passed after stopTask has incremented it, so it runs from 1 to 3.
		 */
		void onMagPurchaseCompleted (int count);
		void onMagBookmarkCompleted (int count);
	}

	/**
	 * Opens the database before reading the user, and turns null ids into "".
	 */
	public SyncUserData (Context c) {
		mContext = c;
		db = new DbHelper(mContext);
		ddb = new DynamoDB(c);
		db.open();
		uuid = db.getUserDetails().getUuID();
		uid = db.getUserDetails().getUserID();
		if (uuid == null)
			uuid = "";
		if (uid == null)
			uid = "";

		sharePref = Utility.SharedPreferenceUtility.getInstance(mContext);
	}

	/**
	 * "sync" is set before any work is started, so other readers of the preference see the sync as
	 * running at once.
	 */
	public void startTask(){
		sharePref.putString("sync", "true");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				new GetPurchasedMagazines().executeOnExecutor(new ThreadPerTaskExecutor());
				new GetSubscribedMagazines().executeOnExecutor(new ThreadPerTaskExecutor());
				new AddBookmarks().executeOnExecutor(new ThreadPerTaskExecutor());
			}
		}.executeOnExecutor(new ThreadPerTaskExecutor());
	}

	/**
	 * Runs an empty task, then starts the sync from its onPostExecute on the UI thread.
	 */
	public void getDDB () {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				startTask();
			}

		}.execute();
	}
	
	/**
	 * Called on the UI thread by each finishing task, so count needs no locking. "sync" goes back
	 * to "false" when count reaches exactly 3.
	 */
	public void stopTask(){
		count++;
		if (count == maxCount) {
			if (mNM != null) {
				mNM.cancelAll();
			}
			sharePref.putString("sync", "false");
		}
	}

	private class GetPurchasedMagazines extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Failures are caught, so onPostExecute still runs and count still advances.
			try {
				/*Magazine purchased data*/
				ArrayList<PurchasedMagazine>  purchasedMagazinesList = ddb.getPurchasedMagazines((uuid+""),"0");
				MLog.v("purchasedMagazinesList","%%%%%"+purchasedMagazinesList.size());

				db.insert_Purchase_Magazines(purchasedMagazinesList);


				ContentValues initialValues = new ContentValues();
				initialValues.put("pur_lst_ad_dt", System.currentTimeMillis() / 1000  + "");
				db.insert_UserDetails(initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
	    protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			stopTask ();
			if (completeListener != null)
				completeListener.onMagPurchaseCompleted(count);
	    }
	}

	private class GetSubscribedMagazines extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				/*Magazine subscribed data*/
				ArrayList<SubscribedMagazines>  subscribedMagazinesList = ddb.getSubscribedMagazines((uuid+""),"0");
				MLog.v("subscribedMagazinesList","%%%%%"+subscribedMagazinesList.size());

				db.insert_Subscribed_Magazines(subscribedMagazinesList);

				ContentValues initialValues = new ContentValues();
				initialValues.put("sub_lst_ad_dt", System.currentTimeMillis() / 1000  + "");
				db.insert_UserDetails(initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			stopTask ();
			if (completeListener != null)
				completeListener.onMagPurchaseCompleted(count);
	    }
	}


	/**
	 * Clears both local bookmark tables and fills them with the remote list, then stores the
	 * remote bookmark version as the local one.
	 */
	private class GetBookmarks extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<Bookmarks> bookmarksList = ddb.getBookmarks((uuid+""));
				MLog.v("bookmarksList", "%%%%%"+bookmarksList.size());
				db.delete_BookmarkSubTable();
				db.delete_BookmarkTable();

				db.insert_Bookmarks(bookmarksList);

				ContentValues initialValues = new ContentValues();
				initialValues.put("bookmark_lst_ad_dt", ddb.getBookmarkVersion((uuid+"")));
				db.insert_UserDetails(initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			stopTask ();
			if (completeListener != null)
				completeListener.onMagBookmarkCompleted(count);
		}
	}

	/**
	 * Pushes local bookmarks marked "1" to DynamoDB and bumps the remote version once after the
	 * loop, in whole seconds. The delete and fetch steps run only after this, so the fetched list
	 * already holds the local changes.
	 */
	private class AddBookmarks extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<Bookmarks> addbookmark = db.getBookmarkSub(uuid, "1");
			if (addbookmark.size() > 0) {
				for (int i = 0; i < addbookmark.size(); i++) {
					ddb.insertBookmarks(uuid, addbookmark.get(i));
				}
				String currentUpdateTime = System.currentTimeMillis() / 1000 + "";
				ddb.insertBookmarkVersion(uuid, currentUpdateTime);

			}
			return null;
		}

		@Override
	    protected void onPostExecute(Void result) {
			new DeleteBookmarks().executeOnExecutor(new ThreadPerTaskExecutor());
	    }
	}
	/**
	 * Removes remotely, by id, the bookmarks marked "2", then bumps the version in the same way.
	 * It does not call stopTask, since GetBookmarks does that.
	 */
	private class DeleteBookmarks extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<Bookmarks> deleteBookmark = db.getBookmarkSub(uuid, "2");
			if (deleteBookmark.size() > 0) {
				for (int i = 0; i < deleteBookmark.size(); i++) {
					ddb.deleteBookmarks(uuid, deleteBookmark.get(i).getId());
				}
				String currentUpdateTime = System.currentTimeMillis() / 1000 + "";
				ddb.insertBookmarkVersion(uuid, currentUpdateTime);
			}
			return null;
		}

		@Override
	    protected void onPostExecute(Void result) {
			new GetBookmarks().executeOnExecutor(new ThreadPerTaskExecutor());
	    }
	}



	/**
	 * Only one listener is held; a later call replaces it.
	 */
	public void onCompleteListener (onCompleteListener listener) {
		completeListener = listener;
	}
}
