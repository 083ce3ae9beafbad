/*
 * Walks elements through the base walker and returns its result unchanged. Only when called with a
 * null element does it also pass that result, the stored style source and the base class's source
 * to QrCodeLocator.attach.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.c.a.s.internal.nodes.Hyperlink;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.StyleSource;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBox;
import com.belvovio.metadata.internal.c.a.s.internal.visitors.WalkerBase;

public class ContentWalker extends WalkerBase
{
	private StyleSource styleSource;

	public ContentWalker(StyleSource styleSource, Hyperlink hyperlink)
	{
		super(hyperlink);
		this.styleSource = styleSource;
	}

	@Override public OutputBox walkElement(OutputBox element)
	{
		final OutputBox result = super.walkElement(element);

		// A non-null element skips the attach step entirely.
		if (element == null)
		{
			QrCodeLocator.attach(result, styleSource, getSource());
		}

		return result;
	}
}
