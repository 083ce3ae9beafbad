/*
 * Holds the MixrResource that every channel-mixer adjustment layer needs, and accepts only color
 * modes 3 and 4, which its error message names as Rgb and Cmyk. Subclasses expose per-channel
 * settings through getChannelByIndex and provide applyAdjustment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.MixrResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.z11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;

public abstract class ChannelMixerLayer extends AdjustmentLayer {
    private short colorMode;
    private MixrResource mixerResource;

    ChannelMixerLayer(z11 colorModeSource, LayerResource[] layerResources) {
        super(colorModeSource, null, layerResources);
        setResources(layerResources);
        // Resources are checked before the color mode, so a missing MixrResource is reported even
        // when the mode would also be rejected.
        this.loadResources(layerResources);
        this.validateColorMode(colorModeSource);
    }

    /**
     * Delegates to the mixer resource, which the constructor guarantees is set.
     */
    public final boolean getMonochrome() {
        return this.mixerResource.getMonochrome();
    }

    public final void setMonochrome(boolean monochrome) {
        this.mixerResource.setMonochrome(monochrome);
    }

    public final MixrResource getMixerResource() {
        return mixerResource;
    }

    private void setMixerResource(MixrResource mixerResource) {
        this.mixerResource = mixerResource;
    }

    public abstract MixerChannel getChannelByIndex(int index);

    @Override
    public abstract z7<int[], Rectangle> applyAdjustment(
            final Rectangle region,
            int[] pixels,
            Point lockTopLeft,
            Point lockBottomRight);

    private void validateColorMode(z11 colorModeSource) {
        switch (colorModeSource.m9()) {
            case 3:
            case 4: {
                this.colorMode = colorModeSource.m9();
                break;
            }
            default: {
                throw new PsdImageArgumentException("Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
            }
        }
    }

    /**
     * Takes the first MixrResource and stops scanning. If there is none, the layer is disposed
     * before the exception is thrown.
     */
    private void loadResources(LayerResource[] resources) {
        for (LayerResource resource : resources) {
            if (z4.m2(resource, MixrResource.class)) {
                this.mixerResource = (MixrResource) resource;
                break;
            }
        }

        if (mixerResource == null) {
            this.dispose();
            throw new PsdImageArgumentException("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
