/*
 * Shared base for the main pages. It caches the host activity's settings, routes long clicks to
 * one listener, and decides which menu items are visible. updateMenuItems asks the subclass's
 * onFragmentItemSelected about each item first, then shows the common items and hides every other
 * item. onDestroy clears the activity's main layout tree.
 */
package gr.dalridex.barometer.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.settings.BarometerSettings;

public abstract class BaseFragment
  extends Fragment
{
  private BarometerSettings settings;
  private View.OnLongClickListener longClickListener;
  
  // detaches background callbacks and child views so the layout can be released
  private void clearViewTree(View v)
  {
    // Clearing the drawable callback stops the background from calling back into a view that is
    // being torn down.
    if (v.getBackground() != null) {
      v.getBackground().setCallback(null);
    }
    if ((v instanceof ViewGroup)) {
      for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
        // Children are cleared before removeAllViews, so the whole tree is walked depth-first.
        clearViewTree(((ViewGroup)v).getChildAt(i));
      }
      ((ViewGroup)v).removeAllViews();
    }
  }
  
  private boolean handleCommonMenuItem(MenuItem item)
  {
    try
    {
      // A subclass that throws is treated as not handling the item, and the common items are still
      // checked.
      if (onFragmentItemSelected(item)) {
        return true;
      }
    }
    catch (Exception ex) {}
    switch (item.getItemId())
    {
    case R.id.action_settings: 
    case R.id.action_convert: 
    case R.id.action_rate: 
    case R.id.mnuHelp: 
      item.setVisible(true);
      return true;
    }
    return false;
  }
  
  public abstract int getLabelResId();
  
  public abstract int getIconResId();
  
  public abstract String getTypeName();
  
  protected abstract boolean onFragmentItemSelected(MenuItem item);
  
  protected BarometerSettings getSettings()
  {
    // Cached after the first lookup; the host must be an ActivityMain at that time.
    if (this.settings == null) {
      this.settings = ((BarometerSettings)((ActivityMain)getActivity()).getSettings());
    }
    return this.settings;
  }
  
  public void setLongClickListener(View.OnLongClickListener listener)
  {
    this.longClickListener = listener;
  }
  
  protected boolean handleLongClick(View v)
  {
    if (this.longClickListener != null) {
      this.longClickListener.onLongClick(v);
    }
    // The long click counts as consumed whether or not a listener is set.
    return true;
  }
  
  public void updateMenuItems(Menu menu) {
    if (menu == null) return;
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      // Any item claimed neither by the subclass nor by the common list ends up hidden.
      if (!handleCommonMenuItem(item)) {
        item.setVisible(false);
      }
    }
  }
  
  /**
   * Failures while clearing the layout are dropped so that super.onDestroy() always runs.
   */
  @Override
  public void onDestroy() {
    try {
      Activity activity = getActivity();
      if (activity != null) {
        View v = activity.findViewById(R.id.main_layout);
        if (v != null) {
          clearViewTree(v);
        }
      }
    } catch (Exception ex) {}
    super.onDestroy();
  }
}
