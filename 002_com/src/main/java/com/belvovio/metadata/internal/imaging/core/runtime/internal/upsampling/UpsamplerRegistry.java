/*
 * Builds a RowUpsampler for each frame component from its sampling factors relative to the given
 * maxima, and looks them up by component id. The tests run in order: equal factors, half
 * horizontal only, half both ways, then any whole-number ratio. For the two half cases, the
 * component's upsampling mode picks the implementation. A component that matches none of the tests
 * gets no entry.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.imaging.core.runtime.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;

public class UpsamplerRegistry {
    private final Dictionary2<Integer, RowUpsampler> upsamplers = new Dictionary2<>();

    public UpsamplerRegistry(ComponentInfo[] components, int maxHorizontalSampling, int maxVerticalSampling) {
        for (int index = 0; index < components.length; index++) {
            ComponentInfo componentInfo = components[index];
            if ((componentInfo.getHorizontalSampling() & 0xff) == maxHorizontalSampling && (componentInfo.getVerticalSampling() & 0xff) == maxVerticalSampling) {
                this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new IdentityRowUpsampler());
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == maxHorizontalSampling && (componentInfo.getVerticalSampling() & 0xff) == maxVerticalSampling) {
                // A mode below 2 repeats samples, while 2 and above blends neighbours 3:1.
                if (componentInfo.getUpsamplingMode() < 2) {
                    this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new HorizontalRepeatUpsampler(componentInfo, index));
                } else {
                    // The component's position and the vertical maximum fill the two int
                    // constructor parameters.
                    this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new FancyUpsampler2x1(componentInfo, index, maxVerticalSampling));
                }
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == maxHorizontalSampling && (componentInfo.getVerticalSampling() & 0xff) * 2 == maxVerticalSampling) {
                // Both modes blend here: below 2 uses FancyUpsampler1x2, which reads rows at the
                // doubled stride, and otherwise FancyUpsampler2x2 is used.
                if (componentInfo.getUpsamplingMode() < 2) {
                    this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new FancyUpsampler1x2(componentInfo, index));
                } else {
                    this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new FancyUpsampler2x2(componentInfo, index, maxVerticalSampling));
                }
            } else if (maxHorizontalSampling % (componentInfo.getHorizontalSampling() & 0xff) == 0 && maxVerticalSampling % (componentInfo.getVerticalSampling() & 0xff) == 0) {
                this.upsamplers.addItem(Integer.valueOf(componentInfo.getComponentId() & 0xff), new NearestUpsampler(componentInfo, index, maxHorizontalSampling, maxVerticalSampling));
            }
        }
    }

    public final RowUpsampler getUpsampler(ComponentInfo componentInfo) {
        // Looks up by the component's id masked to 0..255, the same key used when registering.
        return this.upsamplers.get_Item(componentInfo.getComponentId() & 0xff);
    }
}
