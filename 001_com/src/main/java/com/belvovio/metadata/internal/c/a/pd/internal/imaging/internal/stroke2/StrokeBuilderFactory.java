/*
 * Chooses SimpleStrokeBuilder when both caps are 16, 0, 1, 2 or 3, and ComplexStrokeBuilder
 * otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathSink;

public class StrokeBuilderFactory {
  public static StrokeSink create(float width, PathSink target, int startCap, int endCap, int lineJoin) {
    if (isSimpleStyle(startCap, endCap)) {
      return new SimpleStrokeBuilder(width, target, startCap, endCap, lineJoin);
    }
    return new ComplexStrokeBuilder(width, target, startCap, endCap, lineJoin);
  }

  public static boolean isSimpleStyle(int startStyle, int endStyle) {
    return (isSimpleStyle(startStyle) && isSimpleStyle(endStyle));
  }

  public static boolean isSimpleStyle(int style) {
    // Codes 240 and 255 map to NoLineEnd in LineEndFactory but are not listed here, so they select
    // the complex builder.
    return (style == 16 || style == 0 || style == 1 || style == 2 || style == 3);
  }
}
