/*
 * Static helpers that work on the bytes of one decoded tile, stored row after row, with the tile's
 * width and length taken from the TiffColorConverter. shiftRowsInPlace packs the rows of a
 * narrower sub-rectangle to the front of the same buffer. extractRegion and cropBytes copy a
 * sub-rectangle into a new array, or hand back the whole tile when the rectangle covers it. Byte
 * offsets are pixel positions times the format's bits per pixel, divided by 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffraw.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class ImageAssembler {
    /**
     * Nothing moves when the rectangle is at least as wide as the tile. Otherwise a row's byte
     * span runs from the byte holding its first pixel to the byte holding its last: 4 bits per
     * pixel with left 3 and right 10 gives bytes 1 to 4, so regionStride is 4. Row 0 stays put,
     * and row y is copied from y * stride to y * regionStride.
     */
    public static void shiftRowsInPlace(byte[] buffer, Rectangle2 rectangle, RawDataSettings2 pixelDataFormat, TiffColorConverter colorConverter) {
        if (rectangle.getWidth() >= colorConverter.getTileWidth()) {
            return;
        }

        int bytesPerValue = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
        int left = (rectangle.getLeft() * bytesPerValue) / 8;
        int right = (rectangle.getRight() * bytesPerValue - 1) / 8; // The last is inclusive
        int regionStride = right - left + 1;

        byte[] buff = new byte[regionStride];
        // The row stride is the buffer length split evenly over the tile length, so the buffer is
        // expected to hold exactly one tile.
        int stride = buffer.length / colorConverter.getTileLength();
        for (int y = 1; y < rectangle.getHeight(); y++) {
            int from = y * stride;
            int to = y * regionStride;
            // Copying directly if ranges do not overlap
            if (to + regionStride <= from) {
                System.arraycopy(buffer, from, buffer, to, regionStride);
            } else {
                // When the ranges may overlap, the row goes through buff, so all source bytes are
                // read before any are overwritten.
                System.arraycopy(buffer, from, buff, 0, regionStride);
                System.arraycopy(buff, 0, buffer, to, regionStride);
            }
        }
    }

    /**
     * Same packing as the byte[] overload, over a ByteStreamCollection using length() and
     * ByteMemoryBuffer.copy.
     */
    public static void shiftRowsInPlace(ByteStreamCollection buffer, Rectangle2 rectangle, RawDataSettings2 pixelDataFormat, TiffColorConverter colorConverter) {
        if (rectangle.getWidth() >= colorConverter.getTileWidth()) {
            return;
        }

        int bytesPerValue = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
        int left = (rectangle.getLeft() * bytesPerValue) / 8;
        int right = (rectangle.getRight() * bytesPerValue - 1) / 8; // The last is inclusive
        int regionStride = right - left + 1;

        byte[] buff = new byte[regionStride];
        int stride = buffer.length() / colorConverter.getTileLength();
        for (int y = 1; y < rectangle.getHeight(); y++) {
            int from = y * stride;
            int to = y * regionStride;
            // Copying directly if ranges do not overlap
            if (to + regionStride <= from) {
                ByteMemoryBuffer.copy(buffer, from, buffer, to, regionStride);
            } else {
                ByteMemoryBuffer.copy(buffer, from, buff, 0L, regionStride);
                ByteMemoryBuffer.copy(buff, 0L, buffer, to, regionStride);
            }
        }
    }

    /**
     * A rectangle covering the whole tile returns the ByteArray's backing array without copying,
     * or a full copy for other collections. Otherwise a new array of width * height * bits / 8
     * bytes is filled. Rows are copied in one block when the width equals the tile width, else one
     * at a time. For example, 24 bits per pixel, tile width 256, left 10, top 5 and width 20 copy
     * 60 bytes per row, the first from offset (5 * 256 + 10) * 3 = 3870.
     */
    public static byte[] extractRegion(ByteStreamCollection buffer, Rectangle2 rectangle, RawDataSettings2 pixelDataFormat, TiffColorConverter colorConverter) {
        byte[] result;
        if (rectangle.getWidth() >= colorConverter.getTileWidth() && rectangle.getHeight() >= colorConverter.getTileLength()) {
            if (buffer instanceof ByteArray) {
                result = (byte[]) buffer.getArray();
            } else {
                result = (byte[]) AllocatorFactory.get(2).allocate(byte.class, buffer.length());
                ByteMemoryBuffer.copy(buffer, 0L, result, 0L, result.length);
            }
        } else {
            int bytesPerValue = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
            result = (byte[]) AllocatorFactory.get(2).allocate(byte.class, (rectangle.getWidth() * rectangle.getHeight() * bytesPerValue) / 8);
            if (rectangle.getWidth() == colorConverter.getTileWidth()) {
                // we can directly copy rows
                ByteMemoryBuffer.copy(buffer, (rectangle.getTop() * colorConverter.getTileWidth() * bytesPerValue) / 8, result, 0L, result.length);
            } else {
                int stride = rectangle.getWidth() * bytesPerValue / 8;
                for (int y = rectangle.getTop(); y < rectangle.getBottom(); y++) {
                    // The multiply by bits per pixel is done in long, so large offsets do not
                    // overflow before the divide.
                    ByteMemoryBuffer.copy(buffer, (long) (y * colorConverter.getTileWidth() + rectangle.getLeft()) * bytesPerValue / 8L, result, (long) (y - rectangle.getTop()) * stride, stride);
                }
            }
        }

        return result;
    }

    /**
     * byte[] counterpart of extractRegion: when the rectangle covers the whole tile, the input
     * array itself is returned, so the caller and result share it.
     */
    public static byte[] cropBytes(byte[] buffer, Rectangle2 rectangle, RawDataSettings2 pixelDataFormat, TiffColorConverter colorConverter) {
        byte[] result;
        if (rectangle.getWidth() >= colorConverter.getTileWidth() && rectangle.getHeight() >= colorConverter.getTileLength()) {
            // nothing to do
            result = buffer;
        } else {
            int bytesPerValue = pixelDataFormat.getPixelDataFormat().getBitsPerPixel();
            result = (byte[]) AllocatorFactory.get(2).allocate(byte.class, (rectangle.getWidth() * rectangle.getHeight() * bytesPerValue) / 8);
            if (rectangle.getWidth() == colorConverter.getTileWidth()) {
                // we can directly copy rows
                System.arraycopy(buffer, (int) (((long) rectangle.getTop() * colorConverter.getTileWidth() * bytesPerValue) / 8), result, 0, result.length);
            } else {
                int stride = rectangle.getWidth() * bytesPerValue / 8;
                for (int y = rectangle.getTop(); y < rectangle.getBottom(); y++) {
                    System.arraycopy(buffer, (int) ((long) (y * colorConverter.getTileWidth() + rectangle.getLeft()) * bytesPerValue / 8L), result, (y - rectangle.getTop()) * stride, stride);
                }
            }
        }

        return result;
    }
}
