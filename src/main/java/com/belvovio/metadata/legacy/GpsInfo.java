package com.belvovio.metadata.legacy;

/** 
 GPS-Dictionary 
*/
@Deprecated
public final class GpsInfo extends ExifDictionaryBase
{
    /** 
     Initializes a new instance of the {@link GpsInfo} class.
    */
    public GpsInfo()
    {
        // Starts with an empty tag array, so no key is set yet. getAltitudeRef and getDifferential
        // then return 0, and every other getter returns whatever the base class yields for a
        // missing key.
        this(new TiffTag[]{});
    }

    /** 
     Initializes a new instance of the {@link GpsInfo} class.
     
     @param values The values.
    */
    GpsInfo(TiffTag[] values)
    {
        // Each property below pairs a getter and a setter on one numeric key. Setters pass that
        // key through castToUInt16, so keys must stay within 0 to 65535. A key changed in only one
        // of the pair stops values round-tripping.
        super(values);
    }

    /** 
     Gets the indicating the altitude based on the reference in {@code Photoshop.GpsAltitudeRef} 
     @return The indicating the altitude based on the reference in {@code Photoshop.GpsAltitudeRef} 
    */
    public final Rational getAltitude()
    { 
        // Key 6 holds a single Rational whose meaning depends on key 5. The two are written by
        // separate setters and never kept in step here, so a caller changing the reference must
        // set it explicitly.
        return getFirstValue(Rational.class, 6); 
    }

