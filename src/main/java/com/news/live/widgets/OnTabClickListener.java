package com.news.live.widgets;

/**
 * Tap on a TwoLayeredTabView tab: childTab is the sub tab's index, or -1 for a main tab that has
 * no sub tabs.
 */
public interface OnTabClickListener {
    /**
     * mainTab is always the main row's index; a main tab that has sub tabs reports childTab 0.
     */
    void onTabClicked(int mainTab, int childTab);
}
