/*
 * Picks and builds the line-end objects for a stroke outline from the pen held by a SolverContext
 * and the figure's FillStyle. The public entry points all lead into the same decision. A pen with
 * several compound bands gets a CompositeLineEnd of per-band interpolated parts. An open figure
 * drawn with alignment 1 gets a directed end, flagged by how sharp its first corner is. Anything
 * else gets a simple end. Each builder sorts the pen transform into exact identity, pure axis
 * scale, or sheared, and picks the default, scaled or ScaledTransform-based variant to match.
 * Every method is static and keeps no state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.lineends;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.stroking.SolverContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.CurveMath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.vectors.ScaledTransform;

import java.util.ArrayList;
import java.util.List;

///  Factory for creating line ends to fill specific gaps in compound line
public class LineEndFactory {
    /**
     * Halves either the effective width (flag true) or the pen width (flag false), so a pen width
     * of 4 with the flag false gives 2; callers pass either their begin flag or a cap's directed
     * flag here.
     */
    private static float computeHalfWidth(SolverContext sc, boolean modWidth) {
        return modWidth ? sc.getEffectiveWidth() / 2f : sc.getPen().getWidth() / 2f;
    }

    ///  Creates default (filled mitred) line end.
    ///
    /// <param name="sc">Solver context.</param>
    /// <param name="fillStyle">Geometric shape for the selected compound line</param>
    /// <returns><see cref="LineEnd" /> object. </returns>
    public static LineEnd createDefaultEnd(SolverContext sc, FillStyle fillStyle) {
        // Passing false both selects the pen width and lets a dashed pen get its band parts.
        return createEnd(sc, fillStyle, false);
    }

    private static LineEnd createEnd(SolverContext sc, FillStyle fillStyle, boolean begin) {
        // Compound bands take precedence over the open-segment and transform choices made in
        // createEndSelected.
        if (isDashed(sc.getPen())) {
            return createSegmentList(sc, begin);
        }
        return createEndSelected(sc, fillStyle, begin);
    }

    private static LineEnd createSegmentList(SolverContext sc, boolean begin) {
        float wLine = computeHalfWidth(sc, begin);
        java.awt.geom.AffineTransform tm = sc.getPen().getTransform().toAffineTransform();
        float sX = (float) tm.getScaleX();
        float sY = (float) tm.getScaleY();
        float shX = (float) tm.getShearX();
        float shY = (float) tm.getShearY();
        boolean isIdent = false;
        boolean isScale = false;
        ScaledTransform transform = null;
        // The float comparisons are exact, so only an exact identity matrix takes the default
        // branch. Any nonzero shear builds a ScaledTransform, which the other two branches leave
        // null and never read.
        if (sX == 1.0f && sY == 1.0f && shX == 0.0f && shY == 0.0f) {
            isIdent = true;
        } else if (shX == 0.0f && shY == 0.0f) {
            isScale = true;
        } else {
            transform = ScaledTransform.create(wLine, sX, shX, shY, sY);
        }
        List<LineEnd> parts = new ArrayList();
        float[] compound = sc.getPen().getCompoundArray();
        // Reads the array in pairs from even indices, so [0, 0.3, 0.6, 1] yields bands (0, 0.3)
        // and (0.6, 1); isDashed has already required an even length here.
        for (int i = 0; i < compound.length - 1; i++) {
            if (i % 2 == 0) {
                float xPt = compound[i];
                float yPt = compound[i + 1];
                LineEnd part = null;
                if (isIdent) {
                    part = new DefaultInterpolatedLineEnd(wLine, xPt, yPt);
                } else if (isScale) {
                    part = new ScaledInterpolatedLineEnd(wLine, xPt, yPt, sX, sY);
                } else {
                    part = new InterpolatedLineEnd(xPt, yPt, transform);
                }
                parts.add(part);
            }
        }
        // The basic end, built from pen width and transform alone, supplies the upper and lower
        // points, segment and cap of the whole composite, while the band parts are reached only
        // through getParts.
        return new CompositeLineEnd(createBasicEnd(sc), parts);
    }

    private static LineEnd createEndSelected(SolverContext sc, FillStyle fillStyle, boolean begin) {
        // An open figure drawn with alignment 1 and a pen without compound bands gets a directed
        // end, with the first corner's sharpness as its flag.
        if (isSingleOpenSegment(sc.getPen(), fillStyle)) {
            return createTransformedEnd(sc, isCornerSharp(fillStyle), begin);
        }
        return createSimpleEnd(sc, begin);
    }

    ///  Creates default (filled mitred) line end to fill primitive ending
    ///
    /// <param name="sc">Solver context.</param>
    /// <param name="fillStyle">Geometric shape for the selected compound line</param>
    /// <returns><see cref="LineEnd" /> object. </returns>
    public static LineEnd createEndDefault(SolverContext sc, FillStyle fillStyle) {
        return createEndSelected(sc, fillStyle, false);
    }

    private static LineEnd createEndOfType(SolverContext sc, int endCap, boolean begin, FillStyle fillStyle) {
        // caps without bits in 0xf0 are built like the plain line ends
        if ((endCap & 0xf0) == 0) {
            boolean modWidth = false;
            if (endCap == 1) {
                return createEnd(sc, fillStyle, modWidth);
            }
            return createEndSelected(sc, fillStyle, modWidth);
        }
        boolean isDirectedCap = true;
        // 255 marks a custom cap of the pen
        if (endCap == 255) {
            try {
                isDirectedCap = !((begin) ? sc.getPen().getCustomStartCap() : sc.getPen().getCustomEndCap()).usesPenWidth();
            } catch (ArgumentException ignored) {
            }
        }
        // A directed cap halves the effective width, a pen-width cap halves the plain pen width.
        float wLine = computeHalfWidth(sc, isDirectedCap);
        // These cap ends take only the width and the sharpness flag, not the pen transform that
        // the other builders classify.
        if (isSingleOpenSegment(sc.getPen(), fillStyle)) {
            boolean sharp = isCornerSharp(fillStyle);
            return new DefaultDirectedLineEnd(wLine, sharp);
        }
        return new DefaultLineEnd(wLine);
    }

    ///  Creates begin (filled mitred) line end
    ///
    /// <param name="sc">Solver context.</param>
    /// <param name="fillStyle">Geometric shape for the selected compound line</param>
    /// <returns><see cref="LineEnd" /> object.</returns>
    public static LineEnd createBeginEnd(SolverContext sc, FillStyle fillStyle) {
        return createEndOfType(sc, sc.getPen().getStartCap(), true, fillStyle);
    }

    ///  Creates finish (filled mitred) line end
    ///
    /// <param name="sc">Solver context.</param>
    /// <param name="fillStyle">Geometric shape for the selected compound line</param>
    /// <returns><see cref="LineEnd" /> object.</returns>
    public static LineEnd createFinishEnd(SolverContext sc, FillStyle fillStyle) {
        return createEndOfType(sc, sc.getPen().getEndCap(), false, fillStyle);
    }

    /**
     * Uses the same identity, scale and shear split as createSimpleEnd, but returns directed
     * variants and forwards couldBeDirected as their flag.
     */
    private static LineEnd createTransformedEnd(SolverContext sc, boolean couldBeDirected, boolean begin) {
        float wLine = computeHalfWidth(sc, begin);
        java.awt.geom.AffineTransform tm = sc.getPen().getTransform().toAffineTransform();
        float sX = (float) tm.getScaleX();
        float sY = (float) tm.getScaleY();
        float shX = (float) tm.getShearX();
        float shY = (float) tm.getShearY();
        if (sX == 1.0f && sY == 1.0f && shX == 0.0f && shY == 0.0f) {
            return new DefaultDirectedLineEnd(wLine, couldBeDirected);
        } else if (shX == 0.0f && shY == 0.0f) {
            return new ScaledDirectedLineEnd(wLine, couldBeDirected, sX, sY);
        } else {
            return new DirectedLineEnd(couldBeDirected, ScaledTransform.create(wLine, sX, shX, shY, sY));
        }
    }

    ///  Creates line end from the pen width and transform only
    public static LineEnd createBasicEnd(SolverContext sc) {
        // The false flag here means the plain pen width is halved.
        return createSimpleEnd(sc, false);
    }

    private static LineEnd createSimpleEnd(SolverContext sc, boolean begin) {
        float wLine = computeHalfWidth(sc, begin);
        java.awt.geom.AffineTransform tm = sc.getPen().getTransform().toAffineTransform();
        float sX = (float) tm.getScaleX();
        float sY = (float) tm.getScaleY();
        float shX = (float) tm.getShearX();
        float shY = (float) tm.getShearY();
        if (sX == 1.0f && sY == 1.0f && shX == 0.0f && shY == 0.0f) {
            return new DefaultLineEnd(wLine);
        } else if (shX == 0.0f && shY == 0.0f) {
            return new ScaledLineEnd(wLine, sX, sY);
        } else {
            // Only the sheared case needs the general transform; the mirror end derives its lower
            // point by negating the upper one.
            return new MirrorLineEnd(ScaledTransform.create(wLine, sX, shX, shY, sY));
        }
    }

    private static boolean isSingleOpenSegment(Pen pn, FillStyle fillStyle) {
        // Requires all three conditions; a closed figure or a pen with compound bands always falls
        // back to the simple end.
        return pn.getAlignment() == 1 && !isDashed(pn) && !fillStyle.isClosed();
    }

    ///  Tests pen for a compound array other than the single 0..1 band
    ///
    /// <param name="pn">The pen</param>
    /// <returns>Pen has such a compound array</returns>
    public static boolean isDashed(Pen pn) {
        // For example, a null array or [0, 1] gives false, a length of 3 gives false, and [0, 0.5]
        // or [0, 0.3, 0.6, 1] gives true.
        float[] pattern = pn.getCompoundArray();
        return pattern != null &&
                pattern.length > 1 &&
                pattern.length % 2 != 1 &&
                ((pattern.length != 2) || (pattern[0] != 0 || pattern[1] != 1));
    }

    private static boolean isCornerSharp(FillStyle fillStyle) {
        // A null transform makes the iterator return the path's own coordinates.
        java.awt.geom.PathIterator iterator = fillStyle.getPathIterator(null);
        float[] coords = new float[6];
        PointF2 firstVector = null;
        PointF2 secondVector = null;
        // Starts at the origin, so a path that opens with a line or curve instead of a move
        // measures its first direction from (0, 0).
        float xLast = 0, yLast = 0;
        while (!iterator.isDone()) {
            float x1, y1, x2, y2, x3, y3;
            switch (iterator.currentSegment(coords)) {
                case java.awt.geom.PathIterator.SEG_LINETO:
                    x1 = coords[0];
                    y1 = coords[1];
                    float firstX = x1 - xLast;
                    float firstY = y1 - yLast;
                    // A line supplies the first direction if none is set yet, otherwise the
                    // second.
                    if (firstVector == null) {
                        firstVector = new PointF2(firstX, firstY);
                    } else {
                        secondVector = new PointF2(firstX, firstY);
                    }
                    xLast = x1;
                    yLast = y1;
                    break;
                case java.awt.geom.PathIterator.SEG_QUADTO:
                    x1 = coords[0];
                    y1 = coords[1];
                    x2 = coords[2];
                    y2 = coords[3];
                    firstX = x1 - xLast;
                    firstY = y1 - yLast;
                    // When the control point coincides with the start, the chord to the end point
                    // stands in for the start tangent; the end tangent falls back the same way
                    // below.
                    if (firstX == 0 && firstY == 0) {
                        firstX = x2 - xLast;
                        firstY = y2 - yLast;
                    }
                    float secondX = x2 - x1;
                    float secondY = y2 - y1;
                    if (secondX == 0 && secondY == 0) {
                        secondX = x2 - xLast;
                        secondY = y2 - yLast;
                    }
                    // A curve met first supplies both its start and end tangents, so a lone curve
                    // is judged against itself; a later curve supplies only its start-side
                    // direction as the second.
                    if (firstVector == null) {
                        firstVector = new PointF2(firstX, firstY);
                        secondVector = new PointF2(secondX, secondY);
                    } else {
                        secondVector = new PointF2(secondX, secondY);
                    }
                    xLast = x2;
                    yLast = y2;
                    break;
                case java.awt.geom.PathIterator.SEG_CUBICTO:
                    x1 = coords[0];
                    y1 = coords[1];
                    x2 = coords[2];
                    y2 = coords[3];
                    x3 = coords[4];
                    y3 = coords[5];
                    // For a cubic, the start tangent tries the first control point, then the
                    // second, then the end point, until a nonzero offset from the start is found.
                    firstX = x1 - xLast;
                    firstY = y1 - yLast;
                    if (firstX == 0 && firstY == 0) {
                        firstX = x2 - xLast;
                        firstY = y2 - yLast;
                        if (firstX == 0 && firstY == 0) {
                            firstX = x3 - xLast;
                            firstY = y3 - yLast;
                        }
                    }
                    // The end tangent tries the second control point, then the first, then the
                    // start point, again skipping zero-length offsets.
                    secondX = x3 - x2;
                    secondY = y3 - y2;
                    if (secondX == 0 && secondY == 0) {
                        secondX = x3 - x1;
                        secondY = y3 - y1;
                        if (secondX == 0 && secondY == 0) {
                            secondX = x3 - xLast;
                            secondY = y3 - yLast;
                        }
                    }
                    if (firstVector == null) {
                        firstVector = new PointF2(firstX, firstY);
                        secondVector = new PointF2(secondX, secondY);
                    } else {
                        secondVector = new PointF2(secondX, secondY);
                    }
                    xLast = x3;
                    yLast = y3;
                    break;
                case java.awt.geom.PathIterator.SEG_MOVETO:
                    xLast = coords[0];
                    yLast = coords[1];
                    break;
                case java.awt.geom.PathIterator.SEG_CLOSE:
                default:
                    break;
            }
            // Stops at the first pair, so only the first corner decides. For example, move to (0,
            // 0), line to (10, 0), line to (10, 5) compares (10, 0) with (0, 5).
            if (firstVector != null && secondVector != null)
                break;
            iterator.next();
        }
        // If the path has fewer than two drawn directions, there is no corner, so it is not sharp.
        if (secondVector == null) {
            return false;
        }
        // Whether the two directions form a sharp corner is decided by CurveMath.isSharp from
        // their components.
        return CurveMath.isSharp(
                firstVector.getX(), firstVector.getY(),
                secondVector.getX(), secondVector.getY());
    }
}
