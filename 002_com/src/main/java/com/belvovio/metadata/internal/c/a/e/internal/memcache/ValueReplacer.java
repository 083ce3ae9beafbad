/*
 * Replaces pixels equal to a chosen value, or zero, by another value before passing them to an
 * inner sink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.IntPixelSink;

/**
 * Integer pixel sink wrapper that replaces a given value, and zero, by another value.
 */
public class ValueReplacer implements IntPixelSink
{
	private final int inValue;

	private final int outValue;

	private final IntPixelSink inner;

	public ValueReplacer(int inValue, int outValue, IntPixelSink inner)
	{
		this.inValue = inValue;
		this.outValue = outValue;
		this.inner = inner;
	}

	@Override
	public void process(Rectangle2 rect, int[] pixels, ImageDataOptions opts, ImageDataOptions size)
	{
		for (int i = 0; i < pixels.length; i++)
		{
			// Works in place on the caller's array, which the inner sink then receives itself
			// while the other arguments are copied; with inValue 5 and outValue 9, [0, 5, 7]
			// becomes [9, 9, 7].
			if (pixels[i] == this.inValue || pixels[i] == 0)
				pixels[i] = this.outValue;
		}
		this.inner.process(rect.copy(), pixels, opts.copy(), size.copy());
	}
}
