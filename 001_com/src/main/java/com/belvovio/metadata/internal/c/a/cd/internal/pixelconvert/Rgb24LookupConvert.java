package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

/**
 * Converts three-byte pixels through the lookup table into three-byte pixels.
 */
class Rgb24LookupConvert extends LookupPixelConverter {
    /**
     * Converts pixels
     */
    @Override
    @SuppressWarnings("UnusedDeclaration")
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        // The output index starts at resultOffset, and each row begins strideInElement
        // elements after the start of the previous row.
        int resultIndex = resultOffset;
        for (int y = 0; y < height; y++) {
            resultIndex = resultOffset + y * strideInElement;
            int lineOffset = sourceLineSize * y;
            for (int x = 0; x < width; x++) {
                byte r = data[lineOffset++];
                byte g = data[lineOffset++];
                byte b = data[lineOffset++];

                // Each output byte is the sum of three table entries, one per input channel,
                // shifted right by 16; the table holds fixed-point weights in 256-entry blocks.
                result[resultIndex++] = (byte)((lookup[0 + (b & 255)] + lookup[256 + (g & 255)] + lookup[512 + (r & 255)]) >> 16);
                result[resultIndex++] = (byte)((lookup[768 + (b & 255)] + lookup[1024 + (g & 255)] + lookup[1280 + (r & 255)]) >> 16);
                // This sum starts its blue term at 1280, the same block the second sum uses for
                // red.
                result[resultIndex++] = (byte)((lookup[1280 + (b & 255)] + lookup[1536 + (g & 255)] + lookup[1792 + (r & 255)]) >> 16);
            }
        }

    }
}
