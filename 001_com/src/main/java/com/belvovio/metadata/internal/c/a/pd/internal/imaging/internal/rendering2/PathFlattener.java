/*
 * Turns a page's drawing tree into an array of FlattenedPath objects by walking it as a
 * ShapeVisitor. flatten first prunes elements lying outside the page box, using transformed
 * bounds, then moves the page content under a Y-flipping canvas and starts the walk. During the
 * walk, segments go into a BezierPathBuilder, and a path is emitted at clipping, effect-group and
 * page boundaries. Each path is built from the composed transform, the pen and brush state and the
 * figure's closed flag, held on three stacks that the visit and end-visit callbacks push and pop
 * in pairs. Text can instead be rebuilt as outline figures, with optional underline and
 * strike-through lines, and walked the same way. The stacks are created inside flatten, so the
 * callbacks rely on running within it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.BrushInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.FlattenedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.PenInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.AbortException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.TransformedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stacks.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PathFlattener extends ShapeVisitor {
   public static final float DefaultScale = 20480.0f;
   /**
    * Collects segments between emission points; flush and createResult receive the matrix, state
    * and flag currently on top of the stacks.
    */
   private final BezierPathBuilder pathBuilder = new BezierPathBuilder();
   /**
    * Paths emitted during the walk, in visit order. Items are only ever added here, so a second
    * flatten call on the same instance also returns the paths from the first.
    */
   private final ObjectList<FlattenedPath> resultPaths = new ObjectList<>();
   private final RenderOptions context;
   /**
    * Render transforms currently in effect, outermost first. currentMatrix is always rebuilt from
    * this list rather than undone, so pushes and pops must pair up exactly.
    */
   private ObjectList<Matrix2> transformStack;
   /**
    * Each entry pushed by visitPicture is that figure's isClosed flag. The bottom false entry
    * pushed by initialize applies outside any figure, and the top entry is what flush and
    * createResult receive.
    */
   private ObjectStack<Boolean> fillRuleStack;
   /**
    * Pen and brush state. initialize seeds a zero-width black stroke with no brush, and each
    * visitEffect pushes a derived entry that endVisitEffect removes through popTransform.
    */
   private ObjectStack<PenInfo> stateStack;
   /**
    * Product of transformStack, used for every emitted path and added segment; it is a default
    * Matrix2 until the first push.
    */
   private Matrix2 currentMatrix;
   /**
    * True only while a text shape expanded into outlines is being walked, which makes
    * currentFillRule return 4 when the options lack pattern fill support.
    */
   private boolean inPattern;

   /**
    * The stacks stay null until flatten runs initialize, so the visitor callbacks can only be used
    * through flatten.
    */
   public PathFlattener(RenderOptions context) {
      this.currentMatrix = new Matrix2();
      this.inPattern = false;
      this.context = context;
   }

   /**
    * The page tree is changed in place: elements outside the page box may be removed, and all
    * children are moved under a new Y-flipping canvas before the walk.
    */
   public final FlattenedPath[] flatten(ApsPage node) {
      this.initialize(node);

      try {
         node.accept(this);
      } catch (AbortException ignored) {
         // Traversal was stopped early; the paths collected so far are returned.
      }

      return this.resultPaths.toArray(new FlattenedPath[0]);
   }

   /**
    * Nothing happens on entering the page; its pending segments are emitted in endVisitConnector.
    */
   @Override
   public void visitConnector(ApsPage shape) {
   }

   @Override
   public void endVisitConnector(ApsPage shape) {
      // Emits whatever the builder still holds, using the current top of each stack.
      this.resultPaths.addItem(this.pathBuilder.createResult(this.currentMatrix, this.stateStack.peek(), this.fillRuleStack.peek()));
   }

   @Override
   public void visitClipping(CanvasElement shape) {
      // Segments gathered so far belong to the enclosing scope, so they are emitted with the old
      // matrix before this element's transform is pushed. Reversing the order would emit them with
      // the child's transform.
      this.resultPaths.addItem(this.pathBuilder.createResult(this.currentMatrix, this.stateStack.peek(), this.fillRuleStack.peek()));
      if (shape.getRenderTransform() != null) {
         this.pushTransform(shape.getRenderTransform());
      }

   }

   @Override
   public void endVisitClipping(CanvasElement shape) {
      // Closes the element's scope: its collected segments are emitted while its transform is
      // still current, and then the transform is removed. The same null test as in visitClipping
      // keeps pushes and pops paired.
      this.resultPaths.addItem(this.pathBuilder.createResult(this.currentMatrix, this.stateStack.peek(), this.fillRuleStack.peek()));
      if (shape.getRenderTransform() != null) {
         this.popTransformStack();
      }

   }

   @Override
   public void visitEffect(GraphicsPath shape) {
      // Same order as visitClipping, plus a pen and brush state derived from this group's Pen and
      // SolidBrush, so segments inside the group are emitted with its colours.
      this.resultPaths.addItem(this.pathBuilder.createResult(this.currentMatrix, this.stateStack.peek(), this.fillRuleStack.peek()));
      if (shape.getRenderTransform() != null) {
         this.pushTransform(shape.getRenderTransform());
      }

      this.pushGroupState(shape);
   }

   @Override
   public void endVisitEffect(GraphicsPath shape) {
      // Emits the group's segments with its own matrix and state before both are popped;
      // popTransform removes the pen and brush entry, not a matrix.
      this.resultPaths.addItem(this.pathBuilder.createResult(this.currentMatrix, this.stateStack.peek(), this.fillRuleStack.peek()));
      if (shape.getRenderTransform() != null) {
         this.popTransformStack();
      }

      this.popTransform();
   }

   @Override
   public void visitPicture(PathFigure shape) {
      // Open segments are flushed under the outer figure's flag before this figure's isClosed
      // value becomes the top.
      this.pathBuilder.flush(this.fillRuleStack.peek());
      this.fillRuleStack.push(shape.isClosed());
   }

   @Override
   public void endVisitPicture(PathFigure shape) {
      // Flushes the figure's segments while its own closed flag is still on top, then restores the
      // outer value.
      this.pathBuilder.flush(this.fillRuleStack.peek());
      this.fillRuleStack.pop();
   }

   @Override
   public void visitHatch(PolyLineSegment block) {
      // Segments are transformed by the current matrix and tagged with the rule chosen by
      // currentFillRule.
      this.pathBuilder.addSegment(block, this.currentMatrix, this.currentFillRule());
   }

   @Override
   public void visitFrame(BezierSegment shape) {
      this.pathBuilder.addSegment(shape, this.currentMatrix, this.currentFillRule());
   }

   @Override
   public void visitTextShape(TextShape shape) {
      // When the options ask for it, the text is replaced by the outline group built by
      // flattenImageGroup, and that GraphicsPath is walked with this visitor. Otherwise the text
      // shape is handed to the builder as a single segment.
      if (this.context.isFlattenImageGroups()) {
         // inPattern is set only around that walk, so the outline segments get fill rule 4 when
         // pattern fill is unsupported.
         this.inPattern = true;
         flattenImageGroup(shape).accept(this);
         this.inPattern = false;
      } else {
         this.pathBuilder.addSegment(shape, this.currentMatrix, this.currentFillRule());
      }

   }

   private void initialize(ApsPage root) {
      // Pruning runs first, on the page's own coordinates from (0,0) to (getX, getY), with no
      // transform, no pen margin and removal allowed; its boolean result is not needed here.
      pruneGroup(root, new FloatPoint(0.0f, 0.0f), new FloatPoint(root.getX(), root.getY()), null, 0.0F, true);
      this.transformStack = new ObjectList<>();
      this.fillRuleStack = new ObjectStack<>();
      this.stateStack = new ObjectStack<>();
      // Base entries keep peek valid for callbacks that occur outside any figure or effect group.
      this.fillRuleStack.push(false);
      this.stateStack.push(new PenInfo(new StrokeStyle(0.0F, Color2.ARGB_FF000000, null), null));
      CanvasElement newRoot = new CanvasElement();
      // Flip the Y axis so that the page origin lies at the bottom edge.
      newRoot.setRenderTransform(new Matrix2(1, 0, 0, -1, 0, root.getY()));

      // Every top-level element is moved under the flipped canvas so that it inherits the flip;
      // the page is then emptied and the canvas installed through setRoot.
      for(int i = 0; i < root.getElementCount(); ++i) {
         newRoot.addChild(root.getElement(i));
      }

      root.clearElements();
      root.setRoot(newRoot);
   }

   /**
    * Returns 4 for segments inside expanded text when pattern fill is unsupported; otherwise it
    * returns the configured fill rule, narrowed to a byte.
    */
   private byte currentFillRule() {
      return (byte)(this.inPattern && !this.context.isPatternFillSupported() ? 4 : this.context.getFillRule());
   }

   /**
    * Starts from the enclosing state. For example, with a width-0 black parent, a group with a red
    * SolidBrush and no pen gives a width-0 red stroke and a red brush. Adding a Pen of width 2
    * with a blue SolidBrush gives a width-2 blue stroke with the same red brush. Brushes that are
    * not SolidBrush, or that have a null colour, leave the inherited value.
    */
   private void pushGroupState(GraphicsPath group) {
      PenInfo state = this.stateStack.peek();
      StrokeStyle pen = state.getStrokeStyle();
      BrushInfo brush = state.getBrushInfo();
      if (group != null && group.getBrush() != null && ValueConverter.isInstanceOf(group.getBrush(), SolidBrush.class) && ((SolidBrush)group.getBrush()).getColor() != null) {
         brush = new BrushInfo(((SolidBrush)group.getBrush()).getColor());
         pen = new StrokeStyle(pen.getWidth(), ((SolidBrush)group.getBrush()).getColor(), pen.getDashArray());
      }

      // An explicit pen overrides the colour taken from the brush when its brush is a SolidBrush.
      if (group != null && group.getPen() != null && group.getPen().getBrush() != null && ValueConverter.isInstanceOf(group.getPen().getBrush(), SolidBrush.class) && ((SolidBrush)group.getPen().getBrush()).getColor() != null) {
         pen = new StrokeStyle(group.getPen().getWidth(), ((SolidBrush)group.getPen().getBrush()).getColor(), group.getPen().getDashArray());
      }

      if (group != null && group.getBrush() != null && ValueConverter.isInstanceOf(group.getBrush(), SolidBrush.class) && ((SolidBrush)group.getBrush()).getColor() != null) {
         brush = new BrushInfo(((SolidBrush)group.getBrush()).getColor());
      }

      // Always pushes exactly one entry, matching the single pop in endVisitEffect.
      this.stateStack.push(new PenInfo(pen, brush));
   }

   private void popTransform() {
      this.stateStack.pop();
   }

   /**
    * The product is recomputed from a default Matrix2 by appending the entries from the innermost
    * (last pushed) to the outermost, so no inverse is ever needed. The cost grows with nesting
    * depth.
    */
   private void pushTransform(Matrix2 transform) {
      this.transformStack.addItem(transform);
      this.currentMatrix = new Matrix2();

      for(int i = this.transformStack.size() - 1; i >= 0; --i) {
         this.currentMatrix.appendTransform(this.transformStack.get_Item(i), 1);
      }

   }

   /**
    * Expects at least one pushed transform. It drops the innermost one and rebuilds the product
    * from the rest; an emptied list yields a default Matrix2.
    */
   private void popTransformStack() {
      this.transformStack.removeAt(this.transformStack.size() - 1);
      Matrix2 matrix = new Matrix2();

      for(int i = this.transformStack.size() - 1; i >= 0; --i) {
         matrix.appendTransform(this.transformStack.get_Item(i), 1);
      }

      this.currentMatrix = matrix;
   }

   /**
    * Builds a group with one GraphicsPath per glyph or decoration from flattenPattern. Every
    * figure point is multiplied by the child's own render transform, shifted by the font's units
    * per em, and then by the text transform and origin. The group and each child share one Pen
    * taken from the stroke, plus a SolidBrush copy of the fill, or no brush when the fill is not a
    * SolidBrush.
    */
   private static GraphicsPath flattenImageGroup(TextShape shape) {
      GraphicsPath pingroup = flattenPattern(shape);
      Pen pen = new Pen(shape.getStroke().getBrush(), shape.getStroke().getWidth());
      SolidBrush brush = null;
      if (ValueConverter.isInstanceOf(shape.getFill(), SolidBrush.class)) {
         brush = new SolidBrush(((SolidBrush)shape.getFill()).getColor());
      }

      Matrix2 mtx = new Matrix2(1, 0, 0, 1, 0, 0);
      if (shape.getTransform() != null) {
         mtx = new Matrix2(shape.getTransform().getA(), shape.getTransform().getB(), shape.getTransform().getC(), shape.getTransform().getD(), shape.getTransform().getDx(), shape.getTransform().getDy());
      }

      if (shape.getOrigin() != null) {
         // The origin offset is applied to the text transform before that transform is appended to
         // each glyph's matrix.
         mtx.translate(shape.getOrigin().getX(), shape.getOrigin().getY(), 0);
      }

      GraphicsPath group = new GraphicsPath();
      group.setPen(pen);
      group.setBrush(brush);

      for(int i = 0; i < pingroup.getElementCount(); ++i) {
         GraphicsPath child = (GraphicsPath)pingroup.getElement(i);
         Matrix2 mtx1 = child.getRenderTransform().copy();
         // The shift is -unitsPerEm divided by the glyph matrix's D; for example, unitsPerEm 2048
         // with D 0.5 gives -4096.
         mtx1.translate(0.0F, -shape.getFont().getUnitsPerEm() / mtx1.getD());
         mtx1.appendTransform(mtx, 1);
         GraphicsPath pth = new GraphicsPath();
         pth.setPen(pen);
         pth.setBrush(brush);

         for(int j = 0; j < child.getElementCount(); ++j) {
            PathFigure fig = (PathFigure)child.getElement(j);
            PathFigure newFig = new PathFigure();
            // Every rebuilt figure is marked closed, whatever the source figure's flag.
            newFig.setClosed(true);
            // Holds the transformed points of the current polyline run; it restarts from the last
            // Bezier end so that consecutive runs stay connected.
            ObjectList points1 = new ObjectList<>();

            for(int k = 0; k < fig.getSegmentCount(); ++k) {
               if (ValueConverter.isInstanceOf(fig.getSegment(k), PolyLineSegment.class)) {
                  Iterator iterator = ((PolyLineSegment)fig.getSegment(k)).getPoints().iterator();

                  try {
                     while(iterator.hasNext()) {
                        // Each point is converted to Point3D2 and back to FloatPoint before the
                        // matrix is applied, then stored as Point3D2 again.
                        points1.addItem(toPoint3D(mtx1.transformPoint(toFloatPoint(Point3D2.fromPointF((FloatPoint)iterator.next())))));
                     }
                  } finally {
                     if (ValueConverter.is(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                     }
                  }
               }

               if (ValueConverter.isInstanceOf(fig.getSegment(k), BezierSegment.class)) {
                  BezierSegment spl = (BezierSegment)fig.getSegment(k);
                  // The curve's start ends the pending polyline run; a run holding only that one
                  // point emits nothing.
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getStart())));
                  if (points1.size() > 1) {
                     newFig.addSegments(new PolyLineSegment(toFloatPoints((Point3D2[])points1.toArray(new Point3D2[0]))));
                  }

                  points1.clear();
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getStart())));
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getControl1())));
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getControl2())));
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getEnd())));
                  // Transforming the four control points is enough, because under an affine matrix
                  // they map to the control points of the transformed curve.
                  newFig.addSegments(new BezierSegment(toFloatPoints((Point3D2[])points1.toArray(new Point3D2[0]))));
                  points1.clear();
                  // Seeding the next run with the end point keeps any following polyline points
                  // joined to the curve.
                  points1.addItem(toPoint3D(mtx1.transformPoint(spl.getPoints().getEnd())));
               }
            }

            // Trailing polyline points are emitted when the figure ends; a lone leftover end point
            // is dropped.
            if (points1.size() > 1) {
               newFig.addSegments(new PolyLineSegment(toFloatPoints((Point3D2[])points1.toArray(new Point3D2[0]))));
            }

            pth.addElement(newFig);
         }

         group.addElement((DrawingElement)pth);
      }

      return group;
   }

   private static Point3D2 toPoint3D(FloatPoint pt) {
      return new Point3D2(pt.getX(), pt.getY());
   }

   /**
    * Coordinates are narrowed with a float cast.
    */
   private static FloatPoint toFloatPoint(Point3D2 pt) {
      return new FloatPoint((float)pt.getX(), (float)pt.getY());
   }

   private static FloatPoint[] toFloatPoints(Point3D2[] p) {
      FloatPoint[] res = new FloatPoint[p.length];

      for(int i = 0; i < res.length; ++i) {
         res[i] = toFloatPoint(p[i]);
      }

      return res;
   }

   /**
    * Expands the text into glyph paths and adds line decorations. With neither flag set, the glyph
    * list is simply rebuilt in order. Slots for elements that are not GraphicsPath stay null.
    */
   private static GraphicsPath flattenPattern(TextShape shape) {
      GraphicsPath res = GraphicsPath.createFromShape(shape);
      int count = 1;
      boolean underline = false;
      boolean linethrow = false;
      // hasFlag requires every bit, so a value of 12 sets both flags; count then becomes 3, and
      // each glyph takes three slots.
      if (hasFlag(shape.getFont().getSubfamilyName(), 8L)) {
         underline = true;
         ++count;
      }

      if (hasFlag(shape.getFont().getSubfamilyName(), 4L)) {
         linethrow = true;
         ++count;
      }

      // Each glyph path is followed by slots for its strike-through and underline lines.
      GraphicsPath[] items = new GraphicsPath[count * res.getElementCount()];
      // -1 marks that no glyph has been handled yet, so the last glyph takes its width from its
      // own outline.
      float xt = -1.0F;

      // The loop runs backwards so that each glyph's decoration length is the distance to the
      // start of the following glyph. For example, glyph positions 0, 500 and 1100, with the last
      // outline reaching x 480, give lengths 500, 600 and 480.
      for(int i = res.getElementCount() - 1; i >= 0; --i) {
         if (ValueConverter.isInstanceOf(res.getElement(i), GraphicsPath.class)) {
            GraphicsPath pth = (GraphicsPath)res.getElement(i);
            items[i * count] = pth;
            if (underline || linethrow) {
               float pos = 0.0F;
               if (pth.getRenderTransform() != null && pth.getRenderTransform().getA() != 0.0F) {
                  // The horizontal start is dx divided by the matrix's A, or 0 when there is no
                  // transform or A is 0.
                  pos = pth.getRenderTransform().getDx() / pth.getRenderTransform().getA();
               }

               float width;
               if (xt == -1.0F) {
                  width = firstTransformArea(pth);
               } else {
                  width = xt - pos;
               }

               xt = pos;
               int count2 = 0;
               FontDescriptor desc = shape.getFont().getFamilyName();
               if (linethrow) {
                  // The strike-through takes the descriptor's getFsSelection value as its offset
                  // and getWeightClass as its thickness; the underline below uses getFlags and
                  // getCapHeight.
                  items[i * count + ++count2] = createDecoration(pth, desc.getUnitsPerEm(), desc.getFsSelection(), desc.getWeightClass(), width);
               }

               if (underline) {
                  items[i * count + ++count2] = createDecoration(pth, desc.getUnitsPerEm(), desc.getFlags(), desc.getCapHeight(), width);
               }
            }
         }
      }

      res = new GraphicsPath();
      res.addElements(items);
      return res;
   }

   /**
    * Returns the largest x among all PolyLine points and all Bezier start, control and end points
    * of the path's figures, in untransformed coordinates. With no such points it stays at
    * -Float.MAX_VALUE.
    */
   private static float firstTransformArea(GraphicsPath item) {
      float x = -3.4028235E38F;

      for(int i = 0; i < item.getElementCount(); ++i) {
         if (ValueConverter.isInstanceOf(item.getElement(i), PathFigure.class)) {
            PathFigure fig = (PathFigure)item.getElement(i);

            for(int j = 0; j < fig.getSegmentCount(); ++j) {
               if (ValueConverter.isInstanceOf(fig.getSegment(j), BezierSegment.class)) {
                  BezierSegment bez = (BezierSegment)fig.getSegment(j);
                  if (bez.getPoints().getStart().getX() > x) {
                     x = bez.getPoints().getStart().getX();
                  }

                  if (bez.getPoints().getControl1().getX() > x) {
                     x = bez.getPoints().getControl1().getX();
                  }

                  if (bez.getPoints().getControl2().getX() > x) {
                     x = bez.getPoints().getControl2().getX();
                  }

                  if (bez.getPoints().getEnd().getX() > x) {
                     x = bez.getPoints().getEnd().getX();
                  }
               }

               if (ValueConverter.isInstanceOf(fig.getSegment(j), PolyLineSegment.class)) {
                  Iterator iterator = ((PolyLineSegment)fig.getSegment(j)).getPoints().iterator();

                  try {
                     while(iterator.hasNext()) {
                        FloatPoint pt = (FloatPoint)iterator.next();
                        if (pt.getX() > x) {
                           x = pt.getX();
                        }
                     }
                  } finally {
                     if (ValueConverter.is(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                     }
                  }
               }
            }
         }
      }

      return x;
   }

   /**
    * True only if every bit of flag is set in value; a zero flag always matches.
    */
   private static boolean hasFlag(long value, long flag) {
      return (value & flag) == flag;
   }

   /**
    * Builds a one-figure path: a line from (0,0) to (length,0) under a copy of the glyph's render
    * transform, which must be non-null, shifted by the scaled position. Offset and pen width are
    * both scaled as value*1024/emSize: width 100 with emSize 2048 gives 50, which is then passed
    * to UnitConverter.roundedTwipsFromPoints.
    */
   private static GraphicsPath createDecoration(GraphicsPath path, float emSize, int position, int width, float length) {
      GraphicsPath res = new GraphicsPath();
      Pen pen = new Pen(new SolidBrush(Color2.ARGB_00000000));
      res.setPen(pen);
      res.getPen().setWidth((float)UnitConverter.roundedTwipsFromPoints(width * 1024 / emSize));
      res.setTransform(path.getRenderTransform().copy());
      res.getRenderTransform().translate(0.0F, -UnitConverter.roundedTwipsFromPoints(position * 1024 / emSize), 0);
      PathFigure fig = new PathFigure();
      fig.addSegments(new PolyLineSegment(new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(length, 0.0F)}));
      res.addElement(fig);
      return res;
   }

   // Returns true when no child of the group intersects the given bounds;
   // children outside the bounds are removed when filling allows it.
   private static boolean pruneGroup(DrawingElement item, FloatPoint min, FloatPoint max, Matrix2 startMatrix, float penWidth, boolean canFill) {
      // Only GroupShape items are pruned; anything else returns false.
      GroupShape group = ValueConverter.tryCast(item, GroupShape.class);
      if (group != null) {
         Matrix2 matrix = resolveTransform(item, startMatrix);
         FloatPoint min1 = min.copy();
         FloatPoint max1 = max.copy();
         FloatPoint[] minOut = new FloatPoint[]{min1};
         FloatPoint[] maxOut = new FloatPoint[]{max1};
         // The box narrows to the part that overlaps this group's content when the group is a
         // TransformedPath with content. The caller's min and max stay unchanged, because copies
         // are passed.
         expandBounds(item, min.copy(), max.copy(), matrix, minOut, maxOut);
         minOut[0].copyTo(min1);
         maxOut[0].copyTo(max1);
         // Removal stays allowed only while no enclosing GraphicsPath, including this one, has a
         // brush. The margin is half of the nearest pen width, scaled by the larger of |A| and
         // |D|.
         canFill = fillAllowed(item, canFill);
         penWidth = halfPenWidth(item, penWidth);
         float pen = scaleByTransform(penWidth, matrix);
         boolean fail = false;

         // A removed child shifts the rest down, so the index is stepped back to revisit the same
         // slot.
         for(int i = 0; i < group.getChildCount(); ++i) {
            boolean remove = false;
            if (ValueConverter.isInstanceOf(group.getElementSize(i), GroupShape.class)) {
               GroupShape child = (GroupShape)group.getElementSize(i);
               // A nested group that misses the box entirely is removed only while it still has
               // children; a group whose own children were all pruned stays in place, empty.
               if (!pruneGroup(child, min1.copy(), max1.copy(), matrix, penWidth, canFill)) {
                  fail = true;
               } else if (canFill && child.getChildCount() > 0) {
                  remove = true;
               }
            } else {
               // Text whose brush equals Color2.ARGB_00FFFFFF, or whose bounds are empty, is
               // skipped: it neither blocks the result nor is removed.
               if (ValueConverter.isInstanceOf(group.getElementSize(i), TextShape.class) && (Color2.isEqualTo(((TextShape)group.getElementSize(i)).getBrush(), Color2.ARGB_00FFFFFF) || ((TextShape)group.getElementSize(i)).getBoundsRect().isEmpty())) {
                  continue;
               }

               FloatPoint min2 = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
               FloatPoint max2 = new FloatPoint(-3.4028235E38F, -3.4028235E38F);
               FloatPoint[] childMinOut = new FloatPoint[]{min2};
               FloatPoint[] childMaxOut = new FloatPoint[]{max2};
               measureBounds(group.getElementSize(i), childMinOut, childMaxOut, matrix);
               childMinOut[0].copyTo(min2);
               childMaxOut[0].copyTo(max2);
               // Boxes are compared with the margin added on every side, and touching counts as
               // overlap. For example, box (0,0)-(100,100) with margin 2 overlaps a child starting
               // at x 101, while a child starting at x 103 lies outside and is removed when
               // allowed.
               if (!(max2.getX() < min1.getX() - pen) && !(min2.getX() > max1.getX() + pen) && !(min2.getY() > max1.getY() + pen) && !(max2.getY() < min1.getY() - pen)) {
                  fail = true;
               } else if (canFill) {
                  remove = true;
               }
            }

            if (remove) {
               group.removeChild(group.getElementSize(i));
               --i;
            }
         }

         return !fail;
      }

      return false;
   }

   /**
    * Returns the start matrix itself when the item adds no transform, so callers must not modify
    * it; otherwise a copy is multiplied, which leaves the caller's matrix intact. A null start
    * becomes a default Matrix2.
    */
   private static Matrix2 resolveTransform(DrawingElement item, Matrix2 startTransform) {
      Matrix2 matrix = startTransform;
      if (startTransform == null) {
         matrix = new Matrix2();
      }

      if (ValueConverter.isInstanceOf(item, TransformedPath.class) && ((TransformedPath)item).getTransform() != null) {
         matrix = matrix.copy();
         matrix.multiply(((TransformedPath)item).getTransform());
      }

      return matrix;
   }

   /**
    * Intersects the start box with the measured bounds of a TransformedPath's content. For
    * example, start (0,0)-(100,100) and content (50,-20)-(150,80) give (50,0)-(100,80). Without
    * content, the start box is copied into the existing output objects.
    */
   private static void expandBounds(DrawingElement item, FloatPoint startMin, FloatPoint startMax, Matrix2 transform, FloatPoint[] min, FloatPoint[] max) {
      if (ValueConverter.isInstanceOf(item, TransformedPath.class) && ((TransformedPath)item).getContent() != null) {
         FloatPoint min1 = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
         FloatPoint max1 = new FloatPoint(-3.4028235E38F, -3.4028235E38F);
         FloatPoint[] minOut = new FloatPoint[]{min1};
         FloatPoint[] maxOut = new FloatPoint[]{max1};
         measureBounds(((TransformedPath)item).getContent(), minOut, maxOut, transform);
         minOut[0].copyTo(min1);
         maxOut[0].copyTo(max1);
         float minx = Math.max(min1.getX(), startMin.getX());
         float miny = Math.max(min1.getY(), startMin.getY());
         float maxx = Math.min(max1.getX(), startMax.getX());
         float maxy = Math.min(max1.getY(), startMax.getY());
         min[0] = new FloatPoint(minx, miny);
         max[0] = new FloatPoint(maxx, maxy);
      } else {
         startMin.copyTo(min[0]);
         startMax.copyTo(max[0]);
      }

   }

   /**
    * Grows the min and max accumulators to cover the element under the given matrix. A group
    * unions its children starting from an empty box, clips that union with expandBounds, then
    * merges it. An empty group contributes nothing, because its box stays at plus and minus
    * Float.MAX_VALUE.
    */
   private static void measureBounds(DrawingElement item, FloatPoint[] min, FloatPoint[] max, Matrix2 startMatrix) {
      if (ValueConverter.isInstanceOf(item, GroupShape.class)) {
         Matrix2 transform = startMatrix;
         if (ValueConverter.isInstanceOf(item, TransformedPath.class)) {
            TransformedPath rndGroup = (TransformedPath)item;
            if (startMatrix != null && rndGroup.getTransform() != null) {
               transform = startMatrix.copy();
               transform.multiply(rndGroup.getTransform());
            } else {
               // When only one of the two matrices exists it is used alone; if both are null,
               // leaves below fall back to a default Matrix2.
               transform = startMatrix != null ? startMatrix : rndGroup.getTransform();
            }
         }

         GroupShape group = (GroupShape)item;
         FloatPoint min1 = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
         FloatPoint max1 = new FloatPoint(-3.4028235E38F, -3.4028235E38F);

         for(int i = 0; i < group.getChildCount(); ++i) {
            DrawingElement child = group.getElementSize(i);
            FloatPoint[] minOut = new FloatPoint[]{min1};
            FloatPoint[] maxOut = new FloatPoint[]{max1};
            measureBounds(child, minOut, maxOut, transform);
            minOut[0].copyTo(min1);
            maxOut[0].copyTo(max1);
         }

         FloatPoint min2 = new FloatPoint();
         FloatPoint max2 = new FloatPoint();
         FloatPoint[] minOut = new FloatPoint[]{min2};
         FloatPoint[] maxOut = new FloatPoint[]{max2};
         expandBounds(item, min1.copy(), max1.copy(), transform, minOut, maxOut);
         minOut[0].copyTo(min2);
         maxOut[0].copyTo(max2);
         min[0].setX(MathUtils.min(min[0].getX(), min2.getX()));
         min[0].setY(MathUtils.min(min[0].getY(), min2.getY()));
         max[0].setX(MathUtils.max(max[0].getX(), max2.getX()));
         max[0].setY(MathUtils.max(max[0].getY(), max2.getY()));
      } else {
         Matrix2 transform1 = startMatrix != null ? startMatrix : new Matrix2();
         FloatPoint[] points = null;
         if (ValueConverter.isInstanceOf(item, PolyLineSegment.class)) {
            points = ((PolyLineSegment)item).getPoints().toArray(new FloatPoint[0]);
         } else if (ValueConverter.isInstanceOf(item, BezierSegment.class)) {
            BezierSegment curve = (BezierSegment)item;
            BezierCurve2 p = curve.getPoints();
            // The four control points bound the curve, because a Bezier segment lies within the
            // convex hull of its control points.
            points = new FloatPoint[]{p.getStart(), p.getControl1(), p.getControl2(), p.getEnd()};
         } else if (ValueConverter.isInstanceOf(item, RasterImage2.class)) {
            RasterImage2 img = (RasterImage2)item;
            // Images contribute the corner at getColorModel's x and y, and the opposite corner
            // offset by getTransform's x and y.
            points = new FloatPoint[]{new FloatPoint(img.getColorModel().getX(), img.getColorModel().getY()), new FloatPoint(img.getColorModel().getX() + img.getTransform().getX(), img.getColorModel().getY() + img.getTransform().getY())};
         } else if (ValueConverter.isInstanceOf(item, TextShape.class)) {
            TextShape text = (TextShape)item;
            if (text.getTransform() != null) {
               transform1 = transform1.copy();
               // Text also applies its own transform, on a copy so that the shared matrix is left
               // untouched.
               transform1.multiply(text.getTransform());
            }

            points = new FloatPoint[]{new FloatPoint(text.getBoundsRect().getX(), text.getBoundsRect().getY()), new FloatPoint(text.getBoundsRect().getX() + text.getBoundsRect().getWidth(), text.getBoundsRect().getY() + text.getBoundsRect().getHeight())};
         }

         // Element types not listed above leave the accumulators unchanged.
         if (points != null) {
            for(FloatPoint pointF : points) {
               FloatPoint pointF1 = transform1.transformPoint(pointF);
               min[0].setX(MathUtils.min(min[0].getX(), pointF1.getX()));
               min[0].setY(MathUtils.min(min[0].getY(), pointF1.getY()));
               max[0].setX(MathUtils.max(max[0].getX(), pointF1.getX()));
               max[0].setY(MathUtils.max(max[0].getY(), pointF1.getY()));
            }
         }
      }

   }

   /**
    * Stays true only while the inherited value is true and, for a GraphicsPath, its brush is null.
    */
   private static boolean fillAllowed(DrawingElement item, boolean startFill) {
      return ValueConverter.isInstanceOf(item, GraphicsPath.class) ? ((GraphicsPath)item).getBrush() == null && startFill : startFill;
   }

   /**
    * Only A and D are read. For example, a half width of 1.5 under A 2 and D -3 gives 4.5.
    */
   private static float scaleByTransform(float pen, Matrix2 matrix) {
      return pen * Math.max(MathUtils.abs(matrix.getA()), MathUtils.abs(matrix.getD()));
   }

   /**
    * A GraphicsPath pen of width 3 gives 1.5; other elements, and paths without a pen, keep the
    * inherited half width.
    */
   private static float halfPenWidth(DrawingElement group, float startPenWidth) {
      if (ValueConverter.isInstanceOf(group, GraphicsPath.class)) {
         GraphicsPath pth = (GraphicsPath)group;
         return pth.getPen() != null ? pth.getPen().getWidth() / 2.0F : startPenWidth;
      } else {
         return startPenWidth;
      }
   }
}
