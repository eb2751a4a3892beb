/*
 * Shows the other magazines from the same publisher as a list, keyed by magazine_Id. onCreate
 * opens the database, restores saved values, sets up the shared ImageLoader and, when online, asks
 * the API for the list. The API callback copies the response into the database and reloads
 * mPublisherMagazines from it. onCreateView shows whatever the database already holds, so cached
 * rows appear even offline. Both paths switch between the list and the empty label. Each row opens
 * the magazine's link in a browser or shows its full description in a dialog, and onDestroy closes
 * the database.
 */
package com.gardevo.atlasandroid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.garvalix.db.DbHelper;
import com.garvalix.model.PublisherOtherMagazine;
import com.garvalix.utils.Utility;
import com.garvalix.view.MagzterTextView;
import com.garvalix.view.MagzterTextViewWithFlamaMedium;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("NewApi")
public class OtherMagazines extends Fragment {

    private MagzterTextView mNoOtherMagazines;
    private ListView mOtherMagazineList;
    private ListAdapter mCustomListViewAdapter;
    private DbHelper db;
    /**
     * Keys both the API request and the local database query; onCreate may replace it from saved
     * state.
     */
    private String magazine_Id = "";
    private DisplayImageOptions options;
    /**
     * The value "1" selects the mobile row layout and dialog sizing; any other value takes the
     * larger-screen path.
     */
    private String screenType;
    private String magazineName;
    private Context ct;
    private ImageLoader mImageLoader = null;
    /**
     * mPublisherMag stages rows built from the API response for insertion; mPublisherMagazines is
     * what the adapter displays, and it is always read back from the database.
     */
    private ArrayList<PublisherOtherMagazine> mPublisherMag = new ArrayList();
    private ArrayList<PublisherOtherMagazine> mPublisherMagazines = new ArrayList();

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the id,
     * screen type and name then come from the saved state in onCreate.
     */
    public OtherMagazines() {

    }

    /**
     * Only stores the values; the database is opened later in onCreate through initDB.
     */
    public OtherMagazines(Context context, String magazineId, DbHelper db, String screenType, String magazineName) {
        this.ct = context;
        this.magazine_Id = magazineId;
        this.screenType = screenType;
        this.magazineName = magazineName;
    }

    /**
     * Needs ct to be set first; the helper stays open until onDestroy closes it.
     */
    public void initDB() {
        this.db = new DbHelper(ct);
        this.db.open();

    }

