/*
 * Emulates raw memory reads and writes on pointers whose memory blocks are backed by Java arrays.
 * The typed read and write methods check that the pointer and its block exist, pick a byte width
 * for the element type, add any caller offset to the block's own offset, and pass the work to one
 * of two private byte copiers. Those copiers require an ArrayMemoryBlock, check counts and ranges,
 * and move bytes with Buffer.blockCopy, rethrowing its ArgumentException as
 * AccessViolationException. Single values travel through one-element temporary arrays, pointer
 * values are stored as 64-bit integers, and the FromObject and ToObject variants always throw
 * NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.memory;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AccessViolationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Array;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntPtr;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.platform.PlatformInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.unmanaged.ArrayMemoryBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.unmanaged.MemoryBlock;

/**
 * Holds no state: every member is static, so calls share data only through the memory blocks
 * passed in.
 */
public class MemoryAccess {

  /**
   * An IntPtr yields its block's address and a bare MemoryBlock yields its own; any other object,
   * null included, falls through to InvalidCastException.
   */
  public static long toInt64(Object managedObject) {
    if (managedObject instanceof IntPtr) {
      return ((IntPtr) managedObject).getMemoryBlock().getAddress();
    } else if (managedObject instanceof MemoryBlock) {
      return ((MemoryBlock) managedObject).getAddress();
    }
    throw new InvalidCastException("");
  }


