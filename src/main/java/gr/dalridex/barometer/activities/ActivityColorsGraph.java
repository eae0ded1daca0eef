/*
 * Graph color settings screen. It passes its help key and subtitle to ColorsActivity before the
 * base onCreate runs.
 */
package gr.dalridex.barometer.activities;

import android.os.Bundle;

import gr.dalridex.barometer.R;

public class ActivityColorsGraph extends ColorsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setSubtitleInfo("colors_graph", R.string.action_settings_appearance_colors_graph);
        super.onCreate(savedInstanceState);
    }

}
