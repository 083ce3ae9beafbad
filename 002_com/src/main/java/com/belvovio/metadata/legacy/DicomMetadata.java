package com.belvovio.metadata.legacy;

/**
 * DICOM metadata block
 */
@Deprecated
public final class DicomMetadata extends MetadataContainer {

    /**
     * Block type 31. The values are stored under string keys, and each getter must use the same
     * key as its setter.
     */
    public DicomMetadata() {
        super(31);
    }

    /**
     * Bits allocated
     */
    public final int getBitsAllocated() {
        // Returns 0 when the key is absent.
        return YN("bits-allocated").avV(0);
    }

    final void setBitsAllocated(int value) {
        set("bits-allocated", value);
    }

    /**
     * The DICOM info.
     */
    public final String[] getDicomInfo() {
        return YN("dicom-info").kcu();
    }

    final void setDicomInfo(String[] value) {
        I("dicom-info", value);
    }

    /**
     * Blues color values
     */
    public final byte[] getBlues() {
        return YN("colors-blue").kcv();
    }

    final void setBlues(byte[] value) {
        t("colors-blue", value);
    }

    /**
     * Greens color values
     */
    public final byte[] getGreens() {
        return YN("colors-green").kcv();
    }

    final void setGreens(byte[] value) {
        t("colors-green", value);
    }

    /**
     * Reds color values
     */
    public final byte[] getReds() {
        // The key is "colors-reds", not "colors-red"; the getter and setter must keep the same
        // spelling.
        return YN("colors-reds").kcv();
    }

    final void setReds(byte[] value) {
        t("colors-reds", value);
    }

    /**
     * Number of frames
     */
    public final int getNumberOfFrames() {
        return YN("number-of-frames").avV(0);
    }

    final void setNumberOfFrames(int value) {
        set("number-of-frames", value);
    }
}