    /**
     * These three values let a fragment recreated through the no-argument constructor rebuild its
     * request and layout choices.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("magazine_id", this.magazine_Id);
        outState.putString("screen_type", this.screenType);
        outState.putString("magazine_name", this.magazineName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the hosting activity as the context for the database, image loader and dialogs, so
        // a recreated fragment does not rely on the constructor's context.
        this.ct = getActivity();
        this.initDB();
        // Saved values take precedence over those given to the constructor.
        if (savedInstanceState != null) {
            this.magazine_Id = savedInstanceState.getString("magazine_id");
            this.screenType = savedInstanceState.getString("screen_type");
            this.magazineName = savedInstanceState.getString("magazine_name");
        }
        this.mImageLoader = ImageLoader.getInstance();
        // Configures the app-wide ImageLoader singleton: three loading threads, an unbounded disk
        // cache in the "MagzterImages" folder under the cache directory, and one in-memory size
        // per image.
        this.mImageLoader.init(new ImageLoaderConfiguration.Builder(ct)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY)
                .diskCache(new UnlimitedDiskCache(new File(ct.getCacheDir(), "MagzterImages")))
                .denyCacheImageMultipleSizesInMemory()
                .build());

        // Shows the thumb_image placeholder while loading, on an empty URL and on failure, and
        // caches images on disk only, not in memory.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_image)
                .showImageForEmptyUri(R.drawable.thumb_image)
                .showImageOnFail(R.drawable.thumb_image).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Offline, no request is made and the list holds only what earlier fetches stored.
        if (Utility.isOnline(ct)) {
            this.getOtherMagazines();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.other_magazines, container, false);
        // The adapter reads the outer mPublisherMagazines field directly, so reassigning that
        // field and calling notifyDataSetChanged refreshes the list.
        this.mCustomListViewAdapter = new ListAdapter(this.ct);
        this.mOtherMagazineList = (ListView) v.findViewById(R.id.otherMagazineList);
        this.mOtherMagazineList.setAdapter(this.mCustomListViewAdapter);
        mNoOtherMagazines = (MagzterTextView) v.findViewById(R.id.no_other_magazine);
        // Shows rows cached by earlier fetches straight away, before any network reply.
        this.mPublisherMagazines = db.getPublisherOtherMagazines(this.magazine_Id);
        if (this.mPublisherMagazines.size() > 0) {

            mNoOtherMagazines.setVisibility(View.GONE);
            this.mOtherMagazineList.setVisibility(View.VISIBLE);
            this.mCustomListViewAdapter.notifyDataSetChanged();
        } else {
            this.mOtherMagazineList.setVisibility(View.GONE);
            this.mNoOtherMagazines.setVisibility(View.VISIBLE);
        }
        return v;

    }

    private void getOtherMagazines() {
        ApiServices ap = MagzterService.getNormalServices(ct);
        ap.getPublisherOtherMagazine(this.magazine_Id, "and", new Callback<List<PublisherOtherMagazine>>() {
            @Override
            public void success(List<PublisherOtherMagazine> publisherMagazines, Response response) {

                // Copies five fields (id, name, description, image and link) from each response
                // item into a new object.
                for (int i = 0; i < publisherMagazines.size(); i++) {
                    PublisherOtherMagazine publisherMagazine = new PublisherOtherMagazine();
                    publisherMagazine.setMid(publisherMagazines.get(i).getMid());
                    publisherMagazine.setMagname(publisherMagazines.get(i).getMagname());
                    publisherMagazine.setMagdesc(publisherMagazines.get(i).getMagdesc());
                    publisherMagazine.setImg(publisherMagazines.get(i).getImg());
                    publisherMagazine.setNews_url(publisherMagazines.get(i).getNews_url());
                    mPublisherMag.add(publisherMagazine);
                }
                // After inserting, the list is re-read by magazine_Id, so the display shows what
                // the database returns for this magazine rather than the raw response.
                db.insertPublisherMagazines(mPublisherMag);

                mPublisherMagazines = db.getPublisherOtherMagazines(magazine_Id);

                // Logs the size of the staged list, not the size of the reloaded one.
                Log.v("mPublisherMagazines", "mPublisherMagazines" + mPublisherMag.size());
                // Same switch as in onCreateView: the list is shown if any rows came back,
                // otherwise the empty label.
                if (mPublisherMagazines.size() > 0) {
                    mNoOtherMagazines.setVisibility(View.GONE);
                    mOtherMagazineList.setVisibility(View.VISIBLE);
                    mCustomListViewAdapter.notifyDataSetChanged();
                } else {
                    mOtherMagazineList.setVisibility(View.GONE);
                    mNoOtherMagazines.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Builds rows straight from mPublisherMagazines by position; getItem and getItemId are not
     * used for binding.
     */
    private class ListAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mPublisherMagazines.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled view is passed in; recycled views bring back their
            // ViewHolder through the tag.
            if (convertView == null) {
                if (screenType.equalsIgnoreCase("1")) { // MOBILE VIEW
                    convertView = mInflater.inflate(R.layout.other_magazines_mobile, null);
                } else {
                    convertView = mInflater.inflate(R.layout.othermagazinelistrow, null);
                }

                holder = new ViewHolder();
                holder.otherMagazineLinear = (LinearLayout) convertView.findViewById(R.id.other_magazine_linear);
                holder.title = (MagzterTextViewWithFlamaMedium) convertView
                        .findViewById(R.id.othermagazinelist_magazinename);
                holder.title.setSingleLine(true);
                // A single line with marquee ellipsizing keeps long titles to one row.
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.othermagazinelist_magazineimage);
                holder.description = (MagzterTextView) convertView
                        .findViewById(R.id.othermagazinelist_magazinedescription);
                holder.btnDownload = (TextView) convertView.findViewById(R.id.btnDownload);
                // On larger screens the cover is fixed at 150 by 200 dp, converted to pixels,
                // centred, with 10-pixel margins.
                if (!screenType.equalsIgnoreCase("1")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(150, ct), (int) Utility.convertDpToPixel(200, ct));
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.setMargins(10, 10, 10, 10);

