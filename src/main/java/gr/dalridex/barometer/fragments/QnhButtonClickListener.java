/*
 * Handles the select-airport button shown when no airport is set: hides the no-location frame,
 * then asks the main activity to request a location.
 */
package gr.dalridex.barometer.fragments;

import android.view.View;

import gr.dalridex.barometer.activities.ActivityMain;

class QnhButtonClickListener
  implements View.OnClickListener
{
  final AltimeterFragment fragment;
  private final ActivityMain activity;
  
  QnhButtonClickListener(AltimeterFragment fragment, ActivityMain activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.fragment.setNoLocationVisible(false);
    this.activity.requestLocation();
  }
}
