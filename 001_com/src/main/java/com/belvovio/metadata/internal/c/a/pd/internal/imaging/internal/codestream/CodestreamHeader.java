/*
 * Holds codestream-wide values as plain mutable fields: image and tile geometry, component and
 * level counts, progression order, a comment string, several raw byte arrays with an offset, a
 * marker value, the tile array and a CodingParameters table. The only logic is the constructor's
 * default of 1 for tileScale; every other field starts at Java's zero or null and changes only
 * through its setter. Arrays and objects pass in and out by reference, so a caller that edits a
 * returned array edits the header's own data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class CodestreamHeader {
    private short profile;

    private long imageWidth;

    private long imageHeight;

    private long tileOffsetX;

    private long tileOffsetY;

    private String comment;

    private int numComponents;

    private int progressionOrder;

    private byte[] codeBuffer;

    private long bufferOffset;

    /**
     * Backs two accessor pairs: getNumLevels/setNumLevels and getLevelCount/setLevelCount both
     * read and write this one field.
     */
    private int numLevels;

    private byte[] headerBytes;

    private byte[] extraBytes;

    private long ppmLength;

    private long ppmIndex;

    private long marker;

    /**
     * Set only through setTiles; tileCount is a separate field, so nothing here keeps it equal to
     * tiles.length.
     */
    private Tile[] tiles;

    private CodingParameters tileTable;

    /**
     * Starts at 1 rather than 0 because of the constructor, so a read before any setter call
     * returns 1.
     */
    private long tileScale;

    private long tileCount;

    private long refX;

    private long refY;

    /**
     * Leaves every field except tileScale at its default, so sizes, counts and offsets read 0 and
     * the arrays, comment, tiles and tileTable read null until set.
     */
    public CodestreamHeader() {
        this.tileScale = 1;
    }

    public short getProfile() {
        return profile;
    }

    public void setProfile(short profile) {
        this.profile = profile;
    }

    public long getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(long imageWidth) {
        this.imageWidth = imageWidth;
    }

    public long getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(long imageHeight) {
        this.imageHeight = imageHeight;
    }

    public long getTileOffsetX() {
        return tileOffsetX;
    }

    public void setTileOffsetX(long tileOffsetX) {
        this.tileOffsetX = tileOffsetX;
    }

    public long getTileOffsetY() {
        return tileOffsetY;
    }

    public void setTileOffsetY(long tileOffsetY) {
        this.tileOffsetY = tileOffsetY;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getNumComponents() {
        return numComponents;
    }

    public void setNumComponents(int numComponents) {
        this.numComponents = numComponents;
    }

    public int getProgressionOrder() {
        return progressionOrder;
    }

    public void setProgressionOrder(int progressionOrder) {
        this.progressionOrder = progressionOrder;
    }

    public byte[] getCodeBuffer() {
        return codeBuffer;
    }

    /**
     * Stores the caller's array itself; later writes through either reference are seen by both
     * sides.
     */
    public void setCodeBuffer(byte[] codeBuffer) {
        this.codeBuffer = codeBuffer;
    }

    public long getBufferOffset() {
        return bufferOffset;
    }

    public void setBufferOffset(long bufferOffset) {
        this.bufferOffset = bufferOffset;
    }

    public int getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    public byte[] getHeaderBytes() {
        return headerBytes;
    }

    public void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    public byte[] getExtraBytes() {
        return extraBytes;
    }

    public void setExtraBytes(byte[] extraBytes) {
        this.extraBytes = extraBytes;
    }

    public long getPpmLength() {
        return ppmLength;
    }

    public void setPpmLength(long ppmLength) {
        this.ppmLength = ppmLength;
    }

    public long getPpmIndex() {
        return ppmIndex;
    }

    public void setPpmIndex(long ppmIndex) {
        this.ppmIndex = ppmIndex;
    }

    public long getMarker() {
        return marker;
    }

    public void setMarker(long marker) {
        this.marker = marker;
    }

    public Tile[] getTiles() {
        return tiles;
    }

    public void setTiles(Tile[] tiles) {
        this.tiles = tiles;
    }

    public CodingParameters getTileTable() {
        return tileTable;
    }

    public void setTileTable(CodingParameters tileTable) {
        this.tileTable = tileTable;
    }

    public long getTileScale() {
        return tileScale;
    }

    public void setTileScale(long tileScale) {
        this.tileScale = tileScale;
    }

    public long getTileCount() {
        return tileCount;
    }

    public void setTileCount(long tileCount) {
        this.tileCount = tileCount;
    }

    /**
     * Alias of getNumLevels: after setLevelCount(5), getNumLevels() also returns 5.
     */
    public int getLevelCount() {
        return numLevels;
    }

    /**
     * Writes the same field as setNumLevels, so whichever of the two is called last wins.
     */
    public void setLevelCount(int levelCount) {
        this.numLevels = levelCount;
    }

    public long getRefX() {
        return refX;
    }

    public void setRefX(long value) {
        this.refX = value;
    }

    public long getRefY() {
        return refY;
    }

    public void setRefY(long value) {
        this.refY = value;
    }
}
