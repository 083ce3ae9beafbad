/*
 * Converts rows of 16-bit-per-channel RGBA samples into 8-bit ARGB ints, reading the bytes in the
 * order given to the constructor, with no state carried between pixels or calls. Each pixel reads
 * eight bytes from pos, then pos moves forward by bytesPerPixel.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Rgba64Row extends PackedPixelReader {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgba64Row(int bitsPerPixel, int width, int height, Rectangle2 frameBounds, int byteOrder) {
        super(bitsPerPixel, width, height, frameBounds.copy());
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = byteOrder == 18761;
        // bitsPerPixel / 8 gives the stride. With 64 bits it is 8, which matches the eight bytes
        // read per pixel.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

	@Override
    protected void fillPixels(Object dataTarget, int[] bitPos, ByteSource rowBuffer, int startBitPos, int dataOffsetBits, int pixelCount) {
        int[] argbPixels = ObjectConverter.coerceTo(dataTarget, int[].class);
        boolean isLE = this.littleEndian;
        // scales a 16-bit sample down to 8 bits
        float scale = 1.0F / 257.0F;

        int pos = startBitPos;

        for(int i = 0; i < pixelCount; ++i) {
			int red16;
			int green16;
			int blue16;
			int alpha16;
			if (isLE) {
				// In little-endian order the byte at the higher offset is the high half; for
				// example bytes 0x34, 0x12 give 0x1234.
				red16 = (rowBuffer.getByte(pos + 1) & 255) << 8 | rowBuffer.getByte(pos) & 255;
				green16 = (rowBuffer.getByte(pos + 3) & 255) << 8 | rowBuffer.getByte(pos + 2) & 255;
				blue16 = (rowBuffer.getByte(pos + 5) & 255) << 8 | rowBuffer.getByte(pos + 4) & 255;
				alpha16 = (rowBuffer.getByte(pos + 7) & 255) << 8 | rowBuffer.getByte(pos + 6) & 255;
			} else {
				red16 = (rowBuffer.getByte(pos) & 255) << 8 | rowBuffer.getByte(pos + 1) & 255;
				green16 = (rowBuffer.getByte(pos + 2) & 255) << 8 | rowBuffer.getByte(pos + 3) & 255;
				blue16 = (rowBuffer.getByte(pos + 4) & 255) << 8 | rowBuffer.getByte(pos + 5) & 255;
				alpha16 = (rowBuffer.getByte(pos + 6) & 255) << 8 | rowBuffer.getByte(pos + 7) & 255;
			}

			// Dividing by 257 maps 65535 to 255 and 0 to 0; 32896 becomes exactly 128 before the
			// +0.5.
			int red8 = ObjectConverter.floatToInt((float) red16 * scale + 0.5F);
			int green8 = ObjectConverter.floatToInt((float) green16 * scale + 0.5F);
			int blue8 = ObjectConverter.floatToInt((float) blue16 * scale + 0.5F);
			int alpha8 = ObjectConverter.floatToInt((float) alpha16 * scale + 0.5F);
			// The caps keep each channel within one byte, so it cannot spill into the neighbouring
			// field when packed below.
			if (alpha8 > 255) {
				alpha8 = 255;
			}

			if (red8 > 255) {
				red8 = 255;
			}

			if (green8 > 255) {
				green8 = 255;
			}

			if (blue8 > 255) {
				blue8 = 255;
			}

			argbPixels[bitPos[0]++] = alpha8 << 24 | red8 << 16 | green8 << 8 | blue8;
			pos += this.bytesPerPixel;
        }
    }
}
