/*
 * Holds image layout values (origin, dimensions, strip offsets, tiling, sample layout) and two
 * Resolution references on top of CodestreamReader. Callers fill the fields through setters, none
 * of which validates or cross-checks its input. The one piece of logic, getDecoderOptions, turns
 * the resolution state into a ResolutionOptions object. It gives a non-null result only after
 * setResolutionSet(true) is called, and its values come from a Resolution assigned through
 * setHorizontalResolution or setVerticalResolution.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.options.ResolutionOptions;

public class DxfEmbeddedObjects extends CodestreamReader {

    private long xOffset;
    private long yOffset;
    private long width;
    private long height;
    /**
     * Stored and returned by reference, like entries, so changes the caller makes to the array
     * after setStripOffsets show up here.
     */
    private long[] stripOffsets;
    /**
     * Each instance gets its own CodestreamSettings, so getSettings returns non-null unless
     * setSettings(null) was called.
     */
    private CodestreamSettings settings = new CodestreamSettings();
    private CodestreamEntry[] entries;
    private long rowsPerStrip;
    private long bitsPerSample;
    private boolean compressed;
    private long planes;
    private long samples;
    private long photometric;
    private boolean tiled;
    private long tileWidth;
    private long tileHeight;
    private long depth;
    private long fillOrder;
    private long predictor;
    private long extraSamples;
    private long units;
    /**
     * Gates getDecoderOptions on its own: assigning a Resolution does not set this flag, so both
     * must be set for options to be produced.
     */
    private boolean resolutionSet;
    private Resolution horizontalResolution = null;
    private Resolution verticalResolution = null;

    public DxfEmbeddedObjects() {
        // Sets the flag false, which is already the default for a boolean field.
        resolutionSet = false;
    }

    public long getXOffset() {
        return xOffset;
    }

    public void setXOffset(long value) {
        xOffset = value;
    }

    public long getYOffset() {
        return yOffset;
    }

    public void setYOffset(long value) {
        yOffset = value;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long value) {
        width = value;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long value) {
        height = value;
    }

    public long[] getStripOffsets() {
        return stripOffsets;
    }

    public void setStripOffsets(long[] value) {
        stripOffsets = value;
    }

    public CodestreamSettings getSettings() {
        return settings;
    }

    public void setSettings(CodestreamSettings value) {
        settings = value;
    }

    public CodestreamEntry[] getEntries() {
        return entries;
    }

    public void setEntries(CodestreamEntry[] value) {
        entries = value;
    }

    public long getRowsPerStrip() {
        return rowsPerStrip;
    }

    public void setRowsPerStrip(long value) {
        rowsPerStrip = value;
    }

    public long getBitsPerSample() {
        return bitsPerSample;
    }

    public void setBitsPerSample(long value) {
        bitsPerSample = value;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }

    public long getPlanes() {
        return planes;
    }

    public void setPlanes(long value) {
        planes = value;
    }

    public long getSamples() {
        return samples;
    }

    public void setSamples(long value) {
        samples = value;
    }

    public long getPhotometric() {
        return photometric;
    }

    public void setPhotometric(long value) {
        photometric = value;
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean value) {
        tiled = value;
    }

    public long getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(long value) {
        tileWidth = value;
    }

    public long getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(long value) {
        tileHeight = value;
    }

    public long getDepth() {
        return depth;
    }

    public void setDepth(long value) {
        depth = value;
    }

    public long getFillOrder() {
        return fillOrder;
    }

    public void setFillOrder(long value) {
        fillOrder = value;
    }

    public long getPredictor() {
        return predictor;
    }

    public void setPredictor(long value) {
        predictor = value;
    }

    public long getExtraSamples() {
        return extraSamples;
    }

    public void setExtraSamples(long value) {
        extraSamples = value;
    }

    public long getUnits() {
        return units;
    }

    public void setUnits(long value) {
        units = value;
    }

    /**
     * Builds resolution options from the first available resolution source,
     * or returns null when no resolution was set.
     */
    @Override
    public ResolutionOptions getDecoderOptions() {
        ResolutionOptions options = null;
        // When the flag is false, the result is null even if one or both Resolution fields hold
        // values.
        if (resolutionSet) {
            options = new ResolutionOptions();
            // horizontalResolution wins whenever it is non-null, and both the horizontal and the
            // vertical value are read from that same object. For example, with
            // horizontalResolution (300, 200) and verticalResolution (72, 72), the options get 300
            // and 200, and verticalResolution is ignored.
            if (horizontalResolution != null) {
                options.setHorizontalResolution(horizontalResolution.getHorizontal());
                options.setVerticalResolution(horizontalResolution.getVertical());
            } else if (verticalResolution != null) {
                options.setHorizontalResolution(verticalResolution.getHorizontal());
                options.setVerticalResolution(verticalResolution.getVertical());
            }
        }
        return options;
    }

    public boolean isResolutionSet() {
        return resolutionSet;
    }

    /**
     * Setting this true without assigning any Resolution makes getDecoderOptions return options
     * with no resolution applied rather than null.
     */
    public void setResolutionSet(boolean value) {
        resolutionSet = value;
    }

    public Resolution getHorizontalResolution() {
        return horizontalResolution;
    }

    /**
     * Despite the field name, the Resolution stored here supplies both axes to getDecoderOptions
     * and takes priority over verticalResolution.
     */
    public void setHorizontalResolution(Resolution value) {
        horizontalResolution = value;
    }

    public Resolution getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * The value stored here affects getDecoderOptions only while horizontalResolution is null.
     */
    public void setVerticalResolution(Resolution value) {
        verticalResolution = value;
    }

}
