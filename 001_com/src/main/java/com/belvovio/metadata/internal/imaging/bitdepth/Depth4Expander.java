/*
 * Unpacks 4-bit packed rows into one byte per pixel for the next sink, keeping raw 0..15 samples
 * or scaling them to 0..255. Each row begins on a new input byte, so an odd width leaves the last
 * low nibble unused, and the output is cut to width × height bytes.
 */
package com.belvovio.metadata.internal.imaging.bitdepth;

import com.belvovio.metadata.internal.codecs.imaging.core.Pen;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelRowContext;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelSink;
import com.belvovio.metadata.internal.codecs.imaging.core.Rectangle2;

import java.util.Arrays;

public class Depth4Expander implements PixelSink {
	public Depth4Expander(boolean keepIndex, PixelSink sink) {
		keepRaw = keepIndex;
		next = sink;
	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] pixels, Pen pixelFormat, Pen sourceFormat) {
		writeRows(rectangle, pixels, pixelFormat, sourceFormat, null);
	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] raw, Pen pixelFormat, Pen sourceFormat,
			PixelRowContext rowContext) {
		int w = rectangle.getWidth();
		boolean keepIndex = keepRaw;
		byte[] pixels = new byte[raw.length * 2];
		int ri = 0, pi = 0;
		for (int y = 0, to = rectangle.getHeight(); y < to; ++y) {
			int bitsLeft = 0;
			int buf = 0;
			for (int x = 0; x < w; ++x) {
				if (bitsLeft <= 0) {
					buf = raw[ri++] & 0xFF;
					// Starting at 5 gives shifts of 4 then 0, high nibble first; after the second
					// sample bitsLeft is -3 and the next byte is read.
					bitsLeft = 5;
				}

				int sample = buf >> bitsLeft - 1 & 0xF;
				bitsLeft -= 4;
				if (keepIndex)
					pixels[pi++] = (byte) sample;
				else
					pixels[pi++] = (byte) (sample * 17);
			}
		}
		if (pi < pixels.length)
			pixels = Arrays.copyOf(pixels, pi);

		next.writeRows(rectangle, pixels, pixelFormat, sourceFormat, rowContext);
	}

	private final boolean keepRaw;
	private final PixelSink next;
}
