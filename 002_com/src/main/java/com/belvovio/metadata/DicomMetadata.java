/*
 * Holds the values read from a DICOM header under fixed string keys in a container created with
 * code 31. Each getter reads the same key that its setter writes, so renaming a key means changing
 * both. The setters are package-private, so only code in this package, such as the format loader,
 * fills the container.
 */
package com.belvovio.metadata;

public final class DicomMetadata extends MetadataContainer {

    public DicomMetadata() {
        super(31);
    }

    /**
     * The int getters pass 0 to bI; the byte-array getters use mo instead.
     */
    public final int getBitsAllocated() {
        return (N("bits-allocated")).bI(0);
    }

    final void setBitsAllocated(int value) {
        set("bits-allocated", value);
    }

    public final String[] getDicomInfo() {
        return N("dicom-info").mn();
    }

    final void setDicomInfo(String[] value) {
        b("dicom-info", value);
    }

    public final byte[] getBlues() {
        return (N("colors-blue")).mo();
    }

    final void setBlues(byte[] value) {
        e("colors-blue", value);
    }

    public final byte[] getGreens() {
        return (N("colors-green")).mo();
    }

    final void setGreens(byte[] value) {
        e("colors-green", value);
    }

    public final byte[] getReds() {
        // The red channel's key is "colors-reds", and both its getter and its setter use exactly
        // this string.
        return (N("colors-reds")).mo();
    }

    final void setReds(byte[] value) {
        e("colors-reds", value);
    }

    public final int getNumberOfFrames() {
        return (N("number-of-frames")).bI(0);
    }

    final void setNumberOfFrames(int value) {
        set("number-of-frames", value);
    }

}
