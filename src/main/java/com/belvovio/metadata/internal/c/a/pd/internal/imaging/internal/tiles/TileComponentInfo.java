package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

/**
 * Per-tile-component coding metadata.
 */
public class TileComponentInfo {

    /**
     * Position and size are held as long values, so sums such as tileX + tileWidth stay free of
     * int overflow for 32-bit unsigned inputs.
     */
    private long tileX;
    private long tileY;
    private long tileWidth;
    private long tileHeight;
    /**
     * The offsets are stored independently of the tile position; nothing here keeps them inside
     * the tile.
     */
    private long offsetX;
    private long offsetY;
    /**
     * The sample dimensions are set separately from the tile dimensions, and no relation between
     * them is enforced here.
     */
    private long sampleWidth;
    private long sampleHeight;
    /**
     * Held as a long, like the other fields; this class does not check its range.
     */
    private long bitsPerSample;

    /** @return the tileX */
    public long getTileX() { return tileX; }

    /** @param tileX the tileX to set */
    public void setTileX(long tileX) { this.tileX = tileX; }

    /** @return the tileY */
    public long getTileY() { return tileY; }

    /** @param tileY the tileY to set */
    public void setTileY(long tileY) { this.tileY = tileY; }

    /** @return the tileWidth */
    public long getTileWidth() { return tileWidth; }

    /** @param tileWidth the tileWidth to set */
    public void setTileWidth(long tileWidth) { this.tileWidth = tileWidth; }

    /** @return the tileHeight */
    public long getTileHeight() { return tileHeight; }

    /** @param tileHeight the tileHeight to set */
    public void setTileHeight(long tileHeight) { this.tileHeight = tileHeight; }

    /** @return the offsetX */
    public long getOffsetX() { return offsetX; }

    /** @param offsetX the offsetX to set */
    public void setOffsetX(long offsetX) { this.offsetX = offsetX; }

    /** @return the offsetY */
    public long getOffsetY() { return offsetY; }

    /** @param offsetY the offsetY to set */
    public void setOffsetY(long offsetY) { this.offsetY = offsetY; }

    /** @return the sampleWidth */
    public long getSampleWidth() { return sampleWidth; }

    /** @param sampleWidth the sampleWidth to set */
    public void setSampleWidth(long sampleWidth) { this.sampleWidth = sampleWidth; }

    /** @return the sampleHeight */
    public long getSampleHeight() { return sampleHeight; }

    /** @param sampleHeight the sampleHeight to set */
    public void setSampleHeight(long sampleHeight) { this.sampleHeight = sampleHeight; }

    /** @return the bitsPerSample */
    public long getBitsPerSample() { return bitsPerSample; }

    /** @param bitsPerSample the bitsPerSample to set */
    public void setBitsPerSample(long bitsPerSample) { this.bitsPerSample = bitsPerSample; }

}
