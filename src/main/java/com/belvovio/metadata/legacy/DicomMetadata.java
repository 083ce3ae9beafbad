/*
 * Stores DICOM image values as named properties; DICOMFormat.loadFormat fills them through the
 * package-private setters, and the public getters return 0 or an empty array when a property was
 * never set.
 */
package com.belvovio.metadata.legacy;

/**
 * DICOM metadata block
 */
@Deprecated
public final class DicomMetadata extends MetadataContainer {

    public DicomMetadata() {
        super(31);
    }

    /**
     * Bits allocated
     */
    public final int getBitsAllocated() {
        // Each getter must use the same key string as its setter; with a mismatch the getter
        // always returns its default.
        return getPropertyValue("bits-allocated").intOrDefault(0);
    }

    final void setBitsAllocated(int value) {
        set("bits-allocated", value);
    }

    /**
     * The DICOM info.
     */
    public final String[] getDicomInfo() {
        // Yields an empty array when DICOMFormat found no file info and so never set this
        // property.
        return getPropertyValue("dicom-info").toStringArrayOrEmpty();
    }

    final void setDicomInfo(String[] value) {
        setStringArray("dicom-info", value);
    }

    /**
     * Blues color values
     */
    public final byte[] getBlues() {
        return getPropertyValue("colors-blue").toByteArrayOrEmpty();
    }

    final void setBlues(byte[] value) {
        setBytes("colors-blue", value);
    }

    /**
     * Greens color values
     */
    public final byte[] getGreens() {
        return getPropertyValue("colors-green").toByteArrayOrEmpty();
    }

    final void setGreens(byte[] value) {
        setBytes("colors-green", value);
    }

    /**
     * Reds color values
     */
    public final byte[] getReds() {
        // The key here is colors-reds, not colors-red, and setReds writes that same key.
        return getPropertyValue("colors-reds").toByteArrayOrEmpty();
    }

    final void setReds(byte[] value) {
        setBytes("colors-reds", value);
    }

    /**
     * Number of frames
     */
    public final int getNumberOfFrames() {
        return getPropertyValue("number-of-frames").intOrDefault(0);
    }

    final void setNumberOfFrames(int value) {
        set("number-of-frames", value);
    }
}
