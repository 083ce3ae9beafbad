/*
 * Lists the calls that line-end shapes make on a stroke builder. These cover path pieces for the
 * front and back of subpaths, cap attachment through addJoinedStroke, and access to the first and
 * last subpath.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;

public interface StrokeSink
  {
  void moveTo(float x, float y);
  
  void lineTo(float x, float y);
  
  /**
   * StrokeBuilder implements this as a move and addBackMove as a line, both on the current
   * subpath's front.
   */
  void addBackLine(float x, float y);
  
  void addBackMove(float x, float y);
  
  void curveTo(float x, float y, float x1, float y1, float x2, float y2);
  
  void doubleCurveTo(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3);
  
  void addBackCurveStart(float x, float y);
  
  void addBackCurve(float x, float y, float x1, float y1, float x2, float y2);
  
  void addBackDoubleCurve(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3);
  
  void close();
  
  void addJoinedStroke(FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next, FloatPoint tangent1, FloatPoint tangent2);
  
  Subpath firstSubpath();
  
  Subpath lastSubpath();
}
