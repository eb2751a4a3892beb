// Stand-in for the support-v7 appcompat library's ActionBar (no served package), backed by a Toolbar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupMenu;

public class ActionBar {

    private final Activity mActivity;
    private final Toolbar mToolbar;

    ActionBar(Activity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
    }

    /** Up: a tap on the navigation button reaches onOptionsItemSelected as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        // Sets no up arrow, unlike the library, which shows one.
        mToolbar.setNavigationOnClickListener(!enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onOptionsItemSelected(new PopupMenu(mActivity, v).getMenu().add(0, android.R.id.home, 0, ""));
            }
        });
    }

    /** The stand-in Toolbar draws no title, so there is nothing to show or hide. */
    public void setDisplayShowTitleEnabled(boolean enabled) {
    }
}
