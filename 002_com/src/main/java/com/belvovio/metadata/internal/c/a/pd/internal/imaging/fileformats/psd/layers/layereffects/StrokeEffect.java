/*
 * Wraps a stroke effect resource, forwarding its fill settings, blend mode, visibility and opacity
 * to it without keeping any copy. BlendingOptions creates instances only while loading effects,
 * through createStroke for resources of effect type 8, and offers no add method for strokes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.BaseFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.StrokeEffectResource;

public class StrokeEffect implements ILayerEffect {
    private StrokeEffectResource resource;

    @Override
    public final long getBlendMode() {
        return this.resource.getBlendMode();
    }

    @Override
    public final void setBlendMode(long value) {
        this.resource.setBlendMode(value);
    }

    @Override
    public final boolean isVisible() {
        return this.resource.isVisible();
    }

    @Override
    public final void setVisible(boolean value) {
        this.resource.setVisible(value);
    }

    public final BaseFillSettings getFillSettings() {
        return this.resource.getFillSettings();
    }

    public final void setFillSettings(BaseFillSettings value) {
        // Takes the base fill settings type, so any subclass can be passed; nothing here checks
        // which kind the resource expects.
        this.resource.setFillSettings(value);
    }

    @Override
    public final byte getOpacity() {
        return this.resource.getOpacity();
    }

    @Override
    public final void setOpacity(byte value) {
        this.resource.setOpacity(value);
    }

    StrokeEffect(EffectResource resource) {
        // The effect-type check guards the cast to StrokeEffectResource, so only type 8 resources
        // get past it.
        if (resource.getEffectType() != 8) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (StrokeEffectResource) resource;
        return;
    }
}
