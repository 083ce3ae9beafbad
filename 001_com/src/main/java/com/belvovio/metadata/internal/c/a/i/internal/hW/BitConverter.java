/*
 * Static bit and byte conversions: testing a single bit, packing boolean bit arrays into a byte or
 * int through BitWriter, saturating narrowing, and reading or writing 16-, 24- and 32-bit integers
 * in big- or little-endian order on byte arrays and ByteBlocks. Byte order is chosen by method,
 * and each offset names the first byte of the field. Readers mask every byte with 255 so a
 * sign-extended byte does not spill into higher bits.
 */
package com.belvovio.metadata.internal.c.a.i.internal.hW;

import com.belvovio.metadata.internal.c.a.i.internal.hX.ByteLookupTables;
import com.belvovio.metadata.internal.c.a.i.internal.jq.ByteBlock;
import com.belvovio.metadata.internal.c.a.i.internal.lB.BitWriter;

public final class BitConverter {
   public static int scaleBy512(int value) {
      // Multiplies by 512; values beyond the int range divided by 512 wrap.
      return value << 9;
   }

   public static byte getBit(int value, int bit) {
      byte result;
      // Bit 0 is the least significant: getBit(6, 1) is 1 and getBit(6, 0) is 0.
      if ((value & 1 << bit) != 0) {
         result = 1;
      } else {
         result = 0;
      }

      return (byte)result;
   }

   static byte[] packBitsToBytes(boolean[] bits) {
      // The result holds a single byte.
      byte[] result = new byte[1];
      (new BitWriter(bits)).copyToBytes(result, 0);
      return result;
   }

   public static int packBitsToInt(boolean[] bits) {
      int[] result = new int[1];
      (new BitWriter(bits)).copyToInts(result, 0);
      return result[0];
   }

   public static int readBitRange(BitWriter bits, int start, int count, boolean unused) {
      int end = start + count;
      int result;
      // A range running past the end of the bits yields 0 instead of throwing.
      if (end > bits.size()) {
         result = 0;
      } else {
         boolean[] range = new boolean[count];

         for(int index = start; index < end; ++index) {
            range[index - start] = bits.get(index);
         }

         result = packBitsToInt(range);
      }

      return result;
   }

   public static int readBitRange(BitWriter bits, int start, int count) {
      return readBitRange(bits, start, count, false);
   }

   public static byte toByteSaturated(int value) {
      byte result;
      // Any bit above the low eight means out of range: -value >> 31 is all ones for positive
      // values, so 300 becomes 255 (byte -1), and zero for negative values, so -5 becomes 0.
      if ((value & -256) != 0) {
         result = (byte)(-value >> 31);
      } else {
         result = (byte)value;
      }

      return result;
   }

   public static long toUnsignedBits(int value, int bitCount) {
      long result;
      // Same saturation for a bitCount-bit range: with bitCount 4, 20 gives 15 and -3 gives 0; the
      // 0xFFFFFFFF mask makes the long read as unsigned.
      if ((value & ~((1 << bitCount) - 1)) != 0) {
         result = 4294967295L & (long)((-value >> 31 & (1 << bitCount) - 1));
      } else {
         result = 4294967295L & (long)value;
      }

      return result;
   }

   public static void writeInt32BigEndian(byte[] buffer, int value, int offset) {
      // Most significant byte first: 0x01020304 is written as 01 02 03 04.
      buffer[offset] = (byte)(value >>> 24 & 255);
      buffer[offset + 1] = (byte)(value >> 16);
      buffer[offset + 2] = (byte)(value >> 8);
      buffer[offset + 3] = (byte)value;
   }

   public static void writeInt32BigEndian(byte[] buffer, int value) {
      writeInt32BigEndian(buffer, value, 0);
   }

   public static void copy4Bytes(byte[] target, byte[] source, int targetOffset, int sourceOffset) {
      System.arraycopy(source, sourceOffset, target, targetOffset, 4);
   }

   public static void copy4Bytes(ByteBlock target, ByteBlock source, int targetOffset, int sourceOffset) {
      target.set(targetOffset, source.get(sourceOffset));
      target.set(targetOffset + 1, source.get(sourceOffset + 1));
      target.set(targetOffset + 2, source.get(sourceOffset + 2));
      target.set(targetOffset + 3, source.get(sourceOffset + 3));
   }

   public static void writeInt32LittleEndian(ByteBlock buffer, int value, int offset) {
      // Least significant byte goes to offset: 0x01020304 is written as 04 03 02 01.
      buffer.set(offset + 3, (byte)(value >> 24));
      buffer.set(offset + 2, (byte)(value >> 16));
      buffer.set(offset + 1, (byte)(value >> 8));
      buffer.set(offset, (byte)value);
   }

