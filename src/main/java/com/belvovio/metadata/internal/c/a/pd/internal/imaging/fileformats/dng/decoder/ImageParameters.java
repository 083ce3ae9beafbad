/*
 * Holds descriptive and layout values for a decoded DNG image, such as version, camera text,
 * counts, filter bits, XMP text and a CFA translation array. It does no parsing: each setter
 * stores its value as given, except setFilters, which keeps only the low 32 bits. Until set,
 * strings and arrays are null and numbers are zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng.decoder;

public class ImageParameters {
    /// <summary>DNG version.</summary>
    private long dngVersion;

    /// <summary>Camera's description.</summary>
    private String description;

    /// <summary>Camera's model.</summary>
    private String model;

    /// <summary>Camera's manufacturer.</summary>
    private String cameraManufacturer;

    /// <summary>Foveon camera indicator.</summary>
    private long foveon;

    /// <summary>Software's name.</summary>
    private String software;

    /// <summary>Raw count.</summary>
    private long rawCount;

    /// <summary>Filters.</summary>
    private long filters;

    /// <summary>Colors count.</summary>
    private int colorsCount;

    /// <summary>XMP data.</summary>
    private String xmpData;

    /// <summary>Translation CFA DNG.</summary>
    private String[] translationCfaDng;

    /// <summary>Data size.</summary>
    private long dataSize;

    /**
     * Package-private, so instances come from this package; RawData creates one in its field
     * initializer.
     */
    ImageParameters() {
    }

    /// <summary>DNG version.</summary>
    public long getDngVersion() {
        return this.dngVersion;
    }

    public void setDngVersion(long value) {
        this.dngVersion = value;
    }

    /// <summary>Camera's description.</summary>
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    /// <summary>Camera's model.</summary>
    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    /// <summary>Camera's manufacturer.</summary>
    public String getCameraManufacturer() {
        return this.cameraManufacturer;
    }

    public void setCameraManufacturer(String value) {
        this.cameraManufacturer = value;
    }

    /// <summary>Foveon camera indicator.</summary>
    public long isFoveon() {
        return this.foveon;
    }

    public void setFoveon(long value) {
        this.foveon = value;
    }

    /// <summary>Software's name.</summary>
    public String getSoftware() {
        return this.software;
    }

    public void setSoftware(String value) {
        this.software = value;
    }

    /// <summary>Raw count.</summary>
    public long getRawCount() {
        return this.rawCount;
    }

    public void setRawCount(long value) {
        this.rawCount = value;
    }

    /// <summary>Filters applied.</summary>
    public long getFilters() {
        return this.filters;
    }

    public void setFilters(long value) {
        // Masks to the low 32 bits, so the stored value lies in 0 to 4294967295: -1 becomes
        // 4294967295 and 0x100000005 becomes 5. This lets a signed int be passed without sign
        // extension filling the upper bits.
        this.filters = 0xFFFFFFFFL & value;
    }

    /// <summary>Colors count.</summary>
    public int getColorsCount() {
        return this.colorsCount;
    }

    public void setColorsCount(int value) {
        // No range check, so any int, including zero or a negative value, is kept.
        this.colorsCount = value;
    }

    /// <summary>XMP data.</summary>
    public String getXmpData() {
        return this.xmpData;
    }

    public void setXmpData(String value) {
        this.xmpData = value;
    }

    /// <summary>Translation CFA DNG.</summary>
    public String[] getTranslationCfaDng() {
        // Returns the stored array itself, so a caller's changes to its elements change this
        // object. It is null until set.
        return this.translationCfaDng;
    }

    public void setTranslationCfaDng(String[] value) {
        // Keeps the caller's array reference, so later changes the caller makes to it show through
        // here.
        this.translationCfaDng = value;
    }

    /// <summary>Data size.</summary>
    public long getDataSize() {
        return this.dataSize;
    }

    public void setDataSize(long value) {
        this.dataSize = value;
    }
}
