/*
 * Builds one side of a rounded rectangle as a PathFigure: a move to the start of a corner arc, a
 * Bezier arc, a straight edge, and a second Bezier arc. Each public method picks one of four
 * coefficient tables and hands them to buildPath, which turns every row into points relative to
 * the rectangle. The four tables walk clockwise: top-left arc to top-right arc, then down the
 * right side, across the bottom, and up the left side. The start point sizes the first arc and the
 * end point sizes the second.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout7;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class CornerPathBuilder {
  private static final int MOVE_COMMAND = 0;
  private static final int LINE_COMMAND = 1;
  private static final int CURVE_COMMAND = 3;
  // Offset of the Bezier control points that approximate a quarter ellipse with half-unit radius
  private static double arcControlOffset = 0.5 - 0.6666666666666666 * (MathHelper.sqrt(2.0) - 1.0);
  /**
   * Pairs index for index with the four rows of each table, so every table must have exactly four
   * rows in the order move, curve, line, curve.
   */
  private int[] commandTypes = {MOVE_COMMAND, CURVE_COMMAND, LINE_COMMAND, CURVE_COMMAND};
  /**
   * Rows hold groups of four factors (ax, bx, ay, by) giving x = left + ax*width + bx*shiftX and y
   * = top + ay*height + by*shiftY. Move and line rows hold one point; curve rows hold three: two
   * control points, then the end. The tables are static but are filled by the constructor.
   */
  private static double[][] firstCornerMatrices;
  private static double[][] secondCornerMatrices;
  private static double[][] thirdCornerMatrices;
  private static double[][] fourthCornerMatrices;

  public CornerPathBuilder() {
    // Starts half a shift below the top-left corner, arcs to the top edge, runs right, and arcs
    // down at the top-right corner.
    firstCornerMatrices = new double[4][];
    firstCornerMatrices[0] = new double[] {0, 0, 0, 0.5};
    firstCornerMatrices[1] = new double[] {0, 0, 0, arcControlOffset, 0, arcControlOffset, 0, 0, 0, 0.5, 0, 0};
    firstCornerMatrices[2] = new double[] {1, -0.5, 0, 0};
    firstCornerMatrices[3] = new double[] {1, -arcControlOffset, 0, 0, 1, 0, 0, arcControlOffset, 1, 0, 0, 0.5};

    // Runs from the top-right arc down the right edge to the bottom-right arc.
    secondCornerMatrices = new double[4][];
    secondCornerMatrices[0] = new double[] {1, -0.5, 0, 0};
    secondCornerMatrices[1] = new double[] {1, -arcControlOffset, 0, 0, 1, 0, 0, arcControlOffset, 1, 0, 0, 0.5};
    secondCornerMatrices[2] = new double[] {1, 0, 1, -0.5};
    secondCornerMatrices[3] = new double[] {1, 0, 1, -arcControlOffset, 1, -arcControlOffset, 1, 0, 1, -0.5, 1, 0};

    // Runs from the bottom-right arc left along the bottom edge to the bottom-left arc.
    thirdCornerMatrices = new double[4][];
    thirdCornerMatrices[0] = new double[] {1, 0, 1, -0.5};
    thirdCornerMatrices[1] = new double[] {1, 0, 1, -arcControlOffset, 1, -arcControlOffset, 1, 0, 1, -0.5, 1, 0};
    thirdCornerMatrices[2] = new double[] {0, 0.5, 1, 0};
    thirdCornerMatrices[3] = new double[] {0, arcControlOffset, 1, 0, 0, 0, 1, -arcControlOffset, 0, 0, 1, -0.5};

    // Runs from the bottom-left arc up the left edge to the top-left arc.
    fourthCornerMatrices = new double[4][];
    fourthCornerMatrices[0] = new double[] {0, 0.5, 1, 0};
    fourthCornerMatrices[1] = new double[] {0, arcControlOffset, 1, 0, 0, 0, 1, -arcControlOffset, 0, 0, 1, -0.5};
    fourthCornerMatrices[2] = new double[] {0, 0, 0, 0.5};
    fourthCornerMatrices[3] = new double[] {0, 0, 0, arcControlOffset, 0, arcControlOffset, 0, 0, 0, 0.5, 0, 0};
  }

  public PathFigure buildFirstCorner(RectangleF2 rectangle, PointF2 startPoint, PointF2 endPoint) {
    return buildPath(firstCornerMatrices, rectangle.deepClone(), startPoint.deepClone(), endPoint.deepClone());
  }

  public PathFigure buildSecondCorner(RectangleF2 rectangle, PointF2 startPoint, PointF2 endPoint) {
    return buildPath(secondCornerMatrices, rectangle.deepClone(), startPoint.deepClone(), endPoint.deepClone());
  }

  public PathFigure buildThirdCorner(RectangleF2 rectangle, PointF2 startPoint, PointF2 endPoint) {
    return buildPath(thirdCornerMatrices, rectangle.deepClone(), startPoint.deepClone(), endPoint.deepClone());
  }

  public PathFigure buildFourthCorner(RectangleF2 rectangle, PointF2 startPoint, PointF2 endPoint) {
    return buildPath(fourthCornerMatrices, rectangle.deepClone(), startPoint.deepClone(), endPoint.deepClone());
  }

  private PathFigure buildPath(double[][] matrixes, RectangleF2 rectangle, PointF2 startPoint, PointF2 endPoint) {
    PointF2  point;
    PointF2 nextPoint = PointF2.EMPTY.deepClone();
    PathFigure path = new PathFigure();
    int bezierSegmentsCount = 0;

    for (int i = 0; i <= matrixes.length; i++) {
      float[] bezieredPoints = new float[6];
      if (i == matrixes.length) {
        break;
      }

      int m = 0;
      double[] transformationMatrix = matrixes[i];
      // Rows 0 and 1 take their shift from startPoint and rows 2 and 3 from endPoint; min caps
      // each shift at the rectangle's size. Example: left 0, top 0, width 100, startPoint (20,
      // 20), endPoint (30, 30) in the first table gives a move to (0, 10), an arc ending at (10,
      // 0), a line to (85, 0), and an arc ending at (100, 15).
      float shiftX = MathHelper.min(rectangle.getWidth(), i <= 1 ? startPoint.getX() : endPoint.getX());
      float shiftY = MathHelper.min(rectangle.getHeight(), i <= 1 ? startPoint.getY() : endPoint.getY());
      for (int k = 0; k < transformationMatrix.length; k += 4) {
        bezieredPoints[m++] = ValueConverter.round(rectangle.getLeft() + transformationMatrix[k + 0] *
            rectangle.getWidth() + transformationMatrix[k + 1] * shiftX, 14);
        bezieredPoints[m++] = ValueConverter.round(rectangle.getTop() + transformationMatrix[k + 2] *
            rectangle.getHeight() + transformationMatrix[k + 3] * shiftY, 14);
      }

      // nextPoint holds the current pen position, so the move row must come first. Otherwise the
      // first segment would start from the empty point.
      switch (commandTypes[i]) {
        case LINE_COMMAND:
          point = new PointF2(bezieredPoints[0], bezieredPoints[1]);
          path.addLine(nextPoint.deepClone(), point.deepClone());
          point.copyTo(nextPoint);
          break;
        case CURVE_COMMAND:
          // Slots 0 to 3 hold the two control points and slots 4 and 5 the arc's end point. That
          // end point becomes the start of the next segment.
          point = new PointF2(bezieredPoints[4], bezieredPoints[5]);
          BezierSegment2 segment = new BezierSegment2(nextPoint.deepClone(),
              new PointF2(bezieredPoints[0], bezieredPoints[1]),
              new PointF2(bezieredPoints[2], bezieredPoints[3]), point.deepClone());
          point.copyTo(nextPoint);
          path.addBezierSegment(segment);
          bezierSegmentsCount++;
          break;
        case MOVE_COMMAND:
          nextPoint = new PointF2(bezieredPoints[0], bezieredPoints[1]);
          break;
        default:
          break;
      }
    }
    return path;
  }
}
