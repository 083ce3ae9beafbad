package com.belvovio.metadata.internal.fileformats.svg;

import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Serves to set font settings while saving the SVG image
 */
public class SvgFontSettings {
    /**
     * Plain holder. No value is validated or copied, and this class never closes the streams,
     * whatever disposeStream says.
     */
    private String sourceFontFileName;
    private Stream2 fontStream;
    private Stream2 fallbackFontStream;
    private String fontFileUri;
    /**
     * Defaults to false.
     */
    private boolean disposeStream;
    /**
     * Defaults to 0. No unit or range is enforced here.
     */
    private int fontSize;

    /**
     * Gets source font's file name
     *
     * @return string
     */
    public String getSourceFontFileName() {
        return sourceFontFileName;
    }

    /**
     * Sets source font's file name
     *
     * @param value
     */
    public void setSourceFontFileName(String value) {
        this.sourceFontFileName = value;
    }

    /**
     * Gets source font's stream
     *
     * @return stream
     */
    public Stream2 getFontStream() {
        return fontStream;
    }

    /**
     * Sets source font's stream
     *
     * @param value
     */
    public void setFontStream(Stream2 value) {
        this.fontStream = value;
    }

    /**
     * Gets fallback font's stream
     *
     * @return stream
     */
    public Stream2 getFallbackFontStream() {
        return fallbackFontStream;
    }

    /**
     * Sets fallback font's stream
     *
     * @param value
     */
    public void setFallbackFontStream(Stream2 value) {
        this.fallbackFontStream = value;
    }

    /**
     * Gets font file URI
     *
     * @return string
     */
    public String getFontFileUri() {
        return fontFileUri;
    }

    /**
     * Sets font file URI
     *
     * @param value
     */
    public void setFontFileUri(String value) {
        this.fontFileUri = value;
    }

    /**
     * Whether stream objects passed as font source should be disposed after conversion to SVG
     *
     * @return boolean
     */
    public boolean getDisposeStream() {
        return disposeStream;
    }

    /**
     * Whether stream objects passed as font source should be disposed after conversion to SVG
     *
     * @param value
     */
    public void setDisposeStream(boolean value) {
        this.disposeStream = value;
    }

    /**
     * Gets font size
     *
     * @return integer
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Sets font size
     *
     * @param value
     */
    public void setFontSize(int value) {
        this.fontSize = value;
    }
}
