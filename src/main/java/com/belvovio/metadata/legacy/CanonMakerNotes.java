package com.belvovio.metadata.legacy;

// Represents Canon maker notes.

@Deprecated
public final class CanonMakerNotes extends MakerNotesBase {

    /**
     * The camera settings are held by reference, not copied.
     */
    CanonMakerNotes(TiffTag[] tags, CanonCameraSettings cameraSettings) {
        super(tags);

        this.setCameraSettings(cameraSettings);
    }

    // Gets the Camera settings field.
    public final CanonCameraSettings getCameraSettings() {
        return this.cameraSettings;
    }

    // Sets the Camera settings field.
    final void setCameraSettings(CanonCameraSettings value) {
        this.cameraSettings = value;
    }

    // Storage for CameraSettings field
    private CanonCameraSettings cameraSettings;

    // Gets the Canon Image Type tag (tag 6)
    public final String getCanonImageType() {
        // Tag 6 is read as a string; 0x9 is the second argument to the cast, as given.
        return this.getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(6, 0x9));
    }

    // Gets the Canon Firmware Version tag (tag 7)
    public final String getCanonFirmwareVersion() {
        return this.getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(7, 0x9));
    }

    // Gets the File Number tag (8).
    public final Integer getFileNumber() {
        // A missing tag presumably gives null through Numbers.toInteger; the value is read as
        // Long.
        return Numbers.toInteger(this.getFirstValue(Long.class, 0x8));
    }

    // Gets the Owner Name tag (tag 9).
    public final String getOwnerName() {
        return this.getAsciiValue(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(9, 0x9));
    }

    // Gets the Serial Number tag (tag 12).
    public final Integer getSerialNumber() {
        return Numbers.toInteger(this.getFirstValue(Long.class, 0xc));
    }

    //  Gets the Canon File Length tag (tag 14)
    public final Integer getCanonFileLength() {
        return Numbers.toInteger(this.getFirstValue(Long.class, 0xe));
    }

    // Gets the Canon Model ID tag (tag 16).
    public final Integer getCanonModelID() {
        return Numbers.toInteger(this.getFirstValue(Long.class, 0x10));
    }
}
