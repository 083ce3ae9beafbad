/*
 * Picks the dash path element that supplies stroke geometry for a pen and path: plain, aligned,
 * compound striped, or cap variants. Each builder reads the pen transform and chooses an identity,
 * scale-only or full-matrix class, using half the pen width or half the render context stroke
 * width. createDash tests hasDashPattern and builds a striped group. Otherwise isSimpleDashed
 * decides between aligned segments, which also receive isStraightPath's result, and plain ones.
 * The cap entry points reuse these builders, except that styles with any bit of 240 set get an
 * aligned or plain segment that ignores the pen transform.
 */
package com.belvovio.metadata.internal.stroke.dash;

import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.render.RenderContext;
import com.belvovio.metadata.internal.shaded.graphics.engine.system.exceptions.ArgumentException;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

public class DashPathFactory {
    /**
     * Example: a pen width of 4 gives 2; useContextWidth swaps in the render context's stroke
     * width.
     */
    private static float getHalfWidth(RenderContext renderContext, boolean useContextWidth) {
        return useContextWidth ? renderContext.getStrokeWidth() / 2.0f : renderContext.getPen().getWidth() / 2.0f;
    }

    public static DashPathElement createDash(RenderContext renderContext, GraphicsPath graphicsPath) {
        return createDashElement(renderContext, graphicsPath, false);
    }

    private static DashPathElement createDashElement(RenderContext renderContext, GraphicsPath graphicsPath, boolean useContextWidth) {
        return hasDashPattern(renderContext.getPen()) ? createCompound(renderContext, useContextWidth) : createElement(renderContext, graphicsPath, useContextWidth);
    }

    private static DashPathElement createCompound(RenderContext renderContext, boolean useContextWidth) {
        boolean identity;
        float halfWidth = getHalfWidth(renderContext, useContextWidth);
        AffineTransform transform = renderContext.getPen().getTransform().toAffineTransform();
        float scaleX = (float) transform.getScaleX();
        float scaleY = (float) transform.getScaleY();
        float shearX = (float) transform.getShearX();
        float shearY = (float) transform.getShearY();
        AffineMatrix matrix = null;
        boolean scaleOnly = true;
        // There are three cases: an exact identity transform, scale without shear, and any shear,
        // which needs a full matrix built from the half width and the four coefficients. scaleOnly
        // starts true and is cleared for identity and for shear, so it stays true only for a
        // non-identity transform without shear.
        if (scaleX == 1.0f && scaleY == 1.0f && shearX == 0.0f && shearY == 0.0f) {
            identity = true;
            scaleOnly = false;
        } else {
            identity = false;
            if (shearX != 0.0f || shearY != 0.0f) {
                scaleOnly = false;
                matrix = AffineMatrix.create(halfWidth, scaleX, shearX, shearY, scaleY);
            }
        }
        ArrayList stripes = new ArrayList();
        float[] pattern = renderContext.getPen().getCustomDashPattern();
        // Each pair of pattern values describes one stripe.
        for (int i = 0; i < pattern.length - 1; i++) {
            if (i % 2 == 0) {
                float start = pattern[i];
                float end = pattern[i + 1];
                DashSegmentBase stripe;
                if (identity) {
                    stripe = new DashStripe(halfWidth, start, end);
                } else if (scaleOnly) {
                    stripe = new ScaledDashStripe(halfWidth, start, end, scaleX, scaleY);
                } else {
                    // matrix is non-null only in this shear case, which is the only place it is
                    // used.
                    stripe = new MatrixDashStripe(start, end, matrix);
                }
                stripes.add(stripe);
            }
        }
        // The group's geometry comes from createBasic, which uses the pen width whatever
        // useContextWidth says.
        return new DashedPathGroup(createBasic(renderContext), stripes);
    }

    public static DashPathElement createStartCap(RenderContext renderContext, GraphicsPath graphicsPath) {
        int startCap = renderContext.getPen().getStartCap();
        return createCap(renderContext, startCap, true, graphicsPath);
    }

    public static DashPathElement createEndCap(RenderContext renderContext, GraphicsPath graphicsPath) {
        int endCap = renderContext.getPen().getEndCap();
        return createCap(renderContext, endCap, false, graphicsPath);
    }

