package gr.dalridex.barometer.fragments;

import android.view.View;

class BarometerLongClickListener
  implements View.OnLongClickListener
{
  final BarometerFragment fragment;
  
  BarometerLongClickListener(BarometerFragment paramBarometerFragment)
  {
    this.fragment = paramBarometerFragment;
  }
  
  public boolean onLongClick(View paramView)
  {
    return this.fragment.handleLongClick(paramView);
  }
}
