/*
 * Converts whole runs of primitive values to and from byte arrays in big-endian order, meaning the
 * most significant byte comes first. Each decode method walks the byte buffer from bufOffset in
 * steps of the element width and stores one element per step into data starting at offset. Each
 * encode method reads elements from data and writes their bytes from bufOffset. In both directions
 * size is a byte count. The encode methods divide it by the element width from ByteOrderSupport,
 * so any trailing partial element is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

final class BigEndianArrayConverter extends ByteArrayConverter {
  @Override
  public void decodeShorts(byte[] buf, int bufOffset, short[] data, int offset, int size) {
    // i advances over bytes and offset over elements, so size must be a multiple of 2 for every
    // step to have both bytes. For example, bytes 12 34 give 0x1234 (4660), and FF FE give -2
    // after the cast to short.
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 2, offset++) {
      // The & 0xff is needed because Java bytes are signed. Without it, a byte such as 0x80 would
      // widen to 0xFFFFFF80 and overwrite the high bits.
      data[offset] = (short) (((buf[i] & 0xff) << 8) | (buf[i + 1] & 0xff));
    }
  }

  @Override
  public void decodeUnsignedShorts(byte[] buf, int bufOffset, int[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 2, offset++) {
      // There is no cast back to short, so results stay in 0..65535; for example, FF FE yields
      // 65534 rather than -2.
      data[offset] = ((buf[i] & 0xff) << 8) | (buf[i + 1] & 0xff);
    }
  }

  @Override
  public void decodeInts(byte[] buf, int bufOffset, int[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 4, offset++) {
      // The first byte shifted by 24 lands in the sign bit, so FF FF FF FF decodes to -1.
      data[offset] = ((buf[i] & 0xff) << 24) | ((buf[i + 1] & 0xff) << 16) | ((buf[i + 2] & 0xff) << 8)
          | (buf[i + 3] & 0xff);
    }
  }

  @Override
  public void decodeChars(byte[] buf, int bufOffset, char[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 2, offset++) {
      data[offset] = (char) (((buf[i] & 0xff) << 8) | (buf[i + 1] & 0xff));
    }
  }

  @Override
  public void decodeUnsignedInts(byte[] buf, int bufOffset, long[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 4, offset++) {
      // Each byte is masked as a long, so shifting a byte of 0x80 or more by 24 cannot turn
      // negative. FF FF FF FF therefore yields 4294967295.
      long v = ((((buf[i] & 0xffL) << 24) | ((buf[i + 1] & 0xffL) << 16) | ((buf[i + 2] & 0xffL) << 8)
          | (buf[i + 3] & 0xffL)));

      data[offset] = v & 0xffff_ffffL;
    }
  }

  @Override
  public void decodeLongs(byte[] buf, int bufOffset, long[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 8, offset++) {
      data[offset] = (((buf[i] & 0xffL) << 56) | ((buf[i + 1] & 0xffL) << 48) | ((buf[i + 2] & 0xffL) << 40)
          | ((buf[i + 3] & 0xffL) << 32) | ((buf[i + 4] & 0xffL) << 24) | ((buf[i + 5] & 0xffL) << 16)
          | ((buf[i + 6] & 0xffL) << 8) | (buf[i + 7] & 0xffL));
    }
  }

  @Override
  public void decodeFloats(byte[] buf, int bufOffset, float[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 4, offset++) {
      int value = ((buf[i] & 0xff) << 24) | ((buf[i + 1] & 0xff) << 16) | ((buf[i + 2] & 0xff) << 8)
          | (buf[i + 3] & 0xff);

      // The 32 bits are reinterpreted rather than converted numerically; 3F 80 00 00 gives 1.0f.
      data[offset] = Float.intBitsToFloat(value);
    }
  }

  @Override
  public void decodeDoubles(byte[] buf, int bufOffset, double[] data, int offset, int size) {
    for (int i = bufOffset, end = bufOffset + size; i < end; i += 8, offset++) {
      long value = (((buf[i] & 0xffL) << 56) | ((buf[i + 1] & 0xffL) << 48) | ((buf[i + 2] & 0xffL) << 40)
          | ((buf[i + 3] & 0xffL) << 32) | ((buf[i + 4] & 0xffL) << 24) | ((buf[i + 5] & 0xffL) << 16)
          | ((buf[i + 6] & 0xffL) << 8) | (buf[i + 7] & 0xffL));

      // The 64 bits are reinterpreted, so 3F F0 00 00 00 00 00 00 gives 1.0.
      data[offset] = Double.longBitsToDouble(value);
    }
  }

  @Override
  public void encodeShorts(short[] data, int offset, byte[] buf, int bufOffset, int size) {
    // The element count is size / 2 using integer division. With size 5, two shorts are written (4
    // bytes) and the fifth byte of buf is left untouched.
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.SHORT_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      short value = data[i];
      // The high byte is written first; the narrowing cast keeps only the low 8 bits.
      buf[destIndex++] = (byte) ((value >>> 8) & 0xff);
      buf[destIndex++] = (byte) (value & 0xff);
    }
  }

  @Override
  public void encodeShortsFromInts(int[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.SHORT_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      int value = data[i];
      // Only the low 16 bits of each int reach the buffer, so 0x12345 is written as 23 45.
      buf[destIndex++] = (byte) (value >>> 8);
      buf[destIndex++] = (byte) (value);
    }
  }

  @Override
  public void encodeInts(int[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.INT_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      int value = data[i];
      buf[destIndex++] = (byte) ((value >>> 24) & 0xff);
      buf[destIndex++] = (byte) ((value >>> 16) & 0xff);
      buf[destIndex++] = (byte) ((value >>> 8) & 0xff);
      buf[destIndex++] = (byte) (value);
    }
  }

  @Override
  public void encodeChars(char[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.CHAR_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      char value = data[i];
      // A char promotes to a non-negative int, so >> here behaves exactly like >>>.
      buf[destIndex++] = (byte) (value >> 8);
      buf[destIndex++] = (byte) (value);
    }
  }

  @Override
  public void encodeUnsignedInts(long[] data, int offset, byte[] buf, int bufOffset, int size) {
    // Only the low 32 bits of each long are written; 4294967295 becomes FF FF FF FF.
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.UINT_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      long value = data[i];
      buf[destIndex++] = (byte) ((value >>> 24) & 0xffL);
      buf[destIndex++] = (byte) ((value >>> 16) & 0xffL);
      buf[destIndex++] = (byte) ((value >>> 8) & 0xffL);
      buf[destIndex++] = (byte) (value & 0xffL);
    }
  }

  @Override
  public void encodeLongs(long[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.LONG_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      long value = data[i];
      buf[destIndex++] = (byte) ((value >>> 56) & 0xffL);
      // Mixing >> and >>> here makes no difference, because & 0xffL keeps just the one selected
      // byte.
      buf[destIndex++] = (byte) ((value >> 48) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 40) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 32) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 24) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 16) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 8) & 0xffL);
      buf[destIndex++] = (byte) value;
    }
  }

  @Override
  public void encodeFloats(float[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.FLOAT_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      // floatToRawIntBits keeps each NaN bit pattern as it is, so decodeFloats can restore the
      // same bits.
      int value = Float.floatToRawIntBits(data[i]);
      buf[destIndex++] = (byte) ((value >> 24) & 0xff);
      buf[destIndex++] = (byte) ((value >> 16) & 0xff);
      buf[destIndex++] = (byte) ((value >> 8) & 0xff);
      buf[destIndex++] = (byte) (value & 0xff);
    }
  }

  @Override
  public void encodeDoubles(double[] data, int offset, byte[] buf, int bufOffset, int size) {
    for (int i = offset, endIndex = offset + size / ByteOrderSupport.DOUBLE_SIZE, destIndex = bufOffset; i < endIndex;
         i++) {
      // doubleToRawLongBits preserves NaN payloads in the same way as the float encoder.
      long value = Double.doubleToRawLongBits(data[i]);
      buf[destIndex++] = (byte) ((value >>> 56) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 48) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 40) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 32) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 24) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 16) & 0xffL);
      buf[destIndex++] = (byte) ((value >> 8) & 0xffL);
      buf[destIndex++] = (byte) value;
    }
  }
}
