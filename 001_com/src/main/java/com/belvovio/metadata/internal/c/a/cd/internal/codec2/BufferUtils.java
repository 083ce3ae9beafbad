package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Disposable;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.cd.internal.validation.ArgumentChecks;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.BitBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.AdaptiveBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteArray;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.FloatArray;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntArray;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.Buffer;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.FloatArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.disposal.Releasable;

import java.lang.reflect.Array;

/**
 * Static helpers for allocating primitive arrays, copying image regions and moving data between
 * buffers, with fallbacks when an array cannot be allocated.
 */
public final class BufferUtils
{
    public static final String TOOL_GUID = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0";

    private BufferUtils()
    {
    }

    /**
     * Size limit.
     */
    private static int sizeLimit;

    @ToolMethod(guid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0")
    public static int getSizeLimit()
    {
        return BufferUtils.sizeLimit;
    }

    @ToolMethod(guid = "fd9cb5ba-5b74-4c6f-93f3-1cce469f26f0")
    public static void setSizeLimit(Integer value)
    {
        BufferUtils.sizeLimit = value;
    }

    @Deprecated
    public static byte[] allocateBytes(long bytesCount)
    {
        // A little bit ugly code for trying to allocate maximum available
        // byte array in current VM instance.
        byte[] bytes = null;

        // Zero and negative counts are rejected up front because the shrinking loop cannot reach a
        // positive size from them.
        if (bytesCount <= 0)
        {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }

        long size = bytesCount;
        int reduceCoeff = 2;
        Runtime runtime = Runtime.getRuntime();

        // We should not eat more than this much.
        long flexibleMaximum =
                (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) * 3L / 4L;

        long sizeMax = Integer.MAX_VALUE;
        while (bytes == null)
        {
            try
            {
                // The configured limit, three quarters of the estimated free heap and the int
                // array bound are all handled like a real allocation failure, so every case drops
                // into the same shrinking path.
                if ((sizeLimit > 0 && size > sizeLimit) || size > flexibleMaximum || size > sizeMax)
                {
                    throw new OutOfMemoryError();
                    // Imitate out of memory.
                }

                // The result may be shorter than requested; callers must use the returned length,
                // not bytesCount.
                bytes = new byte[(int)size];

            }
            catch (OutOfMemoryError e)
            {
                // Each retry divides the current size by a growing power of two, so sizes shrink
                // fast. Starting at 1000, the tries are 1000, 500, 125, 15, then 0.
                long delta = size / reduceCoeff;

                // A size above one is kept at one rather than dropping to zero, so a single byte
                // is tried before giving up. Once the size is one, the next delta is zero and the
                // error is rethrown.
                if (size > 1 && delta == 0L)
                {
                    delta = 1L;
                }

                size = delta;
                reduceCoeff <<= 1;

                if (size == 0L)
                {
                    throw e; // Really don't have memory.
                }
            }
        }

        return bytes;
    }

    /**
     * Size in bytes for given type. For primitive types.
     *
     * @throws com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException if given <strong>t</strong> type is not known
     */
    public static <T extends Class> int getTypeSize(T t)
    {
        // Boxed and primitive class objects map to the same size. Any other type, including short,
        // char and boolean, throws.
        if (t.equals(int.class) || t.equals(Integer.class))
        {
            return 4;
        }
        else if (t.equals(long.class) || t.equals(Long.class))
        {
            return 8;
        }
        else if (t.equals(byte.class) || t.equals(Byte.class))
        {
            return 1;
        }
        else if (t.equals(double.class) || t.equals(Double.class))
        {
            return 8;
        }
        else if (t.equals(float.class) || t.equals(Float.class))
        {
            return 4;
        }
        else
        {
            throw new FrameworkException("Can not calculate type size: " + t.getName());
        }
    }

    /**
     * Gets size in bytes of an array of <strong>arraySize</strong> elements of type <strong>t</strong>.
     *
     * @throws com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException if given <strong>t</strong> type is not known
     */
    @Deprecated
    public static <T extends Class> long getArraySize(int arraySize, T t)
    {
        int coefficient = getTypeSize(t);
        // The product is computed in long, so large counts do not wrap. For
        // example, 600,000,000 longs gives 4,800,000,000, which does not fit in an int.
        return ((long)coefficient * arraySize);
    }

    /**
     * Gets size in bytes of an array of <strong>arraySize</strong> elements of type <strong>t</strong>.
     *
     * @throws com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException if given <strong>t</strong> type is not known
     */
    @Deprecated
    public static <T extends Class> long getArraySize(T t, int arraySize)
    {
        return getArraySize(arraySize, t);
    }

    @Deprecated
    public static int[] allocateInts(long intsCount)
    {
        // A little bit ugly code for trying to allocate maximum available
        // int's array in current VM instance.
        int[] ints = null;

        long size = intsCount;
        int reduceCoeff = 2;

        // A count of zero or less skips the loop, and null is returned instead of an exception.
        while (ints == null && size > 0L)
        {
            try
            {
                if (size > Integer.MAX_VALUE)
                {
                    throw new OutOfMemoryError();
                    // Imitate out of memory.
                }
                if (sizeLimit > 0 && size > sizeLimit)
                {
                    throw new OutOfMemoryError();
                    // Imitate out of memory.
                }

                ints = new int[(int)size];

            }
            catch (OutOfMemoryError e)
            {
                long delta = size / reduceCoeff;

                // Unlike allocateBytes, there is no step down to one element. The error is
                // rethrown as soon as integer division yields zero.
                if (delta == 0L)
                {
                    throw e; // Really don't have memory.
                }

                size = delta;
                reduceCoeff <<= 1;
            }
        }

        return ints;
    }

    @Deprecated
    public static int[] allocateIntsUnchecked(long intsCount)
    {
        // No range check is made. A length above the int range wraps when cast to int, and a
        // negative result makes the array creation throw.
        return new int[(int)intsCount];
    }

    @Deprecated
    public static <T> T[] newArray(Class<T> type, long length)
    {
        // Lengths from zero to the int maximum are accepted, so an empty array is allowed here.
        if (length < 0L || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        try
        {
            return (T[])(Object[])Array.newInstance(type, (int)length);
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static long[] allocateLongs(long length)
    {
        if (length < 0L || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        int count = (int)length;
        try
        {
            return new long[count];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static float[] allocateFloats(long length)
    {
        // Zero is rejected here, unlike the other single-shot allocators, which accept an empty
        // array.
        if (length <= 0 || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("bytesCount", "Expected positive number of bytes.");
        }
        try
        {
            return new float[(int)length];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static double[] allocateDoubles(long length)
    {
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try
        {
            return new double[(int)length];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static short[] allocateShorts(long length)
    {
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try
        {
            return new short[(int)length];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static byte[] allocateByteArray(long length)
    {
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try
        {
            return new byte[(int)length];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    @Deprecated
    public static boolean[] allocateBooleans(long length)
    {
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", "Expected positive number of bytes.");
        }
        try
        {
            return new boolean[(int)length];
        }
        catch (OutOfMemoryError e)
        {
            throw new OutOfMemoryError(StringHelper.concat(new String[]{"Can not allocate so much bytes - ",
                                                      NumberFormatter.format(length)}));
        }
    }

    /**
     * Region and image sizes are in elements of one byte each. destData must hold at least width
     * times height of the region unless the whole image is returned by reference.
     */
    public static byte[] copyRegion(byte[] originalData, int imageWidth, int imageHeight, byte[] destData, Rectangle region, boolean destRequired)
    {
        int right = region.getRight();
        int left = region.getLeft();
        int top = region.getTop();
        int bottom = region.getBottom();
        int imageRegionWidth = region.getWidth();
        int imageRegionHeight = region.getHeight();

        // If the region covers the whole image and no separate destination is required, the source
        // array itself is returned, so writes through the result change originalData.
        if (left == 0 && right == imageWidth && top == 0 && bottom == imageHeight)
        {
            if (destRequired)
            {
                System.arraycopy(originalData, 0, destData, 0, imageWidth * imageHeight);
            }
            else
            {
                destData = originalData;
            }
        }
        else if (left == 0 && right == imageWidth)
        {
            // Full-width rows are contiguous in the source, so a single copy starting at the first
            // region row is enough.
            System.arraycopy(originalData, top * imageWidth, destData, 0, imageRegionWidth * imageRegionHeight);
        }
        else
        {
            // Index of the region's top-left element. Source rows are imageWidth apart, while
            // destination rows are packed regionWidth apart.
            int baseOffset = top * imageWidth + left;

            // Copy region row by row from source data into result.
            for (int currentRegionRowIndex = 0;
                    currentRegionRowIndex < imageRegionHeight; ++currentRegionRowIndex)
            {
                System.arraycopy(originalData, baseOffset + currentRegionRowIndex * imageWidth,
                                 destData, currentRegionRowIndex * imageRegionWidth, imageRegionWidth);
            }
        }

        return destData;
    }

    /**
     * Determines whether it is possible to allocate specific number of bytes.
     */
    @Deprecated
    public static boolean canAllocate(long bytesCount)
    {
        Runtime runtime = Runtime.getRuntime();
        // Allows two thirds of the estimated free heap, a stricter share than the three quarters
        // used in allocateBytes. Dividing before multiplying drops up to two bytes.
        long maximumAvailable = (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 3L * 2L;

        return bytesCount <= Integer.MAX_VALUE && bytesCount <= maximumAvailable;
    }

    /**
     * <p>Copies elements from the start of the source array to the start of the destination array.</p>
     *
     * @param source   The source array.
     * @param dest     The destination array.
     * @param elements The number of elements to copy.
     */
    public static void copyArray(Object source, Object dest, long elements)
    {
        // Offsets and counts are narrowed to int, so values above the int range wrap before
        // System.arraycopy checks them.
        System.arraycopy(source, 0, dest, 0, (int)elements);
    }

    /**
     * <p>Copies data from one array to another, starting at the given indices.</p>
     *
     * @param source      The source array.
     * @param sourceStart Starting index in the source array.
     * @param dest        The destination array.
     * @param destStart   Starting index in the destination array.
     * @param elements    The number of elements to copy.
     */
    public static void copyArrayRange(Object source, long sourceStart, Object dest, long destStart, long elements)
    {
        System.arraycopy(source, (int)sourceStart, dest, (int)destStart, (int)elements);
    }

    /**
     * <p>Base helper method for creation ByteBuffers.</p>
     *
     * @param numElements Required size of array wrapped by ByteBuffer
     * @return ByteBuffer
     */
    public static ArrayHolder createByteBufferOrSwap(int numElements)
    {
        try
        {
            // The minimum check runs inside the try. A negative size throws the argument exception
            // and never reaches the fallback.
            ArgumentChecks.checkMinimum(numElements, 0);
            return new ByteArrayBuffer(new byte[numElements]);
        }
        catch (OutOfMemoryError e)
        {
            // The fallback is used only when the plain array cannot be allocated. Unlike
            // createSwappableByteBuffer, it is not marked dirty.
            return new ByteArray(numElements);
        }
    }

    public static void disposeBuffer(Buffer<?> buffer)
    {
        if (buffer instanceof Disposable)
        {
            ((Disposable)buffer).dispose();
        }
    }

    /**
     * <p>Base helper method for creation ByteBuffers. If the array can not be allocated, the fallback buffer
     * is marked dirty.</p>
     *
     * @param numElements Required size of array wrapped by ByteBuffer
     * @return ByteBuffer
     */
    public static ArrayHolder createSwappableByteBuffer(int numElements)
    {
        try
        {
            return new ByteArrayBuffer(new byte[numElements]);
        }
        catch (OutOfMemoryError e)
        {
            ByteArray buffer = new ByteArray(numElements);
            buffer.setDirty(true);
            return buffer;
        }
    }

    /**
     * <p>Base helper method for creation IntBuffers.</p>
     *
     * @param numElements Required size of array wrapped by IntBuffer
     * @return IntBuffer
     */
    public static PixelBuffer createIntBuffer(int numElements)
    {
        try
        {
            return new IntArrayBuffer(new int[numElements]);
        }
        catch (OutOfMemoryError e)
        {
            IntArray pixelBuffer = new IntArray(numElements);
            pixelBuffer.setDirty(true);

            return pixelBuffer;
        }
    }

    /**
     * <p>Creates BitBuffer; numElements is the size in bits.</p>
     *
     * @param numElements Amount of bits
     */
    public static BitBuffer createBitBuffer(int numElements)
    {
        // Rounds the bit count up to whole bytes. For example, 9 bits need 2 bytes and 16 bits
        // need 2 bytes.
        int numBytes = (numElements + 7) / 8;
        return new BitArray2(
                BufferUtils.createSwappableByteBuffer(numBytes),
                numElements);
    }

    /**
     * <p>Base helper method for creation FloatBuffers.</p>
     *
     * @param numElements Required size of array wrapped by FloatBuffer
     * @return FloatBuffer
     */
    public static FloatArrayHolder createFloatBuffer(int numElements)
    {
        try
        {
            return new FloatArrayBuffer(new float[numElements]);
        }
        catch (OutOfMemoryError e)
        {
            FloatArray pixelBuffer = new FloatArray(numElements);
            pixelBuffer.setDirty(true);

            return pixelBuffer;
        }
    }

    /**
     * <p>Copies specified number of elements from source buffer to destination.</p>
     *
     * @param source      The source buffer.
     * @param destination The destination buffer.
     * @param elements    The number of elements to copy.
     */
    public static <T> void copyBuffer(Buffer<T> source, Buffer<T> destination, long elements)
    {
        copyBufferRange(source, 0, destination, 0, elements);
    }

    /**
     * <p>Copies specified number of elements from source buffer to destination.</p>
     *
     * @param sourceBuffer      The source buffer.
     * @param sourceOffset      Starting index in the source buffer.
     * @param destinationBuffer The destination buffer.
     * @param destinationOffset Starting index in the destination buffer.
     * @param elements          The number of elements to copy.
     */
    public static <T> void copyBufferRange(Buffer<T> sourceBuffer, long sourceOffset, Buffer<T> destinationBuffer, long destinationOffset,
                                           long elements)
    {
        if (sourceBuffer == null)
        {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destinationBuffer == null)
        {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Adaptive storage is unwrapped first, so a buffer backed by a plain array can take the
        // fast arraycopy path.
        Object sourceArray = unwrapBuffer(sourceBuffer);
        Object destinationArray = unwrapBuffer(destinationBuffer);
        if (sourceArray.getClass().isArray() && destinationArray.getClass().isArray())
        {
            copyArrayRange(sourceArray, sourceOffset,
                           destinationArray, destinationOffset,
                           elements);
        }
        else if (sourceArray instanceof PrimitiveArray)
        {
            ((PrimitiveArray)sourceArray).copyToCore(
                    sourceOffset,
                    destinationBuffer, destinationOffset,
                    elements);
        }
        else if (destinationArray instanceof PrimitiveArray)
        {
            ((PrimitiveArray)destinationArray).copyFromCore(
                    destinationOffset,
                    sourceBuffer, sourceOffset,
                    elements);
        }
        else
        {
            int sO = (int)sourceOffset;
            int dO = (int)destinationOffset;
            int lc = (int)elements;
            // The element-wise path checks both ranges before writing, so an out-of-range request
            // fails with nothing copied.
            checkBufferRange(sourceBuffer, sO, lc);
            checkBufferRange(destinationBuffer, dO, lc);
            while (elements-- > 0)
            {
                destinationBuffer.set(dO++, sourceBuffer.get(sO++));
            }
        }
    }

    private static <T> Object unwrapBuffer(Buffer<T> sourceBuffer)
    {
        Object sourceArray = sourceBuffer.getData();
        if (sourceArray instanceof AdaptiveBuffer)
        {
            sourceArray = ((AdaptiveBuffer)sourceArray).getStorage();
        }
        return sourceArray;
    }

    private static <T> void checkBufferRange(Buffer<T> buffer, int offset, int length)
    {
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // offset plus length is summed in int and can overflow to a negative value that passes
        // this check. The long variant in checkRange avoids this.
        int end = offset + length;
        if (end > buffer.getLength())
        {
            throw new ArgumentException("count",
                                        "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    public static void checkRange(Buffer<?> buffer, long offset, long length)
    {
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of the buffer.");
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        long end = offset + length;
        if (end > buffer.getLongLength())
        {
            throw new ArgumentException("count",
                                        "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    public static byte[] extractBytes(ArrayHolder[] data)
    {
        // data[0] is replaced in place with the inner buffer, so the caller's array is changed.
        // null is returned when no backing array is exposed.
        if (TypeConverter.isInstanceOf(data[0], ByteBuffer2.class))
        {
            data[0] = ((ByteBuffer2)data[0]).getInnerBuffer();
        }

        return data[0].hasArray() ? (byte[])data[0].getData() : null;
    }

    public static int[] extractInts(PixelBuffer[] data)
    {
        if (TypeConverter.isInstanceOf(data[0], IntArraySource.class))
        {
            data[0] = ((IntArraySource)data[0]).getInnerBuffer();
        }

        return data[0].hasArray() ? (int[])data[0].getData() : null;
    }

    public static final class BufferReleaser implements Releasable
    {
        private final Buffer<?> buffer;

        public BufferReleaser(Buffer<?> buffer)
        {
            this.buffer = buffer;
        }

        @Override
        public int hashCode()
        {
            return this.buffer.hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            if (!(obj instanceof BufferReleaser))
            {
                return false;
            }
            // Equality is by buffer identity, matching hashCode, which is taken from that same
            // buffer. Two releasers wrapping one buffer are equal.
            return (((BufferReleaser)obj).buffer == this.buffer);
        }

        @Override
        public void dispose()
        {
            disposeBuffer(buffer);
        }
    }
}
