/*
 * Extends IssueGridFragment and reuses its grid, adapter, issue list and database, adding a header
 * with banners and a subscribe entry. Paging uses the inherited shown count: it starts at
 * PAGE_SIZE, and every scroll event calls checkForLoadMore, which raises it by PAGE_SIZE once the
 * last shown cell is visible. The header and listeners are set up only while v is null, so later
 * onCreateView calls just detach v from its old parent and return it. Logout and purchase
 * refreshes go to inherited methods.
 */
package com.gardevo.atlasandroid;

import adapters.PriceListAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdf.WebPageActivity;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Banners;
import com.garvalix.model.Issues;
import com.garvalix.model.SubscriptionPriceNew;
import com.garvalix.model.UserDetails;
import com.garvalix.model.getMagazineData;
import com.garvalix.view.BannerViewNew;
import com.googleinappbilling.util.IabHelper;
import com.talvarex.magzter.apis.MagzterService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The issues tab: banners, the subscribe entry with its price list, and the issue grid, shown a
 * page at a time as the grid is scrolled.
 */
public class IssueDetails extends IssueGridFragment {

    private static final int PAGE_SIZE = 12;
    private ArrayList<Banners> banners;
    private Dialog subscribeDialog;

    public IssueDetails(String magazineId, MainActivity mainActivity, DbHelper db, ArrayList<getMagazineData> magMetaData, String screenType, ArrayList<Issues> issues, ArrayList<String> downloadingList, String currencySymbol, String currencyCode, String forexPrice, String forexDcr, boolean isLollipop, IabHelper mHelper) {
        super(mainActivity, db, issues, magazineId, downloadingList, currencySymbol, forexPrice, false);
        // The grid starts with one page of issues.
        shown = PAGE_SIZE;
        // The banner list is copied, so later changes to the activity's list do not reach this
        // tab.
        banners = new ArrayList<Banners>(mainActivity.mBannerList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            LinearLayout header = (LinearLayout) v.findViewById(R.id.issueHeader);
            header.setVisibility(View.VISIBLE);
            BannerViewNew banner = new BannerViewNew(mainActivity);
            header.addView(banner, 0);
            banner.showBanner(banners);
            View subscribe = v.findViewById(R.id.issueSubscribe);
            // The subscribe entry shows only when the first metadata entry's flag is exactly "1".
            subscribe.setVisibility("1".equals(magMetaData.get(0).getIsSubscriptionAvailable()) ? View.VISIBLE : View.GONE);
            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubscribeDialog();
                }
            });
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // onScroll fires often, layout passes included, so checkForLoadMore carries
                    // its own guard.
                    checkForLoadMore();
                }
            });
        }
        // The reused view is still inside the wrapper the fragment manager put it in last time.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }

    /**
     * Fetches the subscription prices and lists them; a tap reaches MainActivity.onPriceClick,
     * which closes the list through dismissDialog.
     */
    private void showSubscribeDialog() {
        // The progress dialog goes up before the request and is dismissed in both callbacks.
        mainActivity.showDialog();
        MagzterService.getNormalServices(mainActivity).getSubscriptionPriceDev(magazineId, new Callback<SubscriptionPriceNew>() {

            @Override
            public void failure(RetrofitError arg0) {
                mainActivity.dismissDialog();
                Toast.makeText(mainActivity, mainActivity.getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(SubscriptionPriceNew prices, Response arg1) {
                mainActivity.dismissDialog();
                ListView list = new ListView(mainActivity);
                // MainActivity is the context here, so it must implement
                // PriceListAdapter.OnSubscribePriceClick or the adapter's constructor throws.
                list.setAdapter(new PriceListAdapter(mainActivity, prices.getSubscription()));
                // Each success builds a new dialog and overwrites the field, so dismissDialog
                // reaches only the latest one.
                subscribeDialog = new Dialog(mainActivity);
                subscribeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                subscribeDialog.setContentView(list);
                subscribeDialog.show();
            }
        });
    }

    public void dismissDialog() {
        if (subscribeDialog != null && subscribeDialog.isShowing()) {
            subscribeDialog.dismiss();
        }
    }

    /**
     * A banner's unit id is either one of the issues or special issues, opened in the reader, or
     * a web address.
     */
    public void onBannerTapped(int pos) {
        String unitId = banners.get(pos).getUnit_id();
        ArrayList<Issues> special = db.getMagazineIssue(magazineId, "1", "1", unitId);
        // Order matters. The tab's own issues are checked first, then the database rows, and only
        // then is the id treated as a web address; an id matching none of them does nothing.
        if (issueIds.contains(unitId)) {
            mainActivity.gotoReaderScreen(unitId, isFree(issues.get(issueIds.indexOf(unitId))));
        } else if (special.size() > 0) {
            mainActivity.gotoReaderScreen(unitId, isFree(special.get(0)));
        } else if (unitId.startsWith("http")) {
            mainActivity.startActivity(new Intent(mainActivity, WebPageActivity.class).putExtra("url", unitId));
        }
    }

    /**
     * Shows the next page of issues once the last shown one is on screen.
     */
    public void checkForLoadMore() {
        // Example: with 30 issues and shown at 12, once cell 11 is visible shown becomes 24, and
        // later 36. From then on the shown < size test stops further growth.
        if (shown < issues.size() && grid.getLastVisiblePosition() >= shown - 1) {
            shown += PAGE_SIZE;
            adapter.notifyDataSetChanged();
        }
    }

    public void onLogout(UserDetails userDetails) {
        // Purchase state is reloaded for the given user before the grid is redrawn.
        loadPurchases(userDetails);
        adapter.notifyDataSetChanged();
    }

    public void refreshUiForpurchase() {
        refreshPurchases();
    }
}
