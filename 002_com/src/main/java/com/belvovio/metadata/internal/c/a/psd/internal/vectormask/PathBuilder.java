/*
 * Walks a clip path's node tree and rebuilds it as a PsdPath. beginClip starts a fresh path from
 * the clip's shape. Each subpath marks the path dirty and closes it if the subpath is closed.
 * Segments add polylines, and curves add lines or Bezier curves. Visiting must start with
 * beginClip, since the other callbacks use the path it creates.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vectormask;

import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.vector.Curve;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.vector.ModuleMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.NodeVisitor;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.vector.Segment;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.vector.Subpath;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;

public class PathBuilder extends NodeVisitor {

    private PsdPath path;

    @Override
    public void beginClip(ClipPath clip) {
        // Replaces any path already held, so a subclass that nests clips has to save the old one
        // first.
        this.path = new PsdPath(clip.getShape());
    }

    @Override
    public void beginSubpath(Subpath subpath) {
        this.path.markDirty();
    }

    @Override
    public void endSubpath(Subpath subpath) {
        if (subpath.isClosed()) {
            this.path.closeIfOpen();
        }
    }

    @Override
    public void visitSegments(Segment segment) {
        // Copied into an array so the last point can be replaced in place; a segment with zero or
        // one point is passed on unchanged.
        PointF[] points = segment.getPoints().toArray(new PointF[]{});
        // If every later point matches the first, replace the last one with the first point shifted by half a unit.
        if (points.length > 1) {
            boolean needsOffset = true;
            PointF first = points[0];
            for (int i = 1; i < points.length; i++) {
                if (!PointF.isSame(first, points[i])) {
                    needsOffset = false;
                    break;
                }
            }

            if (needsOffset) {
                // Example: (10, 4), (10, 4) makes the last point (10.5, 4).
                points[points.length - 1] = new PointF(first.getX() + 0.5f, first.getY());
            }
        }

        this.path.addPolyline(points);
    }

    @Override
    public void visitCurve(Curve curve) {
        ModuleMapper bezier = curve.getCurve();

        // Equality is checked as a chain: start to first control, first control to second control,
        // second control to end. Each coordinate is rounded to two decimals first, so start
        // (1.001, 2) and control (1.004, 2) both become (1.00, 2) and count as equal.
        PointF c1 = bezier.getControl1();
        PointF c2 = bezier.getControl2();
        PointF s = bezier.getStart();
        PointF e = bezier.getEnd();

        // A curve whose points all coincide (to two decimals) is added as a plain line.
        if (MathUtil.round((double) s.getX(), 2) == MathUtil.round((double) c1.getX(), 2) &&
                MathUtil.round((double) s.getY(), 2) == MathUtil.round((double) c1.getY(), 2) &&
                MathUtil.round((double) c1.getX(), 2) == MathUtil.round((double) c2.getX(), 2) &&
                MathUtil.round((double) c1.getY(), 2) == MathUtil.round((double) c2.getY(), 2) &&
                MathUtil.round((double) c2.getX(), 2) == MathUtil.round((double) e.getX(), 2) &&
                MathUtil.round((double) c2.getY(), 2) == MathUtil.round((double) e.getY(), 2)) {

            this.path.addLine(s, e);
        } else {
            this.path.addBezier(s, c1, c2, e);
        }
    }

    public final PsdPath getPath() {
        return path;
    }

    public void setPath(PsdPath path) {
        this.path = path;
    }

}
