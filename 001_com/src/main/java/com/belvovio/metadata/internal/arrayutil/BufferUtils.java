package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.ApiMarker;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.Buffer;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.ByteStorage;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.ByteStorageWrapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.RenderOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.RenderOptionsWrapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.WrappedBuffer;
import com.belvovio.metadata.internal.core.api.imaging.internal.storage.StorageBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.io.MemoryStream2;

/// <summary>
/// Provides methods to work with buffers.
/// </summary>
public final class BufferUtils {

    /**
     * This value is never assigned here, so it stays 0.
     */
    private static int sequence;

    /**
     * Returns the sequence value.
     *
     * @return Sequence number.
     */
    @ApiMarker
    public static int getSequence() {
        return sequence;
    }

    /**
     * Crops bytes.
     *
     * @param source         Source bytes.
     * @param imageWidth     Image width.
     * @param imageHeight    Image height.
     * @param destination    Destination.
     * @param rectangle      Rectangle to crop with.
     * @param forceBufferUse Forces buffer to use.
     * @return Cropped bytes.
     */
    public static byte[] cropBytes(byte[] source, int imageWidth, int imageHeight, byte[] destination, Rectangle2 rectangle, boolean forceBufferUse) {
        // accept pixels which lie inside canvas
        int right = rectangle.getRight();
        int left = rectangle.getLeft();
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int rectangleWidth = rectangle.getWidth();
        int rectangleHeight = rectangle.getHeight();

        byte[] result = destination;

        // If rectangles of both canvases are similar, no
        // need to work with pixel fet, just copy array
        if (left == 0 && right == imageWidth && top == 0 && bottom == imageHeight) {
            if (forceBufferUse) {
                // With forceBufferUse the caller's destination is filled; otherwise the source
                // array itself is returned, so both share storage.
                System.arraycopy(source, 0, result, 0, imageWidth * imageHeight);
            } else {
                result = source;
            }
        } else {
            // Otherwise try to copy in one operations, but only if possible
            boolean canCopyTogether = left == 0 && right == imageWidth;
            if (canCopyTogether) {
                System.arraycopy(source, top * imageWidth, result, 0, rectangleWidth * rectangleHeight);
            } else {
                // Otherwise, copy line by line
                int position = top * imageWidth + left;
                for (int i = 0; i < rectangleHeight; i++) {
                    System.arraycopy(source, position + i * imageWidth, result, i * rectangleWidth, rectangleWidth);
                }
            }
        }

        return result;
    }

    /**
     * Copies array data.
     *
     * @param sourceArray The source array.
     * @param sourceStart The source start position.
     * @param destArray   The destination array.
     * @param destStart   The destination start position.
     * @param len         The length to copy.
     */
    public static void arrayCopy(Object sourceArray, long sourceStart, Object destArray, long destStart, long len) {
        // The long arguments are cast to int, so values above Integer.MAX_VALUE wrap around.
        System.arraycopy(sourceArray, (int) sourceStart, destArray, (int) destStart, (int) len);
    }

    /**
     * Disposes buffer.
     *
     * @param buffer The buffer.
     */
    public static void disposeBuffer(Buffer<?> buffer) {
        if (buffer instanceof Disposable) {
            ((Disposable) buffer).dispose();
        }
    }

    /**
     * Copies data from one buffer to another one.
     *
     * @param sourceBuffer      The source buffer.
     * @param destinationBuffer The destination buffer.
     * @param count             The count elements to copy.
     */
    public static <T> void copyBuffer(Buffer<T> sourceBuffer, Buffer<T> destinationBuffer, long count) {
        copyBufferRange(sourceBuffer, 0, destinationBuffer, 0, count);
    }

