package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents specific Canon metadata.
 */
public final class CanonMakerNotes extends MakerNotesBase {

    private CanonCameraSettings cameraSettings;

    CanonMakerNotes(TiffTag[] sourceTiffTags, CanonCameraSettings cameraSettings) {
        super(sourceTiffTags);
        setCameraSettings(cameraSettings);
    }

    /**
     * Gets the camera settings.
     */
    public final CanonCameraSettings getCameraSettings() {
        return cameraSettings;
    }

    final void setCameraSettings(CanonCameraSettings value) {
        this.cameraSettings = value;
    }

    /**
     * Gets canon image type.
     */
    public final String getCanonImageType() {
        // The tag id is combined with 0x0009 through castToUInt16 before the string read.
        return readString(c.castToUInt16(0x0006, 0x0009));
    }

    /**
     * Gets canon firmware version.
     */
    public final String getCanonFirmwareVersion() {
        return readString(c.castToUInt16(0x0007, 0x0009));
    }

    /**
     * Gets file number.
     */
    public final Integer getFileNumber() {
        // The tag is read as Long, then narrowed by ValueConverter to Integer.
        return ValueConverter.toInteger(readValue(Long.class, 0x0008));
    }

    /**
     * Gets owner name.
     */
    public final String getOwnerName() {
        return readString(c.castToUInt16(0x0009, 0x0009));
    }

    /**
     * Gets serial number.
     */
    public final Integer getSerialNumber() {
        // Read as Long and narrowed to Integer like the other numeric tags.
        return ValueConverter.toInteger(readValue(Long.class, 0x000c));
    }

    /**
     * Gets file length in bytes.
     */
    public final Integer getCanonFileLength() {
        return ValueConverter.toInteger(readValue(Long.class, 0x000e));
    }

    /**
     * Gets Camera Model ID.
     */
    public final Integer getCanonModelID() {
        return ValueConverter.toInteger(readValue(Long.class, 0x0010));
    }

}
