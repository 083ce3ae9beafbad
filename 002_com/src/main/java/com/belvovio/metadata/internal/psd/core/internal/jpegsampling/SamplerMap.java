/*
 * Picks a sampler for each colour component by comparing its unsigned sampling factors with the
 * frame maxima, and stores it under the component's unsigned id, which getSampler uses for lookup.
 * Only three layouts are accepted: equal to the maxima, half horizontally, or half in both
 * directions. Any other component makes the constructor throw.
 */
package com.belvovio.metadata.internal.psd.core.internal.jpegsampling;

import com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.psd.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.psd.core.internal.jpeg.ColorComponent;

public class SamplerMap {

	private final com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary2<Integer, ComponentSampler> samplers;
	private final int maxHorizontalSampling;
	private final int maxVerticalSampling;

	public SamplerMap(ColorComponent[] components, int maxHorizontalSampling, int maxVerticalSampling) {
		this.maxHorizontalSampling = maxHorizontalSampling;
		this.maxVerticalSampling = maxVerticalSampling;
		this.samplers = new com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary2<>();
		for (ColorComponent component : components) {
			if (((component.getHorizontalSampling() & 0xFF) == this.maxHorizontalSampling) && ((component.getVerticalSampling() & 0xFF) == maxVerticalSampling)) {
				this.samplers.set_Item((component.getComponentId() & 0xFF), new FullResolutionSampler());
			} else if ((((component.getHorizontalSampling() & 0xFF) * 2) == this.maxHorizontalSampling) && ((component.getVerticalSampling() & 0xFF) == maxVerticalSampling)) {
				this.samplers.set_Item((component.getComponentId() & 0xFF), new HorizontalSampler());
			} else if ((((component.getHorizontalSampling() & 0xFF) * 2) == this.maxHorizontalSampling) && ((component.getVerticalSampling() & 0xFF) * 2 == maxVerticalSampling)) {
				// With maxima of 2 and 2, a 1x1 component matches here, while a 1x2 component has
				// already matched the horizontal-only branch above.
				this.samplers.set_Item((component.getComponentId() & 0xFF), new HorizontalVerticalSampler());
			} else {
				// A 2x1 component under 2x2 maxima lands here, so construction fails for the whole
				// component list.
				throw new ArgumentException3("JpegException: Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
			}
		}
	}

	public ComponentSampler getSampler(int componentId) {
		return this.samplers.get_Item(componentId);
	}
}
