/*
 * Raw Parcelable.Creator that rebuilds a GeoPoint from the parcel's current read position and
 * hands out GeoPoint[] arrays typed as Object[].
 */
package gr.dalridex.lib.gps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GeoPoints from a Parcel for GeoPoint.CREATOR.
 */
class GeoPointCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new GeoPoint(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new GeoPoint[size];
	}
}
