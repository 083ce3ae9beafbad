/*
 * Filters elements through the base filter and returns its result unchanged. Only when called with
 * a null element does it also pass that result, the stored style source and the base class's
 * source to QrCodeLocator.attach.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.c.a.s.internal.nodes.Image2;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.StyleSource;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.visitors.FilterBase;

public class ContentFilter extends FilterBase
{
	private StyleSource styleSource;

	public ContentFilter(StyleSource styleSource, Image2 image)
	{
		super(image);
		this.styleSource = styleSource;
	}

	@Override public OutputBox filterElement(OutputBox element)
	{
		final OutputBox result = super.filterElement(element);

		// A non-null element skips the attach step entirely.
		if (element == null)
		{
			QrCodeLocator.attach(result, styleSource, getSource());
		}

		return result;
	}
}
