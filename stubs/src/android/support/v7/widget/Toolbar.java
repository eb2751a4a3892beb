// Stand-in for the support-v7 appcompat library's Toolbar (no served package): a bar with a navigation button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The stub is a FrameLayout with only a navigation button: no title, logo or menu is laid out,
 * unlike the appcompat Toolbar.
 */
public class Toolbar extends FrameLayout {

    private ImageButton mNavButton;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigationIcon(int resId) {
        navButton().setImageResource(resId);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navButton().setOnClickListener(listener);
    }

    private ImageButton navButton() {
        if (mNavButton == null) {
            mNavButton = new ImageButton(getContext());
            addView(mNavButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
        return mNavButton;
    }
}
