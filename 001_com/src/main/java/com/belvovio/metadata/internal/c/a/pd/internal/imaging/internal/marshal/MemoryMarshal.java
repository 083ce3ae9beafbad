package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.AccessViolationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.ArraySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.DataSegment;

/**
 * Static helpers that copy between Java primitive arrays and array-backed PixelBuffers. Positions
 * in the buffer are counted from the segment's own offset.
 */
public class MemoryMarshal {
  // <summary>
  // Returns the size in bytes of the PixelBuffer or DataSegment.
  // </summary>
  // <param name="buffer">PixelBuffer or DataSegment.</param>
  // <returns>The size in bytes of the buffer.</returns>
  public static long sizeOf(java.lang.Object buffer) {
    // A PixelBuffer is measured by its segment, so only the segment's bytes count. Any other type
    // throws.
    if (buffer instanceof PixelBuffer) {
      return ((PixelBuffer)buffer).getSegment().byteLength();
    } else if (buffer instanceof DataSegment) {
      return ((DataSegment)buffer).byteLength();
    } else {
      throw new NotImplementedException("");
    }
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyBytesToBuffer(
    byte[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // An element size of 1 makes count a byte count. The destination position is the segment's
    // start offset.
    copyArrayToBuffer(source, 1, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyShortsToBuffer(
    short[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // Each short takes 2 bytes, so count=3 copies 6 bytes.
    copyArrayToBuffer(source, 2, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyIntsToBuffer(
    int[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // Each int takes 4 bytes, so count=2 copies 8 bytes.
    copyArrayToBuffer(source, 4, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyLongsToBuffer(
    long[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // Each long takes 8 bytes.
    copyArrayToBuffer(source, 8, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyFloatsToBuffer(
    float[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // Floats use the same 4-byte element size as ints.
    copyArrayToBuffer(source, 4, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  /**
   * Copies chars as 2-byte elements. The null buffer check comes before the segment offset is
   * read.
   */
  public static void copyCharsToBuffer(
    char[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToBuffer(source, 2, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  /**
   * Reads length chars, 2 bytes each, from the start of the buffer's segment into destination from
   * startIndex.
   */
  public static void copyBufferToChars(PixelBuffer cb, char[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // The 2-byte element size scales only the destination index and the byte count.
    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 2,
      startIndex, length);
  }

  // <summary>
  // Copies binary data from the source array into the PixelBuffer.
  // </summary>
  // <param name="source">Source array.</param>
  // <param name="sourceIndex">Index of the start of the range in the
  // source array.</param>
  // <param name="cb">PixelBuffer.</param>
  // <param name="count">Number of elements to be copied</param>
  public static void copyDoublesToBuffer(
    double[] source, int sourceIndex, PixelBuffer cb, int count) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToBuffer(source, 8, sourceIndex, cb,
      cb.getSegment().getOffset(), count);
  }

  /**
   * Reads length doubles, 8 bytes each, from the segment start into destination.
   */
  public static void copyBufferToDoubles(PixelBuffer cb, double[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 8,
      startIndex, length);
  }

  /**
   * Reads length floats, 4 bytes each, from the segment start into destination.
   */
  public static void copyBufferToFloats(PixelBuffer cb, float[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 4,
      startIndex, length);
  }

  // <summary>
  // Copies binary data from the PixelBuffer into the destination array.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="destination">Destination array.</param>
  // <param name="startIndex">Index of the start of the range in the
  // destination array.</param>
  // <param name="length">Number of elements to be copied</param>
  public static void copyBufferToBytes(PixelBuffer cb, byte[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 1,
      startIndex, length);
  }

  // <summary>
  // Copies binary data from the PixelBuffer into the destination array.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="destination">Destination array.</param>
  // <param name="startIndex">Index of the start of the range in the
  // destination array.</param>
  // <param name="length">Number of elements to be copied</param>
  public static void copyBufferToShorts(PixelBuffer cb, short[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 2,
      startIndex, length);
  }

  // <summary>
  // Copies binary data from the PixelBuffer into the destination array.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="destination">Destination array.</param>
  // <param name="startIndex">Index of the start of the range in the
  // destination array.</param>
  // <param name="length">Number of elements to be copied</param>
  public static void copyBufferToInts(PixelBuffer cb, int[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 4,
      startIndex, length);
  }

  // <summary>
  // Copies binary data from the PixelBuffer into the destination array.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="destination">Destination array.</param>
  // <param name="startIndex">Index of the start of the range in the
  // destination array.</param>
  // <param name="length">Number of elements to be copied</param>
  public static void copyBufferToLongs(PixelBuffer cb, long[] destination,
    int startIndex, int length) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    copyBufferToArray(cb, cb.getSegment().getOffset(), destination, 8,
      startIndex, length);
  }

  /**
   * Returns a buffer backed by a new zeroed byte array. Zero and negative sizes are both rejected.
   */
  public static PixelBuffer allocate(int cb) {
    if (cb <= 0) {
      throw
      new ArgumentOutOfRangeException("cb", "Non-negative number required.");
    }
    return new PixelBuffer(
      com.belvovio.metadata.internal.c.a.pd.internal
      .imaging.internal.buffers2.DataSegment.forObject(new byte[cb]));
  }

  /**
   * Allocates a zeroed buffer with the same byte size as cb's backing array. The contents are not
   * copied.
   */
  public static PixelBuffer cloneBuffer(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null ||
      cb.getSegment().getSource() == null) {
      throw new ArgumentNullException("cb cannot be null");
    }
    if (cb.getSegment().getSource() instanceof byte[]) {
      // The byte size is the array length times the element width, so an int[10] becomes 40 bytes.
      return allocate(((byte[])cb.getSegment().getSource()).length);
    } else if (cb.getSegment().getSource() instanceof short[]) {
      return allocate(((short[])cb.getSegment().getSource()).length * 2);
    } else if (cb.getSegment().getSource() instanceof int[]) {
      return allocate(((int[])cb.getSegment().getSource()).length * 4);
    } else if (cb.getSegment().getSource() instanceof long[]) {
      return allocate(((long[])cb.getSegment().getSource()).length * 8);
    } else {
      // Only byte, short, int and long backing arrays are handled. Other types throw.
      throw new NotSupportedException();
    }
  }

  // <summary>
  // Frees allocated PixelBuffer.
  // </summary>
  // <param name="cb">PixelBuffer to free</param>
  public static void free(PixelBuffer cb) {
    // Null is not checked here, so a null buffer or segment throws NullPointerException.
    cb.getSegment().release();
  }

  // <summary>
  // Reads a byte from the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <returns>The byte read from the buffer.</returns>
  public static byte readByte(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // A one-element array receives the copied value, which keeps every read on the shared copy
    // path.
    byte[] ret = new byte[1];
    copyBufferToArray(cb, cb.getSegment().getOffset(),
      ret, 1, 0, 1);
    return ret[0];
  }

  // <summary>
  // Reads a byte from a specified location of the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to read the byte.
  // </param>
  // <returns>The byte read from the buffer.</returns>
  public static byte readByteAt(PixelBuffer cb, int offset) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    byte[] ret = new byte[1];
    // The offset is added to the segment's start, so position 0 is the segment's first element,
    // not the array's.
    copyBufferToArray(cb, cb.getSegment().getOffset() + offset,
      ret, 1, 0, 1);
    return ret[0];
  }

  // <summary>
  // Writes a byte to the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="value">The byte to write.</param>
  public static void writeByte(PixelBuffer cb, byte value) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // The element size comes from sizeOfType, which returns 1 for byte.
    copyArrayToBuffer(new byte[] { value }, sizeOfType(byte.class),
      0, cb, cb.getSegment().getOffset(), 1);
  }

  // <summary>
  // Writes a byte to a specified location of the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to write the byte.
  // </param>
  // <param name="value">The byte to write.</param>
  public static void writeByteAt(PixelBuffer cb, int offset, byte value) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    copyArrayToBuffer(new byte[] { value }, sizeOfType(byte.class), 0, cb,
      cb.getSegment().getOffset() + offset, 1);
  }

  public static byte readByteFromObject(Object source, int startIndex) {
    // Always throws. Only buffer-based access is available.
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static void writeByteToObject(
    Object target, int byteOffset, byte data) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Reads a signed 16-bit integer from the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <returns>The value read from the buffer.</returns>
  public static short readShort(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Reads one 2-byte element from the segment start.
    short[] ret = new short[1];
    copyBufferToArray(cb, cb.getSegment().getOffset(),
      ret, 2, 0, 1);
    return ret[0];
  }

  // <summary>
  // Reads a signed 16-bit integer from a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to read the value.
  // </param>
  // <returns>The value read from the buffer.</returns>
  public static short readShortAt(PixelBuffer cb, int offset) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    short[] ret = new short[1];
    // The offset is relative to the segment start.
    copyBufferToArray(cb, cb.getSegment().getOffset() + offset,
      ret, 2, 0, 1);
    return ret[0];
  }

  public static short readShortFromObject(Object source, int startIndex) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Writes a signed 16-bit integer to the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="data">The data to write.</param>
  public static void writeShort(PixelBuffer cb, short data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Wraps the value in a one-element array so the shared copy routine can write it.
    copyArrayToBuffer(new short[] { data }, 2, 0, cb,
      cb.getSegment().getOffset(), 1);
  }

  // <summary>
  // Writes a signed 16-bit integer to a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to write the value.
  // </param>
  // <param name="data">The data to write.</param>
  public static void writeShortAt(PixelBuffer cb, int offset, short data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // The offset is relative to the segment start.
    copyArrayToBuffer(new short[] { data }, 2, 0, cb,
      cb.getSegment().getOffset() + offset, 1);
  }

  public static void writeByteToPointer(
    Object target, int byteOffset, byte data) {
    // Always throws.
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Reads a signed 32-bit integer from the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <returns>The value read from the buffer.</returns>
  public static int readInt(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    int[] ret = new int[1];
    // Reads one 4-byte element from the segment start.
    copyBufferToArray(cb, cb.getSegment().getOffset(), ret, 4,
      0, 1);
    return ret[0];
  }

  // <summary>
  // Reads a signed 32-bit integer from a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to read the value.
  // </param>
  // <returns>The value read from the buffer.</returns>
  public static int readIntAt(PixelBuffer cb, int offset) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    int[] ret = new int[1];
    // The offset is relative to the segment start.
    copyBufferToArray(cb, cb.getSegment().getOffset() + offset,
      ret, 4, 0, 1);
    return ret[0];
  }

  public static int readIntFromObject(Object source, int startIndex) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Writes a signed 32-bit integer to the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="data">The data to write.</param>
  public static void writeInt(PixelBuffer cb, int data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Writes one 4-byte element at the segment start.
    copyArrayToBuffer(new int[] { data }, 4, 0, cb,
      cb.getSegment().getOffset(), 1);
  }

  // <summary>
  // Writes a signed 32-bit integer to a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to write the value.
  // </param>
  // <param name="data">The data to write.</param>
  public static void writeIntAt(PixelBuffer cb, int offset, int data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // The offset is relative to the segment start.
    copyArrayToBuffer(new int[] { data }, 4, 0, cb,
      cb.getSegment().getOffset() + offset, 1);
  }

  public static void writeIntToObject(
    Object target, int startIndex, int data) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Reads a signed 64-bit integer from the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <returns>The value read from the buffer.</returns>
  public static long readLong(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    long[] ret = new long[1];
    // Reads one 8-byte element from the segment start.
    copyBufferToArray(cb, cb.getSegment().getOffset(), ret, 8,
      0, 1);
    return ret[0];
  }

  // <summary>
  // Reads a signed 64-bit integer from a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to read the value.
  // </param>
  // <returns>The value read from the buffer.</returns>
  public static long readLongAt(PixelBuffer cb, int offset) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    long[] ret = new long[1];
    // The offset is relative to the segment start.
    copyBufferToArray(cb, cb.getSegment().getOffset() + offset,
      ret, 8, 0, 1);
    return ret[0];
  }

  public static int readIntFromAddress(Object target, int byteOffset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Writes a signed 64-bit integer to the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="data">The data to write.</param>
  public static void writeLong(PixelBuffer cb, long data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Writes one 8-byte element at the segment start.
    copyArrayToBuffer(new long[] { data }, 8, 0, cb,
      cb.getSegment().getOffset(), 1);
  }

  // <summary>
  // Writes a signed 64-bit integer to a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to write the value.
  // </param>
  // <param name="data">The data to write.</param>
  public static void writeLongAt(PixelBuffer cb, int offset, long data) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // The offset is relative to the segment start.
    copyArrayToBuffer(new long[] { data }, 8, 0, cb,
      cb.getSegment().getOffset() + offset, 1);
  }

  public static void writeLongToObject(
    Object target, int startIndex, long data) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Reads a system size, signed integer from the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <returns>The value read from the buffer.</returns>
  public static PixelBuffer pointerFromLong(PixelBuffer cb) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // The 8-byte value read at the segment start becomes the address of a new PixelBuffer.
    return new PixelBuffer(readLong(cb));
  }

  // <summary>
  // Reads a system size, signed integer from a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to read the value.
  // </param>
  // <returns>The value read from the buffer.</returns>
  public static PixelBuffer pointerFromLongAt(PixelBuffer cb, int offset) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Like pointerFromLong, but reads at the given offset from the segment start.
    return new PixelBuffer(readLongAt(cb, offset));
  }

  public static int readPointerFromObject(Object source, int startIndex) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  // <summary>
  // Writes the address of a PixelBuffer to the specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="value">The value to write.</param>
  public static void writePointer(PixelBuffer cb, PixelBuffer value) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }
    // Stores value's address as a long. Value is not null-checked, so a null value throws
    // NullPointerException.
    writeLong(cb, value.getAddress());
  }

  // <summary>
  // Writes the address of a PixelBuffer to a specified location of the
  // specified buffer.
  // </summary>
  // <param name="cb">PixelBuffer.</param>
  // <param name="offset">Offset in the buffer at which to write the value.
  // </param>
  // <param name="value">The value to write.</param>
  public static void writePointerAt(PixelBuffer cb, int offset, PixelBuffer value) {
    if (cb == null || cb.getSegment() == null) {
      throw new ArgumentNullException();
    }

    // Same as writePointer, at the given offset from the segment start.
    writeLongAt(cb, offset, value.getAddress());
  }

  /**
   * Byte widths for primitives and their boxed types. PixelBuffer counts as 8, the same as long,
   * because pointers are stored as longs.
   */
  public static int sizeOfType(Class type) {
    if (type == PixelBuffer.class || type == long.class || type == Long.class) {
      return 8;
    } else if (type == int.class || type == Integer.class) {
      return 4;
    } else if (type == short.class || type == Short.class) {
      return 2;
    } else if (type == byte.class || type == Byte.class) {
      return 1;
    } else if (type == char.class || type == Character.class) {
      return 2;
    } else if (type == boolean.class || type == Boolean.class) {
      // A boolean takes one byte.
      return 1;
    } else if (type == float.class || type == Float.class) {
      return 4;
    } else if (type == double.class || type == Double.class) {
      return 8;
    } else {
      // Any other class, including arrays and String, throws.
      throw new NotSupportedException(type + " type is not supported");
    }
  }

  private static void copyArrayToBuffer(java.lang.Object source,
    int elementSize, int sourceIndex, PixelBuffer destination,
    int destinationIndex, int count) {
    // The destination is checked before the source, so when both are invalid the destination error
    // is the one reported.
    if (destination == null || destination.isEmpty()) {
      throw new ArgumentNullException("Destination cannot be null");
    }
    if (source == null) {
      throw new ArgumentNullException("Source cannot be null");
    }

    java.lang.Object dest = destination.getSegment();
    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.DataSegment destSegment = null;
    // Only ArraySegment-backed buffers can be written to. Other segment kinds are rejected before
    // any copy happens.
    if (dest instanceof ArraySegment) {
      destSegment = (ArraySegment)dest;
    } else {
      throw new ArgumentException("invalid type of destination",
        "destination");
    }

    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray src =
      com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray.fromObject(source);

    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray dst =
      com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray.fromObject(destSegment.getSource());

    // Count is validated first, so the length subtractions below never use a negative count.
    if (count < 0) {
      throw
      new ArgumentOutOfRangeException("length", "Non-negative number required.");
    }
    if (sourceIndex < 0) {
      throw new ArgumentOutOfRangeException("sourceStartIndex",
        "Non-negative number required.");
    }
    // The source can hold the range only if sourceIndex + count <= length. For length 10 and count
    // 4, sourceIndex can be at most 6.
    if (sourceIndex > (src.getLength() - count)) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }
    // destinationIndex must leave room for count elements in the backing array.
    if (destinationIndex > (dst.getLength() - count)) {
      throw new AccessViolationException("Source array was not long enough");
    }
    // The segment's offset, in bytes, must not pass the last start position that still fits count
    // elements. That position is (length - count) times the element size.
    if (destSegment.getOffset() >
      ((dst.getLength() - count) *
        ((com.belvovio.metadata.internal.c.a.pd.internal.
          com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.ArraySegment)destSegment).elementSize())) {
      throw new ArgumentOutOfRangeException(
        "Destination array was not long enough");
    }

    try {
      // The source index and count are scaled to bytes. The destination index is passed through
      // unscaled.
      DataBlock.copy(src, sourceIndex * elementSize, dst, destinationIndex,
        count * elementSize);
    } catch (ArgumentException ex) {
      // A range failure inside the copy is reported as an access violation rather than an argument
      // error.
      throw new AccessViolationException("Cannot write. Address inaccessible");
    }
  }

  private static void copyBufferToArray(PixelBuffer source, int sourceIndex,
    java.lang.Object destination, int elementSize, int destinationIndex,
    int count) {
    // The source is the buffer in this direction, so it is checked before the destination array.
    if (source == null || source.isEmpty()) {
      throw new ArgumentNullException("Destination cannot be null");
    }
    if (destination == null) {
      throw new ArgumentNullException("Source cannot be null");
    }

    java.lang.Object src = source.getSegment();
    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.DataSegment srcSegment = null;
    // Only ArraySegment-backed buffers can be read.
    if (src instanceof ArraySegment) {
      srcSegment = (ArraySegment)src;
    } else {
      throw new ArgumentException("invalid type of source", "source");
    }

    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray srcS =
      com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray.fromObject(srcSegment.getSource());

    com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray dst =
      com.belvovio.metadata.internal.c.a.pd.internal.
      com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray.fromObject(destination);

    if (count < 0) {
      throw new ArgumentOutOfRangeException("length",
        "Non-negative number required.");
    }
    // The source index is in elements of the backing array and must leave room for count elements.
    if (sourceIndex > (srcS.getLength() - count)) {
      throw new ArgumentOutOfRangeException(
        "Source array was not long enough");
    }
    if (destinationIndex < 0) {
      throw new ArgumentOutOfRangeException("destinationStartIndex",
        "Non-negative number required.");
    }
    // destinationIndex + count must fit the destination array's length.
    if (destinationIndex > (dst.getLength() - count)) {
      throw new ArgumentOutOfRangeException(
        "Destination array was not long enough");
    }
    // The same offset bound as on the write path, applied to the source segment.
    if (srcSegment.getOffset() >
      ((srcS.getLength() - count) *
        ((com.belvovio.metadata.internal.c.a.pd.internal.
          com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.ArraySegment)srcSegment).elementSize())) {
      throw new ArgumentOutOfRangeException(
        "Source array was not long enough");
    }

    try {
      // Here the destination index is scaled to bytes while the source index is passed through,
      // the mirror of the write path.
      DataBlock.copy(srcS, sourceIndex, dst, destinationIndex * elementSize,
        count * elementSize);
    } catch (ArgumentException ex) {
      throw new AccessViolationException("Cannot read. Address inaccessible");
    }
  }

  // <summary>
  // Returns the size of IntPtr in bytes.
  // </summary>
  // <returns> Size of IntPtr</returns>
  public static int getPointerSize() {
    // Delegates to PlatformInfo, so the answer depends on the platform and not on sizeOfType's
    // fixed 8.
    return
      com.belvovio.metadata.internal.c.a.pd.internal.
      imaging.internal.platform.PlatformInfo.getPointerSize();
  }
}
