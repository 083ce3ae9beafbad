/*
 * Used when both caps are simple: drawing calls go straight to the target instead of being
 * buffered. Flushing writes only the back sequences, because emitFront does nothing here. The
 * inherited moveTo and lineTo still buffer into the first subpath.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathSink;

public class SimpleStrokeBuilder extends StrokeBuilder {
  public SimpleStrokeBuilder(float width, PathSink target, int startCap, int endCap, int joinStyle) {
    super(width, target, startCap, endCap, joinStyle);
  }


  @Override
  public void addBackLine(float x, float y) {
    this.target.moveTo(x, y);
  }


  @Override
  public void addBackMove(float x, float y) {
    this.target.lineTo(x, y);
  }


  @Override
  public void curveTo(float x, float y, float x1, float y1, float x2, float y2) {
    this.target.quadTo(x1, y1, x2, y2);
  }


  @Override
  public void doubleCurveTo(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3) {
    this.target.curveTo(x1, y1, x2, y2, x3, y3);
  }


  @Override
  public void close() {
    // closePath is sent even when no subpath exists.
    if (!this.subpaths.isEmpty()) {
      emitBack(currentSubpath());
      this.subpaths.clear();
    } 
    this.target.closePath();
  }


  @Override
  protected void emitFront(Subpath item) {}
}
