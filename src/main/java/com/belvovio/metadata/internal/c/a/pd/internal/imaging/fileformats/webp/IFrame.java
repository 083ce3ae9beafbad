package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.webp;

/**
 * The WebP image frame.
 */
public interface IFrame {

    /**
     * Get the offset by X coordinate.
     */
    short getLeft();

    /**
     * Sets the X offset of the frame; the short range limits it to -32768 to 32767.
     */
    void setLeft(short value);

    /**
     * Get the offset by Y coordinate.
     */
    short getTop();

    void setTop(short value);

    /**
     * Gets the duration.
     */
    short getDuration();

    /**
     * Sets the frame duration, kept as a short.
     */
    void setDuration(short value);
}
