/*
 * Holds the byte widths of the primitive types and a single shared Converter for reading and
 * writing single values. Callers obtain the current converter through getConverter. It starts as
 * DEFAULT_CONVERTER and can be replaced with setConverter, for example with BIG_ENDIAN_CONVERTER.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

public abstract class ByteOrderSupport {
  /**
   * The array encoders divide their byte-count size argument by these widths to get element
   * counts.
   */
  public static final int SHORT_SIZE = 2;

  public static final int CHAR_SIZE = 2;

  public static final int USHORT_SIZE = 2;

  public static final int INT_SIZE = 4;

  public static final int FLOAT_SIZE = 4;

  public static final int LONG_SIZE = 8;

  public static final int UINT_SIZE = 4;

  public static final int DOUBLE_SIZE = 8;

  public static final Converter BIG_ENDIAN_CONVERTER = new BigEndianConverter();

  public static final Converter DEFAULT_CONVERTER = new LittleEndianAccessor();

  /**
   * This static field is shared by every caller, so a setConverter call changes what every later
   * getConverter call returns; null is stored as given.
   */
  private static Converter converter = DEFAULT_CONVERTER;

  public static Converter getConverter() {
    return converter;
  }

  public static void setConverter(Converter converter) {
    ByteOrderSupport.converter = converter;
  }

  /**
   * Each method reads or writes one value at offset. The U variants use a wider Java type so the
   * full unsigned range fits.
   */
  public interface Converter {
    void writeChar(char value, byte[] buf, int offset);

    void writeShort(short value, byte[] buf, int offset);

    void writeUShort(int value, byte[] buf, int offset);

    void writeInt(int value, byte[] buf, int offset);

    void writeUInt(long value, byte[] buf, int offset);

    void writeLong(long value, byte[] buf, int offset);

    void writeULong(long value, byte[] buf, int offset);

    void writeFloat(float value, byte[] buf, int offset);

    void writeDouble(double value, byte[] buf, int offset);

    char readChar(byte[] buf, int offset);

    short readShort(byte[] buf, int offset);

    int readUShort(byte[] buf, int offset);

    int readInt(byte[] buf, int offset);

    long readUInt(byte[] buf, int offset);

    long readLong(byte[] buf, int offset);

    long readULong(byte[] buf, int offset);

    float readFloat(byte[] buf, int offset);

    double readDouble(byte[] buf, int offset);
  }
}
