/*
 * Prepares and attaches a square cap at the stroke's start, used when isStart is true. Side points
 * run from the start neighbor to the start point, and the start subpath's front and back are
 * searched forward for the cuts. The first subpath is trimmed at those cuts, and attach prepends
 * the cut points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class SquareCapEnd
  extends LineEndBase2
  {
  public SquareCapEnd(float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next) {
    super(width, builder, prev, start, end, next);
  }


  @Override
  public void prepare() {
    setSides(this.startNeighbor, this.startPoint);
    this.frontResult = resultFrom(this.startSubpath.getFront().iterator());
    this.backResult = resultFrom(this.startSubpath.getBack().iterator());
    
    trimStart(this.builder.firstSubpath().getFront(), this.frontResult.getPosition());
    trimStart(this.builder.firstSubpath().getBack(), this.backResult.getPosition());
  }


  @Override
  public void attach() {
    // A null cut point means nothing is added for that side.
    if (this.frontResult.getPoint() != null) {
      this.builder.moveTo(this.frontResult.getPoint().getX(), this.frontResult.getPoint().getY());
    }
    if (this.backResult.getPoint() != null)
      this.builder.lineTo(this.backResult.getPoint().getX(), this.backResult.getPoint().getY()); 
  }
}
