/*
 * Wraps a stroke resource as a frame effect, mapping each property to one of the stroke's own
 * accessors. The constructor accepts only resources whose channel count is 8 and casts them to
 * StrokeEffect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.StrokeEffect;

public class FrameEffect implements EffectBase {
    private final StrokeEffect resource;

    FrameEffect(ImageDecoderState resource) {
        if (resource.getChannelCount() != 8) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Resource you have specified for effect creation is incorrect");
        } else {
            this.resource = (StrokeEffect) resource;
        }
    }

    /**
     * Enabled here means the stroke's overprint flag, while visibility below maps to the stroke's
     * enabled flag; the two are separate settings.
     */
    public final boolean isEnabled() {
        return this.resource.isOverprint();
    }

    public final void setEnabled(boolean value) {
        this.resource.setOverprint(value);
    }

    /**
     * Size reads the stroke's style value and stroke width reads its size, so changing one leaves
     * the other untouched.
     */
    public final short getSize() {
        return this.resource.getStyle();
    }

    public final void setSize(short value) {
        this.resource.setStyle(value);
    }

    public final int getStrokeWidth() {
        return this.resource.getSize();
    }

    public final void setStrokeWidth(int value) {
        this.resource.setSize(value);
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
        return this.resource.isEnabled();
    }

    @Override
    public final void setVisible(boolean value) {
        this.resource.setEnabled(value);
    }

    /**
     * Returns the stroke's color source; EffectCollection checks whether it is GradientOptions
     * before copying layout bounds into it.
     */
    public final GradientBase getColorSource() {
        return this.resource.getSource();
    }

    public final void setColorSource(GradientBase value) {
        this.resource.setSource(value);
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
