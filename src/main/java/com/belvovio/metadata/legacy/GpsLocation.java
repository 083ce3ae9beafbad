package com.belvovio.metadata.legacy;

/** 
 Represents gps location with latitude and longitude info
*/
@Deprecated
public class GpsLocation
{
    private Rational[] latitude;
    private Rational[] longitude;

    /** 
     Initializes a new instance of the {@link GpsLocation} class.
     
     @param latitude The latitude.
     @param longitude The longitude.
    */
    public GpsLocation(Rational[] latitude, Rational[] longitude)
    {
        // Only latitude is passed to iK.g. Longitude goes straight to its setter, so a null
        // longitude is accepted here.
        iK.g(latitude, "latitude");
        this.setLatitude(latitude);
        this.setLongitute(longitude);
    }

    /** 
     Gets the latitude.
     @return The latitude.
    */
    public final Rational[] getLatitude()
    {
        // Returns the stored array itself, so a caller changing its elements changes this location
        // too.
        return latitude;
    }

    /** 
     Sets the latitude.
     @param value The value to set.
    */
    public final void setLatitude(Rational[] value)
    {
        latitude = value;
    }

    /** 
     Gets the longitude.
     @return The longitude.
    */
    public final Rational[] getLongitute()
    {
        return longitude;
    }

    /** 
     Sets the longitude.
     @param value The value to set.
    */
    public final void setLongitute(Rational[] value)
    {
        longitude = value;
    }
}
