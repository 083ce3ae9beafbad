package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

/**
 * Plain holder for image and codestream header values: grid and tile geometry, coding parameters
 * and marker bookkeeping. No setter validates its input. Values that come from unsigned fields are
 * kept as long.
 */
public class ImageInfo {
    /**
     * Grid width.
     */
    private long width;

    /**
     * Grid height.
     */
    private long height;

    /**
     * Horizontal offset from the origin of the reference grid to the left side of the image area
     */
    private long xOffset;

    /**
     * Vertical offset from the origin of the reference grid to the top side of the image area
     */
    private long yOffset;

    /**
     * Nominal width of tiles.
     */
    private long tileWidth;

    /**
     * Nominal height of tiles.
     */
    private long tileHeight;

    /**
     * Horizontal offset from the origin of the reference grid to the left side of the first tile.
     */
    private long tileXOffset;

    /**
     * Vertical offset from the origin of the reference grid to the top side of the first tile.
     */
    private long tileYOffset;

    /**
     * Number of components.
     */
    private int componentCount;

    /**
     * Bit depth.
     */
    private int bitDepth;

    /**
     * Codec name.
     */
    private String codecName;

    /**
     * Offset to the data.
     */
    private long dataOffset;

    /**
     * Number of layers.
     */
    private int layerCount;

    /**
     * Number of levels/resolutions.
     */
    private int levelCount;

    /**
     * Progression order.
     */
    private int progressionOrder;

    /**
     * Code block style.
     */
    private int codeBlockStyle;

    /**
     * Number of guard bits.
     */
    private long guardBits;

    /**
     * Quantization style.
     */
    private long quantStyle;

    /**
     * The quantization step count.
     */
    private long quantStepCount;

    /**
     * Value determining whether multiple component transformation is used (0/1).
     */
    private long mctFlag;

    /**
     * Value determining whether SOP is used (0/1).
     */
    private long sopFlag;

    /**
     * Value determining whether EPH is used (0/1).
     */
    private long ephFlag;

    /**
     * Code block width.
     */
    private long cblkWidth;

    /**
     * Code block height.
     */
    private long cblkHeight;

    /**
     * Code block x-exponent.
     */
    private long cblkExpX;

    /**
     * Code block y-exponent.
     */
    private long cblkExpY;

    /**
     * Width of precincts indexed by resolution.
     */
    private long precinctWidth;

    /**
     * Height of precincts indexed by resolution.
     */
    private long precinctHeight;

    /**
     * Resolution count.
     */
    private long resolutionCount;

    /**
     * Codestream segment count.
     */
    private long segmentCount;

    /**
     * Main header markers count.
     */
    private long markerCount;

    /**
     * Last marker offset.
     */
    private long lastMarkerOffset;

    /**
     * Codestream length.
     */
    private long codestreamLength;

    /**
     * Number of comments.
     */
    private long commentCount;

    /**
     * Implementation profile.
     */
    private long profile;

    /**
     * Implementation capability.
     */
    private long capability;


    /**
     * Gets width of the grid.
     *
     * @return Grid width
     */
    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    /**
     * Gets height of the grid.
     *
     * @return Grid height
     */
    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /**
     * Gets horizontal offset from the origin of the reference grid to the left side of the image area
     *
     * @return X offset
     */
    public long getXOffset() {
        return xOffset;
    }

