package gr.dalridex.barometer.fragments;

import android.view.View;

/**
 * Passes first-row long clicks to the fragment, which always consumes them.
 */
class AltimeterRow1LongClickListener
  implements View.OnLongClickListener
{
  final AltimeterFragment fragment;
  
  AltimeterRow1LongClickListener(AltimeterFragment paramAltimeterFragment)
  {
    this.fragment = paramAltimeterFragment;
  }
  
  public boolean onLongClick(View paramView)
  {
    return this.fragment.handleLongClick(paramView);
  }
}
