package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Special exif package which contain standard set of properties for IFD2
 */
public final class RawIFD2Package extends RawDictionaryBasePackage {
    // region private members

    private long ifdOffset;

    // endregion

    // region constructors

    RawIFD2Package() {
    }

    /**
     * Tags are handed to the base dictionary as given. ifdOffset is not among them and stays 0
     * until setIfdOffset is called.
     */
    RawIFD2Package(RawTag[] properties) {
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
     * Any long is accepted without a range check. The value lives only in this field and is never
     * written into the property dictionary.
     */
    final void setIfdOffset(long value) {

        this.ifdOffset = value;
    }

    // endregion

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // A new builder runs on every call, so the descriptor set is rebuilt each time rather than
        // cached.
        IFD1TagDescriptorBuilder descriptorBuilder = new IFD1TagDescriptorBuilder();
        return descriptorBuilder.build();
    }

    // region properties wrappers

    /**
     * Gets the image width in pixel count.
     */
    public final int getImageWidth() {
        // Each getter and its setter must use the same property name literal; renaming only one
        // side makes the setter's value invisible to the getter. 0L is the fallback handed to
        // getValueOrDefault.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("ImageWidth").getValueOrDefault(0L), 11);
    }

    /**
     * What is stored is c.W(value, 8), not the raw int, and getImageWidth reads it back through
     * c.T(..., 11). Change both calls together.
     */
    final void setImageWidth(int value) {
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
     * Gets the number of bits per component.
     */
    public final int[] getBitsPerSample() {
        // ArrayUtils.toPrimitive returns null when toArray yields null, and throws
        // NullPointerException if any element is null.
        return ArrayUtils.toPrimitive(this.getPropertyValue("BitsPerSample").toArray(Integer.class));
    }

    final void setBitsPerSample(int[] value) {
        // Unlike the scalar setters, the array is stored as given with no per-element conversion.
        // getBitsPerSample must therefore read it back as Integer elements.
        this.setPropertyValue("BitsPerSample", value);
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
     * Gets the pixel composition.
     */
    public final int getPhotometricInterpretation() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("PhotometricInterpretation").getValueOrDefault(0L), 11);
    }

    final void setPhotometricInterpretation(int value) {
        this.setPropertyValue("PhotometricInterpretation", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
    }

    /**
     * Gets the image data location.
     */
    public final long getStripOffset() {
        // Offsets and byte counts are stored as plain long and read back with longValue, with no
        // conversion on either side.
        return this.getPropertyValue("StripOffset").getValueOrDefault(0L).longValue();
    }

    final void setStripOffset(long value) {
        this.setPropertyValue("StripOffset", value);
    }

    /**
     * Gets the samples per pixel
     */
    public final int getSamplesPerPixel() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("SamplesPerPixel").getValueOrDefault(0L), 11);
    }

    final void setSamplesPerPixel(int value) {
        this.setPropertyValue("SamplesPerPixel", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
    }

    /**
     * Gets the number of rows per strip.
     */
    public final int getRowPerStrip() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("RowPerStrip").getValueOrDefault(0L), 11);
    }

    final void setRowPerStrip(int value) {
        this.setPropertyValue("RowPerStrip", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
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

    /**
     * Gets the planar configuration of the data
     */
    public final int getPlanarConfiguration() {
        return com.belvovio.metadata.internal.c.a.ms.lang.c.T(this.getPropertyValue("PlanarConfiguration").getValueOrDefault(0L), 11);
    }

    final void setPlanarConfiguration(int value) {
        this.setPropertyValue("PlanarConfiguration", com.belvovio.metadata.internal.c.a.ms.lang.c.W(value, 8));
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

    public final long[] getUnknown3() {
        // Elements are read as Long to match the long[] written by setUnknown3. RawIFD3Package
        // stores the same name as int[], so the element class differs between the two packages.
        return ArrayUtils.toPrimitive(this.getPropertyValue("Unknown3").toArray(Long.class));
    }

    final void setUnknown3(long[] value) {
        this.setPropertyValue("Unknown3", value);
    }

    // endregion
}
