/*
 * Holds a width × height image as 32-bit pixels in one of three backings: an int array, a byte
 * array with four bytes per pixel, or a stream from AxisElement. saveRegion writes a rectangle of
 * packed colors into that backing. The nested RegionLoader, installed as the image's source, reads
 * a rectangle back, maps it through the palette if one is set, and hands it to a pixel sink. Both
 * sides pick the backing by testing intData, then byteData, then falling back to the stream. Both
 * also take a contiguous fast path when the region starts at column 0 with a stride equal to the
 * image width.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.rastercache;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.caching.CacheReadException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.RasterFactory;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.ImageDataOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.RasterImage;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.Rectangle;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.BufferPool;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.Int32Codec;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.AxisElement;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.ModuleMapper;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.raster.PaletteMapper;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.IntPixelSink;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.FrameSource;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.Palette;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.exceptions.BufferException;
import com.belvovio.metadata.internal.shaded.imaging.engine.system.io.ByteStream;

/// <summary>
/// Represents a raster image that keeps its pixels in an int array, a byte array or an allocated stream.
/// </summary>
public final class PixelBufferCache extends RasterImage {
    private final int width;
    private final int height;

    /**
     * The backing is detected purely by null checks in this order: intData, byteData, then the
     * stream from getStream.
     */
    private int[] intData;
    private byte[] byteData;

    /**
     * This field is static, so one value governs allocation for every instance. allocateStorage
     * reads it to decide which arrays it may try.
     */
    private static int allocationMode;

    public PixelBufferCache(int width, int height) {
        this.width = width;
        this.height = height;

        allocateStorage();
        setSource(new RegionLoader(this));
    }

    /**
     * Uses the given array directly as the pixel store, with no allocation. It must hold at least
     * width * height values for region reads and writes to stay in bounds.
     */
    public PixelBufferCache(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        this.intData = data;

        setSource(new RegionLoader(this));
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
     * Like flushCache and saveTo, this operation is not supported and always throws.
     */
    @Override
    public boolean isReadOnly() {
        throw new NotSupportedException();
    }

    @Override
    public void flushCache() {
        throw new NotSupportedException();
    }

    @Override
    protected void saveTo(ByteStream stream) {
        throw new NotSupportedException();
    }

    /**
     * Expects colorData packed row after row with actualWidth values per row. rowIndex is the
     * region's left column, readingOffset its top row and rowOffset its stride.
     */
    @Override
    protected void saveRegion(Rectangle region, int[] colorData) {
        RasterFactory.create(region.getBuffer(), colorData, width, height).apply(region);

        int rowIndex = region.getX();
        int rowOffset = region.getStride();
        int readingOffset = region.getY();
        int actualWidth = region.getWidth();
        int actualHeight = region.getHeight();

        // When the region starts at column 0 with a stride equal to the width, its rows are
        // contiguous in the backing. For example, width 100, top row 5 and height 3 copy 300
        // pixels starting at pixel 500, which is byte 2000 in the byte array or stream.
        if (rowIndex == 0 && rowOffset == width) {
            if (intData != null) {
                System.arraycopy(colorData, 0, intData, readingOffset * rowOffset,
                                 rowOffset * actualHeight);
            } else if (byteData != null) {
                for (int i = rowOffset * actualHeight, j = readingOffset * rowOffset * 4, k = 0;
                     k < i; k++, j += 4) {
                    Int32Codec.write(colorData[k], byteData, j);
                }
            } else {
                // The rented buffer may differ in size from the request, so its length is rounded
                // down to whole pixels and used as the chunk limit. For example, 10000 bytes
                // through a 4096-byte buffer go out as 4096, 4096 and 1808 bytes, and k advances
                // 1024 colors per full chunk.
                int workingAreaSize = rowOffset * actualHeight * 4;
                byte[] tempBuffer = BufferPool.rent(workingAreaSize);

                int maxAllocationLimit = tempBuffer.length;

                maxAllocationLimit = (maxAllocationLimit / 4) * 4;

                if (maxAllocationLimit == 0) {
                    throw new BufferException(
                        "The buffer allocated is too small to continue partial saving.");
                }

                int j = readingOffset * rowOffset * 4;

                for (int k = 0, l = 0; workingAreaSize > 0;
                     workingAreaSize -= l, j += l, k += l / 4) {
                    l = MathHelper.min(maxAllocationLimit, workingAreaSize);
                    for (int m = 0, n = 0; m < l; m += 4, n++) {
                        Int32Codec.write(colorData[k + n], tempBuffer, m);
                    }
                    // Each chunk is written at its own byte offset j, so whatever stream position
                    // earlier calls left does not matter.
                    getStream().seek(j, 0);
                    getStream().write(tempBuffer, 0, l);
                }
            }
        } else if (intData != null) {
            // For partial rows, source row i of actualWidth colors lands at pixel (top + i) *
            // width + left in the backing.
            for (int i = 0, j = readingOffset * width + rowIndex; i < actualHeight; i++, j += width) {
                System.arraycopy(colorData, i * actualWidth, intData, j, actualWidth);
            }
        } else if (byteData != null) {
            for (int i = 0, j = 0; i < actualHeight; i++) {
                // The byte offset is four times the pixel index. For example, width 100, left 10
                // and top 2 give byte 840 for the first row.
                int k = ((readingOffset + i) * width + rowIndex) * 4;

                for (int l = 0; l < actualWidth; l++, j++, k += 4) {
                    Int32Codec.write(colorData[j], byteData, k);
                }
            }
        } else {
            // For partial rows in the stream, each row of actualWidth * 4 bytes is written in
            // chunks no larger than the rounded buffer. j tracks the next color across rows and k
            // the byte position in the stream.
            int bufferChunkSize = actualWidth * 4;

            byte[] tempBuffer = BufferPool.rent(bufferChunkSize);

            int requestedBufferLength = tempBuffer.length;

            requestedBufferLength = (requestedBufferLength / 4) * 4;

            if (requestedBufferLength == 0) {
                throw new BufferException(
                    "The buffer allocated is too small to continue partial saving.");
            }

            int j = 0;

            for (int i = 0; i < actualHeight; i++) {
                int sizeOfBuffer = requestedBufferLength;
                int k = ((readingOffset + i) * width + rowIndex) * 4;

                int l = bufferChunkSize;

                while (l > 0) {
                    int m = MathHelper.min(l, sizeOfBuffer);
                    for (int n = 0, o = 0; n < m; n += 4, o++) {
                        Int32Codec.write(colorData[j + o], tempBuffer, n);
                    }
                    getStream().seek(k, 0);
                    getStream().write(tempBuffer, 0, m);
                    k += m;
                    l -= m;
                    j += m / 4;
                }
            }
        }
    }

    /**
     * size * 4 is int arithmetic, so width * height must stay below 2^29 for the byte sizes to be
     * right. When AxisElement.getMode() is 1, the array attempts are skipped and a stream holds
     * the pixels.
     */
    private void allocateStorage() {
        int size = width * height;

        if (AxisElement.getMode() == 1) {
            setStream(AxisElement.allocate(size * 4));
        } else {
            try {
                if (PixelBufferCache.allocationMode != 0) {
                    throw new BufferException();
                }

                // An OutOfMemoryError here is swallowed and leaves intData null, which leads to
                // the fallbacks below.
                intData = new int[size];
            } catch (OutOfMemoryError ex) {
                // ignore
            }

            if (intData == null) {
                try {
                    if (PixelBufferCache.allocationMode != 1) {
                        // A mode other than 1 reaches here only after the int attempt, and the
                        // exception is caught here so the stream is used instead.
                        throw new BufferException();
                    }

                    byteData = new byte[size * 4];
                } catch (OutOfMemoryError | BufferException ex) {
                    // ignore
                }

                // As a last resort, a stream of four bytes per pixel is used when neither array
                // was created.
                if (byteData == null) {
                    setStream(AxisElement.allocate(size * 4));
                }
            }
        }
    }

    /**
     * Reads regions back out of the owner's backing. It reports itself as not memory backed, and
     * both createBacking and loadRegionFromSource are unsupported.
     */
    private static class RegionLoader implements FrameSource {
        private final PixelBufferCache owner;

        public RegionLoader(PixelBufferCache owner) {
            this.owner = owner;
        }

        @Override
        public boolean isMemoryBacked() {
            return false;
        }

        @Override
        public ColorModel2 createBacking() {
            throw new NotSupportedException();
        }

        @Override
        public void loadRegion(Rectangle region, IntPixelSink sink) {
            int size = region.getWidth() * region.getHeight();

            // When ModuleMapper.getLimit() is positive, a region with more pixels than that limit
            // is refused before any array is allocated. A zero or negative limit skips the check.
            if (ModuleMapper.getLimit() > 0 && size > ModuleMapper.getLimit()) {
                throw new BufferException();
            }

            // Same meaning as in saveRegion: rowIndex is the left column, actual the top row and
            // rowOffset the stride.
            int rowIndex = region.getX();
            int rowOffset = region.getStride();
            int actual = region.getY();
            int bitsPerPixel = region.getDepth();
            int actualHeight = region.getHeight();
            int actualWidth = region.getWidth();

            int[] colors = new int[size];

            // This contiguous fast path mirrors saveRegion: the whole region is read as one run
            // starting at pixel actual * width.
            if (rowIndex == 0 && rowOffset == owner.width) {
                if (owner.intData != null) {
                    System.arraycopy(owner.intData, actual * rowOffset, colors, 0,
                                     rowOffset * actualHeight);
                } else if (owner.byteData != null) {
                    for (int i = rowOffset * actualHeight, j = actual * rowOffset * 4, k = 0;
                         k < i; k++, j += 4) {
                        colors[k] = Int32Codec.read(owner.byteData, j);
                    }
                } else {
                    // The run is read in chunks of at most the rented buffer length, rounded down
                    // to whole pixels. A short read raises CacheReadException instead of returning
                    // partial colors, and n keeps filling colors across chunks.
                    int bufferSize = rowOffset * actualHeight * 4;

                    byte[] temporaryBuffer = BufferPool.rent(bufferSize);

                    int maxAllocationLimit = temporaryBuffer.length;

                    maxAllocationLimit = maxAllocationLimit / 4 * 4;

                    if (maxAllocationLimit == 0) {
                        throw new BufferException(
                            "The buffer allocated is too small to continue partial loading.");
                    }

                    int j = actual * rowOffset * 4;

                    for (int readBytes, n = 0; bufferSize > 0; bufferSize -= readBytes, j += readBytes) {
                        readBytes = MathHelper.min(bufferSize, maxAllocationLimit);

                        owner.getStream().seek(j, 0);
                        if (owner.getStream()
                                 .read(temporaryBuffer, 0, readBytes) != readBytes) {
                            throw new CacheReadException(
                                "Cannot read the cached color data. Cannot continue execution.");
                        }

                        // Narrowing the limit to the chunk just read keeps decoding within the
                        // filled bytes. Only the last chunk can be shorter, so earlier chunk sizes
                        // are unaffected.
                        maxAllocationLimit = readBytes;
                        for (int i = 0; i < maxAllocationLimit; i += 4) {
                            int currentColor = Int32Codec.read(temporaryBuffer, i);
                            colors[n++] = currentColor;
                        }
                    }
                }
            } else if (owner.intData != null) {
                for (int j = 0, k = actual * owner.width + rowIndex; j < actualHeight;
                     j++, k += owner.width) {
                    System.arraycopy(owner.intData, k, colors, j * actualWidth, actualWidth);
                }
            } else if (owner.byteData != null) {
                for (int i = 0, j = 0; i < actualHeight; i++) {
                    int k = ((actual + i) * owner.width + rowIndex) * 4;

                    for (int l = 0; l < actualWidth; l++, j++, k += 4) {
                        int color = Int32Codec.read(owner.byteData, k);
                        colors[j] = color;
                    }
                }
            } else {
                // For partial rows in the stream, each row is read from its own byte offset in
                // chunks, and j continues across rows in the packed output.
                int bufferSize = actualWidth * 4;

                byte[] temporaryBuffer = BufferPool.rent(bufferSize);

                int maxAllocationLimit = temporaryBuffer.length;

                maxAllocationLimit = maxAllocationLimit / 4 * 4;

                if (maxAllocationLimit == 0) {
                    throw new BufferException(
                        "The buffer allocated is too small to continue partial loading.");
                }

                int j = 0;

                for (int i = 0; i < actualHeight; i++) {
                    // The chunk limit is reset for each row because the update after every chunk
                    // narrows it to the last read size.
                    int maxAllocation = maxAllocationLimit;

                    int k = ((actual + i) * owner.width + rowIndex) * 4;

                    for (int sizeOfBuffer = bufferSize, readBytes; sizeOfBuffer > 0;
                         k += readBytes, sizeOfBuffer -= readBytes, maxAllocation = readBytes) {
                        readBytes = MathHelper.min(sizeOfBuffer, maxAllocation);

                        owner.getStream().seek(k, 0);
                        if (owner.getStream()
                                 .read(temporaryBuffer, 0, readBytes) != readBytes) {
                            throw new CacheReadException(
                                "Cannot read the cached color data. Cannot continue execution.");
                        }

                        for (int l = 0; l < readBytes; l += 4) {
                            int color = Int32Codec.read(temporaryBuffer, l);
                            colors[j++] = color;
                        }
                    }
                }
            }

            // With a palette set, colors are remapped before reaching the sink; without one, they
            // pass through unchanged.
            if (owner.getPalette() != null) {
                applyColorMap(colors);
            }

            // The sink receives the colors together with the region's stride and depth and the
            // pixel format of the region's color model.
            ImageDataOptions options = new ImageDataOptions(rowOffset, bitsPerPixel);
            int format = region.getColorModel().getFormat();

            sink.write(region.getBuffer(), colors, format, options);
        }

        @Override
        public void loadRegionFromSource(Rectangle region, ColorModel2 expectedColorModel,
                                         PixelSink sink) {
            throw new NotSupportedException();
        }

        /**
         * Replaces each color in place with the palette color at the index PaletteMapper picks for
         * it. A new mapper is built on every call.
         */
        private void applyColorMap(int[] data) {
            final Palette palette = owner.getPalette();

            final PaletteMapper mapper = new PaletteMapper(palette);

            for (int i = 0; i < data.length; i++) {
                data[i] = palette.getColor(mapper.map(data[i]));
            }
        }
    }
}
