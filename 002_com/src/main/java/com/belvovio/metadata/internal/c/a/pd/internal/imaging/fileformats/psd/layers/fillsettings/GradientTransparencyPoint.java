/*
 * Wraps a GradientTransparencyPointData and forwards opacity, location and median-location reads
 * and writes to it, holding no state of its own. Points built by the public constructor or create
 * get fresh data. Points built by wrap or the package constructor share the data object they are
 * given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.GradientTransparencyPointData;

public class GradientTransparencyPoint implements IGradientTransparencyPoint
{
    private GradientTransparencyPointData delegate;

    public GradientTransparencyPoint()
    {
        // Fresh data gets a median of 50, so a point made here keeps that median until create or a
        // setter changes it.
        this.delegate = new GradientTransparencyPointData();
        this.delegate.setMedianPointLocation(50);
    }

    /**
     * Keeps the caller's data object itself, so writes through this wrapper show up to every other
     * holder of that object.
     */
    GradientTransparencyPoint(GradientTransparencyPointData point)
    {
        this.delegate = point;
    }

    public static GradientTransparencyPoint wrap(GradientTransparencyPointData point)
    {
        return new GradientTransparencyPoint(point);
    }

    public static GradientTransparencyPoint create(double opacity, int location, int median)
    {
        GradientTransparencyPoint result = new GradientTransparencyPoint();
        result.setOpacity(opacity);
        result.setLocation(location);
        result.setMedianPointLocation(median);
        return result;
    }

    public final double getOpacity()
    {
        return delegate.getOpacity();
    }

    public final void setOpacity(double value)
    {
        delegate.setOpacity(value);
    }
    
    public final int getLocation()
    {
        return delegate.getLocation();
    }

    public final void setLocation(int value)
    {
        delegate.setLocation(value);
    }

    public final int getMedianPointLocation()
    {
        return delegate.getMedianPointLocation();
    }

    public final void setMedianPointLocation(int value)
    {
        delegate.setMedianPointLocation(value);
    }
}
