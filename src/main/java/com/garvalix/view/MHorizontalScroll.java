/*
 * Shows a sideways-scrolling row of subscription price cards and reports which card's price was
 * tapped. The constructor measures the screen once and loads the price typeface. addView inflates
 * one card per SubscriptionPrice, choosing a larger layout or a phone layout from the measured
 * diagonal, fills the card's four text views and wraps all cards in one horizontal LinearLayout. A
 * callback set through setSubOnClickListener receives the tapped card's values as strings.
 */
package com.garvalix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevo.atlasandroid.R;
import com.garvalix.model.SubscriptionPrice;

import java.util.ArrayList;

public class MHorizontalScroll extends HorizontalScrollView{

    LinearLayout mLinearLayout;
    LinearLayout.LayoutParams layoutParams;

    View convertView;

    Typeface mPriceTypeface;

    Context mContext;
    LayoutInflater inflater;

    /**
     * Read at click time, so it may be set before or after addView; while it is null, taps on a
     * price do nothing.
     */
    private subscriptionPriceBtn onClickListener;
    private int mScreenHeight;
    private int mScreenWidth;
    private float screenInches;
    private int screenOrientation;
    private DisplayMetrics metrics;

    public MHorizontalScroll(Context context) {
        super(context);
        this.mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The context is cast to Activity to reach its window manager, so this view needs an
        // Activity context; any other Context throws ClassCastException here.
        metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        screenOrientation = getResources().getConfiguration().orientation;

        // Diagonal in inches from pixels over dots per inch on each axis: 1080x1920 at 441 dpi
        // gives 2.45 and 4.35 inches, squares 6.0 and 18.96, root about 4.99.
        double x = Math.pow(metrics.widthPixels/ metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels/metrics.ydpi, 2);
        // Rounding makes 4.99 into 5 and a 6.4 inch screen into 6, which still gets the phone card
        // in addView.
        screenInches = Math.round((float) Math.sqrt(x+y));

        mPriceTypeface = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                "flamasemicondensed-light.ttf");
    }

    /**
     * Builds a fresh row on each call and adds it as a direct child; HorizontalScrollView accepts
     * only one child, so a second call on the same instance throws IllegalStateException. An empty
     * list adds an empty row.
     */
    public void addView(ArrayList<SubscriptionPrice> susDetails) {

        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // This one LayoutParams object, with 10 px margins on each side, is shared by each card
        // and by the row itself.
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(10, 10, 10, 10);


        for(final SubscriptionPrice subscriptionDetails : susDetails){
            // Only a rounded diagonal of 7 inches or more picks subsc_txt.
            if (screenInches>6) {
                convertView = inflater.inflate(R.layout.subsc_txt, null);
            }
            else{
                convertView = inflater.inflate(R.layout.subsc_txt_mobile, null);
            }

            TextView subscribeNoOfIssue = (TextView) convertView
                    .findViewById(R.id.no_of_issues);

            TextView subscribeIssueTime = (TextView) convertView
                    .findViewById(R.id.subscription_period);

            TextView savePercentage = (TextView) convertView
                    .findViewById(R.id.save);

            TextView subscribeIssue = (TextView) convertView.findViewById(R.id.subscription_rate);

            subscribeIssue.setTypeface(mPriceTypeface);

            subscribeIssueTime.setText(""+subscriptionDetails.getSubscriptionDuration());

            savePercentage.setText(""+subscriptionDetails.getSavePercentage());

            subscribeIssue.setText(""+subscriptionDetails.getSubscriptionPrice());

            subscribeNoOfIssue.setText(subscriptionDetails.getSubscriptionNoOfIssue());

            // Only the price text is clickable, not the whole card; the listener captures this
            // card's SubscriptionPrice through the final loop variable.
            subscribeIssue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    if(v!=null){

                        // Concatenation with an empty string turns each value into text, so a null
                        // value arrives as the string null.
                        String subUsdPrice = ""+subscriptionDetails.getUsdSubPrice();
                        String subPrice= "" + subscriptionDetails.getSubscriptionPrice();
                        String subDuration = "" + subscriptionDetails.getSubscriptionDuration();
                        String subPriceRident ="" + subscriptionDetails.getPriceRident();


                        if (onClickListener != null) {
                            onClickListener.onSubscriptionPriceListiner(subUsdPrice, subPrice,
                                    subDuration, subPriceRident);
                        }
                    }
                }

            });
            convertView.setPadding(20, 10, 20, 10);
            mLinearLayout.addView(convertView, layoutParams);

        }

        super.addView(mLinearLayout, layoutParams);
    }

    public interface subscriptionPriceBtn {

        void onSubscriptionPriceListiner(String subUsdPrice, String subPrice,
                                         String subDuration, String subPriceRident);
    }

    public void setSubOnClickListener(
            subscriptionPriceBtn onClickListener) {
        this.onClickListener = onClickListener;
    }
}
