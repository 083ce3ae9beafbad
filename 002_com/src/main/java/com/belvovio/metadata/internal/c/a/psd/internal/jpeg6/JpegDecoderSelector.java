/*
 * Picks one decoding step per color component from how its sampling factors compare with the image
 * maxima. It stores each step under the component id masked to 0–255, so getHandler finds it later
 * by the same masked id. Quarter and horizontal-half steps are further split on whether the
 * component's table index is below 2.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg6;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg4.ColorComponent;

public class JpegDecoderSelector {
    private IntKeyDictionary<DecoderStep> handlers = new IntKeyDictionary<DecoderStep>();

    public JpegDecoderSelector(ColorComponent[] components, int maxH, int maxV) {
        for (int i = 0; i < components.length; i++) {
            ColorComponent component = components[i];
            // Branches are tried in order. For example, with maxH=2 and maxV=2, a 2x1 component
            // misses the first three branches and lands in GenericScaleStep, because 2%2 and 2%1
            // are both 0. A component that matches no branch gets no entry.
            if ((component.getHorizontalFactor() & 0xff) == maxH && (component.getVerticalFactor() & 0xff) == maxV)
                handlers.add(component.getId() & 0xff, new FullResolutionStep());
            else if ((component.getHorizontalFactor() & 0xff) * 2 == maxH && (component.getVerticalFactor() & 0xff) == maxV)
                if (component.getTableIndex() < 2)
                    handlers.add(component.getId() & 0xff, new HorizontalHalfLowTableStep());
                else
                    handlers.add(component.getId() & 0xff, new HorizontalHalfHighTableStep());
            else if ((component.getHorizontalFactor() & 0xff) * 2 == maxH && (component.getVerticalFactor() & 0xff) * 2 == maxV) {
                if (component.getTableIndex() < 2)
                    handlers.add(component.getId() & 0xff, new QuarterLowTableStep(component));
                else
                    handlers.add(component.getId() & 0xff, new QuarterHighTableStep());
            } else if (maxH % (component.getHorizontalFactor() & 0xff) == 0 && maxV % (component.getVerticalFactor() & 0xff) == 0)
                handlers.add(component.getId() & 0xff, new GenericScaleStep(component, maxH, maxV));
        }
    }

    public DecoderStep getHandler(ColorComponent component) {
        return handlers.get(component.getId() & 0xff);
    }
}
