/*
 * Callbacks for an image click or share by index, and moving to the next page.
 */
package com.gardevo.atlasandroid;

public interface OnViewObserver {

    public void imageClick(int index);
    public void share(int index);
    public void goNextPage();
}
