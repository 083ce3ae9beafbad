/*
 * Builds one upsampler per component of a scan, indexed by the component's position in the given
 * index list rather than by its id. Each component's sampling factors are compared with the frame
 * maximums. Equal on both axes gives a pass-through, half horizontally only gives horizontal
 * doubling, and half on both axes gives doubling both ways.
 */
package com.belvovio.metadata.internal.jpeg.upsample;

import com.belvovio.metadata.internal.imaging.common.core.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.common.core.internal.exceptions.ExifException;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;

public class ComponentUpsamplers {
    private final ComponentUpsampler [] upsamplers;

    public ComponentUpsamplers(int[] componentIndices, FrameMarker frame)
    {
        int maxHSamp = frame.getMaxHSamp();
        int maxVSamp = frame.getMaxVSamp();
        upsamplers = new ComponentUpsampler[componentIndices.length];
        for (int i = 0; i < componentIndices.length; i++) {
            ComponentInfo component = frame.getComponents()[componentIndices[i]];

            if ((component.getHSamp() & 0xff) == maxHSamp && (component.getVSamp() & 0xff) == maxVSamp) {
                upsamplers[i] = new PassThroughComponentUpsampler();
            }
            else if ((component.getHSamp() & 0xff)*2 == maxHSamp && (component.getVSamp() & 0xff) == maxVSamp) {
                upsamplers[i] = new Horizontal2xComponentUpsampler();
            }
            else if ((component.getHSamp() & 0xff)*2 == maxHSamp && (component.getVSamp() & 0xff)*2 == maxVSamp) {
                upsamplers[i] = new Both2xComponentUpsampler();
            }
            else {
                // Every other ratio throws, including a component subsampled only vertically or by
                // a factor other than two.
                throw new ExifException("Component configuration", new ImageException("Jpeg component configuration not supported."));
            }
        }
    }

    public final ComponentUpsampler getUpsampler(int component)
    {
        // component is a position in the constructor's componentIndices array.
        return upsamplers[component];
    }
}
