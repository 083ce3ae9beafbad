package com.belvovio.metadata.legacy;

/**
 * A class representing AVI main header.
 */
@Deprecated
public final class AviHeader extends MetadataContainer {
    /**
     * Initializes a new instance of the AviHeader class.
     */
    public AviHeader() {
        // The public constructor leaves every field unset, so each getter returns 0.
        this(null);
    }

    AviHeader(AviMainHeader rawHeader) {
        // 23 is the container code for an AVI header.
        super(23);
        // A null raw header is allowed and gives an empty header instead of an error.
        if (rawHeader == null) {
        } else {
            this.setMicroSecPerFrame(rawHeader.getMicroSecPerFrame());
            this.setMaxBytesPerSec(rawHeader.getMaxBytesPerSec());
            this.setPaddingGranularity(rawHeader.getPaddingGranularity());
            this.setTotalFrames(rawHeader.getTotalFrames());
            this.setInitialFrames(rawHeader.getInitialFrames());
            this.setStreams(rawHeader.getStreams());
            this.setSuggestedBufferSize(rawHeader.getSuggestedBufferSize());
            this.setWidth(rawHeader.getWidth());
            this.setHeight(rawHeader.getHeight());
            // Flags have no setter, so they are written straight under the key that
            // getAviHeaderFlags reads.
            this.set("dwFlags", rawHeader.getFlags());
        }
    }

    /**
     * Gets microseconds per frame value.
     */
    public final int getMicroSecPerFrame() {
        // All fields are signed ints and read 0 when they are absent.
        return this.getPropertyValue("dwMicroSecPerFrame").intOrDefault(0);
    }

    /**
     * @param value The new value.
     */
    final void setMicroSecPerFrame(int value) {
        this.set("dwMicroSecPerFrame", value);
    }

    /**
     * Gets the maximal number of bytes per second.
     */
    public final int getMaxBytesPerSec() {
        return this.getPropertyValue("dwMaxBytesPerSec").intOrDefault(0);
    }

    /**
     * @param value The value.
     */
    final void setMaxBytesPerSec(int value) {
        this.set("dwMaxBytesPerSec", value);
    }

    /**
     * Gets the padding granularity.
     */
    public final int getPaddingGranularity() {
        return this.getPropertyValue("dwPaddingGranularity").intOrDefault(0);
    }

    /**
     * @param value The value.
     */
    final void setPaddingGranularity(int value) {
        this.set("dwPaddingGranularity", value);
    }

    /**
     * Gets AVI header flags value as text.
     * @deprecated Use {@link #getAviHeaderFlags()} instead.
     */
    @Deprecated
    public final String getFlags() {
        // Returns the set flag names as text through the AviHeaderFlags registration, for example
        // 16|256 gives both HasIndex and IsInterleaved.
        return com.belvovio.metadata.internal.c.a.ms.e.D.toString(AviHeaderFlags.class, getAviHeaderFlags());
    }

    /**
     * Gets AVI header flags value.
     */
    public final int getAviHeaderFlags() {
        return this.getPropertyValue("dwFlags").intOrDefault(0);
    }

    /**
     * Gets the total frames count value.
     */
    public final int getTotalFrames() {
        return this.getPropertyValue("dwTotalFrames").intOrDefault(0);
    }

    /**
     * @param value The new value.
     */
    final void setTotalFrames(int value) {
        this.set("dwTotalFrames", value);
    }

    /**
     * Gets the initial frames count value.
     */
    public final int getInitialFrames() {
        return this.getPropertyValue("dwInitialFrames").intOrDefault(0);
    }

    /**
     * @param value The value.
     */
    final void setInitialFrames(int value) {
        this.set("dwInitialFrames", value);
    }

    /**
     * Gets the streams.
     */
    public final int getStreams() {
        return this.getPropertyValue("dwStreams").intOrDefault(0);
    }

    /**
     * @param value The new value.
     */
    final void setStreams(int value) {
        this.set("dwStreams", value);
    }

    /**
     * Gets the buffer size suggestion.
     */
    public final int getSuggestedBufferSize() {
        return this.getPropertyValue("dwSuggestedBufferSize").intOrDefault(0);
    }

    /**
     * @param value The new value.
     */
    final void setSuggestedBufferSize(int value) {
        this.set("dwSuggestedBufferSize", value);
    }

    /**
     * Gets the width of the image.
     */
    public final int getWidth() {
        return this.getPropertyValue("dwWidth").intOrDefault(0);
    }

    /**
     * @param value The value.
     */
    final void setWidth(int value) {
        this.set("dwWidth", value);
    }

    /**
     * Gets the height of the image.
     */
    public final int getHeight() {
        return this.getPropertyValue("dwHeight").intOrDefault(0);
    }

    /**
     * @param value The value.
     */
    final void setHeight(int value) {
        this.set("dwHeight", value);
    }
}