    public void setXOffset(long xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * Gets vertical offset from the origin of the reference grid to the top side of the image area
     *
     * @return Y offset
     */
    public long getYOffset() {
        return yOffset;
    }

    public void setYOffset(long yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Gets nominal width of image tiles
     *
     * @return Tile width
     */
    public long getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(long tileWidth) {
        this.tileWidth = tileWidth;
    }

    /**
     * Gets nominal height of image tiles
     *
     * @return Tile height
     */
    public long getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(long tileHeight) {
        this.tileHeight = tileHeight;
    }

    /**
     * Horizontal offset from the origin of the reference grid to the left side of the first tile.
     *
     * @return X offset
     */
    public long getTileXOffset() {
        return tileXOffset;
    }

    public void setTileXOffset(long tileXOffset) {
        this.tileXOffset = tileXOffset;
    }

    /**
     * Vertical offset from the origin of the reference grid to the top side of the first tile.
     *
     * @return Y offset
     */
    public long getTileYOffset() {
        return tileYOffset;
    }

    public void setTileYOffset(long tileYOffset) {
        this.tileYOffset = tileYOffset;
    }

    /**
     * Number of components
     *
     * @return Number of components
     */
    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    /**
     * Gets the bit depth.
     *
     * @return Bit depth value
     */
    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /**
     * Gets the codec name.
     *
     * @return Codec name
     */
    public String getCodecName() {
        return codecName;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    /**
     * Offset to the data.
     *
     * @return Offset to the data
     */
    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    /**
     * Number of layers
     *
     * @return Number of layers
     */
    public int getLayerCount() {
        return layerCount;
    }

    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    /**
     * Number of levels/resolutions
     *
     * @return Number of levels/resolutions
     */
    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    /**
     * Gets progression order
     *
     * @return Progression order
     */
    public int getProgressionOrder() {
        return progressionOrder;
    }

    public void setProgressionOrder(int progressionOrder) {
        this.progressionOrder = progressionOrder;
    }

    /**
     * Gets code block style
     *
     * @return Code block style
     */
    public int getCodeBlockStyle() {
        return codeBlockStyle;
    }

    public void setCodeBlockStyle(int codeBlockStyle) {
        this.codeBlockStyle = codeBlockStyle;
    }

    /**
     * Gets number of guard bits
     *
     * @return Number of guard bits
     */
    public long getGuardBits() {
        return guardBits;
    }

    public void setGuardBits(long guardBits) {
        this.guardBits = guardBits;
    }

    /**
     * Gets quantization style
     *
     * @return Quantization style
     */
    public long getQuantStyle() {
        return quantStyle;
    }

    public void setQuantStyle(long quantStyle) {
        this.quantStyle = quantStyle;
    }

    /**
     * Gets the quantization step count.
     *
     * @return Quantization step count.
     */
    public long getQuantStepCount() {
        return quantStepCount;
    }

    public void setQuantStepCount(long quantStepCount) {
        this.quantStepCount = quantStepCount;
    }

    /**
     * Gets value determining whether multiple component transformation is used (0/1).
     *
     * @return Multiple component transformation flag value
     */
    public long getMctFlag() {
        // The 0/1 flag is stored as a long like the other unsigned header values; nothing enforces
        // the range.
        return mctFlag;
    }

    public void setMctFlag(long mctFlag) {
        this.mctFlag = mctFlag;
    }

    /**
     * Gets value determining whether SOP is used (0/1).
     *
     * @return SOP flag value
     */
    public long getSopFlag() {
        return sopFlag;
    }

    public void setSopFlag(long sopFlag) {
        this.sopFlag = sopFlag;
    }

    /**
     * Value determining whether EPH is used (0/1).
     *
     * @return EPH flag value
     */
    public long getEphFlag() {
        return ephFlag;
    }

    public void setEphFlag(long ephFlag) {
        this.ephFlag = ephFlag;
    }

    /**
     * Gets code block width
     *
     * @return Code block width
     */
    public long getCblkWidth() {
        return cblkWidth;
    }

    public void setCblkWidth(long cblkWidth) {
        this.cblkWidth = cblkWidth;
    }

    /**
     * Gets code block height
     *
     * @return Code block height
     */
    public long getCblkHeight() {
        return cblkHeight;
    }

    public void setCblkHeight(long cblkHeight) {
        this.cblkHeight = cblkHeight;
    }

    /**
     * Gets code block width x-exponent
     *
     * @return Code block width x-exponent
     */
    public long getCblkExpX() {
        // Kept separately from cblkWidth; no setter keeps the two consistent.
        return cblkExpX;
    }

    public void setCblkExpX(long cblkExpX) {
        this.cblkExpX = cblkExpX;
    }

    /**
     * Gets code block width y-exponent
     *
     * @return Code block width y-exponent
     */
    public long getCblkExpY() {
        return cblkExpY;
    }

    public void setCblkExpY(long cblkExpY) {
        this.cblkExpY = cblkExpY;
    }

    /**
     * Gets width of the precinct indexed by resolution
     *
     * @return Precinct width
     */
    public long getPrecinctWidth() {
        return precinctWidth;
    }

    public void setPrecinctWidth(long precinctWidth) {
        this.precinctWidth = precinctWidth;
    }

    /**
     * Gets height of the precinct indexed by resolution
     *
     * @return Precinct height
     */
    public long getPrecinctHeight() {
        return precinctHeight;
    }

    public void setPrecinctHeight(long precinctHeight) {
        this.precinctHeight = precinctHeight;
    }


    /**
     * Gets resolution count
     *
     * @return Resolution count
     */
    public long getResolutionCount() {
        // resolutionCount and levelCount are independent fields, and nothing keeps them in step.
        return resolutionCount;
    }

    public void setResolutionCount(long resolutionCount) {
        this.resolutionCount = resolutionCount;
    }

    /**
     * Gets Codestream segment count.
     *
     * @return Codestream segment count.
     */
    public long getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(long segmentCount) {
        this.segmentCount = segmentCount;
    }

    /**
     * Gets main header markers count.
     *
     * @return markers count.
     */
    public long getMarkerCount() {
        return markerCount;
    }

    public void setMarkerCount(long markerCount) {
        this.markerCount = markerCount;
    }

    /**
     * Gets last marker offset.
     *
     * @return Last marker offset.
     */
    public long getLastMarkerOffset() {
        return lastMarkerOffset;
    }

    public void setLastMarkerOffset(long lastMarkerOffset) {
        this.lastMarkerOffset = lastMarkerOffset;
    }

    /**
     * Gets codestream length.
     *
     * @return Codestream length.
     */
    public long getCodestreamLength() {
        return codestreamLength;
    }

    public void setCodestreamLength(long codestreamLength) {
        this.codestreamLength = codestreamLength;
    }


    /**
     * Gets number of comments.
     *
     * @return Number of comments.
     */
    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Gets implementation profile.
     *
     * @return Implementation profile.
     */
    public long getProfile() {
        return profile;
    }

    public void setProfile(long profile) {
        this.profile = profile;
    }

    /**
     * Gets implementation capability.
     *
     * @return Implementation capability.
     */
    public long getCapability() {
        return capability;
    }

    public void setCapability(long capability) {
        this.capability = capability;
    }

}
