package gr.dalridex.barometer.controls;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Provides a bitmap cache based on bitmap identifiers.
 */
public class BitmapCache {
	/**
	 * The cache storage.
	 */
	private static WeakHashMap cache = new WeakHashMap();

	/**
	 * Retrieve bitmap identified by the specified key.
	 * 
	 * @param key The rendering cache key
	 * @return The rendered bitmap or null if bitmap was not found.
	 */
	public static Bitmap getBitmap(String key) {
		// Linear scan by key string, because map keys are CachedBitmap objects.
		if (key != null) {
			Iterator i = cache.keySet().iterator();

			while (i.hasNext()) {
				CachedBitmap entry = (CachedBitmap) i.next();
				if (entry != null) {
					// CachedBitmap uses identity equality, so putting one key twice keeps two
					// entries. Whichever the iteration reaches first is returned.
					if (entry.getKey().equals(key)) {
						return entry.getBitmap();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Add an entry to cache.
	 * 
	 * @param entry The cached entry to add.
	 */
	public static void addEntry(CachedBitmap entry) {
		if (entry != null && entry.isValid()) {
			// The value refers to the key only weakly, so the value does not keep the key alive.
			// An entry can vanish once nothing else holds its CachedBitmap.
			WeakReference ref = new WeakReference(entry);
			cache.put(entry, ref);
		}
	}

	/**
	 * Add an entry using specified key and bitmap.
	 * 
	 * @param key The rendering cache key
	 * @param bitmap The bitmap to store in cache.
	 */
	public static void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			BitmapCache.addEntry(new CachedBitmap(key, bitmap));
		}
	}
}
