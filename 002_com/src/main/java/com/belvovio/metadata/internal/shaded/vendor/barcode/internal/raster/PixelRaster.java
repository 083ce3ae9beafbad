/*
 * Holds a fixed-size image of 32-bit ARGB pixels in one of three stores: an int array with one
 * entry per pixel, a byte array with four bytes per pixel, or the image's data stream when neither
 * array exists. The constructor picks the store through allocateBuffer and attaches a nested
 * PixelReader. storePixels writes a rectangle of pixels and the reader's readPixels copies one
 * back out. Both test intPixels, then argbBytes, then fall back to the stream, with a faster path
 * when the rectangle covers whole rows. Reads may remap colors to the palette from getSettings
 * before handing pixels to the load options. Caching and raw stream writing throw
 * NotSupportedException.
 */
package com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster;

import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.errors.CachedDataException;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImage;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BufferAllocator;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.MemoryLimits;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.StorageSettings;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelFormat;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArgbColorMap;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitConverter;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.pixeldata.PixelSource;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.pixeldata.PixelLoadOptions;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.pixeldata.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.pixeldata.ColorPalette;

public final class PixelRaster extends RasterImage {
    
    // Which in-memory buffer may be allocated: 0 for int pixels, 1 for ARGB bytes.
    private static int forcedStorageMode;
    private final int width;
    private final int height;
    /**
     * Row-major pixel buffers. The store and read paths test intPixels first, then argbBytes, and
     * use the data stream when both are null.
     */
    private byte[] argbBytes;
    private int[] intPixels;

