/*
 * Paints a whole image row by row. paintImage fetches each source row, a subclass's convertRow
 * packs it into ARGB ints, and the row is written into the BufferedImage.
 */
package com.belvovio.metadata.internal.c.a.n.internal.png;

import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelRow;
import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelSource;

import java.awt.image.BufferedImage;

/**
 * Pixel row reader (used while converting image) to BufferedImage.
 */
abstract class PixelRowReader {

    protected PixelSource source;

    protected BufferedImage image;

    PixelRowReader(PixelSource source, BufferedImage image) {
        this.source = source;
        this.image = image;
    }

    public void paintImage() {
        int w = source.info.width;
        int h = source.info.height;
        // One buffer of image width is reused for every row, so convertRow must set every entry or
        // values from the previous row remain.
        int[] rgbPixels = new int[source.info.width];
        for (int y = 0; y < h; y++) {
            convertRow(source.getRow(y), rgbPixels);
            // A scan size of 1 has no effect here because each call writes a single row.
            image.setRGB(0, y, w, 1, rgbPixels, 0, 1);
        }
    }

    protected abstract void convertRow(PixelRow row, int[] pixels);
}
