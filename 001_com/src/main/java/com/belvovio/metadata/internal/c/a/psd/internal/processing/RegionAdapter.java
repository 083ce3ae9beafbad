/*
 * Adapts a RegionProcessor to a RectangleAction: each accepted rectangle is processed with the one
 * ArgbWriter given at construction, so every region writes through that same writer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.formats.psd.ArgbWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.formats.psd.RegionProcessor;

public class RegionAdapter implements RectangleAction
{
	private final RegionProcessor processor;
	private final ArgbWriter writer;

	public RegionAdapter(RegionProcessor processor, ArgbWriter writer)
	{
		this.processor = processor;
		this.writer = writer;
	}

	//region RectangleAction Members

	@Override
	public void accept(Rectangle rect)
	{
		processor.process(rect, writer);
	}

	//endregion
}
