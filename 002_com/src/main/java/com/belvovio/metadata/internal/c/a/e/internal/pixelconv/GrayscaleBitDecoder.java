/*
 * Turns low-depth grayscale samples into packed ARGB ints for the inherited render loop, which
 * stores each row with setRGB. The constructor builds a table of gray levels for the header bit
 * depth and reads the optional transparent sample value once.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.c.a.e.internal.imaging.ImageTypeFactory;
import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;

import java.awt.image.BufferedImage;

public class GrayscaleBitDecoder extends ModuleContext {
    private byte[] grayLevels;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;

    public GrayscaleBitDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        grayLevels = ImageTypeFactory.grayscalePalette(source.header.bitDepth);
        hasTransparency = source.getInfo().getTransparency() != null;
        if (hasTransparency)
            transparentIndex = source.getInfo().getTransparency().getIndex();
    }

    @Override
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            int grayIndex = row.samples[i];
            // The sample indexes grayLevels, which maps it to an 8-bit gray; masking with 0xFF
            // undoes Java's signed byte.
            int gray = grayLevels[grayIndex] & 0xFF;
            // A sample equal to the transparent index becomes 0, fully transparent black; every
            // other sample is opaque.
            if (hasTransparency && grayIndex == transparentIndex)
                line[i] = 0;
            else
                line[i] = 0xFF000000 | gray << 16 | gray << 8 | gray;
        }
    }
}
