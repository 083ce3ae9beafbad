/*
 * Picks and builds the PathAlignment a stroke uses, from the pen's width, dash pattern, cap style,
 * alignment and transform, and from the shape of the path. Each builder sorts the pen transform
 * three ways: exact identity, scale with no shear, or general. The general case is wrapped in a
 * ConicMatrix of half-width and the four linear coefficients. A pen with a valid dash pattern gets
 * a ComposedSegment with one alignment per dash pair. Otherwise the choice turns on isSimpleDash
 * and on the direction test in hasRightAngleCorner, and the public create methods differ in which
 * cap they read and how its bits route the call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.ConicMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class SegmentFactory {
    /**
     * ignoreWidth swaps the pen's own width for getSafeWidth; either way half is returned, and the
     * shown alignments place the stroke edges at plus and minus this value.
     */
    private static float getHalfWidth(StrokePen pen, boolean ignoreWidth) {
        return ignoreWidth ? pen.getSafeWidth() / 2.0F : pen.getPen().getWidth() / 2.0F;
    }

    public static PathAlignment create(StrokePen pen, GraphicsPath path) {
        return createSegments(pen, path, false);
    }

    private static PathAlignment createSegments(StrokePen pen, GraphicsPath path, boolean ignoreWidth) {
        // A dash pattern takes priority over the path shape; without one the choice falls to
        // createClosedOrOpen.
        return hasValidDashPattern(pen.getPen()) ? createScaled(pen, ignoreWidth) : createClosedOrOpen(pen, path, ignoreWidth);
    }

    private static PathAlignment createScaled(StrokePen pen, boolean ignoreWidth) {
        float halfWidth = getHalfWidth(pen, ignoreWidth);
        // Only the four linear coefficients are read, so any translation in the pen transform has
        // no effect on the choice.
        AffineTransform graphicsMatrix = pen.getPen().getTransform().toAwtTransform();
        float scaleX = (float) graphicsMatrix.getScaleX();
        float scaleY = (float) graphicsMatrix.getScaleY();
        float shearX = (float) graphicsMatrix.getShearX();
        float shearY = (float) graphicsMatrix.getShearY();
        boolean identity = false;
        boolean scaled = false;
        ConicMatrix conicMatrix = null;
        // The tests use exact float equality, so a scale of 1.0000001 already counts as scaled,
        // and any non-zero shear, however small, selects the conic form.
        if (scaleX == 1.0F && scaleY == 1.0F && shearX == 0.0F && shearY == 0.0F) {
            identity = true;
        } else if (shearX == 0.0F && shearY == 0.0F) {
            scaled = true;
        } else {
            conicMatrix = ConicMatrix.fromCoefficients(halfWidth, scaleX, shearX, shearY, scaleY);
        }

        List<PathAlignment> segments = new ArrayList<>();
        float[] dashes = pen.getPen().getCustomDashes();

        // Entries are read in pairs at even indices, so {0.1, 0.4, 0.6, 0.9} yields bands 0.1 to
        // 0.4 and 0.6 to 0.9. hasValidDashPattern has already ensured an even length of at least
        // two, so i + 1 stays in range.
        for (int i = 0; i < dashes.length - 1; ++i) {
            if (i % 2 == 0) {
                float start = dashes[i];
                float end = dashes[i + 1];
                PathAlignment segment = null;
                if (identity) {
                    segment = new LineSegment(halfWidth, start, end);
                } else if (scaled) {
                    segment = new ScaledStrokeSegment(halfWidth, start, end, scaleX, scaleY);
                } else {
                    segment = new InterpolatedAlignment(start, end, conicMatrix);
                }
                segments.add(segment);
            }
        }
        // The source that answers tangent and sample queries is built from the full pen width,
        // whatever ignoreWidth was passed here.
        ComposedSegment result = new ComposedSegment(createDefault(pen), segments);
        return result;
    }

    public static PathAlignment createClosed(StrokePen pen, GraphicsPath path) {
        // Reads the start cap and passes true, so a custom cap is fetched from the start side.
        return createDashed(pen, pen.getPen().getStartCap(), true, path);
    }

    public static PathAlignment createOpen(StrokePen pen, GraphicsPath path) {
        // Reads the end cap and passes false, so a custom cap is fetched from the end side.
        return createDashed(pen, pen.getPen().getEndCap(), false, path);
    }

    private static PathAlignment createDashed(StrokePen pen, int capStyle, boolean start, GraphicsPath path) {
        // A cap value with none of the bits in 240 set takes this branch, where only the value 1
        // reaches the dash check. For example, 17 has bit 16 set and goes to the other branch
        // instead.
        if ((capStyle & 240) == 0) {
            if (capStyle == 1) {
                return createSegments(pen, path, false);
            } else {
                return createClosedOrOpen(pen, path, false);
            }
        } else {
            // Caps in this branch measure from getSafeWidth unless the value is 255 and the custom
            // cap reports isOpen, which restores the pen width. An ArgumentException while
            // fetching the custom cap keeps the safe width.
            boolean ignoreWidth = true;
            if (capStyle == 255) {
                try {
                    ignoreWidth = !(start ? pen.getPen().getCustomStartCap() : pen.getPen().getCustomEndCap()).isOpen();
                } catch (ArgumentException e) {
                }
            }

            float halfWidth = getHalfWidth(pen, ignoreWidth);
            // Unlike createClosedOrOpen, the pen transform is not consulted here: a simple case
            // gets an unscaled ReversibleSegment and every other case a CircularAlignment.
            return isSimpleDash(pen.getPen(), path) ? new ReversibleSegment(halfWidth, hasRightAngleCorner(path)) : new CircularAlignment(halfWidth);
        }
    }

    public static PathAlignment createFallback(StrokePen pen, GraphicsPath path) {
        return createClosedOrOpen(pen, path, false);
    }

    private static PathAlignment createClosedOrOpen(StrokePen pen, GraphicsPath path, boolean ignoreWidth) {
        // Simple paths get an alignment that takes the corner flag from the path. All others go to
        // createScaledRegular, which receives no path information.
        return isSimpleDash(pen.getPen(), path) ? createRegular(pen, hasRightAngleCorner(path), ignoreWidth) : createScaledRegular(pen, ignoreWidth);
    }

    private static PathAlignment createPlain(StrokePen pen, boolean hasRightTurn) {
        return createRegular(pen, hasRightTurn, false);
    }

    private static PathAlignment createRegular(StrokePen pen, boolean hasRightTurn, boolean ignoreWidth) {
        float halfWidth = getHalfWidth(pen, ignoreWidth);
        AffineTransform graphicsMatrix = pen.getPen().getTransform().toAwtTransform();
        float scaleX = (float) graphicsMatrix.getScaleX();
        float scaleY = (float) graphicsMatrix.getScaleY();
        float shearX = (float) graphicsMatrix.getShearX();
        float shearY = (float) graphicsMatrix.getShearY();
        // Uses the same three-way transform test as createScaled, and the corner flag is passed to
        // every branch.
        if (scaleX == 1.0F && scaleY == 1.0F && shearX == 0.0F && shearY == 0.0F) {
            return new ReversibleSegment(halfWidth, hasRightTurn);
        } else if (shearX == 0.0F && shearY == 0.0F) {
            return new EllipticalAlignment(halfWidth, hasRightTurn, scaleX, scaleY);
        } else {
            return new SideAlignment(hasRightTurn, ConicMatrix.fromCoefficients(halfWidth, scaleX, shearX, shearY, scaleY));
        }
    }

    /**
     * Used as the tangent source of each ComposedSegment; it always measures from the pen's own
     * width, never the safe width.
     */
    public static PathAlignment createDefault(StrokePen pen) {
        return createScaledRegular(pen, false);
    }

    private static PathAlignment createScaledRegular(StrokePen pen, boolean ignoreWidth) {
        float halfWidth = getHalfWidth(pen, ignoreWidth);
        AffineTransform graphicsMatrix = pen.getPen().getTransform().toAwtTransform();
        float scaleX = (float) graphicsMatrix.getScaleX();
        float scaleY = (float) graphicsMatrix.getScaleY();
        float shearX = (float) graphicsMatrix.getShearX();
        float shearY = (float) graphicsMatrix.getShearY();
        // Unlike createRegular, none of these three results receives a corner or side flag.
        if (scaleX == 1.0F && scaleY == 1.0F && shearX == 0.0F && shearY == 0.0F) {
            return new CircularAlignment(halfWidth);
        } else {
            return shearX == 0.0F && shearY == 0.0F ? new ScaledSegment(halfWidth, scaleX, scaleY) : new VectorSourceAlignment(ConicMatrix.fromCoefficients(halfWidth, scaleX, shearX, shearY, scaleY));
        }
    }


    private static boolean isSimpleDash(Pen pen, GraphicsPath path) {
        // Returns true only for pen alignment 1 with no valid dash pattern and a path with no open
        // figure; any other combination returns false.
        if (pen.getAlignment() == 1 && !hasValidDashPattern(pen)) {
            if (path.hasOpenFigure()) {
                return false;
            }

            return true;
        }

        return false;
    }

    public static boolean hasValidDashPattern(Pen pen) {
        float[] dashPattern = pen.getCustomDashes();
        // True only for a pattern of even length, at least two entries, that is not exactly {0,
        // 1}. So {0, 1}, {0.5} and null give false, while {0, 1, 0, 1} gives true.
        return dashPattern != null && dashPattern.length > 1 && dashPattern.length % 2 != 1 && (dashPattern.length != 2 || dashPattern[0] != 0.0F || dashPattern[1] != 1.0F);
    }


    private static boolean hasRightAngleCorner(GraphicsPath path) {
        // Only the first two directions of the path matter, and the loop exits as soon as both are
        // known.
        PathIterator iterator = path.getPathIterator(null);
        float[] coords = new float[6];
        FloatPoint upperDirection = null;
        FloatPoint lowerDirection = null;
        float lastX = 0;
        float lastY = 0;
        // A path with fewer than two directions leaves one of them null, and is then reported as
        // having no right-angle corner.
        while (!iterator.isDone()) {
            // a closing segment skips the check and moves on to the next segment
            segment:
            {
                switch (iterator.currentSegment(coords)) {
                    case PathIterator.SEG_MOVETO:
                        // A move resets the current point but keeps any direction already found,
                        // so the second direction can come from a later figure.
                        lastX = coords[0];
                        lastY = coords[1];
                        break;
                    case PathIterator.SEG_LINETO: {
                        float x = coords[0];
                        float y = coords[1];
                        float dirX = x - lastX;
                        float dirY = y - lastY;
                        // The first line fills upperDirection and the next one lowerDirection, so
                        // two lines are needed before the loop can stop.
                        if (upperDirection == null) {
                            upperDirection = new FloatPoint(dirX, dirY);
                        } else {
                            lowerDirection = new FloatPoint(dirX, dirY);
                        }
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    case PathIterator.SEG_QUADTO: {
                        float x1 = coords[0];
                        float y1 = coords[1];
                        float x2 = coords[2];
                        float y2 = coords[3];
                        float dirX1 = x1 - lastX;
                        float dirY1 = y1 - lastY;
                        // A control point on the current point gives no direction, so the chord to
                        // the end point is used instead; the same fallback covers a control point
                        // on the end point.
                        if (dirX1 == 0.0f && dirY1 == 0.0f) {
                            dirX1 = x2 - lastX;
                            dirY1 = y2 - lastY;
                        }
                        float dirX2 = x2 - x1;
                        float dirY2 = y2 - y1;
                        if (dirX2 == 0.0f && dirY2 == 0.0f) {
                            dirX2 = x2 - lastX;
                            dirY2 = y2 - lastY;
                        }
                        // A first curve supplies both directions at once, its start and end
                        // tangents, so one curve alone is enough to finish.
                        if (upperDirection == null) {
                            upperDirection = new FloatPoint(dirX1, dirY1);
                            lowerDirection = new FloatPoint(dirX2, dirY2);
                        } else {
                            lowerDirection = new FloatPoint(dirX2, dirY2);
                        }
                        lastX = x2;
                        lastY = y2;
                        break;
                    }
                    case PathIterator.SEG_CUBICTO: {
                        float x1 = coords[0];
                        float y1 = coords[1];
                        float x2 = coords[2];
                        float y2 = coords[3];
                        float toX = coords[4];
                        float toY = coords[5];
                        float dirX1 = x1 - lastX;
                        float dirY1 = y1 - lastY;
                        // Degenerate controls fall back one step at a time: for a cubic from (0,
                        // 0) with both controls at (0, 0) ending at (4, 3), the start direction
                        // becomes (4, 3).
                        if (dirX1 == 0.0f && dirY1 == 0.0f) {
                            dirX1 = x2 - lastX;
                            dirY1 = y2 - lastY;
                            if (dirX1 == 0.0f && dirY1 == 0.0f) {
                                dirX1 = toX - lastX;
                                dirY1 = toY - lastY;
                            }
                        }
                        float dirX2 = toX - x2;
                        float dirY2 = toY - y2;
                        if (dirX2 == 0.0f && dirY2 == 0.0f) {
                            dirX2 = toX - x1;
                            dirY2 = toY - y1;
                            if (dirX2 == 0.0f && dirY2 == 0.0f) {
                                dirX2 = toX - lastX;
                                dirY2 = toY - lastY;
                            }
                        }
                        if (upperDirection == null) {
                            upperDirection = new FloatPoint(dirX1, dirY1);
                            lowerDirection = new FloatPoint(dirX2, dirY2);
                        } else {
                            lowerDirection = new FloatPoint(dirX2, dirY2);
                        }
                        lastX = toX;
                        lastY = toY;
                        break;
                    }
                    case PathIterator.SEG_CLOSE:
                        break segment;
                    default:
                        break;
                }
                if (upperDirection != null && lowerDirection != null) {
                    // Once both directions are set, this unlabeled break leaves the while loop
                    // itself and skips iterator.next().
                    break;
                }
            }

            iterator.next();
        }

        if (upperDirection == null || lowerDirection == null) {
            return false;
        }
        // The answer is whatever Geometry2.isSlopeNotGreater reports when comparing the first
        // direction with the second.
        return Geometry2.isSlopeNotGreater(upperDirection.getX(), upperDirection.getY(),
                lowerDirection.getX(), lowerDirection.getY());
    }

    private static GraphicsPath toPath(List<FloatPoint> points, List<Byte> mask) {
        byte[] pointsMask = new byte[mask.size()];
        for (int i = 0; i < pointsMask.length; i++) {
            pointsMask[i] = mask.get(i);
        }
        return new GraphicsPath(points.toArray(new FloatPoint[points.size()]), pointsMask);
    }
}
