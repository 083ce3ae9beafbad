package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Special exif package which contain standard set of properties for IFD3
 */
public final class RawIFD3Package extends RawDictionaryBasePackage {
    // region private members

    private long ifdOffset;

    // endregion

    // region constructors

    RawIFD3Package() {
    }

    /**
     * Same layout as RawIFD2Package, but without BitsPerSample, PhotometricInterpretation,
     * SamplesPerPixel, RowPerStrip and PlanarConfiguration, and with an extra Unknown4. ifdOffset
     * stays 0 until set.
     */
    RawIFD3Package(RawTag[] properties) {
        super(properties);
    }

    // endregion

    // region internal properties

    /**
     * Gets IFD offset in IFD tag.
     */
    final long getIfdOffset() {
        return this.ifdOffset;
    }

    /**
     * Any long is accepted, and the offset is kept outside the property dictionary.
     */
    final void setIfdOffset(long value) {

        this.ifdOffset = value;
    }

    // endregion
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // The descriptor set is built anew on every call rather than cached.
        IFD1TagDescriptorBuilder descriptorBuilder = new IFD1TagDescriptorBuilder();
        return descriptorBuilder.build();
    }
    // region properties wrappers

    /**
     * Gets the image width in pixel count.
     */
    public final int getImageWidth() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("ImageWidth").getValueOrDefault(0L), 11);
    }

    final void setImageWidth(int value) {
        // Stored as c.W(value, 8) and read back through c.T(..., 11). Keep both calls and the
        // "ImageWidth" literal in step.
        this.setPropertyValue("ImageWidth", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
    }

    /**
     * Gets the image height in pixel count.
     */
    public final int getImageHeight() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("ImageHeight").getValueOrDefault(0L), 11);
    }

    final void setImageHeight(int value) {
        this.setPropertyValue("ImageHeight", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
    }

    /**
     * Gets the compression scheme used for the image data in a TIFF file.
     */
    public final int getCompression() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("Compression").getValueOrDefault(0L), 11);
    }

    final void setCompression(int value) {
        this.setPropertyValue("Compression", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
    }

    /**
     * Gets the image data location.
     */
    public final long getStripOffset() {
        // Stored and read as plain long with no conversion.
        return this.getPropertyValue("StripOffset").getValueOrDefault(0L).longValue();
    }

    final void setStripOffset(long value) {
        this.setPropertyValue("StripOffset", value);
    }

    /**
     * Gets the total number of bytes for the image data.
     */
    public final long getStripByteCounts() {
        return this.getPropertyValue("StripByteCounts").getValueOrDefault(0L).longValue();
    }

    final void setStripByteCounts(long value) {
        this.setPropertyValue("StripByteCounts", value);
    }

    public final long getUnknown1() {
        return this.getPropertyValue("Unknown1").getValueOrDefault(0L).longValue();
    }

    final void setUnknown1(long value) {
        this.setPropertyValue("Unknown1", value);
    }

    public final long getUnknown2() {
        return this.getPropertyValue("Unknown2").getValueOrDefault(0L).longValue();
    }

    final void setUnknown2(long value) {
        this.setPropertyValue("Unknown2", value);
    }

    public final int[] getUnknown3() {
        // Read as Integer elements to match the int[] written by setUnknown3, unlike
        // RawIFD2Package, where Unknown3 holds long[].
        return ArrayUtils.toPrimitive(this.getPropertyValue("Unknown3").toArray(Integer.class));
    }

    final void setUnknown3(int[] value) {
        this.setPropertyValue("Unknown3", value);
    }

    public final long getUnknown4() {
        // 0L is the fallback handed to getValueOrDefault.
        return this.getPropertyValue("Unknown4").getValueOrDefault(0L).longValue();
    }

    final void setUnknown4(long value) {
        this.setPropertyValue("Unknown4", value);
    }
    // endregion
}
