package gr.dalridex.barometer.fragments;

import android.view.View;

class GraphLongClickListener
  implements View.OnLongClickListener
{
  final BarometerFragment fragment;
  
  GraphLongClickListener(BarometerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public boolean onLongClick(View view)
  {
    return this.fragment.handleGraphLongClick(view);
  }
}
