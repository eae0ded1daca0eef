/*
 * Passes each newly selected page index to the main activity's selectPage. Scroll position and
 * scroll state changes are ignored, so only a settled selection reaches it.
 */
package gr.dalridex.barometer.activities;

import android.support.v4.view.ViewPager;

//Pager change listener
class MainPageListener implements ViewPager.OnPageChangeListener {
    final ActivityMain main;

    MainPageListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onPageSelected(int page) {
        main.selectPage(page);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
