/*
 * Holds a width-by-height ARGB raster in one of three stores and moves rectangular regions into
 * and out of it: an int array with one int per pixel, a byte array with four bytes per pixel, or
 * the inherited cache stream using the same four-byte layout. saveRegion() clips the region to the
 * image and writes packed ARGB into the first non-null store in that order. The nested PixelLoader
 * reads the same layout back, can snap colours to the owner's palette, and passes the pixels to
 * the load context. Both directions use one bulk copy when the region spans whole rows (left 0 and
 * stride equal to the image width) and copy row by row otherwise.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.rastercache;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.math.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.errors.CorruptDataException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ArgbCodec;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.BlockWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.BufferPool;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.CachedPalette;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ChannelList;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ColorPacker;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.LayerImage;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.PixelFormat;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.raster.ScratchStreamAllocator;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream;

public final class CachedRasterImage extends BlockWriter {
    /**
     * This field is static, so it is shared by every instance. allocateBuffers creates the int
     * array only when it is 0 and the byte array only when it is 1.
     */
    private static int allocationMode;
    private final int width;
    private final int height;

    // Cache
    private byte[] pixelBytes;
    /**
     * When this is non-null it takes priority over pixelBytes and the cache stream for both reads
     * and writes; pixel (x, y) is at index y * width + x.
     */
    private int[] pixels;

    /**
     * The loader reads the owner's fields on every call, so it always uses whichever store
     * allocateBuffers picked.
     */
    public CachedRasterImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.allocateBuffers();
        this.setPixelSource(new PixelLoader(this));
    }

    /**
     * The caller's array becomes the store with no allocation, so region writes land directly in
     * it; it must hold width * height pixels in row order.
     */
    public CachedRasterImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.setPixelSource(new PixelLoader(this));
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
     * Only region-level reads and writes are supported; these whole-image operations throw.
     */
    @Override
    public boolean isReadOnly() {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void flush() {
        throw new UnsupportedFeatureException();
    }

    @Override
    protected void writeRaw(Stream s) {
        throw new UnsupportedFeatureException();
    }

    @Override
    protected void saveRegion(PixelFormat format, int[] argb) {
        // The region is clipped to the image bounds and the clipped bounds are applied back to
        // format, so the left, top, width and height read next lie inside the raster.
        ColorModel2.intersectWithPixels(format.getBounds(), argb, this.width, this.height).applyTo(format);
        int left = format.getLeft();
        int stride = format.getStride();
        int top = format.getTop();
        int width = format.getWidth();
        int height = format.getHeight();

        // full-line write

        if (left == 0 && stride == this.width) {
            if (this.pixels != null) {
                System.arraycopy(argb, 0, this.pixels, top * stride, stride * height);
            } else if (this.pixelBytes != null) {
                int length = stride * height;
                int dstPtr = top * stride * 4;
                for (int i = 0; i < length; ++i) {
                    ArgbCodec.toBytes(argb[i], this.pixelBytes, dstPtr);
                    dstPtr += 4;
                }
            } else {
                // Allocate buffer to write output to temporary storage.
                int readCount = stride * height * 4;
                // The pool may return a buffer of a different size, so the chunk size comes from
                // buffer.length rounded down to whole pixels. For example, a 512-byte buffer for
                // 1200 bytes gives chunks of 512, 512 and 176.
                byte[] buffer = BufferPool.getBuffer(readCount);

                // Get maximum size of data which can be stored in the buffer and which will
                // not break us to pixel borders.
                int maxCount = (buffer.length / 4) * 4;
                if (maxCount == 0)
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");

                int dstPtr = top * stride * 4;
                int count = 0;
                int src = 0;
                while (readCount > 0) {
                    // compute the amount of data to write.
                    count = MathUtil.min(maxCount, readCount);

                    // fill the buffer:
                    for (int i = 0; i < count; i += 4) {
                        ArgbCodec.toBytes(argb[src++], buffer, i);
                    }

                    // save the buffer:
                    this.getCacheStream().seek(dstPtr, 0);
                    this.getCacheStream().write(buffer, 0, count);
                    dstPtr += count;
                    readCount -= count;
                }
            }
        } else // partial saving
        {
            if (this.pixels != null) {
                // The source rows are packed at the region width, while destination rows step by
                // the image width. For example, with image width 100, left 10, top 5 and region
                // width 20, rows start at 510, 610 and so on, reading argb from 0, 20, 40.
                int dstPtr = top * this.width + left;
                int src = 0;
                for (int y = 0; y < height; ++y) {
                    System.arraycopy(argb, src, this.pixels, dstPtr, width);
                    src += width;
                    dstPtr += this.width;
                }
            } else if (this.pixelBytes != null) {
                int srcPtr = 0;
                for (int y = 0; y < height; ++y) {
                    int j = ((top + y) * this.width + left) * 4;
                    for (int x = 0; x < width; ++x) {
                        ArgbCodec.toBytes(argb[srcPtr++], this.pixelBytes, j);
                        j += 4;
                    }
                }
            } else {
                // The buffer is sized for one region row; a row wider than the buffer is written
                // in several pixel-aligned chunks.
                int readCount = width * 4;
                byte[] buffer = BufferPool.getBuffer(readCount);
                int maxCount = (buffer.length / 4) * 4;
                if (maxCount == 0)
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");

                int srcPtr = 0;
                int count;
                for (int y = 0; y < height; ++y) {
                    int dstPtr = ((top + y) * this.width + left) * 4;
                    int i = readCount;
                    while (i > 0) {
                        count = MathUtil.min(i, maxCount);
                        for (int j = 0; j < count; j += 4) {
                            ArgbCodec.toBytes(argb[srcPtr++], buffer, j);
                        }

                        this.getCacheStream().seek(dstPtr, 0);
                        this.getCacheStream().write(buffer, 0, count);
                        dstPtr += count;
                        i -= count;
                    }
                }
            }
        }
    }

    /**
     * When the allocator policy is 1 the cache stream is used directly. Otherwise the int array is
     * tried, then the byte array, then the cache stream; the byte forms take width * height * 4
     * bytes.
     */
    private void allocateBuffers() {
        int currentPixelCount = this.width * this.height;

        // Allocate buffer to store image bitmap. If the image is too big for us,
        // try to allocate bitmap in temporary file.
        boolean allocated = false;
        if (ScratchStreamAllocator.getPolicy() == 1) {
            this.setCacheStream(ScratchStreamAllocator.allocate(currentPixelCount * 4));
            return;
        }

        // try to allocate buffer in fast memory.
        try {
            if (allocationMode != 0) throw new OutOfMemoryException();
            this.pixels = new int[currentPixelCount];
            allocated = true;
        } catch (OutOfMemoryError e) {
        }

        if (!allocated) {
            try {
                if (allocationMode != 1) throw new OutOfMemoryException();
                this.pixelBytes = new byte[currentPixelCount * 4];
                allocated = true;
            } catch (OutOfMemoryError e) {
            }

            // This is the last resort when neither array was created; the stream holds 4 bytes per
            // pixel.
            if (!allocated) {
                this.setCacheStream(ScratchStreamAllocator.allocate(currentPixelCount * 4));
            }
        }
    }

    /**
     * This is the read side of the cache: it reads pixels back from the owner's active store using
     * the same offsets as saveRegion.
     */
    private static class PixelLoader implements PixelSource {
        private final CachedRasterImage owner;

        public PixelLoader(CachedRasterImage owner) {
            this.owner = owner;
        }

        /**
         * This returns false, and getSource and loadRegionWithOptions throw, so loadRegion is the
         * only working entry point.
         */
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public LayerImage getSource() {
            throw new UnsupportedFeatureException();
        }

        @Override
        public void loadRegion(PixelFormat format, PixelLoadContext context) {
            // A positive ColorPacker limit caps the region's pixel count before the output array
            // is allocated; a limit of 0 or less means no cap.
            int maxCount = format.getWidth() * format.getHeight();
            if (ColorPacker.getMaxPixelCount() > 0 && maxCount > ColorPacker.getMaxPixelCount())
                throw new OutOfMemoryException();

            int left = format.getLeft();
            int stride = format.getStride();
            int top = format.getTop();
            int channels = format.getChannels();
            int height = format.getHeight();
            int width = format.getWidth();
            int[] argb = new int[maxCount];

            if (left == 0 && stride == this.owner.width) {
                if (this.owner.pixels != null) {
                    System.arraycopy(this.owner.pixels, top * stride, argb, 0, stride * height);
                } else if (this.owner.pixelBytes != null) {
                    int length = stride * height;
                    int srcPtr = top * stride * 4;
                    for (int i = 0; i < length; ++i) {
                        argb[i] = ArgbCodec.fromBytes(this.owner.pixelBytes, srcPtr);
                        srcPtr += 4;
                    }
                } else {
                    int readCount = stride * height * 4;
                    byte[] buffer = BufferPool.getBuffer(readCount);
                    int maxCount2 = (buffer.length / 4) * 4;
                    if (maxCount2 == 0)
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");

                    int srcPtr = top * stride * 4;
                    int count;
                    int length = readCount;
                    int dstPtr = 0;
                    while (length > 0) {
                        count = MathUtil.min(length, maxCount2);
                        this.owner.getCacheStream().seek(srcPtr, 0);
                        // A short read means the stream holds fewer bytes than the layout needs,
                        // so it is reported as corrupt data rather than returning partial pixels.
                        if (this.owner.getCacheStream().read(buffer, 0, count) != count)
                            throw new CorruptDataException("Cannot read the cached color data. Cannot continue execution.");

                        maxCount2 = count;
                        srcPtr += count;
                        length -= count;
                        for (int i = 0; i < count; i += 4) {
                            argb[dstPtr++] = ArgbCodec.fromBytes(buffer, i);
                        }
                    }
                }
            } else {
                if (this.owner.pixels != null) {
                    int srcPtr = top * this.owner.width + left;
                    int dstPtr = 0;
                    for (int y = 0; y < height; ++y) {
                        System.arraycopy(this.owner.pixels, srcPtr, argb, dstPtr, width);
                        srcPtr += this.owner.width;
                        dstPtr += width;
                    }
                } else if (this.owner.pixelBytes != null) {
                    int dstPtr = 0;
                    for (int y = 0; y < height; ++y) {
                        int srcPtr = ((top + y) * this.owner.width + left) * 4;
                        for (int x = 0; x < width; ++x) {
                            argb[dstPtr++] = ArgbCodec.fromBytes(this.owner.pixelBytes, srcPtr);
                            srcPtr += 4;
                        }
                    }
                } else {
                    int readCount = width * 4;
                    byte[] buffer = BufferPool.getBuffer(readCount);
                    int maxCount2 = (buffer.length / 4) * 4;
                    if (maxCount2 == 0)
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");

                    int dstPtr = 0;
                    int count;
                    for (int y = 0; y < height; ++y) {
                        // For each row the chunk size restarts at the pixel-aligned buffer
                        // capacity, and the start offset is recomputed from top + y, so no row
                        // depends on where the previous row ended.
                        int i = maxCount2;
                        int srcPtr = ((top + y) * this.owner.width + left) * 4;
                        int length = readCount;
                        while (length > 0) {
                            count = MathUtil.min(length, i);
                            this.owner.getCacheStream().seek(srcPtr, 0);
                            if (this.owner.getCacheStream().read(buffer, 0, count) != count)
                                throw new CorruptDataException("Cannot read the cached color data. Cannot continue execution.");

                            srcPtr += count;
                            length -= count;
                            i = count;

                            for (int j = 0; j < i; j += 4) {
                                argb[dstPtr++] = ArgbCodec.fromBytes(buffer, j);
                            }
                        }
                    }
                }
            }

            // When a palette is set, each pixel is replaced by the palette colour nearest to it,
            // so callers receive only palette colours.
            if (this.owner.getPalette() != null) {
                this.applyColorTransform(argb);
            }

            // The loaded pixels are delivered with the region bounds, the format's mode and a
            // ChannelList built from the stride and channel count.
            context.process(format.getBounds(), argb, format.getOptions().getMode(),
                    new ChannelList(stride, channels));
        }

        @Override
        public void loadRegionWithOptions(PixelFormat format, LayerImage owner, PixelSink sink) {
            throw new UnsupportedFeatureException();
        }

        /**
         * One CachedPalette is built per call and used for every lookup, and the array is
         * rewritten in place.
         */
        private void applyColorTransform(int[] srcArgb) {
            Palette palette = this.owner.getPalette();
            CachedPalette cachedPalette = new CachedPalette(palette);
            for (int i = 0; i < srcArgb.length; ++i) {
                srcArgb[i] = palette.getArgb(cachedPalette.getNearestIndex(srcArgb[i]));
            }
        }
    }
}
