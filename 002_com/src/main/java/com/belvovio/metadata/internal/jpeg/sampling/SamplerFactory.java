/*
 * Picks a ComponentSampling for each JPEG channel by comparing its sampling factors with the
 * maximum factors, and serves the samplers by channel id. The constructor fills the map once, and
 * getSampler only reads it.
 */
package com.belvovio.metadata.internal.jpeg.sampling;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.ItemMap;

public class SamplerFactory {
    private final ItemMap<Integer, ComponentSampling> samplers;
    private final int maxHorizontal;
    private final int maxVertical;

    public SamplerFactory(ChannelInfo[] infos, int maxHorizontal, int maxVertical) {
        this.maxHorizontal = maxHorizontal;
        this.maxVertical = maxVertical;
        this.samplers = new ItemMap<>();

        for (ChannelInfo info : infos) {
            // Factors and ids are masked with 0xff so they read as unsigned bytes. With maxima of
            // 2x2, a 2x2 channel gets full resolution, 1x2 gets horizontal half and 1x1 gets half;
            // any other mix, such as 2x1, throws.
            if ((info.getHorizontalSamplingFactor() & 0xff) == this.maxHorizontal && (info.getVerticalSamplingFactor() & 0xff) == this.maxVertical) {
                this.samplers.set_Item(info.getId() & 0xFF, new FullResolutionSampling());
            } else {
                if ((info.getHorizontalSamplingFactor() & 0xff) * 2 == this.maxHorizontal && (info.getVerticalSamplingFactor() & 0xff) == this.maxVertical) {
                    this.samplers.set_Item(info.getId() & 0xFF, new HorizontalHalfSampling());

                } else if ((info.getHorizontalSamplingFactor() & 0xff) * 2 == this.maxHorizontal && (info.getVerticalSamplingFactor() & 0xff) * 2 == this.maxVertical) {
                    this.samplers.set_Item(info.getId() & 0xFF, new HalfSampling());

                } else {
                    // A single unsupported channel makes the constructor throw, so a factory is
                    // never returned with a partial map.
                    throw new ArgumentException3("JpegException: Component configuration",
                            new NotSupportedException2("Jpeg component configuration not supported."));
                }

            }
        }
    }

    /**
     * Keys are the masked channel ids, so callers pass an id in the range 0..255, not a position
     * in the infos array.
     */
    public ComponentSampling getSampler(int component) {
        return this.samplers.get_Item(component);
    }
}
