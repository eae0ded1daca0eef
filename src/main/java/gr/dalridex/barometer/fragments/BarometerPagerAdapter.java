package gr.dalridex.barometer.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.aj;
import android.support.v4.app.x;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves exactly two pages, built once in the constructor and handed back for every request.
 * Positions 0 and 1 map to the barometer and altimeter pages.
 */
public class BarometerPagerAdapter extends ae
{
	private aj firstPage = null;
	public ArrayList savedStates = new ArrayList();
	public ArrayList fragments = new ArrayList();
    private Fragment currentFragment = null;
    private final x fragmentManager;

    private BarometerFragment firstPage2;
    private AltimeterFragment secondPage;
	private Fragment[] pages;
	
	public BarometerPagerAdapter(x fm) 
	{
		super(fm);
		fragmentManager = fm;
		
	    this.pages = new Fragment[2];

	    this.firstPage2 = new BarometerFragment();
	    this.secondPage = new AltimeterFragment();

	    this.pages[0] = firstPage2;
	    this.pages[1] = secondPage;
	}
	
    /**
     * Return the Fragment associated with a specified position.
     * @param position The position
     */
    @Override
    public Fragment a(int position)
    {
    	// Any position outside 0..1 throws ArrayIndexOutOfBoundsException. The count returned
    	// below keeps the pager inside that range.
    	return pages[position];
    }    
    
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void a(ViewGroup container, int position, Object object) 
	{
		Fragment fragment = (Fragment) object;
        // Created lazily and then reused by every instantiate and destroy call until b(ViewGroup)
        // sets it back to null.
        if (firstPage == null) 
        {
            firstPage = fragmentManager.a();
        }
        firstPage.a(fragment);

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int b() 
	{
		return pages.length;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object a(ViewGroup container, int position) 
	{
        if (firstPage == null) 
        {
            firstPage = fragmentManager.a();
        }        
        
        Fragment fragment = a(position);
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
	                fragment.a(savedState);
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
        firstPage.a(container.getId(), fragment);

        return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean a(View view, Object object) 
	{
		return ((Fragment)object).o() == view;
	}
	
    @Override
    public void b(ViewGroup container) 
    {
        // Only runs when an instantiate or destroy call has started one. Clearing the field makes
        // the next call start afresh.
        if (firstPage != null) 
        {
        	firstPage.b();
        	firstPage = null;
            fragmentManager.b();
        }		
    }   
    
    @Override
    public void a(Parcelable state, ClassLoader loader) 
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
                // Only "f<index>" keys, the ones written by a(), hold fragments. A key starting
                // with "f" without a number after it makes parseInt throw.
                if (!key.startsWith("f")) 
                {
                    continue;
                }
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.a(bundle, key);
                if (f != null) 
                {
                    while (fragments.size() <= index) 
                    {
                        fragments.add(null);
                    }
                    // Restored fragments get d(false), the same call b(container, position,
                    // object) makes on a page that stops being current.
                    f.d(false);
                    fragments.set(index, f);
                }
            }
        }		
	}

    /**
     * Return the saved state associated with this pager
     */
    @Override
    public Parcelable a() 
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
                fragmentManager.a(state, key, f);
            }
        }
        return state;
    }  
	
    /**
     * Always returns -2 (POSITION_NONE), so every page is treated as changed.
     */
    @Override
    public int a(Object object) 
    {
        return -2;
    }

	@Override
	public void b(ViewGroup container, int position, Object object) 
	{
    	Fragment fragment = (Fragment) object;
        // Acts only when the current object changes. The previous page gets d(false) and the new
        // one d(true), so at most one page is flagged true by this method.
        if (fragment != currentFragment) 
        {
            if (currentFragment != null) 
            {
                currentFragment.d(false);
            }
            if (fragment != null) 
            {
                fragment.d(true);
            }
            currentFragment = fragment;
        }
	}

	public BarometerFragment getFirstPage() 
	{
		return firstPage2;
	}

	public AltimeterFragment getSecondPage() 
	{
		return secondPage;
	}  
}
