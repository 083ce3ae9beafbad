/*
 * Builds an arrowhead at the start of a stroke, and LineEndFactory picks it when isStart is true.
 * prepare computes side points from the start's neighbor to the start point. It then finds where
 * those points cut the start subpath's front and back, and trims the first subpath at those cuts.
 * attach adds the two cut points and draw traces the head outline, so the three methods must run
 * in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class ArrowCapEnd
  extends ArrowCapBase
  {
  public ArrowCapEnd(float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next) {
    super(width, builder, prev, start, end, next);
  }


  @Override
  public void prepare() {
    // Runs first because the cut searches below take their side points from it.
    setSides(this.startNeighbor, this.startPoint);
    
    this.frontResult = resultFrom(this.startSubpath.getFront().iterator());
    this.backResult = resultFrom(this.startSubpath.getBack().iterator());
    
    trimStart(this.builder.firstSubpath().getFront(), this.frontResult.getPosition());
    trimStart(this.builder.firstSubpath().getBack(), this.backResult.getPosition());
  }


  @Override
  public void attach() {
    if (this.frontResult.getPoint() != null) {
      this.builder.moveTo(this.frontResult.getPoint().getX(), this.frontResult.getPoint().getY());
    }
    if (this.backResult.getPoint() != null) {
      this.builder.lineTo(this.backResult.getPoint().getX(), this.backResult.getPoint().getY());
    }
  }


  @Override
  public void draw() {
    // On StrokeBuilder this starts with a move at secondSide, then adds lines through outerCorner
    // and firstSide back to center.
    this.builder.addBackLine(this.secondSide.getX(), this.secondSide.getY());
    this.builder.addBackMove(this.outerCorner.getX(), this.outerCorner.getY());
    this.builder.addBackMove(this.firstSide.getX(), this.firstSide.getY());
    this.builder.addBackMove(this.center.getX(), this.center.getY());
  }
}
