/*
 * Exposes a GradientSettings object through the abstract accessors of GraphicsStateBase, reading
 * and writing straight through to the wrapped settings with no local copy, so changes made here
 * show in the target at once. Several accessors map to differently named target properties, and
 * the angle and step setters reject out-of-range values before touching the target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 * Wraps and provides access to Gradient Settings.
 */
public class GraphicsStateAdapter extends GraphicsStateBase {
    private final GradientSettings target;

    public GraphicsStateAdapter(GradientSettings value) {
        this.target = value;
    }

    @Override
    public Color2 getStartColor() {
        return this.target.getColor();
    }

    @Override
    public void setStartColor(Color2 value) {
        // Writes the value into the colour object the target currently returns, via CloneTo,
        // rather than calling a setter on the target.
        value.CloneTo(this.target.getColor());
    }

    @Override
    public boolean isReversed() {
        // Reversed is stored in the target's align flag; PropertyCopier.copyRenderSettingsTo
        // writes it the same way, so the two agree.
        return this.target.getAlign();
    }

    @Override
    public void setReversed(boolean value) {
        this.target.setAlign(value);
    }

    @Override
    public boolean isWrapped() {
        // Wrapped is stored in the target's dither flag.
        return this.target.getDither();
    }

    @Override
    public void setWrapped(boolean value) {
        this.target.setDither(value);
    }

    @Override
    public boolean isMirrored() {
        // Mirrored is stored in the target's reverse flag.
        return this.target.getReverse();
    }

    @Override
    public void setMirrored(boolean value) {
        this.target.setReverse(value);
    }

    @Override
    public double getAngle() {
        return this.target.getAngle();
    }

    @Override
    public void setAngle(double value) {
        // Both ends are allowed: -180.0 and 180.0 pass, while 180.5 throws ImagingException and
        // leaves the target angle unchanged.
        if (value < -180.0 || value > 180.0)
            throw new ImagingException("Angle must be in range from -180.0 to 180.0");

        this.target.setAngle(value);
    }

    @Override
    public int getSteps() {
        // Steps are held in the target's scale.
        return this.target.getScale();
    }

    @Override
    public void setSteps(int value) {
        // Accepts 1 through 1000 inclusive; 0 or 1001 throws before the target's scale changes.
        if (value < 1 || value > 1000)
            throw new ImagingException("Scale must be in range from 1 to 1000.");

        this.target.setScale(value);
    }

    @Override
    public int getType() {
        return this.target.getGradientType();
    }

    @Override
    public void setType(int value) {
        this.target.setGradientType(value);
    }

    @Override
    public String getName() {
        return this.target.getGradientName();
    }

    @Override
    public void setName(String value) {
        this.target.setGradientName(value);
    }

    @Override
    public void addExtraItem(DescriptorItem item) {
    }

    @Override
    public double getOffsetX() {
        return this.target.getTransformX();
    }

    @Override
    public void setOffsetX(double value) {
        this.target.setTransformX(value);
    }

    @Override
    public double getOffsetY() {
        return this.target.getTransformY();
    }

    @Override
    public void setOffsetY(double value) {
        this.target.setTransformY(value);
    }

    @Override
    public final int getDimensions() {
        // Fixed at one whatever the target holds, and final so subclasses cannot change it.
        return 1;
    }

    @Override
    public ColorStop[] getColorStops() {
        return this.target.getColorStops();
    }

    @Override
    public void setColorStops(ColorStop[] value) {
        this.target.setColorStops(value);
    }

    @Override
    public OpacityStop[] getStops() {
        return this.target.getOpacityStops();
    }

    @Override
    public void setStops(OpacityStop[] value) {
        this.target.setOpacityStops(value);
    }
}
