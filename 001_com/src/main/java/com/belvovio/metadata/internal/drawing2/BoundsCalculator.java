/*
 * Walks a scene tree as a visitor and grows one running rectangle that covers every leaf it meets.
 * Each leaf goes through addBounds: the rectangle is inflated by the current outline half-width,
 * mapped through the cumulative transform, normalized, and then unioned into the result. Group and
 * rotation hooks push state on entry and pop it on exit, so every visit call must be matched by
 * its end call. A group with a border saves the running result and measures its children alone. It
 * then clips them to the border's bounds and merges the clipped part back.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.shaded.runtime.net.system.collections.Generic.Stack;

import java.util.Iterator;

/**
 * Computes approximated bounds of a vector graphics.
 */
public class BoundsCalculator extends ElementVisitor
{
    /**
     * Created lazily by getCurrentStyle and reused for every quad this instance measures.
     */
    private LayoutOptions currentStyle;
    /**
     * Running union of all bounds seen so far; computeBounds returns this same object, not a copy.
     */
    private FloatRectangle matrix = new FloatRectangle();
    /**
     * False until the first rectangle arrives, so that rectangle replaces the empty one instead of
     * being unioned with it.
     */
    private boolean hasPending;
    /**
     * The top entry combines every enclosing transform, so a leaf only needs to read the top.
     */
    private final Stack<Matrix2> transforms = new Stack<Matrix2>();
    /**
     * Half outline widths pushed by visitRotation; only the top one inflates leaf bounds.
     */
    private final Stack<Float> radii = new Stack<Float>();
    /**
     * Saved running result for each open bordered group, paired with the flags stack; both are
     * pushed and popped together.
     */
    private final Stack<FloatRectangle> matrices = new Stack<FloatRectangle>();
    private final Stack<Boolean> flags = new Stack<Boolean>();

    @Override
    public void visitStart(SizedNode current)
    {
    }

    @Override
    public void visitEnd(SizedNode current)
    {
    }

    @Override
    public void visitGroup(GroupElement current)
    {
        // Pushed for every group, with or without a border, because endGroup always pops one
        // transform.
        pushTransform(current);
        if (current.getBorder() != null)
        {
            // Children of a bordered group are measured from an empty result so that they can be
            // clipped on their own.
            matrices.push(matrix.copy());
            flags.push(hasPending);
            FloatRectangle.EMPTY.copyTo(matrix);
            hasPending = false;
        }
    }

    @Override
    public void endGroup(GroupElement current)
    {
        if (current.getBorder() != null)
        {
            // Taken before computeBounds, which resets and overwrites matrix while it measures the
            // border.
            final FloatRectangle bounds = matrix.copy();
            // The border is measured while this group's transform is still on the stack, so it
            // lands in the same coordinates as the children.
            final FloatRectangle border = computeBounds(current.getBorder()).copy();
            // Restores the result that was current before the group, so the clipped part is merged
            // into it below.
            matrices.pop().copyTo(matrix);
            hasPending = flags.pop();

            // Children lying wholly outside the border add nothing to the result.
            if (border.intersects(bounds.copy()))
            {
                border.intersectWith(bounds.copy());
                if (!border.isEmpty())
                    if (hasPending)
                    {
                        FloatRectangle.union(matrix.copy(), border.copy()).copyTo(matrix);
                    }
                    else
                    {
                        border.copyTo(matrix);
                        hasPending = true;
                    }
            }
        }

        popTransform();
    }

    private void pushTransform(Layered node)
    {
        Matrix2 transform = node.getTransform();
        // A node without a transform gets a default Matrix2, so the stack depth still matches the
        // pops.
        if (transform == null)
            transform = new Matrix2();

        // The node's matrix is copied before being combined with the parent's, so the transform
        // stored on the node is left unchanged.
        if (transforms.size() > 0)
        {
            final Matrix2 parent = transforms.peek();
            transform = transform.copy();
            parent.copy();
            transform.append(parent, 1);
            transforms.push(transform);
        }
        else
        {
            transforms.push(transform);
        }
    }

    private void popTransform()
    {
        transforms.pop();
    }

    @Override
    public void visitFrame(TextItem2 current)
    {
        pushTransform(current);
        addBounds(current.getBoundingBox().copy());
        popTransform();
    }

