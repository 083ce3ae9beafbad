/*
 * Static helpers for working with Java arrays: bounded linear searches, in-place range reversal,
 * clearing and sorting through java.util.Arrays, reflective array creation and copying, and text
 * dumps of byte, float and double data. Range-checked methods validate null, negative and
 * out-of-range arguments before touching elements and report failures with the package's exception
 * types. The rank and bound helpers, getRank, validateDimension and getLength, feed the range
 * checks of the binary-search overloads, which all end in the shared binarySearchRange routine.
 * hexDump builds each output row from toHexString and toPrintableString. No fields exist, so calls
 * share no state and may come in any order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comparison.CultureComparer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Utility holder with only static members; the deprecation marker is the only class-level
 * metadata.
 */
@Deprecated
public final class ByteDumper {

    /**
     * Private so no instance can be created; every member is reached statically.
     */
    private ByteDumper() {
    }

    /**
     * Scans forward from startIndex over count elements and returns the first matching index, or
     * -1; for example length 5, startIndex 2, count 3 checks positions 2, 3 and 4.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count) {
        if (array == null) {
            throw new NullPointerException("array");
        }
        // startIndex may equal array.length, which together with count 0 gives an empty scan that
        // returns -1 rather than an error.
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // end is exclusive, so end equal to array.length is still in range; a negative count is
        // rejected here as well.
        int end = startIndex + count;
        if (count < 0 || end > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        for (int i = startIndex; i < end; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Byte twin of the int search, with the same inclusive startIndex limit and exclusive end.
     */
    public static int indexOf(byte[] array, byte value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        int end = startIndex + count;
        if (count < 0 || end > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        for (int i = startIndex; i < end; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whole-array form that delegates with startIndex 0 and count array.length.
     */
    public static int indexOf(int[] array, int value) {
        return indexOf(array, value, 0, array.length);
    }

    public static int indexOf(Object[] array, Object value) {
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Same range rules as the primitive searches, but element equality is decided by equals on the
     * searched value.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        int end = startIndex + count;
        if (count < 0 || end > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // A null value is matched only against null elements, so equals is never called on null;
        // otherwise value.equals(element) decides the match.
        if (value == null) {
            for (int i = startIndex; i < end; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex; i < end; i++) {
                if (value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Searches backward: count elements ending at startIndex, inclusive; for example startIndex 4
     * and count 3 check positions 4, 3 and 2.
     */
    public static int lastIndexOf(int[] array, int value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // For an empty array -1 is returned before the range checks, so any startIndex and count
        // are accepted there.
        if (array.length == 0) {
            return -1;
        }
        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        // Requiring count <= startIndex + 1 keeps the lowest scanned index at zero or above.
        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException("count");
        }
        // min is the lowest index checked; count 0 makes min equal startIndex + 1, so the loop
        // body never runs.
        int min = startIndex - count + 1;
        for (int i = startIndex; i >= min; i--) {
            if (value == array[i]) return i;
        }
        return -1;
    }

    /**
     * Object form of the backward search with the same empty-array shortcut and range rules.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.length == 0) {
            return -1;
        }
        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException("count");
        }
        int min = startIndex - count + 1;
        for (int i = startIndex; i >= min; i--) {
            // ObjectUtils.equals performs the comparison, so null values are handled by that
            // helper rather than by a separate branch here.
            if (ObjectUtils.equals(value, array[i]))
                return i;
        }
        return -1;
    }

    public static void reverse(float[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the length elements starting at index in place by swapping from both ends toward
     * the middle.
     */
    public static void reverse(float[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        // Written as a subtraction so index + length is never computed and cannot overflow; length
        // 5 with index 2 allows at most 3 elements.
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        // end is the last element of the range; for [a,b,c,d,e] with index 1 and length 4 the
        // swaps 1 with 4 and 2 with 3 give [a,e,d,c,b], and length 0 or 1 performs no swap.
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            float temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(Object[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            Object temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(int[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            int temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            byte temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(boolean[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(boolean[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            boolean temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(char[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            char temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(char[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Sets count elements from index to zero via Arrays.fill, whose toIndex is index + count; a
     * negative count makes fromIndex exceed toIndex, which Arrays.fill rejects with
     * IllegalArgumentException, and positions past the end raise ArrayIndexOutOfBoundsException.
     */
    public static void clear(byte[] array, int index, int count) {
        Arrays.fill(array, index, index + count, (byte) 0);
    }

    public static void clear(int[] array, int index, int count) {
        Arrays.fill(array, index, index + count, 0);
    }

    public static void clear(char[] array, int index, int count) {
        Arrays.fill(array, index, index + count, '\000');
    }

    public static void clear(short[] array, int index, int count) {
        Arrays.fill(array, index, index + count, (short) 0);
    }

    public static void clear(long[] array, int index, int count) {
        Arrays.fill(array, index, index + count, 0L);
    }

    public static void clear(boolean[] array, int index, int count) {
        Arrays.fill(array, index, index + count, false);
    }

    /**
     * Object form that nulls the range, releasing the references held there.
     */
    public static void clear(Object[] array, int index, int count) {
        Arrays.fill(array, index, index + count, null);
    }

    /**
     * Same range rules as clear, but writes the given byte instead of zero.
     */
    public static void fill(byte[] array, int index, int count, byte value) {
        Arrays.fill(array, index, index + count, value);
    }

    /**
     * Sorts only [index, index + count) in ascending order and leaves the rest of the array
     * untouched; the range is checked by Arrays.sort.
     */
    public static void sortRange(int[] array, int index, int count) {
        Arrays.sort(array, index, index + count);
    }

    public static void sortRange(byte[] array, int index, int count) {
        Arrays.sort(array, index, index + count);
    }

    public static void sort(int[] array) {
        Arrays.sort(array);
    }

    /**
     * Natural String order, which compares UTF-16 code units and is not locale-aware.
     */
    public static void sort(String[] array) {
        Arrays.sort(array);
    }

    public static void sort(String[] array, java.util.Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    public static void sort(Object[] array, java.util.Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Returns a copy made by the array's clone; for Object[] the copy is shallow, so the elements
     * themselves are shared with the source.
     */
    public static Object cloneArray(Object array) {
        if (array instanceof int[]) {
            return ((int[]) array).clone();
        }
        if (array instanceof Object[]) {
            return ((Object[]) array).clone();
        }
        if (array instanceof byte[]) {
            return ((byte[]) array).clone();
        }
        if (array instanceof char[]) {
            return ((char[]) array).clone();
        }
        if (array instanceof short[]) {
            return ((short[]) array).clone();
        }
        if (array instanceof long[]) {
            return ((long[]) array).clone();
        }
        if (array instanceof float[]) {
            return ((float[]) array).clone();
        }
        if (array instanceof double[]) {
            return ((double[]) array).clone();
        }
        // Any other input, including boolean[], non-array objects and null, yields null rather
        // than an exception.
        return null;
    }

    /**
     * Widens each byte as unsigned, so byte -1 becomes short 255 rather than -1.
     */
    public static short[] toShortArray(byte[] array) {
        short[] result = new short[array.length];
        for (int i = 0; i < array.length; i++)
            result[i] = (short)(array[i] & 0xFF);
        return result;
    }

    /**
     * Keeps only the low 8 bits of each short; for example 300 & 0xFF is 44, and 255 is stored as
     * byte -1.
     */
    public static byte[] toByteArray(short[] array) {
        byte[] result = new byte[array.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte)(array[i] & 0xFF);
        }
        return result;
    }

    /**
     * Returns true if sequence occurs as a contiguous run inside stream; a null on either side
     * gives false.
     */
    public static boolean containsSequence(byte[] stream, byte[] sequence) {
        if ((stream == null) || (sequence == null)) {
            return false;
        }

        // The first sequence byte serves as a cheap filter: only stream positions holding it start
        // a full comparison.
        byte firstSequenceByte = sequence[0];
        int maxIndex = stream.length;
        int sequenceLength = sequence.length;

        if (sequenceLength > maxIndex) {
            return false;
        }

        // Labelled so a mismatch in the inner comparison can resume scanning at the next stream
        // position.
        outer:
        for (int i = 0; i < maxIndex; i++) {
            byte currentByte = stream[i];

            if (currentByte != firstSequenceByte) {
                continue;
            }

            // j walks the stream just after the candidate start, while idx walks the sequence from
            // its second byte.
            int j = i + 1;
            int lastIndex = j + sequenceLength - 1;
            // lastIndex is candidate start plus sequence length; if that passes the stream end, no
            // later start fits either, so false is returned at once. For example stream length 5,
            // sequence length 3 and a start at 3 gives 6 > 5.
            if (lastIndex > maxIndex) {
                return false;
            }

            int idx = 1;
            // Compares the remaining sequenceLength - 1 bytes; reaching lastIndex without a
            // mismatch means the whole sequence matched.
            while (j < lastIndex) {
                currentByte = stream[j];
                byte seqByte = sequence[idx];

                if (currentByte != seqByte) {
                    continue outer;
                }

                j++;
                idx++;
            }

            return true;
        }

        return false;
    }

    /**
     * Checks that [offset, offset + length) lies inside bytes and throws otherwise; it returns
     * nothing.
     */
    public static void validateRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        }

        // Comparing with bytes.length - length avoids overflow in offset + length; length 10 with
        // offset 8 and length 3 fails because 8 > 7.
        if (offset > bytes.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Same range rule as the byte form, for int arrays.
     */
    public static void validateRange(int[] array, int offset, int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        }
        if (offset > array.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Turns length bytes from offset into one character each, for the text column of hexDump.
     */
    public static String toPrintableString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (; length > 0; length--) {
            char b = (char)bytes[offset];
            // ISO control characters are shown as '.'; other values above 127 are shifted by a
            // fixed offset before being appended.
            if (Character.isISOControl(b)) {
                b = '.';
            } else if (b > 127) {
                b += 1168;
            }
            sb.append(b);
            offset++;
        }
        return sb.toString();
    }

    /**
     * Output keeps the separator after every value, including the last; for example {1f, 2.5f}
     * becomes "[1.0; 2.5; ]" and an empty range becomes "[]".
     */
    public static String formatFloats(float[] values, int offset, int length) {
        StringBuilder sb = new StringBuilder("[");
        for (; length > 0; length--) {
            sb.append(values[offset]).append("; ");
            offset++;
        }
        return sb.append("]").toString();
    }

    /**
     * Double counterpart of formatFloats with the same bracket and separator layout.
     */
    public static String formatDoubles(double[] values, int offset, int length) {
        StringBuilder sb = new StringBuilder("[");
        for (; length > 0; length--) {
            sb.append(values[offset]).append("; ");
            offset++;
        }
        return sb.append("]").toString();
    }

    /**
     * Emits one line per 16 bytes of [startIndex, endIndex), hex on the left and printable text on
     * the right of " | "; endIndex is exclusive.
     */
    public static String hexDump(byte[] bytes, int startIndex, int endIndex) {
        StringBuilder sb = new StringBuilder();
        int end = endIndex;
        int numberOfBytes = 16;
        for (int i = startIndex; i < end; i += numberOfBytes) {
            // Only the final row can be short: for 0 to 20 the rows cover 16 bytes and then 4, and
            // since the loop ends right after, the reduced width never affects another row.
            if (i + numberOfBytes > end) {
                numberOfBytes = end - i;
            }
            sb.append(toHexString(bytes, i, numberOfBytes)).append(" | ").append(toPrintableString(bytes, i, numberOfBytes)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Each byte is masked to 0..255, formatted by IntFormatter with the "x2" pattern and followed
     * by a space, including after the last byte.
     */
    public static String toHexString(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (; length > 0; length--) {
            sb.append(IntFormatter.format(bytes[offset] & 0xFF, "x2")).append(" ");
            offset++;
        }
        return sb.toString();
    }

    /**
     * Counts nesting depth from the runtime class: int[][] gives 2, Object[] gives 1, and a
     * non-array gives 0.
     */
    public static int getRank(Object array) {
        int rank = 0;
        for (Class c = array.getClass(); c.isArray(); c = c.getComponentType()) {
            rank++;
        }
        return rank;
    }

    // Java arrays are zero-based, so a valid dimension always has lower bound 0.
    public static int validateDimension(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException();
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException("invalid dimension");
        }
        return 0;
    }

    /**
     * Finds the highest index of the given dimension by following the first element down each
     * level; for new int[3][5] and dimension 1 it measures the int[5] and returns 4.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException("array is null");
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException("invalid dimension");
        }

        // Only the first sub-array at each level is measured, so with jagged arrays the result
        // describes that first chain.
        for (int i = 0; i < dimension; i++) {
            array = Array.get(array, 0);
            // A null sub-array reports -1, so getLength then returns 0.
            if (array == null) {
                return -1;
            }
        }
        return Array.getLength(array) - 1;
    }

    /**
     * Adds one to the upper bound, giving element count along that dimension.
     */
    public static int getLength(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException("array is null");
        }
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * Array.set unwraps boxed values into primitive arrays and throws IllegalArgumentException
     * when the value does not fit the component type.
     */
    public static void setElement(Object array, Object value, int index) {
        if (array == null) {
            throw new NullReferenceException();
        }
        Array.set(array, index, value);
    }

    /**
     * Creates a typed array of size elements; when clazz extends CloneableBase every slot is
     * filled with a new instance from the public no-argument constructor, otherwise slots stay
     * null.
     */
    public static <T> T[] newInstance(Class<T> clazz, int size) {
        boolean isCloneable = CloneableBase.class.isAssignableFrom(clazz);

        T[] array = (T[]) Array.newInstance(clazz, size);

        if (isCloneable) {
            try {
                Constructor<T> ctor = clazz.getConstructor();

                for (int i = 0; i < array.length; i++) {
                    array[i] = ctor.newInstance();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return array;
    }

    /**
     * Builds a rank0 by rank1 array and fills every cell with a fresh instance of componentType,
     * wrapping any creation failure in RuntimeException.
     */
    public static <T> T[][] newInstance2D(Class<T> componentType, int rank0, int rank1) {
        T[][] array = (T[][]) Array.newInstance(componentType, rank0, rank1);

        for (int idx0 = 0; idx0 < rank0; idx0++) {
            for (int idx1 = 0; idx1 < rank1; idx1++) {
                T newItem = null;

                try {
                    newItem = componentType.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                array[idx0][idx1] = newItem;
            }
        }

        return array;
    }

    /**
     * Copies len elements like System.arraycopy, but stores a Clone() of each source element so
     * the destination does not share element objects with the source.
     */
    public static <T extends CloneableObject<T>> void copyDeep(T[] srcArray, int srcPos, T[] destArray, int destPos, int len) {
        if (srcArray == null) {
            throw new ArgumentNullException("src");
        }

        if (destArray == null) {
            throw new ArgumentNullException("dest");
        }

        if (len < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (srcPos < 0) {
            throw new ArgumentOutOfRangeException("srcPos", "Non-negative number required.");
        }

        if (destPos < 0) {
            throw new ArgumentOutOfRangeException("destPos", "Non-negative number required.");
        }

        // Subtraction form avoids overflow; source length 10 with len 4 allows srcPos up to 6.
        if (srcPos > srcArray.length - len) {
            throw new ArgumentException("length");
        }

        if (destPos > destArray.length - len) {
            String msg = StringHelper.concatAll(new String[]{"Destination array was not long enough. Check ", "destIndex and length"});
            throw new ArgumentException(msg, StringHelper.empty);
        }

        // Copies in ascending order; each destination slot gets its own clone.
        for (int srcIndex = srcPos, destIndex = destPos, end = srcPos + len; srcIndex < end; srcIndex++, destIndex++) {
            destArray[destIndex] = srcArray[srcIndex].Clone();
        }
    }

    /**
     * Reflective copy of len elements between arrays of matching component type, cloning
     * CloneableBase elements on the way.
     */
    public static void copy(Object src, int srcPos, Object dest, int destPos, int len) {
        if (dest == null) {
            throw new ArgumentNullException("dest");
        }

        // If both arrays hold only nulls, copying could change nothing, so the call returns before
        // any type or range check; a null src counts as all-null here.
        if (allElementsNull(src) && allElementsNull(dest)) {
            return;
        }

        // Differing component types are allowed only when one side is Object; any other pair fails
        // with InvalidCastException.
        if (src.getClass().getComponentType() != dest.getClass().getComponentType()) {
            if ((src.getClass().getComponentType() != Object.class) && (dest.getClass().getComponentType() != Object.class)) {
                throw new InvalidCastException(src.getClass().getComponentType() + " != " + dest.getClass().getComponentType());
            }
        }

        // CloneableBase elements are cloned into a temporary Object[] first, so the copy into dest
        // happens in one System.arraycopy call.
        if (CloneableBase.class.isAssignableFrom(src.getClass().getComponentType())) {
            Object[] tmp = new Object[len];
            for (int i = 0; i < len; i++) {
                Array.set(tmp, i, ((CloneableBase) Array.get(src, srcPos + i)).Clone());
            }

            // arraycopy from Object[] checks each stored element against dest's component type and
            // throws ArrayStoreException for one that does not fit.
            System.arraycopy(tmp, 0, dest, destPos, len);
        } else {
            System.arraycopy(src, srcPos, dest, destPos, len);
        }
    }

    public static Object[] createArray(TypeDescriptor type, int... lengths) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeDescriptor type, long... lengths) {
        throw new NotImplementedException();
    }

    /**
     * Creates a one-dimensional array of len elements of the descriptor's class through
     * newInstance.
     */
    public static Object[] createArray(TypeDescriptor type, int len) {
        Class<?> clazz = type.getType();
        Object[] array = (Object[])newInstance(clazz, len);

        // For value types each slot receives a boxed zero of the matching wrapper class instead of
        // null.
        if (type.isValueType()) {
            for (int i = 0, length = array.length; i < length; i++) {
                if (clazz.equals(Boolean.class)) {
                    array[i] = false;
                } else if (clazz.equals(Character.class)) {
                    array[i] = (char)0;
                } else if (clazz.equals(Double.class)) {
                    array[i] = (double)0;
                } else if (clazz.equals(Float.class)) {
                    array[i] = 0.0f;
                } else if (clazz.equals(Byte.class)) {
                    array[i] = (byte)0;
                } else if (clazz.equals(Integer.class)) {
                    array[i] = 0;
                } else if (clazz.equals(Long.class)) {
                    array[i] = 0L;
                } else if (clazz.equals(Short.class)) {
                    array[i] = (short) 0;
                } else if (clazz.isAssignableFrom(Integer.class)) {
                    array[i] = 0;
                }
            }
        }

        return array;
    }

    public static Object[] createArray(TypeDescriptor type, int[] lengths, int[] lowerBounds) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeDescriptor type, int len, int i1) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeDescriptor type, int len, int i1, int i2) {
        throw new NotImplementedException();
    }

    /**
     * Treats null as all-null; otherwise returns false at the first non-null element found through
     * reflection.
     */
    private static boolean allElementsNull(Object array) {
        if (array != null) {
            for (int i = 0; i < Array.getLength(array); i++) {
                if (Array.get(array, i) != null) return false;
            }
        }

        return true;
    }

    /**
     * Uses a binary search over the whole array with the default comparer, so the array must
     * already be sorted for it; a null value returns -1.
     */
    public static int lastIndexOf(Object[] array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (value == null) {
            return -1;
        }
        // An Object[] whose runtime class is nested, such as Object[][], has rank 2 and is
        // rejected.
        if (ByteDumper.getRank(array) > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.length == 0) {
            return -1;
        }
        if ((value instanceof Comparable) == false) {
            throw new ArgumentException("value does not support IComparable.");
        }

        // validateDimension always returns 0 and getLength returns array.length, so the search
        // spans the entire array.
        return ByteDumper.binarySearchRange(array, ByteDumper.validateDimension(array, 0), ByteDumper.getLength(array, 0), value, null);
    }

    /**
     * Whole-array binary search with an optional comparer; the array must be sorted by the same
     * ordering that comparer uses.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearch(Object[] array, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (ByteDumper.getRank(array) > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.length == 0) {
            return -1;
        }
        // Without a comparer the default culture comparer is used, so a non-null value must be
        // Comparable; a null value is passed through.
        if (comparer == null && value != null) {
            if (!(value instanceof Comparable)) {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return ByteDumper.binarySearchRange(array, ByteDumper.validateDimension(array, 0), ByteDumper.getLength(array, 0), value, comparer);
    }

    /**
     * Range form without a comparer: searches length elements starting at index.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (ByteDumper.getRank(array) > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < ByteDumper.validateDimension(array, 0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");
        }
        // Equivalent to index > array.length - length, the overflow-free check that index + length
        // stays within the array.
        if (index > ByteDumper.validateDimension(array, 0) + ByteDumper.getLength(array, 0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        if (array.length == 0)
            return -1;

        if ((value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException("value does not support IComparable");
        }

        return ByteDumper.binarySearchRange(array, index, length, value, null);
    }

    /**
     * Range form with an optional comparer; it runs the same checks as the overload above before
     * searching.
     */
    @SuppressWarnings("unchecked")
    public static int binarySearch(Object[] array, int index, int length, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (ByteDumper.getRank(array) > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < ByteDumper.validateDimension(array, 0)) {
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");
        }
        if (index > ByteDumper.validateDimension(array, 0) + ByteDumper.getLength(array, 0) - length) {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        if (array.length == 0) {
            return -1;
        }
        if (comparer == null) {
            if ((value != null) && !(value instanceof Comparable)) {
                throw new ArgumentException("comparer is null and value does not support IComparable.");
            }
        }

        return ByteDumper.binarySearchRange(array, index, length, value, comparer);
    }

    /**
     * Shared binary search over [index, index + length) that returns the found index, or the
     * bitwise complement of the insertion point when the value is absent.
     */
    @SuppressWarnings("unchecked")
    static int binarySearchRange(Object[] array, int index, int length, Object value, Comparator icomparer) {
        Comparator comparer = icomparer;
        // With no comparer, CultureComparer.currentCulture orders the elements.
        if (comparer == null) {
            comparer = CultureComparer.currentCulture;
        }

        int low = index;
        int high = index + length - 1;
        int compareResult = 0;
        while (low <= high) {
            // Computed as low plus half the gap so that low + high is never formed and cannot
            // overflow.
            int mid = low + (high - low) / 2;

            Object elt = array[mid];
            try {
                // The element is the first argument; a comparer failure, such as a
                // ClassCastException between unlike types, is rethrown as
                // InvalidOperationException.
                compareResult = comparer.compare(elt, value);
            } catch (Exception e) {
                throw new InvalidOperationException("value is not of the same type", e);
            }
            if (compareResult == 0) {
                return mid;
            }
            // A positive result means the element sorts after the value, so the search continues
            // in the lower half; for [1,3,5] and value 4 it ends with low 2 and returns ~2, which
            // is -3.
            if (compareResult > 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        // Not found: the complement of the insertion point.
        return ~low;
    }

    /**
     * Adapts a Comparer2 to java.util.Comparator so it can be passed to Arrays.sort or the binary
     * searches here.
     */
    @SuppressWarnings("unchecked")
    public static class DelegatingComparer<T> implements Comparator<T> {
        private final Comparer2<T> comparer;

        public DelegatingComparer(Comparer2<T> comparer) {
            this.comparer = comparer;
        }

        /**
         * Forwards both arguments to the wrapped comparer unchanged and in the same order.
         */
        @Override
        public int compare(T x, T y) {
            return comparer.compare(x, y);
        }
    }
}
