/*
 * Shared counters for bit-level readers and writers: bits holds pending bits in its low 32 bits,
 * bitCount their number, and byteCount a byte position that subclasses such as BitPacker advance.
 */
package com.belvovio.metadata.internal.tiff.strips;

abstract class BitSource {
   protected int bitCount;
   protected int byteCount;
   protected long bits;

   public final int getBitCount() {
      return this.bitCount;
   }

   public final void discardBits(int count) {
      // Shifts the lowest count bits out of the low 32-bit word.
      this.bits = (this.bits & 4294967295L) >> count & 4294967295L;
      this.bitCount -= count;
   }

   public final void alignToByte() {
      // bitCount & -8 rounds down to a multiple of 8, so with 13 pending bits the lowest 5 are
      // dropped and 8 remain.
      this.discardBits(this.bitCount - (this.bitCount & -8));
   }

   public final int peekBits(int count) {
      // Returns the low count bits without consuming them; count 3 masks with 7.
      return (int)((long)((int)(this.bits & 4294967295L) & (1 << count) - 1) & 4294967295L);
   }

   protected final void reset() {
      this.bitCount = 0;
      this.byteCount = 0;
      this.bits = 0L;
   }
}
