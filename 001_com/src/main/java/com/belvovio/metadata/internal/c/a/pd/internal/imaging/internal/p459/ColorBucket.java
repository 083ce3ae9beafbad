/*
 * Accumulates the red, green and blue of the pixels falling into one bucket so their average can
 * become a palette color, and orders buckets by how many pixels they hold.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public class ColorBucket implements Equatable<ColorBucket>, Comparable {
    private int count;
    private int redSum;
    private int greenSum;
    private int blueSum;

    // 6 bits per color channel, alpha is ignored
    public static int bucketIndex(final int r, final int g, final int b) {
        // Drops the two low bits of each channel and packs the rest into 18 bits, giving 0 to
        // 262143. For example, r 255, g 128, b 4 gives (63 << 12) + (32 << 6) + 1 = 260097.
        return ((r >> 2) << 12) + ((g >> 2) << 6) + (b >> 2);
    }

    public ColorBucket(Color2 color) {
        accumulate(color.Clone());
    }

    public ColorBucket(int a, int r, int g, int b) {
        add(a, r, g, b);
    }

    public Color2 toColor() {
        // Both constructors add one sample, so count is at least 1 and these integer averages
        // never divide by zero; the resulting color is always fully opaque.
        int r = redSum / count;
        int g = greenSum / count;
        int b = blueSum / count;

        if (r < 0) {
            r = 0;
        }

        if (r > 255) {
            r = 255;
        }

        if (g < 0) {
            g = 0;
        }

        if (g > 255) {
            g = 255;
        }

        if (b < 0) {
            b = 0;
        }

        if (b > 255) {
            b = 255;
        }

        return Color2.fromArgb(255, r, g, b);
    }

    public void accumulate(Color2 color) {
        redSum += color.getR() & 0xFF;
        blueSum += color.getB() & 0xFF;
        greenSum += color.getG() & 0xFF;
        count++;
    }

    /**
     * The alpha argument is not stored.
     */
    public void add(int a, int r, int g, int b) {
        redSum += r;
        greenSum += g;
        blueSum += b;
        count++;
    }

    @Override
    public int hashCode() {
        return (0 - count);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ColorBucket))
            return false;
        return isSameBucket((ColorBucket) other);
    }

    public boolean isSameBucket(ColorBucket bucket) {
        if (bucket == null)
            return false;

        if (bucket == this)
            return true;

        return hashCode() == bucket.hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        return compareBuckets((ColorBucket) obj);
    }

    /**
     * Because hashCode returns -count, the difference is the other bucket's count minus this
     * one's. Counts 10 and 3 give -7, so an ascending sort places larger buckets first.
     */
    public int compareBuckets(ColorBucket bucket) {
        return hashCode() - bucket.hashCode();
    }
}
