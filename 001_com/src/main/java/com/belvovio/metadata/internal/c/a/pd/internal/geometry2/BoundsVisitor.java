/*
 * Computes the axis-aligned bounding rectangle of a rendering tree by visiting its nodes and
 * merging into one shared result the rectangles of glyph runs, path segments, images, form fields,
 * bookmarks and outline locations. computeBounds resets that result and starts the traversal.
 * Canvas, path and glyph visits push a combined transform onto a matrix stack and pop it again, so
 * each rectangle is mapped by the top transform, when there is one, before it is merged. Paths
 * also push half their pen width, and canvases whose clip has three or four segments push that
 * clip's rectangle, which filters rectangles added through addClipped while inside a path; images
 * bypass that filter. Bezier segments are bounded by the nested helper from their endpoints and
 * axis extrema.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierCurve2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.Drawable;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;

/**
 * Holds mutable traversal state, and the rectangle computeBounds returns is the bounds field
 * itself, so the next call overwrites it.
 */
public class BoundsVisitor extends RenderVisitor {

    @Override
    public void visitPageStart(Page2 page) {
        // Clip state starts fresh for each page; clipDepths is not reset here and relies on every
        // canvas start being matched by a canvas end.
        this.clipPending = false;
        this.clipStack = new Stack<RectangleF2>();
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        this.pushTransform(canvas);
        // Recording the clip stack size before a clip may be pushed lets visitCanvasEnd tell
        // whether this canvas added one, so it pops only its own entry.
        this.clipDepths.push(this.clipStack.size());
        if (canvas.getClip() != null) {
            PathNode clipPath = canvas.getClip();
            // The clip is taken either as a PathFigure directly or as a container whose first
            // child is a PathFigure; on the early return below, the transform and depth pushed
            // above are still undone by visitCanvasEnd.
            PathFigure clipFig = ValueConverter.castTo(clipPath, PathFigure.class);
            if (clipFig == null) {
                ContainerNode clipCon = ValueConverter.castTo(clipPath, PathNode.class);
                if (clipCon == null) {
                    return;
                }
                if (clipCon.getChildCount() > 0 && ValueConverter.isInstanceOf(clipCon.getChild(0), PathFigure.class)) {
                    clipFig = (PathFigure) clipCon.getChild(0);
                }
            }
            // A clip figure made of 4 (or 3) two-point segments is reduced to its bounding rectangle.
            if (clipFig != null && clipFig.getChildCount() == 4) {
                // After sorting, index 0 and index 7 hold the minimum and maximum; e.g. edges
                // (10,20)-(50,20), (50,20)-(50,60), (50,60)-(10,60) and (10,60)-(10,20) sort x to
                // 10..50 and y to 20..60, giving the rectangle (10, 20, 40, 40).
                float[] xValues = new float[8];
                float[] yValues = new float[8];
                for (int i = 0; i < 4; i++) {
                    PolyLineSegment segment = ValueConverter.castTo(clipFig.getChild(i), PolyLineSegment.class);
                    if (segment == null) {
                        continue;
                    }
                    if (segment.getPoints().size() == 2) {
                        PointF2 p1 = segment.getPoints().get(0).copy();
                        PointF2 p2 = segment.getPoints().get(1).copy();
                        xValues[i * 2] = identity(p1.getX());
                        xValues[i * 2 + 1] = identity(p2.getX());
                        yValues[i * 2] = identity(p1.getY());
                        yValues[i * 2 + 1] = identity(p2.getY());
                    }
                }
                Arrays.sort(xValues);
                Arrays.sort(yValues);
                this.clipStack.push(new RectangleF2(xValues[0], yValues[0], xValues[7] - xValues[0], yValues[7] - yValues[0]));
                // clipPending stays true until the clip stack empties at a canvas end, so nested
                // canvases without a clip of their own keep filtering against the outer clip.
                this.clipPending = true;
            } else if (clipFig != null && clipFig.getChildCount() == 3) {
                // Same reduction for three edges, using six slots so index 5 holds the maximum.
                float[] xValues = new float[6];
                float[] yValues = new float[6];
                for (int i = 0; i < 3; i++) {
                    PolyLineSegment segment = ValueConverter.castTo(clipFig.getChild(i), PolyLineSegment.class);
                    if (segment == null) {
                        continue;
                    }
                    if (segment.getPoints().size() == 2) {
                        PointF2 p1 = segment.getPoints().get(0).copy();
                        PointF2 p2 = segment.getPoints().get(1).copy();
                        xValues[i * 2] = identity(p1.getX());
                        xValues[i * 2 + 1] = identity(p2.getX());
                        yValues[i * 2] = identity(p1.getY());
                        yValues[i * 2 + 1] = identity(p2.getY());
                    }
                }
                Arrays.sort(xValues);
                Arrays.sort(yValues);
                this.clipStack.push(new RectangleF2(xValues[0], yValues[0], xValues[5] - xValues[0], yValues[5] - yValues[0]));
                this.clipPending = true;
            }
        }

    }

