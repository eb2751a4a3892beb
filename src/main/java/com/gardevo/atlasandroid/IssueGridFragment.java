/*
 * Shows a magazine's issues as a grid and keeps each row's buttons and download state current. The
 * constructor works out once which editions the user owns, from stored purchases, subscription
 * windows and free prices, and the adapter reads that set for every row. MainActivity reports
 * download events through the public callbacks. Each callback first writes the new percentage or
 * download list into the shared Issues objects, then rebinds only that edition's visible row
 * instead of notifying the whole adapter. Taps on a row go back to MainActivity to read, show the
 * description, pay or download.
 */
package com.gardevo.atlasandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalix.db.DbHelper;
import com.garvalix.model.GetSubscriptionDates;
import com.garvalix.model.Issues;
import com.garvalix.model.UserDetails;
import com.garvalix.model.getMagazineData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid of issues (cover, name, price in the user's currency, read or preview, description,
 * download state, buy) shared by the issue, special issue and purchase views. Rows follow
 * issueIds by index.
 */
public class IssueGridFragment extends Fragment {

    /**
     * Receives every row tap. Also supplies strings, the screen-type flag and the LayoutInflater
     * context.
     */
    protected MainActivity mainActivity;
    protected DbHelper db;
    protected ArrayList<Issues> issues;
    protected ArrayList<getMagazineData> magMetaData;
    /**
     * issueIds maps an edition id to its adapter position. ownedIds may hold the same id more than
     * once, which is harmless because it is only tested with contains. downloadingList is the list
     * last handed in by the constructor or a download callback; it is kept by reference, not
     * copied.
     */
    protected ArrayList<String> issueIds = new ArrayList<String>(), ownedIds = new ArrayList<String>(), downloadingList;
    protected String magazineId, currencySymbol, forexPrice;
    protected boolean isSpecial;
    /**
     * Caps getCount. At Integer.MAX_VALUE the cap never applies, so the grid shows every issue.
     */
    protected int shown = Integer.MAX_VALUE;
    /**
     * Cached root view, so the grid is built once and reused on later onCreateView calls.
     */
    protected View v = null;
    protected GridView grid;
    protected IssueGridAdapter adapter = new IssueGridAdapter();
    /**
     * One placeholder serves while loading, for an empty URL and on failure. Covers are also
     * cached on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_image).showImageForEmptyUri(R.drawable.thumb_image).showImageOnFail(R.drawable.thumb_image).cacheOnDisk(true).build();

    /**
     * The db must already be open, because the constructor queries metadata, the user and
     * purchases before any view exists.
     */
    public IssueGridFragment(MainActivity mainActivity, DbHelper db, ArrayList<Issues> issues, String magazineId, ArrayList<String> downloadingList, String currencySymbol, String forexPrice, boolean isSpecial) {
        this.mainActivity = mainActivity;
        this.db = db;
        // A null list becomes empty, so the loops below and the adapter see zero rows.
        this.issues = issues != null ? issues : new ArrayList<Issues>();
        this.magazineId = magazineId;
        this.downloadingList = downloadingList;
        this.currencySymbol = currencySymbol;
        this.forexPrice = forexPrice;
        this.isSpecial = isSpecial;
        // The info button and the PayPal choice read the first row of this list.
        magMetaData = db.getMagMeta(magazineId);
        // Built in the same order as issues, so index i of issueIds is row i of the adapter.
        for (int i = 0; i < this.issues.size(); i++) {
            issueIds.add(this.issues.get(i).getEditionId());
        }
        // Ownership is computed here, before any view exists. It only changes again through
        // refreshPurchases.
        loadPurchases(db.getUserDetails());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first call. Later calls return the same view, so the grid and adapter
        // state survive.
        if (v == null) {
            // The image loader is set up before the adapter's first displayImage call.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mainActivity));
            v = inflater.inflate(R.layout.issue_details, container, false);
            grid = (GridView) v.findViewById(R.id.issueGrid);
            grid.setAdapter(adapter);
            // The column count comes from the configuration at creation time; configChange updates
            // it later.
            configChange(getResources().getConfiguration());
        }
        // The reused view is still inside the wrapper the fragment manager put it in last time.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }

    /**
     * Owned issues: the user's purchases, for regular issues also those published strictly
     * inside a subscription (the rule of MainActivity.getPurchaseList), and free issues.
     */
    protected void loadPurchases(UserDetails user) {
        // Cleared first so a refresh drops ownership the user no longer has.
        ownedIds.clear();
        // A null, empty or "0" user id means nobody is signed in, the same test buy uses. Only
        // free issues are owned then.
        if (user.getUserID() != null && !user.getUserID().equals("") && !user.getUserID().equals("0")) {
            ownedIds.addAll(db.getPurchasedIssue(user.getUuID(), magazineId));
            if (!isSpecial) {
                for (GetSubscriptionDates dates : db.getSubscriptionDates(user.getUuID(), magazineId)) {
                    for (int i = 0; i < issues.size(); i++) {
                        // editionPublished must be a whole number in the same units as the
                        // subscription dates, or parseLong throws.
                        long editionDate = Long.parseLong(issues.get(i).getEditionPublished());
                        // Both bounds are strict. For example, with start 100 and end 200, an
                        // edition published at 150 is owned, but one published at 100 or 200 is
                        // not.
                        if (editionDate > dates.getStartDate() && editionDate < dates.getEndDate()) {
                            ownedIds.add(issues.get(i).getEditionId());
                        }
                    }
                }
            }
        }
        // Free issues count as owned whether or not anyone is signed in.
        for (int i = 0; i < issues.size(); i++) {
            if (isFree(issues.get(i))) {
                ownedIds.add(issues.get(i).getEditionId());
            }
        }
    }

    protected boolean isFree(Issues issue) {
        // The match is a substring test on two spellings only. "Free issue" counts as free; "FREE"
        // does not, and that price then goes through Float.parseFloat in getView.
        return issue.getEditionPrice().contains("free") || issue.getEditionPrice().contains("Free");
    }

    protected void refreshPurchases() {
        // Reads the user row again so a sign-in or purchase made since construction is picked up.
        loadPurchases(db.getUserDetails());
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the row of an edition if it is on screen.
     */
    private void refreshRow(String editionId) {
        // indexOf gives the first position holding that edition. An unknown id gives -1 and
        // nothing happens.
        int position = issueIds.indexOf(editionId);
        if (position >= 0) {
            // Grid children are only the visible rows, so the index is taken relative to the first
            // visible one. For example, position 7 with first visible 4 gives child 3. Off-screen
            // rows give null, and they bind correctly when they scroll in.
            View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
            if (row != null) {
                // Passing the existing row as convertView makes getView rebind it in place.
                adapter.getView(position, row, grid);
            }
        }
    }

    private void setPercentage(String editionId, String percentage) {
        if (issueIds.contains(editionId)) {
            // Writes into the Issues object held in the constructor's list, so the next bind of
            // that row shows the new value.
            issues.get(issueIds.indexOf(editionId)).setDownnloadPercentage(percentage);
        }
    }

    public void configChange(Configuration newConfig) {
        // Screen type "1" always gives 2 columns. Otherwise the grid has 3 columns in portrait and
        // 4 in any other orientation.
        grid.setNumColumns(mainActivity.getString(R.string.screen_type).equals("1") ? 2 : newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4);
    }

    public void updateProgress(String editionId, int downloadPercentage, boolean fromReader) {
        setPercentage(editionId, "" + downloadPercentage);
        refreshRow(editionId);
    }

    public void addDownload(String editionId, ArrayList<String> downloadingList) {
        // The new list decides whether the row shows the stop icon and whether a tap stops or
        // starts the download.
        this.downloadingList = downloadingList;
        refreshRow(editionId);
    }

    public void completeDownload(String editionId, ArrayList<String> downloadingList) {
        this.downloadingList = downloadingList;
        // "100" is the value getView turns into the tick.
        setPercentage(editionId, "100");
        refreshRow(editionId);
    }

    /**
     * A "0" percentage keeps the stored one, as in OnMyDeviceFragment.
     */
    public void deleteDownload(String editionId, ArrayList<String> downloadingList, String downloadPercentage) {
        // The list is replaced before the rebind, so the row loses its stop icon.
        this.downloadingList = downloadingList;
        if (!downloadPercentage.equals("0")) {
            setPercentage(editionId, downloadPercentage);
        }
        refreshRow(editionId);
    }

    public void fileDeletedNotification(String editionId) {
        // "0" puts the bar back to empty with the download icon.
        setPercentage(editionId, "0");
        refreshRow(editionId);
    }

    /**
     * Buying needs a signed-in user; the buy dialog offers the app's payment (Google or web
     * checkout, MainActivity.paymentDialog) or PayPal (request and result 140).
     */
    private void buy(final Issues issue, final String price) {
        // Re-read on every tap, so a sign-in done since the grid was built counts here.
        String uid = db.getUserDetails().getUserID();
        if (uid == null || uid.equals("") || uid.equals("0")) {
            mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
        } else {
            // The title shows the name and the converted display price. Item order fixes which:
            // index 0 is the app payment and index 1 is PayPal.
            new AlertDialog.Builder(mainActivity).setTitle(issue.getEditionName() + "  " + price).setItems(new String[]{mainActivity.getString(R.string.home_pay), mainActivity.getString(R.string.home_paypal)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Sends the raw stored price together with the display price. The edition
                        // id must be numeric or parseInt throws.
                        mainActivity.paymentDialog(issue.getEditionPrice(), "0", Integer.parseInt(issue.getEditionId()), issue.getEditionName(), price, issue.getEditionPrice(), "", "", "");
                    } else {
                        Intent intent = new Intent(mainActivity, PaypalPurchaseActivity.class);
                        intent.putExtra("edition_id", issue.getEditionId());
                        intent.putExtra("magname", magMetaData.get(0).getMag_Name());
                        // PayPal gets the unconverted stored price labelled USD, not the
                        // forex-converted display price.
                        intent.putExtra("editionPrice", "USD " + issue.getEditionPrice());
                        intent.putExtra("setResult", "140");
                        mainActivity.startActivityForResult(intent, 140);
                    }
                }
            }).show();
        }
    }

