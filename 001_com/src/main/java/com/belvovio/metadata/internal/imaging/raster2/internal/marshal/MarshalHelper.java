/*
 * Copies bytes and ints between Java arrays and a PixelBuffer whose segment wraps an array. Each
 * public read or write adds the segment's own offset to the caller's offset. It then calls one of
 * two private copy routines, which check bounds and hand the copy to ArrayCopy. sizeOf gives fixed
 * byte sizes for primitives, their wrappers and PixelBuffer. getPointerSize passes the question on
 * to Platform.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.marshal;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ArrayCopy;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.PixelBuffer;
import com.belvovio.metadata.internal.imaging.raster2.internal.platform.Platform;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.ArraySegment;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.Segment;

public class MarshalHelper {
    /**
     * Copies length bytes from source, starting at offset, to the start of the buffer's segment.
     * An element size of 1 keeps the counts in bytes.
     */
    public static void writeBytes(byte[] source, int offset, PixelBuffer destBuffer, int length) {
        if (destBuffer == null || destBuffer.getSegment() == null)
            throw new ArgumentNullException();

        copyToPointer(source, 1, offset, destBuffer, destBuffer.getSegment().getOffset(), length);
    }

    /**
     * Fills dest from destOffset with length bytes read from the start of the buffer's segment.
     */
    public static void readBytes(PixelBuffer source, byte[] dest, int destOffset, int length) {
        if (source == null || source.getSegment() == null)
            throw new ArgumentNullException();

        copyFromPointer(source, source.getSegment().getOffset(), dest, 1, destOffset, length);
    }

    /**
     * Reads one byte at the segment offset plus offset; with a segment offset of 16 and offset 3,
     * it reads position 19 of the segment's array.
     */
    public static byte readByte(PixelBuffer source, int offset) {
        if (source == null || source.getSegment() == null)
            throw new ArgumentNullException();

        byte[] data = new byte[1];
        copyFromPointer(source, source.getSegment().getOffset() + offset, data, 1, 0, 1);
        return data[0];
    }

    /**
     * Wraps the value in a one-element array and writes it at the segment offset plus offset;
     * sizeOf(byte.class) yields 1.
     */
    public static void writeByte(PixelBuffer source, int offset, byte value) {
        if (source == null || source.getSegment() == null)
            throw new ArgumentNullException();

        copyToPointer(new byte[] { value }, sizeOf(byte.class), 0, source, source.getSegment().getOffset() + offset, 1);
    }

    /**
     * Copies into a one-element int array with element size 4, so ArrayCopy receives a count of 4
     * for the single element.
     */
    public static int readInt32(PixelBuffer source, int offset) {
        if (source == null || source.getSegment() == null) {
            throw new ArgumentNullException();
        }

        int[] result = new int[1];
        copyFromPointer(source, source.getSegment().getOffset() + offset, result, 4, 0, 1);
        return result[0];
    }

    /**
     * Types are compared by identity, so only the exact primitive or wrapper classes listed match;
     * any other type, including arrays, throws NotSupportedException.
     */
    public static int sizeOf(Class type) {
        if (type == PixelBuffer.class || type == long.class || type == Long.class) {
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

        if (type == boolean.class || type == Boolean.class) {
            return 1;
        }

        if (type == float.class || type == Float.class) {
            return 4;
        }

        if (type == double.class || type == Double.class) {
            return 8;
        }

        throw new NotSupportedException(type + " type is not supported");
    }

    /**
     * The destination must be live and backed by an ArraySegment. Its target array is wrapped as
     * dest, and startIndex and length are scaled by elementSize into the count handed to
     * ArrayCopy.
     */
    private static void copyToPointer(Object source, int elementSize, int startIndex, PixelBuffer destBuffer, int offset, int length) {
        if (destBuffer == null || destBuffer.isDisposed()) {
            throw new ArgumentNullException("Destination cannot be null");
        }

        Object s = source;
        if (s == null) {
            throw new ArgumentNullException("Source cannot be null");
        }

        Segment segment = destBuffer.getSegment();
        if (!(segment instanceof ArraySegment)) {
            throw new RecordException("invalid type of destination", "destination");
        }
        ArraySegment arraySegment = (ArraySegment) segment;

        ArrayUtil src = ArrayUtil.wrap(s);
        ArrayUtil dest = ArrayUtil.wrap(segment.getTarget());

        if (length < 0) {
            throw new ArgumentException("length", "Non-negative number required.");
        }

        if (startIndex < 0) {
            throw new ArgumentException("sourceStartIndex", "Non-negative number required.");
        }

        // Compared by subtraction: with a source of 10 and length 4, startIndex may be at most 6.
        if (startIndex > src.length() - length) {
            throw new ArgumentException("Source array was not long enough");
        }

        // The same rule applies to the destination offset: offset plus length must not pass the
        // end of the target array.
        if (offset > dest.length() - length) {
            throw new InvalidOperationException("Source array was not long enough");
        }

        // The segment's own offset is limited by the room left after length elements, scaled by
        // the segment's element size.
        if (segment.getOffset() > (dest.length() - length) * arraySegment.elementSize()) {
            throw new ArgumentException("Destination array was not long enough");
        }

        // A RecordException from the copy is reported as InvalidOperationException.
        try {
            ArrayCopy.copy(src, startIndex * elementSize, dest, offset, length * elementSize);
        } catch (RecordException e) {
            throw new InvalidOperationException("Cannot write. Address inaccessible");
        }
    }

    /**
     * Mirrors copyToPointer with the roles swapped: the segment's target array is the source, and
     * startIndex and length are scaled by elementSize on the dest side.
     */
    private static void copyFromPointer(PixelBuffer source, int offset, Object dest, int elementSize, int startIndex, int length) {
        if (source == null || source.isDisposed()) {
            throw new ArgumentNullException("Destination cannot be null");
        }

        Object d = dest;
        if (d == null) {
            throw new ArgumentNullException("Source cannot be null");
        }

        Segment segment = source.getSegment();
        if (!(segment instanceof ArraySegment)) {
            throw new RecordException("invalid type of source", "source");
        }
        ArraySegment arraySegment = (ArraySegment) segment;

        ArrayUtil s = ArrayUtil.wrap(segment.getTarget());
        ArrayUtil d1 = ArrayUtil.wrap(d);

        if (length < 0) {
            throw new ArgumentException("length", "Non-negative number required.");
        }

        if (offset > s.length() - length) {
            throw new ArgumentException("Source array was not long enough");
        }

        if (startIndex < 0) {
            throw new ArgumentException("destinationStartIndex", "Non-negative number required.");
        }

        if (startIndex > d1.length() - length) {
            throw new ArgumentException("Destination array was not long enough");
        }

        // The segment offset must fit in the source space left after length elements, scaled by
        // the segment's element size.
        if (segment.getOffset() > (s.length() - length) * arraySegment.elementSize()) {
            throw new ArgumentException("Source array was not long enough");
        }

        try {
            ArrayCopy.copy(s, offset, d1, startIndex * elementSize, length * elementSize);
        } catch (RecordException e) {
            throw new InvalidOperationException("Cannot read. Address inaccessible");
        }
    }

    /**
     * Delegates to Platform, so the result depends on the runtime it reports.
     */
    public static int getPointerSize() {
        return Platform.getPointerSize();
    }
}