    private float identity(float i) {
        return i;
    }

    /**
     * Pushes the element's matrix, or a new Matrix2 when it has none, combined with the current
     * top through multiply(parent, 1); at the root the element's own matrix object is pushed
     * without a copy, while nested levels push a combined copy.
     */
    private void pushTransform(Drawable elem) {
        Matrix2 m = elem.getMatrix();
        if (m == null) {
            m = new Matrix2();
        }
        if (this.matrices.size() > 0) {
            Matrix2 parentMatrix = this.matrices.peek();
            Matrix2 combined = m.copy();
            combined.multiply(parentMatrix, 1);
            this.matrices.push(combined);
        } else {
            this.matrices.push(m);
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        this.popTransform();
        // This pop pairs with the push in visitCanvasStart; removing a clip only when the stack
        // grew keeps the clips of outer canvases in place.
        if (this.clipStack.size() > this.clipDepths.pop()) {
            this.clipStack.pop();
        }
        if (this.clipStack.isEmpty()) {
            this.clipPending = false;
        }
    }

    private void popTransform() {
        this.matrices.pop();
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        // Runs whose text is empty after trimming add nothing. The rectangle's top is the position
        // raised by the font ascent divided by the glyph matrix's D value (1 without a matrix),
        // and its size comes from getOffset; e.g. position y 50, ascent 8 and D 2 give a top at
        // 46. The glyph matrix is pushed only around this one rectangle.
        if (StringHelper.trim(glyphs.getText()).length() > 0) {
            this.pushTransform(glyphs);
            this.addClipped(new RectangleF2(new PointF2(glyphs.getPosition().getX(), glyphs.getPosition().getY() - glyphs.getFont().getAscent() / ((glyphs.getMatrix() != null) ? glyphs.getMatrix().getD() : 1.0f)), glyphs.getOffset().copy()));
            this.popTransform();
        }
    }

    @Override
    public void visitPathStart(PathNode path) {
        // inPath enables clip filtering in addClipped; it is a flag, not a counter, so the first
        // path end clears it.
        this.inPath = true;
        this.pushTransform(path);
        // Half the pen width, or 0 without a pen, is pushed per path and popped in visitPathEnd;
        // outside any path the stack is empty and no stroke adjustment is applied.
        if (path.getPen() != null) {
            this.strokeHalfWidths.push(path.getPen().getWidth() / 2.0f);
        } else {
            this.strokeHalfWidths.push(0.0f);
        }
    }

    @Override
    public void visitPathEnd(PathNode path) {
        this.inPath = false;
        this.strokeHalfWidths.pop();
        this.popTransform();
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // Each vertex is added as a zero-size rectangle, so a polyline contributes the box of its
        // transformed points.
        for (PointF2 v : segment.getPoints()) {
            this.addPoint(v.copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        // The box comes from the endpoints and axis extrema rather than the control points, so it
        // can be tighter than the control polygon.
        this.addClipped(this.getBezier().computeSegmentBounds(segment).copy().copy());
    }

    @Override
    public void visitImage(ImageNode image) {
        // Images go through addBounds, which never applies the clip filter.
        this.addBounds(image.getBounds().copy());
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        // Locations are added as points, filtered by the clip only while inside a path.
        this.addPoint(bookmark.getLocation().copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        this.addPoint(outlineItem.getLocation().copy());
    }

    @Override
    public void visitFormFieldText(FormFieldText field) {
        this.addClipped(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        this.addClipped(field.getBounds().copy());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        this.addClipped(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldRadioButton(FormRadioButton field) {
        this.addClipped(field.getBounds().copy());
    }

    @Override
    public void visitFormFieldButton(ButtonNode field) {
        this.addClipped(field.getBounds().copy());
    }

    @Override
    public boolean visitGroup(GroupNode group) {
        return true;
    }

    public RectangleF2 computeBounds(ApsNode node) {
        // The result is reset in place rather than replaced. hasBounds makes the first added
        // rectangle replace the reset one instead of being unioned with the empty rectangle.
        RectangleF2.EMPTY.copyTo(this.bounds);
        this.hasBounds = false;
        if (node == null) {
            // A null node yields the shared EMPTY constant, not the bounds field.
            return RectangleF2.EMPTY;
        }
        node.accept(this);
        return this.bounds;
    }

    private void addBounds(RectangleF2 rect) {
        // Steps run in order: stroke adjustment using the top half-width, passed to
        // RectangleF2.translated for both axes, then mapping through the top matrix, then merging.
        if (this.strokeHalfWidths.size() > 0) {
            float strokeWidth = this.strokeHalfWidths.peek();
            RectangleF2.translated(rect.copy(), strokeWidth, strokeWidth).copyTo(rect);
        }
        if (this.matrices.size() > 0) {
            Matrix2 m = this.matrices.peek();
            // transform returns a new rectangle, so rect is rebound here, while addClipped copies
            // the result back into its argument.
            rect = m.transform(rect.copy());
        }
        if (this.hasBounds) {
            RectangleF2.union(this.bounds.copy(), rect.copy()).copyTo(this.bounds);
        } else {
            rect.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }

    /**
     * Same stroke and transform steps as addBounds, followed by the clip test.
     */
    private void addClipped(RectangleF2 rect) {
        if (this.strokeHalfWidths.size() > 0) {
            float strokeWidth = this.strokeHalfWidths.peek();
            RectangleF2.translated(rect.copy(), strokeWidth, strokeWidth).copyTo(rect);
        }
        if (this.matrices.size() > 0) {
            this.matrices.peek().transform(rect.copy()).copyTo(rect);
        }
        // Inside a clipped path, rectangles falling outside the clip region are ignored.
        if (this.clipPending && this.inPath) {
            RectangleF2 clipRect;
            if (this.matrices.size() > 0) {
                // The stored clip is mapped by the same top matrix that was applied to rect, so
                // both are compared in one space.
                clipRect = this.matrices.peek().transform(this.clipStack.peek().copy());
            } else {
                clipRect = this.clipStack.peek();
            }
            // A rectangle is dropped only when intersectsWithInclusive reports no overlap and it
            // is either not contained in the clip or equal to it; e.g. with clip (0,0,10,10) a
            // point at (20,20) is dropped and a point at (5,5) is kept.
            if ((!clipRect.containsRect(rect) || clipRect.equals(rect)) && !clipRect.intersectsWithInclusive(rect)) {
                return;
            }
        }
        if (this.hasBounds) {
            RectangleF2.union(this.bounds.copy(), rect.copy()).copyTo(this.bounds);
        } else {
            rect.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }

    private void addPoint(PointF2 point) {
        // Points become zero-size rectangles so they share the stroke, transform and clip
        // handling.
        this.addClipped(new RectangleF2(point.copy(), SizeF2.EMPTY.copy()));
    }

    private BoundsVisitor.BezierBounds getBezier() {
        // Created on first use and reused for every curve; its root count is reset per curve in
        // computeBounds.
        if (this.bezier == null) {
            this.bezier = new BoundsVisitor.BezierBounds();
        }
        return this.bezier;
    }

    /**
     * Result rectangle, mutated in place and returned by computeBounds.
     */
    private RectangleF2 bounds;
    private boolean hasBounds;
    /**
     * One rectangle per open canvas whose clip was reduced to a rectangle, in the coordinates of
     * the clip's points as read.
     */
    private Stack<RectangleF2> clipStack;
    /**
     * Clip stack size recorded at each open canvas start.
     */
    private Stack<Integer> clipDepths = new Stack<Integer>();
    private boolean clipPending;
    private boolean inPath;
    /**
     * Used as a stack with one entry per open path.
     */
    private GenericList2<Float> strokeHalfWidths;
    private BoundsVisitor.BezierBounds bezier;
    /**
     * Used as a stack of combined transforms, one per open canvas, path or glyph run.
     */
    private GenericList2<Matrix2> matrices;

    public BoundsVisitor() {
        this.bounds = new RectangleF2();
        this.strokeHalfWidths = new GenericList2<Float>();
        this.matrices = new GenericList2<Matrix2>();
        this.clipPending = false;
        this.clipStack = new Stack<RectangleF2>();
        this.inPath = false;
    }

    /**
     * Bounds a cubic Bezier by evaluating it at its endpoints and at each parameter in [0,1] where
     * the x or y derivative is zero; between those parameters each coordinate is monotonic, so its
     * extremes lie among these points.
     */
    private static class BezierBounds {
        public RectangleF2 computeSegmentBounds(BezierSegment2 segment) {
            if (segment == null) {
                return RectangleF2.EMPTY;
            } else {
                BezierCurve2 b = segment.getCurve().copy();
                return this.computeBounds(b.getStartPoint().copy(), b.getControlPoint1().copy(), b.getControlPoint2().copy(), b.getEndPoint().copy());
            }
        }

        public RectangleF2 computeBounds(PointF2 s, PointF2 p1, PointF2 p2, PointF2 e) {
            // A curve collapsed to one point gives a zero-size rectangle there. rootCount must be
            // reset before addExtrema, because roots are appended to the shared buffer.
            if (PointF2.isEqual(s, p1) && PointF2.isEqual(s, p2) && PointF2.isEqual(s, e)) {
                return new RectangleF2(s.copy(), SizeF2.EMPTY.copy());
            } else {
                this.rootCount = 0;
                this.addExtrema(s.copy(), p1.copy(), p2.copy(), e.copy());
                GenericList<PointF2> points = this.sampleCurve(s.copy(), p1.copy(), p2.copy(), e.copy());
                return boundsOfPoints(points);
            }
        }

        private void addExtrema(PointF2 s, PointF2 p1, PointF2 p2, PointF2 e) {
            double sx = (double) s.getX();
            double sy = (double) s.getY();
            double p1x = (double) p1.getX();
            double p1y = (double) p1.getY();
            double p2x = (double) p2.getX();
            double p2y = (double) p2.getY();
            double ex = (double) e.getX();
            double ey = (double) e.getY();
            // These give a, b and c of each coordinate's derivative a t² + b t + c; e.g. y control
            // values 0, 10, 10, 0 give a = 0, b = -60 and c = 30, so the linear case finds t =
            // 0.5, where cubicAt gives y = 7.5.
            double aX = coeffA(sx, p1x, p2x, ex);
            double bX = coeffB(sx, p1x, p2x);
            double cX = coeffC(sx, p1x);
            double aY = coeffA(sy, p1y, p2y, ey);
            double bY = coeffB(sy, p1y, p2y);
            double cY = coeffC(sy, p1y);
            // Each call adds at most two roots, so the four-slot roots array holds both axes.
            this.solveRoots(aX, bX, cX);
            this.solveRoots(aY, bY, cY);
        }

        private GenericList<PointF2> sampleCurve(PointF2 s, PointF2 p1, PointF2 p2, PointF2 e) {
            GenericList<PointF2> points = new GenericList<PointF2>();
            // Both endpoints are always included, so the list has at least two points and the
            // sentinels in boundsOfPoints are always replaced.
            points.addItem(s.copy());
            points.addItem(e.copy());
            double sx = (double) s.getX();
            double sy = (double) s.getY();
            double p1x = (double) p1.getX();
            double p1y = (double) p1.getY();
            double p2x = (double) p2.getX();
            double p2y = (double) p2.getY();
            double ex = (double) e.getX();
            double ey = (double) e.getY();
            for (int i = 0; i < this.rootCount; i++) {
                double t = this.roots[i];
                double x = cubicAt(sx, p1x, p2x, ex, t);
                double y = cubicAt(sy, p1y, p2y, ey, t);
                PointF2 sampleP = new PointF2(ValueConverter.toFloat(Double.valueOf(x), 14), ValueConverter.toFloat(Double.valueOf(y), 14));
                points.addItem(sampleP.copy());
            }

            return points;
        }

        private static RectangleF2 boundsOfPoints(GenericList<PointF2> points) {
            float xMin = Float.MAX_VALUE;
            float yMin = Float.MAX_VALUE;
            // -3.4028235E+38F is the negative of Float.MAX_VALUE, so any real coordinate replaces
            // it.
            float xMax = -3.4028235E+38F;
            float yMax = -3.4028235E+38F;
            Iterator iterator = points.iterator();

            while (iterator.hasNext()) {
                PointF2 p = (PointF2) iterator.next();
                xMin = MathHelper.min(p.getX(), xMin);
                yMin = MathHelper.min(p.getY(), yMin);
                xMax = MathHelper.max(p.getX(), xMax);
                yMax = MathHelper.max(p.getY(), yMax);
            }

            return new RectangleF2(xMin, yMin, xMax - xMin, yMax - yMin);
        }

        private void solveRoots(double a, double b, double c) {
            double D = discriminant(a, b, c);
            // A negative discriminant means no real root, so that axis has no interior extremum.
            if (D < 0.0D) {
                return;
            }

            // Zero bits for a select the linear case b t + c = 0; with b also 0 the derivative is
            // constant and no root is added.
            if (Double.doubleToRawLongBits(a) == 0L) {
                if (Double.compare(b, 0.0D) != 0) {
                    this.addRoot(-c / b);
                }
            } else {
                // A zero discriminant means a double root, added once.
                if (Double.doubleToRawLongBits(D) == 0L) {
                    this.addRoot(quadraticRoot(a, b, c, true));
                } else {
                    this.addRoot(quadraticRoot(a, b, c, true));
                    this.addRoot(quadraticRoot(a, b, c, false));
                }
            }
        }

        private void addRoot(double r) {
            // Only parameters in [0,1] lie on the segment; others are discarded.
            if (r < 0.0D || 1.0D < r) {
                return;
            }
            this.roots[this.rootCount] = r;
            ++this.rootCount;
        }

        // Cubic Bezier coordinate at parameter t, in power-basis form.
        private static double cubicAt(double c0, double c1, double c2, double c3, double param) {
            // At t = 0 this gives c0, and at t = 1 it gives c3, since the four coefficients sum to
            // c3.
            double result = (c3 - 3.0D * c2 + 3.0D * c1 - c0) * MathHelper.pow(param, 3.0D) + (3.0D * c2 - 6.0D * c1 + 3.0D * c0) * MathHelper.pow(param, 2.0D) + (3.0D * c1 - 3.0D * c0) * param + c0;
            return result;
        }

        private static double coeffA(double c0, double c1, double c2, double c3) {
            return 3.0D * c3 - 9.0D * c2 + 9.0D * c1 - 3.0D * c0;
        }

        private static double coeffB(double c0, double c1, double c2) {
            return 6.0D * c2 - 12.0D * c1 + 6.0D * c0;
        }

        private static double coeffC(double c0, double c1) {
            return 3.0D * c1 - 3.0D * c0;
        }

        private static double discriminant(double a, double b, double c) {
            return MathHelper.pow(b, 2.0D) - 4.0D * a * c;
        }

        private static double quadraticRoot(double a, double b, double c, boolean plus) {
            double sign = plus ? 1.0D : -1.0D;
            // plus selects the root with +sqrt of the same discriminant solveRoots tested.
            return (-b + MathHelper.sqrt(discriminant(a, b, c)) * sign) / (2.0D * a);
        }

        /**
         * Sized for two roots per axis.
         */
        private double[] roots = new double[4];
        private int rootCount;
    }
}
