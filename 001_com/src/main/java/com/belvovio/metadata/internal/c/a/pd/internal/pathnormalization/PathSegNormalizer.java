/*
 * Converts an SVG path segment list into four simpler drawing calls: move, line, cubic curve and
 * close. Subclasses receive these calls by overriding empty hooks. convert resets the pen state
 * and walks the list through the inherited visitor. Each visit handler turns relative or shorthand
 * coordinates into absolute points, using a shared current point, subpath start and last control
 * point. Quadratic curves become cubics, and arcs become runs of cubics or a straight line. Smooth
 * curves reflect the stored control point only when the segment type recorded by exitPathSeg
 * allows it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pathnormalization;

import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.PathSegVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Subclasses override moveTo, lineTo, curveTo and closePath. The fields below describe the pen
 * only while a single convert call is running.
 */
public abstract class PathSegNormalizer
 extends PathSegVisitor {
  /**
   * Type code of the segment visited just before the current one, written in exitPathSeg. convert
   * resets it to 0, which none of the smooth handlers test for, so a smooth curve at the start of
   * a list uses the current point as its control point.
   */
  private int previousSegType;
  /**
   * Absolute pen position. Relative segments are offset from it, and each visit handler leaves it
   * at that segment's end point.
   */
  private PointF2 currentPoint = new PointF2();
  /**
   * Control point of the latest curve: the quadratic control point, or the second cubic control
   * point. Only the smooth handlers read it, to reflect it about the current point.
   */
  private PointF2 lastControl = new PointF2();
  /**
   * Start of the current subpath. Both moveto forms set it, and close path copies it back into
   * currentPoint.
   */
  private PointF2 subpathStart = new PointF2();

  /**
   * Replaces all pen state with new points and type code 0 before walking. A second convert call
   * on the same instance therefore does not continue from where the previous list ended.
   */
  public void convert(SVGPathSegList pathSegList) {
    this.currentPoint = new PointF2();
    this.subpathStart = new PointF2();
    this.lastControl = new PointF2();
    this.previousSegType = 0;
    this.visitPathSegList(pathSegList);
  }

  @Override
  protected void visitMovetoAbs(SVGPathSegMovetoAbs abs) {
    // An absolute moveto sets both the pen and the subpath start, so a later close path returns to
    // this point.
    float x = UnitConverter.svgLengthToNumeric(abs.getX());
    this.currentPoint.setX(x);
    this.subpathStart.setX(x);
    float y = UnitConverter.svgLengthToNumeric(abs.getY());
    this.currentPoint.setY(y);
    this.subpathStart.setY(y);
    // The hook gets a copy, so it can keep the point while currentPoint goes on being changed in
    // place.
    this.moveTo(this.currentPoint.copy());
  }

  @Override
  protected void visitMovetoRel(SVGPathSegMovetoRel rel) {
    // The offset is added to the current point, and the result is copied into subpathStart. For
    // example, current (10,20) with offsets (5,-5) gives (15,15) for both points.
    float x = UnitConverter.svgLengthToNumeric(rel.getX());
    this.currentPoint.setX(this.currentPoint.getX() + x);
    this.subpathStart.setX(this.currentPoint.getX());
    float y = UnitConverter.svgLengthToNumeric(rel.getY());
    this.currentPoint.setY(this.currentPoint.getY() + y);
    this.subpathStart.setY(this.currentPoint.getY());
    this.moveTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoAbs(SVGPathSegLinetoAbs abs) {
    this.currentPoint.setX(UnitConverter.svgLengthToNumeric(abs.getX()));
    this.currentPoint.setY(UnitConverter.svgLengthToNumeric(abs.getY()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoRel(SVGPathSegLinetoRel rel) {
    this.currentPoint.setX(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()));
    this.currentPoint.setY(this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoVerticalAbs(SVGPathSegLinetoVerticalAbs abs) {
    // Only Y changes; X keeps the current point's value. A vertical line therefore depends on the
    // previous segment having left currentPoint correct.
    this.currentPoint.setY(UnitConverter.svgLengthToNumeric(abs.getY()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoVerticalRel(SVGPathSegLinetoVerticalRel rel) {
    this.currentPoint.setY(this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoHorizontalAbs(SVGPathSegLinetoHorizontalAbs abs) {
    // Only X changes; Y is carried over from the current point.
    this.currentPoint.setX(UnitConverter.svgLengthToNumeric(abs.getX()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitLinetoHorizontalRel(SVGPathSegLinetoHorizontalRel rel) {
    this.currentPoint.setX(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()));
    this.lineTo(this.currentPoint.copy());
  }

  @Override
  protected void visitClosePath(SVGPathSegClosePath path) {
    // Restoring the subpath start lets relative segments after a close path continue from the
    // subpath's first point, not from the last point drawn.
    this.currentPoint.setX(this.subpathStart.getX());
    this.currentPoint.setY(this.subpathStart.getY());
    this.closePath();
  }

  @Override
  protected void visitCurvetoQuadraticSmoothAbs(SVGPathSegCurvetoQuadraticSmoothAbs abs) {
    // The shorthand form gives only an end point; smoothQuadraticTo derives the control point.
    PointF2 endPoint = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX()), UnitConverter.svgLengthToNumeric(abs.getY()));
    this.smoothQuadraticTo(endPoint.copy());
  }

  @Override
  protected void visitCurvetoQuadraticSmoothRel(SVGPathSegCurvetoQuadraticSmoothRel rel) {
    // The end point is computed from the current point before smoothQuadraticTo moves the pen.
    PointF2 endPoint = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.smoothQuadraticTo(endPoint.copy());
  }

  private void smoothQuadraticTo(PointF2 endPoint) {
    PointF2 controlPoint = new PointF2();
    // The control point is the reflection of the previous one only after another quadratic segment
    if (this.previousSegType == 19 || this.previousSegType == 18 || this.previousSegType == 9 || this.previousSegType == 8) {
      // Copies are passed, so whatever reflect does to its arguments cannot reach the stored
      // state.
      PointF2 controlPointReflection = GeometryUtil.reflect(this.lastControl.copy(), this.currentPoint.copy());
      controlPointReflection.copyTo(controlPoint);
    }
    else {
      // With no qualifying previous segment, the control point falls on the current point.
      this.currentPoint.copyTo(controlPoint);
    }
    // Saved before the conversion, so the next smooth quadratic reflects this quadratic control
    // point rather than the cubic control points computed below.
    controlPoint.copyTo(this.lastControl);
    // The first two entries of the returned array become the cubic control points; the end point
    // is passed to curveTo separately.
    PointF2[] cPoints = GeometryUtil.controlPoints(this.currentPoint.copy(), controlPoint.copy(), endPoint.copy());
    this.curveTo(cPoints[0].copy(), cPoints[1].copy(), endPoint.copy());
    // The pen moves only after curveTo, because controlPoints needed the old current point as the
    // start of the curve.
    endPoint.copyTo(this.currentPoint);
  }

  @Override
  protected void visitCurvetoQuadraticAbs(SVGPathSegCurvetoQuadraticAbs abs) {
    PointF2 controlPoint = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX1()), UnitConverter.svgLengthToNumeric(abs.getY1()));
    PointF2 endPoint = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX()), UnitConverter.svgLengthToNumeric(abs.getY()));
    this.quadraticTo(controlPoint.copy(), endPoint.copy());
  }

  @Override
  protected void visitCurvetoQuadraticRel(SVGPathSegCurvetoQuadraticRel rel) {
    // The control point and the end point are both offset from the same current point; quadraticTo
    // moves the pen only afterwards.
    PointF2 controlPoint = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX1()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY1()));
    PointF2 endPoint = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.quadraticTo(controlPoint.copy(), endPoint.copy());
  }

  // Quadratic curves are emitted as equivalent cubic curves
  private void quadraticTo(PointF2 controlPoint, PointF2 endPoint) {
    // For a plain quadratic, lastControl keeps the quadratic control point, not a converted cubic
    // one.
    controlPoint.copyTo(this.lastControl);
    PointF2[] cPoints = GeometryUtil.controlPoints(this.currentPoint.copy(), controlPoint.copy(), endPoint.copy());
    this.curveTo(cPoints[0].copy(), cPoints[1].copy(), endPoint.copy());
    endPoint.copyTo(this.currentPoint);
  }

  @Override
  protected void visitCurvetoCubicSmoothAbs(SVGPathSegCurvetoCubicSmoothAbs abs) {
    // The shorthand form supplies only the second control point; smoothCubicTo derives the first.
    PointF2 controlPoint2 = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX2()), UnitConverter.svgLengthToNumeric(abs.getY2()));
    PointF2 endPoint = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX()), UnitConverter.svgLengthToNumeric(abs.getY()));
    this.smoothCubicTo(controlPoint2.copy(), endPoint.copy());
  }

  @Override
  protected void visitCurvetoCubicSmoothRel(SVGPathSegCurvetoCubicSmoothRel rel) {
    // Both points are offset from the current point before smoothCubicTo moves it.
    PointF2 controlPoint2 = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX2()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY2()));
    PointF2 endPoint = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.smoothCubicTo(controlPoint2.copy(), endPoint.copy());
  }

  private void smoothCubicTo(PointF2 controlPoint2, PointF2 endPoint) {
    PointF2 controlPoint1 = new PointF2();
    // The first control point is the reflection of the previous one only after another cubic segment
    if (this.previousSegType == 16 || this.previousSegType == 17 || this.previousSegType == 6 || this.previousSegType == 7) {
      PointF2 controlPointReflection = GeometryUtil.reflect(this.lastControl.copy(), this.currentPoint.copy());
      controlPointReflection.copyTo(controlPoint1);
    }
    else {
      this.currentPoint.copyTo(controlPoint1);
    }
    this.curveTo(controlPoint1.copy(), controlPoint2.copy(), endPoint.copy());
    // Stored after drawing: the second control point is the one the next smooth cubic reflects.
    controlPoint2.copyTo(this.lastControl);
    endPoint.copyTo(this.currentPoint);
  }

  @Override
  protected void visitCurvetoCubicAbs(SVGPathSegCurvetoCubicAbs abs) {
    PointF2 controlPoint1 = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX1()), UnitConverter.svgLengthToNumeric(abs.getY1()));
    PointF2 controlPoint2 = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX2()), UnitConverter.svgLengthToNumeric(abs.getY2()));
    // Both control points are read first. The pen then moves to the end point, because cubicTo
    // takes the curve's end from currentPoint.
    this.currentPoint.setX(UnitConverter.svgLengthToNumeric(abs.getX()));
    this.currentPoint.setY(UnitConverter.svgLengthToNumeric(abs.getY()));
    this.cubicTo(controlPoint1.copy(), controlPoint2.copy());
  }

  @Override
  protected void visitCurvetoCubicRel(SVGPathSegCurvetoCubicRel rel) {
    // The control points are offset from the old current point, so they must be computed before
    // the pen moves below.
    PointF2 controlPoint1 = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX1()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY1()));
    PointF2 controlPoint2 = new PointF2(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX2()), this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY2()));
    this.currentPoint.setX(this.currentPoint.getX() + UnitConverter.svgLengthToNumeric(rel.getX()));
    this.currentPoint.setY(this.currentPoint.getY() + UnitConverter.svgLengthToNumeric(rel.getY()));
    this.cubicTo(controlPoint1.copy(), controlPoint2.copy());
  }

  private void cubicTo(PointF2 controlPoint1, PointF2 controlPoint2) {
    // Precondition: the caller has already set currentPoint to this curve's end point.
    this.curveTo(controlPoint1.copy(), controlPoint2.copy(), this.currentPoint.copy());
    controlPoint2.copyTo(this.lastControl);
  }

  @Override
  protected void visitArcAbs(SVGPathSegArcAbs abs) {
    // arcTo gets the old current point as the arc start; the pen moves to the end point only after
    // the arc is emitted.
    PointF2 endPoint = new PointF2(UnitConverter.svgLengthToNumeric(abs.getX()), UnitConverter.svgLengthToNumeric(abs.getY()));
    this.arcTo(this.currentPoint.copy(), endPoint.copy(), UnitConverter.svgLengthToNumeric(abs.getR1()), UnitConverter.svgLengthToNumeric(abs.getR2()), abs.getAngle(), abs.getLargeArcFlag(), abs.getSweepFlag());
    endPoint.copyTo(this.currentPoint);
  }

  @Override
  protected void visitArcRel(SVGPathSegArcRel rel) {
    // The relative end point is the offset added to the current point before the pen moves.
    PointF2 endPoint = new PointF2(UnitConverter.svgLengthToNumeric(rel.getX()) + this.currentPoint.getX(), UnitConverter.svgLengthToNumeric(rel.getY()) + this.currentPoint.getY());
    this.arcTo(this.currentPoint.copy(), endPoint.copy(), UnitConverter.svgLengthToNumeric(rel.getR1()), UnitConverter.svgLengthToNumeric(rel.getR2()), rel.getAngle(), rel.getLargeArcFlag(), rel.getSweepFlag());
    endPoint.copyTo(this.currentPoint);
  }

  @Override
  protected void exitPathSeg(SVGPathSeg seg) {
    // Records the type code of the segment being exited. The smooth handlers compare against this
    // value, so it must hold the preceding segment's code when they run.
    this.previousSegType = seg.getPathSegType();
  }

  private void arcTo(PointF2 startPoint, PointF2 endPoint, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
    // Single-element array used as an out parameter, through which arcToPoints reports its curve
    // count.
    int[] numberOfCurves = new int[1];
    GenericList<PointF2> points = GeometryUtil.arcToPoints(startPoint.getX(), startPoint.getY(), r1, r2, angle, largeArcFlag, sweepFlag, endPoint.getX(), endPoint.getY(), numberOfCurves);
    int num = numberOfCurves[0];
    // Arcs that yield no curves are drawn as straight lines
    switch (num) {
      case -1: {
        this.lineTo(endPoint.copy());
        return;
      }
      case 0: {
        this.lineTo(endPoint.copy());
        return;
      }
      default: {
        // Points are read in groups of three: two control points, then the end of one cubic. The
        // loop steps over points.size() and does not use the reported count.
        for (int j = 0; j < points.size(); j += 3) {
          this.curveTo(points.get_Item(j).copy(), points.get_Item(j + 1).copy(), points.get_Item(j + 2).copy());
        }
        return;
      }
    }
  }

  /**
   * Empty hook that receives each move target; a subclass overrides it to start a new subpath.
   */
  protected void moveTo(PointF2 coords) {
  }

  protected void lineTo(PointF2 coords) {
  }

  /**
   * Receives the first control point, the second control point, then the end point. Quadratic and
   * smooth segments, and arcs that produce curves, all reach this hook as cubics.
   */
  protected void curveTo(PointF2 coords1, PointF2 coords2, PointF2 coords3) {
  }

  /**
   * Called with no point; currentPoint has already been reset to the subpath start when this runs.
   */
  protected void closePath() {
  }

  public PathSegNormalizer() {
    super();
  }
}
