/*
 * Carries per-image settings: resolution, comments, codec number, bit depth, XMP data, alpha flag
 * and palette, each behind a getter and most behind a setter. It starts with 72 for both
 * resolutions, no resolution marked as set, codec 0, bit depth 24 and alpha off. The ImageOptions
 * constructor copies resolution, palette, comments, codec and XMP data, while bit depth and alpha
 * keep their defaults.
 */
package com.belvovio.metadata.internal.imaging.jpeg2000.wavelet;

import com.belvovio.metadata.internal.core.engine.imaging.AttributeList;
import com.belvovio.metadata.internal.core.engine.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.xmp.XmpMetadata;

public class ImageCodecOptions {
    private double verticalResolution = 72.0;
    private double horizontalResolution = 72.0;
    /**
     * True only once a non-null resolution has been supplied or the flag is set directly; the 72.0
     * values apply either way.
     */
    private boolean resolutionSet = false;
    private String[] comments;
    private int codec = 0;
    private int bitDepth = 24;
    private XmpMetadata xmpData;
    private boolean alphaEnabled = false;
    private int[] palette;

    public ImageCodecOptions(ImageOptions options) {
        AttributeList resolution = options.getResolutionSettings();
        // A null resolution leaves the 72.0 defaults in place and the flag false.
        resolutionSet = resolution != null;
        if (resolutionSet) {
            verticalResolution = resolution.getVerticalResolution();
            horizontalResolution = resolution.getHorizontalResolution();
        }
        palette = options.getPalette();
        comments = options.getComments();
        codec = options.getCodec();
        xmpData = options.getXmpData();
    }

    public ImageCodecOptions() {
    }

    public XmpMetadata getXmpData() {
        return xmpData;
    }

    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public boolean isResolutionSet() {
        return resolutionSet;
    }

    public void setResolutionSet(boolean resolutionSet) {
        this.resolutionSet = resolutionSet;
    }

    public String[] getComments() {
        return comments;
    }

    public void setComments(String[] values) {
        comments = values;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /**
     * Builds a new AttributeList on each call from the current values, so it returns the 72.0
     * defaults even when isResolutionSet is false.
     */
    public AttributeList getResolution() {
        return new AttributeList(horizontalResolution, verticalResolution);
    }

    public int[] getPalette() {
        return palette;
    }

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    /**
     * A null argument is ignored, leaving values and flag as they were; only setResolutionSet
     * clears the flag.
     */
    public void setResolution(AttributeList resolution) {
        if (resolution != null) {
            resolutionSet = true;
            verticalResolution = resolution.getVerticalResolution();
            horizontalResolution = resolution.getHorizontalResolution();
        }
    }
}
