/*
 * Applies download status broadcasts to the local database. The "zero_pdf_position" extra carries
 * edition id, magazine id, item id and format type separated by commas. Type 1 sets progress to
 * 100 and removes the download record, type 4 stores the given progress and removes the record,
 * and type 6 adds a record with the url. Any other type is ignored, and each case opens and closes
 * its own DbHelper.
 */
package com.gardevo.atlasandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvalix.db.DbHelper;

public class DownloadReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(intent,context);
	}
	
	private void handleIntent(Intent intent, Context context){
		if(intent != null){
			
			int type = intent.getIntExtra("type",-1) ; 
			String editionId = "" ;
			String magid = "" ;
			String itemId = "" ;
			String formatType = "" ;
			String url = "" ;
			// A missing extra or fewer than four fields is caught here. Fields not yet assigned
			// stay empty strings, and url is read only if all four parse.
			try{
				String tempStr = intent.getStringExtra("zero_pdf_position") ;
				editionId = tempStr.split(",")[0];
				magid = tempStr.split(",")[1];
				itemId = tempStr.split(",")[2];
				formatType = tempStr.split(",")[3];
				url = intent.getStringExtra("url");
			}catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DbHelper db ;

			switch(type){
			case 1 :
				db = new DbHelper(context);
				db.open();
				db.updateIsuuePercentage(magid, editionId, itemId, "100", "0");
				db.deleteDownloadDb(magid, editionId, itemId);
				db.close();
				break ;
			case 4 :
				// Defaults to true, so progress is written unless the sender passes false. It is
				// skipped for a null, empty or "0" value.
				boolean hasToUpdate = intent.getBooleanExtra("has_to_update",true) ;
				db = new DbHelper(context);
				db.open();
				if(intent.getStringExtra("process_progress") != null && !intent.getStringExtra("process_progress").equals("") &&hasToUpdate && !intent.getStringExtra("process_progress").equals("0"))
					db.updateIsuuePercentage(magid, editionId, itemId, intent.getStringExtra("process_progress"), "0");
				db.deleteDownloadDb(magid, editionId, itemId);
				db.close();
				break ;

			case 6 :
				db = new DbHelper(context);
				db.open();
				db.addDownloadDb(magid, editionId, itemId, formatType,url);
				db.close();
				break ;
			}
		}
	}
}
