/*
 * Chooses one downsampler per frame component by comparing its sampling factors with the frame's
 * maximum factors, and stores it under the component id so that getSampler can find it later.
 * Matching factors get an identity sampler. Half the horizontal factor with the same vertical
 * factor gets horizontal pair averaging, and half of both gets 2x2 block averaging. Any other
 * ratio makes construction fail.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class ComponentSamplerMap
{
	public ComponentSamplerMap(FrameComponent[] components, int maxHorizontalFactor , int maxVerticalFactor)
	{
		this.maxHorizontalFactor = maxHorizontalFactor;
		this.maxVerticalFactor = maxVerticalFactor;
		samplers = new Dictionary2<Integer, Downsampler>();
		for (FrameComponent component : components)
		{
			// Factors and ids are bytes read as unsigned values. For example, with maximums 2 and
			// 2, a component at 1,2 takes the horizontal branch and one at 1,1 takes the 2x2
			// branch.
			if (((int)component.getSamplingHigh() & 0xff) == this.maxHorizontalFactor && ((int)component.getSamplingLow() & 0xff) == this.maxVerticalFactor)
			{
				samplers.set_Item((int)component.getComponentId() & 0xff, new IdentitySampler());
			}
			else if (((int)component.getSamplingHigh() & 0xff) * 2 == this.maxHorizontalFactor && ((int)component.getSamplingLow() & 0xff) == this.maxVerticalFactor)
			{
				samplers.set_Item((int)component.getComponentId() & 0xff, new HorizontalHalfDownsampler());
			}
			else if (((int)component.getSamplingHigh() & 0xff) * 2 == this.maxHorizontalFactor && ((int)component.getSamplingLow() & 0xff) * 2 == this.maxVerticalFactor)
			{
				samplers.set_Item((int)component.getComponentId() & 0xff, new QuadAverageDownsampler());
			}
			else
			{
				throw new InvalidOperationException("JpegException: Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
			}
		}
	}
	
	/**
	 * The id must be the unsigned component id, the same key used when the map was built.
	 */
	public Downsampler getSampler(int id)
	{
		return samplers.get_Item(id);
	}
	
	private final Dictionary2<Integer, Downsampler> samplers;
	private final int maxHorizontalFactor;
	private final int maxVerticalFactor;
}
