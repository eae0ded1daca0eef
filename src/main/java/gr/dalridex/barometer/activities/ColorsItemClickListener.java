/*
 * List click handler that passes the tapped row position to the colors screen, which opens the
 * color dialog for the item at that position.
 */
package gr.dalridex.barometer.activities;

import android.view.View;
import android.widget.AdapterView;

class ColorsItemClickListener implements AdapterView.OnItemClickListener
{
    ColorsItemClickListener(ColorsActivity colorsActivity)
    {
        this.owner = colorsActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        this.owner.showColorChange(position);
    }

    final ColorsActivity owner;
}
