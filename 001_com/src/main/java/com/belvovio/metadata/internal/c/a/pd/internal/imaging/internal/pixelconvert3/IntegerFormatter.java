/*
 * Source pixels are three bytes apart and output pixels four, so output rows need width times four
 * bytes starting at intermediateStride, while source rows start at offset plus rowStride times y.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Copies three-byte pixels into four-byte pixels, keeping the byte order and setting alpha to 255.
 */
class IntegerFormatter extends PixelConverter {
    /**
     * Number of source bytes per pixel; each output pixel uses one more.
     */
    private final static int CHANNEL_COUNT = 3;

    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // Each pixel's source position is the row start plus x times the channel count,
                // which leaves sourceIndex fixed for the whole row.
                int intermediateIndex = sourceIndex + x * CHANNEL_COUNT;
                byte b0 = source[intermediateIndex++];
                byte b1 = source[intermediateIndex++];
                byte b2 = source[intermediateIndex];
                intermediate[intermediateRowOffset++] = b0; // red
                intermediate[intermediateRowOffset++] = b1; // green
                intermediate[intermediateRowOffset++] = b2; // blue
                intermediate[intermediateRowOffset++] = (byte) 0xFF; // alpha channel
            }
        }
    }
}
