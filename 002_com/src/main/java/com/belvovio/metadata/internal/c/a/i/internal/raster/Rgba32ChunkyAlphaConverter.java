/*
 * Decodes interleaved five-byte pixels (four ink channels plus alpha) into ARGB ints. Each channel
 * byte is added modulo 256 to a running value held in fields across calls. onRowStart zeroes these
 * values, and copyRun advances them over skipped pixels without output so that later pixels still
 * decode. A non-null ICC profile makes fillPixels throw.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;

public class Rgba32ChunkyAlphaConverter extends PackedPixelReader {
    private final int pixelStride;
    /**
     * Used only as a check: fillPixels throws NotSupportedException while it is non-null.
     */
    private ByteStream iccProfile = null;
    /**
     * Running channel sums, one for each byte of the pixel, carried between the fillPixels and
     * copyRun calls within a row.
     */
    private byte accumC1;
    private byte accumC2;
    private byte accumC3;
    private byte accumC4;
    private byte accumC5;

    public Rgba32ChunkyAlphaConverter(ByteStream iccProfile, int indexStep, int runLength, int runStride,
                                      DoubleIntPair compactArea) {
        super(indexStep, runLength, runStride, compactArea.copy());
        this.iccProfile = iccProfile;

        // Byte distance between pixels; for example, a 40-bit step gives 5.
        this.pixelStride = indexStep / 8;
    }

    // -----------------------
    // RGBA-specific pixel fill logic only.
    // -----------------------
    @Override
    protected void fillPixels(Object dest, int[] rowPos, ByteSource src,
                              int indexBase, int indexStep, int pixelCount) {

        int[] dst = ObjectConverter.coerceTo(dest, int[].class);
        int c1 = accumC1 & 0xFF;
        int c2 = accumC2 & 0xFF;
        int c3 = accumC3 & 0xFF;
        int c4 = accumC4 & 0xFF;
        int c5 = accumC5 & 0xFF;

        if (iccProfile != null) {
            // Thrown before any pixel is written, so the destination and the accumulators stay
            // unchanged.
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }

        for (int i = 0, p = indexBase; i < pixelCount; i++, p += pixelStride) {
            // CMYKA → RGBA conversion
            c1 = ((byte) (((byte) src.get(p) & 0xFF) + c1)) & 0xFF;
            c2 = ((byte) (((byte) src.get(p + 1) & 0xFF) + c2)) & 0xFF;
            c3 = ((byte) (((byte) src.get(p + 2) & 0xFF) + c3)) & 0xFF;
            c4 = ((byte) (((byte) src.get(p + 3) & 0xFF) + c4)) & 0xFF;
            c5 = ((byte) (((byte) src.get(p + 4) & 0xFF) + c5)) & 0xFF;

            // Each color is (255 - ink) * (255 - K) / 255 with integer division, so ink 128 and K
            // 64 give 127 * 191 / 255 = 95. The fifth channel becomes alpha.
            int val = ((c5) << 24) |
                    ((((byte) ((255 - c1) * (255 - c4) / 255)) & 0xFF) << 16) |
                    ((((byte) ((255 - c2) * (255 - c4) / 255)) & 0xFF) << 8) |
                    ((((byte) ((255 - c3) * (255 - c4) / 255)) & 0xFF));

            dst[rowPos[0]++] = val;
        }

        // Stored back so that the next call in the same row continues from these sums.
        accumC1 = (byte) c1;
        accumC2 = (byte) c2;
        accumC3 = (byte) c3;
        accumC4 = (byte) c4;
        accumC5 = (byte) c5;
    }

    @Override
    protected void onRowStart() {
        accumC1 = 0;
        accumC2 = 0;
        accumC3 = 0;
        accumC4 = 0;
        accumC5 = 0;
    }

    @Override
    protected void copyRun(ByteSource src, int indexBase, int indexStep, int pixelCount) {
        int c1 = accumC1 & 0xFF;
        int c2 = accumC2 & 0xFF;
        int c3 = accumC3 & 0xFF;
        int c4 = accumC4 & 0xFF;
        int c5 = accumC5 & 0xFF;

        // Uses the same stride and wrap-around as fillPixels, so the sums match what decoding
        // these pixels would give.
        for (int i = 0, p = indexBase; i < pixelCount; i++, p += pixelStride) {
            c1 = ((byte) (((byte) src.get(p) & 0xFF) + c1)) & 0xFF;
            c2 = ((byte) (((byte) src.get(p + 1) & 0xFF) + c2)) & 0xFF;
            c3 = ((byte) (((byte) src.get(p + 2) & 0xFF) + c3)) & 0xFF;
            c4 = ((byte) (((byte) src.get(p + 3) & 0xFF) + c4)) & 0xFF;
            c5 = ((byte) (((byte) src.get(p + 4) & 0xFF) + c5)) & 0xFF;
        }

        accumC1 = (byte) c1;
        accumC2 = (byte) c2;
        accumC3 = (byte) c3;
        accumC4 = (byte) c4;
        accumC5 = (byte) c5;
    }
}
