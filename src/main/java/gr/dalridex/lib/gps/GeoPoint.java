package gr.dalridex.lib.gps;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a GeoPoint (lat, lon, etc). Each point represents a fix by one of the two location sources (GPS, network)
 * NOTE: Coordinates are scaled by a factor of 1,000,000 (multiplied by 1e6) when written to a Parcel
 *
 */
public final class GeoPoint implements Parcelable, BaseColumns, Serializable {

    /**
     * Android unparcels through this static CREATOR field. It must read fields in the same order
     * that writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new GeoPointCreator();

    public double latitude;

    public double longitude;

    public Date time;

    public double altitude;

    public float accuracy;

    public float speed;

    public float distance;

    public float distance3d;

    public float gpsSpeed;

    public float bearing;

    private transient Location location;

    /**
     * The Parcel holds degrees times 1e6 as doubles. For example, 37.975 is written as 37975000.0
     * and divided back to 37.975 on read.
     */
    private final double coordinateScale = 1E6;

    /**
     * -1 marks a DOP value the receiver has not reported.
     */
    public float pdop = -1f;

    public float vdop = -1f;

    public float hdop = -1f;

    int counterA = 0;

    int counterB = 0;

    /**
     * Creates a new GeoPoint object
     */
    public GeoPoint() {

    }

    /**
     * Creates a new GeoPoint, reconstructing from a {@link android.os.Parcel}
     * @param in Parcel containing GeoPoint data
     */
    GeoPoint(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Creates a GPS location with the given coordinates
     * @param latitude Latitude of the point
     * @param longitude Longitude of the point
     * @return The new location object
     */
    public static Location toLocation(double latitude, double longitude) {
        return GeoPoint.createLocation(LocationManager.GPS_PROVIDER, latitude, longitude);
    }

    /**
     * Helper method for creating a Location object
     * @param locationProvider The location provider (normaly set to android.GPS_PROVIDER)
     * @param latitude Latitude of the point
     * @param longitude Longitude of the point
     * @return The new location object
     */
    public static Location createLocation(String locationProvider, double latitude, double longitude) {
        Location newLocation = new Location(locationProvider);
        newLocation.setLatitude(latitude);
        newLocation.setLongitude(longitude);

        return newLocation;
    }

    /**
     * Return the location object for this GeoPoint, creating one it it doesn't exist
     * @return The location object
     */
    public Location getLocation() {
        // Built lazily from the fields, so time must be set first. Later field changes do not
        // reach a Location that is already built or set.
        if(this.location == null) {
            Location newLocation = GeoPoint.toLocation(latitude, longitude);
            newLocation.setAltitude(altitude);
            newLocation.setTime(time.getTime());
            newLocation.setAccuracy(accuracy);
            newLocation.setSpeed(speed);
            newLocation.setBearing(bearing);

            location = newLocation;
        }

        return location;
    }

    /**
     * Set the location object for this GeoPoint
     * @param location The location object
     */
    public void setLocation(Location location) {
         this.location = location;
    }

    /**
     * Reads a GeoPoint representation from a {@link android.os.Parcel}
     * @param in
     */
    public void readFromParcel(Parcel in) {

        // Order and scaling must mirror writeToParcel exactly. The cached Location is not
        // parceled, so getLocation rebuilds it from these fields.
        latitude = in.readDouble() / coordinateScale;
        longitude = in.readDouble() / coordinateScale;
        altitude = in.readDouble();
        time = new Date(in.readLong());
        accuracy = in.readFloat();
        speed = in.readFloat();
        gpsSpeed = in.readFloat();
        distance = in.readFloat();
        distance3d = in.readFloat();
        bearing = in.readFloat();
        pdop = in.readFloat();
        vdop = in.readFloat();
        hdop = in.readFloat();
    }

    @Override
    public int describeContents() {
         return 0;
     }

    /**
     * Writes a GeoPoint representation to a {@link android.os.Parcel}
     * @param out
     * @param flags
     */
     @Override
     public void writeToParcel(Parcel out, int flags) {

         // time must be non-null before writing.
         out.writeDouble(latitude * coordinateScale);
         out.writeDouble(longitude * coordinateScale);
         out.writeDouble(altitude);
         out.writeLong(time.getTime());
         out.writeFloat(accuracy);
         out.writeFloat(speed);
         out.writeFloat(gpsSpeed);
         out.writeFloat(distance);
         out.writeFloat(distance3d);
         out.writeFloat(bearing);
         out.writeFloat(pdop);
         out.writeFloat(vdop);
         out.writeFloat(hdop);
     }

}
