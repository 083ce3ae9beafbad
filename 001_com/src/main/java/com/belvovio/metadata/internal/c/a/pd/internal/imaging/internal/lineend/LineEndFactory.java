/*
 * Maps a cap code to the shape that draws it. Codes 16, 0, 240 and 255 give NoLineEnd, and codes 1
 * to 3 give single shapes that take isStart. Codes 17 to 20 each pair an End class, used when
 * isStart is true, with a Start class used otherwise. Any other code throws
 * IllegalArgumentException, and only RoundCap receives the tangents and joinStyle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2.StrokeSink;

public class LineEndFactory {
  public static LineEndShape create(float width, boolean isStart, int lineCap, int joinStyle, StrokeSink builder, FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next, FloatPoint tangent1, FloatPoint tangent2) {
    switch (lineCap) {
      case 16:
      case 0:
      case 240:
      case 255:
        return new NoLineEnd();
      case 1:
        return new ButtCap(isStart, width, builder, prev, start, end, next);
      case 2:
        return new RoundCap(isStart, width, builder, prev, start, end, next, tangent1, tangent2, joinStyle);
      case 3:
        return new ProjectingCap(isStart, width, builder, prev, start, end, next);
      case 17:
        // The End variants are built for the stroke's start and the Start variants for its end.
        return isStart ? new ArrowCapEnd(width, builder, prev, start, end, next) : new ArrowCapStart(width, builder, prev, start, end, next);
      
      case 18:
        return isStart ? new SquareCapEnd(width, builder, prev, start, end, next) : new SquareCapStart(width, builder, prev, start, end, next);
      
      case 19:
        return isStart ? new RoundCapEnd(width, builder, prev, start, end, next) : new RoundCapStart(width, builder, prev, start, end, next);
      
      case 20:
        return isStart ? new BevelCapEnd(width, builder, prev, start, end, next) : new BevelCapStart(width, builder, prev, start, end, next);
    } 

    
    throw new IllegalArgumentException("Undefined cap " + lineCap);
  }
}
