/*
 * Copies a single byte plane into the output image's byte buffer, one byte per pixel, with
 * arraycopy rather than a per-pixel loop.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Grayscale scan line copier.
 */
public class SingleChannelCopier extends RasterWriter {

    public SingleChannelCopier(int width, int height, BufferedImage output) {
        super(width, height, output);
    }

    @Override
    protected void fillPixels(byte[][] planes, int scanLineWidth) {
        int currentPixel = 0;
        int currentScanLinePixel = 0;
        byte[] args = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();
        // When the stride equals the width the rows are contiguous, so one copy of args.length
        // bytes is enough; planes[0] must hold at least that many.
        if (scanLineWidth == this.width) {
            System.arraycopy(planes[0], 0, args, 0, args.length);
        } else {
            for (int i = 0; i < this.height; i++) {
                System.arraycopy(planes[0], currentScanLinePixel, args, currentPixel, this.width);

                currentPixel += this.width;
                // Advances by scanLineWidth: with width 5 and stride 8, rows are read from offsets
                // 0, 8 and 16.
                currentScanLinePixel += this.width + (scanLineWidth - this.width);
            }
        }
    }
}
