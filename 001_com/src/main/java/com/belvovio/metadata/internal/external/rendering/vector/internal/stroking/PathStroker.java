/*
 * Turns a stream of path commands into caps and joins drawn into three separate sinks. The
 * constructor resolves the start and end cap anchors, either from explicit points in strokeOptions
 * or by locating them in the collected path, and builds the line flattener and joiner. Callers
 * feed moveTo followed by line, quad or cubic segments, which record direction anchors at the
 * subpath start and at the current end. endFigure emits caps and joins for each finished subpath
 * and shifts current state into previous, and finish emits any remaining end cap and end join.
 * Start caps go to startSink, end caps to endSink and joins to sink.
 */
package com.belvovio.metadata.internal.external.rendering.vector.internal.stroking;

import com.belvovio.metadata.internal.external.rendering.vector.internal.LazyInstances.Pen;
import com.belvovio.metadata.internal.external.rendering.vector.internal.anchors.CapAnchor;
import com.belvovio.metadata.internal.external.rendering.vector.internal.anchors.EndCapLocator;
import com.belvovio.metadata.internal.external.rendering.vector.internal.anchors.StartCapLocator;
import com.belvovio.metadata.internal.external.rendering.vector.internal.anchors.TangentCalculator;
import com.belvovio.metadata.internal.external.rendering.vector.internal.capdrawing.CapRenderer;
import com.belvovio.metadata.internal.external.rendering.vector.internal.capdrawing.CapRendererFactory;
import com.belvovio.metadata.internal.external.rendering.vector.internal.flattening.Flattener;
import com.belvovio.metadata.internal.external.rendering.vector.internal.flattening.FlattenerFactory;
import com.belvovio.metadata.internal.external.rendering.vector.internal.geometry.CurveSolver;
import com.belvovio.metadata.internal.external.rendering.vector.internal.geometry.Segment2D;
import com.belvovio.metadata.internal.external.rendering.vector.internal.joiners.Joiner;
import com.belvovio.metadata.internal.external.rendering.vector.internal.joining.JoinerFactory;
import com.belvovio.metadata.internal.external.rendering.vector.internal.output.PathConsumer;
import com.belvovio.metadata.internal.external.rendering.vector.internal.pathdata.PathCollector;
import com.belvovio.metadata.internal.external.rendering.vector.internal.pathdata.PathData;
import com.belvovio.metadata.internal.external.rendering.vector.internal.pathdata.ShapeResult;
import com.belvovio.metadata.internal.external.rendering.vector.internal.paths.GraphicsPath;

public class PathStroker implements PathConsumer {
  private final PathContext context;

  private final int startCap;
  private final int endCap;
  private final int joinType;

  private final boolean closed;

  private final PathVisitor startSink;
  private final PathVisitor endSink;
  private final PathVisitor sink;
  /**
   * Counts endFigure calls; zero means no figure has ended yet, which decides whether finish still
   * has to emit the start cap.
   */
  private int segmentIndex = 0;
  /**
   * Set by the first drawing call after construction and never reset, so every cap and join uses
   * the first segment's line.
   */
  public Segment2D.Line pendingSegment = null;
  private CapAnchor startStroke;
  private CapAnchor endStroke;
  private Flattener cursor;
  private final Joiner joiner;
  private TangentCalculator curveSampler = new TangentCalculator();

  //Transient state
  private CapAnchor startOffset;
  /**
   * startOffset is cleared by moveTo and set by the first segment of each subpath. currentOffset
   * tracks the latest segment end, and previousOffset holds the end anchor of the last ended
   * figure.
   */
  private CapAnchor currentOffset;
  private CapAnchor previousOffset;

  private float startX;
  private float startY;

  private float currentX;
  private float currentY;

  /**
   * End point of the most recently ended figure. It stays (0,0) until endFigure runs, so finish
   * before any endFigure compares the end anchor with the origin.
   */
  private float lastX;
  private float lastY;

