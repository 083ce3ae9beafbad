/*
 * Wraps a gradient-overlay effect resource, forwarding its gradient fill settings and the shared
 * blend mode, visibility and opacity accessors straight to that resource. BlendingOptions creates
 * instances for loaded resources of effect type 6, and addGradientOverlay creates one after adding
 * a new descriptor and removing the one named gradientFillMulti.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.GradientOverlayEffectResource;

public class GradientOverlayEffect implements ILayerEffect {
    private GradientOverlayEffectResource resource;

    public final GradientFillSettings getSettings() {
        return this.resource.getSettings();
    }

    /**
     * The settings object goes to the resource as given, with no Clone call like the one the color
     * setters of the sibling effects make.
     */
    public final void setSettings(GradientFillSettings value) {
        this.resource.setSettings(value);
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

    GradientOverlayEffect(EffectResource resource) {
        // A wrong effect type raises the library's general Exception here, not the
        // PsdImageArgumentException that the color and shadow effects throw.
        if (resource.getEffectType() != 6) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (GradientOverlayEffectResource) resource;
        return;
    }
}
