/*
 * Maps each component id, masked to an unsigned byte, to an upsampler, and upsamplerFor looks it
 * up with the same mask. A component at half the maximum horizontally gets duplication or
 * interpolation depending on its DCT scaled size. One at half on both axes gets one of two
 * interpolating upsamplers. Any other whole-number ratio falls back to box replication.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;

// Picks an upsampler per component id from its sampling factors relative to the maximum ones.
public class UpsamplerMap {
    private final IntKeyMap<Integer, Upsampler> upsamplers = new IntKeyMap<>();

    public UpsamplerMap(ComponentInfo [] components, int maxHSamp, int maxVSamp)
    {
        for (int i = 0; i < components.length; i++) {
            ComponentInfo component = components[i];
            if ((component.getHSamp() & 0xff) == maxHSamp && (component.getVSamp() & 0xff) == maxVSamp) {
                upsamplers.put(component.getId() & 0xff, new PassThroughUpsampler());
            }
            else if ((component.getHSamp() & 0xff)*2 == maxHSamp && (component.getVSamp() & 0xff) == maxVSamp) {
                // A DCT scaled size below 2 selects plain duplication; 2 or more selects
                // interpolation.
                if (component.getDctScaledSize() < 2)
                    upsamplers.put(component.getId() & 0xff, new HorizontalBoxUpsampler(component, i));
                else
                    upsamplers.put(component.getId() & 0xff, new FancyHorizontalUpsampler(component, i, maxVSamp));
            }
            else if ((component.getHSamp() & 0xff)*2 == maxHSamp && (component.getVSamp() & 0xff)*2 == maxVSamp) {
                if (component.getDctScaledSize() < 2)
                    upsamplers.put(component.getId() & 0xff, new FancyVerticalUpsampler(component, i));
                else
                    upsamplers.put(component.getId() & 0xff, new FancyUpsampler(component, i, maxVSamp));
            }
            else if (maxHSamp % (component.getHSamp() & 0xff) == 0 && maxVSamp % (component.getVSamp() & 0xff) == 0) {
                upsamplers.put(component.getId() & 0xff, new BoxUpsampler(component, i, maxHSamp, maxVSamp));
            }
        }
    }

    public final Upsampler upsamplerFor(ComponentInfo component)
    {
        return upsamplers.get(component.getId() & 0xff);
    }
}
