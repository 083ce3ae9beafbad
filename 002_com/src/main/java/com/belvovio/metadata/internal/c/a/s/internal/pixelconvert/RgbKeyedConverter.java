/*
 * Converts 3-byte-per-pixel rows into 4-byte A, B, G, R pixels in a byte-backed target, with an
 * optional RGB color key. The constructor stores the key in two forms, a packed int for decodeRow
 * and three bytes for encodeRow, so each path compares in its own form. convertImage reads byte
 * rows, and encodeRow places each one at its row number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PixelHelper;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbKeyedConverter extends ScanlineConverter {

    private boolean hasColorKey;
    private int colorKeyRgb = 0;
    private byte[] colorKeyBytes;

    public RgbKeyedConverter(PngImageReader source, BufferedImage target) {
        super(source, target);

        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colorKey = source.getMetadata().getTransparency().getRgbKey();
            this.colorKeyRgb = colorKey[0] << 16 | colorKey[1] << 8 | colorKey[2];
            // The byte casts match the signed bytes read from the scanline, so a key component of
            // 255 becomes -1 and still equals a source byte of 0xFF.
            this.colorKeyBytes = new byte[]{(byte) colorKey[0], (byte) colorKey[1], (byte) colorKey[2]};
        }
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            outputScanline[i] = PixelHelper.getPixelRgb(row, i);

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
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        int scanlineOffset = row.getRowNumber();
        // Source pixels are 3 bytes but target pixels 4, so pixel 2 reads from byte 6 and writes
        // at rowOffset + 8.
        int rowOffset = scanlineOffset * source.imageInfo.width * 4;

        int width = source.imageInfo.width;
        byte[] buffer = row.getScanlineBytes();

        for (int i = 0; i < width; i++) {
            int resultOffset = rowOffset + (i << 2);

            byte r = buffer[(i * 3) + 0];  // R
            byte g = buffer[(i * 3) + 1];  // G
            byte b = buffer[(i * 3) + 2];  // B

            // A pixel equal to the key gets no alpha write and keeps whatever alpha byte the
            // target already held there.
            if (!this.hasColorKey || r != this.colorKeyBytes[0] || g != this.colorKeyBytes[1] || b != this.colorKeyBytes[2])
                targetData[resultOffset + 0] = (byte) 255;  // A

            targetData[resultOffset + 1] = b;  // B
            targetData[resultOffset + 2] = g;  // G
            targetData[resultOffset + 3] = r;  // R
        }
    }
}
