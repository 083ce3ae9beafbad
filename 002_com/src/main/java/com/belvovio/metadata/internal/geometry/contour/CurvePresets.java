/*
 * Static tables of preset curves, one nested class per preset, each returning a Point2 array and a
 * boolean array of the same length, so flag i belongs to point i. Every preset starts at (0,0) and
 * ends at x = 1.0, and all coordinates lie within 0..1. Most flags are true. ContrastCurve,
 * FadeCurve, GlowCurve and LinearCurve each have a single false entry, and IdentityCurve has two.
 * Each call builds new arrays, so a caller can change the result without affecting later calls.
 */
package com.belvovio.metadata.internal.geometry.contour;

public class CurvePresets
{
    public static class BlackPointCurve
    {
        /**
         * 13 points with 13 flags. x stays at 0 for the first two points and at 0.5 for four
         * points in a row, from (0.5, 0.16) to (0.5, 0.94), so several segments are vertical and x
         * alone does not pick a single y.
         */
        public static Point2[] getPoints()
        {
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.0F, 0.05F), new Point2(0.05F, 0.09F), new Point2(0.1F, 0.09F), new Point2(0.39F, 0.09F), new Point2(0.44F, 0.09F), new Point2(0.5F, 0.16F), new Point2(0.5F, 0.22F), new Point2(0.5F, 0.88F), new Point2(0.5F, 0.94F), new Point2(0.55F, 1.0F), new Point2(0.6F, 1.0F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true };
        }
    }

    public static class HighlightCurve
    {
        /**
         * 12 points with 12 flags; y climbs to 1.0 at x = 0.16, then falls back to 0.34 by x =
         * 1.0.
         */
        public static Point2[] getPoints()
        {
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.01F, 0.28F), new Point2(0.05F, 0.64F), new Point2(0.11F, 0.92F), new Point2(0.14F, 0.99F), new Point2(0.16F, 1.0F), new Point2(0.19F, 0.98F), new Point2(0.31F, 0.77F), new Point2(0.51F, 0.53F), new Point2(0.71F, 0.39F), new Point2(0.84F, 0.34F), new Point2(1.0F, 0.34F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true };
        }
    }

    public static class ExposureCurve
    {
        /**
         * 11 points with 11 flags; y holds at 1.0 from x = 0.26 to 0.6, then drops to 0.01 at x =
         * 1.0, so this curve ends near the bottom, not the top.
         */
        public static Point2[] getPoints()
        {
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.01F, 0.16F), new Point2(0.15F, 0.87F), new Point2(0.2F, 0.95F), new Point2(0.26F, 1.0F), new Point2(0.6F, 1.0F), new Point2(0.67F, 0.96F), new Point2(0.72F, 0.87F), new Point2(0.87F, 0.16F), new Point2(0.91F, 0.05F), new Point2(1.0F, 0.01F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true, true, true };
        }
    }

    public static class ContrastCurve
    {
        public static Point2[] getPoints()
        {
            // 10 points; the only false flag, at index 7, pairs with (0.91, 0.92).
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.02F, 0.16F), new Point2(0.08F, 0.35F), new Point2(0.22F, 0.58F), new Point2(0.39F, 0.77F), new Point2(0.52F, 0.88F), new Point2(0.67F, 0.91F), new Point2(0.91F, 0.92F), new Point2(0.94F, 0.99F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, false, true, true };
        }
    }

    public static class FadeCurve
    {
        public static Point2[] getPoints()
        {
            // 11 points; the false flag at index 6 pairs with the peak (0.51, 1.0), which sits
            // between a rise from (0,0) and a fall to 0.65.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.01F, 0.2F), new Point2(0.07F, 0.47F), new Point2(0.17F, 0.69F), new Point2(0.29F, 0.84F), new Point2(0.4F, 0.95F), new Point2(0.51F, 1.0F), new Point2(0.62F, 0.87F), new Point2(0.76F, 0.72F), new Point2(0.87F, 0.67F), new Point2(1.0F, 0.65F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, false, true, true, true, true };
        }
    }

    public static class GlowCurve
    {
        public static Point2[] getPoints()
        {
            // 12 points; the false flag at index 7 pairs with (0.66, 1.0), the last point of the
            // flat run at y = 1.0 that starts at x = 0.21.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.01F, 0.13F), new Point2(0.02F, 0.17F), new Point2(0.17F, 0.93F), new Point2(0.18F, 0.97F), new Point2(0.21F, 1.0F), new Point2(0.24F, 1.0F), new Point2(0.66F, 1.0F), new Point2(0.69F, 0.93F), new Point2(0.77F, 0.88F), new Point2(0.88F, 0.84F), new Point2(1.0F, 0.84F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, false, true, true, true, true };
        }
    }

    public static class WaveCurve
    {
        public static Point2[] getPoints()
        {
            // 22 points with 22 flags. x does not always increase: after (0.56, 0.9) it returns to
            // 0.5, and after (0.96, 0.57) it returns to 0.85, so the points trace a looping path
            // rather than a table with one y for each x.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.02F, 0.19F), new Point2(0.09F, 0.45F), new Point2(0.2F, 0.68F), new Point2(0.32F, 0.82F), new Point2(0.45F, 0.9F), new Point2(0.55F, 0.93F), new Point2(0.56F, 0.9F), new Point2(0.51F, 0.77F), new Point2(0.5F, 0.56F), new Point2(0.51F, 0.44F), new Point2(0.55F, 0.4F), new Point2(0.91F, 0.4F), new Point2(0.95F, 0.44F), new Point2(0.96F, 0.57F), new Point2(0.94F, 0.72F), new Point2(0.92F, 0.78F), new Point2(0.87F, 0.82F), new Point2(0.85F, 0.9F), new Point2(0.87F, 0.97F), new Point2(0.92F, 1.0F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
        }
    }

    public static class IdentityCurve
    {
        public static Point2[] getPoints()
        {
            // Only the two end points, and both are flagged false.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { false, false };
        }
    }

    public static class KneeCurve
    {
        public static Point2[] getPoints()
        {
            // 9 points; y reaches 1.0 at x = 0.48 and stays there through x = 1.0.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.01F, 0.14F), new Point2(0.06F, 0.32F), new Point2(0.22F, 0.68F), new Point2(0.32F, 0.87F), new Point2(0.4F, 0.95F), new Point2(0.48F, 1.0F), new Point2(0.52F, 1.0F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true };
        }
    }

    public static class AnalogCurve
    {
        public static Point2[] getPoints()
        {
            // 11 points with 11 flags, with y staying at or below x at every point.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.02F, 0.07F), new Point2(0.08F, 0.1F), new Point2(0.22F, 0.11F), new Point2(0.42F, 0.22F), new Point2(0.62F, 0.39F), new Point2(0.77F, 0.58F), new Point2(0.88F, 0.81F), new Point2(0.91F, 0.94F), new Point2(0.94F, 0.99F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true, true, true, true, true };
        }
    }

    public static class DecayCurve
    {
        public static Point2[] getPoints()
        {
            // 7 points; each rise in y is smaller than the one before, from 0.26 down to 0.03,
            // while each step in x grows from 0.04 to 0.27.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.04F, 0.26F), new Point2(0.13F, 0.5F), new Point2(0.29F, 0.71F), new Point2(0.49F, 0.87F), new Point2(0.73F, 0.97F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, true, true, true };
        }
    }

    public static class LinearCurve
    {
        public static Point2[] getPoints()
        {
            // 11 points; the false flag at index 4 pairs with (0.33, 0.34), right before y jumps
            // to 0.49 at x = 0.35.
            return new Point2[] { new Point2(0.0F, 0.0F), new Point2(0.02F, 0.13F), new Point2(0.09F, 0.23F), new Point2(0.2F, 0.31F), new Point2(0.33F, 0.34F), new Point2(0.35F, 0.49F), new Point2(0.42F, 0.68F), new Point2(0.54F, 0.82F), new Point2(0.7F, 0.93F), new Point2(0.86F, 0.99F), new Point2(1.0F, 1.0F) };
        }

        public static boolean[] getFlags()
        {
            return new boolean[] { true, true, true, true, false, true, true, true, true, true, true };
        }
    }
}
