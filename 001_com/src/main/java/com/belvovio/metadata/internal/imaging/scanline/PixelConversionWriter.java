/*
 * Runs each block of rows through a pixel-format converter and passes the converted bytes to the
 * wrapped sink with the same rectangle.
 */
package com.belvovio.metadata.internal.imaging.scanline;

import com.belvovio.metadata.internal.codecs.imaging.core.Pen;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelRowContext;
import com.belvovio.metadata.internal.codecs.imaging.core.PixelSink;
import com.belvovio.metadata.internal.codecs.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert.BaseFilter;

public class PixelConversionWriter implements PixelSink {
	public PixelConversionWriter(BaseFilter converter, PixelSink sink) {
		this.converter = converter;
		this.sink = sink;
	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] pixels, Pen pixelFormat, Pen sourceFormat) {
		// Output size is height × whole bytes per row, so formats below 8 bits per pixel still get
		// room for every pixel.
		byte[] converted = new byte[rectangle.getHeight()
				* ((rectangle.getWidth() * converter.getFormat().getBitsPerPixel() + 7) / 8)];
		converter.convert(rectangle, pixels, 0, converted, 0);
		// The pixelFormat and sourceFormat passed on are the caller's arguments, not the
		// converter's output format.
		sink.writeRows(rectangle, converted, pixelFormat, sourceFormat);

	}

	@Override
	public void writeRows(Rectangle2 rectangle, byte[] pixels, Pen pixelFormat, Pen sourceFormat,
			PixelRowContext rowContext) {
		// The row context is dropped here: the wrapped sink always receives the four-argument
		// call, whichever overload was used.
		writeRows(rectangle, pixels, pixelFormat, sourceFormat);
	}

	private final BaseFilter converter;
	private final PixelSink sink;

}
