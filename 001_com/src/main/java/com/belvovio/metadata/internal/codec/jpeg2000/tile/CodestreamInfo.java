/*
 * Holds the values read from a JPEG 2000 codestream header (image origin and size, per-component
 * bit depths, tile grid and tile size, subsampling, code-block size and resolution level count)
 * plus optional display and capture resolution boxes. Values arrive only through the setters, and
 * each setter stores its argument as given, with nothing validated or derived. getImageInfo
 * overrides the ImageInfoBase method and turns the resolution flag and boxes into a
 * ResolutionInfo.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.imaging.raster.engine.ResolutionInfo;

public class CodestreamInfo extends ImageInfoBase {
    private long originX;
    private long originY;
    private long imageWidth;
    private long imageHeight;
    private long[] componentBitDepths;
    /**
     * Created with the object and never replaced, since the class has no setter for it; callers
     * set coding parameters by changing the instance that getCodingStyle returns.
     */
    private CodingStyle codingStyle = new CodingStyle();
    private ProgressionStep[] progressionSteps;
    private long tilesAcross;
    private long tilesDown;
    private boolean isSigned;
    private long componentCount;
    private long tileOffsetY;
    private long tileSizeX;
    private long tileSizeY;
    private long tileOffsetX;
    private long xSubsampling;
    private long ySubsampling;
    private long codeBlockWidth;
    private long codeBlockHeight;
    private long resolutionLevels;

    // Constructor
    public CodestreamInfo() {
        // Field initializers run before this body, so hasResolution is already false here; a new
        // instance reports no resolution until setHasResolution(true) is called.
        hasResolution = false;
    }

    // Setters and Getters
    public void setOriginX(long originX) {
        this.originX = originX;
    }

    public void setOriginY(long originY) {
        this.originY = originY;
    }

    public void setImageWidth(long imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(long imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Returns the stored array itself, not a copy, so element changes made by a caller are seen by
     * every holder of this object; setComponentBitDepths likewise keeps the caller's array.
     */
    public long[] getComponentBitDepths() {
        return componentBitDepths;
    }

    public void setComponentBitDepths(long[] componentBitDepths) {
        this.componentBitDepths = componentBitDepths;
    }

    public CodingStyle getCodingStyle() {
        return codingStyle;
    }

    public ProgressionStep[] getProgressionSteps() {
        return progressionSteps;
    }

    public void setProgressionSteps(ProgressionStep[] progressionSteps) {
        this.progressionSteps = progressionSteps;
    }

    public long getTilesAcross() {
        return tilesAcross;
    }

    public void setTilesAcross(long tilesAcross) {
        this.tilesAcross = tilesAcross;
    }

    public void setTilesDown(long tilesDown) {
        this.tilesDown = tilesDown;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setComponentCount(long componentCount) {
        this.componentCount = componentCount;
    }

    public long getTileOffsetY() {
        return tileOffsetY;
    }

    public void setTileOffsetY(long tileOffsetY) {
        this.tileOffsetY = tileOffsetY;
    }

    public long getTileSizeX() {
        return tileSizeX;
    }

    public void setTileSizeX(long tileSizeX) {
        this.tileSizeX = tileSizeX;
    }

    public long getTileSizeY() {
        return tileSizeY;
    }

    public void setTileSizeY(long tileSizeY) {
        this.tileSizeY = tileSizeY;
    }

    public void setTileOffsetX(long tileOffsetX) {
        this.tileOffsetX = tileOffsetX;
    }

    public long getXSubsampling() {
        return xSubsampling;
    }

    public void setXSubsampling(long xSubsampling) {
        this.xSubsampling = xSubsampling;
    }

    public long getYSubsampling() {
        return ySubsampling;
    }

    public void setYSubsampling(long ySubsampling) {
        this.ySubsampling = ySubsampling;
    }

    public void setCodeBlockWidth(long codeBlockWidth) {
        this.codeBlockWidth = codeBlockWidth;
    }

    public void setCodeBlockHeight(long codeBlockHeight) {
        this.codeBlockHeight = codeBlockHeight;
    }

    public void setResolutionLevels(long resolutionLevels) {
        this.resolutionLevels = resolutionLevels;
    }

    // Retrieves image resolution information, preferring the display resolution
    @Override
    public ResolutionInfo getImageInfo() {
        // Returns null whenever hasResolution is false, even if resolution boxes were set. When it
        // is true, the display box wins over the capture box, and with neither box set the result
        // is a ResolutionInfo whose values were never assigned. Example: flag true, display null,
        // capture set gives the capture box's horizontal and vertical values.
        ResolutionInfo imageInfo = null;
        if (hasResolution) {
            imageInfo = new ResolutionInfo();
            if (displayResolution != null) {
                imageInfo.setHorizontalResolution(displayResolution.getHorizontalResolution());
                imageInfo.setVerticalResolution(displayResolution.getVerticalResolution());
            } else if (captureResolution != null) {
                imageInfo.setHorizontalResolution(captureResolution.getHorizontalResolution());
                imageInfo.setVerticalResolution(captureResolution.getVerticalResolution());
            }
        }
        return imageInfo;
    }

    /**
     * Only this flag decides whether getImageInfo returns anything; setting a resolution box does
     * not turn it on, so callers must set both.
     */
    public void setHasResolution(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

    public void setDisplayResolution(ResolutionBox displayResolution) {
        this.displayResolution = displayResolution;
    }

    public void setCaptureResolution(ResolutionBox captureResolution) {
        this.captureResolution = captureResolution;
    }

    private boolean hasResolution;
    private ResolutionBox displayResolution = null;
    private ResolutionBox captureResolution = null;
}
