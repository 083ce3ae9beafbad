/*
 * Picks a sampler for each JPEG component by comparing its sampling factors with the image maxima.
 * Each sampler is stored under the component id so getSampler can look it up later.
 */
package com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers;

import com.belvovio.metadata.internal.shared.port.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.shared.port.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.shared.port.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;

public class SamplerMap {
    private final int maxHorizontalSampling;
    private final int maxVerticalSampling;
    private final Dictionary2<Integer, ComponentSampler> samplers;

    public SamplerMap(JpegComponent[] components, int maxHorizontalSampling, int maxVerticalSampling) {
        this.maxHorizontalSampling = maxHorizontalSampling;
        this.maxVerticalSampling = maxVerticalSampling;
        this.samplers = new Dictionary2<>();
        for (JpegComponent component : components) {
            // Factors and ids are masked with 255 so the stored bytes are read as unsigned values
            // 0..255. A component whose factors equal both maxima is at full resolution.
            if ((component.getHorizontalSamplingFactor() & 255) == this.maxHorizontalSampling && (component.getVerticalSamplingFactor() & 255) == this.maxVerticalSampling) {
                this.samplers.set_Item(component.getComponentId() & 255, new FullSizeSampler());
            } else if ((component.getHorizontalSamplingFactor() & 255) * 2 == this.maxHorizontalSampling && (component.getVerticalSamplingFactor() & 255) == this.maxVerticalSampling) {
                this.samplers.set_Item(component.getComponentId() & 255, new HalfWidthSampler());
            } else if ((component.getHorizontalSamplingFactor() & 255) * 2 != this.maxHorizontalSampling || (component.getVerticalSamplingFactor() & 255) * 2 != this.maxVerticalSampling) {
                throw new InvalidOperationException("JpegException: Component configuration", new EncodingDataMissingException("Jpeg component configuration not supported."));
            } else {
                // Halved in both directions, e.g. 1x1 against a 2x2 maximum.
                this.samplers.set_Item(component.getComponentId() & 255, new HalfSizeSampler());
            }
        }
    }

    public ComponentSampler getSampler(int componentId) {
        return this.samplers.get_Item(componentId);
    }
}
