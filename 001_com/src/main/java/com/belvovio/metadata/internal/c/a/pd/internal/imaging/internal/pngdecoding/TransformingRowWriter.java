/*
 * Converts a rectangle of pixels to the converter's destination colour model and forwards the
 * result, with the same rectangle, offset and size, to the inner sink, one conversion per write
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;

/// <summary>
/// Converts the actual rows using the converter and using the converted rows to call the sink.
/// </summary>
class TransformingRowWriter implements PixelSink2
{
	private final PixelConverterBase converter;
	private final PixelSink2 inner;

	public TransformingRowWriter(PixelConverterBase converter, PixelSink2 inner)
	{
		this.converter = converter;
		this.inner = inner;
	}

	/// <inheritdoc />
	@Override
	public void write(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
	{
		// Rows are rounded up to whole bytes: 10 pixels at 1 bit take (10 + 7) / 8 = 2 bytes, and
		// at 24 bits they take 30.
		int bytesPerRow = (this.converter.destColorModel.getBitsPerPixel() * rectangle.getWidth() + 7) / 8;
		byte[] buffer = new byte[bytesPerRow * rectangle.getHeight()];
		// Both arrays are used from index 0; the buffer is new on every call, so a later write
		// never overwrites one that inner already received.
		this.converter.convert(rectangle.copy(), data, 0, buffer, 0);
		this.inner.write(rectangle.copy(), buffer, offset.copy(), size.copy());
	}

	/// <inheritdoc />
	@Override
	public void writeWithListener(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, ProgressListener listener)
	{
		throw new NotImplementedException();
	}
}
