/*
 * Binds each row to the price at its position and wires the row tap to the listener, which is cast
 * from the context. Rows are inflated once and then reused. Each getView call sets both texts
 * again and replaces the click listener, so a recycled row always reports the price now at its
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevo.atlasandroid.R;
import com.garvalix.model.SubscriptionPrice;

import java.util.ArrayList;

/**
 * One row per subscription price: its duration and price. The context must implement
 * OnSubscribePriceClick, which hears the tapped row's identifier, duration and USD price.
 */
public class PriceListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SubscriptionPrice> mPrices;
    private OnSubscribePriceClick mOnSubscribePriceClick;

    public PriceListAdapter(Context context, ArrayList<SubscriptionPrice> prices) {
        mContext = context;
        mPrices = prices;
        // The cast happens at construction, so a context that does not implement
        // OnSubscribePriceClick throws ClassCastException here rather than on the first tap.
        mOnSubscribePriceClick = (OnSubscribePriceClick) context;
    }

    @Override
    public int getCount() {
        return mPrices.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.price_list_row, parent, false);
        }
        // Final so the click listener below captures this row's price; the listener is replaced on
        // every rebind, so a reused view never reports an older price.
        final SubscriptionPrice price = mPrices.get(position);
        ((TextView) convertView.findViewById(R.id.subscription_period)).setText(price.getSubscriptionDuration());
        ((TextView) convertView.findViewById(R.id.subscription_rate)).setText(price.getSubscriptionPrice());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSubscribePriceClick.onPriceClick(price.getPriceRident(), price.getSubscriptionDuration(),
                        price.getUsdSubPrice());
            }
        });
        return convertView;
    }

    public interface OnSubscribePriceClick {
        void onPriceClick(String identifier, String subDuration, String usdPrice);
    }
}
