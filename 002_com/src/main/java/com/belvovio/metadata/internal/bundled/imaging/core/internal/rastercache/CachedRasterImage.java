/*
 * Holds a width-by-height image of 32-bit pixels in one of three stores: an int array, a byte
 * array with four bytes per pixel, or a cache stream with the same byte layout. allocateBuffer
 * picks the store at construction and savePartial writes a rectangle of pixels into it. The nested
 * CacheLoader, installed as the image's loader, reads a rectangle back, maps it through the
 * palette when there is one, and hands it to a PixelSink. Both directions test intData, then
 * byteData, then fall back to the stream, and use one contiguous run when the rectangle covers
 * whole rows.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.rastercache;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.mathutils.MathHelper;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.ArrayEntry;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.ArrayPool;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.CacheFactory;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.DecodeResult;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.ImageSource;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.PixelCodec;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.PixelLookupCache;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.RasterFactory;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.Size;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.ImageTarget;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelDataSource;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.cacheio.CacheReadException;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public final class CachedRasterImage extends ImageSource {
    private final int width;
    private final int height;
    /**
     * At most one of intData and byteData is set. When both are null the pixels live in the cache
     * stream at byte offset (y * width + x) * 4.
     */
    private int[] intData;
    private byte[] byteData;
    /**
     * Shared by all instances: allocateBuffer attempts the int array only when this is 0 and the
     * byte array only when it is 1.
     */
    private static int storageMode;

    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        // allocateBuffer chooses and sizes the store from width * height before the loader is
        // attached.
        allocateBuffer();
        setLoader(new CacheLoader(this));
    }

    public CachedRasterImage(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        // The given array itself becomes the store and is indexed as width * height pixels, so
        // savePartial writes land in the caller's array.
        intData = data;
        setLoader(new CacheLoader(this));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isCacheable() {
        // Caching, flushing and whole-image saving throw instead of acting.
        throw new NotSupportedException();
    }

    @Override
    public void flush() {
        throw new NotSupportedException();
    }

    @Override
    protected void saveToStream(Stream2 stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void savePartial(ArrayEntry arrayEntry, int[] data) {
        RasterFactory.create(arrayEntry.getPixels(), data, width, height).writeTo(arrayEntry);

        // The entry gives the rectangle's column offset x, row y, width, height and stride; x
        // shifts each row within the full image width.
        final int paddingX = arrayEntry.x();
        final int partialStride = arrayEntry.stride();
        final int offset = arrayEntry.y();
        final int partialWidth = arrayEntry.width();
        final int partialHeight = arrayEntry.height();

        // With no column offset and a stride equal to the image width, the rows are contiguous, so
        // the rectangle is one run of stride * height pixels starting at row y. For example, width
        // 100, y 10 and height 5 copy 500 pixels from index 1000 (byte 4000).
        if ((paddingX == 0) && (partialStride == width)) {
            if (intData != null) {
                System.arraycopy(data, 0, intData, offset * partialStride, partialStride * partialHeight);
            } else if (byteData != null) {
                int pixelIndex = 0;
                int length = partialStride * partialHeight;
                for (int pos = offset * partialStride * Integer.BYTES; pixelIndex < length; pos += Integer.BYTES, pixelIndex++)
                    PixelCodec.write(data[pixelIndex], byteData, pos);
            } else {
                final int length = partialStride * partialHeight * Integer.BYTES;
                final byte[] newBuffer = ArrayPool.rent(length);
                // The rented buffer may differ in size from the request. Rounding down to a
                // multiple of four keeps whole pixels in each chunk: 10 bytes gives 8, two pixels
                // per chunk, and 0 means not even one pixel fits.
                final int newLength = newBuffer.length / Integer.BYTES * Integer.BYTES;
                if (newLength == 0)
                    throw new InvalidOperationException("The buffer allocated is too small to continue partial saving.");

                int pixelIndex = 0;
                int offsetValue = offset * partialStride * Integer.BYTES;
                int remain = length;
                // Each pass encodes up to newLength bytes of pixels, then seeks to the absolute
                // position and writes them, so the run is written in order without a buffer of its
                // full size.
                while (remain > 0) {
                    final int count = MathHelper.min(newLength, remain);
                    int partial = 0;
                    while (partial < count) {
                        PixelCodec.write(data[pixelIndex++], newBuffer, partial);
                        partial += Integer.BYTES;
                    }

                    getStream().seek(offsetValue, 0);
                    getStream().writeInto(newBuffer, 0, count);
                    offsetValue += count;
                    remain -= count;
                }
            }
        } else {
            if (intData != null) {
                // Rows are not contiguous: row i starts at (y + i) * width + x in the store but at
                // i * partialWidth in data. For example, width 100, x 20 and y 10 put row 0 at
                // 1020 and row 1 at 1120.
                int j = offset * width + paddingX;
                for (int i = 0; i < partialHeight; i++, j += width)
                    System.arraycopy(data, i * partialWidth, intData, j, partialWidth);

            } else if (byteData != null) {
                int k = 0;
                for (int i = 0; i < partialHeight; i++) {
                    int j = ((offset + i) * width + paddingX) * Integer.BYTES;
                    for (int l = 0; l < partialWidth; j += Integer.BYTES, k++, l++)
                        PixelCodec.write(data[k], byteData, j);
                }
            } else {
                // The stream path buffers at most one row at a time and seeks to each row's start,
                // since the pixels outside the rectangle separate the rows.
                final int length = partialWidth * Integer.BYTES;
                final byte[] newBuffer = ArrayPool.rent(length);
                final int newLength = newBuffer.length / Integer.BYTES * Integer.BYTES;
                if (newLength == 0)
                    throw new InvalidOperationException("The buffer allocated is too small to continue partial saving.");

                int pixelIndex = 0;
                for (int i = 0; i < partialHeight; i++) {
                    int offsetValue = ((offset + i) * width + paddingX) * Integer.BYTES;
                    int remain = length;
                    while (remain > 0) {
                        final int count = MathHelper.min(remain, newLength);
                        int partial = 0;
                        while (partial < count) {
                            PixelCodec.write(data[pixelIndex++], newBuffer, partial);
                            partial += Integer.BYTES;
                        }

                        getStream().seek(offsetValue, 0);
                        getStream().writeInto(newBuffer, 0, count);
                        offsetValue += count;
                        remain -= count;
                    }
                }
            }
        }
    }

    private void allocateBuffer() {
        final int count = width * height;
        // Storage kind 1 goes straight to a stream of width * height * 4 bytes and skips both
        // arrays.
        final int storageKind = com.belvovio.metadata.internal.bundled.imaging.core.internal.raster.CacheFactory.getStorageKind();
        if (storageKind == 1) {
            setCacheStream(CacheFactory.createCacheStream(count * Integer.BYTES));
        } else {
            // An OutOfMemoryError from the int array is swallowed, so allocation falls through to
            // the alternatives below.
            try {
                if (storageMode != 0)
                    throw new InvalidOperationException();

                intData = new int[count];
            } catch (OutOfMemoryError ignored) {
            }

            final int length = count * Integer.BYTES;
            // Without an int array, the byte array is tried only if storageMode is 1. An
            // out-of-memory or refused byte array leaves the cache stream as the last store.
            if (intData == null) {
                try {
                    if (storageMode != 1)
                        throw new InvalidOperationException();

                    byteData = new byte[length];
                } catch (OutOfMemoryError | InvalidOperationException ignored) {
                }

                if (byteData == null)
                    setCacheStream(CacheFactory.createCacheStream(length));
            }
        }
    }

    /**
     * Serves reads by accessing the owner's fields directly, so it sees whichever store
     * allocateBuffer or the array constructor set.
     */
    private static class CacheLoader implements PixelDataSource {
        private final CachedRasterImage owner;

        public CacheLoader(CachedRasterImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isLoadSupported() {
            // Whole-image loading is reported as unavailable, and createSource and rejectLoad
            // throw to match.
            return false;
        }

        @Override
        public DecodeResult createSource() {
            throw new NotSupportedException();
        }

        @Override
        public void loadPartial(ArrayEntry arrayEntry, PixelSink sink) {
            // A positive maxPixelCount caps the rectangle's area, while 0 or less disables the
            // check. For example, a limit of 1000 rejects a 40 x 30 rectangle (1200 pixels).
            if (ColorConverter.maxPixelCount() > 0 && arrayEntry.width() * arrayEntry.height() > ColorConverter.maxPixelCount())
                throw new InvalidOperationException();

            final int paddingX = arrayEntry.x();
            final int partialStride = arrayEntry.stride();
            final int offset = arrayEntry.y();
            final int partialWidth = arrayEntry.width();
            final int partialHeight = arrayEntry.height();
            final int fullHeight = arrayEntry.fullHeight();
            final int pixelCount = partialWidth * partialHeight;
            // Pixels are returned packed with partialWidth per row and no stride padding.
            final int[] newData = new int[pixelCount];
            if ((paddingX == 0) && (partialStride == owner.width)) {
                if (owner.intData != null) {
                    System.arraycopy(owner.intData, offset * partialStride, newData, 0, partialStride * partialHeight);
                } else if (owner.byteData != null) {
                    int pixelIndex = 0;
                    final int length = partialStride * partialHeight;
                    for (int pos = offset * partialStride * Integer.BYTES; pixelIndex < length; pos += Integer.BYTES, pixelIndex++)
                        newData[pixelIndex] = PixelCodec.read(owner.byteData, pos);
                } else {
                    final int length = partialStride * partialHeight * Integer.BYTES;
                    final byte[] newBuffer = ArrayPool.rent(length);
                    final int newLength = newBuffer.length / Integer.BYTES * Integer.BYTES;
                    if (newLength == 0)
                        throw new InvalidOperationException("The buffer allocated is too small to continue partial loading.");

                    int k = 0;
                    int offsetValue = offset * partialStride * Integer.BYTES;
                    int remain = length;
                    while (remain > 0) {
                        final int count = MathHelper.min(remain, newLength);
                        owner.getStream().seek(offsetValue, 0);
                        // A short read means the cache stream holds less than the rectangle needs.
                        // This is raised as CacheReadException instead of returning partly filled
                        // pixels.
                        if (owner.getStream().readInto(newBuffer, 0, count) != count)
                            throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");

                        offsetValue += count;
                        remain -= count;
                        int partial = 0;
                        while (partial < count) {
                            final int item = PixelCodec.read(newBuffer, partial);
                            newData[k++] = item;
                            partial += Integer.BYTES;
                        }
                    }
                }
            } else {
                if (owner.intData != null) {
                    // This mirrors the write path: row i is taken from (y + i) * width + x and
                    // packed at i * partialWidth.
                    int j = offset * owner.width + paddingX;
                    for (int i = 0; i < partialHeight; i++, j += owner.width)
                        System.arraycopy(owner.intData, j, newData, i * partialWidth, partialWidth);

                } else if (owner.byteData != null) {
                    int k = 0;
                    for (int i = 0; i < partialHeight; i++) {
                        int offsetValue = ((offset + i) * owner.width + paddingX) * Integer.BYTES;
                        for (int l = 0; l < partialWidth; l++, k++, offsetValue += Integer.BYTES) {
                            final int item = PixelCodec.read(owner.byteData, offsetValue);
                            newData[k] = item;
                        }
                    }
                } else {
                    int k = 0;
                    final int length = partialWidth * Integer.BYTES;
                    final byte[] newBuffer = ArrayPool.rent(length);
                    final int newLength = newBuffer.length / Integer.BYTES * Integer.BYTES;
                    if (newLength == 0)
                        throw new InvalidOperationException("The buffer allocated is too small to continue partial loading.");

                    for (int i = 0; i < partialHeight; i++) {
                        // l starts at the usable buffer size and is then set to each chunk's
                        // count. A chunk is therefore never longer than the one before it, and the
                        // decode loop covers only bytes actually read.
                        int l = newLength;
                        int offsetValue = ((offset + i) * owner.width + paddingX) * Integer.BYTES;
                        int remain = length;
                        while (remain > 0) {
                            final int count = MathHelper.min(remain, l);
                            owner.getStream().seek(offsetValue, 0);
                            if (owner.getStream().readInto(newBuffer, 0, count) != count)
                                throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");

                            offsetValue += count;
                            remain -= count;
                            l = count;
                            int partial = 0;
                            while (partial < l) {
                                final int item = PixelCodec.read(newBuffer, partial);
                                newData[k++] = item;
                                partial += Integer.BYTES;
                            }
                        }
                    }
                }
            }

            // With a palette, each pixel is replaced by the palette color at the index
            // PixelLookupCache returns for it, so the sink receives palette colors.
            if (owner.getPalette() != null) {
                applyColorTransform(newData);
            }

            // The sink is given the rectangle's stride and the entry's full height as the target
            // size.
            sink.write(arrayEntry.getPixels(), newData, arrayEntry.getFormat().getFormatId(), new Size(partialStride, fullHeight));
        }

        @Override
        public void rejectLoad(ArrayEntry arrayEntry, DecodeResult decodeResult, ImageTarget imageTarget) {
            throw new NotSupportedException();
        }

        private void applyColorTransform(int[] newData) {
            final ColorPalette palette = owner.getPalette();
            // One lookup cache is built per call and reused for every pixel of the rectangle.
            final PixelLookupCache cache = new PixelLookupCache(palette);
            for (int i = 0; i < newData.length; i++) {
                newData[i] = palette.getColor(cache.get(newData[i]));
            }
        }
    }
}
