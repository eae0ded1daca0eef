/*
 * Builds one GraphFragment per time range, each with an "hours" argument, plus a matching title.
 * It also records which page starts selected. Pages are built once in the constructor and returned
 * by position.
 */
package gr.dalridex.barometer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import gr.dalridex.barometer.R;

import java.util.ArrayList;

public class HoursPagerAdapter
  extends FragmentStatePagerAdapter
{
  private ArrayList fragments;
  private ArrayList titles;
  private int count;
  /**
   * Stays -1 when selectedHours is non-negative and matches no range. With duplicate ranges, the
   * last match wins.
   */
  private int selectedIndex = -1;
  
  public HoursPagerAdapter(FragmentManager fm, Context context, int[] timeRanges, int selectedHours)
  {
    super(fm);
    this.count = timeRanges.length;
    this.fragments = new ArrayList();
    this.titles = new ArrayList();
    for (int hours : timeRanges) {
      Fragment f = new GraphFragment();
      Bundle b = new Bundle();
      b.putInt("hours", hours);
      f.setArguments(b);
      this.fragments.add(f);
      if (hours == selectedHours) {
        this.selectedIndex = (this.fragments.size() - 1);
      }
      int resource = R.string.label_hours;
      int label = hours;
      // Ranges over a day are labelled in days using integer division: 48 gives "2" and 36 gives
      // "1" with the days label, while 24 stays "24" with the hours label.
      if (hours > 24) {
        resource = R.string.label_days;
        label /= 24;
      }
      this.titles.add(String.valueOf(label) + " " + context.getString(resource));
    }
    // A negative selectedHours selects the first page, provided the array is not empty.
    if ((selectedHours < 0) && 
      (this.fragments.size() > 0)) {
      this.selectedIndex = 0;
    }
  }
  
  @Override
  public Fragment getItem(int position)
  {
    return (Fragment)this.fragments.get(position);
  }
  
  @Override
  public int getCount()
  {
    return this.count;
  }
  
  @Override
  public CharSequence getPageTitle(int position)
  {
    return (CharSequence)this.titles.get(position);
  }
  
  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }
}
