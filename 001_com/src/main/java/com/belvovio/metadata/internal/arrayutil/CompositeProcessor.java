/*
 * Forwards each process call to every wrapped sink in array order, with the same arguments. All
 * sinks get the same data array, so a sink sees any changes that earlier sinks made to it.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;

public class CompositeProcessor implements Int32PixelSink
{
	private final Int32PixelSink[] processors;

	public CompositeProcessor(Int32PixelSink[] processors)
	{
		this.processors = processors;
	}

	@Override
	public final void process(Rectangle2 rectangle, int[] data, Point2 sourceStartPoint, Point2 targetStartPoint)
	{
		for (Int32PixelSink processor : processors)
		{
			processor.process(rectangle, data, sourceStartPoint, targetStartPoint);
		}
	}
}
