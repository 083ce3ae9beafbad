/*
 * Holds a SegmentType and two float arrays by reference, with the same fields and constructor as
 * SegmentData.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes;

public class SegmentRecord {
   public final SegmentType type;
   public final float[] coordsA;
   public final float[] coordsB;

   public SegmentRecord(SegmentType t, float[] a, float[] b) {
      this.type = t;
      this.coordsA = a;
      this.coordsB = b;
   }
}
