/*
 * Converts single-channel gray samples into a 4-byte raster and marks one sample value as
 * transparent when the image declares one. The constructor precomputes a gray table for the header
 * bit depth, the transparent index, and whether gray is kept under transparency. render then walks
 * the rows from top to bottom, and writeRow writes alpha, gray, gray, gray bytes for each pixel.
 * decodeRow applies the same rules to packed ints.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.c.a.e.internal.imaging.ImageTypeFactory;
import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleDecoder extends ModuleContext {
    private byte[] grayLevels;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    /**
     * True only when the color info reports 16 bits; then a transparent pixel keeps its gray value
     * with alpha 0 instead of becoming all zero.
     */
    private boolean keepGrayOnTransparent = false;
    private int bitDepth;

    public GrayscaleDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        grayLevels = ImageTypeFactory.grayscalePalette(source.header.bitDepth);
        hasTransparency = source.getInfo().getTransparency() != null;
        if (hasTransparency)
            transparentIndex = source.getInfo().getTransparency().getIndex();
        // Read from the color info, not from the header.bitDepth used to build the table above.
        bitDepth = source.getInfo().getColorInfo().getBitDepth();
        keepGrayOnTransparent = bitDepth == 16;
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            int grayIndex = row.samples[i];
            int gray = grayLevels[grayIndex] & 0xFF;
            if (hasTransparency && grayIndex == transparentIndex) {
                if (keepGrayOnTransparent)
                    line[i] = gray << 16 | gray << 8 | gray;
                else
                    line[i] = 0;
            } else
                line[i] = 0xFF000000 | gray << 16 | gray << 8 | gray;
        }
    }

    @Override
    public void render() {
        int height = source.header.height;
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            writeRow(source.getRow(lineIndex), image);
        }
    }

    @Override
    protected void writeRow(ScanRow row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int lineIndex = row.getIndex();
        int width = source.header.width;
        // Row n starts at n * width * 4 bytes, so with width 10, row 3 starts at byte 120.
        int offset = lineIndex * (width * 4);
        for (int x = 0; x < width; x++) {
            int srcIndex = x;
            int dstIndex = offset + x * 4;
            // There is one sample per pixel, so the source index equals x; the sample is looked up
            // in grayLevels to get the 8-bit gray.
            int grayIndex = row.samples[srcIndex];
            int gray = grayLevels[grayIndex] & 0xFF;
            // At 16 bits a transparent sample clears only byte 0, the alpha; at other depths all
            // four bytes become zero.
            if (hasTransparency && grayIndex == transparentIndex) {
                if (keepGrayOnTransparent) {
                    pixels[dstIndex] = 0;
                    pixels[dstIndex + 1] = (byte) gray;
                    pixels[dstIndex + 2] = (byte) gray;
                    pixels[dstIndex + 3] = (byte) gray;
                } else {
                    pixels[dstIndex] = 0;
                    pixels[dstIndex + 1] = 0;
                    pixels[dstIndex + 2] = 0;
                    pixels[dstIndex + 3] = 0;
                }
            } else {
                // Any sample that is not transparent gets alpha 0xFF.
                pixels[dstIndex] = (byte) 0xFF;
                pixels[dstIndex + 1] = (byte) gray;
                pixels[dstIndex + 2] = (byte) gray;
                pixels[dstIndex + 3] = (byte) gray;
            }
        }
    }
}