  public PathStroker(PathContext context, GraphicsPath flatPath, boolean closed, ShapeResult strokeOptions, PathVisitor startSink, PathVisitor endSink, PathVisitor sink) {
    this.context = context;
    Pen pen = context.getStrokeStyle().getPen();

    this.startCap = pen.getStartCap();
    this.endCap = pen.getEndCap();
    // joinType takes the pen's dash style value; any nonzero value enables joins.
    this.joinType = context.getStrokeStyle().getPen().getDashStyle();
    this.closed = closed;

    this.startSink = startSink;
    this.endSink = endSink;
    this.sink = sink;

    PathData collectedPath = strokeOptions.getPath();
    // With one or fewer entries, the collected path is rebuilt from flatPath before anchors are
    // located in it.
    if (collectedPath.size() <= 1) {
      collectedPath = PathCollector.fromShape(flatPath);
    }

    Flattener flattener = FlattenerFactory.createStartCapFlattener(context.getStrokeStyle(), flatPath);
    // An explicit end point selects anchoring by startPoint and endPoint. The end cap likewise
    // uses controlPoint1 and controlPoint2 when controlPoint2 is set. Each cap gets its own
    // flattener from the factory.
    if (strokeOptions.getEndPoint() != null) {
      this.startStroke = CapAnchor.fromPoints(flattener, strokeOptions.getStartPoint(), strokeOptions.getEndPoint());
    } else {
      this.startStroke = this.createStartStroke(flattener, collectedPath);
    }

    flattener = FlattenerFactory.createEndCapFlattener(context.getStrokeStyle(), flatPath);
    if (strokeOptions.getControlPoint2() != null) {
      this.endStroke = CapAnchor.fromPoints(flattener, strokeOptions.getControlPoint1(), strokeOptions.getControlPoint2());
    } else {
      this.endStroke = this.createEndStroke(flattener, collectedPath);
    }

    // The line flattener built last serves segment lookup, direction anchors and the joiner.
    this.cursor = FlattenerFactory.createLineFlattener(context.getStrokeStyle(), flatPath);
    this.joiner = JoinerFactory.create(pen, this.cursor);
  }

  @Override
  public void moveTo(float x, float y) {
    this.currentX = x;
    this.startX = x;

    this.currentY = y;
    this.startY = y;

    // Clearing startOffset lets the next segment record the new subpath's start anchor.
    this.startOffset = null;
    this.currentOffset = null;
  }

  @Override
  public void lineTo(float x, float y) {
    if (CurveSolver.areClose(this.currentX, this.currentY, x, y, 0.0000001f)) {
      return;//don't process very short segments
    }

    // Entries 0 and 1 of the returned array are used as the start direction, and entries 2 and 3
    // as the end direction.
    float[] normal = this.curveSampler.lineTangents(this.currentX, this.currentY, x, y);

    if (this.pendingSegment == null) {
      this.pendingSegment = this.cursor.segmentAt(normal[0], normal[1]).createLine(currentX, currentY, normal[0], normal[1]);
    }
    if (this.startOffset == null) {
      this.startOffset = CapAnchor.fromDirection(this.cursor, this.startX, this.startY, normal[0], normal[1]);
    }
    // Overwritten on each segment, so after a run of segments it holds the anchor at the last
    // endpoint.
    this.currentOffset = CapAnchor.fromDirection(this.cursor, x, y, normal[2], normal[3]);

    this.currentX = x;
    this.currentY = y;
  }

  @Override
  public void quadTo(float cx, float cy, float x, float y) {
    // Unlike lineTo, curves get no short-segment check, so a degenerate curve still updates the
    // anchors.
    float[] normal = this.curveSampler.quadTangents(this.currentX, this.currentY, cx, cy, x, y);

    if (this.pendingSegment == null) {
      this.pendingSegment = this.cursor.segmentAt(normal[0], normal[1]).createLine(currentX, currentY, normal[0], normal[1]);
    }
    if (this.startOffset == null) {
      this.startOffset = CapAnchor.fromDirection(this.cursor, this.startX, this.startY, normal[0], normal[1]);
    }
    this.currentOffset = CapAnchor.fromDirection(this.cursor, x, y, normal[2], normal[3]);

    this.currentX = x;
    this.currentY = y;
  }

  @Override
  public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
    float[] normal = this.curveSampler.cubicTangents(this.currentX, this.currentY, c1x, c1y, c2x, c2y, x, y);

    if (this.pendingSegment == null) {
      this.pendingSegment = this.cursor.segmentAt(normal[0], normal[1]).createLine(currentX, currentY, normal[0], normal[1]);
    }
    if (this.startOffset == null) {
      this.startOffset = CapAnchor.fromDirection(this.cursor, this.startX, this.startY, normal[0], normal[1]);
    }
    this.currentOffset = CapAnchor.fromDirection(this.cursor, x, y, normal[2], normal[3]);

