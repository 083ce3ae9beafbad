/*
 * Decodes gray images through a depth-specific lookup table into packed ARGB ints; the base class
 * supplies the row loop and setRGB. A sample equal to the transparency gray value becomes fully
 * transparent black (0), and every other sample is opaque.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.sso.ImageTypes;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;

import java.awt.image.BufferedImage;

public class GrayPaletteRow extends PixelRowDecoder {
    private byte[] grayTable;
    private boolean hasColorKey = false;
    private int transparentIndex = 0;

    public GrayPaletteRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        grayTable = ImageTypes.createGrayTable(source.imageInfo.bitDepth);
        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) transparentIndex = source.getMetadata().getTransparency().getGray();

    }

    @Override
    protected void decodeRow(ScanLine row, int[] result) {
        // Unpacking gives one int index per pixel, which bit depths below eight need.
        if (!row.unpacked) row = row.unpackToNewLine();
        for (int i = 0; i < result.length; i++) {
            int index = row.intSamples[i];
            // The mask keeps the level unsigned; a table entry of 0xFF gives 255 and so the pixel
            // 0xFFFFFFFF.
            int value = grayTable[index] & 0xFF;
            if (hasColorKey && index == transparentIndex) {
                result[i] = 0;
            } else {
                result[i] = 0xFF000000 | (value << 16) | (value << 8) | value;
            }
        }
    }
}
