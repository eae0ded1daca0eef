package gr.dalridex.barometer.activities;

import android.support.v4.view.bu;

//Pager change listener
class MainPageListener implements bu {
    final ActivityMain main;

    MainPageListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void a(int page) {
        // Only this single-argument callback is acted on; the other two are empty.
        main.selectPage(page);
    }

    @Override
    public void a(int arg0, float arg1, int arg2) {
    }

    @Override
    public void b(int arg0) {
    }

}
