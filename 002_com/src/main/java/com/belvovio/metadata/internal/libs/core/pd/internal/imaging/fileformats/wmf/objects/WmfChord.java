package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

/**
 * WMF Chord Record class: a bounding rectangle with two radial points.
 */
public class WmfChord extends WmfRectangle
{
    /**
     * A Radial2 object that defines the ending point for a radial line.
     */
    private Point radial2 = new Point();

    /**
     * A Radial1 object that defines the starting point for a radial line.
     */
    private Point radial1 = new Point();

    /**
     * Gets or sets the Radial2 object that defines the ending point for a
     * radial line.
     */
    public Point getRadial2()
    {
        // Points are copied on both get and set, so the stored radials cannot be changed through a
        // returned or passed object; setting null throws NullPointerException.
        return radial2.Clone();
    }

    public void setRadial2(Point value)
    {
        radial2 = value.Clone();
    }

    /**
     * Gets or sets the Radial1 object that defines the starting point for a
     * radial line.
     */
    public Point getRadial1()
    {
        return radial1.Clone();
    }

    public void setRadial1(Point value)
    {
        radial1 = value.Clone();
    }
}
