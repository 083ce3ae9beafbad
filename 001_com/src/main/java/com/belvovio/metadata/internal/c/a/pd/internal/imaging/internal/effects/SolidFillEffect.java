/*
 * Presents a solid-fill layer resource as an effect, forwarding color, blend mode, visibility and
 * opacity to it. Construction fails with ImagingException unless the resource's channel count is
 * 5, the same value EffectCollection.createEffect routes to this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidFillLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public class SolidFillEffect implements EffectBase {
    private SolidFillLayer resource;

    SolidFillEffect(ImageDecoderState resource) {
        if (resource.getChannelCount() != 5) {
            throw new ImagingException("Resource you have specified for effect creation is incorrect");
        } else {
            this.resource = (SolidFillLayer) resource;
        }
    }

    public final Color2 getColor() {
        return this.resource.getColor();
    }

    /**
     * Passes value.Clone() to the resource rather than the caller's instance; a null value fails
     * with NullPointerException before the resource is touched.
     */
    public final void setColor(Color2 value) {
        this.resource.setColor(value.Clone());
    }

    @Override
    public final long getBlendMode() {
        return this.resource.getBlendMode();
    }

    @Override
    public final void setBlendMode(long value) {
        this.resource.setBlendMode(value);
    }

    /**
     * Visibility maps to the layer's enabled flag.
     */
    @Override
    public final boolean isVisible() {
        return this.resource.isEnabled();
    }

    @Override
    public final void setVisible(boolean value) {
        this.resource.setEnabled(value);
    }

    @Override
    public final byte getOpacity() {
        return this.resource.getOpacity();
    }

    @Override
    public final void setOpacity(byte value) {
        this.resource.setOpacity(value);
    }
}
