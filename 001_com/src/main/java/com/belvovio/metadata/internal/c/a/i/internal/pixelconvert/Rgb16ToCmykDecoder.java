/*
 * Converts rows of 16-bit little-endian pixels into four bytes per pixel, built from cyan,
 * magenta, yellow and black fractions and stored inverted. decodeNormal reads 5-5-5 packing and
 * decodeAlternate reads 5-6-5, with FlagDispatchDecoder picking between them. Input rows advance
 * by the inherited stride field while output rows use the stride parameter. Pure black and pure
 * white are short-circuited to all-zero and all-255 output.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.engine.graphics.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

class Rgb16ToCmykDecoder extends FlagDispatchDecoder
{
    @Override
    protected void decodeNormal(byte[] pData, int index, int dataSize, int lineCount, int inputLineCount, byte[] decodedData, int decodedIndex, int stride)
    {
        for(int row = 0; row < lineCount; row++)
        {
            // this.stride is the source row pitch; the stride parameter shadows it and sets the
            // destination pitch, so the two buffers can have different row layouts.
            int inpIdx = index + this.stride * row;
            int outIdx = row * stride + decodedIndex;

            int idx = 0;
            // dataSize counts pixels, each consuming two input bytes and producing four output
            // bytes.
            for(int col = 0; col < dataSize; col++)
            {
                // Low byte first: bytes 0x1F then 0x7C give 0x7C1F, that is red 31, green 0, blue
                // 31; bit 15 is never read.
                int value = (pData[inpIdx + idx] & 0xFF)
                        | ((pData[inpIdx + idx + 1] & 0xFF) << 8);
                /* Extract the red, green and blue 5-bit values and scale them to 0..255 */
                byte r = ColorMath.toByte(((value & 0x7C00) >> 10) * (255.0 / 31.0) + 0.5);
                byte g = ColorMath.toByte(((value & 0x03e0) >> 5) * (255.0 / 31.0) + 0.5);
                byte b = ColorMath.toByte(((value & 0x001F) >> 0) * (255.0 / 31.0) + 0.5);
                // Black is handled apart because pk would be 1 there and (1.0 - pk) would divide
                // zero by zero, giving NaN. White gives the same bytes the general formula would.
                if((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0)
                {
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                }
                else if((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255)
                {
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                }
                else
                {
                    double pb = 1.0 - ((double) (b & 0xFF) / (double) 255);
                    double pg = 1.0 - ((double) (g & 0xFF) / (double) 255);
                    double pr = 1.0 - ((double) (r & 0xFF) / (double) 255);
                    // K is the smallest of the three ink fractions; the 1.0 bound never wins,
                    // since each fraction is at most 1.
                    double pk = MathUtils.min(MathUtils.min(MathUtils.min(1.0, pr), pg), pb);

                    double pc = (pr - pk) / (1.0 - pk);
                    double pm = (pg - pk) / (1.0 - pk);
                    double py = (pb - pk) / (1.0 - pk);

                    // Stored inverted, with 255 meaning no ink: red 255, green 128, blue 0 gives
                    // pk 0 and bytes 255, about 128, 0, 255.
                    byte cc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pc) * (1.0 - pk))));
                    byte mc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pm) * (1.0 - pk))));
                    byte yc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - py) * (1.0 - pk))));
                    byte kc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pk))));

                    decodedData[outIdx++] = cc;
                    decodedData[outIdx++] = mc;
                    decodedData[outIdx++] = yc;
                    decodedData[outIdx++] = kc;

                }
                // Advance past the two bytes just read.
                idx += 2;
            }
        }
    }

    @Override
    protected void decodeAlternate(byte[] pData, int index, int dataSize, int lineCount, int inputLineCount, byte[] decodedData, int decodedIndex, int stride)
    {
        // Same row layout as decodeNormal; only the bit unpacking differs.
        for(int row = 0; row < lineCount; row++)
        {
            int inpIdx = index + this.stride * row;
            int outIdx = row * stride + decodedIndex;

            int idx = 0;
            for(int col = 0; col < dataSize; col++)
            {
                // Here all 16 bits count, so 0xFFFF is white and 0xF800 is pure red.
                int value = (pData[inpIdx + idx] & 0xFF)
                        | ((pData[inpIdx + idx + 1] & 0xFF) << 8);
                /* Extract the 5-bit red and blue and the 6-bit green values and scale them to 0..255 */
                byte r = ColorMath.toByte(((value & 0xF800) >> 11) * (255.0 / 31.0) + 0.5);
                // Green has six bits and is scaled by 255/63, so green 32 becomes about 130.0
                // before ColorMath.toByte.
                byte g = ColorMath.toByte(((value & 0x07E0) >> 5) * (255.0 / 63.0) + 0.5);
                byte b = ColorMath.toByte(((value & 0x001F) >> 0) * (255.0 / 31.0) + 0.5);

                // Same black short-circuit against a zero divisor, and the same white shortcut.
                if((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0)
                {
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                    decodedData[outIdx++] = (byte) 0;
                }
                else if((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255)
                {
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                    decodedData[outIdx++] = (byte) 255;
                }
                else
                {
                    double pb = 1.0 - ((double) (b & 0xFF) / (double) 255);
                    double pg = 1.0 - ((double) (g & 0xFF) / (double) 255);
                    double pr = 1.0 - ((double) (r & 0xFF) / (double) 255);
                    double pk = MathUtils.min(MathUtils.min(MathUtils.min(1.0, pr), pg), pb);

                    double pc = (pr - pk) / (1.0 - pk);
                    double pm = (pg - pk) / (1.0 - pk);
                    double py = (pb - pk) / (1.0 - pk);

                    byte cc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pc) * (1.0 - pk))));
                    byte mc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pm) * (1.0 - pk))));
                    byte yc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - py) * (1.0 - pk))));
                    byte kc = ColorMath.toByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - pk))));

                    decodedData[outIdx++] = cc;
                    decodedData[outIdx++] = mc;
                    decodedData[outIdx++] = yc;
                    decodedData[outIdx++] = kc;
                }
                idx += 2;
            }
        }
    }
}
