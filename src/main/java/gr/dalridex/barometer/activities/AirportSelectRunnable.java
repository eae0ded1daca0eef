/*
 * Runnable that scrolls the airport list to a row and, when that row has a view on screen, gives
 * it focus and marks it activated.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

class AirportSelectRunnable implements Runnable
{
    AirportSelectRunnable(ActivityAirports activity, int position)
    {
        this.owner = activity;
        this.index = position;
    }

    @Override
    public void run()
    {
        this.owner.listView.setSelection(this.index);

        // Child views are counted from the first visible row, so list position 12 with row 10
        // first on screen is child 2.
        View item = this.owner.listView.getChildAt(this.index - this.owner.listView.getFirstVisiblePosition());

        // getChildAt returns null when the row has no child view on screen.
        if (item != null)
        {
            item.requestFocus();
            item.setActivated(true);
        }
    }

    final ActivityAirports owner;
    private final int index;
}
