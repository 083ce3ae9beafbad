/*
 * Builds an arrowhead at the end of a stroke, and LineEndFactory picks it when isStart is false.
 * prepare works from the end neighbor to the end point and moves two of the side points with
 * advancePoint. It then searches the end subpath's front and back for the cuts and trims the last
 * subpath there. attach appends the cut points, and draw traces center, firstSide, outerCorner and
 * secondSide.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class ArrowCapStart
  extends ArrowCapBase
  {
  public ArrowCapStart(float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next) {
    super(width, builder, prev, start, end, next);
  }


  @Override
  public void prepare() {
    setSides(this.endNeighbor, this.endPoint);
    advancePoint(this.center, this.secondSide);
    advancePoint(this.firstSide, this.outerCorner);
    
    // Descending iterators start each search at the last item of its sequence.
    this.frontResult = resultFrom(this.endSubpath.getFront().descendingIterator());
    this.backResult = resultFrom(this.endSubpath.getBack().descendingIterator());
    
    trimEnd(this.builder.lastSubpath().getFront(), this.frontResult.getPosition());
    trimEnd(this.builder.lastSubpath().getBack(), this.backResult.getPosition());
  }


  @Override
  public void attach() {
    if (this.frontResult.getPoint() != null) {
      this.builder.addBackMove(this.frontResult.getPoint().getX(), this.frontResult.getPoint().getY());
    }
    if (this.backResult.getPoint() != null) {
      this.builder.addBackCurveStart(this.backResult.getPoint().getX(), this.backResult.getPoint().getY());
    }
  }


  @Override
  public void draw() {
    this.builder.addBackLine(this.center.getX(), this.center.getY());
    this.builder.addBackMove(this.firstSide.getX(), this.firstSide.getY());
    this.builder.addBackMove(this.outerCorner.getX(), this.outerCorner.getY());
    this.builder.addBackMove(this.secondSide.getX(), this.secondSide.getY());
  }
}
