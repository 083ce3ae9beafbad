/*
 * Static helpers for allocating, creating, copying and releasing imaging buffers. The allocate
 * methods turn long counts into Java arrays and rethrow OutOfMemoryError with the requested count.
 * allocateBytes and allocateInts instead retry with smaller sizes and obey the shared
 * maxAllocation cap. The create methods try a plain array first and fall back to the Large*
 * accessor types when that allocation fails. copyBuffer unwraps both accessors and chooses among
 * System.arraycopy, the ArrayBase copy routines and an element loop. getByteArray and getIntArray
 * return a backing array after swapping some buffers for their spillToDisk result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.FloatArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.LargeByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.LargeFloatArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.LargeIntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BitArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BitStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.LazyBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cleanup.Releasable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryReserver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrappers.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.lang.reflect.Array;

/**
 * Allows to easily copy buffers with System.arraycopy semantics.
 */
public final class BufferUtils {
    /**
     * The value referenced by the ToolMethod annotations on the maxAllocation accessors.
     */
    public static final String toolGuid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";

    private BufferUtils() {
    }

    /**
     * Upper bound on the requested element count in allocateBytes and allocateInts; zero or a
     * negative value disables the cap. It is static, so one setting affects every caller.
     */
    private static int maxAllocation = 0;

    @ToolMethod(guid = BufferUtils.toolGuid)
    public static int getMaxAllocation() {
        return maxAllocation;
    }

    @ToolMethod(guid = BufferUtils.toolGuid)
    public static void setMaxAllocation(Integer value) {
        maxAllocation = value;
    }

