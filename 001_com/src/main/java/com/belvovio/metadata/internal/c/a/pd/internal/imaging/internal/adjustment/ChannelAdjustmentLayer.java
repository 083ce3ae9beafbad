/*
 * Shared base for channel-mixer layers. The constructor loads the resource blocks, keeps the first
 * ChunkResource as the mixer resource, and rejects any fill node whose color mode is not 3 or 4.
 * Subclasses build their channels from that resource and implement getChannel and applyAdjustment.
 * The enabled flag lives in the resource, not in the layer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.nodes.FillNode;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ChunkResource;

public abstract class ChannelAdjustmentLayer extends BaseAdjustmentLayer {
    private ChunkResource mixerResource;

    ChannelAdjustmentLayer(FillNode layerMaskNode, ResourceBlock[] infoBlocks) {
        super(layerMaskNode, null, infoBlocks);
        loadResources(infoBlocks);
        // The missing-resource check runs before the color-mode check, so when both are wrong the
        // resource error is the one thrown.
        resolveResources(infoBlocks);
        checkColorMode(layerMaskNode);
    }

    /**
     * CmykMixerAdjustmentLayer reads this flag during each applyAdjustment and each channel
     * change, so toggling it changes both paths.
     */
    public final boolean isEnabled() {
        return mixerResource.isEnabled();
    }

    public final void setEnabled(boolean enabled) {
        mixerResource.setEnabled(enabled);
    }

    public final ChunkResource getMixerResource() {
        return mixerResource;
    }

    public abstract AdjustmentChannel getChannel(int index);

    @Override
    public abstract PixelResult<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] layerData, Point2 from, Point2 to);

    private static void checkColorMode(FillNode layerMaskNode) {
        switch (layerMaskNode.getColorMode()) {
            case 3: // Rgb
            case 4: // Cmyk
                break;
            default: throw new ImagingException("Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    private void resolveResources(ResourceBlock[] resources) {
        // Stops at the first match, so any later ChunkResource blocks are ignored.
        for (ResourceBlock resource : resources) {
            if (ValueConverter.isInstanceOf(resource, ChunkResource.class)) {
                mixerResource = (ChunkResource) resource;
                break;
            }
        }

        if (mixerResource == null) {
            dispose();
            throw new ImagingException("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