    private static DashPathElement createCap(RenderContext renderContext, int capStyle, boolean isStart, GraphicsPath graphicsPath) {
        // Styles with no bit of 240 set are treated as ordinary ends: style 1 goes through the
        // dash-aware builder and any other style through createElement.
        if ((capStyle & 240) == 0) {
            return capStyle == 1 ? createDashElement(renderContext, graphicsPath, false) : createElement(renderContext, graphicsPath, false);
        }
        boolean useContextWidth = true;
        // For style 255 the custom cap decides: a cap that scales with the pen uses the pen width,
        // any other uses the context width, and an ArgumentException from the lookup keeps the
        // context width.
        if (capStyle == 255) {
            try {
                useContextWidth = !(isStart ? renderContext.getPen().getCustomStartCap() : renderContext.getPen().getCustomEndCap()).scalesWithPen();
            } catch (ArgumentException e) {
                // falls back to the render context width
            }
        }
        float halfWidth = getHalfWidth(renderContext, useContextWidth);
        // These cap segments ignore the pen transform, unlike the builders behind createElement.
        return isSimpleDashed(renderContext.getPen(), graphicsPath) ? new AlignedPathSegment(halfWidth, isStraightPath(graphicsPath)) : new PlainPathSegment(halfWidth);
    }

    public static DashPathElement createDefaultCap(RenderContext renderContext, GraphicsPath graphicsPath) {
        return createElement(renderContext, graphicsPath, false);
    }

    private static DashPathElement createElement(RenderContext renderContext, GraphicsPath graphicsPath, boolean useContextWidth) {
        DashPathElement basic;
        if (isSimpleDashed(renderContext.getPen(), graphicsPath)) {
            basic = createAligned(renderContext, isStraightPath(graphicsPath), useContextWidth);
        } else {
            basic = createPlain(renderContext, useContextWidth);
        }
        return basic;
    }

    private static DashPathElement createAligned(RenderContext renderContext, boolean straight, boolean useContextWidth) {
        float halfWidth = getHalfWidth(renderContext, useContextWidth);
        AffineTransform transform = renderContext.getPen().getTransform().toAffineTransform();
        float scaleX = (float) transform.getScaleX();
        float scaleY = (float) transform.getScaleY();
        float shearX = (float) transform.getShearX();
        float shearY = (float) transform.getShearY();
        return (scaleX == 1.0f && scaleY == 1.0f && shearX == 0.0f && shearY == 0.0f) ? new AlignedPathSegment(halfWidth, straight) : (shearX == 0.0f && shearY == 0.0f) ? new ScaledAlignedPathSegment(halfWidth, straight, scaleX, scaleY) : new MatrixAlignedPathSegment(straight, AffineMatrix.create(halfWidth, scaleX, shearX, shearY, scaleY));
    }

    public static DashPathElement createBasic(RenderContext renderContext) {
        return createPlain(renderContext, false);
    }

    private static DashPathElement createPlain(RenderContext renderContext, boolean useContextWidth) {
        float halfWidth = getHalfWidth(renderContext, useContextWidth);
        AffineTransform transform = renderContext.getPen().getTransform().toAffineTransform();
        float scaleX = (float) transform.getScaleX();
        float scaleY = (float) transform.getScaleY();
        float shearX = (float) transform.getShearX();
        float shearY = (float) transform.getShearY();
        return (scaleX == 1.0f && scaleY == 1.0f && shearX == 0.0f && shearY == 0.0f) ? new PlainPathSegment(halfWidth) : (shearX == 0.0f && shearY == 0.0f) ? new ScaledPathSegment(halfWidth, scaleX, scaleY) : new MatrixPathSegment(AffineMatrix.create(halfWidth, scaleX, shearX, shearY, scaleY));
    }

    private static boolean isSimpleDashed(Pen pen, GraphicsPath graphicsPath) {
        // Requires pen alignment 1, no dash pattern and a path without open subpaths.
        if (pen.getAlignment() == 1 && !hasDashPattern(pen)) {
            return !graphicsPath.hasOpenSubpath();
        }
        return false;
    }

