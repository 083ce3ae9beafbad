package com.belvovio.metadata.core;

/**
 * Represents EXIF GPS meta-properties dictionary
 */
public final class ExifGpsPackage extends ExifDictionaryBasePackage {
    /**
     * Initializes new instance of the ExifGpsPackage class.
     */
    public ExifGpsPackage()
    {
        // Starts with no tags.
        this(new TiffTag[0]);
    }
    
    ExifGpsPackage(TiffTag[] tags)
    {
        super(tags);
    }
    
    /**
     * Indicates the altitude based on the reference in GPSAltitudeRef. Altitude is expressed
     * as a rational value. The reference unit is meters.
     */
    public final TiffRational getAltitude()
    {
        // Only the first rational of the tag is returned; null when absent.
        return getFirstItem(TiffRational.class, TiffTagID.GpsAltitude);
    }
    
    public final void setAltitude(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsAltitude, value);
    }
    
    /**
     * Indicates the altitude used as the reference altitude. If the reference is sea level
     * and the altitude is above sea level, 0 is given. If the altitude is below sea level,
     * a value of 1 is given and the altitude is indicated as an absolute value in GPSAltitude.
     */
    public final ExifGpsAltitudeRef getAltitudeRef()
    {
        // Reads the first Byte of the tag; a tag stored in a primitive byte array does not match
        // and gives null.
        Byte value = getFirstValue(Byte.class, TiffTagID.GpsAltitudeRef);
        // An unknown raw byte, such as 2, maps to null instead of throwing.
        return value == null ? null : ExifGpsAltitudeRef.getByRawValue(value);
    }
    
    public final void setAltitudeRef(ExifGpsAltitudeRef value)
    {
        // The enum's raw value is written as one Byte; null removes the tag value.
        setNumericTag(TiffTagID.GpsAltitudeRef, TiffTagType.Byte, value == null ? null : (long)value.getRawValue());
    }
    
    /**
     * A character string recording the name of the GPS area.
     */
    public final byte[] getAreaInformation()
    {
        // Null when the tag is missing; the stored Undefined bytes are unboxed to a primitive
        // array.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, TiffTagID.GpsAreaInformation));
    }
    
    public final void setAreaInformation(byte[] value)
    {
        // A null array boxes to null and removes the value.
        setArrayTag(TiffTagID.GpsAreaInformation, TiffTagType.Undefined, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }
    
    /**
     * A character string recording date and time information relative to UTC (Coordinated
     * Universal Time). The format is &quot;YYYY:MM:DD.&quot;, &quot;YYYY&quot; is the year, &quot;MM&quot; is
     * the month, and &quot;DD&quot; is the day.
     * Time information is recorded by GPSTimeStamp tag.
     */
    public final String getDateStamp()
    {
        return getAsciiValue(TiffTagID.GpsDateStamp);
    }
    
    public final void setDateStamp(String value)
    {
        // Null removes the value; any other string, including empty, is stored as an ASCII tag.
        setAsciiTag(TiffTagID.GpsDateStamp, value);
    }
    
    /**
     * Indicates the bearing to the destination point. The range of values is from 0.00
     * to 359.99. The reference used for the direction in this tag is given by the GPSDestBearingRef.
     */
    public final TiffRational getDestBearing()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsDestBearing);
    }
    
    public final void setDestBearing(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsDestBearing, value);
    }
    
    /**
     * Indicates the reference used for giving the bearing to the destination point.
     */
    public final String getDestBearingRef()
    {
        return getAsciiValue(TiffTagID.GpsDestBearingRef);
    }
    
    public final void setDestBearingRef(String value)
    {
        setAsciiTag(TiffTagID.GpsDestBearingRef, value);
    }
    
    /**
     * Indicates the distance to the destination point. For units, see the
     * GPSDestDistanceRef.
     */
    public final TiffRational getDestDistance()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsDestDistance);
    }
    
    public final void setDestDistance(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsDestDistance, value);
    }
    
    /**
     * Indicates the unit used to express the distance to the destination point.
     */
    public final String getDestDistanceRef()
    {
        return getAsciiValue(TiffTagID.GpsDestDistanceRef);
    }
    
    public final void setDestDistanceRef(String value)
    {
        setAsciiTag(TiffTagID.GpsDestDistanceRef, value);
    }
    
    /**
     * Indicates the latitude of the destination point.
     * The latitude is expressed as three RATIONAL values giving the degrees,
     * minutes, and seconds, respectively. When degrees, minutes, and seconds are expressed,
     * the format is dd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions
     * of minutes are given up to two decimal places, the format is dd/1,mmmm/100,0/1.
     */
    public final TiffRational[] getDestLatitude()
    {
        return getArrayValue(TiffRational.class, TiffTagID.GpsDestLatitude);
    }
    
    public final void setDestLatitude(TiffRational[] value)
    {
        // The array is stored as given; its length is not checked against the three degree, minute
        // and second values.
        setRationalArray(TiffTagID.GpsDestLatitude, value);
    }
    
    /**
     * Indicates whether the latitude of the destination point is north or south latitude.
     * The ASCII value &quot;N&quot; indicates north latitude, and &quot;S&quot; is south latitude.
     */
    public final String getDestLatitudeRef()
    {
        return getAsciiValue(TiffTagID.GpsDestLatitudeRef);
    }
    
    public final void setDestLatitudeRef(String value)
    {
        setAsciiTag(TiffTagID.GpsDestLatitudeRef, value);
    }
    
    /**
     * Indicates the longitude of the destination point.
     * The longitude is expressed as three RATIONAL values giving the degrees,
     * minutes, and seconds, respectively. When degrees, minutes, and seconds are expressed,
     * the format is dd/1,mm/1,ss/1. When degrees and minutes are used and, for example, fractions
     * of minutes are given up to two decimal places, the format is dd/1,mmmm/100,0/1.
     */
    public final TiffRational[] getDestLongitude()
    {
        return getArrayValue(TiffRational.class, TiffTagID.GpsDestLongitude);
    }
    
    public final void setDestLongitude(TiffRational[] value)
    {
        setRationalArray(TiffTagID.GpsDestLongitude, value);
    }
    
    /**
     * Indicates whether the longitude of the destination point is east or west longitude.
     * ASCII &quot;E&quot; indicates east longitude, and &quot;W&quot; is west longitude.
     */
    public final String getDestLongitudeRef()
    {
        return getAsciiValue(TiffTagID.GpsDestLongitudeRef);
    }
    
    public final void setDestLongitudeRef(String value)
    {
        setAsciiTag(TiffTagID.GpsDestLongitudeRef, value);
    }
    
    /**
     * Indicates whether differential correction is applied to the GPS receiver.
     */
    public final Integer getDifferential()
    {
        return getFirstValue(Integer.class, TiffTagID.GpsDifferential);
    }
    
    public final void setDifferential(Integer value)
    {
        // Stored as one unsigned Short; values above 65535 are truncated by the int conversion of
        // the tag element.
        setNumericTag(TiffTagID.GpsDifferential, TiffTagType.Short, value == null ? null : (long)value);
    }
    
    /**
     * Indicates the GPS DOP (data degree of precision). An HDOP value is written during
     * two-dimensional measurement, and PDOP during three-dimensional measurement.
     */
    public final TiffRational getDataDegreeOfPrecision()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsDop);
    }
    
    public final void setDataDegreeOfPrecision(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsDop, value);
    }
    
    /**
     * Indicates the direction of the image when it was captured. The range of values is
     * from 0.00 to 359.99.
     */
    public final TiffRational getImgDirection()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsImgDirection);
    }
    
    public final void setImgDirection(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsImgDirection, value);
    }
    
    /**
     * Indicates whether the width direction of the image, when captured, was referenced to magnetic
     * north (M) or true north (T).
     */
    public final String getImgDirectionRef()
    {
        return getAsciiValue(TiffTagID.GpsImgDirectionRef);
    }
    
    public final void setImgDirectionRef(String value)
    {
        setAsciiTag(TiffTagID.GpsImgDirectionRef, value);
    }
    
    /**
     * Indicates the latitude. The latitude is expressed as three RATIONAL values giving
     * the degrees, minutes, and seconds, respectively. When degrees, minutes, and seconds are
     * expressed, the format is dd/1,mm/1,ss/1. When degrees and minutes are used and, for example,
     * fractions of minutes are given up to two decimal places, the format is dd/1,mmmm/100,0/1.
     */
    public final TiffRational[] getLatitude()
    {
        return getArrayValue(TiffRational.class, TiffTagID.GpsLatitude);
    }
    
    public final void setLatitude(TiffRational[] value)
    {
        // Stored as given, with no check that it holds three values.
        setRationalArray(TiffTagID.GpsLatitude, value);
    }
    
    /**
     * Indicates whether the latitude is north or south latitude. The ASCII value &quot;N&quot;
     * indicates north latitude, and &quot;S&quot; is south latitude.
     */
    public final String getLatitudeRef()
    {
        return getAsciiValue(TiffTagID.GpsLatitudeRef);
    }
    
    public final void setLatitudeRef(String value)
    {
        setAsciiTag(TiffTagID.GpsLatitudeRef, value);
    }
    
    /**
     * Indicates the longitude. The longitude is expressed as three RATIONAL
     * values giving the degrees, minutes, and seconds, respectively. When degrees,
     * minutes, and seconds are expressed, the format is dd/1,mm/1,ss/1. When degrees
     * and minutes are used and, for example, fractions of minutes are given up
     * to two decimal places, the format is dd/1,mmmm/100,0/1.
     */
    public final TiffRational[] getLongitude()
    {
        return getArrayValue(TiffRational.class, TiffTagID.GpsLongitude);
    }
    
    public final void setLongitude(TiffRational[] value)
    {
        setRationalArray(TiffTagID.GpsLongitude, value);
    }
    
    /**
     * Indicates whether the longitude is east or west longitude. ASCII &quot;E&quot;
     * indicates east longitude, and &quot;W&quot; is west longitude.
     */
    public final String getLongitudeRef()
    {
        return getAsciiValue(TiffTagID.GpsLongitudeRef);
    }
    
    public final void setLongitudeRef(String value)
    {
        setAsciiTag(TiffTagID.GpsLongitudeRef, value);
    }
    
    /**
     * Indicates the geodetic survey data. This tag may be used to describe the source 
     * when maps or reference coordinates are obtained from sites other than the measured point
     * or when GPS or other measurements are obtained differentially. A character string
     * recording the geodetic survey data is indicated with this tag.
     */
    public final String getMapDatum()
    {
        return getAsciiValue(TiffTagID.GpsMapDatum);
    }
    
    public final void setMapDatum(String value)
    {
        setAsciiTag(TiffTagID.GpsMapDatum, value);
    }
    
    /**
     * Indicates the GPS measurement mode. &quot;2&quot; means two-dimensional measurement and
     * &quot;3&quot; is three-dimensional measurement is in progress.
     */
    public final String getMeasureMode()
    {
        return getAsciiValue(TiffTagID.GpsMeasureMode);
    }
    
    public final void setMeasureMode(String value)
    {
        setAsciiTag(TiffTagID.GpsMeasureMode, value);
    }
    
    /**
     * A character string recording the name of the method used for location finding.
     * The first byte indicates the character code used, and this is followed by the name
     * of the method. Since the Type is not ASCII, NULL is not necessary at the end of the
     * character string.
     */
    public final byte[] getProcessingMethod()
    {
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, TiffTagID.GpsProcessingMethod));
    }
    
    public final void setProcessingMethod(byte[] value)
    {
        setArrayTag(TiffTagID.GpsProcessingMethod, TiffTagType.Undefined, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }
    
    /**
     * Indicates the GPS satellites used for measurements. This tag can be used to describe
     * the number of satellites, their ID number, angle of elevation, azimuth, SNR and other
     * information in ASCII notation. The format is not specified. If the GPS receiver is incapable
     * of taking measurements, value of the tag is an empty string.
     */
    public final String getSatellites()
    {
        return getAsciiValue(TiffTagID.GpsSatellites);
    }
    
    public final void setSatellites(String value)
    {
        setAsciiTag(TiffTagID.GpsSatellites, value);
    }
    
    /**
     * Indicates the speed of GPS receiver movement.
     */
    public final TiffRational getSpeed()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsSpeed);
    }
    
    public final void setSpeed(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsSpeed, value);
    }
    
    /**
     * Indicates the unit used to express the GPS receiver speed of movement. &quot;K&quot;,
     * &quot;M&quot; and &quot;N&quot; represents kilometers per hour, miles per hour, and knots.
     */
    public final String getSpeedRef()
    {
        return getAsciiValue(TiffTagID.GpsSpeedRef);
    }
    
    public final void setSpeedRef(String value)
    {
        setAsciiTag(TiffTagID.GpsSpeedRef, value);
    }
    
    /**
     * Indicates the status of the GPS receiver when the image is recorded. &quot;A&quot;
     * means measurement is in progress, and &quot;V&quot; means the measurement is interrupted.
     */
    public final String getStatus()
    {
        return getAsciiValue(TiffTagID.GpsStatus);
    }
    
    public final void setStatus(String value)
    {
        setAsciiTag(TiffTagID.GpsStatus, value);
    }
    
    /**
     * Indicates the time as UTC (Coordinated Universal Time). TimeStamp value is expressed
     * as three RATIONAL values giving the hour, minute, and second.
     */
    public final TiffRational[] getTimeStamp()
    {
        return getArrayValue(TiffRational.class, TiffTagID.GpsTimeStamp);
    }
    
    public final void setTimeStamp(TiffRational[] value)
    {
        // Stored as given, with no check that it holds hour, minute and second.
        setRationalArray(TiffTagID.GpsTimeStamp, value);
    }
    
    /**
     * Indicates the direction of GPS receiver movement. The range of values is from 0.00
     * to 359.99.
     */
    public final TiffRational getGpsTrack()
    {
        return getFirstItem(TiffRational.class, TiffTagID.GpsTrack);
    }
    
    public final void setGpsTrack(TiffRational value)
    {
        setRationalTag(TiffTagID.GpsTrack, value);
    }
    
    /**
     * Indicates the reference for giving the direction of GPS receiver movement. &quot;T&quot;
     * denotes true direction and &quot;M&quot; is magnetic direction.
     */
    public final String getTrackRef()
    {
        return getAsciiValue(TiffTagID.GpsTrackRef);
    }
    
    public final void setTrackRef(String value)
    {
        setAsciiTag(TiffTagID.GpsTrackRef, value);
    }
    
    /**
     * Indicates the version of &lt;GPSInfoIFD&gt;. This
     * tag is mandatory when GPS-related info is recorded.
     */
    public final byte[] getVersionID()
    {
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(getArrayValue(Byte.class, TiffTagID.GpsVersionID));
    }
    
    public final void setVersionID(byte[] value)
    {
        // Stored as Byte type, while area information, processing method and CFA pattern use
        // Undefined.
        setArrayTag(TiffTagID.GpsVersionID, TiffTagType.Byte, org.apache.commons.lang3.ArrayUtils.toObject(value));
    }
    
    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors()
    {
        // Supplies the GPS tag descriptors this dictionary starts with.
        return new GpsPropertyDescriptors().getDescriptors();
    }
}
