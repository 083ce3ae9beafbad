/*
 * Converts Java numbers to and from big-endian byte sequences, most significant byte first, with
 * no shared state between calls. The to-bytes methods allocate a new array, the write methods
 * store into a caller's array at an offset, and the read methods check the array and index and
 * then decode. Integer types are built with shifts and masks, while float and double go through
 * BitConverter with their byte order reversed on both write and read. The unsigned variants take a
 * wider Java type and encode only its low 32 or 16 bits.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;

public class ByteConverter {

  /**
   * Reverses the order of the four bytes returned by BitConverter.getBytes, so the last byte of
   * that array comes first; readFloatBigEndian applies the same reversal before calling
   * BitConverter.toFloat, so the two mirror each other.
   */
  public static byte[] floatToBigEndianBytes(float value) {
    byte[] b = com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.getBytes(value);
    byte[] result = new byte[4];
    result[0] = b[3];
    result[1] = b[2];
    result[2] = b[1];
    result[3] = b[0];
    return result;
  }

  /**
   * Applies the same reversal as floatToBigEndianBytes, but over eight bytes; readDoubleBigEndian
   * undoes it.
   */
  public static byte[] doubleToBigEndianBytes(double value) {
    byte[] b = com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.getBytes(value);
    byte[] result = new byte[8];
    result[0] = b[7];
    result[1] = b[6];
    result[2] = b[5];
    result[3] = b[4];
    result[4] = b[3];
    result[5] = b[2];
    result[6] = b[1];
    result[7] = b[0];
    return result;
  }

  /**
   * Shifts right in steps of 8 and masks each step to its low byte, so 0x0102030405060708L becomes
   * 01 02 03 04 05 06 07 08.
   */
  public static byte[] longToBigEndianBytes(long value) {
    byte[] result = new byte[8];

    result[0] = (byte) ((value >> 56) & 0xFF);
    result[1] = (byte) ((value >> 48) & 0xFF);
    result[2] = (byte) ((value >> 40) & 0xFF);
    result[3] = (byte) ((value >> 32) & 0xFF);
    result[4] = (byte) ((value >> 24) & 0xFF);
    result[5] = (byte) ((value >> 16) & 0xFF);
    result[6] = (byte) ((value >> 8) & 0xFF);
    result[7] = (byte) (value & 0xFF);

    return result;
  }

  /**
   * Because >> binds tighter than &, each expression groups like the parenthesized form in
   * longToBigEndianBytes, so both methods return the same bytes.
   */
  public static byte[] longToBytes(long value) {
    byte[] result = new byte[8];
    result[0] = (byte) (value >> 56 & 0xFF);
    result[1] = (byte) (value >> 48 & 0xFF);
    result[2] = (byte) (value >> 40 & 0xFF);
    result[3] = (byte) (value >> 32 & 0xFF);
    result[4] = (byte) (value >> 24 & 0xFF);
    result[5] = (byte) (value >> 16 & 0xFF);
    result[6] = (byte) (value >> 8 & 0xFF);
    result[7] = (byte) (value & 0xFF);
    return result;
  }

  public static byte[] intToBigEndianBytes(int value) {
    byte[] result = new byte[4];

    result[0] = (byte) ((value >> 24) & 0xFF);
    result[1] = (byte) ((value >> 16) & 0xFF);
    result[2] = (byte) ((value >> 8) & 0xFF);
    result[3] = (byte) (value & 0xFF);

    return result;
  }

  /**
   * Only the low 32 bits of value are encoded; 0x100000001L gives 00 00 00 01, the same as 1.
   */
  public static byte[] uintToBigEndianBytes(long value) {
    byte[] result = new byte[4];

    result[0] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
    result[1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
    result[2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
    result[3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);

    return result;
  }

  /**
   * The short is promoted to int with sign extension and the byte cast keeps only the low 8 bits,
   * so -2 (0xFFFE) gives FF FE.
   */
  public static byte[] shortToBigEndianBytes(short value) {
    byte[] result = new byte[2];
    result[0] = (byte) (value >> 8);
    result[1] = (byte) value;
    return result;
  }

  /**
   * Only the low 16 bits are encoded, so 0x12345 is written as 23 45.
   */
  public static byte[] ushortToBigEndianBytes(int value) {
    byte[] result = new byte[2];
    result[0] = (byte) ((value & 0xFFFF) >> 8);
    result[1] = (byte) (value & 0xFFFF);
    return result;
  }

  /**
   * The write methods do no argument checks, unlike the read methods. A null array throws
   * NullPointerException, and a slot past the end throws ArrayIndexOutOfBoundsException, possibly
   * after earlier bytes were already stored.
   */
  public static void writeLongBigEndian(long value, byte[] bytes, int index) {
    bytes[index] = (byte) ((value >> 56) & 0xFF);
    bytes[index + 1] = (byte) ((value >> 48) & 0xFF);
    bytes[index + 2] = (byte) ((value >> 40) & 0xFF);
    bytes[index + 3] = (byte) ((value >> 32) & 0xFF);
    bytes[index + 4] = (byte) ((value >> 24) & 0xFF);
    bytes[index + 5] = (byte) ((value >> 16) & 0xFF);
    bytes[index + 6] = (byte) ((value >> 8) & 0xFF);
    bytes[index + 7] = (byte) (value & 0xFF);
  }

  /**
   * Stores the same bytes at the same offsets as writeLongBigEndian, for the operator-precedence
   * reason given on longToBytes.
   */
  public static void writeLong(long value, byte[] bytes, int index) {
    bytes[index] = (byte) (value >> 56 & 0xFF);
    bytes[index + 1] = (byte) (value >> 48 & 0xFF);
    bytes[index + 2] = (byte) (value >> 40 & 0xFF);
    bytes[index + 3] = (byte) (value >> 32 & 0xFF);
    bytes[index + 4] = (byte) (value >> 24 & 0xFF);
    bytes[index + 5] = (byte) (value >> 16 & 0xFF);
    bytes[index + 6] = (byte) (value >> 8 & 0xFF);
    bytes[index + 7] = (byte) (value & 0xFF);
  }

  public static void writeIntBigEndian(int value, byte[] bytes, int index) {
    bytes[index] = (byte) ((value >> 24) & 0xFF);
    bytes[index + 1] = (byte) ((value >> 16) & 0xFF);
    bytes[index + 2] = (byte) ((value >> 8) & 0xFF);
    bytes[index + 3] = (byte) (value & 0xFF);
  }

  /**
   * Only the low 32 bits of value reach bytes[index] through bytes[index + 3].
   */
  public static void writeUintBigEndian(long value, byte[] bytes, int index) {
    bytes[index] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
    bytes[index + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
    bytes[index + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
    bytes[index + 3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);
  }

  /**
   * Fills bytes[index] through bytes[index + 3] in the same reversed order as
   * floatToBigEndianBytes.
   */
  public static void writeFloatBigEndian(float value, byte[] bytes, int index) {
    byte[] b = com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.getBytes(value);
    bytes[index] = b[3];
    bytes[index + 1] = b[2];
    bytes[index + 2] = b[1];
    bytes[index + 3] = b[0];
  }

  public static void writeDoubleBigEndian(double value, byte[] bytes, int index) {
    byte[] b = com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.getBytes(value);
    bytes[index + 0] = b[7];
    bytes[index + 1] = b[6];
    bytes[index + 2] = b[5];
    bytes[index + 3] = b[4];
    bytes[index + 4] = b[3];
    bytes[index + 5] = b[2];
    bytes[index + 6] = b[1];
    bytes[index + 7] = b[0];
  }

  public static void writeShortBigEndian(short value, byte[] bytes, int index) {
    bytes[index] = (byte) (value >> 8);
    bytes[index + 1] = (byte) value;
  }

  /**
   * Only the low 16 bits of value are stored, high byte first.
   */
  public static void writeUshortBigEndian(int value, byte[] bytes, int index) {
    bytes[index] = (byte) ((value & 0xFFFF) >> 8);
    bytes[index + 1] = (byte) (value & 0xFFFF);
  }

  /**
   * The check requires all eight bytes from index to fit, so index may be at most bytes.length -
   * 8; for a 10-byte array the valid indices are 0 to 2.
   */
  public static long readLongBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 8 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // Bytes feeding shifts of 24 or more are cast to long first. As an int, 0x80 << 24 would be
    // negative and would sign-extend to 0xFFFFFFFF80000000 when ORed into the long, overwriting
    // the upper bytes. Shifts of 16 and below stay positive in int, so they need no cast.
    return (((long) (bytes[index] & 0xFF)) << 56) |
        (((long) (bytes[index + 1] & 0xFF)) << 48) |
        (((long) (bytes[index + 2] & 0xFF)) << 40) |
        (((long) (bytes[index + 3] & 0xFF)) << 32) |
        (((long) (bytes[index + 4] & 0xFF)) << 24) |
        ((bytes[index + 5] & 0xFF) << 16) |
        ((bytes[index + 6] & 0xFF) << 8) |
        (bytes[index + 7] & 0xFF);
  }

  /**
   * Decodes exactly as readLongBigEndian does, because shifts bind tighter than & and & binds
   * tighter than |.
   */
  public static long readLong(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 8 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }
    return ((long) (bytes[index] & 0xFF)) << 56 |
        ((long) (bytes[index + 1] & 0xFF)) << 48 |
        ((long) (bytes[index + 2] & 0xFF)) << 40 |
        ((long) (bytes[index + 3] & 0xFF)) << 32 |
        ((long) (bytes[index + 4] & 0xFF)) << 24 |
        (bytes[index + 5] & 0xFF) << 16 |
        (bytes[index + 6] & 0xFF) << 8 |
        bytes[index + 7] & 0xFF;
  }

  public static int readIntBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 4 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // The byte at index lands in the sign bit, so 80 00 00 00 yields Integer.MIN_VALUE.
    return (bytes[index] & 0xFF) << 24 |
        (bytes[index + 1] & 0xFF) << 16 |
        (bytes[index + 2] & 0xFF) << 8 |
        (bytes[index + 3] & 0xFF);
  }

  public static float readFloatBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 4 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // Reverses the four bytes into a scratch array, so BitConverter.toFloat sees them in the order
    // BitConverter.getBytes produced in floatToBigEndianBytes.
    byte[] b = new byte[4];
    b[0] = bytes[index + 3];
    b[1] = bytes[index + 2];
    b[2] = bytes[index + 1];
    b[3] = bytes[index + 0];

    return com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.toFloat(b, 0);
  }

  public static double readDoubleBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 8 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    byte[] b = new byte[8];
    b[0] = bytes[index + 7];
    b[1] = bytes[index + 6];
    b[2] = bytes[index + 5];
    b[3] = bytes[index + 4];
    b[4] = bytes[index + 3];
    b[5] = bytes[index + 2];
    b[6] = bytes[index + 1];
    b[7] = bytes[index + 0];

    return com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter.toDouble(b, 0);
  }

  public static long readUintBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 4 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // The ORed int is negative when the first byte is 0x80 or more. Masking with 0xFFFFFFFFL after
    // widening drops the sign extension, so FF FF FF FF gives 4294967295 instead of -1.
    return ((bytes[index] & 0xFF) << 24 |
        (bytes[index + 1] & 0xFF) << 16 |
        (bytes[index + 2] & 0xFF) << 8 |
        (bytes[index + 3] & 0xFF)) & 0xFFFFFFFFL;
  }

  public static short readShortBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 2 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // The cast keeps the low 16 bits as a signed value, so FF FE gives -2, where
    // readUshortBigEndian returns 65534 for the same bytes.
    return (short) ((bytes[index] & 0xFF) << 8 | (bytes[index + 1] & 0xFF));
  }

  public static int readUshortBigEndian(byte[] bytes, int index) {
    if (bytes == null) {
      throw new ArgumentNullException("bytes");
    }
    if (index < 0 || index + 2 > bytes.length) {
      throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
    }

    // The result always lies in 0..65535.
    int value = (bytes[index] & 0xFF) << 8 | (bytes[index + 1] & 0xFF);
    return value;
  }
}
