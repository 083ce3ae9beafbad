package com.belvovio.metadata.legacy;

/**
 * The EXIF entry of a {@link MetadataStore} store.
 */
final class ExifStoreEntry extends MetadataStoreEntry {
    ExifStoreEntry(ExifSource source) {
        super(source);
    }

    /**
     * Gets the GPS position of the EXIF data, or null when it has no latitude.
     */
    GpsLocation readGpsLocation() {
        ExifInfo exif = (ExifInfo) get();
        if (exif == null || exif.getGPSData().getLatitude().length == 0) {
            return null;
        }
        return new GpsLocation(exif.getGPSData().getLatitude(), exif.getGPSData().getLongitude());
    }

    /**
     * Clears the GPS IFD; the EXIF data without it is written on the next save.
     */
    void clearGpsData() {
        ExifInfo exif = (ExifInfo) get();
        if (exif == null) {
            return;
        }
        exif.getGPSData().clear();
        set(exif);
    }
}
