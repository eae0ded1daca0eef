/*
 * Forwards long clicks on the barometer's dial controls to the fragment's handleLongClick, which
 * always returns true.
 */
package gr.dalridex.barometer.fragments;

import android.view.View;

class BarometerLongClickListener
  implements View.OnLongClickListener
{
  final BarometerFragment fragment;
  
  BarometerLongClickListener(BarometerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onLongClick(View view)
  {
    return this.fragment.handleLongClick(view);
  }
}
