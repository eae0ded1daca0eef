package gr.dalridex.barometer.fragments;

import android.view.View;

class GraphLongClickListener
  implements View.OnLongClickListener
{
  final BarometerFragment fragment;
  
  GraphLongClickListener(BarometerFragment paramBarometerFragment)
  {
    this.fragment = paramBarometerFragment;
  }
  
  public boolean onLongClick(View paramView)
  {
    return this.fragment.handleGraphLongClick(paramView);
  }
}
