/*
 * Builds a dictionary keyed by component id that holds one upsampler per component. Each upsampler
 * is chosen by comparing the component's sampling factors with the frame maxima maxH and maxV.
 * Callers then fetch a component's upsampler by the same id. The branches are tested in order and
 * the first match wins, so an exact match never reaches the generic case. A component that matches
 * no branch gets no entry.
 */
package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.jpeg;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.GenericUpsampler;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.HorizontalUpsampler;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.PassThroughUpsampler;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.upsampling.Upsampler;
import com.belvovio.metadata.internal.shaded.imaging.graphics.system.collections.Generic.Dictionary;

/**
 * Maps each frame component id to the upsampler that fits its sampling factors.
 */
public class UpsamplerRegistry {

    /**
     * Keys are component ids masked to 0 to 255.
     */
    private final Dictionary<Integer, Upsampler> upsamplers;

    public UpsamplerRegistry(FrameHeader frame, FrameComponent[] components, int maxH, int maxV) {
        upsamplers = new Dictionary<Integer, Upsampler>();

        for (int i = 0; i < components.length; i++) {
            final FrameComponent component = components[i];

            // The factors equal the maxima, so the plane already has full size and needs no
            // scaling.
            if ((component.getHorizontalSamplingFactor() & 0xff) == maxH &&
                (component.getVerticalSamplingFactor() & 0xff) == maxV) {
                upsamplers.addItem(component.getComponentId() & 0xff, new PassThroughUpsampler());
            } else if ((component.getHorizontalSamplingFactor() & 0xff) * 2 == maxH &&
                       (component.getVerticalSamplingFactor() & 0xff) ==
                       maxV) {
                // Half width and full height, for example a 1x1 component with maxH=2 and maxV=1.
                upsamplers.addItem(component.getComponentId() & 0xff, new HorizontalUpsampler(component, i));
            } else if ((component.getHorizontalSamplingFactor() & 0xff) * 2 == maxH &&
                       (component.getVerticalSamplingFactor() & 0xff) * 2 ==
                       maxV) {
                // Half in both directions, for example a 1x1 component with maxH=2 and maxV=2,
                // which uses the 3:1 filter.
                upsamplers.addItem(component.getComponentId() & 0xff, new FancyUpsampler(component, i));
            } else if (maxH % (component.getHorizontalSamplingFactor() & 0xff) == 0 &&
                       maxV % (component.getVerticalSamplingFactor() & 0xff) == 0) {
                // Any other integer ratio, for example a 1x1 component with maxH=4 and maxV=2.
                upsamplers.addItem(component.getComponentId() & 0xff, new GenericUpsampler(component, i, maxH, maxV));
            }
        }
    }

    public Upsampler getUpsampler(FrameComponent component) {
        // Applies the same 0xff mask used at registration so the lookup key matches.
        return this.upsamplers.get_Item(component.getComponentId() & 0xff);
    }
}
