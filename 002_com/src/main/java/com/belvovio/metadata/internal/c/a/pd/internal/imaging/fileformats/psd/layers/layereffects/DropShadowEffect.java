/*
 * Exposes a drop-shadow effect resource as a typed effect whose properties are each read from and
 * written to the wrapped resource, with nothing cached here. Only the noise setter validates its
 * input; every other setter forwards the value as given. BlendingOptions builds instances for
 * loaded resources of effect type 0, and addDropShadow builds one after adding a fresh
 * DropShadowEffectResource and removing the descriptor named dropShadowMulti.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.DropShadowEffectResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectResource;

public class DropShadowEffect implements ILayerEffect {
    private DropShadowEffectResource resource;

    public final Color getColor() {
        return this.resource.getColor();
    }

    public final void setColor(Color value) {
        // Hands the resource a Clone of the argument instead of the caller's Color, so a null
        // value throws NullPointerException before the resource is touched.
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

    public final int getAngle() {
        return this.resource.getAngle();
    }

    public final void setAngle(int value) {
        // No range check is made, so any int angle reaches the resource unchanged.
        this.resource.setAngle(value);
    }

    public final boolean getUseGlobalLight() {
        return this.resource.getUseGlobalLight();
    }

    public final void setUseGlobalLight(boolean value) {
        this.resource.setUseGlobalLight(value);
    }

    public final int getDistance() {
        return this.resource.getDistance();
    }

    /**
     * Distance, spread and size are forwarded unchecked, unlike noise below.
     */
    public final void setDistance(int value) {
        this.resource.setDistance(value);
    }

    public final int getSpread() {
        return this.resource.getSpread();
    }

    public final void setSpread(int value) {
        this.resource.setSpread(value);
    }

    public final int getSize() {
        return this.resource.getSize();
    }

    public final void setSize(int value) {
        this.resource.setSize(value);
    }

    public final int getNoise() {
        return this.resource.getNoise();
    }

    public final void setNoise(int value) {
        // Accepts 0 through 100 inclusive: 0 and 100 are stored, while -1 or 101 throw
        // PsdImageArgumentException and leave the resource's noise as it was.
        if (value >= 0 && value <= 100) {
            this.resource.setNoise(value);
        } else {
            throw new PsdImageArgumentException("Noise must be specified in percents in range from 0 to 100");
        }
    }

    public final boolean getKnocksOut() {
        return this.resource.getKnocksOut();
    }

    public final void setKnocksOut(boolean value) {
        this.resource.setKnocksOut(value);
    }

    DropShadowEffect(EffectResource resource) {
        // Type 0 is the code BlendingOptions.createEffect maps to drop shadows, so checking it
        // first keeps a resource of another effect type from being wrapped as a shadow.
        if (resource.getEffectType() != 0) {
            throw new PsdImageArgumentException("Resource you have specified for effect creation is incorrect");
        }
        this.resource = (DropShadowEffectResource) resource;
        return;
    }
}
