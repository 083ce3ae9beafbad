/*
 * Reads a byte array as a bit stream packed in little-endian 16-bit words, taking bits from the
 * most significant end. It also offers byte-aligned byte and 32-bit reads. Bits pass through a
 * 32-bit buffer whose unread bits sit left-aligned at the top: peekBits refills it and consumeBits
 * shifts the used bits out. decodeSymbol builds on that pair to decode table-driven prefix codes.
 * The aligned reads require an empty buffer, which flushBits gives by rewinding bytePos over whole
 * unread words.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ArrayUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class BitReader {
   private byte[] data;
   private int bytePos;
   /**
    * Pending bits sit left-aligned here, and bitCount says how many of them are valid.
    */
   private int bitBuffer;
   private static final int BITS_PER_WORD;
   private int bitCount;

   static {
      BITS_PER_WORD = 32;
   }

   BitReader(byte[] buffer) {
      this.data = buffer;
   }

   final int readBits(int count) {
      int result = peekBits(count);
      consumeBits(count);
      return result;
   }

   // Looks the symbol up in the table and walks the tree for codes longer than treeBits.
   final int decodeSymbol(int[] table, byte[] length, int treeBits, int maxLength) {
      int index;
      // A table entry below maxLength is a symbol found directly, and the length array then gives
      // how many bits its code really uses.
      if ((index = table[peekBits(treeBits)]) < maxLength) {
         consumeBits(length[index] & 255);
         return index;
      } else {
         consumeBits(treeBits);
         int n = index;

         do {
            // Otherwise the entry is a tree node: each further bit picks a child at twice the node
            // plus the bit, so node 300 with bit 1 goes to entry 601.
            int node = (n << 1) + readBits(1);
            if (node >= table.length) {
               // The walk gives -1 when a child index falls outside the table.
               return -1;
            }

            index = table[node];
            n = index;
         } while(index >= maxLength);

         return index;
      }
   }

   // Gives back the whole unread 16-bit words and drops the buffered bits.
   final void flushBits() {
      // For example, with bitCount 20 one whole word is unread, so bytePos moves back 2 bytes and
      // the leftover 4 bits are dropped.
      int unusedWords = this.bitCount / 16;
      this.bytePos -= unusedWords << 1;
      this.consumeBits(this.bitCount);
   }

   final void skipByte() {
      if (this.bitCount != 0) {
         throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
      } else {
         ++this.bytePos;
      }
   }

   final void readBytes(byte[] dest, int dstIndex, int len) {
      if (this.bitCount != 0) {
         throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
      } else {
         ArrayUtils.copy(this.data, this.bytePos, dest, dstIndex, len);
         this.bytePos += len;
      }
   }

   final int readWord() {
      if (this.bitCount != 0) {
         throw new IllegalStateException("The bitstream is not aligned to a word boundary.");
      } else {
         int result = TypeCaster.readInt32(this.data, this.bytePos);
         this.bytePos += 4;
         return result;
      }
   }

   final int remaining() {
      return this.data.length - this.bytePos;
   }

   // Loads little-endian 16-bit words into the top of the buffer until it holds count bits.
   private void fillBits(int count) {
      while (this.bitCount < count) {
         int low = this.readByte();
         int high = this.readByte();
         // The shift puts the new word just below the pending bits: with bitCount 0 it goes to the
         // top 16 bits, and with bitCount 4 it is shifted by 12.
         int word = (high << 8 | low) << BITS_PER_WORD - 16 - this.bitCount;
         this.bitBuffer |= word;
         this.bitCount += 16;
      }

   }

   private int peekBits(int count) {
      this.fillBits(count);
      int shift = BITS_PER_WORD - count;
      // The arithmetic shift can drag in sign bits, so the mask keeps only the low count bits.
      return this.bitBuffer >> shift & ~(-1 << count);
   }

   private void consumeBits(int count) {
      this.bitBuffer <<= count;
      this.bitCount -= count;
   }

   private int readByte() {
      if (this.bytePos < this.data.length) {
         int value = this.data[this.bytePos] & 255;
         ++this.bytePos;
         return value;
      } else {
         // Reads past the end give zero bytes, so the bit reads never throw at the end of data.
         return 0;
      }
   }
}
