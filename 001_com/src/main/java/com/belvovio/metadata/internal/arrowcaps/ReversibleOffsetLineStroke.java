/*
 * Draws an arrow-shaped stroke: three points forming a V whose apex lies half the stroke width
 * beyond a corner point. computePoints anchors it at cornerA when reversed and at cornerC
 * otherwise. computeOffsetCorners sets the two side corners and the apex, and drawBody emits them
 * as an open polyline starting from the right or the left corner depending on the flag.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.external.rendering.vector.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.external.rendering.vector.internal.layout.LayoutBase;

/// <summary>
/// Implements cap arrow stroke
/// </summary>
public class ReversibleOffsetLineStroke extends CapBase {
  private boolean reversed;
  /**
   * Apex of the V, half a width beyond b along the a-to-b direction.
   */
  private FloatPoint center;
  private FloatPoint leftCorner;
  private FloatPoint rightCorner;

  protected ReversibleOffsetLineStroke(boolean reversed, float width, LayoutBase cap, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
    super(width, cap, a, b, c, d);

    this.reversed = reversed;
  }

  @Override
  public void computePoints() {
    if (this.reversed) {
      computeOffsetCorners(this.cornerB, this.cornerA);
    } else {
      computeOffsetCorners(this.cornerD, this.cornerC);
      // Non-reversed strokes pass the two side corners through swapPoints after computing them
      // around cornerC.
      swapPoints(this.leftCorner, this.rightCorner);
    }
  }

  @Override
  public void drawDecorations() {}

  @Override
  public void drawBody() {
    if (this.reversed) {
      this.path.moveTo(this.rightCorner.getX(), this.rightCorner.getY());
      this.path.lineTo(this.center.getX(), this.center.getY());
      this.path.lineTo(this.leftCorner.getX(), this.leftCorner.getY());
    } else {
      this.path.moveTo(this.leftCorner.getX(), this.leftCorner.getY());
      this.path.lineTo(this.center.getX(), this.center.getY());
      this.path.lineTo(this.rightCorner.getX(), this.rightCorner.getY());
    }
  }

  private void computeOffsetCorners(FloatPoint a, FloatPoint b) {
    float halfWidth = this.width / 2f;
    // Coincident a and b make hyp zero, so sin, cos and every derived point become NaN.
    float alpha = Math.abs(a.getY() - b.getY());
    float beta = Math.abs(a.getX() - b.getX());
    float hyp = (float) Math.sqrt(beta * beta + alpha * alpha);
    float sin = alpha / hyp;
    float cos = beta / hyp;
    float halfWidthSin = halfWidth * sin;
    float halfWidthCos = halfWidth * cos;

    // Here the first point goes beyond b, away from a, and bX/bY step back by the same amount to
    // return to b. With a = (0,0), b = (10,0) and width 4, the apex is (12,0) and bX, bY is
    // (10,0).
    float aX = a.getX() < b.getX() ? b.getX() + halfWidthCos : b.getX() - halfWidthCos;
    float aY = a.getY() < b.getY() ? b.getY() + halfWidthSin : b.getY() - halfWidthSin;

    float bX = a.getX() < b.getX() ? aX - halfWidthCos : aX + halfWidthCos;
    float bY = a.getY() < b.getY() ? aY - halfWidthSin : aY + halfWidthSin;

    // ab points along a-to-b with length halfWidth, (2,0) in the example; abK is its
    // perpendicular, vertical when ab is horizontal.
    FloatPoint ab = new FloatPoint(aX - bX, aY - bY);
    FloatPoint abK = ab.getY() == 0f
        ? new FloatPoint(-ab.getY() / ab.getX(), 1f)
        : new FloatPoint(1f, -ab.getX() / ab.getY());

    FloatPoint abKSZ = scaleVector(abK, this.width / 2f);

    float sX = Math.abs(abKSZ.getX());
    float sY = Math.abs(abKSZ.getY());

    // Side corners are b shifted both ways along the perpendicular, with signs set by ab's
    // quadrant. The example's ab.y = 0 takes the second branch, giving (10+sX, sY) and (10-sX,
    // -sY).
    if (ab.getX() > 0f) {
      if (ab.getY() > 0f) {
        this.leftCorner = new FloatPoint(bX - sX, bY + sY);
        this.rightCorner = new FloatPoint(bX + sX, bY - sY);
      } else {
        this.leftCorner = new FloatPoint(bX + sX, bY + sY);
        this.rightCorner = new FloatPoint(bX - sX, bY - sY);
      }
    } else {
      if (ab.getY() > 0f) {
        this.leftCorner = new FloatPoint(bX - sX, bY - sY);
        this.rightCorner = new FloatPoint(bX + sX, bY + sY);
      } else {
        this.leftCorner = new FloatPoint(bX + sX, bY - sY);
        this.rightCorner = new FloatPoint(bX - sX, bY + sY);
      }
    }

    this.center = new FloatPoint(aX, aY);
  }
}
