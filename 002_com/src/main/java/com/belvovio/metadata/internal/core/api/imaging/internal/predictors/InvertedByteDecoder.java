package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;

/**
 * Inverts every byte of a run in place, so each value v becomes 255 - v.
 */
public class InvertedByteDecoder extends ScanlineWriter {
    private final int bytesPerRow;

    /**
     * Initializes a new instance of the <see cref="InvertedByteDecoder" /> class.
     * @param bitsPerSample The bits or samples per pixel.
     * @param bitsPerPixel The bits or subpixels per pixel.
     * @param bytesPerPixel The bytes per pixel.
     * @param compactArea The area to decode.
     */
    public InvertedByteDecoder(int bitsPerSample, int bitsPerPixel, int bytesPerPixel, DoubleIntPair compactArea) {
        super(bitsPerSample, bitsPerPixel, bytesPerPixel, compactArea.copy());
        // Bytes per pixel, rounded down. For example, 24 bits gives 3 bytes; leftover bits are not
        // touched.
        this.bytesPerRow = bitsPerSample / 8;
    }

    @Override
    protected void writeRun(int[] rowPos, ByteSource src, int srcPos, int posBase, int repeatCount) {
        for (int i = 0; i < repeatCount; i++) {
            for (int k = 0; k < this.bytesPerRow; ++k) {
                src.set((srcPos + k), (byte) (255 - (src.get((srcPos + k)) & 0xFF)));
            }
            srcPos += this.bytesPerRow;
        }
        // The row position advances in pixels, not bytes.
        rowPos[0] += repeatCount;
    }
}
