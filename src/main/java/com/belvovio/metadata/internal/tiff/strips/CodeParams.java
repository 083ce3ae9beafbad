/*
 * Carries three ints, mode, level and extra, built either by the two fixed factories or from a
 * triple in an int array. When passed to BitPacker.writeBits, mode is the number of bits written
 * and level is the value written, so createCompact yields value 1 in 3 bits and createWide yields
 * value 1 in 4 bits.
 */
package com.belvovio.metadata.internal.tiff.strips;

public class CodeParams {
   // Triples of (mode, level, extra) as read by fromArray.
   private static final int[] CODES = new int[21];
   private int mode;
   private int level;
   private int extra;

   public static CodeParams createCompact() {
      CodeParams params = new CodeParams();
      params.setMode(3);
      params.setLevel(1);
      params.setExtra(0);
      return params;
   }

   public static CodeParams createWide() {
      CodeParams params = new CodeParams();
      params.setMode(4);
      params.setLevel(1);
      params.setExtra(0);
      return params;
   }

   public final int getMode() {
      return this.mode;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final int getExtra() {
      return this.extra;
   }

   public final void setExtra(int extra) {
      this.extra = extra;
   }

   public static CodeParams fromIndex(int index) {
      // The index is shifted by 3 so that indices -3 to 3 cover the seven triples; fromIndex(0)
      // reads CODES[9] to CODES[11], giving mode 1, level 1, extra 0, and any index outside that
      // range throws ArrayIndexOutOfBoundsException.
      return fromArray(CODES, index + 3);
   }

   public static CodeParams fromArray(int[] array, int index) {
      // index counts triples, not ints: index 2 starts at array[6].
      int offset = 3 * index;
      CodeParams params = new CodeParams();
      params.setMode(array[offset]);
      params.setLevel(array[offset + 1]);
      params.setExtra(array[offset + 2]);
      return params;
   }

   static {
      CODES[0] = 7;
      CODES[1] = 3;
      CODES[2] = 0;
      CODES[3] = 6;
      CODES[4] = 3;
      CODES[5] = 0;
      CODES[6] = 3;
      CODES[7] = 3;
      CODES[8] = 0;
      CODES[9] = 1;
      CODES[10] = 1;
      CODES[11] = 0;
      CODES[12] = 3;
      CODES[13] = 2;
      CODES[14] = 0;
      CODES[15] = 6;
      CODES[16] = 2;
      CODES[17] = 0;
      CODES[18] = 7;
      CODES[19] = 2;
      CODES[20] = 0;
   }
}
