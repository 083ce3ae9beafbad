/*
 * Models a polygon as an ordered ring of vertices packed into longs, with X read from the low 32
 * bits and Y from the high 32 bits, plus a cached bounding box and a flag for shapes built as
 * axis-aligned rectangles. Rectangle instances use direct box arithmetic for containment, offset,
 * inflation and side clipping, while general polygons go to PropertyHelper or are reshaped vertex
 * by vertex. General polygons drop repeated and collinear vertices when constructed, before their
 * bounds are computed. clip first picks a base shape (bounding box, a copy simplified with
 * ExtremeScanner, or the shape itself), then stretches one side to a clip box using BoundsScanner.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.IndexList;
import com.belvovio.metadata.internal.styles.internal.Margins;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

class Content {

  /**
   * Initial capacity of the vertex list, matching the four corners a rectangle stores.
   */
  private static final int DEFAULT_POLYGON_CAPACITY = 4;

  /// <summary>Finds a vertical peak or valley vertex and the nearest edges crossing its horizontal line</summary>
  static final class ExtremeScanner {
    /**
     * +1 when the found vertex is a local maximum in Y, -1 for a local minimum, 0 when scan found
     * neither; hasExtreme reads only this.
     */
    public int direction;
    public int extremeIndex;
    /**
     * maxValue and maxIndex hold the largest crossing X among edges whose Y increases from start
     * to end, and that edge's start index; minValue and minIndex hold the smallest among edges
     * whose Y decreases. The indices stay -1 when no such edge reaches the extreme's Y.
     */
    public int maxValue;
    public int minValue;
    public int maxIndex;
    public int minIndex;

    public ExtremeScanner() {
      reset();
    }

    /**
     * Run at the start of every scan, so results from an earlier call never carry into the next.
     */
    private void reset() {
      direction = 0;
      extremeIndex = -1;
      maxValue = Integer.MIN_VALUE;
      minValue = Integer.MAX_VALUE;
      maxIndex = -1;
      minIndex = -1;
    }

    public final boolean hasExtreme() {
      return direction != 0;
    }

    public final boolean hasMax() {
      return maxIndex >= 0;
    }

    public final boolean hasMin() {
      return minIndex >= 0;
    }

    public final void scan(int startIndex, IndexList pts) {
      reset();

      // Only vertices from startIndex on are tested, but neighbours wrap around, so at startIndex
      // 0 the previous vertex is the last one. The loop stops at the first match, so one call
      // reports at most one extreme.
      for (int i = startIndex; i < pts.size(); i++) {
        long prev = Content.wrappedPoint(pts, i - 1);
        long mid = Content.wrappedPoint(pts, i);
        long next = Content.wrappedPoint(pts, i + 1);

        // Peak test: Y rises into mid and does not rise after it, or is flat in and strictly falls
        // out, while X never increases along prev, mid, next. E.g. prev X 5 Y 0, mid X 4 Y 10,
        // next X 3 Y 10 qualifies with direction 1.
        if ((((int) (prev >> 32) < (int) (mid >> 32) && (int) (mid >> 32) >= (int) (next >> 32)
                ) || ((int) (prev >> 32) == (int) (mid >> 32) && (int) (mid >> 32) > (int) (next >> 32)
                    )) && (int) prev >= (int) mid && (int) mid >= (int) next) {
          direction = 1;
          extremeIndex = i;
          break;
        }
        // Mirror valley test: Y falls into mid and does not fall after it, while X never
        // decreases.
        if ((((int) (prev >> 32) > (int) (mid >> 32) && (int) (mid >> 32) <= (int) (next >> 32)
            ) || ((int) (prev >> 32) == (int) (mid >> 32) && (int) (mid >> 32) < (int) (next >> 32)
                )) && (int) prev <= (int) mid && (int) mid <= (int) next) {
          direction = -1;
          extremeIndex = i;
          break;
        }
      }

      if (direction != 0) {
        recordCandidates(pts);
      }
    }

    /**
     * Visits every edge from a vertex to its successor, the closing edge included, skips the two
     * edges touching the extreme vertex, and records where each remaining edge meets the
     * horizontal line through the extreme.
     */
    private void recordCandidates(IndexList pts) {
      long extreme = Content.wrappedPoint(pts, extremeIndex);

      for (int i = 0; i < pts.size(); i++) {
        int cur = i;
        int next = (i + 1) % pts.size();

        if (cur == extremeIndex || next == extremeIndex) continue;

        long curPoint = Content.wrappedPoint(pts, cur);
        long nextPoint = Content.wrappedPoint(pts, next);

        // Skips edges lying wholly above or wholly below that line; an edge with an endpoint on
        // the line is kept.
        if (((int) (extreme >> 32) > (int) (curPoint >> 32) && (int) (extreme >> 32) > (int) (nextPoint >> 32)
            ) || ((int) (extreme >> 32) < (int) (curPoint >> 32) && (int) (extreme >> 32) < (int) (nextPoint >> 32)
                ) ) continue;

        // Horizontal edges are skipped, so a slope of 0 below can only come from a vertical edge,
        // whose crossing X is simply its own X.
        if ((int) (curPoint >> 32) == (int) (nextPoint >> 32)) continue;

        // slope is dY/dX and intercept the Y at X = 0; the crossing X is (extremeY - intercept) /
        // slope, truncated toward zero by the int cast. E.g. extreme Y 10 on the edge from X 0 Y 0
        // to X 10 Y 20: slope 2, intercept 0, crossing X 5.
        double slope = ((int) curPoint == (int) nextPoint) ? 0.0 :
          ((double) (int) (curPoint >> 32) - (double) (int) (nextPoint >> 32)) / ((int) curPoint - (int) nextPoint);
        double intercept = (double) (int) (curPoint >> 32) - slope * (double) (int) curPoint;

        // Edges whose Y decreases feed the minimum, ignoring those with both ends left of the
        // extreme's X; the others feed the maximum, ignoring those with both ends to its right.
        if ((int) (curPoint >> 32) > (int) (nextPoint >> 32)) {
          if ((int) curPoint < (int) extreme && (int) nextPoint < (int) extreme) continue;
          int xCandidate = (slope != 0.0)
            ? (int) (((int) (extreme >> 32) - intercept) / slope)
            : (int) curPoint;
          if (xCandidate < minValue) {
            minValue = xCandidate;
            minIndex = cur;
          }
        } else {
          if ((int) curPoint > (int) extreme && (int) nextPoint > (int) extreme) continue;
          int xCandidate = (slope != 0.0)
            ? (int) (((int) (extreme >> 32) - intercept) / slope)
            : (int) curPoint;
          if (xCandidate > maxValue) {
            maxValue = xCandidate;
            maxIndex = cur;
          }
        }
      }
    }
  }

  /// <summary>Finds the lowest and highest Y of a polygon and the leftmost and rightmost vertices on each of them</summary>
  static final class BoundsScanner {
    public int maxY;
    public int minY;
    public int maxYLeftIndex;
    public int maxYRightIndex;
    public int minYLeftIndex;
    public int minYRightIndex;

    private BoundsScanner() {}

    /**
     * Single pass: a strictly lower (or higher) Y restarts both the leftmost and rightmost index
     * at that vertex, and an equal Y moves the left or right index when its X lies beyond the
     * current one. On an empty list minY and maxY keep their sentinels and every index stays -1.
     */
    public final void computeExtremes(IndexList pts) {
      reset();
      // Running leftmost and rightmost X on the current minimum and maximum Y rows.
      int minYMinX = Integer.MAX_VALUE;
      int maxYMinX = Integer.MAX_VALUE;
      int minYMaxX = Integer.MIN_VALUE;
      int maxYMaxX = Integer.MIN_VALUE;
      for (int i = 0; i < pts.size(); i++) {
        long pt = Content.wrappedPoint(pts, i);

        if (minY >= (int) (pt >> 32)) {
          if (minY > (int) (pt >> 32)) {
            minYMinX = (int) pt;
            minYLeftIndex = i;
            minYMaxX = (int) pt;
            minYRightIndex = i;
          } else if (minYMinX > (int) pt) {
            minYMinX = (int) pt;
            minYLeftIndex = i;
          } else if (minYMaxX < (int) pt) {
            minYMaxX = (int) pt;
            minYRightIndex = i;
          }
          minY = (int) (pt >> 32);
        }

        if (maxY <= (int) (pt >> 32)) {
          if (maxY < (int) (pt >> 32)) {
            maxYMinX = (int) pt;
            maxYLeftIndex = i;
            maxYMaxX = (int) pt;
            maxYRightIndex = i;
          } else if (maxYMinX > (int) pt) {
            maxYMinX = (int) pt;
            maxYLeftIndex = i;
          } else if (maxYMaxX < (int) pt) {
            maxYMaxX = (int) pt;
            maxYRightIndex = i;
          }
          maxY = (int) (pt >> 32);
        }
      }
    }

    private void reset() {
      minY = Integer.MAX_VALUE;
      maxY = Integer.MIN_VALUE;
      minYLeftIndex = -1;
      maxYLeftIndex = -1;
      minYRightIndex = -1;
      maxYRightIndex = -1;
    }
  }

  /**
   * True only for instances from the four-int constructor, which the Margins constructor also
   * reaches; it selects the direct box arithmetic in contains, offset, inflate and clipSide.
   */
  private boolean rectangle;
  private IndexList points;
  private Margins bounds;

  static {
    new Content(0, 0, 0, 0);
  }

  // Constructors
  Content(Margins rectangle) {
    this(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
  }

  Content(BoundsWrapper rect) {
    this(rect.toScaledArray());
  }

  /**
   * Stores the corners in the order (x, y+height), (x, y), (x+width, y), (x+width, y+height) and
   * sets bounds directly, so neither the collinear pass nor computeBounds runs here.
   */
  Content(int x, int y, int width, int height) {
    this.bounds = new Margins();
    this.rectangle = true;
    this.bounds = new Margins(x, y, width, height);
    this.points = new IndexList(DEFAULT_POLYGON_CAPACITY);
    this.points.add(TypeCaster.toPoint(x, y + height));
    this.points.add(TypeCaster.toPoint(x, y));
    this.points.add(TypeCaster.toPoint(x + width, y));
    this.points.add(TypeCaster.toPoint(x + width, y + height));
  }

  /**
   * Passes copy = false, so the IndexList built from the array is kept as it is.
   */
  Content(long[] pts) {
    this(new IndexList(pts), false);
  }

  /**
   * Passes copy = true, so the collinear pass works on a new IndexList built from pts rather than
   * on the caller's list.
   */
  Content(IndexList pts) {
    this(pts, true);
  }

  // Properties
  final int pointCount() {
    // Runs the collinear pass on the stored list first, so the count can drop for a rectangle
    // whose corners repeat or line up, and later equals and hashCode then see the shorter list.
    removeCollinear(points);
    return points.size();
  }

  private Content(IndexList pts, boolean copy) {
    this.bounds = new Margins();
    this.rectangle = false;
    this.points = copy ? new IndexList(pts) : pts;

    // The list is cleaned before computeBounds reads it.
    removeCollinear(this.points);
    this.bounds = this.computeBounds();
  }

  /**
   * For each position i, repeatedly removes the successor while it repeats vertex i or lies on the
   * segment from vertex i to the vertex after it, wrapping so the closing edge is covered. E.g.
   * X,Y points (0,0),(1,0),(2,0),(2,2): at i = 0, (1,0) is removed, then (2,0) stays because
   * (0,0),(2,0),(2,2) are not collinear.
   */
  private static void removeCollinear(IndexList pts) {
    for (int i = 0; i < pts.size(); i++) {
      while (i < pts.size()) {
        // The size guards keep at least one vertex after duplicate removal and at least two after
        // the collinear check.
        if (pts.size() > 1) {
          long a = pts.get(i);
          long b = pts.get((i + 1) % pts.size());
          if (TypeCaster.samePoint(a, b)) {
            pts.removeAt((i + 1) % pts.size());
            continue;
          }
        }
        if (pts.size() > 2) {
          long a = pts.get(i);
          long b = pts.get((i + 1) % pts.size());
          long c = pts.get((i + 2) % pts.size());
          if (isCollinearBetween(a, b, c)) {
            pts.removeAt((i + 1) % pts.size());
            continue;
          }
        }
        break;
      }
    }
  }

  /**
   * b counts as redundant only when it lies inside the box spanned by a and c and the cross
   * product of (c - a) and (b - a) is zero; the products are taken in long.
   */
  private static boolean isCollinearBetween(long a, long b, long c) {
    if (TypeCaster.samePoint(a, b) || TypeCaster.samePoint(a, c)) return false;

    if (!isWithinBounds(a, b, c)) return false;

    long dx1 = (int) c - (int) a;
    long dy1 = (int) (c >> 32) - (int) (a >> 32);
    long dx2 = (int) b - (int) a;
    long dy2 = (int) (b >> 32) - (int) (a >> 32);

    return dx1 * dy2 == dy1 * dx2;
  }

  private static boolean isWithinBounds(long a, long b, long c) {
    return isBetween((int) a, (int) b, (int) c)
        && isBetween((int) (a >> 32), (int) (b >> 32), (int) (c >> 32));
  }

  /**
   * Inclusive in either direction, so b equal to a or c passes.
   */
  private static boolean isBetween(int a, int b, int c) {
    return (a <= b && b <= c) || (a >= b && b >= c);
  }

  /**
   * Returns the stored Margins itself, not a new one.
   */
  final Margins getBounds() {
    return this.bounds;
  }

  final long getOrigin() {
    return this.bounds.getOrigin();
  }

  final int getLeft() {
    return this.bounds.getLeft();
  }

  final int getX() {
    return this.bounds.getX();
  }

  final int getRight() {
    return this.bounds.getRight();
  }

  final int getWidth() {
    return this.bounds.getWidth();
  }

  final int getBottom() {
    return this.bounds.getBottom();
  }

  final int getY() {
    return this.bounds.getY();
  }

  final int getTop() {
    return this.bounds.getTop();
  }

  final int getHeight() {
    return this.bounds.getHeight();
  }

  // Methods
  final boolean contains(Margins rect) {
    // Non-rectangles hand the check to PropertyHelper, with rect turned into a rectangle Content.
    return this.rectangle
        ? this.bounds.contains(rect)
        : PropertyHelper.contains(this, new Content(rect));
  }

  final Content offset(int dx, int dy) {
    return this.rectangle
        ? new Content(
          this.bounds.getX() + dx,
          this.bounds.getY() + dy,
          this.bounds.getWidth(),
          this.bounds.getHeight())
        : PropertyHelper.offset(this, dx, dy);
  }

  /**
   * Each argument pushes one side outward; e.g. x 10, width 20 with left 2 and right 3 gives x 8,
   * width 25. Negative values shrink the box.
   */
  final Content inflate(int left, int top, int right, int bottom) {
    return this.rectangle
        ? new Content(new Margins(
          this.bounds.getX() - left,
          this.bounds.getY() - top,
          this.bounds.getWidth() + left + right,
          this.bounds.getHeight() + top + bottom
         ))
        : PropertyHelper.inflate(this, left, top, right, bottom);
  }

  /**
   * With edge 1 the clipTarget becomes the mode; either way clip gets 0 as its side selector and
   * Margins.EMPTY as the clip box, so only clip's first stage takes effect.
   */
  final Content clipByEdge(int edge, int clipTarget) {
    int mode = edge;
    if (edge == 1) {
      mode = clipTarget;
    }

    return this.clip(mode, 0, Margins.EMPTY);
  }

  /**
   * edges picks the base shape: 1 returns a clipSide(0) result at once, 2 the bounding-box
   * rectangle, 4 the simplified polygon, 5 the shape as is, and any other value returns this
   * unclipped. clipTarget1 then stretches one side to antecedent: 1 the right, 2 the left, 3 the
   * nearer side, other values none.
   */
  final Content clip(int edges, int clipTarget1, Margins antecedent) {
    antecedent.copy();

    Content clipped = this;
    switch (edges) {
      case 1:
        return clipped.clipSide(0, antecedent);
      case 2:
        clipped = new Content(
          this.bounds.getX(),
          this.bounds.getY(),
          this.bounds.getWidth(),
          this.bounds.getHeight());
        break;
      case 4:
        clipped = clipped.simplify();
        break;
      case 5:
        break;
      default:
        return clipped;
    }

    switch (clipTarget1) {
      case 1:
        clipped = clipped.clipSide(1, antecedent);
        break;
      case 2:
        clipped = clipped.clipSide(-1, antecedent);
        break;
      case 3:
        // Gaps on each side between this shape and antecedent; the side with the smaller gap is
        // stretched, the right one on a tie. E.g. X range 10..30 inside 0..100: left gap 10, right
        // gap 70, so direction -1 moves the left edge to 0.
        int left = clipped.bounds.getLeft() - antecedent.getLeft();
        int right = antecedent.getRight() - clipped.bounds.getRight();
        clipped = clipped.clipSide(right > left ? -1 : 1, antecedent);
        break;
    }
    return clipped;
  }

  final boolean isRectangle() {
    return this.rectangle;
  }

  /**
   * Copies the vertices in order into a new array, one packed long each.
   */
  final long[] toLongArray() {
    long[] arr = new long[this.points.size()];
    for (int i = 0; i < this.points.size(); i++) {
      arr[i] = this.pointAt(i);
    }
    return arr;
  }

  /**
   * Width and height are max minus min, so a box over a single point has size zero.
   */
  private Margins computeBounds() {
    int minX = Integer.MAX_VALUE;
    int minY = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE;
    int maxY = Integer.MIN_VALUE;
    for (int i = 0; i < this.points.size(); i++) {
      long pt = this.pointAt(i);
      minX = Math.min(minX, (int) pt);
      minY = Math.min(minY, (int) (pt >> 32));
      maxX = Math.max(maxX, (int) pt);
      maxY = Math.max(maxY, (int) (pt >> 32));
    }
    return new Margins(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Repeatedly finds the next Y peak or valley from startIndex and lets advanceScan cut the ring
   * along the horizontal line through it, until none is found. It works on a copy, and the new
   * Content's constructor drops the repeated or collinear vertices left behind. Shapes with fewer
   * than four vertices come back unchanged.
   */
  private Content simplify() {
    if (this.points.size() < 4) {
      return this;
    }

    IndexList current = copyPoints(this);
    ExtremeScanner scanner = new ExtremeScanner();
    int startIndex = 0;

    while (true) {
      scanner.scan(startIndex, current);
      if (!scanner.hasExtreme()) {
        break;
      }
      startIndex = advanceScan(scanner, current);
    }

    return fromPoints(current);
  }

  private static IndexList copyPoints(Content polygon) {
    return new IndexList(polygon.points);
  }

  private static Content fromPoints(IndexList pts) {
    return new Content(pts);
  }

  /**
   * Chooses the crossing edge to join to the extreme: a peak uses the maximum-side edge with
   * forward false if there is one, else the minimum side with forward true; a valley uses the
   * maximum side with forward true, else the minimum side with forward false. With no crossing
   * edge the scan just moves past the extreme.
   */
  private static int advanceScan(ExtremeScanner scanner, IndexList current) {
    scanner.hasExtreme();

    if (!scanner.hasMax() && !scanner.hasMin()) {
      return scanner.extremeIndex + 1;
    }

    long extremePoint = wrappedPoint(current, scanner.extremeIndex);

    if (scanner.direction > 0) {
      if (scanner.hasMax()) {
        return adjustExtreme(current, scanner.maxIndex, scanner.extremeIndex,
          scanner.maxValue, (int) (extremePoint >> 32), false);
      }
      if (scanner.hasMin()) {
        return adjustExtreme(current, scanner.minIndex, scanner.extremeIndex,
          scanner.minValue, (int) (extremePoint >> 32), true);
      }
    } else {
      if (scanner.hasMax()) {
        return adjustExtreme(current, scanner.maxIndex, scanner.extremeIndex,
          scanner.maxValue, (int) (extremePoint >> 32), true);
      }
      if (scanner.hasMin()) {
        return adjustExtreme(current, scanner.minIndex, scanner.extremeIndex,
          scanner.minValue, (int) (extremePoint >> 32), false);
      }
    }

    return scanner.extremeIndex + 1;
  }

  /**
   * index1 is the crossing edge's start, index2 the extreme vertex, value and fixedCoord the
   * crossing point's X and Y. An edge end already on that line is reused; otherwise the start
   * vertex, or the end when forward, is overwritten with the crossing point, so no vertex is
   * inserted. The vertices strictly between it and the extreme are then removed.
   */
  private static int adjustExtreme(IndexList pts, int index1, int index2,
      int value, int fixedCoord, boolean forward) {
    long pt1 = wrappedPoint(pts, index1);
    long pt2 = wrappedPoint(pts, index1 + 1);
    int adjustIndex = index1;

    if ((int) (pt1 >> 32) != fixedCoord) {
      if ((int) (pt2 >> 32) == fixedCoord) {
        adjustIndex = index1 + 1;
      } else {
        if (forward) adjustIndex++;
        pts.set(adjustIndex % pts.size(), TypeCaster.toPoint(value, fixedCoord));
      }
    }

    int result = forward
      ? rotateRange(pts, adjustIndex, index2)
      : rotateRange(pts, index2, adjustIndex);

    // With nothing removed the scan resumes after the extreme; otherwise after the smaller of the
    // two indices, since removal shifts everything beyond it.
    if (result <= 0) return index2 + 1;
    return Math.min(adjustIndex, index2) + 1;
  }

  /**
   * Removes the vertices strictly between startIndex and endIndex, going forward around the ring,
   * and returns how many went. With endIndex > startIndex that is a plain range; otherwise the
   * tail after startIndex goes, then the first endIndex entries. E.g. size 8, start 5, end 2:
   * indices 6, 7, 0, 1 are removed, returning 4, and the old 2..5 remain.
   */
  private static int rotateRange(IndexList pts, int startIndex, int endIndex) {
    int result = 0;

    if (endIndex > startIndex) {
      int count = endIndex - startIndex - 1;
      result += count;
      while (--count >= 0) {
        pts.removeAt(startIndex + 1);
      }
    } else {
      int count = pts.size() - startIndex - 1;
      result += count;
      while (--count >= 0) {
        pts.removeAt(startIndex + 1);
      }
      count = endIndex;
      result += count;
      while (--count >= 0) {
        pts.removeAt(0);
      }
    }

    return result;
  }

  /**
   * Shapes that do not overlap clipRect horizontally, touching edges included, come back
   * unchanged. Direction 0 takes both of clipRect's sides, a negative one only moves the left side
   * to clipRect's left, a positive one only the right side to its right.
   */
  private Content clipSide(int direction, Margins clipRect) {
    if (this.bounds.getRight() <= clipRect.getX()
        || clipRect.getRight() <= this.bounds.getX()
        ) return this;

    if (this.rectangle) {
      int left = direction <= 0 ? clipRect.getLeft() : this.bounds.getX();
      int right = direction >= 0 ? clipRect.getRight() : this.bounds.getRight();
      return new Content(left, this.bounds.getY(), right - left, this.bounds.getHeight());
    }

    IndexList pts = copyPoints(this);
    BoundsScanner scanner = new BoundsScanner();
    scanner.computeExtremes(pts);

    // For a polygon, direction 0 gives a rectangle over clipRect's X range and the polygon's full
    // Y range.
    if (direction == 0) {
      return new Content(clipRect.getX(), scanner.minY, clipRect.getWidth(),
        scanner.maxY - scanner.minY);
    }

    // Adds vertices at clipRect's left on the lowest and highest Y, then removes everything going
    // forward from the new maxY vertex to the new minY vertex, keeping the chain between the
    // rightmost vertices on those rows. The +1 and +2 offsets allow for indices shifted by the
    // insert made just before.
    if (direction <= 0) {
      long maxPoint = TypeCaster.toPoint(clipRect.getLeft(), scanner.maxY);
      long minPoint = TypeCaster.toPoint(clipRect.getLeft(), scanner.minY);
      if (scanner.minYRightIndex < scanner.maxYRightIndex) {
        pts.insert(scanner.minYRightIndex, minPoint);
        pts.insert(scanner.maxYRightIndex + 2, maxPoint);
        rotateRange(pts, scanner.maxYRightIndex + 2, scanner.minYRightIndex);
      } else {
        pts.insert(scanner.minYRightIndex, minPoint);
        pts.insert(scanner.maxYRightIndex + 1, maxPoint);
        rotateRange(pts, scanner.maxYRightIndex + 1, scanner.minYRightIndex + 1);
      }
    } else if (direction >= 0) {
      // Mirror of the left case: uses the leftmost vertices on the lowest and highest rows and
      // adds new vertices at clipRect's right.
      long maxPoint = TypeCaster.toPoint(clipRect.getRight(), scanner.maxY);
      long minPoint = TypeCaster.toPoint(clipRect.getRight(), scanner.minY);
      if (scanner.minYLeftIndex < scanner.maxYLeftIndex) {
        pts.insert(scanner.maxYLeftIndex, maxPoint);
        pts.insert(scanner.minYLeftIndex + 1, minPoint);
        rotateRange(pts, scanner.minYLeftIndex + 1, scanner.maxYLeftIndex + 1);
      } else {
        pts.insert(scanner.minYLeftIndex + 1, minPoint);
        pts.insert(scanner.maxYLeftIndex, maxPoint);
        rotateRange(pts, scanner.minYLeftIndex + 2, scanner.maxYLeftIndex);
      }
    }

    return fromPoints(pts);
  }

  private long pointAt(int index) {
    return wrappedPoint(this.points, index);
  }

  /**
   * Maps any index onto the ring: a negative index gets a multiple of the size added that makes it
   * non-negative, e.g. with size 4 both -1 and -5 become 3. An empty list makes the modulo throw
   * ArithmeticException.
   */
  private static long wrappedPoint(IndexList pts, int index) {
    if (index < 0) {
      index += pts.size() - (index / pts.size()) * pts.size();
    }
    return pts.get(index % pts.size());
  }

  /**
   * Compares vertex lists position by position, so the same ring started at another vertex or
   * traced the other way is not equal; bounds and the rectangle flag are not compared.
   */
  public final boolean equalsPolygon(Content other) {
    if (TypeCaster.referenceEquals(null, other)) return false;
    if (TypeCaster.referenceEquals(this, other)) return true;

    if (TypeCaster.areEqual(other.points, this.points)) return true;
    if (other.points == null || this.points == null) return false;
    if (other.points.size() != this.points.size()) return false;

    for (int i = 0; i < this.points.size(); i++) {
      if (!TypeCaster.areEqual(other.points.get(i), this.points.get(i))) return false;
    }
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if (TypeCaster.referenceEquals(null, obj)) return false;
    if (TypeCaster.referenceEquals(this, obj)) return true;
    // Requires the exact class, so no subclass instance compares equal to a Content.
    if (obj.getClass() != Content.class) return false;
    return this.equalsPolygon((Content) obj);
  }

  @Override
  public int hashCode() {
    // Based only on the vertex list, in line with the list comparison in equalsPolygon.
    return this.points != null ? this.points.hashCode() : 0;
  }

}
