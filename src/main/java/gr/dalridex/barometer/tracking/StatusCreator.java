/*
 * Parcelable creator for statuses. createFromParcel builds a status with the parcel constructor,
 * which reads fields in writeToParcel's order. newArray returns an array of the given size with
 * null entries.
 */
package gr.dalridex.barometer.tracking;

import android.os.Parcel;
import android.os.Parcelable;

class StatusCreator implements Parcelable.Creator {

	public AltimeterTrackingStatus newStatus(Parcel parcel) {
		return new AltimeterTrackingStatus(parcel);
	}

	public AltimeterTrackingStatus[] newStatusArray(int size) {
		return new AltimeterTrackingStatus[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return this.newStatus(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newStatusArray(size);
	}
}
