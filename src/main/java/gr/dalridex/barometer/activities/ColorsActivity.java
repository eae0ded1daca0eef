/*
 * Base screen for editing one group of chart colors. A subclass supplies the settings key and
 * subtitle, and the list shows that group's ColorItem entries. A row tap opens a ColorDialog, and
 * the picked color is written both to the item and to the chart ColorTheme. The revert menu action
 * resets the group's settings and rebuilds the list. Only the selected row position survives
 * recreation, so onColorSelected looks the item up again from that position.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.controls.ColorItem;
import gr.dalridex.barometer.controls.ColorListAdapter;
import gr.dalridex.barometer.controls.ColorTheme;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.barometer.settings.BarometerSettings;

public abstract class ColorsActivity extends BaseScreenActivity implements ColorCallback
{
    private void loadColors()
    {
        // A new adapter is built from the settings key each time, so after a revert it shows the
        // values that were just reset.
        this.adapter = new ColorListAdapter(this, this.settingsKey);
        this.list.setAdapter(this.adapter);
    }

    private boolean finishActivity()
    {
        // Returns true so that the Up button counts as handled.
        super.finish();
        return true;
    }

    private void revertColors()
    {
        PressureManager.getChart().resetSettings(this.settings, this.settingsKey);

        loadColors();
    }

    final void showColorChange(int position)
    {
        // The item is kept until a color comes back; when the adapter gives a null item, no dialog
        // opens and the stored position stays as it was.
        this.selectedItem = (ColorItem)this.adapter.getItem(position);

        if (this.selectedItem != null)
        {
            this.selectedPosition = position;

            ColorDialog dialog = new ColorDialog();

            dialog.setColorSource(this, this.selectedItem);
            dialog.show(super.getSupportFragmentManager(), "ColorChange");
        }
    }

    @Override
    public void onColorSelected(int color)
    {
        // After recreation selectedItem is null but the restored position is set, so the item is
        // fetched again from the new adapter.
        if (this.selectedItem == null && this.selectedPosition > -1)
            this.selectedItem = (ColorItem)this.adapter.getItem(this.selectedPosition);

        this.selectedItem.setColor(color);
        this.adapter.notifyDataSetChanged();
        this.list.setSelection(this.selectedPosition);

        ColorTheme theme = PressureManager.getChart();

        // The theme is given this screen's settings before the color is stored under the item's
        // key.
        theme.setSettings(this.settings);
        theme.setColor(this.selectedItem.getKey(), color);
    }

    protected void setSubtitleInfo(String key, int id)
    {
        // onCreate reads both values, so a subclass must set them before that runs.
        this.settingsKey = key;
        this.subtitleRes = id;
    }

    @Override
    protected String getHelpUrl()
    {
        return "colors";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_colors);

        this.settings = super.getAppSettings();

        if (savedInstanceState != null)
            this.selectedPosition = savedInstanceState.getInt(this.positionKey, -1);

        ActionBar actionBar = super.getActionBar();

        actionBar.setIcon(R.drawable.ic_colors);
        actionBar.setTitle(R.string.app_name);
        actionBar.setSubtitle(this.subtitleRes);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.list = (ListView)findViewById(R.id.list_colors);
        this.list.setOnItemClickListener(new ColorsItemClickListener(this));

        loadColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = super.getMenuInflater();

        menuInflater.inflate(R.menu.colors, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                return finishActivity();

            // After the reset this case falls into default, so the value returned is whatever the
            // base class reports for this item.
            case R.id.action_color_revert:
                revertColors();
                //THROUGH

            default:
                return super.onMenuItemSelected(featureId, item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(this.positionKey, this.selectedPosition);
    }

    private BarometerSettings settings;
    private String settingsKey;
    private int subtitleRes;
    private final String positionKey = "currentPosition";
    private ColorListAdapter adapter;
    private ListView list;
    private ColorItem selectedItem;
    /**
     * -1 means no row has been chosen; it is also the fallback when the restored state holds no
     * position.
     */
    private int selectedPosition = -1;
}