    /** 
     Sets the indicating the altitude based on the reference in {@code Photoshop.GpsAltitudeRef} 
     @param value The value to set.
    */
    public final void setAltitude(Rational value)
    {
        // Writes key 6, the key getAltitude reads.
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(6), 8), value);
    }

    /** 
     Gets the indicating which altitude to use: 0 = sea level; 1 = sea level reference. The altitude itself is indicated by the value of {@code Photoshop.GpsAltitude}.
     @return The indicating which altitude to use: 0 = sea level; 1 = sea level reference. The altitude itself is indicated by the value of {@code Photoshop.GpsAltitude}.
    */
    public final int getAltitudeRef()
    { 
        // A missing key 5 yields 0, so an unset reference reads the same as an explicit 0.
        Byte retValue = getFirstValue(Byte.class, 5); 
        // The Byte keeps its sign when widened to int: a stored byte 0xC8 reads back as -56, not
        // 200.
        return retValue != null ? (int)(byte)retValue : 0;
    }

    /** 
     Sets the indicating which altitude to use: 0 = sea level; 1 = sea level reference. The altitude itself is indicated by the value of {@code Photoshop.GpsAltitude}.
     @param value The value to set.
    */
    public final void setAltitudeRef(int value)
    {
        // Only the low 8 bits survive the byte cast, which is then sign-extended to long: 257 is
        // stored as 1 and 200 as -56. Middle argument 1 is also used by setVersionID, the other
        // Byte-valued key.
        setLongValue(5, 1, (long)(byte)value);
    }

    /** 
     Gets the name of the GPS area. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
     @return The name of the GPS area. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
    */
    public final byte[] getAreaInformation()
    { 
        // Key 28 is read as boxed Byte values and converted to byte[] here. setAreaInformation
        // does the reverse, and the leading character-code byte is passed through as given.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, 28)); 
    }

    /** 
     Sets the name of the GPS area. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
     @param value The value to set.
    */
    public final void setAreaInformation(byte[] value)
    {
        // Written with middle argument 7, the same as setProcessingMethod, while setVersionID
        // writes its bytes with 1.
        setArrayValue(28, 7, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }

    /** 
     Gets the GPS date in format &quot;YYYY:MM:DD.&quot;
     @return The GPS date in format &quot;YYYY:MM:DD.&quot;
    */
    public final String getDateStamp()
    { 
        // Key 29 is read back as a string. The setter passes the value straight to set, so the
        // YYYY:MM:DD shape is up to the caller.
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(29, 8)); 
    }

    /** 
     Sets the GPS date in format &quot;YYYY:MM:DD.&quot;
     @param value The value to set.
    */
    public final void setDateStamp(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(29, 8), value);
    }

    /** 
     Gets the bearing to the destination point in degrees in the range [0, 359]. The reference used is indicated in {@code Photoshop.GpsDestBearingRef}.
     @return The bearing to the destination point in degrees in the range [0, 359]. The reference used is indicated in {@code Photoshop.GpsDestBearingRef}.
    */
    public final Rational getDestBearing()
    { 
        // Callers must keep the bearing within [0, 359]; setDestBearing writes any Rational as
        // given. Its T or M reference sits separately under key 23.
        return getFirstValue(Rational.class, 24); 
    }

    /** 
     Sets the bearing to the destination point in degrees in the range [0, 359]. The reference used is indicated in {@code Photoshop.GpsDestBearingRef}.
     @param value The value to set.
    */
    public final void setDestBearing(Rational value)
    {
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(24), 8), value);
    }

    /** 
     Gets the displayed in followed by {@code Photoshop.GpsDestBearing}:
 &quot;T&quot; (true direction)
 &quot;M&quot; (magnetic direction)
 
     @return The displayed in followed by {@code Photoshop.GpsDestBearing}:
 &quot;T&quot; (true direction)
 &quot;M&quot; (magnetic direction)
 
    */
    public final String getDestBearingRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(23, 8)); 
    }

    /** 
     Sets the displayed in followed by {@code Photoshop.GpsDestBearing}:
 &quot;T&quot; (true direction)
 &quot;M&quot; (magnetic direction)
 
     @param value The value to set.
    */
    public final void setDestBearingRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(23, 8), value);
    }

    /** 
     Gets the distance to the destination point. The unit of measurement used is indicated in {@code Photoshop.GpsDestDistanceRef}.
     @return The distance to the destination point. The unit of measurement used is indicated in {@code Photoshop.GpsDestDistanceRef}.
    */
    public final Rational getDestDistance()
    { 
        // The unit lives under key 25. Changing it does not convert this value, so distance and
        // unit must be set together.
        return getFirstValue(Rational.class, 26); 
    }

    /** 
     Sets the distance to the destination point. The unit of measurement used is indicated in {@code Photoshop.GpsDestDistanceRef}.
     @param value The value to set.
    */
    public final void setDestDistance(Rational value)
    {
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(26), 8), value);
    }

    /** 
     Gets the display the unit of measurement in {@code Photoshop.GpsDestDistance}:
 &quot;K&quot; (kilometres)
 &quot;M&quot; (miles)
 &quot;N&quot; (knots)
 
     @return The display the unit of measurement in {@code Photoshop.GpsDestDistance}:
 &quot;K&quot; (kilometres)
 &quot;M&quot; (miles)
 &quot;N&quot; (knots)
 
    */
    public final String getDestDistanceRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(25, 8)); 
    }

    /** 
     Sets the display the unit of measurement in {@code Photoshop.GpsDestDistance}:
 &quot;K&quot; (kilometres)
 &quot;M&quot; (miles)
 &quot;N&quot; (knots)
 
     @param value The value to set.
    */
    public final void setDestDistanceRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(25, 8), value);
    }

    /** 
     Gets the latitude of the destination point.
     @return The latitude of the destination point.
    */
    public final Rational[] getDestLatitude()
    { 
        // Returns the whole Rational array stored under key 20; its length is not checked here.
        // The N or S reference is kept separately under key 19.
        return getArrayValue(Rational.class, 20); 
    }

    /** 
     Sets the latitude of the destination point.
     @param value The value to set.
    */
    public final void setDestLatitude(Rational[] value)
    {
        // Uses the array overload of a, as do the other multi-value keys 2, 4, 7 and 22.
        setRationals(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(20), 8), value);
    }

    /** 
     Gets the display whether the latitude is north or south: &quot;N&quot; (north) or &quot;S&quot; (south).
     @return The display whether the latitude is north or south: &quot;N&quot; (north) or &quot;S&quot; (south).
    */
    public final String getDestLatitudeRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(19, 8)); 
    }

    /** 
     Sets the display whether the latitude is north or south: &quot;N&quot; (north) or &quot;S&quot; (south).
     @param value The value to set.
    */
    public final void setDestLatitudeRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(19, 8), value);
    }

    /** 
     Gets the longitude of the destination point.
     @return The longitude of the destination point.
    */
    public final Rational[] getDestLongitude()
    { 
        return getArrayValue(Rational.class, 22); 
    }

    /** 
     Sets the longitude of the destination point.
     @param value The value to set.
    */
    public final void setDestLongitude(Rational[] value)
    {
        setRationals(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(22), 8), value);
    }

    /** 
     Gets the display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
     @return The display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
    */
    public final String getDestLongitudeRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(21, 8)); 
    }

    /** 
     Sets the display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
     @param value The value to set.
    */
    public final void setDestLongitudeRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(21, 8), value);
    }

    /** 
     Gets differential correction applied to the GPS receiver: 1 = differential corrected; 0 = without correction.
     @return The differential correction applied to the GPS receiver: 1 = differential corrected; 0 = without correction.
    */
    public final int getDifferential()
    { 
        // Key 30 is read as Integer. A missing value returns 0, the same as the documented
        // "without correction", so absence cannot be detected through this getter.
        Integer retValue = getFirstValue(Integer.class, 30); 
        return retValue != null ? (int)retValue : 0;
    }

    /** 
     Sets differential correction applied to the GPS receiver: 1 = differential corrected; 0 = without correction.
     @param value The value to set.
    */
    public final void setDifferential(int value)
    {
        // Widened to long and written with middle argument 3. Values other than 0 and 1 are passed
        // through unchanged.
        setLongValue(30, 3, (long)value);
    }

    /** 
     Gets the showing the degree of precision available for the GPS data.
     @return The showing the degree of precision available for the GPS data.
    */
    public final Rational getDataDegreeOfPrecision()
    { 
        // A single Rational under key 11, with no reference key paired to it.
        return getFirstValue(Rational.class, 11); 
    }

    /** 
     Sets the showing the degree of precision available for the GPS data.
     @param value The value to set.
    */
    public final void setDataDegreeOfPrecision(Rational value)
    {
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(11), 8), value);
    }

    /** 
     Gets the direction of the image when it was captured in the range [0, 359].
     @return The direction of the image when it was captured in the range [0, 359].
    */
    public final Rational getImgDirection()
    { 
        // Direction under key 17 with its M or T reference under key 16. Callers must keep it
        // within [0, 359]; setImgDirection writes it as given.
        return getFirstValue(Rational.class, 17); 
    }

    /** 
     Sets the direction of the image when it was captured in the range [0, 359].
     @param value The value to set.
    */
    public final void setImgDirection(Rational value)
    {
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(17), 8), value);
    }

    /** 
     Gets the reference for the direction of the image when it was captured. M = Magnetic direction, T = True direction.
     @return The reference for the direction of the image when it was captured. M = Magnetic direction, T = True direction.
    */
    public final String getImgDirectionRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(16, 8)); 
    }

    /** 
     Sets the reference for the direction of the image when it was captured. M = Magnetic direction, T = True direction.
     @param value The value to set.
    */
    public final void setImgDirectionRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(16, 8), value);
    }

    /** 
     Gets the latitude (phi).
     @return The latitude (phi).
    */
    public final Rational[] getLatitude()
    { 
        // Keys 2 and 4 hold arrays, so a single Rational cannot be stored through these accessors.
        // The N/S and E/W references sit under keys 1 and 3 and are set independently.
        return getArrayValue(Rational.class, 2); 
    }

    /** 
     Sets the latitude (phi).
     @param value The value to set.
    */
    public final void setLatitude(Rational[] value)
    {
        setRationals(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(2), 8), value);
    }

    /** 
     Gets the latitude reference. N = North latitude, and S = South latitude.
     @return The latitude reference. N = North latitude, and S = South latitude.
    */
    public final String getLatitudeRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(1, 8)); 
    }

    /** 
     Sets the latitude reference. N = North latitude, and S = South latitude.
     @param value The value to set.
    */
    public final void setLatitudeRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(1, 8), value);
    }

    /** 
     Gets the longitude (lambda). 
     @return The longitude (lambda). 
    */
    public final Rational[] getLongitude()
    { 
        return getArrayValue(Rational.class, 4); 
    }

    /** 
     Sets the longitude (lambda). 
     @param value The value to set.
    */
    public final void setLongitude(Rational[] value)
    {
        setRationals(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(4), 8), value);
    }

    /** 
     Gets the display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
     @return The display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
    */
    public final String getLongitudeRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(3, 8)); 
    }

    /** 
     Sets the display whether the longitude is east or west: &quot;E&quot; (east) or &quot;W&quot; (west).
     @param value The value to set.
    */
    public final void setLongitudeRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(3, 8), value);
    }

    /** 
     Gets the geodetic survey data used: &quot;WGS-84&quot;, &quot;Tokyo&quot; or &quot;WGS-72&quot;. If applicable this value is null.
     @return The geodetic survey data used: &quot;WGS-84&quot;, &quot;Tokyo&quot; or &quot;WGS-72&quot;. If applicable this value is null.
    */
    public final String getMapDatum()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(18, 8)); 
    }

    /** 
     Sets the geodetic survey data used: &quot;WGS-84&quot;, &quot;Tokyo&quot; or &quot;WGS-72&quot;. If applicable this value is null.
     @param value The value to set.
    */
    public final void setMapDatum(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(18, 8), value);
    }

    /** 
     Gets the GPS measurement mode: &quot;2&quot; for two-dimensional (2D) measurement, and &quot;3&quot; for three-dimensional (3D) measurement.
     @return The GPS measurement mode: &quot;2&quot; for two-dimensional (2D) measurement, and &quot;3&quot; for three-dimensional (3D) measurement.
    */
    public final String getMeasureMode()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(10, 8)); 
    }

    /** 
     Sets the GPS measurement mode: &quot;2&quot; for two-dimensional (2D) measurement, and &quot;3&quot; for three-dimensional (3D) measurement.
     @param value The value to set.
    */
    public final void setMeasureMode(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(10, 8), value);
    }

    /** 
     Gets the name of the method used for location finding. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
     @return The name of the method used for location finding. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
    */
    public final byte[] getProcessingMethod()
    { 
        // Same boxed-to-primitive conversion as getAreaInformation, applied to key 27.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, 27)); 
    }

    /** 
     Sets the name of the method used for location finding. The first byte indicates the character code used, but is still under study so is NULL in the meantime.
     @param value The value to set.
    */
    public final void setProcessingMethod(byte[] value)
    {
        setArrayValue(27, 7, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }

    /** 
     Gets the {@code Photoshop.GPSSatellites} usually shows the data you acquired with your GPS measuring instruments. This can be in text form, or it may use a format defined in the manuals that apply to each measuring instrument.
     @return The {@code Photoshop.GPSSatellites} usually shows the data you acquired with your GPS measuring instruments. This can be in text form, or it may use a format defined in the manuals that apply to each measuring instrument.
    */
    public final String getSatellites()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(8, 8)); 
    }

    /** 
     Sets the {@code Photoshop.GPSSatellites} usually shows the data you acquired with your GPS measuring instruments. This can be in text form, or it may use a format defined in the manuals that apply to each measuring instrument.
     @param value The value to set.
    */
    public final void setSatellites(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(8, 8), value);
    }

    /** 
     Gets the GPS receiver speed of travel. The unit of measurement is indicated in {@code Photoshop.GpsSpeedRef}.
     @return The GPS receiver speed of travel. The unit of measurement is indicated in {@code Photoshop.GpsSpeedRef}.
    */
    public final Rational getSpeed()
    { 
        // Speed under key 13 carries no unit itself; the unit letter is read separately from key
        // 12.
        return getFirstValue(Rational.class, 13); 
    }

    /** 
     Sets the GPS receiver speed of travel. The unit of measurement is indicated in {@code Photoshop.GpsSpeedRef}.
     @param value The value to set.
    */
    public final void setSpeed(Rational value)
    {
        setRational(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(13), 8), value);
    }

    /** 
     Gets the unit of measurement used for the GPS receiver's travel speed: &quot;K&quot;
 (kilometres per hour), &quot;M&quot; (miles per hour) or &quot;N&quot; (knots).
     @return The unit of measurement used for the GPS receiver's travel speed: &quot;K&quot;
 (kilometres per hour), &quot;M&quot; (miles per hour) or &quot;N&quot; (knots).
    */
    public final String getSpeedRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(12, 8)); 
    }

    /** 
     Sets the unit of measurement used for the GPS receiver's travel speed: &quot;K&quot;
 (kilometres per hour), &quot;M&quot; (miles per hour) or &quot;N&quot; (knots).
     @param value The value to set.
    */
    public final void setSpeedRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(12, 8), value);
    }

    /** 
     Gets the GPS receiver operating status at the time of image capture: &quot;A&quot; (measurement in progress); &quot;V&quot; (measurement void).
     @return The GPS receiver operating status at the time of image capture: &quot;A&quot; (measurement in progress); &quot;V&quot; (measurement void).
    */
    public final String getStatus()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(9, 8)); 
    }

    /** 
     Sets the GPS receiver operating status at the time of image capture: &quot;A&quot; (measurement in progress); &quot;V&quot; (measurement void).
     @param value The value to set.
    */
    public final void setStatus(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(9, 8), value);
    }

    /** 
     Gets the receipt time (UTC time) of the GPS data Contains the hour-minute-second (hh-mm-ss) format.
     @return The receipt time (UTC time) of the GPS data Contains the hour-minute-second (hh-mm-ss) format.
    */
    public final Rational[] getTimestamp()
    { 
        // Key 7 holds the time as a Rational array. Per the format above, 14:05:30 is three
        // values: hour 14, minute 5 and second 30.
        return getArrayValue(Rational.class, 7); 
    }

    /** 
     Sets the receipt time (UTC time) of the GPS data Contains the hour-minute-second (hh-mm-ss) format.
     @param value The value to set.
    */
    public final void setTimestamp(Rational[] value)
    {
        setRationals(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(7), 8), value);
    }

    /** 
     Gets the GPS receiver movement vector with regard to the direction of the GPS receiver speed: &quot;T&quot; for true direction, &quot;M&quot; for magnetic direction.
     @return The GPS receiver movement vector with regard to the direction of the GPS receiver speed: &quot;T&quot; for true direction, &quot;M&quot; for magnetic direction.
    */
    public final String getTrack_GpsInfo_New()
    { 
        // Key 15 pairs with the track reference under key 14, the same value-then-reference layout
        // as the other direction keys.
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(15, 8)); 
    }

    /** 
     Sets the GPS receiver movement vector with regard to the direction of the GPS receiver speed: &quot;T&quot; for true direction, &quot;M&quot; for magnetic direction.
     @param value The value to set.
    */
    public final void setTrack_GpsInfo_New(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(15, 8), value);
    }

    /** 
     Gets the track reference.
     @return The track reference.
    */
    public final String getTrackRef()
    { 
        return getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(14, 8)); 
    }

    /** 
     Sets the track reference.
     @param value The value to set.
    */
    public final void setTrackRef(String value)
    {
        set(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(14, 8), value);
    }

    /** 
     Gets the GPS tag version. Must consist of 4 bytes having the same format of EXIF Version (ExifVersion) tag.
     @return The GPS tag version. Must consist of 4 bytes having the same format of EXIF Version (ExifVersion) tag.
    */
    public final byte[] getVersionID()
    { 
        // Callers must supply the 4 bytes the format requires. setVersionID boxes them and writes
        // them under key 0 with middle argument 1.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, 0)); 
    }

    /** 
     Sets the GPS tag version. Must consist of 4 bytes having the same format of EXIF Version (ExifVersion) tag.
     @param value The value to set.
    */
    public final void setVersionID(byte[] value)
    {
        setArrayValue(0, 1, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }
}
