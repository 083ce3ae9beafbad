package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

/**
 * Holds the fields of a WOFF file header. The unsigned 32-bit fields are kept in long so that
 * values above 0x7FFFFFFF stay positive. reserved is an int.
 */
class WoffHeader {

    /**
     * Signature
     */
    protected long signature;
    /**
     * Flavor
     */
    protected long flavor;
    /**
     * Length
     */
    protected long length;
    /**
     * Number of tables
     */
    protected long numTables;
    /**
     * Reserved
     */
    protected int reserved;
    /**
     * Total sfnt size
     */
    protected long totalSfntSize;
    /**
     * Major version
     */
    protected long majorVersion;
    /**
     * Minor version
     */
    protected long minorVersion;
    /**
     * Meta offset
     */
    protected long metaOffset;
    /**
     * Meta length
     */
    protected long metaLength;
    /**
     * Meta original length
     */
    protected long metaOrigLength;
    /**
     * Private offset
     */
    protected long privOffset;
    /**
     * Private length
     */
    protected long privLength;


    /**
     * All fields start at zero until a reader fills them.
     */
    public WoffHeader() {

    }

    /**
     * Gets the signature.
     * @return Signature of font
     */
    public long getSignature() {
        return signature;
    }

    /**
     * Sets the signature.
     * @param value Signature
     */
    public void setSignature(long value) {
        this.signature = value;
    }


    /**
     * Gets the flavor.
     * @return Flavor of font
     */
    public long getFlavor() {
        return flavor;
    }

    /**
     * Sets the flavor.
     * @param value Flavor
     */
    public void setFlavor(long value) {
        this.flavor = value;
    }


    /**
     * Gets the length.
     * @return Length of font
     */
    public long getLength() {
        return length;
    }

    /**
     * Sets the length.
     * @param value Length
     */
    public void setLength(long value) {
        this.length = value;
    }


    /**
     * Gets the number of tables.
     * @return Number of tables in font
     */
    public long getNumTables() {
        return numTables;
    }

    /**
     * Sets the number of tables.
     * @param value Number of tables
     */
    public void setNumTables(long value) {
        // This setter does no range check. WoffFontReader rejects counts outside 0..0xFFFF, since
        // WOFF stores numTables in 16 bits and the count sizes the table-entry array.
        this.numTables = value;
    }


    /**
     * Gets the reserved field.
     * @return Reserved field of font
     */
    public int getReserved() {
        return reserved;
    }

    /**
     * Sets the reserved field.
     * @param value Reserved field
     */
    public void setReserved(int value) {
        // Any value is stored here. WoffFontReader throws FontFormatException unless the value is
        // 0.
        this.reserved = value;
    }


    /**
     * Gets the total sfnt size.
     * @return Total sfnt size of font
     */
    public long getTotalSfntSize() {
        return totalSfntSize;
    }

    /**
     * Sets the total sfnt size.
     * @param value Total sfnt size
     */
    public void setTotalSfntSize(long value) {
        // Size the decoded sfnt font should take, with its header and table directory included.
        this.totalSfntSize = value;
    }


    /**
     * Gets the major version.
     * @return Major version of font
     */
    public long getMajorVersion() {
        return majorVersion;
    }

    /**
     * Sets the major version.
     * @param value Major version
     */
    public void setMajorVersion(long value) {
        this.majorVersion = value;
    }


    /**
     * Gets the minor version.
     * @return Minor version of font
     */
    public long getMinorVersion() {
        return minorVersion;
    }

    /**
     * Sets the minor version.
     * @param value Minor version
     */
    public void setMinorVersion(long value) {
        this.minorVersion = value;
    }


    /**
     * Gets the meta offset.
     * @return Meta offset of font
     */
    public long getMetaOffset() {
        return metaOffset;
    }

    /**
     * Sets the meta offset.
     * @param value Meta offset
     */
    public void setMetaOffset(long value) {
        // Per WOFF, an offset of 0 means the file has no metadata block; metaLength and
        // metaOrigLength are then 0 as well.
        this.metaOffset = value;
    }


    /**
     * Gets the length of meta.
     * @return Length of meta of font
     */
    public long getMetaLength() {
        return metaLength;
    }

    /**
     * Sets the length of meta.
     * @param value Length of meta
     */
    public void setMetaLength(long value) {
        this.metaLength = value;
    }


    /**
     * Gets the length of meta original.
     * @return Length of meta original of font
     */
    public long getMetaOrigLength() {
        return metaOrigLength;
    }

    /**
     * Sets the length of meta original.
     * @param value Length of meta original
     */
    public void setMetaOrigLength(long value) {
        // The metadata block is stored compressed. This is its length after decompression, while
        // metaLength is its size in the file.
        this.metaOrigLength = value;
    }


    /**
     * Gets the private offset.
     * @return Private offset of font
     */
    public long getPrivOffset() {
        return privOffset;
    }

    /**
     * Sets the private offset.
     * @param value Private offset
     */
    public void setPrivOffset(long value) {
        // Per WOFF, 0 means there is no private data block. That block is stored as is, so
        // privLength is its size in the file.
        this.privOffset = value;
    }


    /**
     * Gets the length of private.
     * @return Length of private of font
     */
    public long getPrivLength() {
        return privLength;
    }

    /**
     * Sets the length of private.
     * @param value Length of private
     */
    public void setPrivLength(long value) {
        this.privLength = value;
    }

}
