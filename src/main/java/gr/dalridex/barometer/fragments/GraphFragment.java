/*
 * Shows one barometer graph page. The time span comes from the "hours" argument set by
 * HoursPagerAdapter, and the page's data series comes from the hosting activity.
 */
package gr.dalridex.barometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityGraphs;
import gr.dalridex.barometer.controls.BarometerGraph;

/**
 * The result of getActivity() must be an ActivityGraphs.
 */
public class GraphFragment
  extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_graph, container, false);
    BarometerGraph graph = (BarometerGraph)view.findViewById(R.id.barometerGraph);
    Bundle args = getArguments();
    // Arguments must be set before the view is created; a missing "hours" key reads as 0.
    int hours = args.getInt("hours");
    graph.setSource(hours, ((ActivityGraphs)getActivity()).getPageSeries(hours));
    return view;
  }
}
