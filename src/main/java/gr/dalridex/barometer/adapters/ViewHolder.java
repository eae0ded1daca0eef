package gr.dalridex.barometer.adapters;

import android.widget.TextView;

/**
 * Caches a row's text views in the row's tag; valueView stays null for header rows.
 */
class ViewHolder {
    TextView captionView;
    TextView valueView;
}
