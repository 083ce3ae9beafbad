/*
 * Builds the start-side cap stroke on the side opposite EndCapStroke. computePoints offsets
 * corners around cornerC, sends the start/end corner pairs through swapPoints and creates caps at
 * the ends of the right stroke's two edges. It then pairs each cap base with the matching right
 * edge point through swapPoints. drawBody traces start outer to end outer, and drawDecorations
 * adds only tips that exist.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.external.rendering.vector.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.external.rendering.vector.internal.layout.LayoutBase;

/// <summary>
/// Represents implementation of start cap stroke
/// </summary>
public class StartCapStroke extends CapStrokeBase {
  public StartCapStroke(float width, LayoutBase cap, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
    super(width, cap, a, b, c, d);
  }

  @Override
  public void computePoints() {
    computeOffsetCorners(this.cornerD, this.cornerC);

    swapPoints(this.startOuter, this.endOuter);
    swapPoints(this.startInner, this.endInner);

    // Caps must exist before the swaps below, which read their base points.
    this.startCap = this.createCap(this.rightStroke.getStartEdge().getEnd());
    this.endCap = this.createCap(this.rightStroke.getEndEdge().getEnd());

    swapPoints(this.path.getRightEdge().getStart(), this.startCap.getBase());
    swapPoints(this.path.getRightEdge().getEnd(), this.endCap.getBase());
  }

  @Override
  public void drawDecorations() {
    if (this.startCap.getTip() != null) {
      this.path.lineTo(this.startCap.getTip().getX(), this.startCap.getTip().getY());
    }

    if (this.endCap.getTip() != null) {
      this.path.addRightEndTip(this.endCap.getTip().getX(), this.endCap.getTip().getY());
    }
  }

  @Override
  public void drawBody() {
    this.path.moveTo(this.startOuter.getX(), this.startOuter.getY());
    this.path.lineTo(this.startInner.getX(), this.startInner.getY());
    this.path.lineTo(this.endInner.getX(), this.endInner.getY());
    this.path.lineTo(this.endOuter.getX(), this.endOuter.getY());
  }
}
