/*
 * Forwards long clicks on the altimeter's third row to AltimeterFragment.handleLongClick, whose
 * result is always true.
 */
package gr.dalridex.barometer.fragments;

import android.view.View;

class AltimeterRow3LongClickListener
  implements View.OnLongClickListener
{
  final AltimeterFragment fragment;
  
  AltimeterRow3LongClickListener(AltimeterFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onLongClick(View view)
  {
    return this.fragment.handleLongClick(view);
  }
}
