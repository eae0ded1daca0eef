/*
 * Lists the saved altimeter tracks and lets the user pick one to view, graph, rename or delete
 * through a contextual action menu. The selected track's id and list position are kept in fields
 * that the menu handlers and dialog callbacks read. The ignoreClear flag lets endActionMode spare
 * the selection from the next clearSelection call, so a track stays known while a dialog is open.
 * loadTracks rebuilds the list after a delete or a saved edit.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.data.AltitudeTrackAdapter;
import gr.dalridex.lib.BaseApplication;
import gr.dalridex.lib.ui.ActionModeManager;
import gr.dalridex.lib.database.DatabaseSpec;

public class ActivityAltimeterTracks extends BaseScreenActivity implements TrackingEditHost {

    private ListView listView;
    /**
     * List position of the last picked track, used to scroll back to it; -1 means none.
     */
    private int selectedPosition = -1;
    private ActionModeManager actionModeHelper;
    /**
     * Id of the picked track; 0 means no track is picked, and the menu actions then do nothing.
     */
    private long selectedTrackId;
    /**
     * One-shot flag: when true, the next clearSelection only resets it and keeps the selection.
     */
    private boolean ignoreClear = false;

    @Override
    protected String getHelpUrl() {
        return "altimeter_tracks";
    }

    private void showActionMenu(int menuId) {
        actionModeHelper.startActionMode(menuId, 0, 0);
    }

    /**
     * Tapping the picked track again unpicks it and ends the action mode. Tapping another track
     * picks it and shows the track menu.
     */
    void selectTrack(long trackId, int position) {
        selectedPosition = position;
        if (selectedTrackId == trackId) {
            // The id is zeroed here directly, so the track is unpicked even when clearSelection is
            // skipped because of the ignoreClear flag.
            selectedTrackId = 0;
            cancelSelection();
            clearSelection();
        } else {
            selectedTrackId = trackId;
            showActionMenu(R.menu.contextual_track);
        }
    }

    // Always lets the next clearSelection() keep the current selection; the argument is not used.
    private void endActionMode(boolean isBusy) {
        ignoreClear = true;
        actionModeHelper.finishActionMode();
    }

    private DatabaseSpec getDatabaseProvider() {
        BaseApplication app = (BaseApplication) getApplicationContext();
        return app.createDatabaseProvider();
    }

    /**
     * Builds a new adapter on each call, so the list reflects the current table contents.
     */
    private void loadTracks() {
        clearSelection();

        AltitudeTrackAdapter adapter = new AltitudeTrackAdapter(this);
        TextView txtEmpty = (TextView) findViewById(R.id.txtNoTrack);

        // With no tracks, the empty notice is shown and the list is hidden without being given the
        // empty adapter.
        if (adapter.getCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new TracksItemClickListener(this));
            // Scrolls back to the last picked row; deleteTrack sets this to -1 first.
            listView.setSelection(selectedPosition);
            txtEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void cancelSelection() {
        endActionMode(false);
    }

    private void openTrack() {
        if (selectedTrackId != 0) {
            Intent intent = new Intent(this, ActivityAltimeterTrack.class);
            Bundle b = new Bundle();
            b.putLong("id", selectedTrackId);
            intent.putExtras(b);
            startActivity(intent);

            // After the view screen starts, the pick is cleared and the action mode is ended.
            clearSelection();
            listView.setSelection(selectedPosition);
            listView.invalidateViews();
            cancelSelection();
        }
    }

    private void openGraphOfTrack() {
        // The id is copied first because clearSelection below sets selectedTrackId to 0.
        final long id = selectedTrackId;

        clearSelection();
        listView.setSelection(selectedPosition);
        listView.invalidateViews();
        cancelSelection();

        if (id != 0) {
            Runnable r = new OpenGraphRunnable(this, id);
            runOnUiThread(r);
        }
    }

    private void confirmDelete() {
        // The id is saved and put back around endActionMode, so the dialog listeners still see the track
        // that is to be deleted after the action mode ends.
        long id = selectedTrackId;
        endActionMode(true);
        selectedTrackId = id;

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.action_delete)
                .setMessage(R.string.label_altimeter_delete_msg)
                .setPositiveButton(R.string.label_yes, new TracksConfirmListener(this))
                .setNegativeButton(R.string.label_no, new TracksCancelListener(this)).show();
    }

    /**
     * Sample rows are removed before the summary row, each on its own writable connection.
     * Reloading the list then clears the pick.
     */
    final void deleteTrack() {
        selectedPosition = -1;
        if (selectedTrackId != 0) {
            DatabaseSpec dh = getDatabaseProvider();
            SQLiteDatabase db = dh.getWritableDatabase();
            db.execSQL("DELETE FROM a_tracking_d WHERE track_id = " + selectedTrackId);
            db.close();

            dh = getDatabaseProvider();
            db = dh.getWritableDatabase();
            db.execSQL("DELETE FROM a_tracking WHERE _id = " + selectedTrackId);
            db.close();

            loadTracks();
        }
    }

    /**
     * The dialog is shown before the action mode ends. endActionMode sets ignoreClear, so
     * selectedTrackId survives until onNameResult.
     */
    private void editTrack() {
        if (selectedTrackId != 0) {
            TrackingEditDialog dialog = new TrackingEditDialog();
            dialog.setRecordId(selectedTrackId);
            dialog.show(super.getSupportFragmentManager(), "AltimeterTracking");
            endActionMode(true);
        }
    }

    /**
     * Skips the clear only once after endActionMode, then resumes normal clearing on the next
     * call.
     */
    final void clearSelection() {
        if (ignoreClear) {
            ignoreClear = false;
        } else {
            selectedTrackId = 0;
            listView.clearChoices();
            listView.invalidateViews();
        }
    }

    private boolean closeActivity() {
        super.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altimeter_tracks);

        ActionBar ab = getActionBar();
        ab.setIcon(R.drawable.ic_altimeter);
        ab.setTitle(R.string.app_name);
        ab.setSubtitle(R.string.label_altimeter_tracks);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        actionModeHelper = new ActionModeManager(this);
        actionModeHelper.setListener(new TracksMenuCallback(this));

        listView = (ListView) findViewById(R.id.list_tracks);
        loadTracks();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return closeActivity();

            case R.id.action_altimeter_view:
                openTrack();
                return true;

            case R.id.action_altimeter_gragh:
                openGraphOfTrack();
                return true;

            case R.id.action_altimeter_edit:
                editTrack();
                return true;

            case R.id.action_altimeter_delete:
                confirmDelete();
                return true;

            default:
                // Any item not handled above drops the pick before the base class handles it.
                clearSelection();
                return super.onMenuItemSelected(featureId, item);
        }
    }

    /**
     * A saved name reloads the list, which also clears the pick; a cancel only clears it.
     */
    @Override
    public void onNameResult(boolean doSave) {
        if (doSave) {
            loadTracks();
        } else {
            clearSelection();
        }
    }
}