    public static boolean hasDashPattern(Pen pen) {
        boolean result = false;
        float[] pattern = pen.getCustomDashPattern();
        // Requires an even length of at least 2, and the exact pattern {0, 1} counts as no
        // pattern. Example: {0, 0.5} gives true, and any three-value pattern gives false.
        if (pattern != null && pattern.length > 1 && pattern.length % 2 != 1) {
            result = true;
            if (pattern.length == 2 && pattern[0] == 0.0f && pattern[1] == 1.0f) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Walks the path only until it has a start tangent and an end tangent, reading the
     * PathIterator segment codes 0 move, 1 line, 2 quad, 3 cubic and 4 close.
     */
    private static boolean isStraightPath(GraphicsPath graphicsPath) {
        PathIterator pathIterator = graphicsPath.getPathIterator(null);
        float[] coords = new float[6];
        FloatPoint startTangent = null;
        FloatPoint endTangent = null;
        float currentX = 0.0f;
        float currentY = 0.0f;
        while (!pathIterator.isDone()) {
            int segmentType = pathIterator.currentSegment(coords);
            switch (segmentType) {
                case 0:
                    currentX = coords[0];
                    currentY = coords[1];
                    break;
                case 1: {
                    float dx = coords[0] - currentX;
                    float dy = coords[1] - currentY;
                    // The first line gives the start tangent, and a later line gives the end
                    // tangent.
                    if (startTangent == null) {
                        startTangent = new FloatPoint(dx, dy);
                    } else {
                        endTangent = new FloatPoint(dx, dy);
                    }
                    currentX = coords[0];
                    currentY = coords[1];
                    break;
                }
                case 2: {
                    float controlX = coords[0];
                    float controlY = coords[1];
                    float endX = coords[2];
                    float endY = coords[3];
                    float startDx = controlX - currentX;
                    float startDy = controlY - currentY;
                    // A control point lying on an endpoint falls back to the chord, so it gives no
                    // zero tangent unless the whole curve collapses to a point.
                    if (startDx == 0.0f && startDy == 0.0f) {
                        startDx = endX - currentX;
                        startDy = endY - currentY;
                    }
                    float endDx = endX - controlX;
                    float endDy = endY - controlY;
                    if (endDx == 0.0f && endDy == 0.0f) {
                        endDx = endX - currentX;
                        endDy = endY - currentY;
                    }
                    // A curve that is the first drawing segment supplies both tangents, so the
                    // walk stops right after it.
                    if (startTangent == null) {
                        startTangent = new FloatPoint(startDx, startDy);
                        endTangent = new FloatPoint(endDx, endDy);
                    } else {
                        endTangent = new FloatPoint(endDx, endDy);
                    }
                    currentX = endX;
                    currentY = endY;
                    break;
                }
                case 3: {
                    float control1X = coords[0];
                    float control1Y = coords[1];
                    float control2X = coords[2];
                    float control2Y = coords[3];
                    float endX = coords[4];
                    float endY = coords[5];
                    float startDx = control1X - currentX;
                    float startDy = control1Y - currentY;
                    // For cubics the fallback tries the second control point, then the end point.
                    if (startDx == 0.0f && startDy == 0.0f) {
                        startDx = control2X - currentX;
                        startDy = control2Y - currentY;
                        if (startDx == 0.0f && startDy == 0.0f) {
                            startDx = endX - currentX;
                            startDy = endY - currentY;
                        }
                    }
                    float endDx = endX - control2X;
                    float endDy = endY - control2Y;
                    if (endDx == 0.0f && endDy == 0.0f) {
                        endDx = endX - control1X;
                        endDy = endY - control1Y;
                        if (endDx == 0.0f && endDy == 0.0f) {
                            endDx = endX - currentX;
                            endDy = endY - currentY;
                        }
                    }
                    if (startTangent == null) {
                        startTangent = new FloatPoint(startDx, startDy);
                        endTangent = new FloatPoint(endDx, endDy);
                    } else {
                        endTangent = new FloatPoint(endDx, endDy);
                    }
                    currentX = endX;
                    currentY = endY;
                    break;
                }
                case 4:
                    break;
                default:
                    break;
            }
            // Stops as soon as both tangents exist, so only the first two drawing segments, or a
            // single leading curve, are examined. Example: lines (0,0) to (10,0) and (10,0) to
            // (20,0) give tangents (10,0) and (10,0), and the walk stops there.
            if (segmentType != 4 && startTangent != null && endTangent != null) {
                break;
            }
            pathIterator.next();
        }
        // A path holding only one line counts as straight; an empty path does not.
        if (startTangent == null || endTangent == null) {
            return startTangent != null;
        }
        // Compares the two tangents with GeometryUtils.isSameDirection; in the example above both
        // are (10,0).
        return GeometryUtils.isSameDirection(startTangent.getX(), startTangent.getY(), endTangent.getX(), endTangent.getY());
    }
}
