/*
 * Copies 3-byte-per-pixel rows from the PNG reader into a byte-backed target raster, swapping the
 * first and third byte of each pixel, one row at a time through convertImage and encodeRow. The
 * constructor packs the optional RGB color key once, so the per-pixel check in decodeRow is a
 * single int compare.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PixelHelper;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrSwapConverter extends ScanlineConverter {

    private boolean hasColorKey;
    private int colorKeyRgb = 0;

    public BgrSwapConverter(PngImageReader source, BufferedImage target) {
        super(source, target);

        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colorKey = source.getMetadata().getTransparency().getRgbKey();
            // Packs the key as 0xRRGGBB with a zero top byte; a key of (1, 2, 3) gives 0x010203.
            this.colorKeyRgb = colorKey[0] << 16 | colorKey[1] << 8 | colorKey[2];
        }
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            outputScanline[i] = PixelHelper.getPixelRgb(row, i);

            // A pixel equal to the key keeps its zero top byte and so is fully transparent; every
            // other pixel gets alpha 0xFF.
            if (!this.hasColorKey || outputScanline[i] != this.colorKeyRgb) {
                outputScanline[i] |= 0xFF << 24;
            }
        }
    }

    @Override
    public void convertImage() {

        int height = source.imageInfo.height;

        for (int rowNum = 0; rowNum < height; rowNum++) {
            encodeRow(source.readRowByte(rowNum), target);
        }
    }

    @Override
    protected void encodeRow(ImageRow row, BufferedImage target) {
        // The cast throws ClassCastException unless the target raster is backed by a
        // DataBufferByte.
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        int scanlineOffset = row.getRowNumber();
        // Target rows are width * 3 bytes apart, so row 2 of a 10-pixel-wide image starts at byte
        // 60.
        int rowOffset = scanlineOffset * source.imageInfo.width * 3;

        int width = source.imageInfo.width;
        byte[] buffer = row.getScanlineBytes();

        for (int i = 0; i < width; i++) {
            int resultOffset = rowOffset + (i * 3);

            byte b = buffer[i * 3 + 2];  // B
            byte g = buffer[i * 3 + 1];  // G
            byte r = buffer[i * 3 + 0];  // R

            targetData[resultOffset + 0] = b;  // B
            targetData[resultOffset + 1] = g;  // G
            targetData[resultOffset + 2] = r;  // R
        }
    }
}
