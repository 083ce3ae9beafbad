/*
 * Holds a 32-bit raster whose packed ARGB pixels live in one of three stores chosen at
 * construction: an int array, a byte array with four big-endian bytes per pixel, or a data stream
 * from StreamCache. writePixels copies a rectangle of ints into the store. The nested
 * RegionReader, installed by both constructors, reads a rectangle back, maps it through the
 * owner's palette when one is set, and hands it to a PixelSink. Both directions test intData
 * first, then byteData, and otherwise use the stream, and both take a single block copy when the
 * rectangle spans the full width. The static allocationMode is shared by every instance and steers
 * which store allocateBuffer tries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StreamCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * Implements a raster image which includes cached color data.
 */
public final class RasterCache extends RasterImage2
{
    /**
     * Named integer constants registered with EnumBase; the private constructor means only the int
     * values are used, such as the 0 and 1 that allocateBuffer compares allocationMode against.
     */
    public static final class CacheMode extends EnumBase
    {
        public static final int REGULAR_MODE = 0;

        public static final int BYTE_ARRAY_MODE = 1;

        public static final int STREAM_MODE = 2;

        static
        {
            register(new EnumTypeBuilder(CacheMode.class, Integer.class)
            {
                {
                    addConstant("RegularMode", REGULAR_MODE);
                    addConstant("ByteArrayMode", BYTE_ARRAY_MODE);
                    addConstant("StreamMode", STREAM_MODE);
                }
            });
        }

        private CacheMode()
        {
        }
    }

    /**
     * Stride in bytes of one pixel in the byte array and in the stream.
     */
    private static final int bytesPerPixel = 4;
    /**
     * Static, so setting it changes the store chosen by every later allocation, in any instance.
     */
    private static int allocationMode;
    private final int width;
    private final int height;
    private int[] intData;
    private byte[] byteData;

    public static int getAllocationMode()
    {
        return RasterCache.allocationMode;
    }

