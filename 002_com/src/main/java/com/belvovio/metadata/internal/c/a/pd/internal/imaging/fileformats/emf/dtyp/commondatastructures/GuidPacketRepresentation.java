/*
 * Holds a 128-bit identifier as four numeric parts: 32 bits, two 16-bit parts and one 64-bit part.
 * It is a mutable struct with value equality, hashing, copying and a braced hex text form. Callers
 * fill it either through the four-argument constructor or through the setters. Clone and CloneTo
 * copy all four parts, and equals, hashCode and toString read all four, so a new field must be
 * added to each of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.dtyp.commondatastructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int16Extensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int32Extensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Int64Extensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structs.StructBase;

public class GuidPacketRepresentation extends StructBase<GuidPacketRepresentation> {
   private int data1;
   private short data2;
   private short data3;
   /**
    * Last eight bytes of the identifier, kept as one long; toString splits it into a 16-bit group
    * and a 48-bit group.
    */
   private long data4;

   public GuidPacketRepresentation() {
   }

   public GuidPacketRepresentation(int data1, short data2, short data3, long data4) {
      this();
      this.data1 = data1;
      this.data2 = data2;
      this.data3 = data3;
      this.data4 = data4;
   }

   public int getData1() {
      return this.data1;
   }

   public void setData1(int data1) {
      this.data1 = data1;
   }

   public short getData2() {
      return this.data2;
   }

   public void setData2(short data2) {
      this.data2 = data2;
   }

   public short getData3() {
      return this.data3;
   }

   public void setData3(short data3) {
      this.data3 = data3;
   }

   public long getData4() {
      return this.data4;
   }

   public void setData4(long data4) {
      this.data4 = data4;
   }

   public String toString() {
      // Data4 is printed as its high 16 bits followed by its low 48 bits
      short high = (short)((int)(this.data4 >> 48 & 65535L));
      // 281474976710655 is 2^48 - 1, so the mask keeps only the low 48 bits; for data4 =
      // 0x0004000000000005, high is 4 and low is 5.
      long low = this.data4 & 281474976710655L;
      // Doubled braces give literal braces around five dash-separated hex groups of 8, 4, 4, 4 and
      // 12 digits, e.g. data1=1, data2=2, data3=3 and the data4 above give
      // {00000001-0002-0003-0004-000000000005}.
      return StringUtils.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{Int32Extensions.format(this.data1, "X8"), Int16Extensions.format(this.data2, "X4"), Int16Extensions.format(this.data3, "X4"), Int16Extensions.format(high, "X4"), Int64Extensions.format(low, "X12")});
   }

   /**
    * Overwrites every field of the given target in place with this instance's values; the target
    * must be non-null.
    */
   public void CloneTo(GuidPacketRepresentation representation) {
      representation.data1 = this.data1;
      representation.data2 = this.data2;
      representation.data3 = this.data3;
      representation.data4 = this.data4;
   }

   /**
    * Builds the copy with the no-argument constructor and fills it through CloneTo; all fields are
    * primitives, so later setter calls on either object do not affect the other.
    */
   public GuidPacketRepresentation Clone() {
      GuidPacketRepresentation representation = new GuidPacketRepresentation();
      this.CloneTo(representation);
      return representation;
   }

   public int hashCode() {
      // Shift binds tighter than XOR, so data3 moves into the upper 16 bits. data2 is
      // sign-extended, so data2 = -1 flips all 32 bits. Only the low 32 bits of data4 take part.
      // Equal fields always give equal hashes, as equals requires.
      return this.data1 ^ this.data2 ^ this.data3 << 16 ^ (int)this.data4;
   }

   private boolean fieldsEqual(GuidPacketRepresentation representation) {
      return this.data1 == representation.data1 && this.data2 == representation.data2 && this.data3 == representation.data3 && this.data4 == representation.data4;
   }

   /**
    * Null and objects of other types compare unequal; otherwise all four fields must match
    * exactly.
    */
   public boolean equals(Object o) {
      if (ObjectHelper.referenceEquals(null, o)) {
         return false;
      } else if (ObjectHelper.referenceEquals(this, o)) {
         return true;
      } else if (!(o instanceof GuidPacketRepresentation)) {
         return false;
      } else {
         return this.fieldsEqual((GuidPacketRepresentation)o);
      }
   }

   /**
    * Delegates to the first argument's equals, so the first argument must not be null while the
    * second may be.
    */
   public static boolean isEquals(GuidPacketRepresentation representation, GuidPacketRepresentation representation1) {
      return representation.equals(representation1);
   }
}
