/*
 * onCreate builds the reader's page list from the issue row in the local database and from the
 * intent extras, then pages through it with a ViewPager. Its adapter decodes one image per page
 * only when that page is instantiated. Issue pages carry their zero-based index as their file
 * position, and bookmarkPage ignores pages whose file position is empty. The database handle
 * opened in onCreate is shared by getIssue, bookmarkPage and finish, so getIssue must not run
 * before onCreate has opened it.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.atlasandroid.LoginActivity;
import com.gardevo.atlasandroid.R;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.Issues;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.MagzterApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Issue reader: one page image per page, <fileRoot>/<n>_1 with n counted from 0, in a ViewPager,
 * with ad pages (AdPages in the "adPages" extra) put in at their page numbers. An issue with no
 * download yet is a preview. Finishing answers request 250 with result 150, the edition id,
 * isPreview and the download percentage.
 */
public class MuPDFActivity extends Activity {
    private ViewPager mPager;
    private TextView mPageNo;
    private DbHelper db;
    private String magazineId, editionId, magazineName;
    private Issues issue;
    /**
     * Issue pages and ad pages in display order. PageAdapter and the page counter both read this
     * list, so it is filled before the adapter is set.
     */
    private ArrayList<Page> pages = new ArrayList<Page>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mupdf_reader);
        magazineId = getIntent().getStringExtra("magazineId");
        editionId = getIntent().getStringExtra("editionId");
        magazineName = getIntent().getStringExtra("magazineName");
        db = new DbHelper(this);
        db.open();
        issue = getIssue();
        String fileRoot = MagzterApp.ROOT_DIRECTORY + "/Magzter/" + magazineId + "/" + magazineId + "/" + editionId;
        // A download percentage of exactly "0" marks a preview; any other value, even a partial
        // one, counts as downloaded. Every issue page then receives !isPreview.
        boolean isPreview = issue.getDownloadPercentage().equals("0");
        // Only the first format's page count is used; it must be a decimal integer string or
        // parseInt throws and the activity does not start.
        int pageCount = Integer.parseInt(issue.getFormats().get(0).getNumber_pages());
        for (int n = 0; n < pageCount; n++) {
            // Example: for pageCount 3 this yields fileRoot/0_1, fileRoot/1_1 and fileRoot/2_1,
            // with positions "0", "1" and "2".
            String path = fileRoot + "/" + n + "_1";
            pages.add(new Page(magazineName, Page.ZIP, path, "", "file://" + path, "" + n, "", !isPreview, null));
        }
        ArrayList<AdPages> adPages = getIntent().getParcelableArrayListExtra("adPages");
        if (adPages != null) {
            for (AdPages ad : adPages) {
                // Each ad is inserted at its page number, clamped to the current size so a number
                // past the end appends. Ads go in list order, so an earlier ad shifts the index a
                // later one lands on. Example: with 10 issue pages and two ads both at 3, the
                // second lands at index 3 and pushes the first to 4.
                pages.add(Math.min(pages.size(), Integer.parseInt(ad.getPageNumber())), new Page(ad.getAdTitle(), Page.URL, ad.getAdpath(), ad.getAdURL(), ad.getAdpath(), "", ad.getPageNumber(), false, null));
            }
        }

        mPageNo = (TextView) findViewById(R.id.reader_page_no);
        mPager = (ViewPager) findViewById(R.id.reader_pager);
        mPager.setAdapter(new PageAdapter());
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page shows as 1; the total counts ad pages
                // as well as issue pages.
                mPageNo.setText(getString(R.string.reader_page_no, position + 1, pages.size()));
            }
        });
        mPageNo.setText(getString(R.string.reader_page_no, 1, pages.size()));
        // A bookmark's page is "n" or "n-m", counted from 1.
        if ("bookmark".equals(getIntent().getStringExtra("user_selected"))) {
            // Example: a bookmark page of "12-13" becomes "11", the zero-based file position of
            // page 12.
            String page = "" + (Integer.parseInt(getIntent().getStringExtra("page").split("-")[0].trim()) - 1);
            // With no matching page the pager stays on the first page.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).getFilePosition().equals(page)) {
                    mPager.setCurrentItem(i);
                }
            }
        }
        findViewById(R.id.reader_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkPage();
            }
        });
    }

    /**
     * Three queries are joined in this order, and the first row found is returned, so the order
     * decides which row wins when more than one holds the edition. With no row at all, list.get(0)
     * throws IndexOutOfBoundsException.
     */
    private Issues getIssue() {
        ArrayList<Issues> list = db.getMagazineIssue(magazineId, "1", "0", editionId);
        list.addAll(db.getMagazineIssue(magazineId, "1", "1", editionId));
        list.addAll(db.getPubMagazineIssue(magazineId, "1", "0", editionId));
        return list.get(0);
    }

    /**
     * Stores the current page as a bookmark and as a pending add ("1") for the next sync.
     */
    private void bookmarkPage() {
        UserDetails userDetails = db.getUserDetails();
        // A null, empty or "0" user id counts as signed out, the same test AccFragment.refresh
        // uses.
        if (userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0")) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Page page = pages.get(mPager.getCurrentItem());
        if (page.getFilePosition().equals("")) {
            return;
        }
        // Bookmarks store one-based page numbers: file position "4" is saved as "5", the form
        // onCreate converts back when opened from a bookmark.
        String pi = "" + (Integer.parseInt(page.getFilePosition()) + 1);
        // Duplicates are found by page number within this user, magazine and edition; a match
        // shows a toast and writes nothing.
        for (Bookmarks bookmark : db.getBookmarks(userDetails.getUuID(), magazineId, editionId)) {
            if (pi.equals(bookmark.getPi())) {
                Toast.makeText(this, R.string.reader_already_bookmarked, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("uid", userDetails.getUuID());
        // id and bd are both taken from the clock, id in milliseconds and bd in seconds.
        json.addProperty("id", "" + System.currentTimeMillis());
        json.addProperty("mid", magazineId);
        json.addProperty("tit", magazineName);
        json.addProperty("process", "0");
        json.addProperty("ft", issue.getFormats().get(0).getFormat_type());
        json.addProperty("it", "1");
        json.addProperty("bp", pi);
        json.addProperty("bd", "" + System.currentTimeMillis() / 1000);
        json.addProperty("pi", pi);
        json.addProperty("bt", issue.getEditionName());
        json.addProperty("iss_id", editionId);
        ArrayList<Bookmarks> bookmarks = new ArrayList<Bookmarks>();
        // Gson maps the JsonObject keys onto Bookmarks fields by name; a key with no matching
        // field is ignored.
        bookmarks.add(new Gson().fromJson(json, Bookmarks.class));
        db.insert_Bookmarks(bookmarks);
        // The bookmark table is written first, then the same list goes in again with the "1" flag.
        db.insert_BookmarkSub(bookmarks, "1");
        Toast.makeText(this, R.string.reader_bookmarked, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Read again: a download cancelled when the reader opened has stored its percentage since.
        String percentage = getIssue().getDownloadPercentage();
        // isPreview is recomputed from the fresh percentage with the same "0" test as onCreate, so
        // a download that finished while reading reports false.
        setResult(150, new Intent().putExtra("editionId", editionId).putExtra("isPreview", percentage.equals("0")).putExtra("download", percentage));
        super.finish();
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Page page = pages.get(position);
            ImageView image = new ImageView(MuPDFActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A page whose file does not exist yet shows the cover placeholder instead.
            if (new File(page.getDevicePath()).exists()) {
                image.setImageBitmap(BitmapFactory.decodeFile(page.getDevicePath()));
            } else {
                image.setImageResource(R.drawable.coverholder);
            }
            // Only URL-type pages, which onCreate creates for ads, open their link on tap; issue
            // pages are ZIP-type and get no listener.
            if (page.getType().equals(Page.URL)) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MuPDFActivity.this, WebPageActivity.class).putExtra("url", page.getUrl()));
                    }
                });
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, so an identity comparison is enough.
            return view == object;
        }
    }

    public static class DecimalUtils {
        public static float round(float value, int places) {
            // Going through Float.toString starts from the float's short decimal form rather than
            // its binary expansion. Example: round(2.675f, 2) starts from "2.675" and gives 2.68
            // with HALF_UP, where the exact binary value would round to 2.67.
            return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
        }
    }
}