    public static void setAllocationMode(int value)
    {
        RasterCache.allocationMode = value;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getBitsPerPixel()
    {
        return 32;
    }

    /**
     * The store is allocated before the reader is installed, so reads always find a backing store.
     */
    public RasterCache(int width, int height)
    {
        this.width = width;
        this.height = height;
        allocateBuffer();
        this.setFrameReader(new RegionReader(this));
    }

    /**
     * Keeps the given array reference, so later writes land in the caller's array; it is read in
     * row-major order with a row length of width.
     */
    public RasterCache(int width, int height, int[] rawData)
    {
        this.width = width;
        this.height = height;
        this.intData = rawData;
        this.setFrameReader(new RegionReader(this));
    }

    @Override
    public boolean isReadOnly()
    {
        throw new NotImplementedException();
    }

    @Override
    public void loadPalette(int count, int valuesPerElement, Palette palette)
    {
        throw new NotImplementedException();
    }

    @Override
    public void flush()
    {
        throw new NotImplementedException();
    }

    @Override
    public void setRowCount(int value)
    {
        throw new NotImplementedException();
    }

    @Override
    public void setOpacity(float opacity)
    {
        throw new NotImplementedException();
    }

    @Override
    public final void fill(Rectangle2 bounds)
    {
        throw new NotImplementedException();
    }

    @Override
    public void fillRegion(int fillColor, int left, int bottom, int width, int height)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void loadFrom(DataStream stream)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void writePixels(Rectangle2 rectangle, int[] pixels)
    {
        // A copy of the rectangle is validated, and the result is copied back into rectangle, so
        // the bounds read below are the validated ones.
        RectangleValidator.validateRectangle(rectangle.copy(), pixels, width, height).copyTo(rectangle);
        int left = rectangle.getLeft();
        int right = rectangle.getRight();
        // bottom takes the rectangle's top edge and is used as the first storage row.
        int bottom = rectangle.getTop();
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        // Full-width rows are contiguous in row-major storage, so one block at offset bottom *
        // width covers them; width 100, top 10 and height 5 give ints 1000..1499, or bytes
        // 4000..5999.
        if (left == 0 && right == this.width)
        {
            if (this.intData != null)
            {
                System.arraycopy(pixels, 0, this.intData, bottom * right, right * height);
            }
            else if (byteData != null)
            {
                int pixelCount = right * height;
                int pos = bottom * right * bytesPerPixel;
                for (int i = 0; i < pixelCount; i++)
                {
                    BigEndianConverter.writeBytes(pixels[i], byteData, pos);
                    pos += bytesPerPixel;
                }
            }
            else
            {
                // BufferAllocator may return fewer bytes than asked for, so batchLength is rounded
                // down to whole pixels; a 1022-byte buffer gives 1020 bytes, which is 255 pixels
                // per chunk, and 0 means not even one pixel fits.
                int pixelNumber = right * height * bytesPerPixel;
                byte[] buffer = BufferAllocator.allocateBytes(pixelNumber);
                int batchLength = (buffer.length / bytesPerPixel) * bytesPerPixel;
                if (batchLength == 0)
                {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int pos = bottom * right * bytesPerPixel;
                int chunk;
                int k = 0;
                while (pixelNumber > 0)
                {

                    chunk = MathUtils.min(batchLength, pixelNumber);
                    for (int j = 0; j < chunk; j += bytesPerPixel)
                    {
                        BigEndianConverter.writeBytes(pixels[k++], buffer, j);
                    }
                    // Each chunk seeks to its absolute byte offset before writing.
                    this.getStream().seek(pos, 0);
                    this.getStream().write(buffer, 0, chunk);
                    pos += chunk;
                    pixelNumber -= chunk;
                }
            }
        }
        else
        {
            // For a partial width, rows are copied one at a time: the source advances by the
            // rectangle width, and the destination by the full raster width.
            if (this.intData != null)
            {
                int pos = left + bottom * this.width;
                for (int i = 0; i < height; i++)
                {
                    System.arraycopy(pixels, i * width, this.intData, pos, width);
                    pos += this.width;
                }
            }
            else if (byteData != null)
            {
                int k = 0;
                for (int i = 0; i < height; i++)
                {
                    // Byte offset of the row start; with width 100, left 20, bottom 10 and i = 2
                    // it is ((12 * 100) + 20) * 4 = 4880.
                    int pos = ((i + bottom) * this.width + left) * bytesPerPixel;
                    for (int j = 0; j < width; j++)
                    {
                        BigEndianConverter.writeBytes(pixels[k++], byteData, pos);
                        pos += bytesPerPixel;
                    }
                }
            }
            else
            {
                // The buffer is sized for one rectangle row, while k keeps counting through pixels
                // across all rows.
                int pixelNumber = width * bytesPerPixel;
                byte[] buffer = BufferAllocator.allocateBytes(pixelNumber);
                int batchLength = (buffer.length / bytesPerPixel) * bytesPerPixel;
                if (batchLength == 0)
                {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int k = 0;
                for (int i = 0; i < height; i++)
                {
                    int pos = ((i + bottom) * this.width + left) * bytesPerPixel;
                    int chunk;
                    int n = pixelNumber;
                    while (n > 0)
                    {
                        chunk = MathUtils.min(n, batchLength);
                        for (int j = 0; j < chunk; j += bytesPerPixel)
                        {
                            BigEndianConverter.writeBytes(pixels[k++], buffer, j);
                        }

                        this.getStream().seek(pos, 0);
                        this.getStream().write(buffer, 0, chunk);
                        pos += chunk;
                        n -= chunk;
                    }
                }
            }
        }
    }

    /**
     * If StreamCache's mode is 1, the stream is used at once. Otherwise an int array is tried only
     * when allocationMode is 0, and a byte array only when it is 1; for other modes an
     * OutOfMemoryException is thrown first. An OutOfMemoryError from either new leaves that field
     * null, so the next store is tried, and the stream comes last.
     */
    private void allocateBuffer()
    {
        int length = this.width * this.height;
        if (StreamCache.getCacheMode() == 1)
        {
            this.setDataStream(StreamCache.allocate(length * bytesPerPixel));
        }
        else
        {
            try
            {
                if (RasterCache.allocationMode != 0)
                {
                    throw new OutOfMemoryException();
                }
                this.intData = new int[length];
            }
            catch (OutOfMemoryError e)
            {
                // fall back to a byte array below
            }

            if (this.intData == null)
            {
                // From here length counts bytes; a 100×50 raster needs 5000 pixels, which is 20000
                // bytes.
                length *= bytesPerPixel;
                try
                {
                    if (RasterCache.allocationMode != 1)
                    {
                        throw new OutOfMemoryException();
                    }
                    byteData = new byte[length];
                }
                catch (OutOfMemoryError e)
                {
                    // fall back to a data stream below
                }

                if (byteData == null)
                {
                    this.setDataStream(StreamCache.allocate(length));
                }
            }
        }
    }

    /**
     * Reads the owner's private fields directly and reports itself as not seekable.
     */
    private static class RegionReader implements FrameReader
    {
        private final RasterCache owner;

        public RegionReader(RasterCache owner)
        {
            this.owner = owner;
        }

        @Override
        public boolean isSeekable()
        {
            return false;
        }

        @Override
        public ImageHeader getHeader()
        {
            throw new NotImplementedException();
        }

        @Override
        public void readRegion(Rectangle2 rectangle, PixelSink sink)
        {

            // A positive pixel limit caps the region size before the pixel array is allocated; a
            // limit of 0 or below disables the check.
            int pixelNumber = rectangle.getWidth() * rectangle.getHeight();
            if (ColorUtils.getPixelLimit() > 0 && pixelNumber > ColorUtils.getPixelLimit())
                throw new OutOfMemoryException();
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            int bottom = rectangle.getTop();
            // top takes the rectangle's bottom edge and becomes the y of the end point passed to
            // the sink.
            int top = rectangle.getBottom();
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();
            int[] pixels = new int[pixelNumber];
            if (left == 0 && right == owner.width)
            {
                if (owner.intData != null)
                {
                    System.arraycopy(owner.intData, bottom * right, pixels, 0, right * height);
                }
                else
                {
                    if (owner.byteData != null)
                    {
                        int pixelCount = right * height;
                        int pos = bottom * right * bytesPerPixel;
                        for (int i = 0; i < pixelCount; i++)
                        {
                            pixels[i] = BigEndianConverter.readInt32(owner.byteData, pos);
                            pos += bytesPerPixel;
                        }
                    }
                    else
                    {
                        // batchLength is set to each chunk's size, so the decode loop covers only
                        // the bytes just read; chunks never grow, so 2000 bytes read with a
                        // 1020-byte batch come in chunks of 1020 and 980.
                        int pixelCount = right * height * bytesPerPixel;
                        byte[] buffer = BufferAllocator.allocateBytes(pixelCount);
                        int batchLength = (buffer.length / bytesPerPixel) * bytesPerPixel;
                        if (batchLength == 0)
                        {
                            throw new OutOfMemoryException(
                                    "The buffer allocated is too small to continue partial loading.");
                        }
                        int pos = bottom * right * bytesPerPixel;
                        int justRead;
                        int k = 0;
                        int n;
                        while (pixelCount > 0)
                        {
                            n = MathUtils.min(pixelCount, batchLength);
                            owner.getStream().seek(pos, 0);
                            justRead = owner.getStream().read(buffer, 0, n);
                            // A short read stops with FormatException2 instead of returning partly
                            // filled pixels.
                            if (justRead != n)
                            {
                                throw new FormatException2(
                                        "Cannot read the cached color data. Cannot continue execution.");
                            }
                            batchLength = n;
                            pos += n;
                            pixelCount -= n;
                            int value;
                            for (int j = 0; j < batchLength; j += bytesPerPixel)
                            {
                                value = BigEndianConverter.readInt32(buffer, j);
                                pixels[k++] = value;
                            }
                        }
                    }
                }
            }
            else

            {
                if (owner.intData != null)
                {
                    int pos = left + bottom * owner.width;
                    for (int i = 0; i < height; i++)
                    {
                        System.arraycopy(owner.intData, pos, pixels, i * width, width);
                        pos += owner.width;
                    }
                }
                else
                {
                    if (owner.byteData != null)
                    {
                        int k = 0;
                        for (int i = 0; i < height; i++)
                        {
                            int pos = ((i + bottom) * owner.width + left) * bytesPerPixel;
                            int value;
                            for (int j = 0; j < width; j++)
                            {
                                value = BigEndianConverter.readInt32(owner.byteData, pos);
                                pixels[k++] = value;
                                pos += bytesPerPixel;
                            }
                        }
                    }
                    else
                    {
                        int pixelCount = width * bytesPerPixel;
                        byte[] buffer = BufferAllocator.allocateBytes(pixelCount);
                        int batchLength = (buffer.length / bytesPerPixel) * bytesPerPixel;
                        if (batchLength == 0)
                        {
                            throw new OutOfMemoryException(
                                    "The buffer allocated is too small to continue partial loading.");
                        }
                        int k = 0;
                        int justRead;
                        for (int i = 0; i < height; i++)
                        {
                            // rowBatch is reset for each row, so a short last chunk in one row
                            // does not shrink the chunks of the next row.
                            int rowBatch = batchLength;
                            int pos = ((i + bottom) * owner.width + left) * bytesPerPixel;

                            int n = pixelCount;
                            int chunk;
                            int value;
                            while (n > 0)
                            {
                                chunk = MathUtils.min(n, rowBatch);
                                owner.getStream().seek(pos, 0);
                                justRead = owner.getStream().read(buffer, 0, chunk);
                                if (justRead != chunk)
                                {
                                    throw new FormatException2(
                                            "Cannot read the cached color data. Cannot continue execution.");
                                }

                                pos += chunk;
                                n -= chunk;
                                rowBatch = chunk;
                                for (int j = 0; j < rowBatch; j += bytesPerPixel)
                                {
                                    value = BigEndianConverter.readInt32(buffer, j);
                                    pixels[k++] = value;
                                }
                            }
                        }
                    }
                }
            }

            // With a palette set, each pixel is replaced by the palette color at the index that
            // CachedPalette.indexOfArgb returns for it.
            if (owner.getPalette() != null)
            {
                applyColorMap(pixels);
            }
            // The sink gets copies of the rectangle and its location, the pixels, and the end
            // point (right, top).
            sink.write(rectangle.copy(), pixels, rectangle.getLocation().copy(), new Point2(right, top));
        }

        @Override
        public void readRegion(Rectangle2 rectangle, ImageHeader header, PixelSink2 sink)
        {
            throw new NotImplementedException();
        }

        private void applyColorMap(int[] pixels)
        {
            Palette palette = owner.getPalette();
            // The CachedPalette is rebuilt on every call, from the palette as it is at that
            // moment.
            CachedPalette cachedPalette = new CachedPalette(palette);

            for (int i = 0; i < pixels.length; i++)
            {
                pixels[i] = palette.getArgb(cachedPalette.indexOfArgb(pixels[i]));
            }
        }
    }
}
