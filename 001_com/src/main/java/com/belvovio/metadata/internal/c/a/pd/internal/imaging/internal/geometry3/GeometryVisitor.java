/*
 * Measures the bounding rectangle of a drawing tree by visiting it. measure resets the state and
 * calls accept on the element, and each visit method turns its shape into a rectangle or point for
 * accumulateBounds. Two stacks are shared across visits: transformStack holds combined transforms
 * pushed on entering clippings, effects and text shapes, and strokeHalfWidth holds half pen widths
 * pushed by effects. Each push must be matched by the pop in the corresponding end-visit method,
 * or later shapes would be measured with stale transforms.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class GeometryVisitor extends ShapeVisitor {
    /**
     * measure returns this same object, so a later measure call overwrites a rectangle it returned
     * earlier.
     */
    private final RectangleF2 bounds = new RectangleF2();
    private final ElementStack strokeHalfWidth = new ElementStack();
    /**
     * Stays false until the first rectangle is recorded, so the first rectangle replaces bounds
     * instead of being unioned with the reset empty rectangle.
     */
    private boolean started;
    private final ElementStack transformStack = new ElementStack();
    private BezierBounds geometryBuilder;

    @Override
    public void visitConnector(ApsPage connector) {
    }

    @Override
    public void endVisitConnector(ApsPage connector) {
    }

    @Override
    public void visitClipping(CanvasElement clipping) {
        this.pushElementTransform(clipping);
    }

    private void pushElementTransform(IStyledShape figure) {
        Matrix2 transform = figure.getTransform();
        // An element without a transform gets a fresh default Matrix2.
        if (transform == null) {
            transform = new Matrix2();
        }

        // The top of the stack already holds the combined transform of all enclosing elements. The
        // element's matrix is combined with it on a copy, which leaves the element's own matrix
        // unchanged.
        if (this.transformStack.size() > 0) {
            Matrix2 baseTransform = (Matrix2) this.transformStack.peek();
            Matrix2 clone = transform.copy();
            clone.append(baseTransform, 1);
            this.transformStack.push(clone);
        } else {
            this.transformStack.push(transform);
        }

    }

    @Override
    public void endVisitClipping(CanvasElement clipping) {
        this.popTransform();
    }

    private void popTransform() {
        this.transformStack.pop();
    }

    @Override
    public void visitTextShape(TextShape textShape) {
        // The push and pop sit around a single rectangle, so the text shape's transform applies
        // only to its own bounds.
        this.pushElementTransform(textShape);
        this.accumulateBounds(textShape.getBoundsRect());
        this.popTransform();
    }

    @Override
    public void visitEffect(GraphicsPath effect) {
        this.pushElementTransform(effect);
        // A path without a pen adds no stroke, so 0 is pushed to keep this stack in step with the
        // pop in endVisitEffect; a pen of width 4 pushes 2.
        if (effect.getPen() != null) {
            this.strokeHalfWidth.push(effect.getPen().getWidth() / 2.0F);
        } else {
            this.strokeHalfWidth.push(0.0F);
        }

    }

    @Override
    public void endVisitEffect(GraphicsPath effect) {
        // Pops in the reverse order of the pushes in visitEffect.
        this.strokeHalfWidth.pop();
        this.popTransform();
    }

    @Override
    public void visitPicture(PathFigure picture) {
    }

    @Override
    public void endVisitPicture(PathFigure picture) {
    }

    @Override
    public void visitHatch(PolyLineSegment hatch) {
        Iterator iterator = hatch.getPoints().iterator();

        try {
            while (iterator.hasNext()) {
                FloatPoint p = (FloatPoint) iterator.next();
                this.addPoint(p);
            }
        } finally {
            // An iterator that implements Disposable is released even if addPoint throws.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    @Override
    public void visitFrame(BezierSegment frame) {
        // Bezier bounds come from the shared, lazily made BezierBounds helper rather than from
        // BezierSegment.calculateBounds.
        this.accumulateBounds(this.getGeometryBuilder().getBounds(frame));
    }

    @Override
    public void visitCurve(RasterImage2 curve) {
        this.accumulateBounds(curve.createState());
    }

    @Override
    public void visitPolygon(NamedPoint polygon) {
        this.addPoint(polygon.getLocation());
    }

    @Override
    public void visitLine(IndexedLabel line) {
        this.addPoint(line.getLocation());
    }

    @Override
    public void visitElementName(TextElement elementName) {
        this.accumulateBounds(elementName.getBounds());
    }

    @Override
    public void visitEllipse(PenElement ellipse) {
        this.accumulateBounds(ellipse.getBounds());
    }

    @Override
    public void visitTextBlock(TextBlock textBlock) {
        this.accumulateBounds(textBlock.getBounds());
    }

    @Override
    public void visitPath(Caption path) {
        this.accumulateBounds(path.getBounds());
    }

    @Override
    public void visitArc(TextBox arc) {
        this.accumulateBounds(arc.getBounds());
    }

    @Override
    public boolean canVisit(ValueElement valueElement) {
        return true;
    }

    public RectangleF2 measure(DrawingElement element) {
        // Resets state before walking the tree so earlier results don't leak in; if the tree has
        // no visible shapes, the reset empty rectangle is returned. A null element returns the
        // shared Empty constant instead of the field.
        RectangleF2.Empty.copyTo(this.bounds);
        this.started = false;
        if (element == null) {
            return RectangleF2.Empty;
        } else {
            element.accept(this);
            return this.bounds;
        }
    }

    private void accumulateBounds(RectangleF2 r) {
        // Stroke inflation happens before the transform, so the pen margin is mapped along with
        // the shape; for example, a half width of 2 grows the rectangle by 2 on each axis before
        // the matrix maps it.
        if (this.strokeHalfWidth.size() > 0) {
            float strokeWidth = ValueConverter.requireNotNull(this.strokeHalfWidth.peek(), float.class).floatValue();
            r = RectangleF2.inflatedCopy(r, strokeWidth, strokeWidth);
        }

        if (this.transformStack.size() > 0) {
            r = ((Matrix2) this.transformStack.peek()).transform(r);
        }

        if (this.started) {
            RectangleF2.union(this.bounds, r).copyTo(this.bounds);
        } else {
            r.copyTo(this.bounds);
            this.started = true;
        }

    }

    private void addPoint(FloatPoint point) {
        // A point is recorded as a zero-size rectangle, so it still gets stroke inflation and the
        // current transform.
        this.accumulateBounds(new RectangleF2(point, SizeF2.EMPTY));
    }

    private BezierBounds getGeometryBuilder() {
        // Created on the first Bezier frame and kept for later frames and later measure calls.
        if (this.geometryBuilder == null) {
            this.geometryBuilder = new BezierBounds();
        }

        return this.geometryBuilder;
    }
}
