/*
 * Carries descriptive values for a decoded raw image: text fields, a timestamp, a shot order,
 * camera values stored as floats, GPS data and an extra z8 object. Every accessor reads or writes
 * its field directly, with no checks or conversion, so nulls and any numbers are stored as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p127.z8;

public class ImageOtherParameters {
    /**
     * Starts as 35 zeroes. getGpsData returns this same array, so a caller's writes change this
     * object, and setGpsData swaps in any array of any length, or null.
     */
    private long[] gpsData = new long[35];

    private String description;
    private String artist;
    private long timestamp;
    private long shotOrder;
    private float aperture;
    private float shutterSpeed;
    private float focalLength;
    private float isoSpeed;

    /**
     * Package-private, so only code in this package creates instances, as RawData does in its
     * constructor.
     */
    ImageOtherParameters() {
    }

    /// <summary>Image's description</summary>
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    /// <summary>Image's artist.</summary>
    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String value) {
        this.artist = value;
    }

    /// <summary>Timestamp.</summary>
    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    /// <summary>Shot order.</summary>
    public long getShotOrder() {
        return this.shotOrder;
    }

    public void setShotOrder(long value) {
        this.shotOrder = value;
    }

    /// <summary>Aperture.</summary>
    public float getAperture() {
        return this.aperture;
    }

    public void setAperture(float value) {
        this.aperture = value;
    }

    /// <summary>Shutter speed.</summary>
    public float getShutterSpeed() {
        return this.shutterSpeed;
    }

    public void setShutterSpeed(float value) {
        this.shutterSpeed = value;
    }

    /// <summary>GPS info.</summary>
    public long[] getGpsData() {
        return this.gpsData;
    }

    public void setGpsData(long[] value) {
        this.gpsData = value;
    }

    /// <summary>Focal length.</summary>
    public float getFocalLength() {
        return this.focalLength;
    }

    public void setFocalLength(float value) {
        this.focalLength = value;
    }

    /// <summary>ISO speed.</summary>
    public float getIsoSpeed() {
        return this.isoSpeed;
    }

    public void setIsoSpeed(float value) {
        this.isoSpeed = value;
    }

    public z8 getExtraData() {
        return extraData;
    }

    public void setExtraData(z8 extraData) {
        this.extraData = extraData;
    }

    /**
     * Has no initial value, so getExtraData returns null until setExtraData is called.
     */
    private z8 extraData;

}
