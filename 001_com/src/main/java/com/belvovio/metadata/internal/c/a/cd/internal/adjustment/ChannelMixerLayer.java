/*
 * Common base for channel mixer layers. The constructor loads the resources, binds the mixer
 * resource and checks the source colour mode, and throws ArgumentException2 if the resource is
 * missing or the mode is unsupported. The monochrome flag is read and written through the bound
 * resource, and subclasses supply per-channel access and the pixel processing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageSource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ChannelMixerResource;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.util.Pair;

/**
 * Base class for mixer adjustment layers
 */
public abstract class ChannelMixerLayer extends RasterAdjustmentLayer {
    private short colorMode;
    private ChannelMixerResource mixerResource;

    /**
     * Initializes new instance of ChannelMixerLayer with source image and resources
     */
    ChannelMixerLayer(ImageSource source, ImageResource[] resources) {
        super(source, null, resources);

        this.loadResources(resources);

        // Binding happens before the colour mode check, so a missing mixer resource is reported
        // first, and once construction succeeds the getters can rely on mixerResource being set.
        bindMixerResource(resources);

        setColorMode(source);
    }

    /**
     * Mixers layers flag. If true layer is in 'monochrome' mode
     */
    public final boolean isMonochrome() {
        // Reads the flag live from the resource, so a change made through setMonochrome is seen at
        // once by processing code.
        return mixerResource.isMonochrome();
    }

    public final void setMonochrome(boolean value) {
        mixerResource.setMonochrome(value);
    }

    /**
     * Mixer resource of this layer
     */
    public final ChannelMixerResource getMixerResource() {
        return mixerResource;
    }

    public abstract ChannelData getChannel(int index);

    @Override
    public abstract Pair<int[], Rectangle> processRegion(Rectangle bounds, int[] pixels, Point sourceLocation, Point location);

    private void setColorMode(ImageSource source) {
        switch (source.getColorMode()) {
            // the only color mode values accepted by mixer layers
            case 3:
            case 4:
                this.colorMode = source.getColorMode();
                break;
            default:
                throw new ArgumentException2("Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    /**
     * Stops at the first matching resource; if none matches, the layer is disposed before the
     * exception is thrown.
     */
    private void bindMixerResource(ImageResource[] resources) {
        for (final ImageResource resource : resources) {
            if (TypeConverter.isInstanceOf(resource, ChannelMixerResource.class)) {
                this.mixerResource = (ChannelMixerResource) resource;
                break;
            }
        }

        if (this.mixerResource == null) {
            this.dispose();
            throw new ArgumentException2("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
