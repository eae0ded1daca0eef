package gr.dalridex.barometer.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves exactly two pages, built once in the constructor and handed back for every request.
 * Positions 0 and 1 map to the barometer and altimeter pages.
 */
public class BarometerPagerAdapter extends FragmentStatePagerAdapter
{
	private FragmentTransaction currentTransaction = null;
	public ArrayList savedStates = new ArrayList();
	public ArrayList fragments = new ArrayList();
    private Fragment currentFragment = null;
    private final FragmentManager fragmentManager;

    private BarometerFragment barometerPage;
    private AltimeterFragment altimeterPage;
	private Fragment[] pages;
	
	public BarometerPagerAdapter(FragmentManager fm) 
	{
		super(fm);
		fragmentManager = fm;
		
	    this.pages = new Fragment[2];

	    this.barometerPage = new BarometerFragment();
	    this.altimeterPage = new AltimeterFragment();

	    this.pages[0] = barometerPage;
	    this.pages[1] = altimeterPage;
	}
	
    /**
     * Return the Fragment associated with a specified position.
     * @param position The position
     */
    @Override
    public Fragment getItem(int position)
    {
    	// Any position outside 0..1 throws ArrayIndexOutOfBoundsException. The count returned
    	// below keeps the pager inside that range.
    	return pages[position];
    }    
    
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		Fragment fragment = (Fragment) object;
        // Created lazily and then reused by every instantiate and destroy call until finishUpdate(ViewGroup)
        // sets it back to null.
        if (currentTransaction == null) 
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.remove(fragment);

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() 
	{
		return pages.length;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
        if (currentTransaction == null) 
        {
            currentTransaction = fragmentManager.beginTransaction();
        }        
        
        Fragment fragment = getItem(position);
		// After the activity is recreated, the page the fragment manager restored gives way to this
		// adapter's own, so each page is in the container once.
		if (fragments.size() > position && fragments.get(position) != null && fragments.get(position) != fragment)
		{
			currentTransaction.remove((Fragment) fragments.get(position));
		}
		// Saved state is applied only when the list holds an entry at this position and that entry
		// is non-null.
		if (savedStates.size() > position) 
        {
            Fragment.SavedState savedState = (Fragment.SavedState) savedStates.get(position);
            if (savedState != null) 
            {
            	// Exceptions are swallowed, so the page carries on without its saved state.
            	try
	            {
	                fragment.setInitialSavedState(savedState);
	            }
            	catch (Exception e)
	    		{
	    		}
            }
        }
		
		// Pad with nulls so that set(position) cannot throw when positions arrive out of order.
		while (fragments.size() <= position) 
        {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);

        return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return ((Fragment)object).getView() == view;
	}
	
    @Override
    public void finishUpdate(ViewGroup container) 
    {
        // Only runs when an instantiate or destroy call has started one. Clearing the field makes
        // the next call start afresh.
        if (currentTransaction != null) 
        {
        	currentTransaction.commitAllowingStateLoss();
        	currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }		
    }   
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) 
	{
        if (state != null) 
        {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] savedStates = bundle.getParcelableArray("states");
            // Both lists are cleared before refilling, so nothing from earlier survives a restore.
            this.savedStates.clear();
            this.fragments.clear();
            if (savedStates != null) 
            {
                for (int i = 0; i < savedStates.length; i++) 
                {
                    this.savedStates.add((Fragment.SavedState) savedStates[i]);
                }
            }
            Iterator iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) 
            {
                String key = (String)iterator.next();
                // Only "f<index>" keys, the ones written by saveState(), hold fragments. A key starting
                // with "f" without a number after it makes parseInt throw.
                if (!key.startsWith("f")) 
                {
                    continue;
                }
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) 
                {
                    while (fragments.size() <= index) 
                    {
                        fragments.add(null);
                    }
                    // Restored fragments get setMenuVisibility(false), the same call setPrimaryItem(container, position,
                    // object) makes on a page that stops being current.
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                }
            }
        }		
	}

    /**
     * Return the saved state associated with this pager
     */
    @Override
    public Parcelable saveState() 
    {
        Bundle state = null;
        // Returns null when there are no saved states and no fragments.
        if (savedStates.size() > 0) 
        {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) 
        {
            Fragment f = (Fragment)fragments.get(i);
            if (f != null) 
            {
                if (state == null) 
                {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }  
	
    /**
     * Always returns -2 (POSITION_NONE), so every page is treated as changed.
     */
    @Override
    public int getItemPosition(Object object) 
    {
        return POSITION_NONE;
    }

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) 
	{
    	Fragment fragment = (Fragment) object;
        // Acts only when the current object changes. The previous page gets setMenuVisibility(false) and the new
        // one setMenuVisibility(true), so at most one page is flagged true by this method.
        if (fragment != currentFragment) 
        {
            if (currentFragment != null) 
            {
                currentFragment.setMenuVisibility(false);
            }
            if (fragment != null) 
            {
                fragment.setMenuVisibility(true);
            }
            currentFragment = fragment;
        }
	}

	public BarometerFragment getFirstPage() 
	{
		return barometerPage;
	}

	public AltimeterFragment getSecondPage() 
	{
		return altimeterPage;
	}  
}
