/*
 * A visitor keeps two stacks: one of accumulated transform matrices, one of clip inflation
 * amounts. Canvas, ClipPath and RectangleElement nodes push and pop a matrix, and each ClipPath
 * also pushes half its sized element's size. Every rectangle, outline and point a node yields is
 * inflated by the top inflation amount and mapped through the top matrix. The first such rectangle
 * becomes the result; later ones are unioned into it. buildPath resets the state, walks the tree
 * through accept, and returns the shared result rectangle.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.Stack;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render2.SizeF;

import java.util.Iterator;

/**
 * Computes the bounding rectangle of a node tree, applying the accumulated transform matrices and clip inflation.
 */
public class PathTransformer extends NodeVisitor
{
   // accumulated bounding rectangle
   private final RectangleF PathResult = new RectangleF();

    /**
     * Created on first use by getHandlerCache and reused for every later palette-converter node.
     */
    private AxisElement handlerCache;
    /**
     * Only the top value is applied, so nested clips do not add their inflation together.
     */
    private final Stack scaleStack = new Stack();
    /**
     * Each entry already includes all enclosing matrices, so only the top one needs applying.
     */
    private final Stack matrixStack = new Stack();
    /**
     * Tells the first rectangle apart, so the empty starting result is never unioned in.
     */
    private boolean hasPath;

    @Override
    public void visit(TableReader visitor)
    {
        // nothing
    }

    @Override
    public void leave(TableReader visitor)
    {
        // nothing
    }

    @Override
    public void visit(Canvas visitor)
    {
        pushMatrix(visitor);
    }

    private void pushMatrix(TransformableNode visitor)
    {
        // A node without a matrix pushes a new default Brush2, which keeps pushes and pops paired.
        Brush2 matrix = visitor.getBrush();
        if (matrix == null)
        {
            matrix = new Brush2();
        }
        if (matrixStack.size() > 0)
        {
            Brush2 matrixBase = (Brush2)matrixStack.peek();
            Brush2 matrixRow = matrix.copy();
            // The copy is combined with the enclosing matrix, so the node's own Brush2 is not
            // changed.
            matrixRow.combineWith(matrixBase, 1);
            matrixStack.push(matrixRow);
        }
        else
        {
            matrixStack.push(matrix);
        }
    }

    @Override
    public void leave(Canvas visitor)
    {
        popMatrix();
    }

    private void popMatrix()
    {
        matrixStack.pop();
    }

    @Override
    public void visit(RectangleElement visitor)
    {
        // The matrix applies only to this element's own rectangle and is popped straight away.
        pushMatrix(visitor);
        applyTransform(visitor.getRectangle());
        popMatrix();
    }

    @Override
    public void visit(ClipPath visitor)
    {
        pushMatrix(visitor);
        if (visitor.getSizedElement() != null)
        {
            // The inflation is half the size. For example, a size of 4 grows each later rectangle
            // by 2 on both axes until leave pops it.
            scaleStack.push(visitor.getSizedElement().getSize() / 2f);
        }
        else
        {
            scaleStack.push(0f);
        }
    }

    @Override
    public void leave(ClipPath visitor)
    {
        scaleStack.pop();
        popMatrix();
    }

    @Override
    public void visit(ModuleContext visitor)
    {
        // nothing
    }

    @Override
    public void leave(ModuleContext visitor)
    {
        // nothing
    }

    @Override
    public void visit(PointSequence visitor)
    {
        // Every point is added as a zero-size rectangle, so it widens the result like a corner.
        Iterator iterator = visitor.getPoints().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                addPoint((PointF) iterator.next());
            }
        }
        finally
        {
            if (TypeUtils.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void visit(Rgb4BitPaletteConverter visitor)
    {
        // The node is mapped to a point through the cached AxisElement before being added.
        addPoint(getHandlerCache().map(visitor));
    }

    @Override
    public void visit(Resolution visitor)
    {
        addPoint(visitor.getPoint());
    }

    @Override
    public void visit(ShapeElement visitor)
    {
        applyTransform(visitor.getOutline());
    }

    @Override
    public void visit(Dimensions visitor)
    {
        applyTransform(visitor.getOutline());
    }

    @Override
    public void visit(Shape visitor)
    {
        applyTransform(visitor.getBounds());
    }

    @Override
    public void visit(SizedElement visitor)
    {
        applyTransform(visitor.getBounds());
    }

    @Override
    public void visit(TextBlock visitor)
    {
        applyTransform(visitor.getBounds());
    }

    @Override
    public void visit(Watch visitor)
    {
        applyTransform(visitor.getBounds());
    }

    @Override
    public void visit(TextRun visitor)
    {
        applyTransform(visitor.getBounds());
    }

    @Override
    public boolean visit(LayerResourceBase visitor)
    {
        // Returns true for such nodes without adding anything to the bounds.
        return true;
    }

    public RectangleF buildPath(AttributeNode element)
    {
        // The same PathResult instance is reset and returned on every call, so a later call
        // overwrites a rectangle returned earlier.
        RectangleF.EMPTY.copyTo(PathResult);
        hasPath = false;

        if (element == null)
        {
            // A null element gives RectangleF.EMPTY without walking the tree.
            return RectangleF.EMPTY;
        }

        element.accept(this);

        return PathResult;
    }

    private void applyTransform(RectangleF path)
    {
        // Inflation comes before the matrix, so the clip margin is transformed along with the
        // rectangle.
        if (scaleStack.size() > 0)
        {
            float scale = TypeUtils.castTo(scaleStack.peek(), float.class).floatValue();
            path = RectangleF.inflate(path, scale, scale);
        }

        if (matrixStack.size() > 0)
        {
            path = ((Brush2)matrixStack.peek()).transform(path);
        }

        if (hasPath)
        {
            // union with current result
            RectangleF.union(PathResult, path).copyTo(PathResult);
        }
        else
        {
            path.copyTo(PathResult);
            hasPath = true;
        }
    }

    private void addPoint(PointF point)
    {
        applyTransform(new RectangleF(point, SizeF.EMPTY));
    }

    private AxisElement getHandlerCache()
    {
        if (handlerCache == null)
        {
            handlerCache = new AxisElement();
        }
        return handlerCache;
    }
}
