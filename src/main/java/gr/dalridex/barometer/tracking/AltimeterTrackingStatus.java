/*
 * Keeps a running summary of an altitude track. Each update takes a pressure reading and a
 * reference pressure, counts the reading, measures the time since start and converts the pressure
 * difference to an altitude. That altitude feeds climb and descent totals and the minimum and
 * maximum. Constructor sentinels mark the altitude fields as not yet computed, and getters report
 * them as 0. The summary crosses process boundaries through a Parcel, where writeToParcel and
 * readFromParcel share one field order, and copy gives an independent snapshot.
 */
package gr.dalridex.barometer.tracking;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import gr.dalridex.lib.UnitSystem;

import java.io.Serializable;
import java.util.Date;

public class AltimeterTrackingStatus implements Parcelable, Serializable {

	/**
	 * Seconds from startDate to the most recent update, not to the current time.
	 */
	private long durationSeconds;
	private int altitude;
	private Date startDate;
	private double pressure;
	private int recCount;
	private int altitudeMax;
	private int altitudeMin;
	private UnitSystem unit;
	private double offset;
	private int altitudeUp;
	private int altitudeDown;

	public AltimeterTrackingStatus() {
		// These sentinels let the first computed altitude replace the maximum and minimum, and
		// mark that no previous altitude exists for climb totals.
		this.altitude = Integer.MIN_VALUE;
		this.altitudeMax = Integer.MIN_VALUE;
		this.altitudeMin = Integer.MAX_VALUE;

		this.startDate = new Date();
	}

	public AltimeterTrackingStatus(UnitSystem unit, double offset) {
		this();

		this.unit = unit;
		this.offset = offset;
	}

	/**
	 * The proxy uses this creator to rebuild a status from a binder reply.
	 */
	public static final Parcelable.Creator CREATOR = new StatusCreator();

	public AltimeterTrackingStatus(Parcel parcel) {
		this.readFromParcel(parcel);
	}

	/**
	 * The copy starts from the no-arg constructor and then overwrites every field. It shares the
	 * same Date instance as this status.
	 */
	public AltimeterTrackingStatus copy() {

		AltimeterTrackingStatus status = new AltimeterTrackingStatus();
		status.setDuration(this.durationSeconds);
		status.setStartDate(this.startDate);
		status.setPressure(this.pressure);
		status.setRecCount(this.recCount);
		status.setAltitudeMax(this.altitudeMax);
		status.setAltitudeMin(this.altitudeMin);
		status.setUnit(this.unit);
		status.setOffset(this.offset);
		status.setAltitude(this.altitude);
		status.setAltitudeUp(this.altitudeUp);
		status.setAltitudeDown(this.altitudeDown);

		return status;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public void update(float pressure, double qnh) {

		this.pressure = pressure;
		this.recCount++;

		Date now = new Date();
		// Integer division truncates, so an elapsed 2999 ms counts as 2 seconds.
		this.durationSeconds = (now.getTime() - this.startDate.getTime()) / DateUtils.SECOND_IN_MILLIS;

		// With qnh 0 or Double.MIN_VALUE (no airport pressure stored) the reading is still
		// counted, but altitude, extremes and climb totals stay unchanged.
		if (qnh != 0 && qnh != Double.MIN_VALUE) {

			// Example: qnh 1013 and pressure 1000 give 28 × 13 = 364. The imperial branch with
			// offset 0 gives 364, and the metric branch gives 364 / 3.2808… ≈ 110.9, truncated to
			// 110.
			double heightFeet = 28 * (qnh - pressure);
			int altitude;
			if (this.unit == UnitSystem.Metric) {
				altitude = (int) (heightFeet / 3.2808001041412353515625 + this.offset);
			} else {
				altitude = (int) (heightFeet + this.offset);
			}

			// The first computed altitude only sets a baseline, so nothing is added to the climb
			// or descent totals.
			if (this.altitude > Integer.MIN_VALUE) {

				// Example: readings of 100, 130 and 120 add 30 to altitudeUp and 10 to
				// altitudeDown.
				if (altitude > this.altitude) {
					this.altitudeUp += (altitude - this.altitude);
				}

				if (altitude < this.altitude) {
					this.altitudeDown += (this.altitude - altitude);
				}
			}

			this.altitude = altitude;

			if (this.altitude > this.altitudeMax) {
				this.altitudeMax = this.altitude;
			}

			if (this.altitude < this.altitudeMin) {
				this.altitudeMin = this.altitude;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// The field order here must match readFromParcel exactly. unit must be set, because
		// getValue is called on it.
		out.writeLong(this.durationSeconds);
		out.writeLong(this.startDate.getTime());
		out.writeDouble(this.pressure);
		out.writeInt(this.recCount);
		out.writeInt(this.altitudeMax);
		out.writeInt(this.altitudeMin);
		out.writeInt(this.unit.getValue());
		out.writeDouble(this.offset);
		out.writeInt(this.altitude);
		out.writeInt(this.altitudeUp);
		out.writeInt(this.altitudeDown);
	}

	public void readFromParcel(Parcel in) {
		this.durationSeconds = in.readLong();
		this.startDate = new Date(in.readLong());
		this.pressure = in.readDouble();
		this.recCount = in.readInt();
		this.altitudeMax = in.readInt();
		this.altitudeMin = in.readInt();
		this.unit = UnitSystem.fromValue(in.readInt());
		this.offset = in.readDouble();
		this.altitude = in.readInt();
		this.altitudeUp = in.readInt();
		this.altitudeDown = in.readInt();
	}

	public void setUnit(UnitSystem unit) {
		this.unit = unit;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getAltitude() {
		// A value of 0 is returned while no altitude has been computed.
		return this.altitude == Integer.MIN_VALUE ? 0 : this.altitude;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public void setRecCount(int recCount) {
		this.recCount = recCount;
	}

	public long getDuration() {
		return this.durationSeconds;
	}

	public void setAltitudeMax(int altitudeMax) {
		this.altitudeMax = altitudeMax;
	}

	/**
	 * Returns copy rather than Object.clone, so the result is built field by field.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}

	public int getRecCount() {
		return this.recCount;
	}

	public void setAltitudeMin(int altitudeMin) {
		this.altitudeMin = altitudeMin;
	}

	/**
	 * Sentinels left from the constructor are reported as 0 when no altitude was ever computed,
	 * here, in getAltitudeMin and in getAltitude.
	 */
	public int getAltitudeMax() {
		return this.altitudeMax == Integer.MIN_VALUE ? 0 : this.altitudeMax;
	}

	public void setAltitudeUp(int altitudeUp) {
		this.altitudeUp = altitudeUp;
	}

	public int getAltitudeMin() {
		return this.altitudeMin == Integer.MAX_VALUE ? 0 : this.altitudeMin;
	}

	public void setAltitudeDown(int altitudeDown) {
		this.altitudeDown = altitudeDown;
	}

	public int getAltitudeUp() {
		return this.altitudeUp;
	}

	public int getAltitudeDown() {
		return this.altitudeDown;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setDuration(long duration) {
		this.durationSeconds = duration;
	}
}
