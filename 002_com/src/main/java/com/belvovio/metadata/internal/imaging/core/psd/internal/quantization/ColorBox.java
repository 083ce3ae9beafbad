/*
 * Groups pixels into RGB buckets, each keeping per-channel sums and a count so an average color
 * can be produced. Boxes are ordered by how many pixels they hold. Each bucket takes the top six
 * bits of each channel, so one box covers a 4×4×4 cube of colors.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.quantization;

import com.belvovio.metadata.internal.psd.core.Color2;

public class ColorBox implements Comparable
{
    private int pixelCount;

    private int redSum;

    private int greenSum;

    private int blueSum;

    /**
     * Packs the upper six bits of r, g and b into an index from 0 to 262143; for example r=255,
     * g=128, b=4 gives 258048 + 2048 + 1 = 260097.
     */
    public static int toBucketIndex(int r, int g, int b)
    {
        return (r >> 2 << 12) + (g >> 2 << 6) + (b >> 2);
    }

    public ColorBox(int a, int r, int g, int b)
    {
        this.addPixel(a, r, g, b);
    }

    /**
     * pixelCount is at least one because the constructor adds a pixel, so the division never sees
     * zero; the returned color is always opaque.
     */
    public Color2 getAverageColor()
    {
        int r = this.redSum / this.pixelCount;
        int g = this.greenSum / this.pixelCount;
        int b = this.blueSum / this.pixelCount;
        if (r < 0)
        {
            r = 0;
        }
        if (r > 255)
        {
            r = 255;
        }
        if (g < 0)
        {
            g = 0;
        }
        if (g > 255)
        {
            g = 255;
        }
        if (b < 0)
        {
            b = 0;
        }
        if (b > 255)
        {
            b = 255;
        }

        return Color2.fromArgb(255, r, g, b);
    }

    public void addPixel(int a, int r, int g, int b)
    {
        this.redSum += r;
        this.greenSum += g;
        this.blueSum += b;
        this.pixelCount++;
    }

    // Negated pixel count, so sorting puts the most populated boxes first
    public int hashCode()
    {
        return -this.pixelCount;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (!(obj instanceof ColorBox))
        {
            return false;
        }

        return isEqualTo((ColorBox) obj);
    }

    /**
     * Two distinct boxes count as equal when they hold the same number of pixels, whatever their
     * colors.
     */
    public boolean isEqualTo(ColorBox obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }

        return hashCode() == obj.hashCode();
    }

    /**
     * A box with 10 pixels against one with 3 gives -10 - (-3) = -7, so the fuller box sorts
     * first.
     */
    public int compareByHash(ColorBox obj)
    {
        return hashCode() - obj.hashCode();
    }

    @Override
    public int compareTo(Object o)
    {
        return compareByHash((ColorBox) o);
    }
}
