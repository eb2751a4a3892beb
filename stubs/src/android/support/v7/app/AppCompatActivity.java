// Stand-in for the support-v7 appcompat library's AppCompatActivity (no served package): a Toolbar as action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar mActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        mActionBar = toolbar == null ? null : new ActionBar(this, toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Null until setSupportActionBar, whatever theme.
        return mActionBar;
    }
}