    this.currentX = x;
    this.currentY = y;
  }

  @Override
  public void closeFigure() {}

  @Override
  public void finish() {
    // endFigure already emits the start cap on the first figure, so finish does so only if no
    // figure has ended.
    if (this.segmentIndex == 0 && this.needsStartCap()) {
      this.emitStartCap();
    }

    if (this.needsEndCap()) {
      this.emitEndCap();
    }

    // Relies on previousOffset from the last endFigure; with none, emitEndJoin draws nothing.
    if (this.needsEndJoin()) {
      this.emitEndJoin();
    }
  }

  @Override
  public void endFigure() {
    if (this.segmentIndex == 0) {
      if (this.needsStartCap()) {
        this.emitStartCap();
      }

      if (this.needsStartJoin()) {
        this.emitStartJoin();
      }
    } else {
      //we should handle joins on both ends of segment
      this.emitStartJoin();
      // This runs before previousOffset is updated below, so the end join uses the preceding
      // figure's end anchor.
      this.emitEndJoin();
    }

    this.previousOffset = this.currentOffset;

    this.lastX = this.currentX;
    this.lastY = this.currentY;

    this.segmentIndex++;
  }

  /**
   * A cap value with any bit in 0xF0 forces a cap; for example, 0x11 & 0xF0 = 0x10. Otherwise the
   * anchor must equal the subpath start exactly, compared with float ==.
   */
  private boolean needsStartCap() {
    //Check if need to generate start cap
    if ((this.startCap & 0xF0) != 0) //Should generate complex start cap
    {
      return true;
    } else if ((this.startStroke != null) && (this.startStroke.point.getX() == this.startX) && (this.startStroke.point.getY() == this.startY)) {
      //Took cap from the path
      return true;
    }
    return false;
  }

  private boolean needsEndCap() {
    // Same test as needsStartCap, but made against the end point of the last ended figure.
    if ((this.endCap & 0xF0) != 0) {
      return true;
    } else if ((this.endStroke != null) && (this.endStroke.point.getX() == this.lastX) && (this.endStroke.point.getY() == this.lastY)) {
      return true;
    }

    return false;
  }

  private boolean needsStartJoin() {
    return this.isJoinRequired(this.startCap, this.startStroke, this.startX, this.startY);
  }

  private boolean needsEndJoin() {
    return this.isJoinRequired(this.endCap, this.endStroke, this.lastX, this.lastY);
  }

  /**
   * Closed paths join only when joinType is nonzero. Open paths join when the cap is 16, or when
   * an anchor exists and its point differs from (x, y). Because 16 = 0x10 also passes the 0xF0
   * mask, cap 16 on an open path yields both a cap and a join.
   */
  private boolean isJoinRequired(int cap, CapAnchor stroke, float x, float y) {
    if (this.closed) {
      return this.joinType != 0;
    } else {
      return cap == 16 || (stroke != null && (stroke.point.getX() != x || stroke.point.getY() != y));
    }
  }

  private void emitStartCap() {
    // The renderer is chosen from the context and the closed flag; a null renderer or a missing
    // anchor draws nothing.
    CapRenderer stroke = CapRendererFactory.create(this.context, this.closed, true);
    if (stroke != null && this.startStroke != null) {
      stroke.drawStartCap(this.startSink, this.startStroke, this.pendingSegment);
    }
  }

  private void emitEndCap() {
    CapRenderer stroke = CapRendererFactory.create(this.context, this.closed, false);
    if (stroke != null && this.endStroke != null) {
      stroke.drawEndCap(this.endSink, this.endStroke, this.pendingSegment);
    }
  }

  private void emitStartJoin() {
    if (this.joiner != null && this.startOffset != null) {
      // Joins are gated again here, so endFigure's unconditional calls still draw nothing when
      // joinType is zero and the cap is not 16.
      if (this.joinType != 0 || this.startCap == 16) {
        this.joiner.joinStart(this.sink, this.startOffset, this.pendingSegment);
      }
    }
  }


  private void emitEndJoin() {
    if (this.joiner != null && this.previousOffset != null) {
      if (this.joinType != 0 || this.endCap == 16) {
        this.joiner.joinEnd(this.sink, this.previousOffset, this.pendingSegment);
      }
    }
  }

  /**
   * Locates the start anchor in the collected path with the start-cap flattener; createEndStroke
   * does the same for the end with its own flattener.
   */
  private CapAnchor createStartStroke(Flattener flattener, PathData collectedPath) {
    return new StartCapLocator(flattener).locate(collectedPath);
  }

  private CapAnchor createEndStroke(Flattener flattener, PathData collectedPath) {
    return new EndCapLocator(flattener).locate(collectedPath);
  }
}
