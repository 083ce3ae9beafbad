/*
 * Reads and writes single primitive values at a given offset of a byte array in big-endian order,
 * implementing ByteOrderSupport.Converter. Each write method places the most significant byte at
 * offset and the following bytes after it. Each read method reassembles the value from the same
 * positions, so a write followed by a read at the same offset returns the same bits. The caller
 * must ensure offset plus the value's width fits inside buf; otherwise an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

final class BigEndianConverter implements ByteOrderSupport.Converter {
  @Override
  public void writeChar(char value, byte[] buf, int offset) {
    // The narrowing casts keep the low 8 bits of each shift, so 'A' (0x0041) is written as 00 41.
    buf[offset] = (byte) (value >>> 8);
    buf[offset + 1] = (byte) (value);
  }

  @Override
  public void writeShort(short value, byte[] buf, int offset) {
    buf[offset] = (byte) (value >>> 8);
    buf[offset + 1] = (byte) (value);
  }

  @Override
  public void writeUShort(int value, byte[] buf, int offset) {
    // Only the low 16 bits of the int are stored, so 65535 becomes FF FF and 65536 becomes 00 00.
    buf[offset] = (byte) (value >>> 8);
    buf[offset + 1] = (byte) (value);
  }

  @Override
  public void writeInt(int value, byte[] buf, int offset) {
    buf[offset] = (byte) (value >>> 24);
    buf[offset + 1] = (byte) (value >>> 16);
    buf[offset + 2] = (byte) (value >>> 8);
    buf[offset + 3] = (byte) (value);
  }

  @Override
  public void writeUInt(long value, byte[] buf, int offset) {
    // Bits above 32 are dropped, so 0x1_0000_0001L is written as 00 00 00 01.
    buf[offset] = (byte) (value >>> 24);
    buf[offset + 1] = (byte) (value >>> 16);
    buf[offset + 2] = (byte) (value >>> 8);
    buf[offset + 3] = (byte) (value);
  }

  @Override
  public void writeLong(long value, byte[] buf, int offset) {
    buf[offset] = (byte) (value >>> 56);
    buf[offset + 1] = (byte) (value >>> 48);
    buf[offset + 2] = (byte) (value >>> 40);
    buf[offset + 3] = (byte) (value >>> 32);
    buf[offset + 4] = (byte) (value >>> 24);
    buf[offset + 5] = (byte) (value >>> 16);
    buf[offset + 6] = (byte) (value >>> 8);
    buf[offset + 7] = (byte) (value);
  }

  @Override
  public void writeULong(long value, byte[] buf, int offset) {
    // The bytes written are identical to writeLong; whether the value is unsigned depends only on
    // how the caller interprets it.
    buf[offset] = (byte) (value >>> 56);
    buf[offset + 1] = (byte) (value >>> 48);
    buf[offset + 2] = (byte) (value >>> 40);
    buf[offset + 3] = (byte) (value >>> 32);
    buf[offset + 4] = (byte) (value >>> 24);
    buf[offset + 5] = (byte) (value >>> 16);
    buf[offset + 6] = (byte) (value >>> 8);
    buf[offset + 7] = (byte) (value);
  }

  @Override
  public void writeFloat(float value, byte[] buf, int offset) {
    // Raw bits are used so that NaN payloads survive a round trip through readFloat.
    int intValue = Float.floatToRawIntBits(value);

    buf[offset] = (byte) (intValue >>> 24);
    buf[offset + 1] = (byte) (intValue >>> 16);
    buf[offset + 2] = (byte) (intValue >>> 8);
    buf[offset + 3] = (byte) (intValue);
  }

  @Override
  public void writeDouble(double value, byte[] buf, int offset) {
    long longValue = Double.doubleToRawLongBits(value);

    buf[offset] = (byte) (longValue >>> 56);
    buf[offset + 1] = (byte) (longValue >>> 48);
    buf[offset + 2] = (byte) (longValue >>> 40);
    buf[offset + 3] = (byte) (longValue >>> 32);
    buf[offset + 4] = (byte) (longValue >>> 24);
    buf[offset + 5] = (byte) (longValue >>> 16);
    buf[offset + 6] = (byte) (longValue >>> 8);
    buf[offset + 7] = (byte) (longValue);
  }

  @Override
  public char readChar(byte[] buf, int offset) {
    return (char) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
  }

  @Override
  public short readShort(byte[] buf, int offset) {
    // The cast to short sign-extends, so FF FF reads as -1.
    return (short) (((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff));
  }

  @Override
  public int readUShort(byte[] buf, int offset) {
    // Without a cast the result stays in 0..65535, so FF FF reads as 65535.
    return ((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff);
  }

  @Override
  public int readInt(byte[] buf, int offset) {
    return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16) | ((buf[offset + 2] & 0xff) << 8)
        | (buf[offset + 3] & 0xff);
  }

  @Override
  public long readUInt(byte[] buf, int offset) {
    // Every byte is widened to long and masked before shifting, giving 0..4294967295; FF FF FF FF
    // reads as 4294967295, not -1.
    return (((long) buf[offset] & 0xffL) << 24) | (((long) buf[offset + 1] & 0xffL) << 16)
        | (((long) buf[offset + 2] & 0xffL) << 8) | ((long) buf[offset + 3] & 0xffL);
  }

  @Override
  public long readLong(byte[] buf, int offset) {
    return (((long) buf[offset] & 0xffL) << 56) | (((long) buf[offset + 1] & 0xffL) << 48)
        | (((long) buf[offset + 2] & 0xffL) << 40) | (((long) buf[offset + 3] & 0xffL) << 32)
        | (((long) buf[offset + 4] & 0xffL) << 24) | (((long) buf[offset + 5] & 0xffL) << 16)
        | (((long) buf[offset + 6] & 0xffL) << 8) | ((long) buf[offset + 7] & 0xffL);
  }

  @Override
  public long readULong(byte[] buf, int offset) {
    // The bits read are the same as in readLong, so any value above Long.MAX_VALUE appears
    // negative in the returned long.
    return (((long) buf[offset] & 0xffL) << 56) | (((long) buf[offset + 1] & 0xffL) << 48)
        | (((long) buf[offset + 2] & 0xffL) << 40) | (((long) buf[offset + 3] & 0xffL) << 32)
        | (((long) buf[offset + 4] & 0xffL) << 24) | (((long) buf[offset + 5] & 0xffL) << 16)
        | (((long) buf[offset + 6] & 0xffL) << 8) | ((long) buf[offset + 7] & 0xffL);
  }

  @Override
  public float readFloat(byte[] buf, int offset) {
    int value = ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16) | ((buf[offset + 2] & 0xff) << 8)
        | (buf[offset + 3] & 0xff);

    // The assembled bits are reinterpreted as a float; 3F 80 00 00 gives 1.0f.
    return Float.intBitsToFloat(value);
  }

  @Override
  public double readDouble(byte[] buf, int offset) {
    long value = (((long) buf[offset] & 0xffL) << 56) | (((long) buf[offset + 1] & 0xffL) << 48)
        | (((long) buf[offset + 2] & 0xffL) << 40) | (((long) buf[offset + 3] & 0xffL) << 32)
        | (((long) buf[offset + 4] & 0xffL) << 24) | (((long) buf[offset + 5] & 0xffL) << 16)
        | (((long) buf[offset + 6] & 0xffL) << 8) | ((long) buf[offset + 7] & 0xffL);

    // The assembled bits are reinterpreted as a double; 40 00 00 00 00 00 00 00 gives 2.0.
    return Double.longBitsToDouble(value);
  }
}
