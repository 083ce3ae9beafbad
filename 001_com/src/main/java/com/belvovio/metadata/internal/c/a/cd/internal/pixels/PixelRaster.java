/*
 * Holds a width × height image of 32-bit ARGB pixels in one of three stores: an int array, a byte
 * array with each pixel written big-endian, or a stream cache reached through getCache.
 * saveArgbPixels writes a rectangle into whichever store is set, and the nested loader registered
 * as data source reads a rectangle back. The loader maps the pixels through the palette when one
 * is present and hands them to a sink. Both directions test intData, then byteData, then fall back
 * to the cache, and take a contiguous fast path when the rectangle spans the full width. The
 * static mode steers which store allocateBuffers creates.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixels;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.ByteBufferFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.geometry2.BufferAllocator;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.CachedPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ColorUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Image2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixeldata.ColorPalette2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixeldata.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixeldata.PixelWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixeldata.PixelSource;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream;

@SuppressWarnings({"UnusedAssignment", "StatementWithEmptyBody"})
public final class PixelRaster extends RasterImage2 {
    // Shared by every instance and holds one of the CacheMode codes.
    private static int mode;

    /**
     * Gets the cache mode.
     */
    public static int getMode() {
        return mode;
    }

    // Only affects rasters constructed after the call, because allocateBuffers reads mode once
    // during construction.
    public static void setMode(int value) {
        mode = value;
    }

    private final int width;
    private final int height;
    // allocateBuffers sets at most one of byteData and intData; when both stay null, pixels live
    // in the cache stream.
    private byte[] byteData;
    private int[] intData;

    // Storage is allocated before the loader is registered, so the loader always finds the store
    // that was chosen.
    public PixelRaster(int width, int height) {
        this.width = width;
        this.height = height;
        allocateBuffers();
        setDataSource(new CacheLoader(this));
    }

    // Uses the caller's int array as the store without allocating. Reads and writes index it as
    // row * width + column, so it needs at least width * height elements.
    public PixelRaster(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        this.intData = data;
        setDataSource(new CacheLoader(this));
    }

    //region RasterImage2 Members

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        // Each pixel is one packed ARGB int, whichever store holds it.
        return 32;
    }

    // This and the following overrides throw NotImplementedException. As a result, alpha queries,
    // palette setting, reset, defaults, region and crop setting, and saving to a stream fail when
    // called.
    @Override
    public boolean hasAlpha() {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(int argbColor, int option, ColorPalette2 palette) {
        throw new NotImplementedException();
    }

    @Override
    public void reset() {
        throw new NotImplementedException();
    }

    @Override
    public void setIntDefault(int value) {
        throw new NotImplementedException();
    }

    @Override
    public void setFloatDefault(float value) {
        throw new NotImplementedException();
    }

    @Override
    public final void setRegionData(Rectangle2 value) {
        throw new NotImplementedException();
    }

    @Override
    public void setCropRegion(int width, int height, int x, int y) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }

    //endregion

    @Override
    protected void saveArgbPixels(Rectangle2 bounds, int[] argbPixels) {
        // The rectangle is clipped against the raster's width and height before its coordinates
        // are read below.
        Image2.createClipper(bounds.copy(), argbPixels, width, height).clip(bounds);

        int x = bounds.getLeft();
        int toX = bounds.getRight();
        int y = bounds.getTop();
        // These locals hold the rectangle's size and shadow the fields, so the raster dimensions
        // are reached as this.width.
        int width = bounds.getWidth();
        int height = bounds.getHeight();

        // upload the regional or partial data to the pixel buffer
        if (x == 0 && toX == this.width) {
            // full-width rectangle can be saved using simple buffering
            if (intData != null) {
                // Full-width rows are contiguous, so one copy moves height * width pixels starting
                // at pixel y * width; toX equals the raster width here.
                System.arraycopy(argbPixels, 0, intData, y * toX, height * toX);
            } else if (byteData != null) {
                // The byte store uses 4 bytes per pixel in big-endian order, so pixel offsets are
                // multiplied by 4.
                int count = height * toX;
                int address = y * toX * 4;
                for (int i = 0; i < count; i++) {
                    ByteConverter.writeIntBigEndian(argbPixels[i], byteData, address);
                    address += 4;
                }
            } else {
                // calculate the data to be written
                int count = height * toX * 4;
                // calculate the temporary buffer
                byte[] tmp = ByteBufferFactory.allocate(count);
                // Chunks use the buffer length actually returned, rounded down to whole pixels so
                // that no pixel is split between writes. For example, a 10-byte buffer carries 8
                // bytes, which is two pixels, per chunk.
                int tmpSize = tmp.length / 4 * 4;
                // notify the buffer overrun
                if (tmpSize == 0)
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                // copy the image partial (or full) data to the cache
                int address = y * toX * 4;
                int indexer = 0;
                // count and chunkSize are in bytes, while indexer counts pixels and advances once
                // per 4 bytes converted.
                for (int chunkSize; count > 0; count -= chunkSize) {
                    // calculate the chunk size
                    chunkSize = MathUtils.min(tmpSize, count);
                    // convert the color data
                    for (int j = 0; j < chunkSize; j += 4) {
                        ByteConverter.writeIntBigEndian(argbPixels[indexer++], tmp, j);
                    }

                    // write the data to the cache
                    getCache().seek(address, 0);
                    getCache().write(tmp, 0, chunkSize);
                    // update the cache address
                    address += chunkSize;
                }
            }
        } else {
            // differently we save each row separately and copy it by the intermediate buffer
            if (intData != null) {
                // Partial-width rectangles are copied row by row. Each source row of width pixels
                // lands at (y + i) * raster width + x, and the destination steps by the raster
                // width between rows.
                int address = y * this.width + x;
                for (int i = 0; i < height; i++) {
                    System.arraycopy(argbPixels, i * width, intData, address, width);
                    address += this.width;
                }
            } else if (byteData != null) {
                int indexer = 0;
                for (int j = 0; j < height; j++) {
                    // Byte offset of row j's first pixel. For example, raster width 100, x = 10, y
                    // = 2 and j = 0 give (200 + 10) * 4 = 840.
                    int address = ((y + j) * this.width + x) * 4;
                    for (int i = 0; i < width; i++) {
                        ByteConverter.writeIntBigEndian(argbPixels[indexer++], byteData, address);
                        address += 4;
                    }
                }
            } else {
                // The temporary buffer is sized for one rectangle row. Each row is written in one
                // or more chunks from its own byte offset in the cache.
                int count1 = width * 4;
                // calculate the temporary buffer
                byte[] tmp = ByteBufferFactory.allocate(count1);
                int tmpSize1 = tmp.length / 4 * 4;
                // notify the buffer overrun
                if (tmpSize1 == 0)
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                // save the image row by row
                int indexer = 0;
                for (int j = 0; j < height; j++) {
                    // copy the image partial data to the cache
                    int count = count1;
                    int address = ((y + j) * this.width + x) * 4;
                    for (int chunkSize; count > 0; count -= chunkSize) {
                        // calculate the chunk size
                        chunkSize = MathUtils.min(count, tmpSize1);
                        // convert the color data
                        for (int i = 0; i < chunkSize; i += 4) {
                            ByteConverter.writeIntBigEndian(argbPixels[indexer++], tmp, i);
                        }

                        // write the data to the cache
                        getCache().seek(address, 0);
                        getCache().write(tmp, 0, chunkSize);
                        // update the cache address
                        address += chunkSize;
                    }
                }
            }
        }
    }

    // Reads pixels for its owner straight from the owner's private stores, using the same layout
    // and byte order as saveArgbPixels. It reports no raw data, so only the ARGB path is served.
    private static class CacheLoader implements PixelSource {
        private final PixelRaster owner;

        public CacheLoader(PixelRaster owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public ImageFormatSettings getRawDataSettings() {
            throw new NotImplementedException();
        }

        @Override
        public void loadArgb32Pixels(Rectangle2 roi, PixelDataSink sink) {
            // check if the memory was sufficient
            int npixels = roi.getWidth() * roi.getHeight();
            // A positive limit from ColorUtils caps how many pixels one request may load; zero or
            // less disables the check.
            if (ColorUtils.getPixelLimit() > 0 && npixels > ColorUtils.getPixelLimit())
                throw new OutOfMemoryException();

            // prepare raw image data
            int x = roi.getLeft();
            int toX = roi.getRight();
            int y = roi.getTop();
            int toY = roi.getBottom();
            int height = roi.getHeight();
            int width = roi.getWidth();

            // One int per requested pixel, filled in row order and handed to the sink.
            int[] argbData = new int[npixels];

            if (x == 0 && toX == owner.width) {
                // full-width rectangle can be loaded using simple buffering
                if (owner.intData != null) {
                    // Full-width reads are contiguous from pixel y * width, mirroring the save
                    // path.
                    System.arraycopy(owner.intData, y * toX, argbData, 0, height * toX);
                } else if (owner.byteData != null) {
                    int count = height * toX;
                    int address = y * toX * 4;
                    for (int i = 0; i < count; i++) {
                        // Reads the big-endian ints written by saveArgbPixels, so the byte order
                        // matches across save and load.
                        argbData[i] = ByteConverter.readIntBigEndian(owner.byteData, address);
                        address += 4;
                    }
                } else {
                    // calculate the data to be read
                    int count = height * toX * 4;
                    // calculate the temporary buffer
                    byte[] tmp = ByteBufferFactory.allocate(count);
                    // As in saving, chunks use the returned buffer length rounded down to a
                    // multiple of 4.
                    int tmpSize = tmp.length / 4 * 4;
                    // notify the buffer overrun
                    if (tmpSize == 0)
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");

                    // loading the image data using the intermediate buffer
                    int address = y * toX * 4;
                    int indexer = 0;
                    while (count > 0) {
                        int chunkSize = MathUtils.min(count, tmpSize);
                        // read the data from the cache
                        owner.getCache().seek(address, 0);
                        int chunkRead = owner.getCache().read(tmp, 0, chunkSize);
                        // A short read means the cache holds less than the rectangle needs, and it
                        // is reported as an ImageException instead of passing partially filled
                        // pixels on.
                        if (chunkRead != chunkSize)
                            throw new ImageException("Cannot read the cached color data. Cannot continue execution.");

                        // update the cache address
                        address += chunkSize;
                        count -= chunkSize;

                        // convert the color data
                        for (int j = 0; j < chunkRead; j += 4) {
                            argbData[indexer++] = ByteConverter.readIntBigEndian(tmp, j);
                        }
                    }
                }
            } else {
                // differently we read each row separately using the temporary buffer
                if (owner.intData != null) {
                    int address = y * owner.width + x;
                    for (int i = 0; i < height; i++) {
                        System.arraycopy(owner.intData, address, argbData, i * width, width);
                        address += owner.width;
                    }
                } else if (owner.byteData != null) {
                    int indexer = 0;
                    for (int j = 0; j < height; j++) {
                        // Same offset formula as the save path: ((y + j) * raster width + x) * 4
                        // bytes.
                        int address = ((y + j) * owner.width + x) * 4;
                        for (int i = 0; i < width; i++) {
                            int color = ByteConverter.readIntBigEndian(owner.byteData, address);
                            argbData[indexer++] = color;
                            address += 4;
                        }
                    }
                } else {
                    // Row-by-row read through a one-row temporary buffer, with each row starting
                    // at its own byte offset.
                    int count1 = width * 4;
                    // calculate the temporary buffer
                    byte[] tmp = ByteBufferFactory.allocate(count1);
                    int tmpSize1 = tmp.length / 4 * 4;
                    // notify the buffer overrun
                    if (tmpSize1 == 0)
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");

                    // read the image partial data from the cache
                    int indexer = 0;
                    for (int j = 0; j < height; j++) {
                        int count = count1;
                        int tmpSize = tmpSize1;
                        int address = ((y + j) * owner.width + x) * 4;
                        for (int chunkSize; count > 0; count -= chunkSize) {
                            // calculate the chunk size
                            chunkSize = MathUtils.min(count, tmpSize);

                            // read the data from the cache
                            owner.getCache().seek(address, 0);
                            int chunkRead = owner.getCache().read(tmp, 0, chunkSize);
                            if (chunkRead != chunkSize)
                                throw new ImageException("Cannot read the cached color data. Cannot continue execution.");

                            // update the cache address
                            address += chunkSize;
                            // Later chunks of the same row are limited to the size of the previous
                            // chunk.
                            tmpSize = chunkSize;

                            // convert the color data
                            for (int i = 0; i < chunkRead; i += 4) {
                                int rb = ByteConverter.readIntBigEndian(tmp, i);
                                argbData[indexer++] = rb;
                            }
                        }
                    }
                }
            }

            // apply the palette
            if (owner.getPalette() != null) {
                // Each pixel is replaced by the palette colour nearest to it, so the output
                // contains only palette entries.
                applyPalette(argbData);
            }

            // pass the pixel data to the sink
            sink.process(roi.copy(), argbData, roi.getLocation().copy(), new ImageBounds(toX, toY));
        }

        @Override
        public void loadRawData(Rectangle2 sourceBounds, ImageFormatSettings settings, PixelWriter destination) {
            throw new NotImplementedException();
        }

        private void applyPalette(int[] values) {
            ColorPalette2 palette = owner.getPalette();
            // The palette is wrapped once per call for nearest-colour lookups, and the wrapper is
            // reused for every pixel.
            CachedPalette cached = new CachedPalette(palette);
            for (int i = 0; i < values.length; i++) {
                int sourceColor = values[i];
                int destinationColor = cached.getNearestIndex(sourceColor);
                values[i] = palette.getArgbColor(destinationColor);
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final class CacheMode extends com.belvovio.metadata.internal.imaging.core.engine.system.Enum {
        public static final int regularMode = 0;
        public static final int byteArrayMode = 1;
        public static final int streamMode = 2;

        static {
            com.belvovio.metadata.internal.imaging.core.engine.system.Enum.register(
                    new com.belvovio.metadata.internal.imaging.core.engine.system.Enum.SimpleEnum(CacheMode.class, Integer.class) {{
                addConstant("RegularMode", regularMode);
                addConstant("ByteArrayMode", byteArrayMode);
                addConstant("StreamMode", streamMode);
            }});
        }

        private CacheMode() {
        }
    }

    // Size of one pixel in the byte array and in the stream cache.
    private static final int BYTES_PER_PIXEL = 4;

    // A BufferAllocator mode of 1 sends the raster straight to the stream cache. Otherwise the
    // static mode decides which array is attempted, and an array that is not created leaves its
    // field null so the next option runs, ending at the stream cache.
    private void allocateBuffers() {
        // create an image by allocating memory depends on the buffer type
        int npixels = width * height;
        if (BufferAllocator.getMode() == 1) {
            setCache(BufferAllocator.allocate((long) (npixels * BYTES_PER_PIXEL)));
        } else {
            // try to allocate the int array primary; the byte array is the second attempt
            try {
                // Outside regularMode, the int array is skipped by throwing OutOfMemoryException
                // before any allocation.
                if (mode != CacheMode.regularMode) // simulating OutOfMemoryException
                    throw new OutOfMemoryException();

                intData = new int[npixels];
            } catch (OutOfMemoryError ignored) {
            }
            // intData stays null if the attempt above did not complete, which leads to the
            // byte-array attempt.
            if (intData == null) {
                try {
                    if (mode != CacheMode.byteArrayMode) // simulating OutOfMemoryException
                        throw new OutOfMemoryException();

                    byteData = new byte[npixels * 4];
                } catch (OutOfMemoryError ignored) {
                }
                if (byteData == null) {
                    // the memory is too low; create a stream buffer
                    setCache(BufferAllocator.allocate((long) (npixels * BYTES_PER_PIXEL)));
                }
            }
        }
    }
}