    public PixelRaster(int pixelWidth, int pixelHeight) {
        width = pixelWidth;
        height = pixelHeight;
        // The buffers are chosen before the reader is created; the reader reads its owner's fields
        // anew on each call.
        allocateBuffer();
        setDataSource(new PixelReader(this));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Cache queries, cache clearing and stream writing are not supported by this raster and always
     * throw.
     */
    @Override
    public boolean isCached() {
        throw new NotSupportedException();
    }

    @Override
    public void clearCache() {
        throw new NotSupportedException();
    }

    @Override
    protected void writeTo(ByteArrayStream stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void storePixels(ImageData targetRect, int[] data) {
        // The rectangle is adjusted by cropRectChecked before any of its coordinates are read, so
        // every offset below uses the adjusted values.
        ImageBase.cropRectChecked(targetRect.getBounds(), data, width, height).applyTo(targetRect);

        final int l = targetRect.getLeft();
        final int w = targetRect.getWidth();
        final int t = targetRect.getTop();
        final int actualWidth = targetRect.getActualWidth();
        final int actualHeight = targetRect.getActualHeight();

        // A rectangle starting at column 0 and as wide as the raster covers whole rows, which lie
        // contiguously, so one block copy is enough. Example: width 100, top 10 and 5 rows copies
        // 500 pixels starting at pixel 1000.
        if (l == 0 && w == width) { //optimized copy
            if (intPixels != null) {
                System.arraycopy(data, 0, intPixels, t * w, w * actualHeight);
            } else if (argbBytes != null) {
                int endIndex = w * actualHeight;
                // The byte offset is the pixel offset times 4, since putInt writes each pixel as
                // four bytes.
                int offset = t * w * 4;
                for (int sIndex = 0; sIndex < endIndex; sIndex++)
                {
                    BitConverter.putInt(data[sIndex], argbBytes, offset);
                    offset += 4;
                }
            } else { //cached image
                // The allocator may return a smaller buffer than requested, so the bytes are
                // written in chunks.
                int proposedBufferSize = w * actualHeight * 4;

                byte[] byteBuff = BufferAllocator.allocate(proposedBufferSize);
                // Rounded down to a multiple of 4 so no pixel is split between chunks; a 1023-byte
                // buffer gives 1020 bytes, or 255 pixels per chunk.
                int preferredBufferSize = byteBuff.length / 4 * 4;

                // A buffer under 4 bytes rounds to zero, and the loop below could then never make
                // progress.
                if (preferredBufferSize == 0) {
                    throw new UnsupportedImageException(
                        "The buffer allocated is too small to continue partial saving.");
                }

                int offset1 = t * w * 4;
                int sIndex1 = 0;

                // Each pass fills the buffer from data, seeks to the target byte offset and
                // writes. Example: 2000 bytes with 1020-byte chunks are written as 1020, then 980.
                while (proposedBufferSize > 0) {
                    int currentSize = MathUtil.min(preferredBufferSize, proposedBufferSize);
                    for (int index = 0; index < currentSize; index += 4) {
                        BitConverter.putInt(data[sIndex1++], byteBuff, index);
                    }

                    getDataStream().seek(offset1, 0);
                    getDataStream().write(byteBuff, 0, currentSize);

                    offset1 += currentSize;
                    proposedBufferSize -= currentSize;
                }
            }
        } else { //partial copy
            if (intPixels != null) {
                // Rows are not contiguous here. The destination advances by the raster width per
                // row, while the source, packed without gaps, advances by actualWidth. Example:
                // width 100, left 20 and top 3 put row 0 at pixel 320 and row 1 at pixel 420.
                int offset2 = t * width + l;
                int sIndex = 0;

                for (int y = 0; y < actualHeight; y++) {
                    System.arraycopy(data, sIndex, intPixels, offset2, actualWidth);
                    offset2 += width;
                    sIndex += actualWidth;
                }
            } else if (argbBytes != null) {
                int sIndex2 = 0;

                for (int y1 = 0; y1 < actualHeight; y1++) //over the selected rows
                {
                    int endIndex = actualWidth;
                    // Recomputed for each row from that row's pixel index, times 4 for the byte
                    // layout.
                    int offset3 = ((t + y1) * this.width + l) * 4;

                    for (int x = 0; x < endIndex; x++) {
                        BitConverter.putInt(data[sIndex2++], argbBytes, offset3);
                        offset3 += 4;
                    }
                }
            } else { //cached image
                // Each row is written on its own, in chunks of at most maxBlockCount bytes,
                // because in the stream the row's bytes are separated by the rest of each raster
                // row.
                int count = actualWidth * 4;
                byte[] byteBuff1 = BufferAllocator.allocate(count);
                int maxBlockCount = byteBuff1.length / 4 * 4;
                if (maxBlockCount == 0) {
                    throw new UnsupportedImageException(
                        "The buffer allocated is too small to continue partial saving.");
                }

                int sIndex3 = 0;

                for (int y2 = 0; y2 < actualHeight; y2++) {
                    int sCount = count;
                    // Holds a byte count, not a pixel count.
                    int blockPixels = maxBlockCount;
                    int offset4 = ((t + y2) * width + l) * 4;

                    while (sCount > 0) {
                        int currentSize = MathUtil.min(sCount, blockPixels);
                        for (int index = 0; index < currentSize; index += 4) {
                            BitConverter.putInt(data[sIndex3++], byteBuff1, index);
                        }

                        getDataStream().seek(offset4, 0);
                        getDataStream().write(byteBuff1, 0, currentSize);

                        offset4 += currentSize;
                        sCount -= currentSize;
                    }
                }
            }
        }
    }

    private void allocateBuffer() {
        int bufSize = width * height;

        // In stream mode no array is allocated, and the data source is sized at 4 bytes per pixel;
        // 100 by 50 pixels needs 20000 bytes.
        if (StorageSettings.getMode() == 1) {
            setDataSource(StorageSettings.createDataSource(bufSize * 4));
        } else {
            // Only OutOfMemoryError is caught, so a failed allocation falls through to the next
            // store, while the UnsupportedImageException thrown here leaves the method.
            try {
                if (forcedStorageMode != 0) {
                    throw new UnsupportedImageException();
                }
                intPixels = new int[bufSize];
            } catch (OutOfMemoryError err) {
                // we'll try other options below
            }
            if (intPixels == null) {
                int sz = bufSize * 4;
                try {
                    if (forcedStorageMode != 1) {
                        throw new UnsupportedImageException();
                    }
                    argbBytes = new byte[sz];
                } catch (OutOfMemoryError err2) {
                    // we'll try other options below
                }
                // Reached when no array was allocated; the stream then holds the pixels.
                if (argbBytes == null) {
                    setDataSource(StorageSettings.createDataSource(sz));
                }
            }
        }
    }

    /**
     * Serves pixel reads for its owning raster; it only reads, and it reports no cache.
     */
    private static class PixelReader implements PixelSource {
        
        private final PixelRaster owner;

        public PixelReader(PixelRaster owner) {
            this.owner = owner;
        }

        @Override
        public boolean isCacheAvailable() {
            return false;
        }

        @Override
        public PixelFormat getStream() {
            throw new NotSupportedException();
        }

        @Override
        public void readPixels(ImageData targetRect, PixelLoadOptions options) {
            // Pixel count of the adjusted rectangle, which also sizes the output array; a positive
            // memory limit smaller than it refuses the read.
            final int requiredBytes = targetRect.getActualWidth() * targetRect.getActualHeight();
            if (MemoryLimits.getLimit() > 0 && requiredBytes > MemoryLimits.getLimit()) {
                throw new UnsupportedImageException();
            }

            final int l = targetRect.getLeft();
            final int w = targetRect.getWidth();
            final int t = targetRect.getTop();
            final int stride = targetRect.getHeight();
            final int actualHeight = targetRect.getActualHeight();
            final int actualWidth = targetRect.getActualWidth();
            final int length = requiredBytes;

            final int[] data = new int[length];

            // Mirrors the write path in storePixels: a full-width rectangle is read as one
            // contiguous block.
            if (l == 0 && w == owner.width) { //optimized copy
                if (owner.intPixels != null) {
                    System.arraycopy(owner.intPixels, t * w, data, 0, w * actualHeight);
                } else if (owner.argbBytes != null) {
                    int endIndex = w * actualHeight;
                    int offset = t * w * 4;
                    for (int sIndex = 0; sIndex < endIndex; sIndex++)
                    {
                        data[sIndex] = BitConverter.getInt(owner.argbBytes, offset);
                        offset += 4;
                    }
                } else { //cached image
                    int totalBytes = w * actualHeight * 4;

                    byte[] byteBuff = BufferAllocator.allocate(totalBytes);
                    // Rounded down to a multiple of 4 so each chunk holds whole pixels; zero means
                    // the buffer cannot hold even one pixel.
                    int maxCount = byteBuff.length / 4 * 4;
                    if (maxCount == 0) {
                        throw new UnsupportedImageException(
                            "The buffer allocated is too small to continue partial loading.");
                    }

                    int offset1 = t * w * 4;
                    int sIndex1 = 0;

                    while (totalBytes > 0) {
                        int currentSize = MathUtil.min(totalBytes, maxCount);
                        owner.getDataStream().seek(offset1, 0);
                        // A short read throws instead of leaving unfilled pixels in data.
                        if (owner.getDataStream().read(byteBuff, 0, currentSize) != currentSize) {
                            throw new CachedDataException("Cannot read the cached color data. Cannot continue execution.");
                        }

                        offset1 += currentSize;
                        totalBytes -= currentSize;

                        for (int index = 0; index < currentSize; index += 4)
                        {
                            data[sIndex1++] = BitConverter.getInt(byteBuff, index);
                        }
                    }
                }
            } else { //partial copy
                if (owner.intPixels != null) {
                    // The source advances by the raster width per row and the destination by
                    // actualWidth, so data comes out packed row by row.
                    int offset2 = t * owner.width + l;
                    int sIndex2 = 0;

                    for (int y = 0; y < actualHeight; y++) {
                        System.arraycopy(owner.intPixels, offset2, data, sIndex2, actualWidth);
                        offset2 += owner.width;
                        sIndex2 += actualWidth;
                    }
                } else if (owner.argbBytes != null) {
                    int sIndex3 = 0;

                    for (int y1 = 0; y1 < actualHeight; y1++) //over the selected rows
                    {
                        int endIndex = actualWidth;
                        int offset3 = ((t + y1) * owner.width + l) * 4;

                        for (int x = 0; x < endIndex; x++) {
                            data[sIndex3++] = BitConverter.getInt(owner.argbBytes, offset3);
                            offset3 += 4;
                        }
                    }
                } else { //cached image
                    int count = actualWidth * 4;
                    byte[] byteBuff1 = BufferAllocator.allocate(count);
                    int maxBlockCount = byteBuff1.length / 4 * 4;
                    if (maxBlockCount == 0) {
                        throw new UnsupportedImageException(
                            "The buffer allocated is too small to continue partial loading.");
                    }

                    int sIndex4 = 0;

                    for (int y2 = 0; y2 < actualHeight; y2++) {
                        // Reset for each row; within a row the min below only shrinks it on the
                        // last chunk.
                        int blockPixels = maxBlockCount;
                        int offset4 = ((t + y2) * owner.width + l) * 4;
                        int remaining = count;
                        while (remaining > 0) {
                            blockPixels = MathUtil.min(remaining, blockPixels);
                            owner.getDataStream().seek(offset4, 0);
                            if (owner.getDataStream().read(byteBuff1, 0, blockPixels) != blockPixels) {
                                throw new CachedDataException(
                                    "Cannot read the cached color data. Cannot continue execution.");
                            }

                            offset4 += blockPixels;
                            remaining -= blockPixels;

                            for (int index = 0; index < blockPixels; index += 4)
                            {
                                data[sIndex4++] = BitConverter.getInt(byteBuff1, index);
                            }
                        }
                    }
                }
            }

            // With a palette set, pixels are remapped before they reach the load options.
            if (owner.getSettings() != null) {
                applyColorMap(data);
            }

            // Hands the pixels on with the rectangle's bounds, the image location and a size built
            // from the rectangle's width and height.
            options.process(
                targetRect.getBounds(), data, targetRect.getImage().getLocation(),
                new com.belvovio.metadata.internal.shaded.vendor.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Size(w, stride));
        }

        @Override
        public void writePixelsTo(ImageData targetRect, PixelFormat pixelFormat, PixelStoreOptions pixelStoreOptions) {
            throw new NotSupportedException();
        }

        /**
         * Builds one ArgbColorMap for the whole array, then replaces each pixel with the palette
         * color at its nearest index.
         */
        private void applyColorMap(int[] data) {
            ColorPalette cmap = owner.getSettings();
            ArgbColorMap argbCMap = new ArgbColorMap(cmap);
            for (int i = 0; i < data.length; i++) {
                data[i] = cmap.getArgb(argbCMap.getNearestIndex(data[i]));
            }
        }
    }
}
