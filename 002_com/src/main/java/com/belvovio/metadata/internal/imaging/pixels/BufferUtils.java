/*
 * Static helpers for moving pixel and byte data between buffers. copy unwraps each IndexedList to
 * its backing object and then picks one path. Two arrays go through System.arraycopy, an
 * ArrayStorage on either side copies in bulk, and two ByteSource objects transfer in chunks
 * through a 32 KiB ByteStream. Anything else is copied element by element after range checks.
 * copyRegion cuts a rectangle out of a row-major byte image, and the extract helpers unwrap
 * proxies to reach their raw arrays.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Marker;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.ArrayStorage;
import com.belvovio.metadata.internal.buffer.proxy.BufferBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.buffer.proxy.IntBufferProxy;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.IndexedList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;

public final class BufferUtils {

    private static int counter = 0;

    public BufferUtils() {
    }


	@Marker
    public static int getCounter() {
        return counter;
    }

    /**
     * Assumes one byte per pixel with a row stride of width, taking the rectangle's top as the
     * first row. The whole-image case needs top 0 and bottom equal to height. The result is
     * sourceData itself when the whole image is asked for without forceCopy, otherwise
     * sourceOutput, which must hold at least roiW * roiH bytes.
     */
    public static byte[] copyRegion(byte[] sourceData, int width, int height, byte[] sourceOutput, Rectangle2 sourceRectangle, boolean forceCopy) {
        int x1 = sourceRectangle.getRight(), x0 = sourceRectangle.getLeft(), y1 = sourceRectangle.getTop(), y0 = sourceRectangle.getBottom();
        int roiW = sourceRectangle.getWidth();
        int roiH = sourceRectangle.getHeight();
        byte[] data;
        if (x0 == 0 && x1 == width && y1 == 0 && y0 == height) {
            if (!forceCopy) {
                data = sourceData;
            } else {
                System.arraycopy(sourceData, 0, sourceOutput, 0, width * height);
                data = sourceOutput;
            }
        } else if (x0 == 0 && x1 == width) {
            // Full-width rows are contiguous and can be copied in one block.
            System.arraycopy(sourceData, y1 * width, sourceOutput, 0, roiW * roiH);
            data = sourceOutput;
        } else {
            // Example: width 10 with a rectangle at left 2, top 3, width 4, height 2 starts at 32.
            // Its rows are copied from 32 and 42 to output offsets 0 and 4.
            int srcPos = y1 * width + x0;
            int destPos = 0;
            for (int i = 0; i < roiH; ++i) {
                System.arraycopy(sourceData, srcPos + i * width, sourceOutput, destPos + i * roiW, roiW);
            }
            data = sourceOutput;
        }
        return data;
    }

    /**
     * The long arguments are cast to int because System.arraycopy takes int positions and length.
     */
    public static void copyArray(Object sourceArray, long sourceIndex, Object destArray, long destIndex, long length) {
        System.arraycopy(sourceArray, (int) sourceIndex, destArray, (int) destIndex, (int) length);
    }

    /**
     * Lists that are not Disposable are left untouched.
     */
    public static void disposeBuffer(IndexedList<?> buff) {
        if (buff instanceof Disposable) {
            ((Disposable) buff).dispose();
        }
    }

    /**
     * Copies from index 0 of both lists.
     */
    public static <T> void copy(IndexedList<T> source, IndexedList<T> destination, long count) {
        copy(source, 0L, destination, 0L, count);
    }

    public static <T> void copy(IndexedList<T> sourceBuffer, long sourceOffset, IndexedList<T> destinationBuffer, long destinationOffset, long count) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException("sourceBuffer");
        }
        if (destinationBuffer == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        // Branch order decides the path: arrays first, then an ArrayStorage source, then an
        // ArrayStorage destination. If both sides are ArrayStorage, the source's copyTo is used.
        Object inner1 = resolveBuffer(sourceBuffer);
        Object inner2 = resolveBuffer(destinationBuffer);
        if (inner1.getClass().isArray() && inner2.getClass().isArray()) {
            copyArray(inner1, sourceOffset, inner2, destinationOffset, count);
        } else if (inner1 instanceof ArrayStorage) {
            ((ArrayStorage) inner1).copyTo(sourceOffset, destinationBuffer, destinationOffset, count);
        } else if (inner2 instanceof ArrayStorage) {
            ((ArrayStorage) inner2).copyFrom(destinationOffset, sourceBuffer, sourceOffset, count);
        } else if (inner1 instanceof ByteSource && inner2 instanceof ByteSource) {
            ByteSource source = (ByteSource) inner1;
            ByteSource destination = (ByteSource) inner2;
            ByteStream stream = new ByteStream(32768);

            // Copy through an intermediate stream in chunks of at most 32 KiB.
            while (count > 0L) {
                // The position is reset before filling and again before draining, so each chunk is
                // written to and read back from the start of the same stream.
                stream.setPosition(0L);
                // Example: count 70000 moves as chunks of 32768, 32768 and 4464, with both offsets
                // advancing after each.
                long cnt = Math.min(count, 32768L);
                source.readTo(stream, sourceOffset, cnt);
                stream.setPosition(0L);
                destination.writeFrom(stream, destinationOffset, cnt);
                count -= cnt;
                sourceOffset += cnt;
                destinationOffset += cnt;
            }
        } else {
            // Both ranges are checked before any element is touched, so a bad range throws before
            // anything is copied.
            int srcOffsetInt = (int) sourceOffset;
            int dstOffsetInt = (int) destinationOffset;
            checkRange(sourceBuffer, srcOffsetInt, (int) count);
            checkRange(destinationBuffer, dstOffsetInt, (int) count);
            while (count-- > 0L) {
                destinationBuffer.set(dstOffsetInt++, sourceBuffer.get(srcOffsetInt++));
            }
        }
    }

    /**
     * Looks through one layer of BufferBase, on the list itself or on what getData returns. When
     * this finds nothing, the list itself is returned, so copy's instanceof tests always get a
     * non-null object.
     */
    private static <T> Object resolveBuffer(IndexedList<T> buffer) {
        Object underlying;
        if (buffer instanceof BufferBase) {
            underlying = ((BufferBase) buffer).getUnderlying();
        } else {
            underlying = buffer.getData();
            if (underlying instanceof BufferBase) {
                underlying = ((BufferBase) underlying).getUnderlying();
            }
        }
        return underlying != null ? underlying : buffer;
    }

    /**
     * Used by the element-by-element path of copy. It compares against getLength, whereas the long
     * overload below uses getLongLength.
     */
    private static <T> void checkRange(IndexedList<T> arrayBase, int offset, int count) {
        if (offset < 0) {
            throw new ArgumentException2("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0) {
            throw new ArgumentException2("count", "count is less than zero.");
        }
        if (offset + count > arrayBase.getLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    public static void checkRange(IndexedList<?> rb, long offset, long count) {
        if (offset < 0L) {
            throw new ArgumentException2("offset", "offset is less than the lower bound of the buffer.");
        }
        if (count < 0L) {
            throw new ArgumentException2("count", "count is less than zero.");
        }
        if (offset + count > rb.getLongLength()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of the buffer.");
        }
    }

    /**
     * The caller's array works as an in-out slot: a BufferProxy in element 0 is replaced by its
     * inner source. Returns null when that source has no data.
     */
    public static byte[] extractBytes(ByteSource[] buffer) {
        if (ObjectConverter.isInstanceOf(buffer[0], BufferProxy.class)) {
            buffer[0] = ((BufferProxy) buffer[0]).getInner();
        }
        return buffer[0].hasData() ? (byte[]) ((byte[]) buffer[0].getData()) : null;
    }

    /**
     * Same unwrapping as extractBytes, applied to IntBufferProxy and int pixel data.
     */
    public static int[] extractInts(Int32PixelWriter[] pixelBuffer) {
        if (ObjectConverter.isInstanceOf(pixelBuffer[0], IntBufferProxy.class)) {
            pixelBuffer[0] = ((IntBufferProxy) pixelBuffer[0]).getInner();
        }
        return pixelBuffer[0].hasData() ? (int[]) ((int[]) pixelBuffer[0].getData()) : null;
    }
}