    /**
     * Copies range of elements from one buffer to another one.
     *
     * @param sourceBuffer      The source buffer.
     * @param sourceOffset      The source offset.
     * @param destinationBuffer The destination buffer
     * @param destOffset        The destination buffer offset.
     * @param length            The length.
     */
    public static <T> void copyBufferRange(Buffer<T> sourceBuffer, long sourceOffset, Buffer<T> destinationBuffer, long destOffset, long length) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException2("sourceBuffer");
        } else if (destinationBuffer == null) {
            throw new ArgumentNullException2("destinationBuffer");
        }

        Object source = resolveArray(sourceBuffer);
        Object dest = resolveArray(destinationBuffer);
        // Order matters: plain arrays are tried first, then storage buffers on either side, and an
        // element-by-element loop is the last resort.
        if (source.getClass().isArray() && dest.getClass().isArray()) {
            arrayCopy(source, sourceOffset, dest, destOffset, length);
        } else if (source instanceof StorageBuffer) {
            StorageBuffer fSourceBuffer = (StorageBuffer) source;
            fSourceBuffer.copyTo(sourceOffset, destinationBuffer, destOffset, length);
        } else if (dest instanceof StorageBuffer) {
            StorageBuffer fDestinationBuffer = (StorageBuffer) dest;
            fDestinationBuffer.copyFrom(destOffset, sourceBuffer, sourceOffset, length);
        } else if (source instanceof ByteStorage && dest instanceof ByteStorage) {
            ByteStorage fSourceBuffer = (ByteStorage) source;
            ByteStorage fDestinationBuffer = (ByteStorage) dest;
            // Byte storages are copied through a reused 32 KB stream, one chunk at a time, so
            // memory use stays bounded.
            MemoryStream2 stream = new MemoryStream2(32768);
            long count = length;
            while (count > 0) {
                stream.setPosition(0);
                long copyCount = Math.min(count, 32768);
                fSourceBuffer.writeToStream(stream, sourceOffset, copyCount);
                stream.setPosition(0);
                fDestinationBuffer.readFromStream(stream, destOffset, copyCount);
                count -= copyCount;
                sourceOffset += copyCount;
                destOffset += copyCount;
            }
        } else {
            int sourceStart = (int) sourceOffset;
            int destStart = (int) destOffset;
            int len = (int) length;

            // Only this fallback path checks index ranges itself; the other paths rely on their
            // callees.
            checkIndexRange(sourceBuffer, sourceStart, len);
            checkIndexRange(destinationBuffer, destStart, len);

            long count = length;
            while (count-- > 0) {
                destinationBuffer.set(destStart++, sourceBuffer.get(sourceStart++));
            }
        }
    }

    private static <T> Object resolveArray(Buffer<T> buffer) {
        Object innerArray;
        if (buffer instanceof WrappedBuffer) {
            innerArray = ((WrappedBuffer) buffer).getArray();
        }
        else {
            innerArray = buffer.getInner();
            if (innerArray instanceof WrappedBuffer) {
                innerArray = ((WrappedBuffer) innerArray).getArray();
            }
        }
        // When no inner array exists, the buffer itself is returned, so the caller's isArray test
        // fails and falls through to the type checks.
        if (innerArray == null) {
            innerArray = buffer;
        }
        return innerArray;
    }

    private static <T> void checkIndexRange(Buffer<T> buffer, int offset, int count) {
        if (offset < 0) {
            throw new ArgumentException2("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0){
            throw new ArgumentException2("count", "count is less than zero.");
        }
        // The int sum can overflow for very large offsets.
        if (offset + count > buffer.getLength()) {
            throw new RecordException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    public static void validateRange(Buffer<?> buffer, long offset, long count) {
        if (offset < 0) {
            throw new ArgumentException2("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0){
            throw new ArgumentException2("count", "count is less than zero.");
        }
        if (offset + count > buffer.getLongLength()) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.RecordException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * Extracts bytes from a buffer.
     *
     * @param buffer The buffer.
     * @return The bytes array.
     */
    public static byte[] extractBytes(ByteStorage[] buffer) {
        // The wrapper in the caller's array slot is replaced by its inner storage, so the caller
        // sees the unwrapped value.
        if (ColorMath.isInstance(buffer[0], ByteStorageWrapper.class)) {
            buffer[0] = ((ByteStorageWrapper) buffer[0]).getStorage();
        }
        // Returns null for storage that is not backed by an array, so callers need another way to
        // read it.
        return buffer[0].isArrayBacked() ? (byte[]) buffer[0].getBackingArray() : null;
    }

    /**
     * Extracts ints from a RenderOptions.
     *
     * @param buffer The buffer.
     * @return The int array.
     */
    public static int[] extractInts(RenderOptions[] buffer) {
        if (ColorMath.isInstance(buffer[0], RenderOptionsWrapper.class)) {
            // As in extractBytes, the caller's slot is replaced by the unwrapped options.
            buffer[0] = ((RenderOptionsWrapper) buffer[0]).getOptions();
        }
        return buffer[0].isArrayBacked() ? (int[]) buffer[0].getBackingArray() : null;
    }
}
