/*
 * Adapts an ImageLayerSettings object to the OpacityStop interface by keeping each stop value in
 * one of its fields, so every read and write goes straight to the wrapped settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageLayerSettings;

public class GradientStop implements OpacityStop {

    private final ImageLayerSettings stop;

    public GradientStop() {
        this.stop = new ImageLayerSettings();
        // getColor returns this default depth of 50, and GradientRasterizer reads it as the
        // percentage position of the midpoint before this stop.
        this.stop.setDepth(50);
    }

    GradientStop(ImageLayerSettings stop) {
        this.stop = stop;
    }

    public static GradientStop wrap(ImageLayerSettings stop) {
        return new GradientStop(stop);
    }

    public static GradientStop create(double offset, int color, int alpha) {
        GradientStop stop = new GradientStop();

        stop.setOffset(offset);
        stop.setColor(color);
        stop.setAlpha(alpha);

        return stop;
    }

    @Override
    public final double getOffset() {
        return this.stop.getOpacity();
    }

    @Override
    public final void setOffset(double value) {
        this.stop.setOpacity(value);
    }

    @Override
    public final int getAlpha() {
        // Reads the location field, which setColor writes.
        return this.stop.getLocation();
    }

    @Override
    public final void setColor(int value) {
        this.stop.setLocation(value);
    }

    @Override
    public final int getColor() {
        // Reads the depth field, which setAlpha writes.
        return this.stop.getDepth();
    }

    @Override
    public final void setAlpha(int value) {
        this.stop.setDepth(value);
    }
}