                    holder.image.setLayoutParams(layoutParams);
                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // The background is set on every bind because recycled rows keep their old colour;
            // position 0 is light grey, 1 white, 2 grey again.
            if (position % 2 == 0) {
                holder.otherMagazineLinear.setBackgroundColor(getResources().getColor(R.color.light_grey));

            } else if (position % 2 == 1) {
                holder.otherMagazineLinear.setBackgroundColor(Color.WHITE);
            }

            holder.title.setText(mPublisherMagazines.get(position).getMagname());

            holder.description.setText(mPublisherMagazines.get(position).getMagdesc());

            // The listener is replaced on each bind, so it always refers to the row's current
            // position.
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is the stored news URL with "&referrer=" plus the encoded magazine
                    // name; for example "Tech Today" is appended as "Tech%20Today".
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mPublisherMagazines.get(position).getNews_url() + "&referrer=" + Uri.encode(magazineName)));
                    startActivity(i);
                }
            });
            // A description dialog is built on each bind, but it is only shown when the
            // description is tapped.
            final Dialog dialog = new Dialog(ct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.other_magazine_desc);
            final TextView tv = (TextView) dialog.findViewById(R.id.mTxtMagDesc);
            LinearLayout mLinearOtherMagDesc = (LinearLayout) dialog.findViewById(R.id.mLinearOtherMagDesc);
            LinearLayout mImageClose = (LinearLayout) dialog.findViewById(R.id.imageClose);


            int width;
            int height;
            // Portrait on larger screens uses 75% of the width and 30% of the height, portrait
            // mobile uses 90% and 80%, and landscape uses 60% and 70%. For example, 1080 px wide
            // in portrait mobile gives 972 px.
            int screenOrientation = getResources().getConfiguration().orientation;
            Point mScreenSize = Utility.getScreenSize(ct);

            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!screenType.equals("1")) {
                    width = (mScreenSize.x * 75) / 100;
                    height = (mScreenSize.y * 30) / 100;

                } else {
                    width = (mScreenSize.x * 90) / 100;
                    height = (mScreenSize.y * 80) / 100;
                }
            } else {
                width = (mScreenSize.x * 60) / 100;
                height = (mScreenSize.y * 70) / 100;
            }

            // Only the width is applied and the height wraps its content; mobile adds 10-pixel
            // side margins, while other screens add padding on the left, right and bottom.
            if (screenType.equals("1")) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 10, 0);

                mLinearOtherMagDesc.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLinearOtherMagDesc.setPadding(10, 0, 10, 10);
                mLinearOtherMagDesc.setLayoutParams(lp);

            }

            // Fills the dialog with this row's full description before showing it.
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv.setText(mPublisherMagazines.get(position).getMagdesc());
                    dialog.show();
                }
            });

            mImageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Loads the cover asynchronously into the row's image with the placeholder and
            // disk-cache options set in onCreate.
            mImageLoader.displayImage(
                    mPublisherMagazines.get(position).getImg(),
                    holder.image, options);

            return convertView;
        }

        /**
         * Holds the row's child views so recycled rows skip repeated findViewById lookups.
         */
        class ViewHolder {
            private LinearLayout otherMagazineLinear;
            private ImageView image;
            private MagzterTextView description;
            private MagzterTextViewWithFlamaMedium title;
            private TextView btnDownload;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the open in initDB called from onCreate.
        db.close();
    }
}
