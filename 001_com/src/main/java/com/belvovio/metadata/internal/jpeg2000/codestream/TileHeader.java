/*
 * Plain mutable record for one tile's header data: origin and extent, tile parts, code blocks,
 * subband info, and data length and offset. Every accessor reads or writes a field directly, with
 * no checks and no copies of the arrays.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

public class TileHeader {

    private long originX;
    private long originY;
    private long extentX;
    private long extentY;
    /**
     * Null until setTileParts is called. tilePartCount is stored separately and not derived from
     * this array's length, so the two can disagree.
     */
    private TilePart[] tileParts = null;
    private int tilePartCount;
    private CodeBlock[] codeBlocks;
    /**
     * Length and offset are independent longs; nothing here checks them against any buffer.
     */
    private long dataLength;
    private long dataOffset;
    private SubbandInfo[] subbands;

    public long getOriginX() {
        return originX;
    }

    public void setOriginX(long originX) {
        this.originX = originX;
    }

    public long getOriginY() {
        return originY;
    }

    public void setOriginY(long originY) {
        this.originY = originY;
    }

    public long getExtentX() {
        return extentX;
    }

    public void setExtentX(long extentX) {
        this.extentX = extentX;
    }

    public long getExtentY() {
        return extentY;
    }

    public void setExtentY(long extentY) {
        this.extentY = extentY;
    }

    public TilePart[] getTileParts() {
        return tileParts;
    }

    public void setTileParts(TilePart[] tileParts) {
        this.tileParts = tileParts;
    }

    public int getTilePartCount() {
        return tilePartCount;
    }

    public void setTilePartCount(int tilePartCount) {
        this.tilePartCount = tilePartCount;
    }

    public CodeBlock[] getCodeBlocks() {
        return codeBlocks;
    }

    public void setCodeBlocks(CodeBlock[] codeBlocks) {
        this.codeBlocks = codeBlocks;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public SubbandInfo[] getSubbands() {
        return subbands;
    }

    public void setSubbands(SubbandInfo[] subbands) {
        this.subbands = subbands;
    }

}
