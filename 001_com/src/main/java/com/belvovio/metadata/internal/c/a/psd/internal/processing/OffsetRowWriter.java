/*
 * Passes ARGB writes to a PixelSink after moving the rectangle by a fixed offset; the color-map
 * arguments are not used.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.formats.psd.ArgbWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.Point;
import com.belvovio.metadata.internal.imaging.formats.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.math.MathHelper;

public class OffsetRowWriter implements ArgbWriter
{
	private final PixelSink sink;
	private final Point offset = new Point();

	public OffsetRowWriter(PixelSink sink)
	{
		this(sink, new Point(0, 0));
	}

	public OffsetRowWriter(PixelSink sink, Point offset)
	{
		this.sink = sink;
		offset.copyTo(this.offset);
	}

	@Override
	public void write(Rectangle bounds, int[] argbBuffer, Point colorMapIndex, Point colorMapSkip)
	{
		// Negative left or top values are clamped to zero without shrinking: offset (-5,0) on x=2
		// with width 10 gives x=0 with width 10, and the buffer passes unchanged.
		Rectangle resultBounds =
			new Rectangle(
				MathHelper.max(0, bounds.getLeft() + offset.getX()),
				MathHelper.max(0, bounds.getTop() + offset.getY()),
				bounds.getWidth(), bounds.getHeight());

		sink.setArgbPixels(resultBounds, argbBuffer);
	}
}
