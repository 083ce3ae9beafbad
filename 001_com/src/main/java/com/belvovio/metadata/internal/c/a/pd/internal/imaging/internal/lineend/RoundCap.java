/*
 * Draws a round cap as a half circle; prepare and attach are empty, so the stroke body is not
 * trimmed. The start cap centers on the start point with firstOffset negated. The end cap centers
 * on the end point, shifted by a joinStyle factor, and uses secondOffset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class RoundCap
  extends LineEnd {
  private boolean isStart;
  private FloatPoint firstOffset;
  private FloatPoint secondOffset;
  private int joinStyle;
  
  public RoundCap(boolean isStart0, float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next, FloatPoint firstOffset0, FloatPoint secondOffset0, int joinStyle0) {
    super(width, builder, prev, start, end, next);
    this.isStart = isStart0;
    this.firstOffset = firstOffset0;
    this.secondOffset = secondOffset0;
    this.joinStyle = joinStyle0;
  }



  @Override
  public void prepare() {}



  @Override
  public void draw() {
    if (this.isStart) {
      drawRound(this.startPoint.getX(), this.startPoint.getY(), -this.firstOffset
          .getX(), -this.firstOffset.getY());
    } else {
      
      // joinStyle 1 gives 0, 2 gives 1, 3 gives 2 and any other value gives 0. The center moves by
      // (offset.y, -offset.x) times this factor, so secondOffset (0, 5) with joinStyle 3 moves it
      // by (10, 0).
      int multiplier = 0;
      switch (this.joinStyle) {
        case 1:
          multiplier = 0;
          break;
        case 2:
          multiplier = 1;
          break;
        case 3:
          multiplier = 2;
          break;
      } 
      drawRound(this.endPoint.getX() + this.secondOffset
          .getY() * multiplier, this.endPoint
          .getY() - this.secondOffset.getX() * multiplier, this.secondOffset
          .getX(), this.secondOffset.getY());
    } 
  }



  @Override
  public void attach() {}


  
  // Half circle as two cubic Bezier quarter arcs; kappa is the usual circle approximation factor.
  private void drawRound(float x, float y, float offsetX, float offsetY) {
    // Example with center (0,0) and offset (1,0): the first curve ends at (0,1) with controls
    // (1,0.552) and (0.552,1), and the second ends at (-1,0). Both builders shown drop the first
    // point pair of each call.
    float kappa = 0.5522848F;
    float i = kappa * offsetY;
    float j = kappa * offsetX;
    this.builder.addBackLine(x + offsetX, y + offsetY);
    this.builder.addBackMove(x + offsetX, y + offsetY);
    this.builder.doubleCurveTo(x + offsetX, y + offsetY, x + offsetX - i, y + offsetY + j, x - offsetY + j, y + offsetX + i, x - offsetY, y + offsetX);


    
    this.builder.doubleCurveTo(x - offsetY, y + offsetX, x - offsetY - j, y + offsetX - i, x - offsetX - i, y - offsetY + j, x - offsetX, y - offsetY);
  }
}
