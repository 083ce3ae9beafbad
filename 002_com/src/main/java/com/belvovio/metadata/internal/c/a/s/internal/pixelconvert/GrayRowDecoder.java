/*
 * Maps gray sample values through a lookup table built for the image's bit depth and produces
 * opaque gray ARGB ints, making the color-key sample fully transparent. It supplies only
 * decodeRow, so the base class's convertImage drives the reading and the setRGB writes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.GrayLevels;
import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;

/// <summary>
/// Converts grayscale image into ARGB format.
/// </summary>
public class GrayRowDecoder extends ScanlineConverter {

    private byte[] grayPalette;
    private boolean hasColorKey = false;
    private int colorKeyIndex = 0;

    public GrayRowDecoder(PngImageReader source, BufferedImage target) {
        super(source, target);

        this.grayPalette = GrayLevels.create(source.imageInfo.bitDepth);

        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            // Color key contains an index of the color that must be transparent.
            this.colorKeyIndex = source.getMetadata().getTransparency().getGrayKey();
        }
    }

    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            // The sample is used directly as a table index, so it must be below the table's
            // length.
            int idx = row.samples[i];
            // The & 0xFF turns the signed table byte into 0..255; a level of 0x40 yields
            // 0xFF404040 below.
            int value = grayPalette[idx] & 0xFF;

            if (this.hasColorKey && idx == this.colorKeyIndex) {
                outputScanline[i] = 0;
            } else {
                outputScanline[i] = 255 << 24 | value << 16 | value << 8 | value;
            }
        }
    }
}
