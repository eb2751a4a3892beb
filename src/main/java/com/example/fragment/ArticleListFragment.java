/*
 * onCreate starts a background task that walks getIssueArticles page by page and hands the whole
 * result to the adapter on the main thread. A tap runs a second background task for the detailed
 * article. It then pulls every img src out of the article's HTML body with a regex and opens the
 * gallery at the first image. The articles list is read by both the adapter and the click handler,
 * and is changed only in onPostExecute.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.atlasandroid.PhotoGalleryActivityArticle;
import com.gardevo.atlasandroid.R;
import com.garvalix.model.GetArticle;
import com.garvalix.model.GetDetailedArticles;
import com.garvalix.model.PhotoGalleryValues;
import com.garvalix.view.MagzterProgress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The magazine's articles, every page of getIssueArticles; a tap fetches the detailed article and
 * shows the images of its body in PhotoGalleryActivityArticle.
 */
public class ArticleListFragment extends Fragment {
    private static final String ARTICLE_HOST = "http://articles.publisher.example/";
    private String magazineId;
    private ArrayList<GetArticle> articles = new ArrayList<GetArticle>();
    /**
     * Created with the fragment, so loadArticles can notify it even before onCreateView has
     * attached it to a list.
     */
    private ArticleAdapter adapter = new ArticleAdapter();
    private MagzterProgress mProgressDialog;

    /**
     * The magazine id travels in the arguments bundle, which onCreate reads back, so fragments
     * meant for this screen are made here.
     */
    public static ArticleListFragment initArticleListFragment(String magazineId) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString("magazineId", magazineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazineId = getArguments().getString("magazineId");
        // The shared image loader is set up here, before any row asks it to display a thumbnail.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
        mProgressDialog = new MagzterProgress(getActivity());
        loadArticles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openArticle(articles.get(position));
            }
        });
        return list;
    }

    private void loadArticles() {
        new AsyncTask<Void, Void, ArrayList<GetArticle>>() {
            @Override
            protected ArrayList<GetArticle> doInBackground(Void... params) {
                ArrayList<GetArticle> list = new ArrayList<GetArticle>();
                try {
                    ApiServices ap = MagzterService.getArticleBaseService();
                    // Pages are numbered from 1 and fetched until one comes back with a null or
                    // empty list. Example: if pages 1 and 2 hold 10 and 4 articles and page 3 is
                    // empty, three calls are made and 14 articles kept.
                    for (int p = 1; ; p++) {
                        GetDetailedArticles page = ap.getIssueArticles(magazineId, "" + p);
                        if (page.getArticles() == null || page.getArticles().isEmpty()) {
                            break;
                        }
                        list.addAll(page.getArticles());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<GetArticle> list) {
                // This runs on the main thread, and it appends rather than replaces.
                articles.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Each image of the article's body becomes a gallery page carrying the share title, text and url.
     */
    private void openArticle(final GetArticle article) {
        // The progress dialog stays up until onPostExecute, which dismisses it on both outcomes.
        mProgressDialog.show();
        new AsyncTask<Void, Void, GetArticle>() {
            @Override
            protected GetArticle doInBackground(Void... params) {
                try {
                    return MagzterService.getDetailedArticleBaseService().getDetailedArticle(article.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    // null stands for any failure; onPostExecute turns it into the internet toast.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(GetArticle detail) {
                mProgressDialog.dismiss();
                if (detail == null) {
                    Toast.makeText(getActivity(), R.string.please_check_your_internet, Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<PhotoGalleryValues> images = new ArrayList<PhotoGalleryValues>();
                // Group 1 is the double-quoted src of each img tag; single-quoted or unquoted src
                // values do not match. Example: <img class="x" src="a.jpg"> yields a.jpg.
                Matcher m = Pattern.compile("<img[^>]+src=\"([^\"]+)\"").matcher(detail.getBody());
                while (m.find()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("mUrl", m.group(1));
                    json.addProperty("shareTitle", detail.getTitle());
                    // The share text is the body with its tags removed, the U+FFFC characters
                    // Html.fromHtml leaves in place of images dropped, and the result trimmed. It
                    // is the same for every image of the article.
                    json.addProperty("shareShortDesc", Html.fromHtml(detail.getBody()).toString().replace("\uFFFC", "").trim());
                    // The share link uses the url of the tapped list entry, not anything from the
                    // detailed article.
                    json.addProperty("shareUrl", ARTICLE_HOST + article.getUrl());
                    images.add(new Gson().fromJson(json, PhotoGalleryValues.class));
                }
                // An article with no matching img tag still opens the gallery, with an empty list.
                startActivity(new Intent(getActivity(), PhotoGalleryActivityArticle.class).putParcelableArrayListExtra("images", images).putExtra("tappedPosition", 0));
            }
        }.execute();
    }

    private class ArticleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, and every field is set again on each
                // call so a reused row never shows the previous article.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.article_thumb, parent, false);
            }
            GetArticle article = articles.get(position);
            ((TextView) convertView.findViewById(R.id.article_title)).setText(article.getTitle());
            ((TextView) convertView.findViewById(R.id.article_description)).setText(Html.fromHtml(article.getBody()).toString().replace("\uFFFC", "").trim());
            ImageLoader.getInstance().displayImage(article.getThumb(), (ImageView) convertView.findViewById(R.id.article_thumb_imageview));
            return convertView;
        }
    }
}
