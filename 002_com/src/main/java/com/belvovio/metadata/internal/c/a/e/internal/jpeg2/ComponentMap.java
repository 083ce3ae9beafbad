package com.belvovio.metadata.internal.c.a.e.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.NotSupportedException2;

/**
 * Maps jpeg image components, by id, to the samplers matching their sampling factors.
 */
public class ComponentMap
{
	private final int horizontalSampling;
	private final Dictionary2<Integer, ComponentSampler> components;
	private final int verticalSampling;

	/*
	 * Picks a sampler for each component from its sampling factors relative to the maximum ones.
	 * Only equal factors, half horizontal factor, or half factors in both directions are supported.
	 */
	public ComponentMap(ComponentInfo[] componentInfo, int horizontalSampling, int verticalSampling)
	{
		this.horizontalSampling = horizontalSampling;
		this.verticalSampling = verticalSampling;

	    components = new Dictionary2<Integer, ComponentSampler>();
		for (ComponentInfo component : componentInfo)
		{
            // The & 255 masks read the sampling factors and id as unsigned bytes; the first match
            // wins, so equal factors always get the identity sampler.
            if ((component.getHorizontalSampling() & 255) == this.horizontalSampling && (component.getVerticalSampling() & 255) == this.verticalSampling)
			{
				components.set_Item(component.getId() & 255, new IdentitySampler());
			}
			else if ((component.getHorizontalSampling() & 255) * 2 == this.horizontalSampling && (component.getVerticalSampling() & 255) == this.verticalSampling)
			{
	            components.set_Item(component.getId() & 255, new HorizontalSampler());
			}
    		else if ((component.getHorizontalSampling() & 255) * 2 == this.horizontalSampling && (component.getVerticalSampling() & 255) * 2 == this.verticalSampling)
			{
	            components.set_Item(component.getId() & 255, new BothAxesSampler());
            }
            else
            {
				// Any other ratio, such as a quarter factor or half vertical only, is rejected
				// here rather than decoded wrongly.
				throw new InvalidOperationException("JpegException: Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
	}

	/**
	 * Looks up by the masked component id, not by position in the component array.
	 */
	public ComponentSampler getComponent(int index)
	{
		return components.get_Item(index);
	}
}
