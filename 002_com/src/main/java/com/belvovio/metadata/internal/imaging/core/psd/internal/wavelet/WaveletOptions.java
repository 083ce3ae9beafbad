package com.belvovio.metadata.internal.imaging.core.psd.internal.wavelet;

import com.belvovio.metadata.internal.psd.core.Resolution;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.PsdImageOptions;
import com.belvovio.metadata.internal.imaging.core.psd.xmp.XmpMetadata;

/**
 * Image settings: resolution, comments, codec, XMP data, bit depth and channels.
 */
public class WaveletOptions {

    /**
     * The default resolution is 72 in both directions. It stays in place when the source gives no
     * resolution.
     */
    private double verticalResolution = 72.0;
    private double horizontalResolution = 72.0;
    /**
     * This flag stays true once set, because setResolution never clears it; only setHasResolution
     * does.
     */
    private boolean hasResolution = false;
    private String[] comments;
    private int codec = 0;
    /**
     * The default bit depth is 24. The copy constructor does not change bitDepth or
     * preserveLayers, so they keep their defaults.
     */
    private int bitDepth = 24;
    private XmpMetadata xmpData;
    private boolean preserveLayers = false;
    private int[] channels;

    /**
     * Initializes a new instance of the {@link WaveletOptions} class
     * by copying settings from a {@link PsdImageOptions} source.
     *
     * @param source The PSD image options to derive from.
     */
    public WaveletOptions(PsdImageOptions source) {
        Resolution res = source.getResolution();
        // A null Resolution clears the flag and leaves both values at their defaults, so the
        // getters still return usable numbers.
        this.hasResolution = (res != null);
        if (hasResolution) {
            this.verticalResolution = res.getVerticalResolution();
            this.horizontalResolution = res.getHorizontalResolution();
        }
        // The arrays and the XMP object are stored as the references returned by the source, so
        // changes made through either object are visible to both.
        this.channels = source.getChannels();
        this.comments = source.getComments();
        this.codec = source.getCodec();
        this.xmpData = source.getXmpData();
    }

    /**
     * Initializes a new instance of the {@link WaveletOptions} class.
     */
    public WaveletOptions() {
    }

    /**
     * Gets the XMP metadata.
     *
     * @return The XMP metadata, or {@code null}.
     */
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Sets the XMP metadata.
     *
     * @param xmpMetadata The XMP metadata, or {@code null}.
     */
    public void setXmpData(XmpMetadata xmpMetadata) {
        xmpData = xmpMetadata;
    }

    /**
     * Gets the vertical resolution.
     *
     * @return The vertical resolution.
     */
    public double getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Sets the vertical resolution.
     *
     * @param value The vertical resolution.
     */
    public void setVerticalResolution(double value) {
        verticalResolution = value;
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution.
     */
    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    /**
     * Sets the horizontal resolution.
     *
     * @param value The horizontal resolution.
     */
    public void setHorizontalResolution(double value) {
        horizontalResolution = value;
    }

    /**
     * Indicates whether resolution information is present.
     *
     * @return {@code true} if resolution is present; otherwise {@code false}.
     */
    public boolean hasResolution() {
        return hasResolution;
    }

    /**
     * Sets the flag indicating whether resolution data is present.
     *
     * @param value {@code true} if resolution is present; otherwise {@code false}.
     */
    public void setHasResolution(boolean value) {
        hasResolution = value;
    }

    /**
     * Gets the comments.
     *
     * @return An array of comments.
     */
    public String[] getComments() {
        return comments;
    }

    /**
     * Sets the comments.
     *
     * @param value An array of comments.
     */
    public void setComments(String[] value) {
        comments = value;
    }

    /**
     * Gets the codec.
     *
     * @return The codec identifier.
     */
    public int getCodec() {
        return codec;
    }

    /**
     * Sets the codec.
     *
     * @param value The codec identifier.
     */
    public void setCodec(int value) {
        codec = value;
    }

    /**
     * Gets the bit depth.
     *
     * @return The number of bits per pixel.
     */
    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets the bit depth.
     *
     * @param value The desired bits per pixel.
     */
    public void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Builds a {@link Resolution} instance from current resolution settings.
     *
     * @return A combined resolution object.
     */
    public Resolution getResolution() {
        // A new object is built on each call from the current values, even when hasResolution is
        // false.
        return new Resolution(horizontalResolution, verticalResolution);
    }

    /**
     * Gets the channel indices.
     *
     * @return An array of channel indices.
     */
    public int[] getChannels() {
        // There is no setter, so channels are set only by the copying constructor and stay null
        // after the no-argument constructor.
        return channels;
    }

    /**
     * Indicates whether layers are preserved.
     *
     * @return {@code true} if layers are preserved; otherwise {@code false}.
     */
    public boolean isPreserveLayers() {
        return preserveLayers;
    }

    /**
     * Sets whether layers are preserved.
     *
     * @param value {@code true} if layers are preserved; otherwise {@code false}.
     */
    public void setPreserveLayers(boolean value) {
        preserveLayers = value;
    }

    /**
     * Applies the specified resolution to the settings.
     *
     * @param resolution The resolution to apply.
     */
    public void setResolution(Resolution resolution) {
        // A null argument is ignored. It neither clears the flag nor resets the values.
        if (resolution != null) {
            hasResolution = true;
            verticalResolution = resolution.getVerticalResolution();
            horizontalResolution = resolution.getHorizontalResolution();
        }
    }
}
