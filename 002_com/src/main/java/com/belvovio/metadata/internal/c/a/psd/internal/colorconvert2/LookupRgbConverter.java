/*
 * Maps interleaved four-channel pixels to three bytes each. The inverted channels go through
 * LutTransform.transform, and each output byte is a fixed-point sum of three lookup entries
 * indexed by the resulting components.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

class LookupRgbConverter extends Component {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLine, int width, int height, byte[] result, int resultOffset, int resultLineSize) {
        int[] input = new int[3];
        int[] inverted = new int[4];
        int channels = srcFormat.getChannelsCount();

        for (int y = 0; y < height; y++) {
            int line = srcOffset + srcLineSize * y;
            int resLine = y * resultLineSize + resultOffset;

            for (int x = 0; x < width; x++) {
                // Pixel starts are computed from x and the channel count, so channels after the
                // fourth are ignored; no alpha byte is written.
                int m = channels * x + line;
                inverted[0] = 255 - (src[m++] & 0xFF);
                inverted[1] = 255 - (src[m++] & 0xFF);
                inverted[2] = 255 - (src[m++] & 0xFF);
                inverted[3] = 255 - (src[m] & 0xFF);
                LutTransform.transform(inverted, input);
                // Each term reads a 256-entry block chosen by a multiple of 256, indexed by one
                // component that must lie in 0..255. The sum carries 16 fractional bits, so
                // 0x7F8000 shifts down to 127.
                result[resLine++] = (byte)((lookup[input[0]] + lookup[256 + input[1]] + lookup[512 + input[2]]) >> 16);
                result[resLine++] = (byte)((lookup[768 + input[0]] + lookup[1024 + input[1]] + lookup[1280 + input[2]]) >> 16);
                result[resLine++] = (byte)((lookup[1280 + input[0]] + lookup[1536 + input[1]] + lookup[1792 + input[2]]) >> 16);
            }
        }
    }
}
