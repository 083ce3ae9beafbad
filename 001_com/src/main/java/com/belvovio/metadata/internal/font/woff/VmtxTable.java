/*
 * Reads and writes the vmtx table, which holds glyph metrics. The glyph count from the vertical
 * header gives the number of (uint16 advance height, int16 top side bearing) pairs, and the
 * maximum profile count minus that number gives the count of bearings that follow alone. readData
 * fills the two fields, save serializes them back in the same order, and copyFrom deep-copies them
 * from another instance. VerticalMetric is a small value type with copy and equality support.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.api.core.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.shared.api.core.internal.ops.Operators;
import com.belvovio.metadata.internal.shared.api.core.system.io.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

public class VmtxTable extends FontTable {
   VmtxTable(FontSource fontSource, long offset, long compLength, long origLength) {
      super(fontSource, offset, compLength, origLength);
   }

   public static String getTableTag() {
      return "vmtx";
   }

   @Override
   void readHeader(FontDataReader reader) {
      super.readHeader(reader);
   }

   @Override
   void readData(FontDataReader reader) {
      super.readData(reader);
      if (!this.isEmpty()) {
         reader.seek(this.getOffset());
         // The glyph count from the vertical header sets how many advance and bearing pairs are
         // read, in file order.
         int numberOfHMetrics = this.getFont().getVerticalHeader().getNumGlyphs();
         this.verticalMetrics = new ArrayList();

         for(int i = 0; i < numberOfHMetrics; ++i) {
            int advanceHeight = reader.readUInt16();
            short topSideBearing = reader.readInt16();
            this.verticalMetrics.add(new VerticalMetric(advanceHeight, topSideBearing));
         }

         // the remaining glyphs only carry a top side bearing
         int count = this.getFont().getMaximumProfile().getCount() - this.getFont().getVerticalHeader().getNumGlyphs();
         // With a maximum profile count of 10 and a header count of 8, two lone bearings follow
         // the eight pairs. A negative difference yields an empty array instead of a failed
         // allocation.
         if (count >= 0) {
            this.topSideBearings = new short[count];

            for(int i = 0; i < count; ++i) {
               this.topSideBearings[i] = reader.readInt16();
            }
         } else {
            this.topSideBearings = new short[0];
         }
      } else {
         // An empty table still gets a non-null list and array, so save and copyFrom can iterate
         // them without null checks.
         this.verticalMetrics = new ArrayList();
         this.topSideBearings = new short[0];
      }

   }

   @Override
   void save(byte[][] tableBytes, long[] offsets, long[] indexes) {
      if (this.isEmpty()) {
         MemoryStream2 memStr = new MemoryStream2();

         try {
            FontDataWriter writer = new FontDataWriter(memStr, true);

            try {
               // Each metric is written as a uint16 advance height followed by an int16 bearing,
               // and the lone bearings come after. This is the same layout readData consumes.
               for(int i = 0; i < this.verticalMetrics.size(); ++i) {
                  VerticalMetric vm = this.verticalMetrics.get(i).copy();
                  writer.writeUInt16(vm.getAdvanceHeight());
                  writer.writeInt16(vm.getTopSideBearing());
               }

               for(int i = 0; i < this.topSideBearings.length; ++i) {
                  writer.writeInt16(this.topSideBearings[i]);
               }

               this.saveData(writer, memStr, tableBytes, offsets, indexes);
            } finally {
               writer.dispose();
            }
         } finally {
            memStr.dispose();
         }
      } else {
         super.save(tableBytes, offsets, indexes);
      }

   }

   @Override
   void copyFrom(FontTable table) {
      // A null source leaves this table unchanged. A source that is not a VmtxTable is rejected
      // with FontFormatException.
      if (table != null) {
         VmtxTable vmtxTable = Operators.as(table, VmtxTable.class);
         if (vmtxTable == null) {
            throw new FontFormatException("Incorrect table  passed to copy in 'vmtx' table");
         } else {
            int verticalMetricsCount = vmtxTable.verticalMetrics.size();
            this.verticalMetrics = new ArrayList();

            for(int i = 0; i < verticalMetricsCount; ++i) {
               VerticalMetric vertMetric = vmtxTable.verticalMetrics.get(i).copy();
               this.verticalMetrics.add(new VerticalMetric(vertMetric.getAdvanceHeight(), vertMetric.getTopSideBearing()));
            }

            // Cloning gives this table its own bearings array, so later changes to either table's
            // array do not affect the other.
            this.topSideBearings = (short[])vmtxTable.topSideBearings.clone();
         }
      }
   }

   private List<VerticalMetric> verticalMetrics;
   private short[] topSideBearings;

   public static class VerticalMetric {
      public int getAdvanceHeight() {
         return this.advanceHeight;
      }

      public short getTopSideBearing() {
         return this.topSideBearing;
      }

      VerticalMetric(int advanceHeight, short topSideBearing) {
         this.advanceHeight = advanceHeight;
         this.topSideBearing = topSideBearing;
      }

      /**
       * Copies both fields into the target; copy uses this together with the public no-argument
       * constructor.
       */
      private void copyTo(VerticalMetric target) {
         target.advanceHeight = this.advanceHeight;
         target.topSideBearing = this.topSideBearing;
      }

      public VerticalMetric copy() {
         VerticalMetric results = new VerticalMetric();
         this.copyTo(results);
         return results;
      }

      /**
       * Two metrics are equal when both their advance height and their top side bearing match.
       */
      private boolean matches(VerticalMetric other) {
         return other.advanceHeight == this.advanceHeight && other.topSideBearing == this.topSideBearing;
      }

      @Override
      public boolean equals(Object obj) {
         assert obj != null;

         if (ObjectTypes.referenceEquals((null), obj)) {
            return false;
         } else if (ObjectTypes.referenceEquals(this, obj)) {
            return true;
         } else if (!(obj instanceof VerticalMetric)) {
            return false;
         } else {
            return this.matches((VerticalMetric)obj);
         }
      }

      /**
       * Returns a new instance through copy instead of Object.clone, so this never actually throws
       * CloneNotSupportedException.
       */
      @Override
      public Object clone() throws CloneNotSupportedException {
         return this.copy();
      }

      public VerticalMetric() {
      }

      private int advanceHeight;
      private short topSideBearing;
   }
}
