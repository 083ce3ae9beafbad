/*
 * Converts gray images into four-byte A, B, G, R pixels in a byte-backed target by looking each
 * sample up in a gray table built for the image's bit depth. convertImage reads int rows and
 * encodeRow writes each at its row number, while decodeRow gives the same mapping as packed ints.
 * The constructor sets the color key and the 16-bit flag, which together decide how the keyed
 * sample is written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.GrayLevels;
import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Converts grayscale image into ARGB format.
/// </summary>
public class PaletteGrayAlphaConverter extends ScanlineConverter {

    private byte[] grayPalette;
    private boolean hasColorKey = false;
    private int colorKeyIndex = 0;
    private boolean hasDepth16 = false;
    private int bitDepth;

    public PaletteGrayAlphaConverter(PngImageReader source, BufferedImage target) {
        super(source, target);

        // The table is sized from imageInfo's bit depth, while hasDepth16 below comes from the
        // header's bit depth.
        this.grayPalette = GrayLevels.create(source.imageInfo.bitDepth);

        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            // Color key contains an index of the color that must be transparent.
            this.colorKeyIndex = source.getMetadata().getTransparency().getGrayKey();
        }

        this.bitDepth = source.getMetadata().getHeader().getBitDepth();
        this.hasDepth16 = this.bitDepth == 16;
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            int idx = row.samples[i];
            int value = grayPalette[idx] & 0xFF;

            // The keyed sample gets alpha 0 either way; at 16-bit depth it keeps its gray value,
            // otherwise the whole pixel becomes 0. For a level of 0x80 that is 0x00808080 versus
            // 0.
            if (this.hasColorKey && idx == this.colorKeyIndex) {
                if (this.hasDepth16)
                    outputScanline[i] = value << 16 | value << 8 | value;
                else
                    outputScanline[i] = 0;
            } else {
                // Non-key samples are opaque, so a level of 0x80 becomes 0xFF808080.
                outputScanline[i] = 255 << 24 | value << 16 | value << 8 | value;
            }
        }
    }

    @Override
    public void convertImage() {

        int height = source.imageInfo.height;

        for (int rowNum = 0; rowNum < height; rowNum++) {
            encodeRow(source.readRowInt(rowNum), target);
        }
    }

    @Override
    protected void encodeRow(ImageRow row, BufferedImage target) {
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        int scanlineOffset = row.getRowNumber();
        int targetOffset = scanlineOffset * source.imageInfo.width * 4;

        int width = source.imageInfo.width;

        for (int i = 0; i < width; i++) {

            // Each target pixel is four bytes, so pixel 5 of row 2 in a 10-pixel-wide image starts
            // at byte 80 + 20 = 100.
            int resultOffset = targetOffset + (i << 2);

            int idx = row.samples[i];
            int value = grayPalette[idx] & 0xFF;

            // Same key rule as decodeRow, written byte by byte in A, B, G, R order.
            if (this.hasColorKey && idx == this.colorKeyIndex) {

                if (this.hasDepth16) {
                    targetData[resultOffset + 0] = 0x00;    // A
                    targetData[resultOffset + 1] = (byte) value;  // B
                    targetData[resultOffset + 2] = (byte) value;  // G
                    targetData[resultOffset + 3] = (byte) value;  // R
                } else {
                    targetData[resultOffset + 0] = 0x00;    // A
                    targetData[resultOffset + 1] = 0x00;    // B
                    targetData[resultOffset + 2] = 0x00;    // G
                    targetData[resultOffset + 3] = 0x00;    // R
                }

            } else {
                targetData[resultOffset + 0] = (byte) 255;      // A
                targetData[resultOffset + 1] = (byte) value;    // B
                targetData[resultOffset + 2] = (byte) value;  // G
                targetData[resultOffset + 3] = (byte) value;  // R
            }
        }
    }
}
