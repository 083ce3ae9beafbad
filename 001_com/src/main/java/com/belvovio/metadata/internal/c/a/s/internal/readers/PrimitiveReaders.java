/*
 * Reads counted runs of shorts, ints, longs and floats, turns two-byte character data into strings
 * through EncodingHelper's Unicode encoding, and pads a stream position to an alignment boundary.
 * Each array reader allocates the whole array and then fills it with one reader call per slot. The
 * ByLength variants take a long and narrow it to int before delegating.
 */
package com.belvovio.metadata.internal.c.a.s.internal.readers;

import com.belvovio.metadata.internal.external.dotnet.shared.internal.io.BinaryReader;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.text.EncodingHelper;

public class PrimitiveReaders {
   public static short[] readShorts(int count, BinaryReader reader) {
      // A zero count returns an empty array with no reads, and a negative count makes array
      // creation throw.
      short[] result = new short[count];

      for(int index = 0; index < result.length; ++index) {
         result[index] = reader.readShort();
      }

      return result;
   }

   public static int[] readInts(int count, BinaryReader reader) {
      int[] result = new int[count];

      for(int index = 0; index < result.length; ++index) {
         result[index] = reader.readInt();
      }

      return result;
   }

   public static long[] readLongs(long count, BinaryReader reader) {
      long[] result = new long[(int)(count & 4294967295L)];

      for(int index = 0; index < result.length; ++index) {
         result[index] = reader.readLong();
      }

      return result;
   }

   // Skips forward to the next multiple of the given alignment.
   public static void alignStream(SeekableStream stream, int alignment) {
      // Example: position 13 with alignment 4 gives remainder 1, so the stream moves 3 bytes to
      // 16. A position already on a multiple stays where it is, and an alignment of zero makes the
      // modulo throw.
      int remainder = (int)(stream.getPosition() % (long)alignment);
      if (remainder > 0) {
         stream.seek((long)(alignment - remainder), 1);
      }

   }

   public static float[] readFloats(int count, BinaryReader reader) {
      float[] result = new float[count];

      for(int index = 0; index < result.length; ++index) {
         result[index] = reader.readFloat();
      }

      return result;
   }

   public static float[] readFloatsByLength(long count, BinaryReader reader) {
      return readFloats((int)count, reader);
   }

   // Reads a string of the given character count, two bytes per character.
   public static String readString(int charCount, BinaryReader reader) {
      // The shift doubles the count, so 5 characters read 10 bytes.
      byte[] bytes = reader.readBytes(charCount << 1);
      return EncodingHelper.getUnicode().getString(bytes);
   }

   public static String readStringByLength(long charCount, BinaryReader reader) {
      return readString((int)charCount, reader);
   }

   // Decodes up to the first two-byte null terminator.
   public static String decodeStringUntilNull(byte[] bytes) {
      int length = bytes.length - 1;

      // Only pairs that start at even offsets are checked, so a zero byte straddling two
      // characters does not end the string; {0x41, 0, 0, 0} stops at offset 2 and decodes two
      // bytes.
      for(int index = 0; index < bytes.length - 1; index += 2) {
         if ((bytes[index] & 255) == 0 && (bytes[index + 1] & 255) == 0) {
            length = index;
            break;
         }
      }

      return EncodingHelper.getUnicode().getString(bytes, 0, length);
   }

   // Splits each char into low byte then high byte before decoding.
   public static String toUnicodeString(short[] chars) {
      byte[] bytes = new byte[chars.length << 1];

      for(int index = 0; index < chars.length; ++index) {
         // The byte cast keeps bits 0-7 and the shifted cast keeps bits 8-15, so 0x1234 becomes
         // 0x34 then 0x12.
         bytes[index << 1] = (byte)chars[index];
         bytes[(index << 1) + 1] = (byte)(chars[index] >> 8);
      }

      return EncodingHelper.getUnicode().getString(bytes);
   }
}
