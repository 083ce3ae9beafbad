/*
 * Builds the end-side cap stroke. computePoints sets the offset corners and creates a cap at the
 * start of each of the left stroke's two edges. drawBody traces the four corners as an open
 * polyline from end outer to start outer, and drawDecorations appends each cap's tip to the left
 * side of the path. computePoints must run first, because both draw methods read the caps and
 * corners it produces.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.external.rendering.vector.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.external.rendering.vector.internal.layout.LayoutBase;

/// <summary>
/// Represents implementation of end cap stroke
/// </summary>
public class EndCapStroke extends CapStrokeBase {
  public EndCapStroke(float width, LayoutBase cap, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
    super(width, cap, a, b, c, d);
  }

  @Override
  public void computePoints() {
    computeOffsetCorners(this.cornerB, this.cornerA);

    this.startCap = this.createCap(this.leftStroke.getStartEdge().getStart());
    this.endCap = this.createCap(this.leftStroke.getEndEdge().getStart());

    computeOffsetCorners(this.path.getLeftEdge().getStart(), this.startCap.getBase());
    computeOffsetCorners(this.path.getLeftEdge().getEnd(), this.endCap.getBase());
  }

  @Override
  public void drawDecorations() {
    // A cap whose tip is null adds nothing, so each of the two tips is checked separately.
    if (this.startCap.getTip() != null) {
      this.path.addLeftStartTip(this.startCap.getTip().getX(), this.startCap.getTip().getY());
    }

    if (this.endCap.getTip() != null) {
      this.path.addLeftEndTip(this.endCap.getTip().getX(), this.endCap.getTip().getY());
    }
  }

  @Override
  public void drawBody() {
    this.path.moveTo(this.endOuter.getX(), this.endOuter.getY());
    this.path.lineTo(this.endInner.getX(), this.endInner.getY());
    this.path.lineTo(this.startInner.getX(), this.startInner.getY());
    this.path.lineTo(this.startOuter.getX(), this.startOuter.getY());
  }
}
