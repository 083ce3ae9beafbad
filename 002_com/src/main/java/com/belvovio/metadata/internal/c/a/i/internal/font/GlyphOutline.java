/*
 * Holds one glyph outline as parallel point arrays (coordinates, per-point flags, contour end
 * indices, instruction bytes) and turns it into a path of move, line, cubic Bézier and close
 * commands. createEmpty gives an outline whose arrays are all zero-length, create leaves every
 * array null for the caller to fill, and deepClone copies each array into a new instance.
 * toBezierPath walks the contours in order. It uses bit 0 of each flag to tell on-curve from
 * off-curve points and rewrites runs of off-curve points as cubic segments.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.ArrayCopier;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;

class GlyphOutline extends GlyphBase implements DeepCloneable
{
    /**
     * Number of points; deepClone copies it, but toBezierPath never reads it, bounding its flag
     * pass by pointLimit and its contours by contourEnds instead.
     */
    public int pointCount;
    /**
     * Index of the last point of each contour, in order; only the low 16 bits are used, and each
     * contour starts one past the previous end, the first at 0.
     */
    public int[] contourEnds;
    /**
     * Per-point flags; toBezierPath keeps only bit 0, where 1 marks an on-curve point.
     */
    public byte[] flags;
    /**
     * Upper bound for the flag-masking loop in toBezierPath, so it must not exceed flags.length.
     */
    public int pointLimit;
    public double[] xs;
    public double[] ys;
    public boolean[] selectedFlags;
    public boolean[] reservedFlags;
    public byte[] instructions;

    private GlyphOutline()
    {
    }

    public static GlyphOutline createEmpty()
    {
        GlyphOutline glyphOutline = new GlyphOutline();
        glyphOutline.pointCount = 0;
        // Every array is sized from pointCount, which is 0 here, so all arrays are empty rather
        // than null.
        glyphOutline.contourEnds = new int[glyphOutline.pointCount];
        glyphOutline.flags = new byte[glyphOutline.pointCount];
        glyphOutline.pointLimit = 0;
        glyphOutline.xs = new double[glyphOutline.pointCount];
        glyphOutline.ys = new double[glyphOutline.pointCount];
        glyphOutline.selectedFlags = new boolean[glyphOutline.pointCount];
        glyphOutline.reservedFlags = new boolean[glyphOutline.pointCount];
        glyphOutline.instructions = new byte[glyphOutline.pointCount];
        return glyphOutline;
    }

    public static GlyphOutline create()
    {
        // Unlike createEmpty, every array field stays null and both counts stay 0 until the caller
        // assigns them.
        return new GlyphOutline();
    }

    @Override
    public Object deepClone()
    {
        // contourEnds, flags, xs, ys, selectedFlags and reservedFlags must be non-null here; only
        // instructions may be null, in which case the clone's instructions stay null too.
        GlyphOutline clonedOutline = new GlyphOutline();
        clonedOutline.contourEnds = new int[this.contourEnds.length];
        clonedOutline.flags = new byte[this.flags.length];
        clonedOutline.xs = new double[this.xs.length];
        clonedOutline.ys = new double[this.ys.length];
        if (this.instructions != null)
        {
            clonedOutline.instructions = new byte[this.instructions.length];
            ArrayCopier.copy(SystemArray.wrap(this.instructions), 0, SystemArray.wrap(clonedOutline.instructions), 0, this.instructions.length);
        }
        clonedOutline.selectedFlags = new boolean[this.selectedFlags.length];
        clonedOutline.reservedFlags = new boolean[this.reservedFlags.length];
        // The int and double copies pass the length scaled by element width (4 for int, 8 for
        // double), while the byte and boolean copies pass the plain length.
        ArrayCopier.copy(SystemArray.wrap(this.contourEnds), 0, SystemArray.wrap(clonedOutline.contourEnds), 0, this.contourEnds.length * 4);
        ArrayCopier.copy(SystemArray.wrap(this.flags), 0, SystemArray.wrap(clonedOutline.flags), 0, this.flags.length);
        ArrayCopier.copy(SystemArray.wrap(this.xs), 0, SystemArray.wrap(clonedOutline.xs), 0, this.xs.length * 8);
        ArrayCopier.copy(SystemArray.wrap(this.ys), 0, SystemArray.wrap(clonedOutline.ys), 0, this.ys.length * 8);
        ArrayCopier.copy(SystemArray.wrap(this.selectedFlags), 0, SystemArray.wrap(clonedOutline.selectedFlags), 0, this.selectedFlags.length);
        ArrayCopier.copy(SystemArray.wrap(this.reservedFlags), 0, SystemArray.wrap(clonedOutline.reservedFlags), 0, this.reservedFlags.length);
        clonedOutline.pointLimit = this.pointLimit;
        clonedOutline.pointCount = this.pointCount;
        return clonedOutline;
    }

    @Override
    public GlyphPath toBezierPath()
    {
        // Segments are appended to the path built by the base class, not to a new empty one.
        GlyphPath result = super.toBezierPath();
        // Starts at -1 so the first contour begins at index 0; after each contour it becomes that
        // contour's end index.
        int contourstart = -1;
        // Strips every flag down to bit 0, in place, so the on-curve tests below see only that
        // bit; this changes the outline's own flags, not a copy.
        for (int i = 0; i < this.pointLimit; i++)
        {
            this.flags[i] = (byte) (this.flags[i] & 1);
        }
        for (int c = 0; c < this.contourEnds.length; c++)
        {
            // mx and my hold the contour's start point, which the close command reuses at the
            // contour's end.
            double mx = 0.0d;
            double my = 0.0d;
            boolean first = true;
            int cp = contourstart + 1;
            // Contour end entries are masked to 16 bits, so an entry of 0x10005 is treated as
            // point 5.
            while (cp <= (this.contourEnds[c] & 65535))
            {
                if (cp == contourstart + 1 && first)
                {
                    // The contour opens at its last point only when the first point is off-curve
                    // and the last is on-curve; in every other case it opens at the first point.
                    if ((this.flags[cp] & 255 & 1) == 0 && (this.flags[this.contourEnds[c] & 65535] & 255 & 1) != 0)
                    {
                        // Contour starts off-curve: move to its last point and revisit the first one
                        mx = this.xs[this.contourEnds[c] & 65535];
                        my = this.ys[this.contourEnds[c] & 65535];
                        result.getSegments().add(new MoveCommand(mx, my));
                        // With cp one less, the cp++ at the loop end lands on the first point
                        // again, and since first is now false, that point goes to the off-curve
                        // branch.
                        cp--;
                    } else
                    {
                        mx = this.xs[cp];
                        my = this.ys[cp];
                        result.getSegments().add(new MoveCommand(mx, my));
                    }
                    first = false;
                } else if ((this.flags[cp] & 255 & 1) != 0)
                {
                    // An on-curve point after the start joins the previous point with a straight
                    // line.
                    double x = this.xs[cp];
                    double y = this.ys[cp];
                    result.getSegments().add(new LineCommand(x, y));
                } else
                {
                    // Run of off-curve points: consume it up to the next on-curve point and emit cubic segments
                    int previous = cp - 1;
                    // When the run opens the contour (after the contour moved to its last point),
                    // the segment starts from that last point rather than from contourstart.
                    int bezierStartIndex = previous == contourstart ? this.contourEnds[c] & 65535 : previous;
                    int numControlPoints = 0;
                    // Counts consecutive off-curve points from cp; it stops at the first on-curve
                    // point, or one past the contour end, where the segment wraps back to the
                    // contour's first point.
                    for (; ; cp++)
                    {
                        int bezierEnd;
                        if (cp == (this.contourEnds[c] & 65535) + 1)
                        {
                            bezierEnd = contourstart + 1;
                        } else
                        {
                            if ((this.flags[cp] & 255 & 1) == 0)
                            {
                                numControlPoints++;
                                continue;
                            }
                            bezierEnd = cp;
                        }
                        double x;
                        double y;
                        double cx1;
                        double cy1;
                        double cx2;
                        double cy2;
                        double cx;
                        double cy;
                        // Consecutive off-curve points are joined through their midpoint, which
                        // ends one cubic and starts the next.
                        switch (numControlPoints)
                        {
                            case 1:
                                // One control point Q between start P and end E becomes cubic
                                // controls (P+2Q)/3 and (2Q+E)/3; for example P=0, Q=3, E=9 gives
                                // 1 and 5.
                                x = (this.xs[bezierStartIndex] + 2 * this.xs[previous + 1]) / (double) 3;
                                y = (this.ys[bezierStartIndex] + 2 * this.ys[previous + 1]) / (double) 3;
                                cx1 = (2 * this.xs[previous + 1] + this.xs[bezierEnd]) / (double) 3;
                                cy1 = (2 * this.ys[previous + 1] + this.ys[bezierEnd]) / (double) 3;
                                cx = this.xs[bezierEnd];
                                cy = this.ys[bezierEnd];
                                result.getSegments().add(new BezierSegment(x, y, cx1, cy1, cx, cy));
                                break;
                            case 0:
                                // With no off-curve point the segment is a straight line to
                                // bezierEnd.
                                x = this.xs[bezierEnd];
                                y = this.ys[bezierEnd];
                                result.getSegments().add(new LineCommand(x, y));
                                break;
                            case 3:
                                // Three control points give three cubics meeting at the midpoints
                                // of Q1,Q2 and Q2,Q3; each inner control lies two-thirds of the
                                // way from a midpoint toward its control point, so Q1=6, Q2=12
                                // gives midpoint 9 and control (5*6+12)/6 = 7.
                                x = (this.xs[bezierStartIndex] + 2 * this.xs[previous + 1]) / (double) 3;
                                y = (this.ys[bezierStartIndex] + 2 * this.ys[previous + 1]) / (double) 3;
                                cx1 = (5 * this.xs[previous + 1] + this.xs[previous + 2]) / (double) 6;
                                cy1 = (5 * this.ys[previous + 1] + this.ys[previous + 2]) / (double) 6;
                                cx2 = (this.xs[previous + 1] + this.xs[previous + 2]) / (double) 2;
                                cy2 = (this.ys[previous + 1] + this.ys[previous + 2]) / (double) 2;
                                result.getSegments().add(new BezierSegment(x, y, cx1, cy1, cx2, cy2));
                                x = (this.xs[previous + 1] + 5 * this.xs[previous + 2]) / (double) 6;
                                y = (this.ys[previous + 1] + 5 * this.ys[previous + 2]) / (double) 6;
                                cx1 = (5 * this.xs[previous + 2] + this.xs[previous + 3]) / (double) 6;
                                cy1 = (5 * this.ys[previous + 2] + this.ys[previous + 3]) / (double) 6;
                                cx2 = (this.xs[previous + 3] + this.xs[previous + 2]) / (double) 2;
                                cy2 = (this.ys[previous + 3] + this.ys[previous + 2]) / (double) 2;
                                result.getSegments().add(new BezierSegment(x, y, cx1, cy1, cx2, cy2));
                                cx1 = (this.xs[previous + 2] + 5 * this.xs[previous + 3]) / (double) 6;
                                cy1 = (this.ys[previous + 2] + 5 * this.ys[previous + 3]) / (double) 6;
                                cx2 = (2 * this.xs[previous + 3] + this.xs[bezierEnd]) / (double) 3;
                                cy2 = (2 * this.ys[previous + 3] + this.ys[bezierEnd]) / (double) 3;
                                cx = this.xs[bezierEnd];
                                cy = this.ys[bezierEnd];
                                result.getSegments().add(new BezierSegment(cx1, cy1, cx2, cy2, cx, cy));
                                break;
                            case 2:
                                // The two off-curve points become the cubic's controls after
                                // adjustment, (4*Q1-P)/3 and (4*Q2-E)/3; for example P=0, Q1=3,
                                // Q2=6, E=9 gives 4 and 5.
                                x = (-this.xs[bezierStartIndex] + 4 * this.xs[previous + 1]) / (double) 3;
                                y = (-this.ys[bezierStartIndex] + 4 * this.ys[previous + 1]) / (double) 3;
                                cx1 = (4 * this.xs[previous + 2] - this.xs[bezierEnd]) / (double) 3;
                                cy1 = (4 * this.ys[previous + 2] - this.ys[bezierEnd]) / (double) 3;
                                cx = this.xs[bezierEnd];
                                cy = this.ys[bezierEnd];
                                result.getSegments().add(new BezierSegment(x, y, cx1, cy1, cx, cy));
                                break;
                            default:
                                // For four or more points, the first and last pieces are built as
                                // in case 3 and the loop adds one cubic per inner control point,
                                // each ending at the midpoint of that point and the next;
                                // lastControlPoint is the index of the run's final off-curve
                                // point.
                                int lastControlPoint = previous + numControlPoints;
                                x = (this.xs[bezierStartIndex] + 2 * this.xs[previous + 1]) / (double) 3;
                                y = (this.ys[bezierStartIndex] + 2 * this.ys[previous + 1]) / (double) 3;
                                cx1 = (5 * this.xs[previous + 1] + this.xs[previous + 2]) / (double) 6;
                                cy1 = (5 * this.ys[previous + 1] + this.ys[previous + 2]) / (double) 6;
                                cx2 = (this.xs[previous + 1] + this.xs[previous + 2]) / (double) 2;
                                cy2 = (this.ys[previous + 1] + this.ys[previous + 2]) / (double) 2;
                                result.getSegments().add(new BezierSegment(x, y, cx1, cy1, cx2, cy2));
                                // With numControlPoints 4 this runs for previous+2 and previous+3,
                                // giving four cubics in all.
                                for (int i = previous + 2; i <= lastControlPoint - 1; i++)
                                {
                                    cx1 = (this.xs[i - 1] + 5 * this.xs[i]) / (double) 6;
                                    cy1 = (this.ys[i - 1] + 5 * this.ys[i]) / (double) 6;
                                    cx2 = (5 * this.xs[i] + this.xs[i + 1]) / (double) 6;
                                    cy2 = (5 * this.ys[i] + this.ys[i + 1]) / (double) 6;
                                    double ex = (this.xs[i] + this.xs[i + 1]) / (double) 2;
                                    double ey = (this.ys[i] + this.ys[i + 1]) / (double) 2;
                                    result.getSegments().add(new BezierSegment(cx1, cy1, cx2, cy2, ex, ey));
                                }
                                cx1 = (this.xs[lastControlPoint - 1] + 5 * this.xs[lastControlPoint]) / (double) 6;
                                cy1 = (this.ys[lastControlPoint - 1] + 5 * this.ys[lastControlPoint]) / (double) 6;
                                cx2 = (2 * this.xs[lastControlPoint] + this.xs[bezierEnd]) / (double) 3;
                                cy2 = (2 * this.ys[lastControlPoint] + this.ys[bezierEnd]) / (double) 3;
                                cx = this.xs[bezierEnd];
                                cy = this.ys[bezierEnd];
                                result.getSegments().add(new BezierSegment(cx1, cy1, cx2, cy2, cx, cy));
                        }
                        // This break leaves the run loop with cp at bezierEnd, or one past the
                        // contour end when wrapping, so the cp++ below moves on without reading
                        // that on-curve point again.
                        break;
                    }
                }
                cp++;
            }
            // The next contour starts right after this end index.
            contourstart = this.contourEnds[c] & 65535;
            // Every contour is closed, using the start point recorded when it opened.
            result.getSegments().add(new CloseCommand(mx, my));
        }
        return result;
    }
}
