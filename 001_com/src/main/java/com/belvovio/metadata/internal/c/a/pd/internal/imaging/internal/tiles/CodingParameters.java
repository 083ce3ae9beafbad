package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResolutionSettings;

/**
 * Coding parameters shared across the JPEG2000 codec.
 */
public class CodingParameters {

    private byte transformType;
    private boolean precinctsDefined;
    private boolean sopEnabled;
    private boolean ephEnabled;
    private int currentTile;
    private int currentComponent;
    private boolean hasPpm;
    private int maxLevels;
    private int numLayers;
    private int numComponents;
    private int xOrigin;
    private int yOrigin;
    private int xTileOrigin;
    private int yTileOrigin;
    /**
     * The getter returns this same array, not a copy, so changes made through it show up here.
     */
    private int[] componentPrecisions;
    private String[] comments;
    private int skippedBytes;
    private int mode;
    /**
     * Filled by createDefault with 32 null slots.
     */
    private ImageInfo[] imageInfos;
    private long streamPosition;
    private int activeCount;
    /**
     * Parallel to dequantBiases; both hold 100 entries when made by createDefault.
     */
    private float[] dequantSteps;
    private float[] dequantBiases;
    private int defaultGuardBits;
    private int tileWidthDefault;
    private int tileHeightDefault;
    private int precinctCount;
    private boolean revisible;
    /**
     * A value of -1 means no tile yet.
     */
    private int lastTileIndex;
    private int codeBlockStyleValue;
    private int roiShift;
    /**
     * Parallel to resolutionHeights; both hold 33 entries when made by createDefault.
     */
    private int[] resolutionWidths;
    private int[] resolutionHeights;
    private String markerName;
    private String codecLabel;
    private int bandIndex;
    private int packetIndex;
    private int subsampleX;
    private int subsampleY;
    /**
     * A value of -1 means no packet has been seen yet.
     */
    private int lastPacketX;
    private int lastPacketY;
    private boolean encoded;
    private ResolutionSettings resolutionSettings;

    /** @return the transformation type */
    public byte getTransformType() { return transformType; }

    public void setTransformType(byte transformType) { this.transformType = transformType; }

    /** @return whether precincts are defined */
    public boolean isPrecinctsDefined() { return precinctsDefined; }

    public void setPrecinctsDefined(boolean precinctsDefined) { this.precinctsDefined = precinctsDefined; }

    /** @return whether SOP markers are enabled */
    public boolean isSopEnabled() { return sopEnabled; }

    public void setSopEnabled(boolean sopEnabled) { this.sopEnabled = sopEnabled; }

    /** @return whether EPH markers are enabled */
    public boolean isEphEnabled() { return ephEnabled; }

    public void setEphEnabled(boolean ephEnabled) { this.ephEnabled = ephEnabled; }

    /** @return the current tile index */
    public int getCurrentTile() { return currentTile; }

    public void setCurrentTile(int currentTile) { this.currentTile = currentTile; }

    /** @return the current component index */
    public int getCurrentComponent() { return currentComponent; }

    public void setCurrentComponent(int currentComponent) { this.currentComponent = currentComponent; }

    /** @return whether PPM data is present */
    public boolean isHasPpm() { return hasPpm; }

    public void setHasPpm(boolean hasPpm) { this.hasPpm = hasPpm; }

    /** @return the number of decomposition levels */
    public int getMaxLevels() { return maxLevels; }

    public void setMaxLevels(int maxLevels) { this.maxLevels = maxLevels; }

    /** @return the number of quality layers */
    public int getNumLayers() { return numLayers; }

    public void setNumLayers(int numLayers) { this.numLayers = numLayers; }

    /** @return the number of image components */
    public int getNumComponents() { return numComponents; }

    public void setNumComponents(int numComponents) { this.numComponents = numComponents; }

    /** @return the X origin of the image reference grid */
    public int getXOrigin() { return xOrigin; }

