/*
 * Draws a closed triangle cap from the start point plus the first margin, to its apex, to the
 * start point plus the second margin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class TriangleCapRenderer extends CapBase
{
  @Override
  protected void drawCap(PathSink pathSink, float center_x, float center_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
  {
    float firstX = center_x + margin1_x;
    float firstY = center_y + margin1_y;
    // Apex lies on the first margin rotated by 90 degrees.
    float apexX = center_x - margin1_y;
    float apexY = center_y + margin1_x;
    float lastX = center_x + margin2_x;
    float lastY = center_y + margin2_y;
    // At the origin with margins (1, 0) and (-1, 0), the corners are (1, 0), (0, 1), (-1, 0).
    pathSink.moveTo(firstX, firstY);
    pathSink.lineTo(apexX, apexY);
    pathSink.lineTo(lastX, lastY);
    pathSink.close();
  }
}
