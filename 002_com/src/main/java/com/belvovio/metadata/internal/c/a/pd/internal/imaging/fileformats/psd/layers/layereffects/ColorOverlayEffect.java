/*
 * Wraps a color-overlay effect resource and reads and writes its color, blend mode, visibility and
 * opacity straight through to that resource, keeping no state of its own. BlendingOptions creates
 * instances both while loading effects and in addColorOverlay, in each case passing a resource
 * whose effect type is 5.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.UnknownLayerResourceLoader;

public class ColorOverlayEffect implements ILayerEffect {
    private UnknownLayerResourceLoader resource;

    public final Color getColor() {
        return this.resource.getColor();
    }

    public final void setColor(Color value) {
        // Passes value.Clone() rather than the caller's instance, so a null argument throws
        // NullPointerException here.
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

    @Override
    public final boolean isVisible() {
        return this.resource.isVisible();
    }

    @Override
    public final void setVisible(boolean value) {
        this.resource.setVisible(value);
    }

    @Override
    public final byte getOpacity() {
        return this.resource.getOpacity();
    }

    @Override
    public final void setOpacity(byte value) {
        this.resource.setOpacity(value);
    }

    ColorOverlayEffect(EffectResource resource) {
        // The type check runs before the cast, but a resource that reports type 5 while being of
        // another class still fails the cast with ClassCastException.
        if (resource.getEffectType() != 5) {
            throw new PsdImageArgumentException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (UnknownLayerResourceLoader) resource;
        return;
    }
}
