/*
 * Inverts 16-bit samples in place in the source buffer. For each of repeatCount pixels, writeRun
 * reads every 16-bit sample in the configured byte order and replaces it with 65535 minus its
 * value, written in the same order. It then advances the row position by the pixel count.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;

public class Inverted16BitDecoder extends ScanlineWriter {
    private final int bytesPerRow;

    private final boolean littleEndian;

    private final int pixelsPerRow2;

    /**
     * Initializes a new instance of the <see cref="Inverted16BitDecoder"/> class.
     *
     * @param bitsPerSample the bits per sample.
     * @param bitsPerPixel the bits per pixel.
     * @param bytesPerPixel the bytes per pixel.
     * @param compactArea the compact area.
     * @param byteOrderFlag the byte order flag.
     */
    public Inverted16BitDecoder(int bitsPerSample, int bitsPerPixel, int bytesPerPixel, DoubleIntPair compactArea,
                                int byteOrderFlag) {
        super(bitsPerSample, bitsPerPixel, bytesPerPixel, compactArea.copy());
        // Bytes per pixel, taken from the bits-per-sample argument; for example, 48 bits give 6
        // bytes.
        this.bytesPerRow = bitsPerSample / 8;
        // Only the flag value 18761 selects little-endian.
        this.littleEndian = byteOrderFlag == 18761;
        // Number of 16-bit samples in one pixel; 6 bytes give 3.
        this.pixelsPerRow2 = this.bytesPerRow / 2;
    }

    @Override
    protected void writeRun(int[] rowPos, ByteSource src, int srcPos, int posBase, int repeatCount) {
        if (this.littleEndian) {
            for (int i = 0; i < repeatCount; i++) {
                for (int k = 0; k < this.pixelsPerRow2; ++k) {
                    // Low byte first: the bytes 0x34, 0x12 are read as 0x1234 (4660), which
                    // becomes 60875 (0xEDCB), written back as 0xCB and then 0xED.
                    int val = 65535 - ((((src.get((srcPos + 2 * k + 1)) & 0xFF) << 8) | (src.get((srcPos + 2 * k)) & 0xFF)) & 0xFFFF & 0xFFFF) & 0xFFFF;
                    src.set((srcPos + 2 * k + 1), (byte) ((val & 0xFFFF) >> 8));
                    src.set((srcPos + 2 * k), (byte) ((val & 0xFFFF & 0xFF)));
                }
                srcPos += this.bytesPerRow;
            }
        } else {
            for (int i = 0; i < repeatCount; i++) {
                for (int k = 0; k < this.pixelsPerRow2; ++k) {
                    // High byte first, with the same complement.
                    int val = 65535 - ((((src.get((srcPos + 2 * k)) & 0xFF) << 8) | (src.get((srcPos + 2 * k + 1)) & 0xFF)) & 0xFFFF & 0xFFFF) & 0xFFFF;
                    src.set((srcPos + 2 * k), (byte) ((val & 0xFFFF) >> 8));
                    src.set((srcPos + 2 * k + 1), (byte) ((val & 0xFFFF & 0xFF)));
                }
                srcPos += this.bytesPerRow;
            }
        }
        // The position counts pixels, not bytes, and posBase is not used.
        rowPos[0] += repeatCount;
    }
}
