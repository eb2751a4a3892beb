/*
 * Stacks three string-resource items as TextViews and marks the selected one with a light grey
 * background. The highlight is the view's only state and lives in the children's backgrounds.
 * Clicks first move the highlight and then forward the tapped view.
 */
package com.garvalix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevo.atlasandroid.R;
import com.garvalix.utils.Utility;

/**
 * The tablet settings menu: Account, Contact and Redeem, one under the other, with view ids 1, 2
 * and 3. A tap highlights the item and hands it to ISettingClick.onItemClick.
 */
public class SingleLayeredVerticalTabView extends LinearLayout implements View.OnClickListener {

    private ISettingClick mSettingClick;

    public SingleLayeredVerticalTabView(Context context, ISettingClick settingClick) {
        // Without a selectedId the first item, id 1, starts highlighted.
        this(context, settingClick, 1);
    }

    public SingleLayeredVerticalTabView(Context context, ISettingClick settingClick, int selectedId) {
        super(context);
        mSettingClick = settingClick;
        setOrientation(VERTICAL);
        int[] items = {R.string.settings_account, R.string.contact_us, R.string.redeem};
        int padding = (int) Utility.convertDpToPixel(15f, context);
        for (int i = 0; i < items.length; i++) {
            TextView item = new MagzterTextViewFlamaSemicondensedLight(context);
            // Ids are i + 1, so index 0 → id 1 and index 2 → id 3. Receivers tell the items apart
            // by getId.
            item.setId(i + 1);
            item.setText(items[i]);
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A selectedId outside 1..3 leaves no item highlighted.
        highlight(selectedId);
    }

    @Override
    public void onClick(View v) {
        highlight(v.getId());
        // The listener must be non-null. It runs after the highlight, so it sees the updated
        // backgrounds.
        mSettingClick.onItemClick(v);
    }

    private void highlight(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(getChildAt(i).getId() == id ? Color.parseColor("#F6F6F6") : Color.TRANSPARENT);
        }
    }

    public interface ISettingClick {
        void onItemClick(View view);
    }
}
