/*
 * Unpacks 1-bit packed rows into one byte per pixel and forwards them to the next sink, either as
 * raw 0/1 samples or scaled to 0 and 255. Each row starts on a fresh input byte, so padding bits
 * at a row's end are skipped, and the output is trimmed to width × height bytes.
 */
package com.belvovio.metadata.internal.imaging.bitdepth;

import com.belvovio.metadata.internal.codecs.imaging.core.Pen;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelRowContext;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelSink;
import com.belvovio.metadata.internal.codecs.imaging.core.Rectangle2;

import java.util.Arrays;

public class Depth1Expander implements PixelSink {
	public Depth1Expander(boolean keepIndex, PixelSink sink) {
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
		byte[] pixels = new byte[raw.length * 8];
		int w = rectangle.getWidth();
		boolean keepIndex = keepRaw;
		int ri = 0, pi = 0;
		for (int y = 0, to = rectangle.getHeight(); y < to; ++y) {
			// Resetting per row drops the unused low bits of a row's last byte; e.g. width 10
			// reads 2 bytes per row and ignores 6 bits.
			int bitsLeft = 0;
			int buf = 0;
			for (int x = 0; x < w; ++x) {
				if (bitsLeft == 0) {
					buf = raw[ri++] & 0xFF;
					bitsLeft = 8;
				}

				int sample = buf >> bitsLeft - 1 & 0x01;
				bitsLeft--;
				if (keepIndex)
					pixels[pi++] = (byte) sample;
				else
					pixels[pi++] = (byte) (sample * 255);
			}
		}
		if (pi < pixels.length)
			pixels = Arrays.copyOf(pixels, pi);

		next.writeRows(rectangle, pixels, pixelFormat, sourceFormat, rowContext);
	}

	private final boolean keepRaw;
	private final PixelSink next;
}