    /**
     * Allocates Bytes array.
     *
     * @param bytesCount The bytes count.
     */
    @Deprecated
    public static byte[] allocateBytes(long bytesCount) {
        if (bytesCount <= 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        byte[] result = null;
        long size = bytesCount;
        int divisor = 2;
        Runtime r = Runtime.getRuntime();
        // Three quarters of the heap the JVM could still hand out: the room left up to maxMemory
        // plus the free space in the current heap.
        long memLimit = (r.maxMemory() - r.totalMemory() + r.freeMemory()) * 3 / 4;
        long absMemLimit = Integer.MAX_VALUE;
        // Each failure divides size by a growing divisor, so the returned array can be shorter
        // than bytesCount. For example, 1000 falls through 500, 125, 15 and 1, and only a failure
        // at 1 rethrows. Callers must check the returned length.
        while (result == null) {
            try {
                // sizes above the limits are treated as failed allocations
                if ((maxAllocation > 0 && size > maxAllocation) || size > memLimit || size > absMemLimit) {
                    throw new OutOfMemoryError();
                }
                result = new byte[(int) size];
            } catch (OutOfMemoryError e) {
                long nextSize = size / divisor;
                // Keeps one last attempt at a single byte before giving up.
                if (size > 1 && nextSize == 0) {
                    nextSize = 1;
                }
                size = nextSize;
                divisor = divisor << 1;
                if (size == 0) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Returns the byte width of the boxed or primitive int, long, byte, double and float classes;
     * any other class throws InvalidDataException.
     */
    public static <T extends Class> int sizeOf(T type) {
        if (type.equals(int.class)) {
            return 4;
        }
        if (type.equals(Integer.class)) {
            return 4;
        }
        if (type.equals(long.class)) {
            return 8;
        }
        if (type.equals(Long.class)) {
            return 8;
        }
        if (type.equals(Byte.class)) {
            return 1;
        }
        if (type.equals(byte.class)) {
            return 1;
        }
        if (type.equals(Double.class)) {
            return 8;
        }
        if (type.equals(double.class)) {
            return 8;
        }
        if (type.equals(Float.class)) {
            return 4;
        }
        if (type.equals(float.class)) {
            return 4;
        }
        throw new InvalidDataException("Can not calculate type size: " + type.getName());
    }

    @Deprecated
    public static <T extends Class> long sizeOfArray(int size, T type) {
        // The multiplication is done in long, so very large sizes do not overflow.
        return (long) sizeOf(type) * size;
    }

    /**
     * Gives the same long product as the other overload, with the arguments in the opposite order.
     */
    @Deprecated
    public static <T extends Class> long sizeOfArray(T type, int size) {
        return (long) sizeOf(type) * size;
    }

    /**
     * Allocates Ints array.
     *
     * @param size The number of ints.
     * @return The allocated Ints array.
     */
    @Deprecated
    public static int[] allocateInts(long size) {
        // Returns null when size is zero or negative, because the loop never runs. Otherwise it
        // shrinks like allocateBytes but with no single-element floor: 10 tries 10, 5 and 1, then
        // throws once the next quotient is 0.
        int[] result = null;
        int div = 2;
        while (result == null && size > 0) {
            try {
                // A count past the int range is treated as a failed allocation and enters the
                // shrinking path.
                if (size > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }
                // sizes above the limit are treated as failed allocations
                if ((maxAllocation > 0 && size > maxAllocation)) {
                    throw new OutOfMemoryError();
                }
                result = new int[(int) size];
            } catch (OutOfMemoryError err) {
                long t = size / div;
                if (t == 0) {
                    throw err;
                }
                size = t;
                div *= 2;
            }
        }

        return result;
    }

    /**
     * Creates new array of integers
     *
     * @param length The array length
     * @return The new array of integers
     */
    @Deprecated
    public static int[] newIntArray(long length) {
        return new int[(int) length];
    }

    /**
     * Creates new generic array
     *
     * @param length The array length
     * @return The new array
     */
    @Deprecated
    public static <T> T[] newArray(Class<T> type, long length) {
        // Accepts 0 through Integer.MAX_VALUE; an allocation failure is rethrown with the
        // requested length in the message.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        try {
            return (T[]) Array.newInstance(type, (int) length);
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(length)));
        }
    }

    /**
     * Allocates longs array.
     *
     * @param count The longs count.
     * @return The allocated longs array.
     */
    @Deprecated
    public static long[] allocateLongs(long count) {
        // Zero is accepted and gives an empty array.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        int length = (int) count;
        try {
            return new long[length];
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Allocates Floats array.
     *
     * @param count The count.
     * @return The allocated Floats array.
     */
    @Deprecated
    public static float[] allocateFloats(long count) {
        // Unlike the other single-attempt allocators, this one rejects a count of zero.
        if (count <= 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        try {
            return new float[(int) count];
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Allocates Doubles array.
     *
     * @param count The count.
     * @return The allocated Doubles array.
     */
    @Deprecated
    public static double[] allocateDoubles(long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try {
            return new double[(int) count];
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Allocates Shorts array.
     *
     * @param count The count.
     * @return The allocated Shorts array.
     */
    @Deprecated
    public static short[] allocateShorts(long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try {
            return new short[(int) count];
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Allocates byte array.
     *
     * @param count The count.
     * @return The allocated bytes array.
     */
    @Deprecated
    public static byte[] allocateByteArray(long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try {
            return new byte[(int) count];
        }
        catch (OutOfMemoryError e) {
            // Only this allocator records the original error through Trace before rethrowing.
            Trace.writeException(e);
            throw new OutOfMemoryError(StringHelper.concatAll(
                "Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Allocates bool array.
     *
     * @param count The count.
     * @return The allocated boolean array.
     */
    @Deprecated
    public static boolean[] allocateBooleans(long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try {
            return new boolean[(int) count];
        }
        catch (OutOfMemoryError e) {
            throw new OutOfMemoryError(StringHelper.concatAll("Can not allocate so much bytes - ", LongParser.toString(count)));
        }
    }

    /**
     * Copies rect out of a one-byte-per-pixel image of pixelsWidth by pixelsHeight into pixels,
     * packing rows to rect's width. When rect covers the whole image and adjust is false, src
     * itself is returned and pixels is untouched, so the result may alias the source.
     */
    public static byte[] extractRegion(byte[] src, int pixelsWidth, int pixelsHeight, byte[] pixels,
                                       Rectangle2 rect, boolean adjust) {
        final int right = rect.getRight();
        final int left = rect.getLeft();
        final int top = rect.getTop();
        final int bottom = rect.getBottom();
        final int width = rect.getWidth();
        final int height = rect.getHeight();

        if (left == 0 && right == pixelsWidth && top == 0 && bottom == pixelsHeight) {
            if (adjust) {
                System.arraycopy(src, 0, pixels, 0, pixelsWidth * pixelsHeight);
            } else {
                pixels = src;
            }
        } else {
            // Example: pixelsWidth 10, left 2, top 3 and width 4 give startPos 32, so row i is
            // read from 32 + 10i and written at 4i.
            int startPos = top * pixelsWidth + left;
            boolean isFullWidth = left == 0 && right == pixelsWidth;

            // Full-width rows are contiguous in both arrays, so a single copy from the top row
            // replaces the per-row loop.
            if (isFullWidth) {
                System.arraycopy(src, top * pixelsWidth, pixels, 0, width * height);
            } else {
                for (int i = 0; i < height; i++) {
                    final int arrayRowStart = startPos + i * pixelsWidth;
                    System.arraycopy(src, arrayRowStart, pixels, i * width, width);
                }
            }
        }

        return pixels;
    }

    @Deprecated
    public static boolean canAllocate(long bytesCount) {
        // two thirds of the memory still available to the JVM
        Runtime r = Runtime.getRuntime();
        // Divides before multiplying, giving two thirds of the same room that allocateBytes
        // computes.
        long memLimit = (r.maxMemory() - r.totalMemory() + r.freeMemory()) / 3 * 2;
        return bytesCount <= Integer.MAX_VALUE  && bytesCount <= memLimit;
    }

    public static void copyArray(Object sourceBuffer, Object dstBuffer, long len) {
        // The length is narrowed to int, and System.arraycopy does the type and bounds checks.
        System.arraycopy(sourceBuffer, 0, dstBuffer, 0, (int)len);
    }

    public static void copyArray(Object sourceBuffer, long srcOffset, Object dstBuffer, long dstOffset, long len) {
        System.arraycopy(sourceBuffer, (int) srcOffset, dstBuffer, (int) dstOffset, (int) len);
    }

    /**
     * Reserves capacity through MemoryReserver before allocating. An OutOfMemoryError from either
     * step leads to a LargeByteArray, which, unlike in createByteBuffer, is not set to fixed size.
     */
    public static ByteStreamCollection createByteBufferChecked(int capacity) {
        try {
            MemoryReserver.reserve(capacity, 0);
            return new ByteArray(new byte[capacity]);
        }
        catch (OutOfMemoryError e) {
            return new LargeByteArray(capacity);
        }
    }

    /**
     * Buffers that are not Disposable are left alone.
     */
    public static void disposeBuffer(ArrayAccessor<?> buffer) {
        if (buffer instanceof Disposable) {
            ((Disposable) buffer).dispose();
        }
    }

    /**
     * A plain array is preferred; the large-array fallback is set to a fixed size at the requested
     * capacity.
     */
    public static ByteStreamCollection createByteBuffer(int capacity) {
        try {
            return new ByteArray(new byte[capacity]);
        }
        catch (OutOfMemoryError e) {
            LargeByteArray b = new LargeByteArray(capacity);
            b.setFixedSize(true);
            return b;
        }
    }

    public static PixelBuffer createIntBuffer(int capacity) {
        try {
            return new IntArray(new int[capacity]);
        }
        catch (OutOfMemoryError e) {
            LargeIntArray b = new LargeIntArray(capacity);
            b.setFixedSize(true);
            return b;
        }
    }

    public static BitStorage createBitBuffer(int capacity) {
        // Rounds the bit count up to whole bytes (13 bits need 2 bytes), while the view keeps the
        // exact bit capacity.
        return new BitArrayView(createByteBuffer((capacity + 7) / 8), capacity);
    }

    public static CostArray createFloatBuffer(int capacity) {
        try {
            return new FloatArray(new float[capacity]);
        }
        catch (OutOfMemoryError e) {
            LargeFloatArray b = new LargeFloatArray(capacity);
            b.setFixedSize(true);
            return b;
        }
    }

    public static <T> void copyBuffer(ArrayAccessor<T> source, ArrayAccessor<T> dest, long len) {
        // Copies from index 0 of both buffers.
        copyBuffer(source, 0, dest, 0, len);
    }

    public static <T> void copyBuffer(ArrayAccessor<T> source, long srcOffset, ArrayAccessor<T> dest, long dstOffset, long len) {
        if (source == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (dest == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Unwrapping lets a LazyBuffer's inner storage reach the array fast path below.
        Object sourceArray = unwrapBuffer(source);
        Object destArray = unwrapBuffer(dest);

        // Checks run in order: two raw arrays use System.arraycopy; next, an ArrayBase source
        // copies into dest; next, an ArrayBase destination pulls from source. Only when neither
        // side matches does the element loop run, and only that path validates ranges here.
        if (sourceArray.getClass().isArray() && destArray.getClass().isArray()) {
            copyArray(sourceArray, srcOffset, destArray, dstOffset, len);
        } else if (sourceArray instanceof ArrayBase) {
            ((ArrayBase) sourceArray).copyTo(srcOffset, dest, dstOffset, len);
        } else if (destArray instanceof ArrayBase) {
            ((ArrayBase) destArray).copyFrom(dstOffset, source, srcOffset, len);
        } else {

            int srcIndex = (int) srcOffset;
            int dstIndex = (int) dstOffset;
            int iLen = (int) len;

            validateRange(source, srcIndex, iLen);
            validateRange(dest, dstIndex, iLen);

            // Runs exactly len times, moving both indices together.
            for (long i = len; i-- > 0; ) {
                dest.setElement(dstIndex++, source.getElement(srcIndex++));
            }
        }
    }

    /**
     * Peels off one LazyBuffer layer; the result may be a Java array or another backing object.
     */
    private static<T> Object unwrapBuffer(ArrayAccessor<T> buffer) {
        Object sourceArray = buffer.getArray();

        if (sourceArray instanceof LazyBuffer) {
            sourceArray = ((LazyBuffer) sourceArray).getInner();
        }

        return sourceArray;
    }

    /**
     * Checks the range against longSize() before the element loop; the public long overload does
     * the same against size().
     */
    private static<T> void validateRange(ArrayAccessor<T> buffer, int offset, int length) {
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // offset + length is compared with the element count, so a range ending exactly at the end
        // passes.
        if (offset + length > buffer.longSize()) {
            throw new ArgumentException(
                    "count",
                    "count is greater than the number of elements from offset to the end of the buffer."
            );
        }
    }

    public static void validateRange(ArrayAccessor<?> buffer, long offset, long length) {
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        if (offset + length > buffer.size()) {
            throw new ArgumentException(
                    "count",
                    "count is greater than the number of elements from offset to the end of the buffer."
            );
        }
    }

    /**
     * buffer is a one-slot in/out holder. A ByteMemoryBuffer in slot 0 is replaced by its
     * spillToDisk result, which the caller then sees. The backing byte[] is returned only if the
     * resulting buffer is array-backed; otherwise the result is null.
     */
    public static byte[] getByteArray(ByteStreamCollection[] buffer) {
        if (ValueConverter.isInstanceOf(buffer[0], ByteMemoryBuffer.class)) {
            buffer[0] = ((ByteMemoryBuffer) buffer[0]).spillToDisk();
        }

        if (buffer[0].isArrayBacked()) {
            return (byte[]) buffer[0].getArray();
        }

        return null;
    }

    /**
     * Follows the same pattern as getByteArray, for IntBuffer2 and int arrays.
     */
    public static int[] getIntArray(PixelBuffer[] buffer) {
        if (ValueConverter.isInstanceOf(buffer[0], IntBuffer2.class)) {
            buffer[0] = ((IntBuffer2) buffer[0]).spillToDisk();
        }

        if (buffer[0].isArrayBacked()) {
            return (int[]) buffer[0].getArray();
        }

        return null;
    }

    /**
     * A Releasable wrapper that disposes its buffer on release; two handles are equal only when
     * they wrap the same buffer instance.
     */
    public static final class BufferHandle implements Releasable {

        private final ArrayAccessor<?> buffer;

        public BufferHandle(ArrayAccessor<?> buffer) {
            this.buffer = buffer;
        }

        @Override
        public int hashCode() {
            return buffer.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;

            if (!(obj instanceof BufferHandle))
                return false;

            return ((BufferHandle) obj).buffer == buffer;
        }

        @Override
        public void release() {
            disposeBuffer(buffer);
        }
    }
}
