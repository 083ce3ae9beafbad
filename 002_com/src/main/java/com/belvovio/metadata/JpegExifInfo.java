/*
 * Deprecated ExifInfo subtype that pairs the given GPS data with a new ExifIfdInfo.
 */
package com.belvovio.metadata;

/**
 * Represents exchange information
 */
@Deprecated
public class JpegExifInfo extends ExifInfo {
    public JpegExifInfo(GpsInfo gpsInfo) {
        super(gpsInfo, new ExifIfdInfo());
    }

    /**
     * Relies on ExifInfo's no-argument constructor, called implicitly.
     */
    public JpegExifInfo() {
    }
}
