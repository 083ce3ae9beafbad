/*
 * Keeps a GeneralPath-backed outline made of lines and cubic curves, plus a set of marked point
 * indices, and exposes it as flat per-point arrays. The two converting constructors and
 * appendShape pass through repairSegments, which rewrites quadratic segments as cubics. getCoords
 * and getPointTypes walk the same iterator, so type byte i belongs to point i of the coordinate
 * array, and markedIndices use that same point numbering. transformInPlace reads both arrays,
 * replaces each cubic with line points from flattenCubic and rebuilds the path. computeBounds runs
 * transformInPlace on a deep clone to get an axis-aligned box.
 */
package com.belvovio.metadata.internal.c.a.e.internal.path;

import com.belvovio.metadata.internal.mime.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.mime.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.mime.internal.drawing.Pen;
import com.belvovio.metadata.internal.mime.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.mime.internal.ref.FloatArrayBox;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class BezierPath
  extends PathWrapper
  implements DeepCloneable, Shape, Cloneable
{
  /**
   * Zero-based point indices, in getCoords numbering, whose type byte gets the 0x20 flag in
   * getPointTypes. markIndex and markEnd fill it, reset clears it, and it is copied when this path
   * is built from another BezierPath.
   */
  HashSet<Integer> markedIndices = new HashSet<Integer>();

  public BezierPath() {}

  /**
   * The given GeneralPath becomes the storage itself rather than a copy, so when it holds
   * quadratic segments repairSegments rewrites the caller's object too.
   */
  public BezierPath(GeneralPath path) {
    super(path);
    repairSegments();
  }

  /**
   * PathWrapper copies the shape's geometry. When the source is another BezierPath, its marks go
   * into a new set so the two paths don't share one. deepClone relies on this constructor.
   */
  public BezierPath(Shape shape) {
    super(shape);
    if (shape instanceof BezierPath) {
      this.markedIndices = new HashSet<Integer>(((BezierPath)shape).markedIndices);
    }
    repairSegments();
  }

  /**
   * Returns one byte per point, in getCoords order: moveTo and lineTo give one byte of their
   * segment type, a quadratic gives two bytes of 2 and a cubic three bytes of 3. A close adds no
   * byte but sets 0x80 on the previous point's byte, and marked points get 0x20. Example: moveTo,
   * lineTo, close gives {0x00, 0x81}.
   */
  public byte[] getPointTypes()
  {
    byte[] types = new byte[20];
    int index = 0;

    PathIterator it = getPathIterator(null);
    while (!it.isDone()) {
      byte type = (byte)it.currentSegment(new float[6]);

      // Keeps at least three free slots for the widest segment. The array doubles while its length
      // is at most 500 and then grows by 500 per step, e.g. 20 to 40, later 640 to 1140.
      if (index + 3 >= types.length) {
        int grow = types.length;
        if (grow > 500) {
          grow = 500;
        }
        types = Arrays.copyOf(types, types.length + grow);
      }
      switch (type) {
      case 0:
        types[(index++)] = type;
        break;
      case 1:
        types[(index++)] = type;
        break;
      case 2:
        types[(index++)] = type;
        types[(index++)] = type;
        break;
      case 3:
        types[(index++)] = type;
        types[(index++)] = type;
        types[(index++)] = type;
        break;
      case 4:
        types[(index - 1)] = ((byte)(types[(index - 1)] | 0x80));
      }

      it.next();
    }

    for (Integer i : this.markedIndices) {
      types[i.intValue()] = ((byte)(types[i.intValue()] | 0x20));
    }

    // Trims the result to the bytes actually written.
    return Arrays.copyOf(types, index);
  }

  /**
   * Returns x,y pairs: one pair per moveTo or lineTo, two per quadratic (control, end), three per
   * cubic (two controls, end) and none for a close. Point i sits at indices 2i and 2i+1, which is
   * how transformInPlace and flattenSegment address it.
   */
  public float[] getCoords()
  {
    float[] result = new float[6];

    float[] coords = new float[20];
    int index = 0;

    PathIterator it = getPathIterator(null);
    while (!it.isDone()) {
      byte type = (byte)it.currentSegment(result);

      // Same growth rule as getPointTypes, here keeping six free floats for a cubic.
      if (index + 6 >= coords.length) {
        int grow = coords.length;
        if (grow > 500) {
          grow = 500;
        }
        coords = Arrays.copyOf(coords, coords.length + grow);
      }
      switch (type) {
      case 0:
        coords[(index++)] = result[0];
        coords[(index++)] = result[1];
        break;
      case 2:
        coords[(index++)] = result[0];
        coords[(index++)] = result[1];
        coords[(index++)] = result[2];
        coords[(index++)] = result[3];
        break;
      case 3:
        coords[(index++)] = result[0];
        coords[(index++)] = result[1];
        coords[(index++)] = result[2];
        coords[(index++)] = result[3];
        coords[(index++)] = result[4];
        coords[(index++)] = result[5];
        break;
      case 1:
        coords[(index++)] = result[0];
        coords[(index++)] = result[1];
      }

      it.next();
    }

    return Arrays.copyOf(coords, index);
  }

  /**
   * Counts points, not floats: 1 per moveTo or lineTo, 2 per quadratic and 3 per cubic. The result
   * equals getCoords().length / 2 without building the array, and markEnd relies on it.
   */
  public int countCoords() {
    PathIterator it = getPathIterator(null);
    int count = 0;
    float[] result = new float[6];
    while (!it.isDone()) {
      byte type = (byte)it.currentSegment(result);
      switch (type) {
      case 0:
        count++;
        break;
      case 2:
        count+=2;
        break;
      case 3:
        count +=3;
        break;
      case 1:
        count++;
      }
      it.next();
    }
    return count;
  }

  /**
   * Number of floats, which is twice the point count.
   */
  public int getCoordCount() {
    return getCoords().length;
  }

  /**
   * True when the last segment is a close, and also for an empty path. This lets continueWithShape
   * start a separate subpath instead of connecting.
   */
  public boolean isClosed() {
    byte lastType = -1;

    PathIterator it = getPathIterator(null);
    while (!it.isDone()) {
      byte type = (byte)it.currentSegment(new float[6]);
      lastType = type;
      it.next();
    }

    if (lastType == -1) {
      return true;
    }
    return lastType == 4;
  }

  public int getPointCount() {
    return getCoordCount() / 2;
  }

  /**
   * Joins the shape to an open subpath through GeneralPath.append's connect mode, which turns the
   * shape's first moveTo into a lineTo. After a close, or on an empty path, the shape starts its
   * own subpath.
   */
  public void continueWithShape(Shape shape) {
    boolean connect = !isClosed();
    appendShape(shape, connect);
  }

  /**
   * Quadratics brought in by the appended shape are converted afterwards, so the path keeps only
   * lines and cubics.
   */
  @Override
  public void appendShape(Shape shape, boolean changePathToConnectOrigin) {
    super.appendShape(shape, changePathToConnectOrigin);
    repairSegments();
  }

  /**
   * Copies geometry and marks through the Shape constructor.
   */
  @Override
  public Object deepClone()
  {
    return new BezierPath(this);
  }

  /**
   * Appends points approximating the cubic p1..p4 to list, adding each flat piece's end point but
   * never p1. flatnessSqrd is compared with squared distances. If a piece is not flat, it is split
   * at t=0.5 and both halves recurse. Beyond depth 15 the method returns false, and the list may
   * then hold a partial result. Example with flatnessSqrd 25: (0,0),(1,0),(2,0),(3,0) has chord²
   * 9, control distances² 1 and 4, so only (3,0) is added.
   */
  static boolean flattenCubic(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float flatnessSqrd, int depth, List<FloatPoint> list)
  {
    float dx1 = x2 - x1;
    float dy1 = y2 - y1;
    float dx2 = x3 - x1;
    float dy2 = y3 - y1;
    float dx3 = x4 - x1;
    float dy3 = y4 - y1;
    float dx4 = x4 - x3;
    float dy4 = y4 - y3;

    boolean isFlat = false;
    boolean needsSplit = false;

    float chordSquared = dx3 * dx3 + dy3 * dy3;
    // A short chord with both control points near the start ends the recursion, as does a piece
    // that passes the flatness tests below; every other piece is split.
    if (chordSquared < flatnessSqrd) {
      if ((dx1 * dx1 + dy1 * dy1 < flatnessSqrd) && 
        (dx2 * dx2 + dy2 * dy2 < flatnessSqrd)) {
        isFlat = true;
      } else {
        needsSplit = true;
      }
    }

    if (!isFlat && !needsSplit) {
      // a piece is flat unless one of these tests fails
      isFlat = true;
      // A squared cross product divided by chordSquared is a control point's squared distance from
      // the chord line, so these tests avoid a division. Example: chord (3,0) and control offset
      // (1,2) give cross1 = 6, so 36 > 9·flatnessSqrd fails the piece only when flatnessSqrd < 4,
      // i.e. distance² 4.
      float flatnessChord = flatnessSqrd * chordSquared;
      float dot1 = dx1 * dx3 + dy1 * dy3;
      float cross1 = dy1 * dx3 - dx1 * dy3;
      float dot2 = dx2 * dx3 + dy2 * dy3;
      float cross2 = dy2 * dx3 - dx2 * dy3;
      float dot4 = dx4 * dx3 + dy4 * dy3;
      if (cross1 * cross1 > flatnessChord) {
        isFlat = false;
      } else if (cross2 * cross2 > flatnessChord) {
        isFlat = false;
      } else if ((dot1 < 0.0D) && (dot1 * dot1 > flatnessChord)) {
        isFlat = false;
      } else if ((dot4 < 0.0D) && (dot4 * dot4 > flatnessChord)) {
        isFlat = false;
      } else if (dot1 >= dot2) {
        isFlat = false;
      }
    }
    if (isFlat)
    {
      list.add(new FloatPoint(x4, y4));
      return true;
    }

    // Depth counts halvings, so a piece at depth 15 spans 1/32768 of the parameter range. Reaching
    // that depth makes the whole flattening report failure.
    if (depth >= 15) {
      return false;
    }

    // This is a de Casteljau split at t=0.5. The left half is p1, x12, x23, x14 and the right half
    // is x14, x3_4, x34, p4, where x14 = (p1+3p2+3p3+p4)/8 is the curve's middle point.
    float x12 = (x1 + x2) * 0.5F;
    float y12 = (y1 + y2) * 0.5F;
    float x23 = (x1 + 2.0F * x2 + x3) * 0.25F;
    float y23 = (y1 + 2.0F * y2 + y3) * 0.25F;

    float x34 = (x4 + x3) * 0.5F;
    float y34 = (y4 + y3) * 0.5F;
    float x3_4 = (x2 + 2.0F * x3 + x4) * 0.25F;
    float y3_4 = (y2 + 2.0F * y3 + y4) * 0.25F;

    float x14 = (x23 + x3_4) * 0.5F;
    float y14 = (y23 + y3_4) * 0.5F;

    // The left half is done first, so points reach the list in curve order.
    if (!flattenCubic(x1, y1, x12, y12, x23, y23, x14, y14, flatnessSqrd, depth + 1, list)) {
      return false;
    }

    if (!flattenCubic(x14, y14, x3_4, y3_4, x34, y34, x4, y4, flatnessSqrd, depth + 1, list)) {
      return false;
    }

    return true;
  }

  /**
   * Flattens the cubic whose first control point is point number index, taking its start from
   * point index-1 and its end from index+2. It returns false when these points fall outside coords
   * or flattenCubic gives up. On success every added point has type 1 (lineTo), continuing from
   * the start point the caller already emitted. flatness is passed on unchanged as the squared
   * tolerance, so 25 means a distance of 5.
   */
  private static boolean flattenSegment(float[] coords, int index, float flatness, List<FloatPoint> flatPoints, List<Byte> flatTypes)
  {
    if ((index <= 0) || (index + 2 >= coords.length / 2)) {
      return false;
    }

    FloatPoint p1 = new FloatPoint(coords[((index - 1) * 2)], coords[((index - 1) * 2 + 1)]);
    FloatPoint p2 = new FloatPoint(coords[(index * 2)], coords[(index * 2 + 1)]);
    FloatPoint p3 = new FloatPoint(coords[((index + 1) * 2)], coords[((index + 1) * 2 + 1)]);
    FloatPoint p4 = new FloatPoint(coords[((index + 2) * 2)], coords[((index + 2) * 2 + 1)]);

    List<FloatPoint> flat = new ArrayList<FloatPoint>();
    if (!flattenCubic(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY(), flatness, 0, flat)) {
      flat.clear();
      return false;
    }

    if (flat.size() > 0) {
      flatPoints.add(flat.get(0));
      flatTypes.add(Byte.valueOf((byte)1));
    }
    int lineType = 1;
    for (int k = 1; k < flat.size(); k++) {
      flatPoints.add(flat.get(k));
      flatTypes.add(Byte.valueOf((byte)lineType));
    }

    flat.clear();

    return true;
  }

  /**
   * With a non-null matrix, the path is first replaced by its bounding rectangle mapped through
   * the matrix, leaving no curves and no marks. If cubics remain, each is replaced by line points
   * built with |flatness|, other points are copied with their type bytes, and the path is rebuilt
   * from both lists. Both return statements give true.
   */
  public boolean transformInPlace(AffineMatrix matrix, float flatness)
  {
    List flatPoints = new ArrayList();
    List flatTypes = new ArrayList();

    if (matrix != null)
    {
      // Read before reset, which empties the path.
      Rectangle2D clip = getBounds2D();
      reset();
      // On the now empty path isClosed is true, so the box is appended as a new subpath.
      continueWithShape(matrix.toAffineTransform().createTransformedShape(clip));
    }

    if (!hasCurves()) {
      return true;
    }

    float[] coords = getCoords();
    byte[] types = getPointTypes();

    // A cubic consumes its two controls and its end in one step (i += 2), so the loop never visits
    // those points on its own.
    for (int i = 0; i < coords.length / 2; i++) {
      FloatPoint p = new FloatPoint(coords[(i * 2)], coords[(i * 2 + 1)]);
      byte type = types[i];

      // Low bits 3 mark a cubic's first control point; the mark (0x20) and close (0x80) flags sit
      // in higher bits.
      if ((type & 0x3) == 3) {
        if (!flattenSegment(coords, i, Math.abs(flatness), flatPoints, flatTypes)) {
          // a curve that cannot be flattened leaves a degenerate path at the origin
          flatPoints = new ArrayList();
          flatTypes = new ArrayList();
          flatPoints.add(new FloatPoint(0.0F, 0.0F));
          flatTypes.add(Byte.valueOf((byte)0));
          for (int k = 1; k <= 3; k++) {
            flatPoints.add(new FloatPoint(0.0F, 0.0F));
            flatTypes.add(Byte.valueOf((byte)1));
          }
          break;
        }
        // When the curve's end point carried the close flag, the last line point takes 0x81 so the
        // rebuild closes there. A mark on that end point is not carried over.
        if ((types[i + 2] & 0x80) != 0)
          flatTypes.set(flatTypes.size() - 1, Byte.valueOf((byte)0x81));
        i += 2;
      } else {
        // The type byte is kept with its flags for the rebuild switch below.
        flatPoints.add(p);
        flatTypes.add(Byte.valueOf(type));
      }
    }

    // reset also clears markedIndices and sets winding rule 0, so the rebuilt path has no marks.
    // The 0x20 bits below only choose between moveTo and lineTo.
    reset();

    for (int i = 0; i < flatTypes.size(); i++) {
      // 129 is a lineTo followed by a close (0x81), 161 the same with the mark (0xA1); a marked
      // moveTo (0x20) or lineTo (0x21) is drawn as a plain one, and any other value throws.
      int type = ((Byte)flatTypes.get(i)).byteValue() & 0xFF;
      switch (type) {
      case 0:
      case 0x20:
        moveTo(((FloatPoint)flatPoints.get(i)).getX(), ((FloatPoint)flatPoints.get(i)).getY());
        break;
      case 1:
      case 0x21:
        lineTo(((FloatPoint)flatPoints.get(i)).getX(), ((FloatPoint)flatPoints.get(i)).getY());
        break;
      case 4:
        closePath();
        break;
      case 129:
      case 161:
        lineTo(((FloatPoint)flatPoints.get(i)).getX(), ((FloatPoint)flatPoints.get(i)).getY());
        closePath();
        break;
      default:
        throw new IllegalStateException("Invalid path point type=" + type);
      }
    }

    return true;
  }

  /**
   * Only cubic segments (type 3) count as curves here.
   */
  public boolean hasCurves()
  {
    PathIterator it = getPathIterator(null);
    while (!it.isDone()) {
      byte type = (byte)it.currentSegment(new float[6]);

      if (type == 3) {
        return true;
      }
      it.next();
    }

    return false;
  }

  /**
   * Writes into box.value and returns false if it is null. An empty path gives 0,0,0,0. Otherwise
   * a clone is transformed and flattened with tolerance 25, and the min/max of its points give the
   * box, widened by the pen width (at least 1) split over both sides. Example: points (0,0) and
   * (10,4) with a 0.5 pen give x=-0.5, y=-0.5, w=11, h=5.
   */
  public boolean computeBounds(FloatArrayBox<RectangleD> box, AffineMatrix matrix, Pen pen)
  {
    RectangleD bounds = (RectangleD)box.value;
    BezierPath path = null;

    if (bounds == null)
    {
      return false;
    }

    PathIterator it = getPathIterator(null);
    if (it.isDone()) {
      bounds.setX(0.0F);
      bounds.setY(0.0F);
      bounds.setWidth(0.0F);
      bounds.setHeight(0.0F);
      return true;
    }

    // Works on a clone because transformInPlace rewrites the path it runs on, so this path stays
    // unchanged.
    path = (BezierPath)deepClone();

    boolean success = path.transformInPlace(matrix, 25.0F);
    if (success) {
      float[] coords = path.getCoords();
      FloatPoint point = new FloatPoint(coords[0], coords[1]);
      bounds.setX(point.getX());
      bounds.setY(point.getY());

      // A single point gives a zero-size box at that point.
      if (path.getPointCount() == 1) {
        bounds.setWidth(0.0F);
        bounds.setHeight(0.0F);
        return true;
      }

      // width and height hold the right and bottom edges until the loop ends
      bounds.setWidth(point.getX());
      bounds.setHeight(point.getY());
      for (int i = 1; i < coords.length / 2; i++) {
        point = new FloatPoint(coords[(i * 2)], coords[(i * 2 + 1)]);

        if (point.getX() < bounds.getX()) {
          bounds.setX(point.getX());
        }
        if (point.getY() < bounds.getY()) {
          bounds.setY(point.getY());
        }
        if (point.getX() > bounds.getWidth()) {
          bounds.setWidth(point.getX());
        }
        if (point.getY() > bounds.getHeight()) {
          bounds.setHeight(point.getY());
        }
      }

      bounds.setWidth(bounds.getWidth() - bounds.getX());
      bounds.setHeight(bounds.getHeight() - bounds.getY());

      // Pen widths below 1 count as 1.
      if (pen != null) {
        float penWidth = pen.getWidth() < 1.0F ? 1.0F : pen.getWidth();
        float halfPen = penWidth / 2.0F;
        bounds.setX(bounds.getX() - halfPen);
        bounds.setY(bounds.getY() - halfPen);
        bounds.setWidth(bounds.getWidth() + penWidth);
        bounds.setHeight(bounds.getHeight() + penWidth);
      }

    }

    return true;
  }

  /**
   * Wraps the unflattened iterator in FlatteningPathIterator2 with the given flatness instead of
   * using GeneralPath's own flattening.
   */
  @Override
  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return new FlatteningPathIterator2(getPathIterator(at), flatness);
  }

  /**
   * Besides emptying the geometry, this sets winding rule 0 and drops every mark, so a rebuilt
   * path starts without old indices.
   */
  @Override
  public void reset()
  {
    super.reset();
    setWindingRule(clampWindingRule(0));
    this.markedIndices.clear();
  }

  public static int clampWindingRule(int windingRule)
  {
    if (windingRule == 0)
      return 0;
    if (windingRule == 1)
      return 1;
    return windingRule;
  }

  /**
   * Marks the current last point: countCoords() is the point count, and markIndex stores count−1.
   * Example: moveTo, lineTo, curveTo give 5 points, so index 4, the curve's end, gets 0x20 in
   * getPointTypes.
   */
  public void markEnd()
  {
    markIndex(countCoords());
  }

  /**
   * index is one-based here: 1 marks point 0, and 0 or a negative value is ignored. Marking the
   * same point twice leaves a single entry.
   */
  public void markIndex(int index)
  {
    if (index <= 0)
      return;
    this.markedIndices.add(Integer.valueOf(index - 1));
  }

  /**
   * Returns the last stored point, which for a closed path is the point before the close. An empty
   * path throws ArgumentException.
   */
  public FloatPoint getLastPoint()
  {
    float[] coords = getCoords();

    if (coords.length == 0) {
      throw new ArgumentException("Invalid parameter used.");
    }

    return new FloatPoint(coords[(coords.length - 2)], coords[(coords.length - 1)]);
  }

  // rebuilds the path with quadratic segments turned into cubic ones
  private void repairSegments()
  {
    // The first pass records each segment type. A path without quadratics is left untouched.
    boolean allLines = true;
    List segments = new ArrayList();
    PathIterator it = getPathIterator(null);
    while (!it.isDone()) {
      float[] coords = new float[6];
      byte type = (byte)it.currentSegment(coords);
      segments.add(Byte.valueOf(type));

      if (type == 2) {
        allLines = false;
      }
      it.next();
    }

    if (allLines) {
      return;
    }

    // Coordinates are read before the path is cleared. super.reset keeps the marks and winding
    // rule that this class's reset would drop.
    float[] coords = getCoords();

    super.reset();

    // Holds the current subpath's start; it is updated only on moveTo.
    float lastX = 0.0F;
    float lastY = 0.0F;

    int coordsIndex = 0; for (int i = 0; i < segments.size(); i++) {
      switch (((Byte)segments.get(i)).byteValue()) {
      case 0:
        lastX = coords[(coordsIndex++)];
        lastY = coords[(coordsIndex++)];
        moveTo(lastX, lastY);
        break;
      case 1:
        float x = coords[(coordsIndex++)];
        float y = coords[(coordsIndex++)];
        // A lineTo back onto the subpath start is dropped. It becomes a closePath unless it
        // directly follows the moveTo or a close follows it. Example: moveTo(0,0), lineTo(5,0),
        // lineTo(0,0) ends as moveTo, lineTo, close.
        if ((x != lastX) || (y != lastY)) {
          lineTo(x, y);
        }
        else if ((i > 0) && (((Byte)segments.get(i-1)).byteValue() != 0) && ((i + 1 >= segments.size()) || (((Byte)segments.get(i+1)).byteValue() != 4)))
        {
          closePath();
        }

        break;
      case 4:
        closePath();
        break;
      case 2:
        // The quadratic's start is the previous point in the flat array, read before the index
        // advances.
        float startX = coords[(coordsIndex - 2)];
        float startY = coords[(coordsIndex - 1)];

        float cp1x = coords[(coordsIndex++)];
        float cp1y = coords[(coordsIndex++)];
        float p2x = coords[(coordsIndex++)];
        float p2y = coords[(coordsIndex++)];

        // Degree elevation: cp1 = start + 2/3(q − start) and cp2 = cp1 + 1/3(end − start), which
        // equals end + 2/3(q − end). Example: start (0,0), q (3,3), end (6,0) give cp1 (2,2) and
        // cp2 (4,2).
        cp1x = startX + 0.6666667F * (cp1x - startX);
        cp1y = startY + 0.6666667F * (cp1y - startY);
        float cp2x = cp1x + 0.33333334F * (p2x - startX);
        float cp2y = cp1y + 0.33333334F * (p2y - startY);
        curveTo(cp1x, cp1y, cp2x, cp2y, p2x, p2y);
        break;
      case 3:
        curveTo(coords[(coordsIndex++)], coords[(coordsIndex++)], coords[(coordsIndex++)], coords[(coordsIndex++)], coords[(coordsIndex++)], coords[(coordsIndex++)]);
      }

    }

	}

  /**
   * Returns the live set, so changing it changes which points getPointTypes flags.
   */
  public HashSet<Integer> getMarkedIndices()
  {
    return this.markedIndices;
  }

}
