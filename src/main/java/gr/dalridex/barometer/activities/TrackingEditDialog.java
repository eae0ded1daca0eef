/*
 * Edits the name and favorite flag of one row in the a_tracking table and tells the host whether a
 * save happened. The caller sets recordId with setRecordId before the dialog is created.
 * onCreateDialog then opens a database provider, loads the row into the form and keeps the
 * provider in dbHelper for onSave. onSave writes the form back to that row and calls
 * onNameResult(true); onCancel calls onNameResult(false).
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.database.DatabaseSpec;

/**
 * Dialog form to update a tracking session name and favorite flag.
 */
public class TrackingEditDialog extends DialogFragment {

    // Back-end
    /** Altimeter record. */
    private long recordId;
    /** Database provider. */
    DatabaseSpec dbHelper;

    /** Receive event. */
    private TrackingEditHost host;

    // Controls
    /** Name value. */
    private TextView nameView;
    /** Favorite value. */
    private CheckBox favoriteBox;

    /** Handle OK. */
    final void onSave() {
        String newName = nameView.getText().toString();
        boolean isFavorite = favoriteBox.isChecked();
        // A blank name shows an error and skips both the update and the host callback; the dialog
        // still closes below.
        if (newName == null || newName.trim().length() == 0) {
            showError(R.string.service_record_name_message);
        } else {
            // Save to DB
            if (recordId > 0 && dbHelper != null) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", newName);
                // The flag is stored through ContentValues; onCreateDialog reads any nonzero
                // favorite value back as true.
                values.put("favorite", isFavorite);
                // Only the row with this _id changes. If no row matches nothing is written, yet
                // the host still gets true.
                db.update("a_tracking", values, "_id=" + recordId, null);
                db.close();
            }
            // Parent event
            if (host != null) {
                host.onNameResult(true);
            }
        }
        getDialog().dismiss();
    }

    /** Handle cancel. */
    final void onCancel() {
        if (host != null) {
            // The host learns of the cancel before the dialog is cancelled.
            host.onNameResult(false);
        }
        getDialog().cancel();
    }

    /** Show generic error dialog. */
    private void showError(int messageId) {
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.service_record)
                .setMessage(messageId)
                .setPositiveButton(R.string.label_ok, null)
                .show();
    }

    /** Tracking record to edit. */
    public void setRecordId(long recordId) {
        // Read only in onCreateDialog, so it must be set before the dialog is created; zero or a
        // negative id means no row is loaded or saved.
        this.recordId = recordId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Init parent event
        try {
            // A host that does not implement TrackingEditHost leaves host null; a save still
            // writes, but nobody is told.
            this.host = (TrackingEditHost) activity;
        } catch (ClassCastException ex) {
            // Eat
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build form
        Activity activity = super.getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View form = inflater.inflate(R.layout.dialog_altimeter_track, null);
        // Read record
        String name = "";
        boolean isFavorite = false;
        // Without a positive id the form opens with an empty name and the favorite box unchecked.
        if (recordId > 0) {
            // Open database
            dbHelper = ((BaseApplication) activity.getApplicationContext())
                    .createDatabaseProvider();
            String sql = "SELECT * FROM a_tracking WHERE _id = " + recordId;
            SQLiteDatabase db = dbHelper.getReadOnlyDatabase();
            Cursor data = db.rawQuery(sql, null);
            // If no row matches, the defaults stay in the form.
            if (data.moveToFirst()) {
                // Load user's data
                name = data.getString(data.getColumnIndex("name"));
                // Any nonzero integer counts as favorite.
                isFavorite = data.getInt(data.getColumnIndex("favorite")) != 0;
            }
            data.close();
            // The cursor is closed before the database, and dbHelper is kept for onSave.
            db.close();
        }
        // Set defaults: name
        nameView = (TextView) form.findViewById(R.id.txtName);
        nameView.setText(name);
        // Favorite
        favoriteBox = (CheckBox) form.findViewById(R.id.chkFavorite);
        favoriteBox.setChecked(isFavorite);
        // Build into dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(form);
        dialogBuilder.setPositiveButton(R.string.label_ok, new TrackingEditOkListener(this))
                .setNegativeButton(R.string.label_cancel, new TrackingEditCancelListener(this));
        dialogBuilder.setTitle(R.string.label_altimeter_edit);
        dialogBuilder.setIcon(R.drawable.ic_altimeter);
        return dialogBuilder.create();
    }

}
