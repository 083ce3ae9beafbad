package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import java.awt.image.BufferedImage;

/**
 * Base type for classes that map decoded JPEG bands into a BufferedImage.
 */
public abstract class ColorConverter {

    /**
     * These are the output size in pixels. Band rows are chroma_width long, which is expected to
     * be at least width.
     */
    public final int width;
    public final int height;
    /**
     * Subclasses cast its data buffer to DataBufferByte and write into it directly.
     */
    protected final BufferedImage image;

    protected ColorConverter(int width, int height, BufferedImage input) {
        this.width = width;
        this.height = height;
        this.image = input;
    }

    /**
     * Converts the decoded bands into the destination image.
     *
     * @param bands The decoded image bands.
     * @param chroma_width The length of one band row.
     */
    public void convert(byte[][] bands, int chroma_width) {
        // This only delegates; all work is in the subclass.
        this.convertRows(bands, chroma_width);
    }

    /**
     * Converts the decoded bands into the destination buffer.
     *
     * @param bands The decoded image bands.
     * @param chroma_width The length of one band row.
     */
    protected abstract void convertRows(byte[][] bands, int chroma_width);
}
