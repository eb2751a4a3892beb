/*
 * Shows the issue grid for the special issues, where only purchases and free issues count as
 * owned.
 */
package com.gardevo.atlasandroid;

import com.garvalix.db.DbHelper;
import com.garvalix.model.Issues;

import java.util.ArrayList;

/**
 * The issue grid for the special issues.
 */
public class SpecialIssueView extends IssueGridFragment {

    public SpecialIssueView(MainActivity mainActivity, DbHelper db, ArrayList<Issues> specialIssue, String magazineId, ArrayList<String> downloadingList, String currencySymbol, String forexPrice, boolean isLollipop) {
        // Passes isSpecial as true, so subscription dates are ignored.
        super(mainActivity, db, specialIssue, magazineId, downloadingList, currencySymbol, forexPrice, true);
    }

    public void notifyGridForUpdate() {
        // Re-reads ownership and rebinds every row.
        refreshPurchases();
    }
}
