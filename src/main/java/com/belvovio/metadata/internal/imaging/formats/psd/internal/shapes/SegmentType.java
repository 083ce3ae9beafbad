/*
 * Lists the LINE, QUAD and CURVE kinds; copyValues returns a separate array.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

public enum SegmentType {
   LINE,
   QUAD,
   CURVE;

   public static SegmentType[] copyValues() {
      return values().clone();
   }
}