    @Override
    public void visitRotation(GroupNode current)
    {
        pushTransform(current);
        if (current.getOutline() != null)
        {
            // A stroke straddles its path, so half the width reaches outside it; an outline width
            // of 3 pushes 1.5.
            radii.push(current.getOutline().getWidth() / 2.0f);
        }
        else
        {
            radii.push(0.0f);
        }
    }

    @Override
    public void endRotation(GroupNode current)
    {
        radii.pop();
        popTransform();
    }

    @Override
    public void visitPathNode(PathNode current)
    {
    }

    @Override
    public void endPathNode(PathNode current)
    {
    }

    @Override
    public void visitPath(PolylineNode current)
    {
        // Each point is added as a zero-size rectangle, so the path contributes the box around its
        // points.
        Iterator iterator = current.getPoints().iterator();
        while (iterator.hasNext())
        {
            addPoint(((PointF2) iterator.next()).copy());
        }
    }

    @Override
    public void visitQuad(QuadShape current)
    {
        // Quads are measured by the shared LayoutOptions rather than by reading their corners
        // here.
        addBounds(getCurrentStyle().measure(current).copy().copy());
    }

    @Override
    public void visitShapeRef(SlideFrame frame)
    {
        addBounds(frame.createSettings().copy());
    }

    @Override
    public void visitCaption(Caption caption)
    {
        // Only the anchor point counts; the extent of the caption text does not widen the bounds.
        addPoint(caption.getPoint().copy());
    }

    @Override
    public void visitLine(PositionedNode payload)
    {
        addPoint(payload.getPosition().copy());
    }

    @Override
    public void visitText(Annotation2 payload)
    {
        addBounds(payload.getGeometry().copy());
    }

    @Override
    public void visitMarker(Marker marker)
    {
        addBounds(marker.getGeometry().copy());
    }

    @Override
    public void visitItemList(ItemList list)
    {
        addBounds(list.getGeometry().copy());
    }

    @Override
    public void visitImage(ImageNode image)
    {
        addBounds(image.getGeometry().copy());
    }

    @Override
    public void visitTextBox(TextBox textBox)
    {
        addBounds(textBox.getGeometry().copy());
    }

    @Override
    public boolean shouldVisit(Group group)
    {
        return true;
    }

    /**
     * Resets the running result, visits the node and returns the live field; a null node gives a
     * fresh empty rectangle. The same field is reused on the next call, so copy any result you
     * still need first.
     */
    public FloatRectangle computeBounds(SceneNode node)
    {
        FloatRectangle.EMPTY.copyTo(this.matrix);
        hasPending = false;
        if (node == null)
            return FloatRectangle.EMPTY.copy();
        node.accept(this);
        return this.matrix;
    }

    /**
     * Orders the edges so that the resulting rectangle has a non-negative size.
     */
    protected FloatRectangle normalize(FloatRectangle bounds)
    {
        // Example: a left edge of 10 and a right edge of 2 become left 2 and right 10.
        return FloatRectangle.fromLTRB(
                Math.min(bounds.getLeft(), bounds.getRight()),
                Math.min(bounds.getTop(), bounds.getBottom()),
                Math.max(bounds.getLeft(), bounds.getRight()),
                Math.max(bounds.getTop(), bounds.getBottom()));
    }

    private void addBounds(FloatRectangle rect)
    {
        // Inflation happens before the transform, so the stroke half-width is in the leaf's local
        // units.
        if (radii.size() > 0)
        {
            final float r = radii.peek();
            FloatRectangle.inflatedCopy(rect.copy(), r, r).copyTo(rect);
        }

        if (transforms.size() > 0)
        {
            // Normalized after mapping because a mirroring or rotating transform can swap edges.
            normalize(transforms.peek().transform(rect.copy()).copy()).copyTo(rect);
        }

        if (hasPending)
        {
            FloatRectangle.union(matrix.copy(), rect.copy()).copyTo(matrix);
        }
        else
        {
            rect.copyTo(matrix);
            hasPending = true;
        }
    }

    private void addPoint(PointF2 pt)
    {
        // An empty size makes the point a rectangle of zero width and height, which still
        // stretches the union.
        addBounds(new FloatRectangle(pt.copy(), SizeF2.Empty.copy()));
    }

    private LayoutOptions getCurrentStyle()
    {
        if (currentStyle == null)
        {
            currentStyle = new LayoutOptions();
        }

        return currentStyle;
    }
}
