/*
 * Forwards long clicks on the altimeter's second row to AltimeterFragment.handleLongClick, whose
 * result is always true.
 */
package gr.dalridex.barometer.fragments;

import android.view.View;

class AltimeterRow2LongClickListener
  implements View.OnLongClickListener
{
  final AltimeterFragment fragment;
  
  AltimeterRow2LongClickListener(AltimeterFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onLongClick(View view)
  {
    return this.fragment.handleLongClick(view);
  }
}
