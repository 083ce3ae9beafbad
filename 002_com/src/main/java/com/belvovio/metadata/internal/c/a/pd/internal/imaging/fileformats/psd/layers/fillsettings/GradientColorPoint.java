/*
 * Wraps a ColorPointData gradient stop and exposes its color, location and median location. Every
 * accessor reads or writes the wrapped object directly, so a point made by wrap shares its state
 * with the data it was given. The public constructor starts from fresh data with a median location
 * of 50, which create then overrides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradients.ColorPointData;

/**
 * Describes Gradient Color Point
 */
public class GradientColorPoint implements IGradientColorPoint {
    public GradientColorPoint() {
        this.point = new ColorPointData();
        this.point.setMedianPointLocation(50);
    }

    /**
     * Fields are set after the defaults, so the given median replaces the initial 50.
     */
    public static GradientColorPoint create(Color color, int location, int medianPointLocation) {
        GradientColorPoint o  = new GradientColorPoint();
        o.setColor(color);
        o.setLocation(location);
        o.setMedianPointLocation(medianPointLocation);
        return o;
    }

     /**
      * Keeps the given data as is, without copying it or resetting its median.
      */
     GradientColorPoint(ColorPointData colorPoint) {
        this.point = colorPoint;
    }
     
     public static GradientColorPoint wrap(ColorPointData colorPoint) {
            return new GradientColorPoint(colorPoint);
     }

    private ColorPointData point;

    /**
     * <p>
     * Gets the color of the point.
     * 
     * </p>
     * 
     */
    @Override
    public final Color getColor() {
        return this.point.getColor();
    }

    @Override
    public final void setColor(Color value) {
        // A clone is stored, so later changes to the caller's Color object do not reach this
        // point.
        this.point.setColor(value.Clone());
    }

    /**
     * <p>
     * Gets or sets the location of this Gradient point.
     * 
     * </p>
     * 
     */
    @Override
    public final int getLocation() {
        return this.point.getLocation();
    }

    @Override
    public final void setLocation(int value) {
        this.point.setLocation(value);
    }

    /**
     * <p>
     * Gets or sets Median Point location for this Gradient point.
     * 
     * </p>
     * 
     */
    @Override
    public final int getMedianPointLocation() {
        return this.point.getMedianPointLocation();
    }

    @Override
    public final void setMedianPointLocation(int value) {
        this.point.setMedianPointLocation(value);
    }
}
