/*
 * Converts YCbCr pixels to four CMYK bytes each, either from interleaved 3-byte pixels in
 * convertLine or from separate Y, Cb and Cr planes in convertPlanarLine. Both derive RGB, take k
 * as the smallest of 1 and the three inverted channels, and write each channel as 255 times one
 * minus its ink. White therefore comes out as 255, 255, 255, 255 and black as 0, 0, 0, 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class YCbCrToCmykConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize) {
        for (int row = 0; row < count; row++) {
        int destPixelIndex = destStartIndex + destByteSize * row;

        // srcByteSize is the pixel count per row, so each row reads three times that many bytes.
        for (int i = srcStart + srcLineSize * row, end = i + srcByteSize * 3; i < end; i += 3) {
            int p_y = (short) (buffer[i] & 0xFF);
            int p_cb = (short) (buffer[i + 1] & 0xFF);
            int p_cr = (short) (buffer[i + 2] & 0xFF);

            // Float formula; r, g and b are not clamped here, so only the final min and max keep
            // each output in 0..255.
            float r = (float) (p_y + 1.402 * (p_cr - 128));
            float g = (float) (p_y - 0.34414 * (p_cb - 128) - 0.71414 * (p_cr - 128));
            float b = (float) (p_y + 1.772 * (p_cb - 128));

            float _r = 1 - (r / 255);
            float _g = 1 - (g / 255);
            float _b = 1 - (b / 255);
            // Example: Y 255 with Cb and Cr 128 gives r, g and b of 255, so the inverted channels
            // and k are 0 and every output byte is 255.
            float k = MathUtil.min(MathUtil.min(MathUtil.min(1f, _r), _g), _b);
            float mc;
            float my;
            float mm;
            // When k is about 1 (black), dividing by 1 - k would divide by nearly zero, so the ink
            // terms are set to 0 and all four outputs become 0.
            if (MathUtil.abs(k - 1) < 0.001) {
                my = mc = mm = 0;
            } else {
                mc = (_r - k) / (1 - k);
                mm = (_g - k) / (1 - k);
                my = (_b - k) / (1 - k);
            }

            int _c = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - mc) * (1f - k))));
            dest[destPixelIndex++] = (byte) _c;
            int _m = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - mm) * (1f - k))));
            dest[destPixelIndex++] = (byte) _m;
            int _y = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - my) * (1f - k))));
            dest[destPixelIndex++] = (byte) _y;
            int _k = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - k))));
            dest[destPixelIndex++] = (byte) _k;
        }
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 valid, byte[][] buffer, int srcPlaneIndex, int srcLineIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize, int srcPlaneStride) {
        int destPixelIndex;
        int extraBytesPerRow = srcPlaneStride - valid.getWidth();
        // Start of the valid rectangle in the planes: left plus top rows of srcPlaneStride plus
        // srcPlaneIndex; all three planes share this index.
        int i = (valid.getLeft()) + srcPlaneIndex + (valid.getTop() * srcPlaneStride);
        final int offset = lookupTable.offset();
        final byte[] tempBuf = lookupTable.buffer();
        byte[] ebuffer0 = buffer[0];
        byte[] ebuffer1 = buffer[1];
        byte[] ebuffer2 = buffer[2];
        byte r;
        byte g;
        byte b;
        int xi, y, p_cr, p_cb, llo;
        byte p_y;
        int right = valid.getRight();
        int bottom = valid.getHeight();
        // Rows run over valid.getHeight(), not count; each starts destByteSize bytes after the one
        // before.
        for (y = 0; y < bottom; y++) {
            destPixelIndex = destStartIndex + destByteSize * y;
            for (xi = valid.getLeft(); xi < right; xi++) {

                p_y = ebuffer0[i];
                p_cb = ebuffer1[i];
                p_cr = ebuffer2[i];

                llo = (p_y & 0xFF) + offset;
                // Unlike convertLine, RGB here comes from the lookup tables and buffer, as in
                // YCbCrToRgbConverter, and then feeds the same CMYK math.
                r = tempBuf[llo + crToR[p_cr & 0xFF]];
                g = tempBuf[llo + (cbToG[p_cb & 0xFF] + crToG[p_cr & 0xFF] >> 16)];
                b = tempBuf[llo + cbToB[p_cb & 0xFF]];

                float _r = 1 - (r & 0xFF) / 255f;
                float _g = 1 - (g & 0xFF) / 255f;
                float _b = 1 - (b & 0xFF) / 255f;
                float k = MathUtil.min(MathUtil.min(MathUtil.min(1f, _r), _g), _b);
                float mc;
                float my;
                float mm;
                if (MathUtil.abs(k - 1) < 0.001) {
                    my = mc = mm = 0;
                } else {
                    mc = (_r - k) / (1 - k);
                    mm = (_g - k) / (1 - k);
                    my = (_b - k) / (1 - k);
                }

                byte _c = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - mc) * (1f - k))));
                dest[destPixelIndex++] = _c;
                byte _m = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - mm) * (1f - k))));
                dest[destPixelIndex++] = _m;
                byte _y = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - my) * (1f - k))));
                dest[destPixelIndex++] = _y;
                byte _k = TypeUtils.toByte(MathUtil.max(0, MathUtil.min(255, 255 * (1f - k))));
                dest[destPixelIndex++] = _k;
                i++;
            }
            // Skips the bytes outside the rectangle, e.g. stride 100 and width 80 advance 20 bytes
            // to the next row's left edge.
            i += extraBytesPerRow;
        }
    }
}
