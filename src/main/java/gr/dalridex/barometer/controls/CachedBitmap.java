package gr.dalridex.barometer.controls;

import android.graphics.Bitmap;

/**
 * Pairs a cache key with its bitmap. BitmapCache stores the bitmap under the key string.
 */
public class CachedBitmap {
	/** The identifier of the cached item. */
	private final String key;

	/** The bitmap reference. */
	private Bitmap bitmap;

	/**
	 * Creates a new CachedBitmap instance.
	 * 
	 * @param key The cached bitmap identifier.
	 * @param bitmap The bitmap to cache.
	 */
	public CachedBitmap(String key, Bitmap bitmap) {
		super();
		this.key = key;
		this.bitmap = bitmap;
	}

	/**
	 * Retrieve the cached bitmap identifier.
	 * 
	 * @return The cached bitmap identifier.
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * Retrieve the cached bitmap.
	 * 
	 * @return The cached bitmap.
	 */
	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/**
	 * Check for validity.
	 * 
	 * @return TRUE if the entry contains a bitmap and a key, otherwise FALSE.
	 */
	public boolean isValid() {
		// The cache rejects entries that lack either part.
		return this.key != null && this.bitmap != null;
	}
}
