/*
 * Shows the editions stored on the device as a grid whose rows are read from the database, sorted,
 * and drawn with a cover, names, download progress and read and remove buttons. onMyDevList and
 * onMyDevIds run in parallel, index for index, so the public download methods can turn an edition
 * id into a grid position, update the row model and patch the on-screen row directly.
 * downloadingArrayList is shared state that getView and the progress-area click both read to
 * choose between stopping and starting a download. onCreate must run before onCreateView, which
 * must run before notifyGrid, configChange or any download update, because each relies on the
 * database, screenType or grid built earlier.
 */
package com.gardevo.atlasandroid;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalix.db.DbHelper;
import com.garvalix.model.Issues;
import com.garvalix.model.OnMyDevice;
import com.garvalix.utils.MagzterApp;
import com.garvalix.utils.Utility;
import com.garvalix.view.MagzterTextView;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class OnMyDeviceFragment extends Fragment {

    private GridView onMyDeviceGrid;
    private OnMyDeviceGridAdapter onMyDeviceGridAdapter;
    private MagzterTextView mTextView;

    /**
     * Rows shown by the grid; the adapter reads this field on every call, so assigning a new list
     * here is seen on the next redraw.
     */
    private ArrayList<OnMyDevice> onMyDevList = new ArrayList<OnMyDevice>();
    /**
     * Edition id of each row at the same index as onMyDevList, so indexOf gives the grid position
     * of an edition.
     */
    private ArrayList<String> onMyDevIds = new ArrayList<String>();
    /**
     * Edition ids parallel to issues and specialIssue, used to find the Issues object to pass to a
     * download.
     */
    private ArrayList<String> issueIds = new ArrayList<String>();
    private ArrayList<String> specialIssueIds = new ArrayList<String>();
    /**
     * Edition ids currently downloading; each download callback replaces it with the caller's list
     * rather than copying it.
     */
    private ArrayList<String> downloadingArrayList;
    private ArrayList<Issues> issues;
    private ArrayList<Issues> specialIssue;

    private String screenType;
    private DbHelper db;
    private int screenOrientation;
    // Image Loader
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions options;

    private Context context;
    /**
     * Root view cached across onCreateView calls so the grid and its adapter are built only once
     * per fragment instance.
     */
    private View v = null;
    private int screenWidth = 0, screenHeight = 0;
    private DisplayMetrics displayMetrics;
    private MainActivity mainActivity;

    public OnMyDeviceFragment() {

    }

    /**
     * Keeps the given lists by reference; context is later replaced by the activity in onCreate,
     * and a recreated fragment starts from the empty constructor and gets its lists back from the
     * saved state.
     */
    public OnMyDeviceFragment(Context context, DbHelper db, String screenType, ArrayList<String> downloadingList, ArrayList<Issues> mIssue, ArrayList<Issues> mSpecialIssue ) {

        this.context = context;
        downloadingArrayList = downloadingList;
        issues = mIssue;
        specialIssue = mSpecialIssue;
    }

    /**
     * Opens a new DbHelper that onDestroy closes.
     */
    public void initDB(){

        db = new DbHelper(context);
        db.open();
    }

    /**
     * Saves the three lists so onCreate can restore them when the fragment is recreated without
     * this instance's fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){

        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("issues", issues);
        outState.putStringArrayList("downloadingArrayList", downloadingArrayList);
        outState.putParcelableArrayList("specialIssue", specialIssue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host is cast to MainActivity, so any other host activity throws ClassCastException
        // here.
        context = getActivity();
        initDB();
        mainActivity = (MainActivity) context;

        // Saved values win over the ones passed to the constructor.
        if(savedInstanceState != null){

            downloadingArrayList = savedInstanceState.getStringArrayList("downloadingArrayList");
            issues = savedInstanceState.getParcelableArrayList("issues");
            specialIssue = savedInstanceState.getParcelableArrayList("specialIssue");
        }

        issueIds.clear();
        specialIssueIds.clear();

        // issues must be non-null by now; specialIssue may be null or empty, which only leaves
        // specialIssueIds empty.
        for(int i = 0; i < issues.size(); i++){

            issueIds.add(issues.get(i).getEditionId());
        }

        if(specialIssue != null && specialIssue.size() > 0) {

            for(int i = 0; i < specialIssue.size(); i++){

                specialIssueIds.add(specialIssue.get(i).getEditionId());
            }
        }

        // screenType comes from a resource string; "1" and "2" select the column and row-size
        // rules used below and in getView.
        screenType = getString(R.string.screen_type);

        screenOrientation = getResources().getConfiguration().orientation;

        displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //Image Loaders
        // UIL
        mImageLoader = ImageLoader.getInstance();
        // Configures the shared image loader with three worker threads and an unlimited disk cache
        // in the app cache folder "MagzterImages".
        mImageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY)
                .diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "MagzterImages")))
                .denyCacheImageMultipleSizesInMemory()
                .build());

        // Every cover shows the same placeholder while loading, for an empty uri and on failure,
        // and is cached on disk but not in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_image)
                .showImageForEmptyUri(R.drawable.thumb_image)
                .showImageOnFail(R.drawable.thumb_image)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a later call the cached view is returned as it is, so the grid is not reloaded here;
        // notifyGrid does that.
        if (v == null) {

            v = inflater.inflate(R.layout.on_my_device, container, false);
            onMyDeviceGrid = (GridView) v.findViewById(R.id.onMyDeviceGrid);
            mTextView = (MagzterTextView) v.findViewById(R.id.onMyDeviceNoMagazineFound);

            onMyDeviceGridAdapter = new OnMyDeviceGridAdapter(context);
            onMyDeviceGrid.setAdapter(onMyDeviceGridAdapter);

            // Padding is 1% of the screen width on each side, e.g. 1080 px wide gives (int)10.8 =
            // 10 px.
            onMyDeviceGrid.setPadding((int)(screenWidth * 0.01), (int)(screenWidth * 0.01), (int)(screenWidth * 0.01), (int)(screenWidth * 0.01));


            // Columns: "1" gives one; "2" gives one in portrait and two in landscape; any other
            // value gives two.
            if(screenType.equals("1")){

                onMyDeviceGrid.setNumColumns(1);
            }
            else if(screenType.equals("2")){

                if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){

                    onMyDeviceGrid.setNumColumns(1);
                }
                else{

                    onMyDeviceGrid.setNumColumns(2);
                }
            }
            else {

                onMyDeviceGrid.setNumColumns(2);
            }

            onMyDevList = db.getOnMyDev();

            //Sort Arraylist
            Collections.sort(onMyDevList);

            if(onMyDevList.size() > 0){

                mTextView.setVisibility(View.GONE);
                onMyDeviceGrid.setVisibility(View.VISIBLE);

                // Filled in the same order as the sorted list so the two lists stay index-aligned.
                for(int i = 0; i < onMyDevList.size(); i++) {

                    onMyDevIds.add(onMyDevList.get(i).getEid());
                }
            }
            else{

                onMyDeviceGrid.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
            }
        }

        // The reused view is still inside the wrapper the fragment manager put it in last time.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }

    /**
     * Reloads the rows from the database and rebuilds the id list; when nothing is stored the
     * adapter is not notified and only the empty-state text is shown.
     */
    public void notifyGrid(){

        // The old list is cleared before the field is pointed at the fresh one, and ids are
        // cleared so no stale positions remain.
        onMyDevList.clear();
        onMyDevIds.clear();

        onMyDevList = db.getOnMyDev();

        //Sort Arraylist
        Collections.sort(onMyDevList);

        if(onMyDevList.size() > 0){

            mTextView.setVisibility(View.GONE);
            onMyDeviceGrid.setVisibility(View.VISIBLE);

            for(int i = 0; i < onMyDevList.size(); i++) {

                onMyDevIds.add(onMyDevList.get(i).getEid());
            }

            onMyDeviceGridAdapter.notifyDataSetChanged();
        }
        else{

            onMyDeviceGrid.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the same column rules as onCreateView to the existing grid after an orientation
     * change.
     */
    public void configChange(Configuration newConfig){

        screenOrientation = newConfig.orientation;

        if(screenType.equals("1")){

            onMyDeviceGrid.setNumColumns(1);
        }
        else if(screenType.equals("2")){

            if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){

                onMyDeviceGrid.setNumColumns(1);
            }
            else{

                onMyDeviceGrid.setNumColumns(2);
            }
        }
        else {

            onMyDeviceGrid.setNumColumns(2);
        }
    }

    /**
     * Acts only on editions both downloading and present in the grid; the percentage is stored on
     * the row model so a row rebuilt by getView later still shows it.
     */
    public void updateProgress(String editionId, int downloadPercentage){

        if(downloadingArrayList.contains(editionId)) {

            if (onMyDevIds.contains(editionId)) {
                int tempPosition = onMyDevIds.indexOf(editionId);

                onMyDevList.get(tempPosition).setDownloadPercentage("" + downloadPercentage);

                // Grid children cover only the visible rows, so the child index is position minus
                // first visible position, e.g. position 7 with first visible 4 gives child 3; an
                // off-screen row gives null and is skipped.
                View v = onMyDeviceGrid.getChildAt(tempPosition - onMyDeviceGrid.getFirstVisiblePosition());

                if (v != null) {

                    TextView tv = (TextView) v.findViewById(R.id.mPercentage);
                    ProgressBar pB = (ProgressBar) v.findViewById(R.id.mDownloadProgress);
                    tv.setText(downloadPercentage + "%");
                    pB.setProgress(downloadPercentage);
                }
            }
        }
    }

    /**
     * Switches the row icon to the stop image, then keeps the caller's downloading list, which
     * getView and the row click read; an edition not listed yet reloads the grid.
     */
    public void addDownload(String editionId, ArrayList<String> downloadingList){

        if(onMyDevIds.contains(editionId)) {

            int tempPosition = onMyDevIds.indexOf(editionId);
            View v = onMyDeviceGrid.getChildAt(tempPosition - onMyDeviceGrid.getFirstVisiblePosition());
            if (v != null) {

                ImageView iv = (ImageView) v.findViewById(R.id.mDownloadImg);
                iv.setBackgroundResource(R.drawable.downloadstop);
            }
        }

        // Stored before the reload below so the rebuilt rows see this edition as downloading and
        // show the stop icon.
        downloadingArrayList = downloadingList;
        if(!onMyDevIds.contains(editionId)) {
            notifyGrid();
        }
    }

    /**
     * Marks the row model "100" so getView draws it as complete, then hides the progress views and
     * shows the complete icon on the visible row.
     */
    public void completeDownload(String editionId, ArrayList<String> downloadingList){

        if(onMyDevIds.contains(editionId)){

            int tempPosition = onMyDevIds.indexOf(editionId);

            onMyDevList.get(tempPosition).setDownloadPercentage("100");

            View v = onMyDeviceGrid.getChildAt(tempPosition - onMyDeviceGrid.getFirstVisiblePosition());

            if (v != null) {

                ImageView iv = (ImageView) v.findViewById(R.id.mDownloadImg);
                TextView tv = (TextView) v.findViewById(R.id.mPercentage);
                ProgressBar pB = (ProgressBar) v.findViewById(R.id.mDownloadProgress);
                pB.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                ImageView iV = (ImageView) v.findViewById(R.id.mDownComplete);
                iV.setVisibility(View.VISIBLE);
            }
        }

        downloadingArrayList = downloadingList;
    }

    /**
     * Puts the row back to the download icon; a percentage other than "0" is kept on the model for
     * later redraws.
     */
    public void deleteDownload(String editionId, ArrayList<String> downloadingList, String downloadPercentage ){

        if(onMyDevIds.contains(editionId)){

            int tempPosition = onMyDevIds.indexOf(editionId);

            if(!downloadPercentage.equals("0")){

                onMyDevList.get(tempPosition).setDownloadPercentage(downloadPercentage);
            }

            View v = onMyDeviceGrid.getChildAt(tempPosition - onMyDeviceGrid.getFirstVisiblePosition());

            if(v != null){

                ImageView iv = (ImageView) v.findViewById(R.id.mDownloadImg);
                iv.setBackgroundResource(R.drawable.download);

                ProgressBar pb = (ProgressBar) v.findViewById(R.id.mDownloadProgress);
                int mDownloadPercentage = 0;
                // A percentage that does not parse leaves the bar at 0; a "0" also sets the
                // visible bar to 0 while the model keeps its earlier value.
                try {
                    mDownloadPercentage = Integer.parseInt(downloadPercentage);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                pb.setProgress(mDownloadPercentage);
            }
        }

        downloadingArrayList = downloadingList;
    }

    /**
     * Binds rows straight from the fragment's onMyDevList and onMyDevIds fields; getItem and
     * getItemId both return the position.
     */
    private class OnMyDeviceGridAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public OnMyDeviceGridAdapter(Context c) {

            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {

            return onMyDevList.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses row views through a ViewHolder stored as the view's tag; sizes are set only when
         * a row is first inflated, since a recycled row already has them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.home_onmydev_row, null);

                holder = new ViewHolder();

                holder.mProgressRelay = (RelativeLayout)convertView.findViewById(R.id.lay1);

                holder.mDownloadImg = (ImageView)convertView.findViewById(R.id.mDownloadImg);
                holder.mDownloadComplete = (ImageView)convertView.findViewById(R.id.mDownComplete);
                holder.mProgress = (ProgressBar)convertView.findViewById(R.id.mDownloadProgress);
                holder.mImg = (ImageView)convertView.findViewById(R.id.mImg);
                holder.mMagName = (MagzterTextViewFlamaSemicondensedLight)convertView.findViewById(R.id.mTxtMagName);
                holder.mIssueName = (MagzterTextViewFlamaSemicondensedLight)convertView.findViewById(R.id.mTxtIssueName);
                holder.mLastRead = (MagzterTextViewFlamaSemicondensedLight)convertView.findViewById(R.id.mTxtlastRead);
                holder.mRead = (Button)convertView.findViewById(R.id.mBtnRead);
                holder.mRemove = (Button)convertView.findViewById(R.id.mBtnRemove);
                holder.mDownloadPercentage = (TextView)convertView.findViewById(R.id.mPercentage);


                // Any screenType other than "1" gets larger rows, e.g. a 115 by 150 dp cover and a
                // 70 by 100 dp progress bar, against 80 by 120 dp and 55 by 70 dp for "1".
                if(!screenType.equals("1")) {
                    //Setting Layout Params for Image
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(115, context), (int) Utility.convertDpToPixel(150, context));
                    holder.mImg.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(70, context), (int) Utility.convertDpToPixel(100, context));
                    layoutParam.gravity = Gravity.CENTER;
                    holder.mProgress.setLayoutParams(layoutParam);

                    FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(35, context), (int) Utility.convertDpToPixel(35, context));
                    layParam.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.mDownloadComplete.setLayoutParams(layParam);

                    LinearLayout.LayoutParams layParamRel = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(55, context), (int) Utility.convertDpToPixel(150, context));
                    holder.mProgressRelay.setLayoutParams(layParamRel);

                    FrameLayout.LayoutParams downloadImageParam = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(10, context), (int) Utility.convertDpToPixel(10, context));
                    downloadImageParam.gravity = Gravity.CENTER;
                    holder.mDownloadImg.setLayoutParams(downloadImageParam);
                }
                else{

                    //Setting Layout Params for Image
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(80, context), (int) Utility.convertDpToPixel(120, context));
                    holder.mImg.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(55, context), (int) Utility.convertDpToPixel(70, context));
                    holder.mProgress.setLayoutParams(layoutParam);

                    FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams((int) Utility.convertDpToPixel(25, context), (int) Utility.convertDpToPixel(25, context));
                    layParam.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.mDownloadComplete.setLayoutParams(layParam);

                    LinearLayout.LayoutParams layParamRel = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(55, context), (int) Utility.convertDpToPixel(120, context));
                    holder.mProgressRelay.setLayoutParams(layParamRel);

                    LinearLayout.LayoutParams layParamRead_Remove = new LinearLayout.LayoutParams((int) Utility.convertDpToPixel(80, context), (int) Utility.convertDpToPixel(35, context));
                    layParamRead_Remove.setMargins(0, 0, 10, 0);
                    holder.mRead.setLayoutParams(layParamRead_Remove);
                    holder.mRemove.setLayoutParams(layParamRead_Remove);
                    holder.mRead.setTextSize(12);
                    holder.mRemove.setTextSize(12);

                }

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder)convertView.getTag();
            }

            // Tags hold the edition id as an int, so getEid must be a numeric string or this
            // throws NumberFormatException.
            holder.mImg.setTag(Integer.parseInt(onMyDevList.get(position).getEid()));
            holder.mRead.setTag(Integer.parseInt(onMyDevList.get(position).getEid()));
            holder.mProgressRelay.setTag(Integer.parseInt(onMyDevList.get(position).getEid()));
            holder.mRemove.setTag(Integer.parseInt(onMyDevList.get(position).getEid()));


            holder.mMagName.setText("" + onMyDevList.get(position).getMn());
            holder.mIssueName.setText("" + onMyDevList.get(position).getEn());
            holder.mLastRead.setText("" + onMyDevList.get(position).getLastreadissue());

            // The cover is read from a local file named by magazine id and edition id joined with
            // an underscore under the app root directory.
            mImageLoader.displayImage(("file:///" + MagzterApp.ROOT_DIRECTORY + "/" + onMyDevList.get(position).getMid() + "_" + onMyDevList.get(position).getEid()), holder.mImg,
                    options);

            // "100" means fully downloaded; any other value is parsed as an int for the bar, so it
            // must be numeric.
            if(onMyDevList.get(position).getDownloadPercentage().equals("100")){

                holder.mDownloadComplete.setVisibility(View.VISIBLE);
                holder.mDownloadPercentage.setVisibility(View.GONE);
                holder.mDownloadImg.setVisibility(View.GONE);
                holder.mProgress.setVisibility(View.GONE);
            }
            else{

                holder.mDownloadComplete.setVisibility(View.GONE);
                holder.mDownloadImg.setVisibility(View.VISIBLE);
                holder.mProgress.setVisibility(View.VISIBLE);
                holder.mDownloadPercentage.setVisibility(View.VISIBLE);

                holder.mProgress.setProgress(Integer.parseInt(onMyDevList.get(position).getDownloadPercentage()));
                holder.mDownloadPercentage.setText("" + onMyDevList.get(position).getDownloadPercentage() + "%");

                // Downloading rows show the stop icon, others the download icon.
                if(downloadingArrayList.contains(onMyDevList.get(position).getEid())){

                    holder.mDownloadImg.setBackgroundResource(R.drawable.downloadstop);
                }
                else{

                    holder.mDownloadImg.setBackgroundResource(R.drawable.download);
                }
            }

            // Listeners are replaced on every bind so they capture this row's position rather than
            // the one a recycled view held before.
            holder.mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mainActivity.deleteFiles(onMyDevIds.get(position), true);
                }
            });

            holder.mRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gotoReaderScreen(position, v);
                }
            });

            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gotoReaderScreen(position, v);
                }
            });

            // Downloading is checked first, so a click on a running download cancels it; otherwise
            // a regular issue that is not complete starts downloading, and a special issue starts
            // downloading without the completeness check.
            holder.mProgressRelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){

                    if(downloadingArrayList.contains(onMyDevIds.get(position))){

                        mainActivity.deleteDownload(onMyDevIds.get(position));
                    }
                    else if(issueIds.contains(onMyDevIds.get(position))){

                        // issueIds is index-aligned with issues, so this index picks the matching
                        // Issues object.
                        int tempPosition = issueIds.indexOf(onMyDevIds.get(position));

                        if (!onMyDevList.get(position).getDownloadPercentage()
                                .equals("100")) {

                            mainActivity.startDownload(issues.get(tempPosition), true, false);
                        }
                    }
                    else if(specialIssueIds.size() > 0 && specialIssueIds.contains(onMyDevIds.get(position))){

                        int tempPosition = specialIssueIds.indexOf(onMyDevIds.get(position));
                        mainActivity.startDownload(specialIssue.get(tempPosition), true , false);
                    }
                }
            });

            return convertView;
        }

        /**
         * Opens the reader for the row's edition id, passing the clicked view along.
         */
        private void gotoReaderScreen(int position, View v){

            mainActivity.gotoReaderScreen(onMyDevList.get(position).getEid(), v);
        }

        /**
         * Caches the row's child views so findViewById runs only on inflate.
         */
        private class ViewHolder {

            private MagzterTextViewFlamaSemicondensedLight mMagName;
            private ImageView mImg, mDownloadImg, mDownloadComplete;
            private RelativeLayout mProgressRelay;
            private MagzterTextViewFlamaSemicondensedLight mIssueName, mLastRead;
            private ProgressBar mProgress;
            private Button mRead, mRemove;
            private TextView mDownloadPercentage;
        }
    }

    /**
     * Closes the database opened by initDB in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
