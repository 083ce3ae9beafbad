/*
 * Decodes rows of 16-bit-per-channel RGBA samples stored as horizontal differences: each channel
 * is the previous pixel's value plus the stored delta, modulo 65536. The running sums live in four
 * fields so decoding can go on across calls within a row. onRowStart zeroes them, copyRun advances
 * them over pixels it does not write, and fillPixels advances them and writes 8-bit ARGB ints.
 * Each value depends on every earlier pixel in the row, so a row's pixels must pass through these
 * two methods in order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DeltaRgba64Row extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running 16-bit red sum. Like green, blue and alpha, it stays within 0..65535 and carries
     * over between calls until onRowStart clears it.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public DeltaRgba64Row(int bitDepth, int width, int height, Rectangle2 frameBounds, int byteOrder) {
        super(bitDepth, width, height, frameBounds.copy());
        this.bytesPerPixel = bitDepth / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
    }

	@Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);
        int r = this.red; int g = this.green; int b = this.blue; int a = this.alpha;
        boolean isLE = this.littleEndian;
        // scales a 16-bit sample down to 8 bits
        float scale = 1.0F / 257.0F;
        // Used as a byte index into rowBuffer and advanced by bytesPerPixel per pixel, so each
        // pixel's eight sample bytes start at pos.
        int pos = startBitPos;

        for(int i = 0; i < pixelCount; ++i) {
			int deltaR;
			int deltaG;
			int deltaB;
			int deltaA;
			if (isLE) {
				deltaR = (rowBuffer.getByte(pos + 1) & 255) << 8 | rowBuffer.getByte(pos) & 255;
				deltaG = (rowBuffer.getByte(pos + 3) & 255) << 8 | rowBuffer.getByte(pos + 2) & 255;
				deltaB = (rowBuffer.getByte(pos + 5) & 255) << 8 | rowBuffer.getByte(pos + 4) & 255;
				deltaA = (rowBuffer.getByte(pos + 7) & 255) << 8 | rowBuffer.getByte(pos + 6) & 255;
			} else {
				deltaR = (rowBuffer.getByte(pos) & 255) << 8 | rowBuffer.getByte(pos + 1) & 255;
				deltaG = (rowBuffer.getByte(pos + 2) & 255) << 8 | rowBuffer.getByte(pos + 3) & 255;
				deltaB = (rowBuffer.getByte(pos + 4) & 255) << 8 | rowBuffer.getByte(pos + 5) & 255;
				deltaA = (rowBuffer.getByte(pos + 6) & 255) << 8 | rowBuffer.getByte(pos + 7) & 255;
			}

			// The mask wraps the sum to 16 bits; for example r = 65000 plus delta 1000 gives 66000
			// & 0xFFFF = 464.
			r = r + deltaR & '\uffff';
			g = g + deltaG & '\uffff';
			b = b + deltaB & '\uffff';
			a = a + deltaA & '\uffff';

			// Dividing by 257 maps 0..65535 onto 0..255. 65535 becomes 255.5 before conversion,
			// and the caps below keep each result within one byte.
			int r8 = ObjectConverter.floatToInt((float) r * scale + 0.5F);
			int g8 = ObjectConverter.floatToInt((float) g * scale + 0.5F);
			int b8 = ObjectConverter.floatToInt((float) b * scale + 0.5F);
			int a8 = ObjectConverter.floatToInt((float) a * scale + 0.5F);

			if (r8 > 255) {
				r8 = 255;
			}

			if (g8 > 255) {
				g8 = 255;
			}

			if (b8 > 255) {
				b8 = 255;
			}

			if (a8 > 255) {
				a8 = 255;
			}

			argbPixels[bitPos[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
			pos += this.bytesPerPixel;
        }
        // Writing the sums back lets the next call in the same row continue from the last pixel
        // decoded here.
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    @Override
    protected void copyRun(ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        // Does the same delta accumulation as fillPixels without writing output, so skipped pixels
        // still feed the sums that later pixels build on.
        boolean isLE = this.littleEndian;

        int r = this.red; int g = this.green; int b = this.blue; int a = this.alpha; int pos = startBitPos;

        for(int i = 0; i < pixelCount; ++i) {
			int deltaR;
			int deltaG;
			int deltaB;
			int deltaA;
			if (isLE) {
				deltaR = (rowBuffer.getByte(pos + 1) & 255) << 8 | rowBuffer.getByte(pos) & 255;
				deltaG = (rowBuffer.getByte(pos + 3) & 255) << 8 | rowBuffer.getByte(pos + 2) & 255;
				deltaB = (rowBuffer.getByte(pos + 5) & 255) << 8 | rowBuffer.getByte(pos + 4) & 255;
				deltaA = (rowBuffer.getByte(pos + 7) & 255) << 8 | rowBuffer.getByte(pos + 6) & 255;
			} else {
				deltaR = (rowBuffer.getByte(pos) & 255) << 8 | rowBuffer.getByte(pos + 1) & 255;
				deltaG = (rowBuffer.getByte(pos + 2) & 255) << 8 | rowBuffer.getByte(pos + 3) & 255;
				deltaB = (rowBuffer.getByte(pos + 4) & 255) << 8 | rowBuffer.getByte(pos + 5) & 255;
				deltaA = (rowBuffer.getByte(pos + 6) & 255) << 8 | rowBuffer.getByte(pos + 7) & 255;
			}

			r = r + deltaR & '\uffff';
			g = g + deltaG & '\uffff';
			b = b + deltaB & '\uffff';
			a = a + deltaA & '\uffff';
			pos += this.bytesPerPixel;
        }

        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    @Override
    protected void onRowStart() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
