/*
 * A visitor that walks a node tree and grows one bounding rectangle over all geometry it meets.
 * computePath resets the state and starts the walk. Entering transformed canvases, fill styles and
 * text runs pushes a combined matrix, and fill styles also push half their pen width; the matching
 * leave calls pop them. appendPath inflates each rectangle by the current half width, maps it by
 * the current matrix and unions it into the result. lastPoint records the last point seen in
 * holders and Bezier segments.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.c.a.i.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.SizeD;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.util.Iterator;

public class PathBuilder extends NodeVisitor {
    /**
     * Created on first use by getTransform.
     */
    private BezierTransformer transform;
    /**
     * computePath returns this same object on every call, so each call overwrites the previous
     * result.
     */
    private final RectangleD result = new RectangleD();
    private final ObjectStack strokeWidths = new ObjectStack();
    /**
     * While false, the next rectangle replaces the result instead of being unioned with the empty
     * rectangle.
     */
    private boolean hasPoints;
    private final ObjectStack transformStack = new ObjectStack();
    private final PointF2 lastPoint = new PointF2();

    @Override
    public void visitLayoutBase(LayoutBase layout) {
    }

    @Override
    public void leaveLayoutBase(LayoutBase layout) {
    }

    @Override
    public void visitTransformedCanvas(TransformedCanvas canvas) {
        pushTransform(canvas);
    }

    /**
     * A null transform is replaced by a new Matrix. When a matrix is already on the stack, a copy
     * is multiplied by it, so the top always holds the combined transform and the node's own
     * matrix is left unchanged.
     */
    private void pushTransform(TransformHolder canvas) {
        Matrix value = canvas.getTransform();
        if (value == null)
            value = new Matrix();
        if (transformStack.size() > 0) {
            Matrix matrix = value.copy();
            matrix.multiply((Matrix) transformStack.peek(), 1);
            transformStack.push(matrix);
        } else {
            transformStack.push(value);
        }
    }

    @Override
    public void leaveTransformedCanvas(TransformedCanvas canvas) {
        popTransform();
    }

    private void popTransform() {
        transformStack.pop();
    }

    /**
     * A text run's transform applies only to its own bounds, so it is pushed and popped around
     * them.
     */
    @Override
    public void visitTextRunNode(TextRunNode textRun) {
        pushTransform(textRun);
        appendPath(textRun.getRectBounds());
        popTransform();
    }

    @Override
    public void visitFillStyle(FillStyle fillStyle) {
        // Half the pen width is pushed because the stroke extends half its width on each side of
        // the outline; a width of 4 inflates bounds by 2.
        pushTransform(fillStyle);
        if (fillStyle.getPen() != null)
            strokeWidths.push(fillStyle.getPen().getWidth() / 2f);
        else
            strokeWidths.push(0f);
    }

    @Override
    public void leaveFillStyle(FillStyle fillStyle) {
        // Pops in the reverse order of visitFillStyle so both stacks stay paired.
        strokeWidths.pop();
        popTransform();
    }

    @Override
    public void visitBlobFunction(BlobFunction absPath) {
    }

    @Override
    public void leaveBlobFunction(BlobFunction absPath) {
    }

    @Override
    public void visitHolder(Holder holder) {
        // Each point extends the bounds, and lastPoint ends as the holder's final point. The
        // iterator is disposed even if an exception stops the loop.
        Iterator iterator = holder.getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                PointF2 point = (PointF2) iterator.next();
                addPoint(point);
                point.copyTo(lastPoint);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment segment) {
        // The bounds come from the transformed segment, while lastPoint takes the segment's own
        // end point.
        appendPath(getTransform().transformSegment(segment));
        segment.getPoints().getEndPoint().copyTo(lastPoint);
    }

    @Override
    public void visitPathNode(PathNode path) {
        appendPath(path.getPathBounds());
    }

    @Override
    public void visitNamedPoint(NamedPoint point) {
        addPoint(point.getPosition());
    }

    @Override
    public void visitLayoutOptions(LayoutOptions options) {
        addPoint(options.getPosition());
    }

    @Override
    public void visitRectNode(RectNode rect) {
        appendPath(rect.getBounds());
    }

    @Override
    public void visitSquareNode(SquareNode square) {
        appendPath(square.getBounds());
    }

    @Override
    public void visitTextLinesNode(TextLinesNode textLines) {
        appendPath(textLines.getBounds());
    }

    @Override
    public void visitShapeNode(ShapeNode shape) {
        appendPath(shape.getBounds());
    }

    @Override
    public void visitTextElement(TextElement textElement) {
        appendPath(textElement.getBounds());
    }

    @Override
    public boolean visitPathFilter(PathFilter pathFilter) {
        return true;
    }

    /**
     * A null node returns the shared EMPTY constant rather than the reused result object.
     */
    public RectangleD computePath(EmfRecord node) {
        RectangleD.EMPTY.copyTo(result);
        hasPoints = false;
        if (node == null)
            return RectangleD.EMPTY;

        node.accept(this);
        return result;
    }

    public PointF2 getLastPoint() {
        return lastPoint;
    }

    private BezierTransformer getTransform() {
        if (transform == null)
            transform = new BezierTransformer();
        return transform;
    }

    /**
     * Inflation happens before the matrix is applied, so the stroke margin is scaled along with
     * the shape.
     */
    private void appendPath(RectangleD path) {
        if (strokeWidths.size() > 0) {
            float halfWidth = Operators.unbox(strokeWidths.peek(), float.class).floatValue();
            path = RectangleD.inflate(path, halfWidth, halfWidth);
        }
        if (transformStack.size() > 0)
            path = ((Matrix) transformStack.peek()).apply(path);
        if (hasPoints)
            RectangleD.union(result, path).copyTo(result);
        else {
            path.copyTo(result);
            hasPoints = true;
        }
    }

    /**
     * A zero-size rectangle at the point, so the union grows just enough to include it.
     */
    private void addPoint(PointF2 point) {
        appendPath(new RectangleD(point, SizeD.EMPTY));
    }
}