    public void setXOrigin(int xOrigin) { this.xOrigin = xOrigin; }

    /** @return the Y origin of the image reference grid */
    public int getYOrigin() { return yOrigin; }

    public void setYOrigin(int yOrigin) { this.yOrigin = yOrigin; }

    /** @return the X origin of the tile grid */
    public int getXTileOrigin() { return xTileOrigin; }

    public void setXTileOrigin(int xTileOrigin) { this.xTileOrigin = xTileOrigin; }

    /** @return the Y origin of the tile grid */
    public int getYTileOrigin() { return yTileOrigin; }

    public void setYTileOrigin(int yTileOrigin) { this.yTileOrigin = yTileOrigin; }

    /** @return per-component bit-depth precisions */
    public int[] getComponentPrecisions() { return componentPrecisions; }

    public void setComponentPrecisions(int[] componentPrecisions) { this.componentPrecisions = componentPrecisions; }

    /** @return comment strings */
    public String[] getComments() { return comments; }

    public void setComments(String[] comments) { this.comments = comments; }

    /** @return the number of skipped bytes */
    public int getSkippedBytes() { return skippedBytes; }

    public void setSkippedBytes(int skippedBytes) { this.skippedBytes = skippedBytes; }

    /** @return the decoder mode */
    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    /** @return per-component image info */
    public ImageInfo[] getImageInfos() { return imageInfos; }

    public void setImageInfos(ImageInfo[] imageInfos) { this.imageInfos = imageInfos; }

    /** @return the stream position */
    public long getStreamPosition() { return streamPosition; }

    public void setStreamPosition(long streamPosition) { this.streamPosition = streamPosition; }

    /** @return the active tile count */
    public int getActiveCount() { return activeCount; }

    public void setActiveCount(int activeCount) { this.activeCount = activeCount; }

    /** @return the dequantization step sizes */
    public float[] getDequantSteps() { return dequantSteps; }

    public void setDequantSteps(float[] dequantSteps) { this.dequantSteps = dequantSteps; }

    /** @return the dequantization biases */
    public float[] getDequantBiases() { return dequantBiases; }

    public void setDequantBiases(float[] dequantBiases) { this.dequantBiases = dequantBiases; }

    /** @return the default guard bits value */
    public int getDefaultGuardBits() { return defaultGuardBits; }

    public void setDefaultGuardBits(int defaultGuardBits) { this.defaultGuardBits = defaultGuardBits; }

    /** @return the default tile width */
    public int getTileWidthDefault() { return tileWidthDefault; }

    public void setTileWidthDefault(int tileWidthDefault) { this.tileWidthDefault = tileWidthDefault; }

    /** @return the default tile height */
    public int getTileHeightDefault() { return tileHeightDefault; }

    public void setTileHeightDefault(int tileHeightDefault) { this.tileHeightDefault = tileHeightDefault; }

    /** @return the precinct count */
    public int getPrecinctCount() { return precinctCount; }

    public void setPrecinctCount(int precinctCount) { this.precinctCount = precinctCount; }

    /** @return whether reversible transform is used */
    public boolean isRevisible() { return revisible; }

    public void setRevisible(boolean revisible) { this.revisible = revisible; }

    /** @return the last tile index processed */
    public int getLastTileIndex() { return lastTileIndex; }

    public void setLastTileIndex(int lastTileIndex) { this.lastTileIndex = lastTileIndex; }

    /** @return the code block style bitmask */
    public int getCodeBlockStyleValue() { return codeBlockStyleValue; }

    public void setCodeBlockStyleValue(int codeBlockStyleValue) { this.codeBlockStyleValue = codeBlockStyleValue; }

    /** @return the ROI shift */
    public int getRoiShift() { return roiShift; }

    public void setRoiShift(int roiShift) { this.roiShift = roiShift; }

    /** @return resolution level widths */
    public int[] getResolutionWidths() { return resolutionWidths; }

    public void setResolutionWidths(int[] resolutionWidths) { this.resolutionWidths = resolutionWidths; }

