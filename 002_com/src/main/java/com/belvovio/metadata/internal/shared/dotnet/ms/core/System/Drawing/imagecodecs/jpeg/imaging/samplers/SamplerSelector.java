/*
 * Chooses an Upsampler for each component by comparing its sampling factors with the maxima. Each
 * one is stored under the component id masked to 0 to 255, and getSampler returns it by the same
 * key. The checks run in order and the first match wins. A component that matches none gets no
 * entry.
 */
package com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.jpeg.imaging.samplers;

import com.belvovio.metadata.internal.shared.dotnet.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImageInfo;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.HorizontalDoubler;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.IdentitySampler;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.Upsampler;
import com.belvovio.metadata.internal.shared.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.VerticalUpsampler;

public class SamplerSelector
{
    private final Dictionary2<Integer,Upsampler> samplers;

    public SamplerSelector(JpegImageInfo image, JpegComponent[] components, int maxHorizontal,
                           int maxVertical)
    {
        this.samplers = new Dictionary2<Integer,Upsampler>();

        // i is the component's position in the array, and samplers use it to pick the buffer
        // data[0][i].
        for (int i = 0; i < components.length; i++)
        {
            JpegComponent component = components[i];
            if ((component.getHorizontalSampling() & 0xff) == maxHorizontal && (component.getVerticalSampling() & 0xff) == maxVertical)
            {
                this.samplers.addItem(component.getComponentId() & 0xff, new IdentitySampler());
            }
            else if ((component.getHorizontalSampling() & 0xff) * 2 == maxHorizontal && (component.getVerticalSampling() & 0xff) == maxVertical)
            {
                this.samplers.addItem(component.getComponentId() & 0xff, new HorizontalDoubler(component, i));
            }
            else if ((component.getHorizontalSampling() & 0xff) * 2 == maxHorizontal && (component.getVerticalSampling() & 0xff) * 2 == maxVertical)
            {
                // With maxima 2 and 2, a 1x1 component lands here. A 2x1 component fails the first
                // three tests and gets VerticalUpsampler from the last one.
                this.samplers.addItem(component.getComponentId() & 0xff, new FancyH2V2Sampler(component, i));
            }
            else if (maxHorizontal % (component.getHorizontalSampling() & 0xff) == 0 && maxVertical % (component.getVerticalSampling() & 0xff) == 0)
            {
                // This covers the other whole-number ratios, such as 1x1 against maxima 4 and 2. A
                // zero factor that reaches this test makes % throw ArithmeticException.
                this.samplers.addItem(component.getComponentId() & 0xff, new VerticalUpsampler(component, i, maxHorizontal, maxVertical));
            }
        }
    }

    public Upsampler getSampler(JpegComponent component)
    {
        return this.samplers.get_Item(component.getComponentId() & 0xff);
    }
}
