package gr.dalridex.barometer.activities;

import android.content.DialogInterface;

class MainDialogListener implements DialogInterface.OnClickListener {
    final ActivityMain main;

    MainDialogListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button, whichever one was pressed, makes the main activity exit.
        main.exitApp();
    }
}
