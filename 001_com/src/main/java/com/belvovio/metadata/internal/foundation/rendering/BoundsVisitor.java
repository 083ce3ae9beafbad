/*
 * Walks a render tree and grows one axis-aligned rectangle around everything that draws, in the
 * coordinates produced by the stacked node matrices. measure resets the rectangle, lets the node
 * accept this visitor, and returns the bounds field itself. Canvas, path and glyph visits push a
 * combined matrix onto canvasStack and pop it on the way out. Paths also push half their pen width
 * so strokes widen what they enclose. A canvas with a parent saves the outer bounds on
 * boundsStack, collects its own content, then clips that content to the parent's measured bounds
 * before merging it back.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;

import java.util.Iterator;

public class BoundsVisitor extends RenderVisitor {
    private RectangleF2 bounds = new RectangleF2();
    /**
     * False until the first rectangle is added, so the first one replaces the empty bounds instead
     * of being unioned with it.
     */
    private boolean hasBounds;
    private final GenericList2<Matrix2> canvasStack = new GenericList2<>();
    private final GenericList2<Float> strokeWidthStack = new GenericList2<>();
    private final GenericList2<RectangleF2> boundsStack = new GenericList2<>();
    private final GenericList2<Boolean> hasBoundsStack = new GenericList2<>();
    /**
     * Created on first use by getState.
     */
    private IntegerCollection state;
    /**
     * Set while visitCanvasEnd measures a parent, so canvases reached during that measurement take
     * their content as it is instead of starting another parent measurement.
     */
    private boolean measuringParent;

    @Override
    public void visitPageStart(Page2 page) {
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // The matrix is pushed for every canvas, but the outer bounds are saved only when a parent
        // exists, the same condition visitCanvasEnd checks before popping them.
        pushCanvas((Drawable) canvas);
        if (canvas.getParent() != null) {
            boundsStack.push(bounds.copy());
            hasBoundsStack.push(hasBounds ? Boolean.TRUE : Boolean.FALSE);
            RectangleF2.EMPTY.copyTo(bounds);
            hasBounds = false;
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        if (canvas.getParent() != null) {
            // Copied because measure below reuses and resets the bounds field.
            RectangleF2 canvasInnerBounds = bounds.copy();
            RectangleF2 canvasOuterBounds;
            if (measuringParent) {
                // Already inside a parent measurement: take the content as it is.
                canvasOuterBounds = canvasInnerBounds.copy();
            } else {
                measuringParent = true;
                try {
                    // measure returns the live bounds field, so its result is copied before the
                    // saved outer bounds are restored into that field; finally clears the flag
                    // even if the measurement throws.
                    canvasOuterBounds = measure((ApsNode) canvas.getParent()).copy();
                } finally {
                    measuringParent = false;
                }
            }

            // Restores the bounds current when the canvas started, undoing the reset in
            // visitCanvasStart and the one inside measure.
            boundsStack.pop().copyTo(bounds);
            hasBounds = hasBoundsStack.pop().booleanValue();

            // The canvas content only counts where it lies inside the parent's bounds.
            if (canvasOuterBounds.intersects(canvasInnerBounds.copy())) {
                // Only a non-empty overlap is merged. For example, content from (0,0) to (50,50)
                // inside a parent from (10,10) to (100,100) adds (10,10) to (50,50).
                canvasOuterBounds.intersect(canvasInnerBounds.copy());
                if (!canvasOuterBounds.isEmpty()) {
                    if (hasBounds) {
                        RectangleF2.union(bounds.copy(), canvasOuterBounds.copy()).copyTo(bounds);
                    } else {
                        canvasOuterBounds.copyTo(bounds);
                        hasBounds = true;
                    }
                }
            }
        }

        // Popped for every canvas, balancing the unconditional push in visitCanvasStart.
        popCanvas();
    }

    // Pushes the node's matrix combined with the enclosing one.
    private void pushCanvas(Drawable drawable) {
        Matrix2 matrix = drawable.getMatrix();
        // A node without a matrix gets a fresh Matrix2 so the stack always has an entry to pop.
        if (matrix == null) {
            matrix = new Matrix2();
        }
        if (canvasStack.size() > 0) {
            Matrix2 parent = canvasStack.peek();
            Matrix2 newMatrix = matrix.copy();
            parent.copy();
            newMatrix.multiply(parent, 1);
            canvasStack.push(newMatrix);
        } else {
            // The outermost entry is the node's own matrix object, pushed without a copy.
            canvasStack.push(matrix);
        }
    }

    private void popCanvas() {
        canvasStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        pushCanvas((Drawable) glyphs);
        // Glyph bounds are mapped through the glyph run's matrix combined with the enclosing ones,
        // then that matrix is removed again.
        extendBounds(glyphs.getBounds().copy());
        popCanvas();
    }

    @Override
    public void visitPathStart(PathNode path) {
        pushCanvas((Drawable) path);
        if (path.getPen() != null) {
            // Half the pen width is used because a stroke reaches half its width beyond the
            // outline on each side; a pen of width 4 inflates each rectangle by 2.
            strokeWidthStack.push(Float.valueOf(path.getPen().getWidth() / 2.0F));
        } else {
            // Without a pen 0 is pushed, so the pop in visitPathEnd stays balanced.
            strokeWidthStack.push(Float.valueOf(0.0F));
        }
    }

    @Override
    public void visitPathEnd(PathNode path) {
        strokeWidthStack.pop();
        popCanvas();
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // Each polyline point is added as a zero-size rectangle through addPoint.
        Iterator iterator = segment.getPoints().iterator();
        while (iterator.hasNext()) {
            PointF2 point = (PointF2) iterator.next();
            addPoint(point.copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        // The segment's rectangle comes from the lazily created state helper.
        extendBounds(getState().boundsOf(segment).copy().copy());
    }

    @Override
    public void visitImage(ImageNode image) {
        extendBounds(image.getBounds().copy());
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        addPoint(bookmark.getPosition().copy());
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        addPoint(outlineItem.getPosition().copy());
    }

    @Override
    public void visitFormFieldText(FormFieldText field) {
        // Form fields contribute the rectangle from getStyle; a checkbox, for instance, gives its
        // square.
        extendBounds(field.getStyle().copy());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        extendBounds(field.getStyle().copy());
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        extendBounds(field.getStyle().copy());
    }

    @Override
    public void visitFormFieldRadioButton(FormRadioButton field) {
        extendBounds(field.getStyle().copy());
    }

    @Override
    public void visitFormFieldButton(ButtonNode field) {
        extendBounds(field.getStyle().copy());
    }

    @Override
    public boolean visitGroup(GroupNode group) {
        return true;
    }

    public RectangleF2 measure(ApsNode node) {
        // Each call starts from empty bounds, which is why visitCanvasEnd must save and restore
        // the outer bounds around its own call.
        RectangleF2.EMPTY.copyTo(bounds);
        hasBounds = false;
        if (node == null) {
            // A null node gets a separate empty copy, while other nodes get the live bounds field
            // that the next measure call overwrites.
            return RectangleF2.EMPTY.copy();
        }
        node.accept(this);
        return bounds;
    }

    protected RectangleF2 normalize(RectangleF2 rectangle) {
        // Orders the corners after a transform that may reverse an axis; x1 = 10, x2 = 2 becomes x
        // running from 2 to 10.
        return RectangleF2.fromCorners(Math.min(rectangle.getX1(), rectangle.getX2()), Math.min(rectangle.getY1(), rectangle.getY2()), Math.max(rectangle.getX1(), rectangle.getX2()), Math.max(rectangle.getY1(), rectangle.getY2()));
    }

    private void extendBounds(RectangleF2 sourceRectangle) {
        // The stroke is applied before the matrix, so the width is in the node's own units and is
        // scaled along with the shape.
        if (strokeWidthStack.size() > 0) {
            float strokeWidth = strokeWidthStack.peek().floatValue();
            RectangleF2.inflate(sourceRectangle.copy(), strokeWidth, strokeWidth).copyTo(sourceRectangle);
        }
        if (canvasStack.size() > 0) {
            normalize(canvasStack.peek().transformRect(sourceRectangle.copy()).copy()).copyTo(sourceRectangle);
        }
        if (hasBounds) {
            RectangleF2.union(bounds.copy(), sourceRectangle.copy()).copyTo(bounds);
        } else {
            sourceRectangle.copyTo(bounds);
            hasBounds = true;
        }
    }

    private void addPoint(PointF2 point) {
        // A point becomes a zero-size rectangle, so it still extends the bounds and is inflated by
        // the current stroke width like any other rectangle.
        extendBounds(new RectangleF2(point.copy(), SizeF2.EMPTY.copy()));
    }

    private IntegerCollection getState() {
        if (state == null) {
            state = new IntegerCollection();
        }
        return state;
    }
}
