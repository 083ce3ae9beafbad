/*
 * Static array helpers. They compare SystemArray wrappers element by element, check an offset and
 * count and throw argument exceptions that name the bad parameter, make null-tolerant copies of
 * primitive arrays, and zero a range. The validateRange overloads are built on checkNotNull and
 * checkNonNegative, so the order of the calls decides which parameter an error names.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.IndexOutOfRangeException;

/**
 * Class of array's helper methods
 */
public class ArrayUtils {

  /**
   * Compares two arrays
   *
   * @param first The first array
   * @param second The second array
   * @return True if arrays equals, otherwise false
   */
  public static boolean contentEquals(
      com.belvovio.metadata.internal.arrays2.SystemArray first,
      com.belvovio.metadata.internal.arrays2.SystemArray second) {

    // A null array counts as length zero, so null equals an empty array and two nulls are equal.
    final int len1 = first == null ? 0 : first.getLength();
    final int len2 = second == null ? 0 : second.getLength();

    if (len1 != len2) {
      return false;
    }

    if (len1 > 0) {
      for (int i = 0; i < len1; ++i) {
        final Object o1 = first.getItemAt(i);
        final Object o2 = second.getItemAt(i);

        // A position that is null in both arrays matches. A null on only one side fails, and
        // otherwise the items' own equals decides.
        if ((o1 != null) || (o2 != null)) {
          if ((o1 == null) || (o2 == null)) {
            return false;
          }

          if (!o1.equals(o2)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Validates offset & count parameters of array
   *
   * @param array The array
   * @param offset Offset of array
   * @param count Count of array
   */
  public static void validateRange(com.belvovio.metadata.internal.arrays2.SystemArray array, int offset, int count) {
    validateRange(array, offset, count, "array", "offset", "count");
  }

  /**
   * Validates offset & count parameters of array
   *
   * @param array The array
   * @param offset Offset of array
   * @param count Count of array
   * @param arrayParameterName Name of array's parameter
   * @param offsetParameterName Name of offset's parameter
   * @param countParameterName Name of count's parameter
   */
  public static void validateRange(com.belvovio.metadata.internal.arrays2.SystemArray array, int offset, int count, String arrayParameterName, String offsetParameterName, String countParameterName){
      // The checks run as null array, then negative count, then negative offset, so when several
      // arguments are bad only the first failing one is reported.
      checkNotNull(array, arrayParameterName);
      checkNonNegative(count, countParameterName);
      checkNonNegative(offset, offsetParameterName);
      // An offset at or past the end is rejected unless it is zero. This lets an empty array pass
      // with offset 0, while a nonzero offset equal to the length fails even with a count of zero.
      if (array.getLength() <= offset) {
          if (offset != 0) {
               throw new ArgumentOutOfRangeException(offsetParameterName, "The specified starting offset lies outside of the array bounds.");
          }
      }
      // With array length 10, offset 8 and count 3, the end 11 lies past the length, and the
      // exception names the count parameter.
      if (array.getLength() < offset + count) {
          throw new ArgumentOutOfRangeException(countParameterName, "The specified ending offset lies outside of the array bounds.");
      }
  }
  
    public static void checkNonNegative(int value, String countParameterName) {
    if (value < 0) {
      throw new ArgumentOutOfRangeException(
          countParameterName,
          "Non-negative number required.");
    }
  }

  public static void checkNonNegative(long value, String countParameterName) {
    if (value < 0) {
      throw new ArgumentOutOfRangeException(
          countParameterName,
          "Non-negative number required.");
    }
  }

  public static void checkNotNull(com.belvovio.metadata.internal.arrays2.SystemArray array, String name) {
    if (array == null) {
      throw new ArgumentNullException(name);
    }
  }

  /**
   * Each copyOf overload returns null for a null source, and otherwise a new array of the same
   * length holding the same values. For these primitive types that is a fully separate copy.
   */
  public static byte[] copyOf(byte[] source) {
    byte[] result = null;
    if (source != null) {
      result = new byte[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  public static short[] copyOf(short[] source) {
    short[] result = null;
    if (source != null) {
      result = new short[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  public static int[] copyOf(int[] source) {
    int[] result = null;
    if (source != null) {
      result = new int[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }
  
  /**
   * Gives the same result as copyOf(int[]).
   */
  public static int[] cloneInts(int[] source) {
    int[] result = null;
    if (source != null) {
      result = new int[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  public static long[] copyOf(long[] source) {
    long[] result = null;
    if (source != null) {
      result = new long[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  /**
   * Gives the same result as copyOf(byte[]).
   */
  public static byte[] copyOf2(byte[] source) {
    byte[] result = null;
    if (source != null) {
      result = new byte[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  public static float[] copyOf(float[] source) {
    float[] result = null;
    if (source != null) {
      result = new float[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }
  
    public static double[] copyOf(double[] source) {
    double[] result = null;
    if (source != null) {
      result = new double[source.length];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    return result;
  }

  public static int[] createIntArray(int size) {
    return new int[size];
  }

  /**
   * Zeroes length elements starting at index. The end test is written as index > array.length -
   * length, so it never forms the sum index + length. For an array of 10 with index 8 and length
   * 3, 8 > 7 and it throws.
   */
  public static void clearRange(byte[] array, int index, int length) {
    if (array == null) {
      throw new ArgumentNullException("array");
    }
    
    if (length < 0) {
      throw new IndexOutOfRangeException("Non-negative number required.");
    }
    
    if (index > array.length - length) {
      throw new IndexOutOfRangeException("index + length > size");
    }

    for (int i = index; i < index + length; i++) {
      array[i] = 0;
    }
  }
  
    /**
     * Uses the same checks and zeroing as the byte overload, for int arrays.
     */
    public static void clearRange(int[] array, int index, int length) {
    if (array == null) {
      throw new ArgumentNullException("array");
    }
    
    if (length < 0) {
      throw new IndexOutOfRangeException("Non-negative number required.");
    }
    
    if (index > array.length - length) {
      throw new IndexOutOfRangeException("index + length > size");
    }

    for (int i = index; i < index + length; i++) {
      array[i] = 0;
    }
  }
    
      /**
       * Uses the same checks and zeroing as the byte overload, for long arrays.
       */
      public static void clearRange(long[] array, int index, int length) {
    if (array == null) {
      throw new ArgumentNullException("array");
    }
    
    if (length < 0) {
      throw new IndexOutOfRangeException("Non-negative number required.");
    }
    
    if (index > array.length - length) {
      throw new IndexOutOfRangeException("index + length > size");
    }

    for (int i = index; i < index + length; i++) {
      array[i] = 0;
    }
  }
}
