/*
 * Computes a segment's tangents as four floats: the x and y direction leaving the start point,
 * then the x and y direction arriving at the end point. Zero-length tangents fall back to the next
 * distinct point along the segment, and a segment whose points are all equal reports (1,0) for
 * both.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

public class DirectionCalculator {
   public float[] directionFromLine(float sx, float sy, float ex, float ey) {
      float dix = ex - sx;
      float diy = ey - sy;
      if (dix == 0.0f && diy == 0.0f) {
         dix = 1.0f;
      }
      float dox = dix;
      float doy = diy;
      return new float[]{dix, diy, dox, doy};
   }

   public float[] directionFromQuad(float sx, float sy, float cx, float cy, float x, float y) {
      float[] points = {sx, sy, cx, cy, x, y};
      float dix = points[2] - points[0];
      float diy = points[3] - points[1];
      float dox = points[4] - points[2];
      float doy = points[5] - points[3];
      // A control point on either endpoint zeroes one tangent, so both use end minus start; e.g.
      // (0,0),(0,0),(4,0) gives (4,0) for both.
      if ((dix == 0.0f && diy == 0.0f) || (dox == 0.0f && doy == 0.0f)) {
         dix = points[4] - points[0];
         dox = dix;
         diy = points[5] - points[1];
         doy = diy;
      }
      if (dix == 0.0f && diy == 0.0f) {
         // Reached only when end equals start, so this returns {1,0,1,0}.
         return directionFromLine(sx, sy, points[0], points[1]);
      }
      return new float[]{dix, diy, dox, doy};
   }

   public float[] directionFromCurve(float fx, float fy, float cx, float cy, float dx, float dy, float lx, float ly) {
      float[] points = {fx, fy, cx, cy, dx, dy, lx, ly};
      float dix = points[2] - points[0];
      float diy = points[3] - points[1];
      float dox = points[6] - points[4];
      float doy = points[7] - points[5];
      boolean iEqZ = dix == 0.0f && diy == 0.0f;
      boolean oEqZ = dox == 0.0f && doy == 0.0f;
      // E.g. curve (0,0),(0,0),(2,2),(5,0): the incoming tangent falls back to (2,2) while the
      // outgoing stays (3,-2).
      if (iEqZ) {
         dix = points[4] - points[0];
         diy = points[5] - points[1];
         if (dix == 0.0f && diy == 0.0f) {
            dix = points[6] - points[0];
            diy = points[7] - points[1];
         }
      }
      if (oEqZ) {
         dox = points[6] - points[2];
         doy = points[7] - points[3];
         if (dox == 0.0f && doy == 0.0f) {
            dox = points[6] - points[0];
            doy = points[7] - points[1];
         }
      }
      if (dix == 0.0f && diy == 0.0f) {
         return directionFromLine(fx, fy, points[0], points[1]);
      }
      return new float[]{dix, diy, dox, doy};
   }
}