  /**
   * Length and startIndex count elements, not bytes; the copier turns them into bytes with the
   * width passed here, so for bytes the two are equal. The write starts at the block's current
   * offset.
   */
  public static void writeBytes(byte[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 1, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  /**
   * With width 2, writeInt16s(src, 3, p, 2) copies source bytes 6 to 9 into four bytes starting at
   * p's block offset.
   */
  public static void writeInt16s(short[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 2, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  public static void writeInt32s(int[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 4, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  public static void writeInt64s(long[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 8, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  /**
   * Floats use width 4 like ints; the copier sees only widths, so a float array and an int array
   * of equal length write the same number of bytes.
   */
  public static void writeSingles(float[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 4, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  /**
   * Chars are copied as two-byte units, the same width writeInt16s uses.
   */
  public static void writeChars(char[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 2, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  /**
   * Here startIndex indexes the destination array and the read begins at the source block's own
   * offset; the copier checks the destination has room for length chars from startIndex.
   */
  public static void readChars(IntPtr source, char[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 2, startIndex, length);
  }

  public static void writeDoubles(double[] source, int startIndex, IntPtr destination, int length) {
    if (destination == null || destination.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyArrayToPointer(source, 8, startIndex, destination, destination.getMemoryBlock().getOffset(), length);
  }

  /**
   * Each double takes eight bytes, so reading 3 doubles consumes 24 bytes from the block offset.
   */
  public static void readDoubles(IntPtr source, double[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 8, startIndex, length);
  }

  public static void readSingles(IntPtr source, float[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 4, startIndex, length);
  }

  /**
   * readBytes(p, buf, 2, 5) fills buf[2] to buf[6] from five bytes starting at p's block offset.
   */
  public static void readBytes(IntPtr source, byte[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 1, startIndex, length);
  }

  public static void readInt16s(IntPtr source, short[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 2, startIndex, length);
  }

  public static void readInt32s(IntPtr source, int[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 4, startIndex, length);
  }

  public static void readInt64s(IntPtr source, long[] destination, int startIndex, int length) {
    if (source == null || source.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    copyPointerToArray(source, source.getMemoryBlock().getOffset(), destination, 8, startIndex, length);
  }

  /**
   * cb is a byte count; zero and negative sizes are both rejected. The block is backed by a new
   * byte array of exactly cb bytes.
   */
  public static IntPtr allocate(int cb) {
    if (cb <= 0) {
      throw new ArgumentOutOfRangeException("cb", "Non-negative number required.");
    }
    byte[] buffer = new byte[cb];
    return new IntPtr(MemoryBlock.fromArray(buffer));
  }

  /**
   * Sizes the new block in bytes from the element count times the element width: an int[5] backing
   * gives allocate(20). An empty backing array gives zero and so fails in allocate.
   */
  public static IntPtr allocateLike(IntPtr value) {
    if (value == null || value.getMemoryBlock() == null || value.getMemoryBlock().getData() == null) {
      throw new ArgumentNullException("cb cannot be null");
    }

    // Whatever the source element type, the result is backed by a byte array, since allocate
    // always creates one.
    if (value.getMemoryBlock().getData() instanceof byte[]) {
      byte[] array = (byte[]) value.getMemoryBlock().getData();
      return allocate(array.length);
    } else if (value.getMemoryBlock().getData() instanceof short[]) {
      short[] array = (short[]) value.getMemoryBlock().getData();
      return allocate(array.length * 2);
    } else if (value.getMemoryBlock().getData() instanceof int[]) {
      int[] array = (int[]) value.getMemoryBlock().getData();
      return allocate(array.length * 4);
    } else if (value.getMemoryBlock().getData() instanceof long[]) {
      long[] array = (long[]) value.getMemoryBlock().getData();
      return allocate(array.length * 8);
    } else {
      throw new NotSupportedException();
    }
  }

  /**
   * value and its block must be non-null; releasing the memory is left to the block's own free().
   */
  public static void free(IntPtr value) {
    value.getMemoryBlock().free();
  }

  public static byte readByte(IntPtr hglobal) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    byte[] buffer = new byte[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset(), buffer, 1, 0, 1);
    return buffer[0];
  }

  /**
   * The offset is in bytes and is added to the block offset: with block offset 4 and offset 3 the
   * byte at 7 is read.
   */
  public static byte readByte(IntPtr hglobal, int offset) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    byte[] buffer = new byte[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset() + offset, buffer, 1, 0, 1);
    return buffer[0];
  }

  public static void writeByte(IntPtr hglobal, byte value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    byte[] buffer = {value};
    // sizeOf(byte.class) returns 1, so this is the same one-byte copy as the literal widths
    // elsewhere.
    copyArrayToPointer(buffer, sizeOf(byte.class), 0, hglobal, hglobal.getMemoryBlock().getOffset(), 1);
  }

  public static void writeByte(IntPtr hglobal, int offset, byte value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    byte[] buffer = {value};
    copyArrayToPointer(buffer, sizeOf(byte.class), 0, hglobal, hglobal.getMemoryBlock().getOffset() + offset, 1);
  }

  /**
   * Throws for every argument; only IntPtr-based access is implemented.
   */
  public static byte readByteFromObject(Object ptr, int offset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static void writeByteToObject(Object ptr, int offset, byte value) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static short readInt16(IntPtr hglobal) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    short[] buffer = new short[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset(), buffer, 2, 0, 1);
    return buffer[0];
  }

  /**
   * The offset counts bytes even for shorts: offset 2 reads the second short of an aligned block,
   * offset 1 reads across two shorts.
   */
  public static short readInt16(IntPtr hglobal, int offset) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    short[] buffer = new short[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset() + offset, buffer, 2, 0, 1);
    return buffer[0];
  }

  public static short readInt16FromObject(Object ptr, int offset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static void writeInt16(IntPtr hglobal, short value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    short[] buffer = {value};
    copyArrayToPointer(buffer, 2, 0, hglobal, hglobal.getMemoryBlock().getOffset(), 1);
  }

  public static void writeInt16(IntPtr hglobal, int offset, short value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    short[] buffer = {value};
    copyArrayToPointer(buffer, 2, 0, hglobal, hglobal.getMemoryBlock().getOffset() + offset, 1);
  }

  /**
   * Throws for every argument, like the other Object-taking variants.
   */
  public static void writeByteToObjectAlt(Object ptr, int offset, byte value) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static int readInt32(IntPtr hglobal) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    int[] buffer = new int[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset(), buffer, 4, 0, 1);
    return buffer[0];
  }

  public static int readInt32(IntPtr hglobal, int offset) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    int[] buffer = new int[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset() + offset, buffer, 4, 0, 1);
    return buffer[0];
  }

  public static int readInt32FromObject(Object ptr, int offset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static void writeInt32(IntPtr hglobal, int value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    int[] buffer = {value};
    copyArrayToPointer(buffer, 4, 0, hglobal, hglobal.getMemoryBlock().getOffset(), 1);
  }

  /**
   * With an int[4] backing (16 bytes) and block offset 0, offset 12 writes the last int; offset 13
   * fails the copier's byte range check with AccessViolationException.
   */
  public static void writeInt32(IntPtr hglobal, int offset, int value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    int[] buffer = {value};
    copyArrayToPointer(buffer, 4, 0, hglobal, hglobal.getMemoryBlock().getOffset() + offset, 1);
  }

  public static void writeInt32ToObject(Object ptr, int offset, int value) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  /**
   * Reads eight bytes at the block offset; readIntPtr relies on this to load pointer values.
   */
  public static long readInt64(IntPtr hglobal) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    long[] buffer = new long[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset(), buffer, 8, 0, 1);
    return buffer[0];
  }

  public static long readInt64(IntPtr hglobal, int offset) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    long[] buffer = new long[1];
    copyPointerToArray(hglobal, hglobal.getMemoryBlock().getOffset() + offset, buffer, 8, 0, 1);
    return buffer[0];
  }

  public static int readInt32FromObjectAlt(Object ptr, int offset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  public static void writeInt64(IntPtr hglobal, long value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    long[] buffer = {value};
    copyArrayToPointer(buffer, 8, 0, hglobal, hglobal.getMemoryBlock().getOffset(), 1);
  }

  public static void writeInt64(IntPtr hglobal, int offset, long value) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    long[] buffer = {value};
    copyArrayToPointer(buffer, 8, 0, hglobal, hglobal.getMemoryBlock().getOffset() + offset, 1);
  }

  public static void writeInt64ToObject(Object ptr, int offset, long value) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  /**
   * Pointer values are read as eight bytes through readInt64 and wrapped in a new IntPtr,
   * regardless of pointerSize().
   */
  public static IntPtr readIntPtr(IntPtr hglobal) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    return new IntPtr(readInt64(hglobal));
  }

  public static IntPtr readIntPtr(IntPtr hglobal, int offset) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    return new IntPtr(readInt64(hglobal, offset));
  }

  public static int readInt32FromObjectOffset(Object ptr, int offset) {
    throw new NotSupportedException("Only IntPtr supported");
  }

  /**
   * Stores ptr.toInt64() as eight bytes through writeInt64, so readIntPtr at the same place
   * returns that value; ptr must be non-null.
   */
  public static void writeIntPtr(IntPtr hglobal, IntPtr ptr) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    writeInt64(hglobal, ptr.toInt64());
  }

  public static void writeIntPtr(IntPtr hglobal, int offset, IntPtr ptr) {
    if (hglobal == null || hglobal.getMemoryBlock() == null) {
      throw new ArgumentNullException();
    }

    writeInt64(hglobal, offset, ptr.toInt64());
  }

  /**
   * Returns the byte width used by this class for a primitive or its wrapper class; both forms
   * give the same answer.
   */
  public static int sizeOf(Class<?> type) {
    // IntPtr is counted as eight bytes, matching the 64-bit storage in readIntPtr and writeIntPtr
    // rather than pointerSize().
    if (type == IntPtr.class || type == long.class || type == Long.class) {
      return 8;
    }

    if (type == int.class || type == Integer.class) {
      return 4;
    }

    if (type == short.class || type == Short.class) {
      return 2;
    }

    if (type == byte.class || type == Byte.class) {
      return 1;
    }

    if (type == char.class || type == Character.class) {
      return 2;
    }

    // Booleans are counted as one byte.
    if (type == boolean.class || type == Boolean.class) {
      return 1;
    }

    if (type == float.class || type == Float.class) {
      return 4;
    }

    if (type == double.class || type == Double.class) {
      return 8;
    }

    // Any other class, and also null since no comparison matches it, ends here with
    // NotSupportedException.
    throw new NotSupportedException(type + " type is not supported");
  }

  // Copies length elements of elementSize bytes from a managed array into the block behind the pointer.
  private static void copyArrayToPointer(Object source, int elementSize, int sourceIndex,
                                         IntPtr destination, int destinationOffset, int length) {
    // A pointer that reports isZero is rejected the same way as a null one.
    if (destination == null || destination.isZero()) {
      throw new ArgumentNullException("Destination cannot be null");
    }

    if (source == null) {
      throw new ArgumentNullException("Source cannot be null");
    }

    MemoryBlock block = destination.getMemoryBlock();

    // The block type is checked before any range check, because the range checks need the block's
    // element size.
    if (!(block instanceof ArrayMemoryBlock)) {
      throw new ArgumentException("invalid type of destination", "destination");
    }

    ArrayMemoryBlock block2 = (ArrayMemoryBlock) block;

    // Both sides are wrapped so their lengths and contents can be handled generically, whatever
    // their element type.
    Array managedSource = Array.wrap(source);
    Array unmanagedDestination = Array.wrap(block.getData());

    // length is checked before the index checks that use it, so a negative length cannot pass
    // them.
    if (length < 0) {
      throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
    }

    if (sourceIndex < 0) {
      throw new ArgumentOutOfRangeException("sourceStartIndex", "Non-negative number required.");
    }

    // Both values count source elements: with 10 elements and length 4, sourceIndex 7 fails since
    // 7 > 6.
    if (sourceIndex > managedSource.getLength() - length) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }

    // This check compares the byte offset with the size of the backing data in bytes, less the
    // number of bytes to be written.
    if (destinationOffset > (long) unmanagedDestination.getLength() * block2.getElementSize()
            - (long) length * elementSize) {
      // Example: a block of int[4] holds 16 bytes; writing two ints needs 8, so destinationOffset
      // 8 passes and 9 throws. The long casts keep the products from overflowing int.
      throw new AccessViolationException("Source array was not long enough");
    }

    // This bound uses the pointer's own block offset and multiplies the remaining count by the
    // block's element size.
    if (block.getOffset() > (unmanagedDestination.getLength() - length) * block2.getElementSize()) {
      throw new ArgumentOutOfRangeException("Destination array was not long enough");
    }

    // The source index becomes a byte offset by multiplying by elementSize, while
    // destinationOffset is already in bytes; the byte count length * elementSize is computed in
    // int.
    try {
      Buffer.blockCopy(managedSource, sourceIndex * elementSize, unmanagedDestination,
              destinationOffset, length * elementSize);
    } catch (ArgumentException ex) {
      // Any ArgumentException from the copy is reported as an access violation, so callers see one
      // exception type for unreachable memory.
      throw new AccessViolationException("Cannot write. Address inaccessible");
    }
  }


  // Copies length elements of elementSize bytes from the block behind the pointer into a managed array.
  private static void copyPointerToArray(IntPtr source, int sourceOffset, Object destination,
                                         int elementSize, int destinationStartIndex, int length) {
    // Mirrors the write path: null and isZero pointers are refused before the block is touched.
    if (source == null || source.isZero()) {
      throw new ArgumentNullException("Destination cannot be null");
    }

    if (destination == null) {
      throw new ArgumentNullException("Source cannot be null");
    }

    MemoryBlock block = source.getMemoryBlock();

    // Only array-backed blocks can be read, since their data must be wrapped as an Array for the
    // copy.
    if (!(block instanceof ArrayMemoryBlock)) {
      throw new ArgumentException("invalid type of source", "source");
    }

    ArrayMemoryBlock block2 = (ArrayMemoryBlock) block;

    Array unmanagedSource = Array.wrap(block.getData());
    Array managedDestination = Array.wrap(destination);

    if (length < 0) {
      throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
    }

    if (destinationStartIndex < 0) {
      throw new ArgumentOutOfRangeException("destinationStartIndex", "Non-negative number required.");
    }

    // Counts destination elements: an array of 8 with length 3 accepts start indexes 0 to 5.
    if (destinationStartIndex > managedDestination.getLength() - length) {
      throw new ArgumentOutOfRangeException("Destination array was not long enough");
    }

    // Compares the block offset with the bytes left after reserving length elements of the block's
    // element size.
    if (block.getOffset() > (unmanagedSource.getLength() - length) * block2.getElementSize()) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }

    // sourceOffset is not compared with the data size here; an ArgumentException from the copy
    // becomes AccessViolationException.
    try {
      Buffer.blockCopy(unmanagedSource, sourceOffset, managedDestination,
              destinationStartIndex * elementSize, length * elementSize);
    } catch (ArgumentException ex) {
      throw new AccessViolationException("Cannot read. Address inaccessible");
    }
  }

  /**
   * Reports the platform pointer size from PlatformInfo; the readers and writers in this class do
   * not consult it.
   */
  public static int pointerSize() {
    return PlatformInfo.getPointerSize();
  }
}
