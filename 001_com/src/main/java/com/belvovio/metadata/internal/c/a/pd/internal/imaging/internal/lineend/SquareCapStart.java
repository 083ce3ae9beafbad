/*
 * Prepares and attaches a square cap at the stroke's end, used when isStart is false. Side points
 * run from the end neighbor to the end point, and the cuts are searched forward through the end
 * subpath. The last subpath is trimmed at those cuts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class SquareCapStart
  extends LineEndBase2
  {
  public SquareCapStart(float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next) {
    super(width, builder, prev, start, end, next);
  }


  @Override
  public void prepare() {
    setSides(this.endNeighbor, this.endPoint);
    this.frontResult = resultFrom(this.endSubpath.getFront().iterator());
    this.backResult = resultFrom(this.endSubpath.getBack().iterator());
    
    trimEnd(this.builder.lastSubpath().getFront(), this.frontResult.getPosition());
    trimEnd(this.builder.lastSubpath().getBack(), this.backResult.getPosition());
  }


  @Override
  public void attach() {
    // On StrokeBuilder the front cut becomes a line on the current subpath's front, and the back
    // cut becomes a line on its back.
    if (this.frontResult.getPoint() != null) {
      this.builder.addBackMove(this.frontResult.getPoint().getX(), this.frontResult.getPoint().getY());
    }
    if (this.backResult.getPoint() != null) {
      this.builder.addBackCurveStart(this.backResult.getPoint().getX(), this.backResult.getPoint().getY());
    }
  }
}