    /** @return resolution level heights */
    public int[] getResolutionHeights() { return resolutionHeights; }

    public void setResolutionHeights(int[] resolutionHeights) { this.resolutionHeights = resolutionHeights; }

    /** @return the marker name */
    public String getMarkerName() { return markerName; }

    public void setMarkerName(String markerName) { this.markerName = markerName; }

    /** @return the codec label */
    public String getCodecLabel() { return codecLabel; }

    public void setCodecLabel(String codecLabel) { this.codecLabel = codecLabel; }

    /** @return the band index */
    public int getBandIndex() { return bandIndex; }

    public void setBandIndex(int bandIndex) { this.bandIndex = bandIndex; }

    /** @return the packet index */
    public int getPacketIndex() { return packetIndex; }

    public void setPacketIndex(int packetIndex) { this.packetIndex = packetIndex; }

    /** @return the X subsampling step */
    public int getSubsampleX() { return subsampleX; }

    public void setSubsampleX(int subsampleX) { this.subsampleX = subsampleX; }

    /** @return the Y subsampling step */
    public int getSubsampleY() { return subsampleY; }

    public void setSubsampleY(int subsampleY) { this.subsampleY = subsampleY; }

    /** @return the last packet X coordinate */
    public int getLastPacketX() { return lastPacketX; }

    public void setLastPacketX(int lastPacketX) { this.lastPacketX = lastPacketX; }

    /** @return the last packet Y coordinate */
    public int getLastPacketY() { return lastPacketY; }

    public void setLastPacketY(int lastPacketY) { this.lastPacketY = lastPacketY; }

    /** @return the encoded flag */
    public boolean isEncoded() { return encoded; }

    public void setEncoded(boolean encoded) { this.encoded = encoded; }

    /** @return the resolution settings */
    public ResolutionSettings getResolutionSettings() { return resolutionSettings; }

    public void setResolutionSettings(ResolutionSettings resolutionSettings) { this.resolutionSettings = resolutionSettings; }

    /**
     * Builds a parameter set with fixed-size tables and starting values; callers adjust fields
     * afterwards for the stream being read.
     */
    public static CodingParameters createDefault() {
        CodingParameters params = new CodingParameters();
        // The resolution tables hold 33 entries each, so any level index used with them must be in
        // 0..32.
        params.setResolutionHeights(new int[33]);
        params.setResolutionWidths(new int[33]);
        // The step and bias tables hold 100 entries each and start at 0.0f; the two are indexed in
        // parallel.
        params.setDequantSteps(new float[100]);
        params.setDequantBiases(new float[100]);
        // Holds 32 slots, all null until filled, so callers must check a slot before using it.
        params.setImageInfos(new ImageInfo[32]);
        params.setCurrentComponent(0);
        params.setCurrentTile(0);
        // The default guard bits value is 6.
        params.setDefaultGuardBits(6);
        // The default tile is 64 by 64.
        params.setTileWidthDefault(64);
        params.setTileHeightDefault(64);
        params.setMode(0);
        // A value of -1 means no tile has been processed yet, since real indices start at 0.
        params.setLastTileIndex(-1);
        // A subsampling step of 1 means every sample is kept; a step of 0 would make any division
        // by it fail.
        params.setSubsampleX(1);
        params.setSubsampleY(1);
        params.setSopEnabled(false);
        // The packet coordinates start at -1, before any valid position, so the first packet
        // always counts as new.
        params.setLastPacketX(-1);
        params.setLastPacketY(-1);
        // Index 0 is already 0.0f in a new float array; this only sets it explicitly.
        params.getDequantSteps()[0] = 0.0f;
        params.setActiveCount(0);
        params.setYOrigin(0);
        params.setXTileOrigin(0);
        params.setYTileOrigin(0);
        params.setPrecinctsDefined(false);
        params.setActiveCount(1);
        params.setYOrigin(1);
        return params;
    }
}
