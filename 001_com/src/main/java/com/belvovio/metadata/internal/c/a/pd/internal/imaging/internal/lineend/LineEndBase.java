/*
 * Holds the geometry shared by cap shapes that cut into the stroke. setSides fills center and the
 * two side points, and resultFrom hands those sides to findCut over a run of stroke items.
 * setSides must therefore run first, or the sides are still null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

import java.util.Iterator;

public abstract class LineEndBase
  extends LineEnd
{
  protected FloatPoint center;
  protected FloatPoint firstSide;
  protected FloatPoint secondSide;
  protected LineEnd.CutResult firstResult;
  protected LineEnd.CutResult secondResult;
  
  protected LineEndBase(float width, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next) {
    super(width, builder, prev, start, end, next);
  }
  
  // Places the two side points across the line, set back from the end point along the start-to-end direction.
  protected void setSides(FloatPoint start, FloatPoint end) {
    // gamma is sqrt(3) * width, the height of an equilateral triangle with side 2 * width, and it
    // sets how far back the sides sit; width 1 gives about 1.732.
    float delta = 2.0F * this.width;
    float gamma = (float)Math.sqrt(3.0D) * delta / 2.0F;
    
    float y = Math.abs(start.getY() - end.getY());
    float x = Math.abs(start.getX() - end.getX());
    float tangentLength = (float)Math.sqrt((x * x + y * y));
    // Absolute deltas keep sin and cos non-negative, and the comparisons below restore the
    // direction; if start equals end, both become NaN.
    float sin = y / tangentLength;
    float cos = x / tangentLength;
    
    float h = gamma * sin;
    float b = gamma * cos;
    float w = end.getX();
    float z = end.getY();
    
    float u = (start.getX() < end.getX()) ? (w - b) : (w + b);
    float v = (start.getY() < end.getY()) ? (z - h) : (z + h);
    
    // Points from the base (u, v) to the end. Example: width 1, start (0,0) and end (10,0) give
    // base (8.268, 0) and intersection (1.732, 0).
    FloatPoint intersection = new FloatPoint(w - u, z - v);
    FloatPoint normal;
    // A zero y gives (0, 1) in effect and avoids a division by zero; otherwise (1, -x/y) is
    // perpendicular to intersection.
    if (intersection.getY() == 0.0F) {
      normal = new FloatPoint(-intersection.getY() / intersection.getX(), 1.0F);
    } else {
      normal = new FloatPoint(1.0F, -intersection.getX() / intersection.getY());
    }  
    normal = scaleToLength(normal, this.width);
    
    float xL = Math.abs(normal.getX());
    float yL = Math.abs(normal.getY());

    
    // The signs put one side point on each side of the line through the base; the example has x >
    // 0 and y = 0, so it takes the inner else branch.
    if (intersection.getX() > 0.0F) {
      if (intersection.getY() > 0.0F) {
        this.firstSide = new FloatPoint(u - xL, v + yL);
        this.secondSide = new FloatPoint(u + xL, v - yL);
      } else {
        
        this.firstSide = new FloatPoint(u + xL, v + yL);
        this.secondSide = new FloatPoint(u - xL, v - yL);
      } 
    } else if (intersection.getY() > 0.0F) {
      this.firstSide = new FloatPoint(u - xL, v - yL);
      this.secondSide = new FloatPoint(u + xL, v + yL);
    } else {
      
      this.firstSide = new FloatPoint(u + xL, v - yL);
      this.secondSide = new FloatPoint(u - xL, v + yL);
    } 

    
    this.center = new FloatPoint(w, z);
  }
  
  protected LineEnd.CutResult resultFrom(Iterator<StrokeItem> items) {
    return findCut(this.firstSide, this.secondSide, items);
  }
}
