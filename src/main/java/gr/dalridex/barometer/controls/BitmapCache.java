package gr.dalridex.barometer.controls;

import android.graphics.Bitmap;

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
		// Linear scan by key string; the map keys are the key strings themselves.
		if (key != null) {
			Iterator i = cache.keySet().iterator();

			while (i.hasNext()) {
				String entry = (String) i.next();
				if (entry != null) {
					if (entry.equals(key)) {
						return (Bitmap) cache.get(entry);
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
			// The weak key is the key string, which the view that drew the bitmap holds, so the
			// entry stays until that view drops its key. The value is the bitmap alone and does not
			// keep the key alive.
			cache.put(entry.getKey(), entry.getBitmap());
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
