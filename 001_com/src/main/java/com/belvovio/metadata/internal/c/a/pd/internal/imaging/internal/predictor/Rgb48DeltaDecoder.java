/*
 * Keeps three 16-bit running sums, one per channel, and adds every source pixel to them in order.
 * convertRun adds and also writes a scaled 8-bit ARGB int at outputIndex[0]. onPixelsReady adds
 * the same deltas without writing, so a later convertRun picks up from sums that include those
 * pixels. onRowStart zeroes the sums and must come before the first pixel of each row, or the row
 * would continue the previous row's totals. The sums live in fields between calls and are copied
 * into locals only while a loop runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Undoes horizontal differencing on 48-bit RGB pixels (3 x 16-bit BE/LE per pixel)
 * and produces opaque 32-bit ARGB pixel values, each summed channel scaled by 255/65535,
 * rounded and capped at 255.
 */
public class Rgb48DeltaDecoder extends PixelRowConverter {

    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running red sum, kept within 0..65535 by masking after each add; the green and blue fields
     * below work the same way.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;

    public Rgb48DeltaDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders, int byteOrder) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order marker
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex,
                              ByteStreamCollection imageBuffer, int pos, int y, int w) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        int ar = accRed;
        int ag = accGreen;
        int ab = accBlue;
        int b0 = bytesPerPixel;
        boolean le = littleEndian;
        // Equal to 1/257, so 65535 maps to about 255.5 before conversion, and the cap below keeps
        // it at 255.
        float scale16to8 = (float) (255.0 / 65535.0);
        for (int i = 0; i < w; i++) {
            int rR, gR, bR;
            // The bytes 0x34, 0x12 give 0x1234 in little-endian order and 0x3412 otherwise; each
            // pixel reads six bytes from pos.
            if (le) {
                rR = ((imageBuffer.readByte(pos + 1) & 0xFF) << 8) | (imageBuffer.readByte(pos + 0) & 0xFF);
                gR = ((imageBuffer.readByte(pos + 3) & 0xFF) << 8) | (imageBuffer.readByte(pos + 2) & 0xFF);
                bR = ((imageBuffer.readByte(pos + 5) & 0xFF) << 8) | (imageBuffer.readByte(pos + 4) & 0xFF);
            } else {
                rR = ((imageBuffer.readByte(pos + 0) & 0xFF) << 8) | (imageBuffer.readByte(pos + 1) & 0xFF);
                gR = ((imageBuffer.readByte(pos + 2) & 0xFF) << 8) | (imageBuffer.readByte(pos + 3) & 0xFF);
                bR = ((imageBuffer.readByte(pos + 4) & 0xFF) << 8) | (imageBuffer.readByte(pos + 5) & 0xFF);
            }
            ar += rR;
            ag += gR;
            ab += bR;
            // Masking wraps each sum modulo 65536, matching 16-bit unsigned addition: 0xFFF0 plus
            // a delta of 0x0020 gives 0x0010.
            ar &= 0xFFFF;
            ag &= 0xFFFF;
            ab &= 0xFFFF;
            int rv = ValueConverter.floatToInt(ar * scale16to8 + 0.5f);
            int gv = ValueConverter.floatToInt(ag * scale16to8 + 0.5f);
            int bv = ValueConverter.floatToInt(ab * scale16to8 + 0.5f);
            if (rv > 0xFF) rv = 0xFF;
            if (gv > 0xFF) gv = 0xFF;
            if (bv > 0xFF) bv = 0xFF;
            dst[outputIndex[0]++] = 0xFF000000 | (rv << 16) | (gv << 8) | bv;
            pos += b0;
        }
        // Stored back so the next call for the same row continues from the last pixel handled
        // here.
        accRed = ar;
        accGreen = ag;
        accBlue = ab;
    }

    /**
     * Decodes w pixels from offset exactly as convertRun does but writes no output; without this
     * step the sums would be short by those pixels' deltas.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection pixelData, int offset, int y, int w) {
        boolean le = littleEndian;
        int ar = accRed;
        int ag = accGreen;
        int ab = accBlue;
        int b0 = bytesPerPixel;
        for (int i = 0; i < w; i++) {
            int rR, gR, bR;
            if (le) {
                rR = ((pixelData.readByte(offset + 1) & 0xFF) << 8) | (pixelData.readByte(offset + 0) & 0xFF);
                gR = ((pixelData.readByte(offset + 3) & 0xFF) << 8) | (pixelData.readByte(offset + 2) & 0xFF);
                bR = ((pixelData.readByte(offset + 5) & 0xFF) << 8) | (pixelData.readByte(offset + 4) & 0xFF);
            } else {
                rR = ((pixelData.readByte(offset + 0) & 0xFF) << 8) | (pixelData.readByte(offset + 1) & 0xFF);
                gR = ((pixelData.readByte(offset + 2) & 0xFF) << 8) | (pixelData.readByte(offset + 3) & 0xFF);
                bR = ((pixelData.readByte(offset + 4) & 0xFF) << 8) | (pixelData.readByte(offset + 5) & 0xFF);
            }
            ar += rR;
            ag += gR;
            ab += bR;
            ar &= 0xFFFF;
            ag &= 0xFFFF;
            ab &= 0xFFFF;
            offset += b0;
        }
        accRed = ar;
        accGreen = ag;
        accBlue = ab;
    }

    /**
     * With the sums at zero, the first pixel of a row decodes to its own stored value, because 0
     * plus a delta is the delta.
     */
    @Override
    protected void onRowStart() {
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }
}
