package gr.dalridex.barometer.activities;

import android.view.View;

/**
 * Forwards every click to the about screen's thanks opener, openThanks.
 */
class AboutClickListener implements View.OnClickListener {
    final ActivityAbout about;

    AboutClickListener(ActivityAbout about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        about.openThanks();
    }
}