    protected class IssueGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows never exceed the issues list, so positions below getCount are always valid
            // indexes into issues and issueIds.
            return Math.min(shown, issues.size());
        }

        @Override
        public Object getItem(int position) {
            return issues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainActivity).inflate(R.layout.issue_grid_row, parent, false);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.issueCover);
                holder.name = (TextView) convertView.findViewById(R.id.issueName);
                holder.read = (Button) convertView.findViewById(R.id.issueRead);
                holder.info = (Button) convertView.findViewById(R.id.issueInfo);
                holder.price = (Button) convertView.findViewById(R.id.issuePrice);
                holder.download = convertView.findViewById(R.id.issueDownload);
                holder.downloadImg = (ImageView) convertView.findViewById(R.id.issueDownloadImg);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.issueProgress);
                holder.percentage = (TextView) convertView.findViewById(R.id.issuePercentage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Issues issue = issues.get(position);
            final String editionId = issue.getEditionId();
            // Ownership decides the button label and which of price and download is shown.
            boolean owned = ownedIds.contains(editionId);
            // Stored price times the forex rate, rounded to two decimals. For example, "5" at 0.75
            // gives 3.75. "2" at 1.5 gives 3.0, and the double prints with one trailing zero. A
            // non-free price that is not a number makes parseFloat throw.
            final String price = isFree(issue) ? mainActivity.getString(R.string.home_free) : currencySymbol + " " + Math.round(Float.parseFloat(issue.getEditionPrice()) * Float.parseFloat(forexPrice) * 100.0) / 100.0;
            ImageLoader.getInstance().displayImage(issue.getEditionImage(), holder.cover, options);
            holder.name.setText(issue.getEditionName());
            holder.read.setText(owned ? R.string.home_read : R.string.home_preview);
            holder.price.setText(price);
            // Owned rows hide the price button and show the download control; unowned rows do the
            // reverse.
            holder.price.setVisibility(owned ? View.GONE : View.VISIBLE);
            holder.download.setVisibility(owned ? View.VISIBLE : View.GONE);
            // "100" shows the tick only; otherwise the bar and the stop or download icon.
            if (issue.getDownloadPercentage().equals("100")) {
                holder.downloadImg.setImageResource(R.drawable.white_tick);
                holder.progress.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);
            } else {
                // Editions in downloadingList show the stop icon; the rest show the download icon.
                holder.downloadImg.setImageResource(downloadingList.contains(editionId) ? R.drawable.downloadstop : R.drawable.download);
                holder.progress.setVisibility(View.VISIBLE);
                // The percentage must parse as an integer. getIssues stores "0" when none is
                // recorded.
                holder.progress.setProgress(Integer.parseInt(issue.getDownloadPercentage()));
                holder.percentage.setVisibility(View.VISIBLE);
                holder.percentage.setText(issue.getDownloadPercentage() + "%");
            }
            // One listener is shared by the cover and the read/preview button, so both open the
            // reader.
            View.OnClickListener read = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.gotoReaderScreen(editionId, view);
                }
            };
            holder.cover.setOnClickListener(read);
            holder.read.setOnClickListener(read);
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.displayDescription(magMetaData.get(0).getMag_Name(), magMetaData.get(0).getMagazineDescription(), issue.getEditionName(), issue.getEditionDescription(), mainActivity.getResources().getDisplayMetrics().heightPixels);
                }
            });
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Buys at the price shown on the button.
                    buy(issue, price);
                }
            });
            // A running download is stopped; otherwise MainActivity starts it (it skips "100").
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The choice follows the list at tap time, not at bind time.
                    if (downloadingList.contains(editionId)) {
                        mainActivity.deleteDownload(editionId);
                    } else {
                        mainActivity.startDownload(issue, true, isSpecial);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag between binds.
     */
    private static class ViewHolder {
        private ImageView cover, downloadImg;
        private TextView name, percentage;
        private Button read, info, price;
        private View download;
        private ProgressBar progress;
    }
}
