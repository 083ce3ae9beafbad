/*
 * Measures the bounding rectangle of a path tree by visiting its nodes. Drawings and graphics
 * paths push their transform, combined with the enclosing one, on a stack and pop it on leave, and
 * graphics paths also push half their pen width. Leaf nodes and single points are inflated by the
 * current half width, mapped through the current transform and merged into one result rectangle.
 * measure resets the result before each walk, and each push must be matched by a pop for the
 * stacks to stay aligned.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.core.rendering.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.rendering.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.rendering.imaging.system.Disposable;
import java.util.Iterator;

public class Report extends PathVisitor
{
  /**
   * Result of the current walk, returned by measure itself, so a later call overwrites what an
   * earlier one returned.
   */
  private final RectangleF bounds = new RectangleF();
  private final ObjectStack strokeWidths = new ObjectStack();
  /**
   * False until the first rectangle is merged; extendBounds uses it to choose between copying and
   * union.
   */
  private boolean transformed;
  private final ObjectStack transformStack = new ObjectStack();

  private final PointF2 lastPoint = new PointF2();
  /**
   * Created at the first cubic segment and reused afterwards.
   */
  private AxisElement cachedState;

  @Override
  public void visit(PageNode node)
  {
  }

  @Override
  public void leave(PageNode node) {
  }

  @Override
  public void visit(Drawing node) {
      pushTransform(node);
  }

  // Pushes the node's transform, combined with the enclosing one if any.
  private void pushTransform(Transformable node) {
      Matrix transform = node.getTransform();

      if (transform == null) {
          transform = new Matrix();
      }

      if (this.transformStack.size() > 0) {
          Matrix parentTransform = (Matrix)this.transformStack.peek();
          Matrix localTransform = transform.copy();

          // Works on a copy so the node's own matrix is left unchanged; the top of the stack then
          // holds the combined transform.
          localTransform.multiply(parentTransform, 1);
          this.transformStack.push(localTransform);
      } else {
          this.transformStack.push(transform);
      }
  }

  @Override
  public void leave(Drawing node)
  {
    clearTransforms();
  }

  private void clearTransforms() {
  this.transformStack.pop(); }

  @Override
  public void visit(TextNode node)
  {
    pushTransform(node);

    extendBounds(node.getBounds());

    // Report overrides no leave for text nodes, so the transform is popped right after the bounds
    // are added.
    clearTransforms();
  }

  @Override
  public void visit(GraphicsPath node)
  {
    pushTransform(node);

    // Half the pen width is pushed, so a width of 4 inflates later bounds by 2; without a pen, 0
    // is pushed to keep this stack paired with leave.
    if (node.getPen() != null)
      this.strokeWidths.push(Float.valueOf(node.getPen().getWidth() / 2.0F));
    else
      this.strokeWidths.push(Float.valueOf(0.0F));
  }

  @Override
  public void leave(GraphicsPath node)
  {
    this.strokeWidths.pop();
    clearTransforms();
  }

  @Override
  public void visit(PathFigure node)
  {
  }

  @Override
  public void leave(PathFigure node)
  {
  }

  @Override
  public void visit(LineSegment node)
  {
    Iterator iterator = node.getPoints().iterator(); try {
      while (iterator.hasNext()) {
        PointF2 pt = (PointF2)iterator.next();
        // Each point joins as a zero-size rectangle, and lastPoint ends on the segment's final
        // point.
        addPoint(pt);
        pt.copyTo(this.lastPoint);
      }
    }
    finally
    {
      if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) ((Disposable)iterator).dispose();
    }
  }

  @Override
  public void visit(CubicSegment node)
  {
    // The curve's bounds come from the lazily created AxisElement, and its end point P4 becomes
    // the last point.
    RectangleF bounds = getCachedState().boundsOf(node);
    extendBounds(bounds);
    node.getPoints().getP4().copyTo(this.lastPoint);
  }

  @Override
  public void visit(BitmapNode node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public void visit(AnchoredElement node)
  {
    addPoint(node.getAnchor());
  }

  @Override
  public void visit(PathLabel node)
  {
    addPoint(node.getOrigin());
  }

  @Override
  public void visit(ShapeNode node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public void visit(ImageNode node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public void visit(GroupNode node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public void visit(FrameNode node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public void visit(TextElement node)
  {
    extendBounds(node.getBounds());
  }

  @Override
  public boolean visit(NodeFilter filter)
  {
    return true;
  }

  public RectangleF measure(PathNode node) {
    // Resets the result and the flag before the walk; a null node returns RectangleF.empty without
    // touching the stacks.
    RectangleF.empty.copyTo(this.bounds);
    this.transformed = false;

    if (node == null) {
      return RectangleF.empty;
    }

    node.accept(this);
    return this.bounds;
  }

  public PointF2 getLastPoint() {
      return this.lastPoint;
  }

  // Inflates by half the current stroke width, applies the current transform and merges into the result.
  private void extendBounds(RectangleF bounds) {
    // Example: with a half width of 2 on the stack, a rectangle is inflated by 2 horizontally and
    // vertically before the current transform maps it.
    if (this.strokeWidths.size() > 0) {
      float inflation = ObjectConverter.requireNotNull(this.strokeWidths.peek(), Float.TYPE).floatValue();
      bounds = RectangleF.inflate(bounds, inflation, inflation);
    }

    if (this.transformStack.size() > 0) {
      Matrix transform = (Matrix)this.transformStack.peek();
      bounds = transform.transformRectangle(bounds);
    }

    // The first rectangle replaces the reset result, so the empty starting value never enters the
    // union.
    if (this.transformed)
      RectangleF.union(this.bounds, bounds).copyTo(this.bounds);
    else {
      bounds.copyTo(this.bounds);
      this.transformed = true;
    }
  }

  private void addPoint(PointF2 point)
  {
    extendBounds(new RectangleF(point, PointF.zero));
  }

  private AxisElement getCachedState() {
  if (this.cachedState == null) this.cachedState = new AxisElement();return
    this.cachedState;
  }
}
