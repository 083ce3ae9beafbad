/*
 * Allocates byte and int arrays under an optional size cap, and copies a rectangle out of a buffer
 * that holds one byte per pixel. Both allocators share the static maxAllocation field. When it is
 * positive, a larger request throws the same OutOfMemoryException that the retry loop catches, so
 * the size is cut down and tried again. Callers must check the returned length, because it can be
 * smaller than the one they asked for.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.dotnet.internal.arrays2.BufferUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.OutOfMemoryException;

public class ArrayAllocator {

  /**
   * Zero or a negative value means no cap, since only a positive value is compared with the count.
   * The field is static, so it applies to every caller at once.
   */
  private static int maxAllocation;

  public static int getMaxAllocation() {
    return maxAllocation;
  }

  public static void setMaxAllocation(int value) {
    ArrayAllocator.maxAllocation = value;
  }

  public static byte[] allocateBytes(long bytesCount) {
    if (bytesCount <= 0) {
      throw new ArgumentOutOfRangeException(
          "bytesCount",
          "Expected positive number of bytes.");
    }
    long elements;
    byte[] array1 = null;

    // Caps the request at 0x7ffffffe elements so that the later (int) cast keeps the value.
    elements = Math.min(bytesCount, 0x7ffffffe);

    // Divisor for the next retry, doubled after each failure, so each cut builds on the last. With
    // a cap of 1000 and a request of 5000, the tries are 5000, 2500 and 625, and a 625-byte array
    // is returned.
    int low = 2;
    while (array1 == null) {
      try {
        if (maxAllocation > 0 && elements > maxAllocation) {
          // Requests above the configured limit are treated as out of memory
          throw new OutOfMemoryException();
        }

        array1 = new byte[(int) elements];
      } catch (OutOfMemoryException exception) {
        long prevSize = elements;
        elements /= low;
        low <<= 1;

        // A cut that turns a size above one into zero is raised to one, so a single element is
        // still tried before giving up.
        if (prevSize > 1 && elements == 0) {
            elements = 1;
        }

        // Reached only after a one-element try has failed, and the last failure is rethrown.
        if (elements == 0) {
          throw exception;
        }
      }
    }
    return array1;
  }

  /**
   * Uses the same shrinking retry as allocateBytes, but has neither the positive-count check nor
   * the cap. A count of zero returns an empty array.
   */
  public static int[] allocateInts(long elements) {
    int[] array1 = null;
    int low = 2;
    while (array1 == null) {
      try {
        if (maxAllocation > 0 && elements > maxAllocation) {
          // Requests above the configured limit are treated as out of memory
          throw new OutOfMemoryException();
        }

        array1 = new int[(int) elements];
      } catch (OutOfMemoryException exception) {
        long prevSize = elements;
        elements /= low;
        low <<= 1;

        if (prevSize > 1 && elements == 0) {
            elements = 1;
        }

        if (elements == 0) {
          throw exception;
        }
      }
    }
    return array1;
  }

  /**
   * Copies the rectangle given by bounds out of a w-by-h pixel buffer into block, where the rows
   * are packed w2 bytes apart.
   */
  public static byte[] copyBlock(byte[] pixels, int w, int h, byte[] block, ByteSink bounds, boolean deepCopy) {
    // Get bounds
    int right = bounds.getRight();
    int left = bounds.getLeft();
    int top = bounds.getTop();
    int bottom = bounds.getBottom();
    int w2 = bounds.getWidth();
    int h2 = bounds.getHeight();

    // Early exit
    if (left == 0 && right == w && top == 0 && bottom == h) {
      // When the bounds cover the whole image, a deep copy fills block with all w*h bytes.
      // Otherwise pixels itself is returned, and the caller then shares it.
      if (deepCopy) {
        BufferUtils.blockCopy(SystemArray.wrap(pixels), 0, SystemArray.wrap(block), 0, w * h);
        return block;
      }

      return pixels;
    }

    // With full-width bounds the selected rows lie next to each other, so one copy starting at row
    // top moves all w2*h2 bytes.
    boolean raw = left == 0 && right == w;
    if (raw) {
      BufferUtils.blockCopy(SystemArray.wrap(pixels), top * w, SystemArray.wrap(block), 0, w2 * h2);
    } else {
      // Otherwise each row is copied on its own, reading rows w bytes apart and writing them w2
      // apart. With w = 10, left = 2, top = 1 and w2 = 3, row 0 is read from index 12 and row 1
      // from index 22, and they are written at indexes 0 and 3.
      int dstIndex = w2;
      int srcIndex = top * w + left;
      for (int y = 0; y < h2; y++) {
        BufferUtils.blockCopy(SystemArray.wrap(pixels), srcIndex + y * w, SystemArray.wrap(block), y * dstIndex, dstIndex);
      }
    }
    return block;
  }

}
