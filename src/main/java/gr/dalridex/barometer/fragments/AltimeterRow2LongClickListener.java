package gr.dalridex.barometer.fragments;

import android.view.View;

/**
 * Passes second-row long clicks to the fragment, which always consumes them.
 */
class AltimeterRow2LongClickListener
  implements View.OnLongClickListener
{
  final AltimeterFragment fragment;
  
  AltimeterRow2LongClickListener(AltimeterFragment paramAltimeterFragment)
  {
    this.fragment = paramAltimeterFragment;
  }
  
  public boolean onLongClick(View paramView)
  {
    return this.fragment.handleLongClick(paramView);
  }
}
