/*
 * Holds four edge offsets that can be copied, zeroed, swapped end for end, or laid over a
 * rectangle given by its left, top, width and height.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layout.Orientation;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layout.Orientation.PathOptions;

public class Bounds {
   public float left;
   public float top;
   public float right;
   public float bottom;

   public void copyTo(Bounds bounds) {
      bounds.left = this.left;
      bounds.top = this.top;
      bounds.right = this.right;
      bounds.bottom = this.bottom;
   }

   public void reset() {
      this.left = 0.0f;
      this.top = 0.0f;
      this.right = 0.0f;
      this.bottom = 0.0f;
   }

   /**
    * Swaps left with right and top with bottom, so calling it twice restores the original values.
    */
   public void flip() {
      float t = this.left;
      this.left = this.right;
      this.right = t;
      float t2 = this.top;
      this.top = this.bottom;
      this.bottom = t2;
   }

   /**
    * Start is the middle of the offset edges shifted by (sl, st), end is start plus (sw, sh), and
    * the third point is the left-top corner; e.g. sl 10, st 20, sw 5, sh 0, left -1, right 1, top
    * -2, bottom 2 give start (10,20), end (15,20), corner (9,18).
    */
   public PathOptions toQuad(float sl, float st, float sw, float sh) {
      float sx0 = sl + this.left;
      float sy0 = st + this.top;
      float sx3 = sl + this.right;
      float sy3 = st + this.bottom;
      float ex0 = sl + sw + this.left;
      float ey0 = st + sh + this.top;
      float ex3 = sl + sw + this.right;
      float ey3 = st + sh + this.bottom;
      PointF start = new PointF((sx0 + sx3) / 2.0f, (sy0 + sy3) / 2.0f);
      PointF end = new PointF((ex0 + ex3) / 2.0f, (ey0 + ey3) / 2.0f);
      return Orientation.fromPoints(start, end, new PointF(sx0, sy0));
   }
}
