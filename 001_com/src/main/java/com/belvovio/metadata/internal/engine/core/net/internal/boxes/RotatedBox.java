/*
 * Models an axis-aligned rectangle taken from a four-point polyline group, a sized node or a plain
 * rectangle, together with two Color2 values and their flags. The transform colour fills the
 * rectangle and the inverse transform colour outlines it, and draw uses each only when its flag is
 * set. Corners and edges are built lazily from the bounds and feed the static subtract routines.
 * subtract counts how many corners of one box fall inside the other and sends the pair to a split
 * routine, which returns the remaining rectangles as new boxes. tryMerge folds a box into its
 * source when their sides nearly match.
 */
package com.belvovio.metadata.internal.engine.core.net.internal.boxes;

import com.belvovio.metadata.internal.engine.core.net.internal.brushes.SolidBrushData;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Pen;
import com.belvovio.metadata.internal.engine.core.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.fixed2float.ArraySorter;
import com.belvovio.metadata.internal.text.geometry.SampleStatistics;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.engine.core.net.internal.interop.Arithmetic;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class RotatedBox extends Shape2
{
  /**
   * Lazy cache built by getEdges from getCorners, so edge i runs from corner i to corner i+1 and
   * the last edge closes the ring back to corner 0.
   */
  private Edge[] edges;
  /**
   * Lazy cache filled once by getCorners in the order top-left, top-right, bottom-right,
   * bottom-left, taken from the bounds at the time of the first call.
   */
  private PointF2[] corners;
  private Image2 source;
  private FloatRectangle bounds = new FloatRectangle();
  /**
   * Colour for the outline pen in draw and for every cached edge; copyInverseTransformTo also sets
   * mirrored.
   */
  private Color2 inverseTransform = Color2.EMPTY.copy();
  /**
   * Colour for the fill brush in draw and for the edge from buildHalfEdge; copyTransformTo also
   * sets transformed.
   */
  private Color2 transform = Color2.EMPTY.copy();
  /**
   * When true, draw strokes an outline in the inverse transform colour.
   */
  private boolean mirrored;
  /**
   * When true, draw fills the bounds with the transform colour.
   */
  private boolean transformed;
  /**
   * Width of the outline pen and of each cached edge; tryMerge sets it on the merged box to the
   * mean side deviation.
   */
  private float distance = 0.0F;
  private static final float TOLERANCE = 0.01F;
  public static final float MIN_SIZE = 3.0F;

  /**
   * Bounds come from rectFromPath, so they stay EMPTY unless the polyline is axis-aligned, and the
   * fill flag is set only when the node's solid fill gives a colour other than EMPTY.
   */
  public RotatedBox(GroupNode node)
  {
    rectFromPath(node).copyTo(bounds);
    getTransformOf(node).copyTo(transform);
    if (Color2.notEquals(transform, Color2.EMPTY))
      transformed = true;
  }

  public RotatedBox(FloatRectangle rect)
  {
    rect.copyTo(bounds);
  }

  /**
   * Places the box at the origin with the node's size and turns on filling with the default
   * colour.
   */
  public RotatedBox(SizedNode node)
  {
    bounds = new FloatRectangle(0.0F, 0.0F, node.getWidth(), node.getHeight());
    transformed = true;
    Color2.getDefaultColor().copyTo(transform);
  }

  /**
   * Copies both colours and flags, the bounds and the source reference, but not the corner or edge
   * caches, which are rebuilt lazily from the copied bounds.
   */
  public RotatedBox(RotatedBox other)
  {
    copyStateFrom(other);
    other.bounds.copyTo(bounds);
    source = other.getSource();
  }

  @Override
  public void draw(GraphicsContext graphics, PointF2 offset)
  {
    // Works on a copy so that shifting by the offset leaves the stored bounds unchanged; for
    // example, bounds at (10,20) with offset (4,5) draw at (6,15).
    FloatRectangle rect = getBounds().copy();
    rect.setX(rect.getX() - offset.getX());
    rect.setY(rect.getY() - offset.getY());
    if (isTransformed())
    {
      // The brush is disposed in the finally block, so it is released even if filling throws.
      SolidBrush brush = new SolidBrush(getTransform().copy());
      try
      {
        graphics.fillShapeWith(brush, rect.copy());
      }
      finally
      {
        if (brush != null)
          brush.dispose();
      }
    }
    if (isMirrored())
    {
      // The pen width is distance, which stays 0 unless tryMerge set it.
      Pen pen = new Pen(getInverseTransform().copy(), getDistance());
      try
      {
        ArraySorter.drawRectangle(graphics, pen, rect.copy());
      }
      finally
      {
        if (pen != null)
          pen.dispose();
      }
    }
  }

  /**
   * Copies only the two colours and their flags, not bounds, source or distance; the split
   * routines use it to give each new piece the look of the box it came from.
   */
  public void copyStateFrom(RotatedBox other)
  {
    other.getTransform().copyTo(transform);
    transformed = other.isTransformed();
    other.getInverseTransform().copyTo(inverseTransform);
    mirrored = other.isMirrored();
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean equal = false;
    RotatedBox other = (RotatedBox) Arithmetic.asType(obj, RotatedBox.class);
    if (other != null)
    {
      // Each side is compared within a tolerance of 0.01, so sides 10.000 and 10.005 count as
      // equal, while the colours must also match through ArraySorter.areEqual.
      equal = nearlyEqual(getBounds().getLeft(), other.getBounds().getLeft()) && nearlyEqual(getBounds().getRight(), other.getBounds().getRight()) && nearlyEqual(getBounds().getTop(), other.getBounds().getTop()) && nearlyEqual(getBounds().getBottom(), other.getBounds().getBottom());
      if (equal)
        equal = ArraySorter.areEqual(getInverseTransform().copy(), other.getInverseTransform().copy());
      if (equal)
        equal = ArraySorter.areEqual(getTransform().copy(), other.getTransform().copy());
    }
    return equal;
  }

  @Override
  public int hashCode()
  {
    // Combines the exact bounds and colours with XOR.
    return bounds.hashCode() ^ inverseTransform.hashCode() ^ transform.hashCode();
  }

  public static boolean areEqualNullable(RotatedBox first, RotatedBox second)
  {
    // Two nulls count as equal, and a null first with a non-null second does not.
    return first == null ? second == null : first.equals(second);
  }

  public static boolean areNotEqual(RotatedBox first, RotatedBox second)
  {
    return !areEqualNullable(first, second);
  }

  /**
   * Result goes to merged[0], which is null when the method returns false; a merge needs a source
   * whose bounds differ from this box's by a mean side deviation under 3.
   */
  public boolean tryMerge(RotatedBox[] merged)
  {
    boolean result = false;
    merged[0] = (RotatedBox)null;
    double deviation = 0.0D;
    double[] deviationOut = new double[]{0.0D};
    // Short-circuit: with no source, isNearlySame is never called and deviationOut stays 0.
    boolean close = getSource() != null && isNearlySame(getBounds().copy(), getSource().getBounds().copy(), deviationOut);
    double averageDeviation = deviationOut[0];
    if (close)
    {
      merged[0] = new RotatedBox(getSource());
      merged[0].distance = (float)averageDeviation;
      // The merged box outlines in the source's fill colour and fills with this box's fill colour,
      // and both setters turn their flags on.
      merged[0].copyInverseTransformTo(getSource().getTransform().copy());
      merged[0].copyTransformTo(getTransform().copy());
      result = true;
    }
    return result;
  }

  public boolean intersects(RotatedBox other)
  {
    // True when the union of the two bounds equals other's bounds, which happens when other's
    // rectangle encloses this one.
    return FloatRectangle.equalsBounds(FloatRectangle.union(getBounds().copy(), other.getBounds().copy()), other.getBounds());
  }

  public boolean containsPoint(PointF2 point)
  {
    // Inclusive on all four sides, so points on the border count as contained.
    return (double)point.getX() >= (double)getBounds().getLeft() && (double)point.getX() <= (double)getBounds().getRight() && (double)point.getY() >= (double)getBounds().getTop() && (double)point.getY() <= (double)getBounds().getBottom();
  }

  public EdgeList toEdgeList()
  {
    EdgeList list = new EdgeList();
    for (int index = 0; index < getEdges().length; ++index)
      list.add(getEdges()[index]);
    return list;
  }

  /**
   * Returns null when the overlap is 3 units or less in width or height, and otherwise returns the
   * pieces of other left after cutting away box.
   */
  public static BoxCollection subtract(RotatedBox box, RotatedBox other)
  {
    BoxCollection result = (BoxCollection)null;
    FloatRectangle overlap = FloatRectangle.intersect(box.getBounds().copy(), other.getBounds().copy()).copy();
    // Uses the non-short-circuit &, so both sizes are tested; an overlap of 5 by 2 fails and
    // returns null.
    if (!((double)overlap.getWidth() > 3.0D & (double)overlap.getHeight() > 3.0D))
    {
      removeEmptyBoxes(result);
      return result;
    }
    result = new BoxCollection();
    List insideCorners = new LinkedList();
    PointF2[] otherCorners = other.getCorners();
    // Corner order follows getCorners, and each inside corner is stored as a copy.
    for (int index = 0; index < 4; ++index)
    {
      if (isPointInside(otherCorners[index].copy(), box))
        insideCorners.add(otherCorners[index].copy());
    }
    switch (insideCorners.size())
    {
      case 0:
        // No corner of other lies inside box, so the result depends only on how their edges cross.
        result = subtractOverlapping(box, other);
        break;
      case 1:
        result = subtractWithOneCorner(box, other, ((PointF2)insideCorners.get(0)).copy());
        break;
      case 2:
        // With two inside corners, the first one lying on an edge of box selects subtractAcross,
        // otherwise subtractBetween.
        result = box.touchesPoint(((PointF2)insideCorners.get(0)).copy()) ? subtractAcross(box, other, ((PointF2)insideCorners.get(0)).copy(), ((PointF2)insideCorners.get(1)).copy()) : subtractBetween(box, other, ((PointF2)insideCorners.get(0)).copy(), ((PointF2)insideCorners.get(1)).copy());
        break;
      case 3:
        throw new ArgumentOutOfRangeException("Please report exception. Bad box rotation angle.");
      // All four corners inside means box covers other, so the collection stays empty.
      case 4:
        break;
      default:
        throw new ArgumentOutOfRangeException("Please report exception. Non-box object found.");
    }
    // Removes zero-width or zero-height pieces that the split routines can produce when
    // coordinates coincide.
    removeEmptyBoxes(result);
    return result;
  }

  /**
   * Accepts null and leaves it unchanged, so subtract can pass its null result straight through.
   */
  private static void removeEmptyBoxes(BoxCollection boxes)
  {
    if (boxes == null)
      return;
    // Walks backwards so that removing an entry does not shift the entries still to be checked.
    for (int index = boxes.size() - 1; index >= 0; --index)
    {
      if ((double)boxes.get(index).getBounds().getWidth() == 0.0D || (double)boxes.get(index).getBounds().getHeight() == 0.0D)
        boxes.removeAt(index);
    }
  }

  private static BoxCollection subtractAcross(RotatedBox box, RotatedBox other, PointF2 first, PointF2 second)
  {
    // the only edge of the other box that does not touch either corner
    EdgeList remaining = other.toEdgeList();
    // The two inside corners are neighbours, so their edges cover three of other's four edges, and
    // the check below expects exactly one left.
    remaining.removeAll(other.edgesAtCorner(first.copy()));
    remaining.removeAll(other.edgesAtCorner(second.copy()));
    if (remaining.size() != 1)
      throw new InvalidOperationException("Please report exception.");
    PointF2[] endpoints = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 4));
    int pointIndex = 0;
    // Collects the endpoints of box's edges that run across the remaining edge; a rectangle has
    // two of these, which fill the four slots.
    for (int edgeIndex = 0; edgeIndex < box.getEdges().length; ++edgeIndex)
    {
      if (remaining.get(0).isHorizontal() != box.getEdges()[edgeIndex].isHorizontal())
      {
        box.getEdges()[edgeIndex].getStart().copyTo(endpoints[pointIndex++]);
        box.getEdges()[edgeIndex].getEnd().copyTo(endpoints[pointIndex++]);
      }
    }
    // The piece spans the remaining edge out to the box endpoint closest to that edge's start, and
    // its bounds come from those three points.
    RotatedBox piece = new RotatedBox(rectFromPoints(remaining.get(0).getEnd().copy(), remaining.get(0).getStart().copy(), findNearest(remaining.get(0).getStart().copy(), endpoints).copy()).copy());
    piece.copyStateFrom(other);
    BoxCollection result = new BoxCollection(1);
    result.add(piece);
    return result;
  }

  /**
   * True as soon as any of the four edges reports that it contains the point.
   */
  public boolean touchesPoint(PointF2 point)
  {
    boolean found = false;
    for (int index = 0; index < 4; ++index)
    {
      if (getEdges()[index].contains(point.copy()))
      {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Returns the bounding rectangle of the three points, for example (0,0), (5,0) and (2,4) give
   * left 0, top 0, right 5, bottom 4.
   */
  public static FloatRectangle rectFromPoints(PointF2 first, PointF2 second, PointF2 third)
  {
    List points = new LinkedList();
    points.add(first.copy());
    points.add(second.copy());
    points.add(third.copy());
    return boundsOf(points);
  }

  /**
   * Cuts the box into four quadrants that meet at point and copies the box's colours and flags to
   * each one.
   */
  public static BoxCollection splitAroundPoint(RotatedBox box, PointF2 point)
  {
    BoxCollection result = new BoxCollection(4);
    Edge[] boxEdges = box.getEdges();
    // three coordinates per edge: edge coordinate, point coordinate, edge coordinate
    float[] coordinates = new float[12];
    int coordinateIndex = 0;
    // Edges come in the order top, right, bottom, left, so the slots read: 0 and 2 top y, 1 point
    // x, 3 and 5 right x, 4 point y, 6 and 8 bottom y, 7 point x, 9 and 11 left x, 10 point y.
    for (int edgeIndex = 0; edgeIndex < 4; ++edgeIndex)
    {
      if (boxEdges[edgeIndex].isHorizontal())
      {
        coordinates[coordinateIndex++] = boxEdges[edgeIndex].getLeftPoint().getY();
        coordinates[coordinateIndex++] = point.getX();
        coordinates[coordinateIndex++] = boxEdges[edgeIndex].getRightPoint().getY();
      }
      else
      {
        coordinates[coordinateIndex++] = boxEdges[edgeIndex].getTopPoint().getX();
        coordinates[coordinateIndex++] = point.getY();
        coordinates[coordinateIndex++] = boxEdges[edgeIndex].getBottomPoint().getX();
      }
    }
    // Gives the quadrants top-left, top-right, bottom-right and bottom-left; bounds (0,0,10,10)
    // split at (4,6) yield (0,0,4,6), (4,0,10,6), (4,6,10,10) and (0,6,4,10).
    result.add(new RotatedBox(FloatRectangle.fromLTRB(coordinates[11], coordinates[0], coordinates[1], coordinates[10]).copy()));
    result.add(new RotatedBox(FloatRectangle.fromLTRB(coordinates[1], coordinates[2], coordinates[3], coordinates[4]).copy()));
    result.add(new RotatedBox(FloatRectangle.fromLTRB(coordinates[7], coordinates[4], coordinates[5], coordinates[6]).copy()));
    result.add(new RotatedBox(FloatRectangle.fromLTRB(coordinates[9], coordinates[10], coordinates[7], coordinates[8]).copy()));
    for (int index = 0; index < result.size(); ++index)
      result.get(index).copyStateFrom(box);
    return result;
  }

  /**
   * Returns this box's edges that cross edge, and writes one crossing point for each into
   * crossings[0], or null when none cross.
   */
  public EdgeList findAdjacentEdges(Edge edge, PointF2[][] crossings)
  {
    EdgeList crossed = new EdgeList();
    for (int index = 0; index < 4; ++index)
    {
      if (getEdges()[index].crosses(edge))
        crossed.add(getEdges()[index]);
    }
    crossings[0] = crossed.size() > 0 ? (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), crossed.size())) : null;
    for (int index = 0; index < crossed.size(); ++index)
    {
      // A crossed edge runs at right angles to edge, so for a vertical edge the crossing takes its
      // x from edge and its y from the crossed edge's start, and the reverse for a horizontal
      // edge.
      if (edge.isVertical())
      {
        crossings[0][index].setX(edge.getStart().getX());
        crossings[0][index].setY(crossed.get(index).getStart().getY());
      }
      else
      {
        crossings[0][index].setY(edge.getStart().getY());
        crossings[0][index].setX(crossed.get(index).getStart().getX());
      }
    }
    return crossed;
  }

  /**
   * Returns null for null input, and otherwise the first of this box's edges with the same
   * orientation that is not equal to edge, which is the opposite side when edge is one of the
   * box's own edges.
   */
  public Edge applyTransformTo(Edge edge)
  {
    if (edge == null)
      return null;
    Edge parallel = (Edge)null;
    for (int index = 0; index < 4; ++index)
    {
      if (!Edge.areEqual(getEdges()[index], edge) && getEdges()[index].isVertical() == edge.isVertical())
      {
        parallel = getEdges()[index];
        break;
      }
    }
    return parallel;
  }

  /**
   * The list holds the edge starting at the corner, then the edge ending there, and either entry
   * is null when no endpoint matches the corner exactly.
   */
  public EdgeList edgesAtCorner(PointF2 corner)
  {
    EdgeList list = new EdgeList();
    Edge startingEdge = (Edge)null;
    Edge endingEdge = (Edge)null;
    Edge[] startingOut = new Edge[]{startingEdge};
    Edge[] endingOut = new Edge[]{endingEdge};
    locateEdges(corner.copy(), startingOut, endingOut);
    Edge starting = startingOut[0];
    Edge ending = endingOut[0];
    list.add(starting);
    list.add(ending);
    return list;
  }

  /**
   * Pass 0 looks for the edge that starts at corner and pass 1 for the edge that ends there; both
   * tests use exact float equality, and each pass stops at its first match.
   */
  public void locateEdges(PointF2 corner, Edge[] startingEdge, Edge[] endingEdge)
  {
    startingEdge[0] = null;
    endingEdge[0] = null;
    for (int pass = 0; pass <= 1; ++pass)
    {
      for (int index = 0; index < 4; ++index)
      {
        if (pass == 0)
        {
          if (getEdges()[index].getStart().getY() == corner.getY() && getEdges()[index].getStart().getX() == corner.getX())
          {
            startingEdge[0] = getEdges()[index];
            break;
          }
        }
        else if (getEdges()[index].getEnd().getY() == corner.getY() && getEdges()[index].getEnd().getX() == corner.getX())
        {
          endingEdge[0] = getEdges()[index];
          break;
        }
      }
    }
  }

  public static boolean isPointInside(PointF2 point, RotatedBox box)
  {
    // Same inclusive test as containsPoint, in static form.
    return point.getX() >= box.getBounds().getLeft() && point.getX() <= box.getBounds().getRight() && point.getY() >= box.getBounds().getTop() && point.getY() <= box.getBounds().getBottom();
  }

  public static Color2 getTransformOf(GroupNode node)
  {
    // Fill type 0 is treated as a solid fill and cast to SolidBrushData to read its colour; any
    // other fill type gives EMPTY.
    if (node.getFill().getFillType() == 0)
      return ((SolidBrushData) node.getFill()).getColorValue().toColor();
    return Color2.EMPTY;
  }

  public static boolean isBoxPath(GroupNode node)
  {
    // Accepts only a visible, unstroked group with a fill of type 0 whose single child is a path
    // whose first child is a four-point polyline.
    return node.getFill() != null && node.getFill().getFillType() == 0 && node.getStroke() == null && node.isVisible() && node.getChildCount() == 1 && node.getChild(0) instanceof PathNode
        && ((PathNode) node.getChild(0)).getChild(0) instanceof PolylineNode && ((PolylineNode) ((PathNode) node.getChild(0)).getChild(0)).getPoints().size() == 4;
  }

  public static FloatRectangle rectFromPath(GroupNode node)
  {
    // Stays EMPTY unless the four points pass the alignment check below.
    FloatRectangle rect = FloatRectangle.EMPTY.copy();
    PolylineNode polyline = Arithmetic.asType(Arithmetic.asType(node.getChild(0), PathNode.class).getChild(0), PolylineNode.class);
    if (polyline != null && polyline.getPoints().size() == 4)
    {
      // each step between neighbouring points must move along exactly one axis, alternating between them
      int axisAligned = 1;
      int firstStep = 1;
      int xChanged = 0;
      int yChanged = 0;
      for (int index = 0; index < 4; ++index)
      {
        // Wraps index 3 to 0, so the closing step from the last point back to the first is checked
        // too.
        int next = index != 3 ? index + 1 : 0;
        int previousXChanged = xChanged;
        int previousYChanged = yChanged;
        xChanged = !TextLayoutMetrics.withinTolerance(((PointF2)polyline.getPoints().get(index)).getX(), ((PointF2)polyline.getPoints().get(next)).getX(), 0.009999999776482582D) ? 1 : 0;
        yChanged = !TextLayoutMetrics.withinTolerance(((PointF2)polyline.getPoints().get(index)).getY(), ((PointF2)polyline.getPoints().get(next)).getY(), 0.009999999776482582D) ? 1 : 0;
        // Rejects a step that moves along both axes or along neither, and any step after the first
        // that moves along the same axis as the step before; (0,0), (5,0), (5,3), (0,3) alternate
        // x, y, x, y and give bounds (0,0,5,3).
        if (xChanged == yChanged || firstStep == 0 && (previousXChanged != 0 && xChanged != 0 || previousYChanged != 0 && yChanged != 0))
        {
          axisAligned = 0;
          break;
        }
        firstStep = 0;
      }
      if (axisAligned != 0)
        boundsOf(polyline.getPoints()).copyTo(rect);
      return rect;
    }
    return rect;
  }

  private static BoxCollection subtractOverlapping(RotatedBox box, RotatedBox other)
  {
    // Returns an empty collection when other's bounds enclose box's.
    if (box.intersects(other))
      return new BoxCollection(0);
    EdgeList boxEdges = (EdgeList)null;
    EdgeList otherEdges = (EdgeList)null;
    PointF2[] crossings = (PointF2[])null;
    EdgeList[] boxEdgesOut = new EdgeList[]{boxEdges};
    EdgeList[] otherEdgesOut = new EdgeList[]{otherEdges};
    PointF2[][] crossingsOut = new PointF2[][]{crossings};
    // collectCrossings fills the three out arrays as it counts, so its call has to run before
    // splitByCrossings reads them.
    return splitByCrossings(collectCrossings(box, other, boxEdgesOut, otherEdgesOut, crossingsOut), other, boxEdgesOut[0], otherEdgesOut[0], crossingsOut[0]);
  }

  /**
   * Counts other's edges that box's edges cross and gathers the crossed box edges and their
   * crossing points; the crossing array has room for four points.
   */
  private static byte collectCrossings(RotatedBox box, RotatedBox other, EdgeList[] boxEdges, EdgeList[] otherEdges, PointF2[][] crossings)
  {
    boxEdges[0] = new EdgeList();
    otherEdges[0] = new EdgeList();
    crossings[0] = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 4));
    int crossingIndex = 0;
    byte crossedCount = 0;
    for (int edgeIndex = 0; edgeIndex < other.getEdges().length; ++edgeIndex)
    {
      PointF2[][] edgeCrossingsOut = new PointF2[][]{(PointF2[])null};
      EdgeList adjacent = box.findAdjacentEdges(other.getEdges()[edgeIndex], edgeCrossingsOut);
      PointF2[] edgeCrossings = edgeCrossingsOut[0];
      if (adjacent.size() != 0)
      {
        otherEdges[0].add(other.getEdges()[edgeIndex]);
        crossedCount++;
        for (int adjacentIndex = 0; adjacentIndex < adjacent.size(); ++adjacentIndex)
        {
          boxEdges[0].add(adjacent.get(adjacentIndex));
          edgeCrossings[adjacentIndex].copyTo(crossings[0][crossingIndex++]);
        }
      }
    }
    return crossedCount;
  }

  /**
   * One crossed edge and two crossed edges are the only counts handled, and any other count
   * throws.
   */
  private static BoxCollection splitByCrossings(byte crossedCount, RotatedBox box, EdgeList boxEdges, EdgeList otherEdges, PointF2[] crossings)
  {
    BoxCollection result;
    switch (crossedCount)
    {
      case 1:
        result = splitSingleCrossing(box, boxEdges, otherEdges, crossings);
        break;
      case 2:
        result = splitDoubleCrossing(box, otherEdges, crossings);
        break;
      default:
        throw new InvalidOperationException("Please report exception");
    }
    return result;
  }

  private static BoxCollection splitSingleCrossing(RotatedBox box, EdgeList crossedEdges, EdgeList crossingEdges, PointF2[] crossings)
  {
    // Needs exactly two crossed edges and one crossing edge, so one edge cuts into the box, and
    // makes three pieces of box.
    if (crossedEdges.size() == 2 && crossingEdges.size() == 1)
    {
      BoxCollection result = new BoxCollection(3);
      PointF2[] crossingPoints = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 2));
      PointF2[] insidePoints = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 2));
      for (int index = 0; index < 2; ++index)
      {
        // For each crossed edge it keeps whichever endpoint lies in box, taking the end when the
        // start is outside.
        insidePoints[index] = box.containsPoint(crossedEdges.get(index).getStart()) ? crossedEdges.get(index).getStart() : crossedEdges.get(index).getEnd();
        crossings[index].copyTo(crossingPoints[index]);
      }
      for (int index = 0; index < 2; ++index)
      {
        // Each end of the crossing edge forms a piece with the crossing nearest to it and the
        // inside point nearest to that crossing.
        PointF2 endpoint = index == 0 ? crossingEdges.get(0).getStart() : crossingEdges.get(0).getEnd().copy();
        PointF2 nearestCrossing = findNearest(endpoint.copy(), crossingPoints).copy();
        PointF2 nearestInside = findNearest(nearestCrossing.copy(), insidePoints).copy();
        RotatedBox piece = new RotatedBox(rectFromPoints(endpoint.copy(), nearestCrossing.copy(), nearestInside.copy()).copy());
        piece.copyStateFrom(box);
        result.add(piece);
      }
      // The third piece runs along the side of box parallel to the crossing edge and reaches the
      // line of the first inside point.
      Edge parallel = box.applyTransformTo(crossingEdges.get(0));
      PointF2 corner = parallel.getStart().copy();
      if (parallel.isVertical())
      {
        corner.setX(insidePoints[0].getX());
      }
      else
      {
        corner.setY(insidePoints[0].getY());
      }
      RotatedBox lastPiece = new RotatedBox(rectFromPoints(parallel.getStart().copy(), parallel.getEnd().copy(), corner.copy()).copy());
      lastPiece.copyStateFrom(box);
      result.add(lastPiece);
      return result;
    }
    else
    {
      throw new ArgumentOutOfRangeException("Please report exception.");
    }
  }

  /**
   * Removes the two crossing edges from box's four, and each of the two edges left forms a piece
   * with the crossings nearest its ends.
   */
  private static BoxCollection splitDoubleCrossing(RotatedBox box, EdgeList crossingEdges, PointF2[] crossings)
  {
    if (crossingEdges.size() < 2)
      throw new ArgumentOutOfRangeException("Please report exception.");
    BoxCollection result = new BoxCollection();
    EdgeList remaining = box.toEdgeList();
    remaining.remove(crossingEdges.get(0));
    remaining.remove(crossingEdges.get(1));
    for (int index = 0; index < 2; ++index)
    {
      List points = new LinkedList();
      points.add(remaining.get(index).getStart().copy());
      points.add(findNearest(remaining.get(index).getStart().copy(), crossings).copy());
      points.add(remaining.get(index).getEnd().copy());
      points.add(findNearest(remaining.get(index).getEnd().copy(), crossings).copy());
      RotatedBox piece = new RotatedBox(boundsOf(points).copy());
      piece.copyStateFrom(box);
      result.add(piece);
    }
    return result;
  }

  /**
   * Returns a copy of the nearest candidate; a tie keeps the earlier one because the test is
   * strict, and an empty array returns a copy of PointF2.EMPTY.
   */
  private static PointF2 findNearest(PointF2 point, PointF2[] candidates)
  {
    PointF2 nearest = PointF2.EMPTY.copy();
    double nearestDistance = Double.POSITIVE_INFINITY;
    for (PointF2 candidate : candidates)
    {
      double candidateDistance = TextLayoutMetrics.distance(point.copy(), candidate.copy());
      if (candidateDistance < nearestDistance)
      {
        candidate.copyTo(nearest);
        nearestDistance = candidateDistance;
      }
    }
    return nearest;
  }

  private static boolean nearlyEqual(float first, float second)
  {
    return TextLayoutMetrics.withinTolerance(first, second, 0.009999999776482582D);
  }

  /**
   * Splits other into quadrants at the corner and drops the last quadrant, scanning from the end,
   * whose bounds box encloses.
   */
  private static BoxCollection subtractWithOneCorner(RotatedBox box, RotatedBox other, PointF2 corner)
  {
    BoxCollection result = splitAroundPoint(other, corner.copy());
    for (int index = result.size() - 1; index >= 0; --index)
    {
      if (!result.get(index).intersects(box))
        continue;
      result.removeAt(index);
      break;
    }
    return result;
  }

  /**
   * For each of the two corners it adds the far end of one of other's edges at that corner plus
   * the first point where that edge meets box, and the bounds of the four points give a single
   * piece.
   */
  private static BoxCollection subtractBetween(RotatedBox box, RotatedBox other, PointF2 first, PointF2 second)
  {
    List points = new LinkedList();
    for (int pass = 0; pass <= 1; ++pass)
    {
      PointF2 corner = pass == 0 ? first : second.copy();
      Edge startingEdge = (Edge)null;
      Edge endingEdge = (Edge)null;
      Edge[] startingOut = new Edge[]{startingEdge};
      Edge[] endingOut = new Edge[]{endingEdge};
      other.locateEdges(corner.copy(), startingOut, endingOut);
      Edge starting = startingOut[0];
      Edge ending = endingOut[0];
      PointF2[][] crossingsOut = new PointF2[][]{(PointF2[])null};
      EdgeList crossedByStarting = box.findAdjacentEdges(starting, crossingsOut);
      PointF2[] startingCrossings = crossingsOut[0];
      // The edge starting at the corner is tried first, and the ending edge is used only when box
      // crosses no edge from the starting one.
      if (crossedByStarting.size() >= 1)
      {
        points.add(PointF2.areEqual(starting.getStart(), corner) ? starting.getEnd() : starting.getStart().copy());
        points.add(startingCrossings[0].copy());
      }
      else if (crossedByStarting.size() == 0)
      {
        crossingsOut[0] = startingCrossings;
        EdgeList crossedByEnding = box.findAdjacentEdges(ending, crossingsOut);
        PointF2[] endingCrossings = crossingsOut[0];
        if (crossedByEnding.size() < 1)
          throw new InvalidOperationException("Please report exception.");
        points.add(PointF2.areEqual(ending.getStart(), corner) ? ending.getEnd() : ending.getStart().copy());
        points.add(endingCrossings[0].copy());
      }
    }
    RotatedBox piece = new RotatedBox(boundsOf(points).copy());
    piece.copyStateFrom(other);
    BoxCollection result = new BoxCollection();
    result.add(piece);
    return result;
  }

  /**
   * Writes the mean of the four absolute side differences to averageDeviation[0]; differences 1,
   * 2, 0 and 5 give a mean of 2, which is under 3 and so returns true.
   */
  private static boolean isNearlySame(FloatRectangle first, FloatRectangle second, double[] averageDeviation)
  {
    List deviations = new LinkedList();
    deviations.add(Double.valueOf(MathUtils.abs(first.getLeft() - second.getLeft())));
    deviations.add(Double.valueOf(MathUtils.abs(first.getRight() - second.getRight())));
    deviations.add(Double.valueOf(MathUtils.abs(first.getTop() - second.getTop())));
    deviations.add(Double.valueOf(MathUtils.abs(first.getBottom() - second.getBottom())));
    averageDeviation[0] = SampleStatistics.mean(deviations);
    return averageDeviation[0] < 3.0D;
  }

  private static FloatRectangle boundsOf(List<PointF2> points)
  {
    // Throws for fewer than three points, and otherwise returns the rectangle spanning the
    // smallest and largest x and y of all points.
    if (points.size() < 3)
      throw new ArgumentOutOfRangeException("At least 3 points required to define rectangle.");
    float minX = Float.POSITIVE_INFINITY;
    float maxX = Float.NEGATIVE_INFINITY;
    float minY = Float.POSITIVE_INFINITY;
    float maxY = Float.NEGATIVE_INFINITY;
    PointF2 current = new PointF2();
    for (int index = 0; index < points.size(); ++index)
    {
      ((PointF2)points.get(index)).copyTo(current);
      if ((double)current.getX() < (double)minX)
        minX = current.getX();
      if ((double)current.getX() > (double)maxX)
        maxX = current.getX();
      if ((double)current.getY() < (double)minY)
        minY = current.getY();
      if ((double)current.getY() > (double)maxY)
        maxY = current.getY();
    }
    return FloatRectangle.fromLTRB(minX, minY, maxX, maxY);
  }

  /**
   * Returns the stored rectangle, not a copy.
   */
  public FloatRectangle getBounds()
  {
    return bounds;
  }

  public Color2 getTransform()
  {
    return transform;
  }

  public void copyTransformTo(Color2 color)
  {
    color.copyTo(transform);
    transformed = true;
  }

  public Color2 getInverseTransform()
  {
    return inverseTransform;
  }

  public void copyInverseTransformTo(Color2 color)
  {
    color.copyTo(inverseTransform);
    mirrored = true;
  }

  public boolean isMirrored()
  {
    return mirrored;
  }

  public boolean isTransformed()
  {
    return transformed;
  }

  public boolean isLine()
  {
    return false;
  }

  public Image2 getSource()
  {
    return source;
  }

  public void setSource(Image2 value)
  {
    source = value;
  }

  /**
   * Built once, so later changes to the bounds do not reach the cached corners.
   */
  public PointF2[] getCorners()
  {
    if (corners == null)
    {
      corners = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(Arithmetic.typeOf(PointF2.class), 4));
      corners[0].setX(getBounds().getLeft());
      corners[0].setY(getBounds().getTop());
      corners[1].setX(getBounds().getRight());
      corners[1].setY(getBounds().getTop());
      corners[2].setX(getBounds().getRight());
      corners[2].setY(getBounds().getBottom());
      corners[3].setX(getBounds().getLeft());
      corners[3].setY(getBounds().getBottom());
    }
    return corners;
  }

  public boolean isTooSmall()
  {
    // Uses the non-short-circuit |, so a box at most 3 units in width or height counts as too
    // small; isLine returns false here.
    return !isLine() && (double)getBounds().getWidth() <= 3.0D | (double)getBounds().getHeight() <= 3.0D;
  }

  /**
   * Makes a centre line along the longer side, with width equal to the shorter side; bounds
   * (0,0,10,4) give (0,2) to (10,2) with width 4, and a square takes the vertical branch.
   */
  public Edge buildHalfEdge()
  {
    PointF2 start = getBounds().getLocation().copy();
    float thickness = 0.0F;
    PointF2 end = new PointF2();
    if ((double)getBounds().getWidth() > (double)getBounds().getHeight())
    {
      thickness = getBounds().getHeight();
      start.setY(start.getY() + thickness / 2.0F);
      end = new PointF2(getBounds().getRight(), start.getY());
    }
    else
    {
      thickness = getBounds().getWidth();
      start.setX(start.getX() + thickness / 2.0F);
      end = new PointF2(start.getX(), getBounds().getBottom());
    }
    Edge edge = new Edge(start.copy(), end.copy());
    edge.setColor(getTransform().copy());
    edge.setTag(getTag());
    edge.setWidth(thickness);
    return edge;
  }

  public float getDistance()
  {
    return distance;
  }

  /**
   * Edges use the inverse transform colour and the distance that hold on the first call, and later
   * changes to either do not reach them.
   */
  public Edge[] getEdges()
  {
    if (edges == null)
    {
      int count = 4;
      edges = new Edge[count];
      for (int index = 0; index < count; ++index)
      {
        int next = index < count - 1 ? index + 1 : 0;
        edges[index] = new Edge(getCorners()[index].copy(), getCorners()[next].copy());
        edges[index].setColor(getInverseTransform().copy());
        edges[index].setWidth(getDistance());
        edges[index].setTag(getTag());
      }
    }
    return edges;
  }
}
