/*
 * One advance width and left side bearing pair from a horizontal metrics table. It reads the width
 * as unsigned 16-bit and the bearing as signed 16-bit. copy, clone and Clone all return new
 * instances with the same two values. equals and hashCode depend only on those values.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.core.base.engine.internal.fontdata.FontBinaryReader;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

public class LongHorMetric extends ObjectBase {
   public int advanceWidth;
   public short leftSideBearing;

   public LongHorMetric() {
   }

   public LongHorMetric(int advanceWidth, short leftSideBearing) {
      this.advanceWidth = advanceWidth;
      this.leftSideBearing = leftSideBearing;
   }

   public LongHorMetric(FontBinaryReader reader) {
      // Stored in an int so that the unsigned range 0 to 65535 stays positive.
      this.advanceWidth = reader.readUInt16();
      this.leftSideBearing = reader.readInt16();
   }

   public void copyTo(LongHorMetric target) {
      target.advanceWidth = this.advanceWidth;
      target.leftSideBearing = this.leftSideBearing;
   }

   public LongHorMetric copy() {
      LongHorMetric result = new LongHorMetric();
      this.copyTo(result);
      return result;
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   private boolean hasSameValues(LongHorMetric other) {
      return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
   }

   @Override
   public boolean equals(Object obj) {
      if (ObjectEquality.referenceEquals((Object)null, obj)) {
         return false;
      } else if (ObjectEquality.referenceEquals((Object)this, obj)) {
         return true;
      } else {
         // Only a LongHorMetric with the same width and bearing counts as equal.
         return !(obj instanceof LongHorMetric) ? false : this.hasSameValues((LongHorMetric)obj);
      }
   }

   @Override
   public int hashCode() {
      // For example, width 500 with bearing -20 hashes to 31 × 500 − 20 = 14980; equal pairs
      // always hash alike.
      return 31 * this.advanceWidth + this.leftSideBearing;
   }

   @Override
   public Object Clone() {
      return this.copy();
   }
}
