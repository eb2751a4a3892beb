/*
 * Shows the issue grid for a list of purchased issues, with subscription windows counted as owned.
 */
package com.gardevo.atlasandroid;

import com.garvalix.db.DbHelper;
import com.garvalix.model.Issues;

import java.util.ArrayList;

/**
 * The issue grid for a list of purchased issues.
 */
public class PurchaseView extends IssueGridFragment {

    public PurchaseView(MainActivity mainActivity, DbHelper db, ArrayList<Issues> issues, String magazineId, ArrayList<String> downloadingList, String currencySymbol, String forexPrice) {
        // Passes isSpecial as false, so issues inside a subscription count as owned.
        super(mainActivity, db, issues, magazineId, downloadingList, currencySymbol, forexPrice, false);
    }

    public void updatePurchase() {
        // Re-reads ownership after a purchase and rebinds every row.
        refreshPurchases();
    }
}
