/*
 * Reduces 16-bit samples to 8 bits before handing rows to the next sink. Each big-endian byte pair
 * becomes one output byte, and the rectangle, formats and row context pass through unchanged.
 */
package com.belvovio.metadata.internal.imaging.bitdepth;

import com.belvovio.metadata.internal.codecs.imaging.core.Pen;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelRowContext;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelSink;
import com.belvovio.metadata.internal.codecs.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.codecs.imaging.core.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class Depth16Reducer implements PixelSink {
	public Depth16Reducer(PixelSink sink) {
		next = sink;
	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] rgb48, Pen pixelFormat, Pen sourceFormat) {
		writeRows(rectangle, rgb48, pixelFormat, sourceFormat, null);
	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] rgb48, Pen pixelFormat, Pen sourceFormat,
			PixelRowContext rowContext) {
		byte[] pixels = new byte[(rgb48.length + 1) / 2];
		int pi = 0;
		for (int ri = 0; ri < rgb48.length; ri += 2) {
			double y = ((rgb48[ri] & 0xFF) << 8) + (rgb48[ri + 1] & 0xFF);
			// 0.003891 is about 255/65535, so 0 maps to 0.5 and 65535 to about 255.5 before
			// clamping; e.g. 0x8000 = 32768 gives 127.50 + 0.5 = 128.0.
			pixels[pi++] = ColorMath.toByte(MathUtils.clamp(y * 0.003891 + 0.5d));
		}
		next.writeRows(rectangle, pixels, pixelFormat, sourceFormat, rowContext);
	}

	private final PixelSink next;
}
