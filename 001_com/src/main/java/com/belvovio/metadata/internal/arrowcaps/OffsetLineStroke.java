/*
 * Draws a straight stroke segment whose ends are offset half the stroke width on each side of a
 * corner point. computePoints picks the corner by the reversed flag: cornerA seen from cornerB, or
 * cornerC seen from cornerD. computeOffsetCorners fills the four corner fields, and drawBody emits
 * them as an open four-point polyline whose direction also depends on the flag. No decorations are
 * drawn.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.external.rendering.vector.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.external.rendering.vector.internal.layout.LayoutBase;

/// <summary>
/// Implements cap arrow stroke
/// </summary>
public class OffsetLineStroke extends CapBase {
  /**
   * Chooses both the anchoring corner pair and the order in which drawBody visits the corners.
   */
  private boolean reversed;
  /**
   * Outer corners are offsets of the point half a width short of b toward a; inner corners are
   * offsets of the point half a width beyond b.
   */
  protected FloatPoint startOuter;
  protected FloatPoint startInner;
  protected FloatPoint endOuter;
  protected FloatPoint endInner;

  public OffsetLineStroke(boolean reversed, float width, LayoutBase cap, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
    super(width, cap, a, b, c, d);

    this.reversed = reversed;
  }

  @Override
  public void computePoints() {
    if (this.reversed) {
      computeOffsetCorners(this.cornerB, this.cornerA);
    } else {
      // Non-reversed strokes are anchored at cornerC and then pass each start/end pair through
      // swapPoints before drawing.
      computeOffsetCorners(this.cornerD, this.cornerC);

      swapPoints(this.startOuter, this.endOuter);
      swapPoints(this.startInner, this.endInner);
    }
  }

  @Override
  public void drawDecorations() {}

  @Override
  public void drawBody() {
    if (this.reversed) {
      this.path.moveTo(this.endOuter.getX(), this.endOuter.getY());
      this.path.lineTo(this.endInner.getX(), this.endInner.getY());
      this.path.lineTo(this.startInner.getX(), this.startInner.getY());
      this.path.lineTo(this.startOuter.getX(), this.startOuter.getY());
    } else {
      this.path.moveTo(this.startOuter.getX(), this.startOuter.getY());
      this.path.lineTo(this.startInner.getX(), this.startInner.getY());
      this.path.lineTo(this.endInner.getX(), this.endInner.getY());
      this.path.lineTo(this.endOuter.getX(), this.endOuter.getY());
    }
  }

  protected void computeOffsetCorners(FloatPoint a, FloatPoint b) {
    float halfWidth = this.width / 2f;

    // a and b must differ: equal points give hyp = 0 and turn sin and cos into NaN, which spreads
    // to every corner.
    float alpha = Math.abs(a.getY() - b.getY());
    float beta = Math.abs(a.getX() - b.getX());

    float hyp = (float) Math.sqrt(beta * beta + alpha * alpha);

    float sin = alpha / hyp;
    float cos = beta / hyp;
    float halfWidthSin = halfWidth * sin;
    float halfWidthCos = halfWidth * cos;

    float bX = b.getX();
    float bY = b.getY();

    // With a = (0,0), b = (10,0) and width 4, sin = 0 and cos = 1, so the near point is (8,0) and
    // the far point is (12,0).
    float aX = a.getX() < b.getX() ? bX - halfWidthCos : bX + halfWidthCos;
    float aY = a.getY() < b.getY() ? bY - halfWidthSin : bY + halfWidthSin;

    float cX = a.getX() < b.getX() ? bX + halfWidthCos : bX - halfWidthCos;
    float cY = a.getY() < b.getY() ? bY + halfWidthSin : bY - halfWidthSin;

    // ac runs from the near point to b, along the a-to-b direction with length halfWidth; in the
    // example it is (2,0).
    FloatPoint ac = new FloatPoint(bX - aX, bY - aY);

    // acK is perpendicular to ac, since their dot product is zero. When ac is horizontal, the
    // division by ac.y is avoided and acK becomes vertical: (-0.0, 1) in the example.
    FloatPoint acK = ac.getY() == 0f
        ? new FloatPoint(-ac.getY() / ac.getX(), 1f)
        : new FloatPoint(1f, -ac.getX() / ac.getY());

    FloatPoint acKSZ = scaleVector(acK, halfWidth);

    float sX = Math.abs(acKSZ.getX());
    float sY = Math.abs(acKSZ.getY());

    // The quadrant of ac decides the signs applied to the absolute offsets, so start and end
    // corners land on opposite sides of the line. A zero component falls into the else branches,
    // as the example's ac.y = 0 does, giving start corners at +sX,+sY and end corners at -sX,-sY.
    if (ac.getX() > 0f) {
      if (ac.getY() > 0f) {
        this.startOuter = new FloatPoint(aX - sX, aY + sY);
        this.startInner = new FloatPoint(cX - sX, cY + sY);
        this.endOuter = new FloatPoint(aX + sX, aY - sY);
        this.endInner = new FloatPoint(cX + sX, cY - sY);
      } else {
        this.startOuter = new FloatPoint(aX + sX, aY + sY);
        this.startInner = new FloatPoint(cX + sX, cY + sY);
        this.endOuter = new FloatPoint(aX - sX, aY - sY);
        this.endInner = new FloatPoint(cX - sX, cY - sY);
      }
    } else {
      if (ac.getY() > 0f) {
        this.startOuter = new FloatPoint(aX - sX, aY - sY);
        this.startInner = new FloatPoint(cX - sX, cY - sY);
        this.endOuter = new FloatPoint(aX + sX, aY + sY);
        this.endInner = new FloatPoint(cX + sX, cY + sY);
      } else {
        this.startOuter = new FloatPoint(aX + sX, aY - sY);
        this.startInner = new FloatPoint(cX + sX, cY - sY);
        this.endOuter = new FloatPoint(aX - sX, aY + sY);
        this.endInner = new FloatPoint(cX - sX, cY + sY);
      }
    }
  }
}
