/*
 * Static helpers that give Java arrays the argument checks and results of .NET array methods:
 * searching, reversing, clearing, sorting, copying, creating, hex dumping and rank or bound
 * queries. Most public methods check their arguments first and throw the .NET-style exception
 * named after the failing argument, then do the work in a plain loop or in java.util.Arrays or
 * java.lang.reflect.Array. The four-argument and comparator binarySearch overloads check their
 * range and comparability, then share binarySearchCore, which returns the index found or the
 * bitwise complement of the insertion point. getUpperBound and getLength find the size of a
 * dimension by walking down the first element of each nesting level, and getRank counts that
 * nesting from the runtime class. No method keeps state between calls.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DefaultComparer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayUtils {

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private ArrayUtils() {
    }

    /**
     * Scans forward over the half-open range [startIndex, startIndex + count) and returns the
     * first matching index, or -1. startIndex may equal array.length when count is 0, which yields
     * an empty scan and -1. A null array raises NullPointerException here, unlike the byte and
     * Object overloads.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count) {
        if (array == null) {
            throw new NullPointerException("array");
        } else if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || startIndex + count > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Works like the int overload, but a null array raises ArgumentNullException; equal bytes are
     * compared with ==.
     */
    public static int indexOf(byte[] array, byte value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || startIndex + count > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int endIndex = startIndex + count;
        for (int i = startIndex; i < endIndex; i++) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches the whole array; array.length is read before the delegate's null check runs, so a
     * null array fails on that read.
     */
    public static int indexOf(int[] array, int value) {
        return indexOf(array, value, 0, array.length);
    }

    public static int indexOf(Object[] array, Object value) {
        return indexOf(array, value, 0, array.length);
    }

    /**
     * A null value matches only null slots; any other value is tested with value.equals(element),
     * so the value's own equals decides a match.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        } else if (count < 0 || startIndex + count > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        int endIndex = startIndex + count;
        if (value == null) {
            for (int i = startIndex; i < endIndex; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                if (value.equals(array[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Scans backward from startIndex over count elements, so the indexes checked run from
     * startIndex down to startIndex - count + 1. Example: startIndex 4 and count 3 check 4, 3, 2.
     * An empty array returns -1 before the range checks, so any startIndex is accepted for it.
     */
    public static int lastIndexOf(int[] array, int value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.length == 0)
            return -1;

        if (startIndex < 0 || startIndex >= array.length)
            throw new ArgumentOutOfRangeException("startIndex");

        // count may be at most startIndex + 1, which keeps endIndex at 0 or above.
        if (count < 0 || count > startIndex + 1)
            throw new ArgumentOutOfRangeException("count");

        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same backward scan as the int overload, with ObjectUtils.areEqual deciding equality so that
     * null values can be compared.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (array.length == 0)
            return -1;

        if (startIndex < 0 || startIndex >= array.length)
            throw new ArgumentOutOfRangeException("startIndex");

        if (count < 0 || count > startIndex + 1)
            throw new ArgumentOutOfRangeException("count");

        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            if (ObjectUtils.areEqual(value, array[i])) {
                return i;
            }
        }

        return -1;
    }

    public static void reverse(float[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Swaps elements from both ends of [index, index + length) toward the middle. Example: index 2
     * and length 4 swap 2 with 5, then 3 with 4. A length of 0 or 1 swaps nothing.
     */
    public static void reverse(float[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        } else if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--) {
            float temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Same in-place swap as the float overload; only the element references move, the objects
     * themselves are untouched.
     */
    public static void reverse(Object[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        } else if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--) {
            Object temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    /**
     * Same checks and two-pointer swap as the other reverse overloads, for int arrays; this type
     * has no whole-array overload.
     */
    public static void reverse(int[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        } else if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--) {
            int temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Same checks and two-pointer swap as the float overload, for bytes.
     */
    public static void reverse(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        } else if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--) {
            byte temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    public static void reverse(boolean[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Same checks and two-pointer swap as the float overload, for booleans.
     */
    public static void reverse(boolean[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        } else if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--) {
            boolean temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    /**
     * The parameter is named startIndex, but the exception still reports "index" so its message
     * matches the other overloads.
     */
    public static void reverse(char array[], int startIndex, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (startIndex < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? "index" : "length");
        } else if (array.length - startIndex < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        for (int i = startIndex, j = startIndex + length - 1; i < j; i++, j--) {
            char temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
    }

    public static void reverse(char[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Each clear overload fills [index, index + length) with the type's zero value through
     * Arrays.fill, which itself throws when the range falls outside the array; no argument checks
     * are done here.
     */
    public static void clear(byte[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(int[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0);
    }

    public static void clear(char[] array, int index, int length) {
        Arrays.fill(array, index, index + length, '\0');
    }

    public static void clear(short[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (short) 0);
    }

    public static void clear(long[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0L);
    }

    public static void clear(boolean[] array, int index, int length) {
        Arrays.fill(array, index, index + length, false);
    }

    /**
     * For Object arrays the slots are set to null, dropping their references.
     */
    public static void clear(Object[] array, int index, int length) {
        Arrays.fill(array, index, index + length, null);
    }

    /**
     * Writes value into [index, index + length); range errors come from Arrays.fill.
     */
    public static void fill(byte[] array, int index, int length, byte value) {
        Arrays.fill(array, index, index + length, value);
    }

    /**
     * Sorts only [index, index + length) in ascending order and leaves the rest of the array as it
     * is.
     */
    public static void sortRange(int[] array, int index, int length) {
        Arrays.sort(array, index, index + length);
    }

    public static void sortRange(byte[] array, int index, int length) {
        Arrays.sort(array, index, index + length);
    }

    public static void sort(int[] array) {
        Arrays.sort(array);
    }

    public static void sort(String[] array) {
        Arrays.sort(array);
    }

    /**
     * The raw Comparator is handed straight to Arrays.sort; a null comparator makes Arrays.sort
     * use the natural order of the strings.
     */
    public static void sort(String[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    public static void sort(Object[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Returns a copy of the same length for the listed element types; for Object[] the copy holds
     * the same element references. Any other input, including null, boolean[] and non-array
     * objects, gives null.
     */
    public static Object cloneArray(Object array) {
        if (array instanceof int[]) {
            return ((int[]) array).clone();
        } else if (array instanceof Object[]) {
            return ((Object[]) array).clone();
        } else if (array instanceof byte[]) {
            return ((byte[]) array).clone();
        } else if (array instanceof char[]) {
            return ((char[]) array).clone();
        } else if (array instanceof short[]) {
            return ((short[]) array).clone();
        } else if (array instanceof long[]) {
            return ((long[]) array).clone();
        } else if (array instanceof float[]) {
            return ((float[]) array).clone();
        } else if (array instanceof double[]) {
            return ((double[]) array).clone();
        } else {
            return null;
        }
    }

    /**
     * Reads each byte as unsigned: byte -1 (0xFF) becomes short 255 and not -1.
     */
    public static short[] toShorts(byte[] array) {
        short[] restuls = new short[array.length];

        for (int i = 0; i < array.length; i++) {
            restuls[i] = (short) (array[i] & 0xFF);
        }

        return restuls;
    }

    /**
     * Keeps only the low 8 bits of each short, so 300 becomes 44 and 255 becomes byte -1.
     */
    public static byte[] toBytes(short[] array) {
        byte[] restuls = new byte[array.length];

        for (int i = 0; i < restuls.length; i++) {
            restuls[i] = (byte) (array[i] & 0xFF);
        }

        return restuls;
    }

    /**
     * Returns true when value occurs as a contiguous run inside array. Each position whose byte
     * equals value[0] is tried; a mismatch resumes the outer scan at the next position.
     */
    public static boolean contains(byte[] array, byte[] value) {
        if (array == null || value == null) {
            return false;
        } else {
            // value[0] is read before any length check, so value must hold at least one element.
            byte firstByte = value[0];
            int arrayLength = array.length;
            int valueLength = value.length;

            if (valueLength > arrayLength) {
                return false;
            } else {
                outer:
                for (int i = 0; i < arrayLength; i++) {
                    if (array[i] == firstByte) {
                        int j = i + 1;
                        // l is one past the last index the candidate match would use; when it
                        // exceeds the array length no later start can fit either, so the method
                        // returns false at once.
                        int l = j + valueLength - 1;
                        if (l > arrayLength) {
                            return false;
                        }
                        // k walks the array from the second candidate byte while t walks value
                        // from its second byte; the first bytes already matched.
                        for (int k = j, t = 1; k < l; k++, t++) {
                            if (array[k] != value[t]) {
                                continue outer;
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Accepts a range when offset >= 0, length >= 0 and offset + length <= array.length, tested by
     * subtraction so nothing overflows. Example: length 3 and offset 8 on a 10-byte array fail,
     * since 8 > 10 - 3.
     */
    public static void validateRange(byte[] array, int offset, int length) {
        if (array == null) {
            throw new ArgumentNullException("bytes");
        } else if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        } else if (offset > array.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Same range rules as the byte overload, without a null check, so a null array fails when
     * array.length is read.
     */
    public static void validateRange(int[] array, int offset, int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        } else if (offset > array.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Renders each byte as one character: ASCII control bytes become '.', other ASCII bytes stay
     * as they are.
     */
    public static String toPrintableString(byte[] bytes, int start, int length) {
        StringBuilder builder = new StringBuilder();

        while (length > 0) {
            // A negative byte sign-extends when cast, so byte 0x80 becomes char 0xFF80; that is
            // above 0x7F and is not an ISO control character.
            char c = (char) bytes[start];
            if (Character.isISOControl(c)) {
                c = '.';
            } else if (c > 0x7F) {
                // char addition wraps modulo 0x10000: 0xFF80 + 0x490 = 0x10410, which leaves
                // 0x0410, so bytes 0x80..0xFF map to U+0410..U+048F.
                c += 0x490; // 1040 --> А
            }

            builder.append(c);
            length--;
            start++;
        }

        return builder.toString();
    }

    /**
     * Formats length floats from start as "[" plus each value followed by "; ", then "]", so {1,
     * 2} gives "[1.0; 2.0; ]".
     */
    public static String toString4(float[] array, int start, int length) {
        StringBuilder builder = new StringBuilder("[");

        while (length > 0) {
            builder.append(array[start] + "; ");
            length--;
            start++;
        }

        return builder.append("]").toString();
    }

    /**
     * Same layout as toString4, for doubles.
     */
    public static String toString5(double[] array, int start, int length) {
        StringBuilder builder = new StringBuilder("[");

        while (length > 0) {
            builder.append(array[start] + "; ");
            length--;
            start++;
        }

        return builder.append("]").toString();
    }

    /**
     * Builds one line per 16 bytes of [start, end): hex digits, " | ", then the printable form.
     * end is exclusive, and the last line shrinks to the bytes left.
     */
    public static String hexDump(byte[] buffer, int start, int end) {
        StringBuilder output = new StringBuilder();

        int nread = end, todo = 16;

        for (int i = start; i < nread; i += 16) {
            if (i + 16 > nread) {
                todo = nread - i;
            }

            output.append(toHexString(buffer, i, todo))
                    .append(" | ")
                    .append(toPrintableString(buffer, i, todo))
                    .append("\n");
        }

        return output.toString();
    }

    /**
     * Masks each byte to 0..255 so negative bytes are not sign-extended, formats it with the "x2"
     * pattern of IntFormatter and appends a space after every value.
     */
    public static String toHexString(byte[] bytes, int start, int length) {
        StringBuilder builder = new StringBuilder();

        while (length > 0) {
            builder.append(IntFormatter.format(bytes[start] & 0xFF, "x2")).append(" ");
            length--;
            start++;
        }

        return builder.toString();
    }

    /**
     * Counts array nesting from the runtime class: int[][] gives 2, Object[] gives 1, and a
     * non-array object gives 0.
     */
    public static int getRank(Object array) {
        int rank = 0;
        Class cl = array.getClass();
        while (cl.isArray()) {
            rank++;
            cl = cl.getComponentType();
        }
        return rank;
    }

    /**
     * Java arrays always start at 0, so once the dimension is checked against the rank the result
     * is always 0.
     */
    public static int getLowerBound(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException();

        if (dimension < 0 || (getRank(array) - 1) < dimension)
            throw new ArgumentException("invalid dimension");

        return 0;
    }

    /**
     * Follows the first element down dimension levels, then returns that array's length minus one.
     * Example: new int[3][5] gives 2 for dimension 0 and 4 for dimension 1. With jagged arrays
     * only the first sub-array at each level is measured.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException("array is null");

        if (dimension < 0 || (getRank(array) - 1) < dimension)
            throw new ArgumentException("invalid dimension");

        int current = dimension;

        for (int i = 0; i < current; i++) {
            array = Array.get(array, 0);

            // A null sub-array is taken as the end of the array, and -1 is returned so that
            // getLength reports 0.
            if (array == null) // 已經到陣列底部
                return -1; // 直接結束
        }

        return Array.getLength(array) - 1;
    }

    /**
     * Derived from getUpperBound, so it inherits its first-element walk and its -1 for a null
     * sub-array, which here becomes 0.
     */
    public static int getLength(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException("array is null");
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * Array.set unwraps boxed values for primitive arrays and throws when the value does not fit
     * the element type or the index is out of range.
     */
    public static void setValue(Object array, Object value, int index) {
        if (array == null)
            throw new NullReferenceException();

        Array.set(array, index, value);
    }

    /**
     * Creates an array of clazz with size slots. For ValueType subclasses every slot is filled by
     * calling the public no-argument constructor; other types keep null slots. Any reflection
     * failure is rethrown wrapped in RuntimeException.
     */
    public static <T> T[] newArray(Class<T> clazz, int size) {
        boolean structInit = ValueType.class.isAssignableFrom(clazz);
        Object[] objArr = (Object[]) Array.newInstance(clazz, size);
        if (structInit) {
            try {
                Constructor ctor = clazz.getConstructor();
                for (int i = 0; i < objArr.length; i++) {
                    objArr[i] = ctor.newInstance();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T[]) objArr;
    }

    /**
     * Unlike the one-dimensional overload, every cell of the d1 by d2 grid is filled through
     * clazz.newInstance(), whether or not clazz is a ValueType.
     */
    public static <T> T[][] newArray(Class<T> clazz, int d1, int d2) {
        Object[][] objArr = (Object[][]) Array.newInstance(clazz, d1, d2);
        for (int i = 0; i < d1; i++) {
            for (int j = 0; j < d2; j++) {
                T classInit = null;
                try {
                    classInit = clazz.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                objArr[i][j] = classInit;
            }
        }
        return (T[][]) objArr;
    }

    /**
     * Copies length elements, storing a Clone() of each source element so that dest does not share
     * instances with src.
     */
    public static <T extends DeepCloneable<T>> void copy(T src[], int srcPos, T dest[], int destPos, int length) {
        if (src == null)
            throw new ArgumentNullException("src");

        if (dest == null)
            throw new ArgumentNullException("dest");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");

        if (srcPos < 0)
            throw new ArgumentOutOfRangeException("srcPos", "Non-negative number required.");

        if (destPos < 0)
            throw new ArgumentOutOfRangeException("destPos", "Non-negative number required.");

        // Example: srcPos 2 with length 3 on a 5-element source passes (2 > 2 is false); length 4
        // fails, since 2 > 1.
        if (srcPos > ((T[]) src).length - length)
            throw new ArgumentException("length");

        if (destPos > ((T[]) dest).length - length)
            throw new ArgumentException(StringExtensions.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length"}), StringExtensions.EMPTY);

        for (int si = srcPos, di = destPos, se = srcPos + length; si < se; si++, di++)
            dest[di] = (T) ((T[]) src)[si].Clone();
    }

    /**
     * Mirrors Array.Copy: when both arrays hold only nulls nothing is copied and the method
     * returns early, and a null src counts as all-null here.
     */
    public static void copy(Object src, int srcPos, Object dest, int destPos, int length) {
        if (dest == null)
            throw new ArgumentNullException("dest");

        if (isAllNull(src) && isAllNull(dest))
            return;

        // Differing component types are allowed only when either side has Object as its component
        // type, such as copying from Integer[] into Object[].
        if (src.getClass().getComponentType() != dest.getClass().getComponentType()
                && src.getClass().getComponentType() != Object.class
                && dest.getClass().getComponentType() != Object.class)
            throw new ArrayTypeMismatchException(src.getClass().getComponentType() + " != " + dest.getClass().getComponentType());

        // value types are cloned element by element before copying
        if (ValueType.class.isAssignableFrom(src.getClass().getComponentType())) {
            // The clones are staged in a temporary array so that the final System.arraycopy can
            // move them in one step, even when src and dest are the same array.
            Object[] t = new Object[length];
            for (int i = 0; i < length; i++) {
                Array.set(t, i, ((ValueType) Array.get(src, srcPos + i)).Clone());
            }
            System.arraycopy(t, 0, dest, destPos, length);
        } else
            System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * The varargs and multi-bound createArray overloads always throw NotSupportedException; only
     * the single-size overload builds an array.
     */
    public static Object[] createArray(ReflectedType elementType, int... lengths) {
        throw new NotSupportedException();
    }

    public static Object[] createArray(ReflectedType elementType, long... lengths) {
        throw new NotSupportedException();
    }

    /**
     * For static-linked types each slot is replaced with a boxed zero of the matching wrapper
     * type. Any other class that can hold an Integer receives Integer 0.
     */
    public static Object[] createArray(ReflectedType elementType, int size) {
        // newArray already fills ValueType element types with default instances; the loop below
        // runs only for static-linked element types.
        Class clazz = elementType.getClassHandle();
        Object[] result = ArrayUtils.newArray(clazz, size);
        if (elementType.isStaticLinked()) {
            final int arrayLength = result.length;
            for (int i = 0; i < arrayLength; i++) {
                if (clazz.equals(Boolean.class)) {
                    result[i] = false;
                } else if (clazz.equals(Character.class)) {
                    result[i] = '\0';
                } else if (clazz.equals(Double.class)) {
                    result[i] = 0d;
                } else if (clazz.equals(Float.class)) {
                    result[i] = 0f;
                } else if (clazz.equals(Byte.class)) {
                    result[i] = (byte) 0;
                } else if (clazz.equals(Integer.class)) {
                    result[i] = (int) 0;
                } else if (clazz.equals(Long.class)) {
                    result[i] = (long) 0;
                } else if (clazz.equals(Short.class)) {
                    result[i] = (short) 0;
                } else if (clazz.isAssignableFrom(Integer.class)) {
                    result[i] = (int) 0;
                }
            }
        }
        return result;
    }

    public static Object[] createArray(ReflectedType elementType, int[] lengths, int[] lowerBounds) {
        throw new NotSupportedException();
    }

    public static Object[] createArray(ReflectedType elementType, int length, int bounds) {
        throw new NotSupportedException();
    }

    public static Object[] createArray(ReflectedType elementType, int length, int bounds, int length1) {
        throw new NotSupportedException();
    }

    /**
     * True for null or when every element is null; an empty array also counts as all-null.
     */
    static private boolean isAllNull(Object obj) {
        if (obj != null)
            for (int i = 0; i < Array.getLength(obj); i++)
                if (Array.get(obj, i) != null)
                    return false;
        return true;
    }

    /**
     * A null value returns -1 before any other check. The search covers the whole array, so the
     * array must already be sorted in the order that DefaultComparer uses.
     */
    public static int binarySearch(Object[] array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (value == null)
            return -1;

        // An Object[] parameter can hold an Object[][], which getRank reports as 2, so nested
        // arrays are refused here.
        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.length == 0)
            return -1;

        if (!(value instanceof Comparable))
            throw new ArgumentException("value does not support IComparable.");

        return binarySearchCore(array,
                getLowerBound(array, 0),
                getLength(array, 0),
                value,
                null);
    }

    /**
     * A null comparator is allowed when value is null or Comparable; binarySearchCore then falls
     * back to DefaultComparer.
     */
    public static int binarySearch(Object[] array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.length == 0)
            return -1;

        if (comparator == null) {
            if ((value != null) && !(value instanceof Comparable)) {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return binarySearchCore(array,
                getLowerBound(array, 0),
                getLength(array, 0),
                value,
                comparator);
    }

    /**
     * Searches only [index, index + length). A null value is accepted here and passed on to the
     * comparer.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < getLowerBound(array, 0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");

        // With a lower bound of 0, this requires index + length <= array.length. Example: a
        // 10-element array with index 7 and length 4 fails, since 7 > 6.
        if (index > getLowerBound(array, 0) + getLength(array, 0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        if (array.length == 0)
            return -1;

        if (value != null) {
            if (!(value instanceof Comparable))
                throw new ArgumentException("value does not support IComparable");
        }

        return binarySearchCore(array, index, length, value, null);
    }

    /**
     * Combines the range checks of the four-argument overload with the comparator rule of the
     * three-argument one.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < getLowerBound(array, 0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");

        if (index > getLowerBound(array, 0) + getLength(array, 0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        if (array.length == 0)
            return -1;

        if (comparator == null) {
            if ((value != null) && !(value instanceof Comparable)) {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Classic binary search over [index, index + length) calling compare(element, value). Example:
     * searching 4 in {1, 3, 5} ends with lo 2 and returns ~2 = -3, so the caller can recover the
     * insertion point as ~result.
     */
    static int binarySearchCore(Object[] array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null)
            comparator = DefaultComparer.instance;
        int compareResult;
        int lo = index;
        int hi = index + length - 1;
        int i = 0;
        Object obj2 = null;
        while (lo <= hi) {
            // lo + (hi - lo) / 2 keeps the midpoint from overflowing int, which (lo + hi) / 2
            // could do.
            i = lo + ((hi - lo) / 2);
            obj2 = array[i];
            try {
                compareResult = comparator.compare(obj2, value);
            } catch (Exception exception) {
                // Any exception from the comparer, such as a ClassCastException between unlike
                // types, is rethrown as TypeMismatchException with the original as its cause.
                throw new TypeMismatchException("value is not of the same type", exception);
            }
            if (compareResult == 0)
                return i;
            else if (compareResult > 0)
                hi = i - 1;
            else
                lo = i + 1;
        }
        // not found: bitwise complement of the insertion point
        return ~lo;
    }

    /**
     * Adapts a ComparerBase into a java.util.Comparator, so that it can be passed to sort or
     * binarySearch.
     */
    static public class FunctionComparator<T extends Object> implements Comparator<T> {
        /**
         * Each compare call is passed to this ComparerBase unchanged, with the same argument
         * order.
         */
        private final ComparerBase<T> function;

        public FunctionComparator(ComparerBase<T> function) {
            this.function = function;
        }

        @Override
        public int compare(T left, T right) {
            return this.function.compare(left, right);
        }

    }

}
