/*
 * Decodes rows of 16-bit RGBA horizontal differences whose colour channels are premultiplied by
 * alpha, and writes straight 8-bit ARGB ints. Running 16-bit sums in four fields carry across
 * calls. onRowStart zeroes them, copyRun advances them over unwritten pixels, and fillPixels
 * advances them, divides the colour sums by alpha and scales every channel to 8 bits. Each pixel
 * depends on all earlier ones in its row, so the row must be fed in order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PremultipliedRgba64DeltaRow extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running premultiplied red sum, held in 0..65535 by masking. Green, blue and alpha follow the
     * same rule.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public PremultipliedRgba64DeltaRow(int bitDepth, int width, int height, Rectangle2 imageRectangle, int byteOrder) {
        super(bitDepth, width, height, imageRectangle.copy());
        this.bytesPerPixel = bitDepth / 8;
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);
        int r = this.red;
        int g = this.green;
        int b = this.blue;
        int a = this.alpha;

        // scales a 16-bit sample down to 8 bits
        float scale = 1.0F / 257.0F;
        int bitPosition = startBitPos;

        for(int i = 0; i < pixelCount; ++i) {
			int deltaR;
			int deltaG;
			int deltaB;
			int deltaA;
			if (this.littleEndian) {
				deltaR = (rowBuffer.getByte(bitPosition + 1) & 255) << 8 | rowBuffer.getByte(bitPosition) & 255;
				deltaG = (rowBuffer.getByte(bitPosition + 3) & 255) << 8 | rowBuffer.getByte(bitPosition + 2) & 255;
				deltaB = (rowBuffer.getByte(bitPosition + 5) & 255) << 8 | rowBuffer.getByte(bitPosition + 4) & 255;
				deltaA = (rowBuffer.getByte(bitPosition + 7) & 255) << 8 | rowBuffer.getByte(bitPosition + 6) & 255;
			} else {
				deltaR = (rowBuffer.getByte(bitPosition) & 255) << 8 | rowBuffer.getByte(bitPosition + 1) & 255;
				deltaG = (rowBuffer.getByte(bitPosition + 2) & 255) << 8 | rowBuffer.getByte(bitPosition + 3) & 255;
				deltaB = (rowBuffer.getByte(bitPosition + 4) & 255) << 8 | rowBuffer.getByte(bitPosition + 5) & 255;
				deltaA = (rowBuffer.getByte(bitPosition + 6) & 255) << 8 | rowBuffer.getByte(bitPosition + 7) & 255;
			}

			// Sums wrap to 16 bits; for example 65535 plus delta 2 becomes 1.
			r = r + deltaR & '\uffff';
			g = g + deltaG & '\uffff';
			b = b + deltaB & '\uffff';
			a = a + deltaA & '\uffff';
			float tmpR;
			float tmpG;
			float tmpB;
			// Un-premultiplies as colour × 65535 / alpha. With a = 32768 and r = 16384 the product
			// is 32767.5, and adding 0.5 gives exactly 32768 before conversion.
			if (a != 0) {
				float premulInv = 65535.0F / (float) a;
				tmpR = (float) r * premulInv;
				tmpG = (float) g * premulInv;
				tmpB = (float) b * premulInv;

				int adjR = ObjectConverter.doubleToInt((double) tmpR + 0.5D);
				int adjG = ObjectConverter.doubleToInt((double) tmpG + 0.5D);
				int adjB = ObjectConverter.doubleToInt((double) tmpB + 0.5D);
				tmpR = (float) adjR;
				tmpG = (float) adjG;
				tmpB = (float) adjB;
			} else {
				tmpR = (float) r;
				tmpG = (float) g;
				tmpB = (float) b;
			}

			// Colours are not capped before scaling, so a colour sum above alpha exceeds 65535
			// here. For example r = 40000 with a = 20000 gives 131070, and the 255 caps below
			// bring it back into a byte.
			int red8 = ObjectConverter.floatToInt(tmpR * scale + 0.5F);
			int green8 = ObjectConverter.floatToInt(tmpG * scale + 0.5F);
			int blue8 = ObjectConverter.floatToInt(tmpB * scale + 0.5F);
			int alpha8 = ObjectConverter.floatToInt((float) a * scale + 0.5F);

			if (red8 > 255) {
				red8 = 255;
			}

			if (green8 > 255) {
				green8 = 255;
			}

			if (blue8 > 255) {
				blue8 = 255;
			}

			if (alpha8 > 255) {
				alpha8 = 255;
			}

			argbPixels[bitPos[0]++] = alpha8 << 24 | red8 << 16 | green8 << 8 | blue8;
			bitPosition += this.bytesPerPixel;
        }

        // The stored values are the premultiplied sums, not the divided colours, because later
        // deltas build on the premultiplied data.
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    @Override
    protected void copyRun(ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        // Repeats only fillPixels' delta accumulation, which keeps the sums right for pixels that
        // follow a skipped run.
        int r = this.red; int g = this.green; int b = this.blue; int aAccum = this.alpha; int pos = startBitPos;

        for(int i = 0; i < pixelCount; ++i) {
			int deltaR;
			int deltaG;
			int deltaB;
			int deltaA;
			if (this.littleEndian) {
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
			aAccum = aAccum + deltaA & '\uffff';
			pos += this.bytesPerPixel;
        }

        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = aAccum;
    }

    @Override
    protected void onRowStart() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