   public static void writeInt32BigEndian(ByteBlock buffer, int value, int offset) {
      buffer.set(offset, (byte)(value >> 24));
      buffer.set(offset + 1, (byte)(value >> 16));
      buffer.set(offset + 2, (byte)(value >> 8));
      buffer.set(offset + 3, (byte)value);
   }

   public static void copy4Bytes(byte[] target, byte[] source) {
      copy4Bytes(target, source, 0, 0);
   }

   public static void writeInt32LittleEndian(byte[] buffer, int value) {
      buffer[3] = (byte)(value >> 24);
      buffer[2] = (byte)(value >> 16);
      buffer[1] = (byte)(value >> 8);
      buffer[0] = (byte)value;
   }

   public static byte[] toBytesBigEndian(int value) {
      byte[] result = new byte[4];
      writeInt32BigEndian(result, value);
      return result;
   }

   public static byte[] toBytesLittleEndian(int value) {
      byte[] result = new byte[4];
      writeInt32LittleEndian(result, value);
      return result;
   }

   public static int packBytes(int first, int second, int third, int fourth) {
      // Arguments are expected in 0..255, since larger values overlap the neighbouring byte;
      // packBytes(1, 2, 3, 4) is 0x01020304.
      return first << 24 | second << 16 | third << 8 | fourth;
   }

   public static int readUInt16BigEndian(byte[] buffer, int offset) {
      // Masking keeps bytes FF 01 as 0xFF01 = 65281 rather than a negative value.
      return (buffer[offset] & 255) << 8 | buffer[offset + 1] & 255;
   }

   public static int readUInt16BigEndian(byte[] buffer) {
      return readUInt16BigEndian(buffer, 0);
   }

   public static int readUInt24BigEndian(byte[] buffer, int offset) {
      return (buffer[offset] & 255) << 16 | (buffer[offset + 1] & 255) << 8 | buffer[offset + 2] & 255;
   }

   public static int readUInt24BigEndian(byte[] buffer) {
      return readUInt24BigEndian(buffer, 0);
   }

   public static int readInt32BigEndian(byte[] buffer, int offset) {
      // The result is a signed int, so a first byte of 0x80 or more gives a negative number.
      return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
   }

   public static int readInt32BigEndian(byte[] buffer) {
      return readInt32BigEndian(buffer, 0);
   }

   public static int swapEndian(int value) {
      // Reverses byte order: 0x11223344 becomes 0x44332211; the long mask keeps the top byte from
      // sign-extending before the shift down.
      return (int)((value & 255) << 24 | (value & 65280) << 8 | (value & 16711680) >> 8 | (value & 4278190080L) >> 24);
   }

   public static int readUInt16LittleEndian(byte[] buffer, int offset) {
      return (buffer[offset + 1] & 255) << 8 | buffer[offset] & 255;
   }

   public static int readUInt16LittleEndian(byte[] buffer) {
      return readUInt16LittleEndian(buffer, 0);
   }

   public static int readUInt24LittleEndian(byte[] buffer, int offset) {
      return (buffer[offset + 2] & 255) << 16 | (buffer[offset + 1] & 255) << 8 | buffer[offset] & 255;
   }

   public static int readUInt24LittleEndian(byte[] buffer) {
      return readUInt24LittleEndian(buffer, 0);
   }

   public static int readInt32LittleEndian(ByteBlock buffer, int offset) {
      return (buffer.get(offset + 3) & 255) << 24 | (buffer.get(offset + 2) & 255) << 16 | (buffer.get(offset + 1) & 255) << 8 | buffer.get(offset) & 255;
   }

   public static int readInt32LittleEndian(byte[] buffer, int offset) {
      return (buffer[offset + 3] & 255) << 24 | (buffer[offset + 2] & 255) << 16 | (buffer[offset + 1] & 255) << 8 | buffer[offset] & 255;
   }

   public static int readInt32LittleEndian(byte[] buffer) {
      return readInt32LittleEndian(buffer, 0);
   }

   public static int replicateByte(int value) {
      // Multiplying by 0x01010101 copies a 0..255 value into all four bytes: 0xAB becomes
      // 0xABABABAB.
      return value * 16843009;
   }

   public static int lookupByteValue(boolean inverted, byte value) {
      int result;
      if (!inverted) {
         // The table is indexed by the unsigned byte value; inverted looks up the mirrored index
         // 255 minus that value.
         result = (int)ByteLookupTables.values[value & 255];
      } else {
         result = (int)ByteLookupTables.values[255 - (value & 255)];
      }

      return result;
   }
}
