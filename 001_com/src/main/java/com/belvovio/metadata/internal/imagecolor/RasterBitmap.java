/*
 * Holds a width-by-height image of 32-bit pixels in one of three backings: an int array, a byte
 * array with four bytes per pixel, or a stream from NativeBuffer. Each constructor sets up a
 * single backing, and a RowLoader registered as the session source reads rectangular regions out
 * of it. writePixelBlock stores regions into the same backing. Both check intData first, then
 * byteData, and otherwise use the stream. Both treat full-width regions as one contiguous run and
 * copy other regions row by row at (top + row) * width + left. Several inherited operations throw
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.imagecolor;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.NativeBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PaletteMapper;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorUtils;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.n.internal.output.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.internal.pixels.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.pixels.PaletteSink;
import com.belvovio.metadata.internal.c.a.n.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.n.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.OutOfMemoryException;

/**
 * Bitmap with 32-bit pixels kept in an int array, a byte array or a stream.
 */
public final class RasterBitmap extends ImageSession {
    /**
     * Byte-array and stream offsets are the pixel index times this value.
     */
    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Static, so it is shared by every instance; only allocateBuffer reads it, so a change affects
     * only bitmaps constructed afterwards. It is compared against the CacheMode constants.
     */
    private static int memoryMode;

    private final int width;
    private final int height;

    private byte[] byteData;
    private int[] intData;

    /**
     * Picks the backing from NativeBuffer's mode and memoryMode before the row loader is attached.
     */
    public RasterBitmap(int imageWidth, int imageHeight) {
        this.width = imageWidth;
        this.height = imageHeight;
        allocateBuffer();
        setSource(new RowLoader(this));

    }


    /**
     * The given array becomes the backing by reference. Reads and writes index it row-major as top
     * * width + left, so it must hold width * height pixels.
     */
    public RasterBitmap(int imageWidth, int imageHeight, int[] pixels) {
        this.width = imageWidth;
        this.height = imageHeight;
        this.intData = pixels;
        setSource(new RowLoader(this));
    }

    public static int getMemoryMode() {
        return memoryMode;
    }

    public static void setMemoryMode(int value) {
        memoryMode = value;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }


    @Override
    public int getBitsPerPixel3() {
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    public void writePixels(int pixel, int column, ColorConverter getter) {
        throw new NotImplementedException();
    }

    @Override
    public void clear() {
        throw new NotImplementedException();
    }

    @Override
    public void setPaletteIndex(int value) {
        throw new NotImplementedException();
    }

    @Override
    public void setScale(float value) {
        throw new NotImplementedException();
    }

    @Override
    public final void fillRegion(ByteSink region) {
        throw new NotImplementedException();
    }

    @Override
        public void cropRegion(int newLeft, int newTop, int newRight, int newBottom) {
        throw new NotImplementedException();
    }

    @Override
    protected void initializeCache(ImageOutput output) {
        throw new NotImplementedException();
    }


    /**
     * Writes the pixels of a region into the bitmap storage.
     *
     * @param dest   The pixels region
     * @param pixels The pixels to write
     */
    @Override
    protected void writePixelBlock(ByteSink dest, int[] pixels) {
        ImageBase.create(dest.duplicate(), pixels, width, height).copyRegion(dest);
        int regionLeft = dest.getLeft();
        int regionRight = dest.getRight();
        int regionTop = dest.getTop();
        int regionWidth = dest.getWidth();
        int regionHeight = dest.getHeight();
        // A region narrower than the image is not contiguous in storage, so each row is copied
        // separately and the destination advances by the full image width. For example, with width
        // 100 and a region at left 10, top 5, width 20, rows start at int index 510, 610 and so
        // on.
        if (regionLeft != 0 || regionRight != width) {
            if (intData != null) {
                int startOffset = regionTop * width + regionLeft;
                for (int i = 0; i < regionHeight; i++) {
                    System.arraycopy(pixels, i * regionWidth, intData, startOffset, regionWidth);
                    startOffset += width;
                }
            } else if (byteData != null) {
                int pixelIndex = 0;
                for (int i = 0; i < regionHeight; i++) {
                    // The byte offset is the pixel index times four; the same region's first row
                    // starts at byte 2040.
                    int startOffset = ((regionTop + i) * width + regionLeft) * BYTES_PER_PIXEL;
                    for (int k = 0; k < regionWidth; k++) {
                        ByteConverter.writeInt(pixels[pixelIndex++], byteData, startOffset);
                        startOffset += BYTES_PER_PIXEL;
                    }
                }
            } else {
                int pixelIndex = 0;
                int count = regionWidth * BYTES_PER_PIXEL;
                // One region row is requested. The code also copes with a shorter buffer: its
                // length is rounded down to whole pixels, and zero means not even one pixel fits.
                byte[] buffer = ArrayAllocator.allocateBytes((long) count);
                int bufferLength = buffer.length / 4;
                bufferLength *= BYTES_PER_PIXEL;
                if (bufferLength == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                for (int i = 0; i < regionHeight; i++) {
                    int newCount;
                    int startOffset = ((regionTop + i) * width + regionLeft) * BYTES_PER_PIXEL;
                    // Each row is written in chunks of at most bufferLength bytes, seeking to the
                    // row's byte offset before every write. pixelIndex carries across rows because
                    // the source array packs region rows back to back.
                    for (int j = count; j > 0; j -= newCount) {
                        newCount = MathUtils.min(j, bufferLength);
                        for (int k = 0; k < newCount; k += BYTES_PER_PIXEL) {
                            ByteConverter.writeInt(pixels[pixelIndex++], buffer, k);
                        }

                        getStream().seek(startOffset, 0);
                        getStream().write(buffer, 0, newCount);
                        startOffset += newCount;
                    }
                }
            }
        } else {
            // Here left is 0 and regionRight equals the image width, so regionTop * regionRight is
            // the first pixel's index and the rows form one run. For example, width 100, top 5 and
            // height 3 copy 300 ints starting at index 500.
            if (intData != null) {
                int startIndex = regionTop * regionRight;
                System.arraycopy(pixels, 0, intData, startIndex, regionRight * regionHeight);
            } else if (byteData != null) {
                int pixelIndex = 0;
                int startOffset = regionTop * regionRight * BYTES_PER_PIXEL;
                int count = regionRight * regionHeight;
                for (int i = 0; i < count; i++) {
                    ByteConverter.writeInt(pixels[pixelIndex++], byteData, startOffset);
                    startOffset += BYTES_PER_PIXEL;
                }
            } else {

                int startOffset = regionTop * regionRight * BYTES_PER_PIXEL;
                int count = regionRight * regionHeight * BYTES_PER_PIXEL;

                // The whole region is requested as one buffer and written in chunks when a shorter
                // buffer comes back.
                byte[] buffer = ArrayAllocator.allocateBytes((long) count);
                int bufferLength = (buffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (bufferLength == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial saving.");
                }
                int pixelIndex = 0;
                while (count > 0) {
                    int chunkSize = MathUtils.min(count, bufferLength);
                    for (int k = 0; k < chunkSize; k += BYTES_PER_PIXEL) {
                        ByteConverter.writeInt(pixels[pixelIndex++], buffer, k);
                    }

                    getStream().seek(startOffset, 0);
                    getStream().write(buffer, 0, chunkSize);
                    startOffset += chunkSize;
                    count -= chunkSize;
                }
            }
        }
    }

    /**
     * When NativeBuffer's mode is 1, the stream is always used. Otherwise the int array is tried
     * only in REGULAR mode and the byte array only in BYTE_ARRAY mode. An OutOfMemoryError from
     * either allocation is caught, leaving that field null, so the next option is tried. A stream
     * of the same byte size is the last resort.
     */
    private void allocateBuffer() {
        int count = width * height;
        if (NativeBuffer.getMode() == 1) {
            setStream(NativeBuffer.allocate((long) (count * BYTES_PER_PIXEL)));
            return;
        }

        try {
            if (RasterBitmap.getMemoryMode() != CacheMode.REGULAR) {
                throw new OutOfMemoryException();
            }

            intData = new int[count];
        } catch (OutOfMemoryError ex) {
            // swallow this error
        }

        if (intData != null) {
            return;
        }

        // Recomputed in bytes because the remaining options store four bytes per pixel.
        count = width * height * BYTES_PER_PIXEL;
        try {
            if (RasterBitmap.getMemoryMode() != CacheMode.BYTE_ARRAY) {
                throw new OutOfMemoryException();
            }

            byteData = new byte[count];
        } catch (OutOfMemoryError ex) {
            // swallow this error
        }

        if (byteData == null) {
            setStream(NativeBuffer.allocate((long) count));
        }
    }

    /**
     * Integer constants for memoryMode, each registered with a display name through EnumUtils. The
     * private constructor leaves only the constants usable.
     */
    public static final class CacheMode extends EnumUtils {
        public static final int REGULAR = 0;
        public static final int BYTE_ARRAY = 1;
        public static final int STREAM = 2;

        static {
            register(new PlainEnumInfo(CacheMode.class, Integer.class) {{
                addValue("RegularMode", REGULAR);
                addValue("ByteArrayMode", BYTE_ARRAY);
                addValue("StreamMode", STREAM);
            }});
        }

        private CacheMode() {
        }
    }

    /**
     * Reads regions for the session straight from the owning bitmap's private backing fields.
     */
    private static class RowLoader implements PixelSource {
        private final RasterBitmap rasterBitmap;

        public RowLoader(RasterBitmap value) {
            rasterBitmap = value;
        }

        @Override
        public boolean isDirect() {
            return false;
        }

        @Override
        public FrameHeader getPalette() {
            throw new NotImplementedException();
        }

        @Override
        public void loadPixels(ByteSink region, PixelSink dest) {
            // The region's pixel count is checked against ColorUtils.getMaxPixels only when that
            // limit is positive; zero or less means no limit.
            int pointsNumber = region.getWidth() * region.getHeight();
            if (ColorUtils.getMaxPixels() > 0 && pointsNumber > ColorUtils.getMaxPixels()) {
                throw new OutOfMemoryException();
            }

            int regionLeft = region.getLeft();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            int count = region.getHeight();
            int regionWidth = region.getWidth();
            int[] pixels = new int[pointsNumber];
            // Partial-width regions use the same row-by-row layout as writePixelBlock, reading
            // instead of writing.
            if (regionLeft != 0 || regionRight != rasterBitmap.width) {
                if (rasterBitmap.intData != null) {
                    int startOffset = regionTop * rasterBitmap.width + regionLeft;
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(rasterBitmap.intData, startOffset, pixels, i * regionWidth, regionWidth);
                        startOffset += rasterBitmap.width;
                    }
                } else if (rasterBitmap.byteData != null) {
                    int pixelIndex = 0;
                    for (int i = 0; i < count; i++) {
                        int startOffset = ((regionTop + i) * rasterBitmap.width + regionLeft) * BYTES_PER_PIXEL;
                        for (int k = 0; k < regionWidth; k++) {
                            pixels[pixelIndex++] = ByteConverter.readInt(rasterBitmap.byteData, startOffset);
                            startOffset += BYTES_PER_PIXEL;
                        }
                    }
                } else {
                    int pixelIndex = 0;
                    int count2 = regionWidth * BYTES_PER_PIXEL;
                    byte[] buffer = ArrayAllocator.allocateBytes((long) count2);
                    int bufferLength = buffer.length / BYTES_PER_PIXEL;
                    bufferLength *= BYTES_PER_PIXEL;
                    if (bufferLength == 0) {
                        throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                    }
                    for (int i = 0; i < count; i++) {
                        int newCount;
                        int chunkLimit = bufferLength;
                        int startOffset = ((regionTop + i) * rasterBitmap.width + regionLeft) * BYTES_PER_PIXEL;
                        for (int j = count2; j > 0; j -= newCount) {
                            newCount = MathUtils.min(j, chunkLimit);
                            rasterBitmap.getStream().seek(startOffset, 0);
                            // A short read throws instead of returning partly filled pixels.
                            if (rasterBitmap.getStream().read(buffer, 0, newCount) != newCount) {
                                throw new ImagingException("Cannot read the cached color data. Cannot continue execution.");
                            }
                            // chunkLimit drops to the chunk just read, so the decode loop covers
                            // only freshly filled bytes, and later chunks in the row can only be
                            // the same size or smaller. It is reset to bufferLength at the start
                            // of each row.
                            chunkLimit = newCount;
                            startOffset += newCount;
                            for (int k = 0; k < chunkLimit; k += BYTES_PER_PIXEL) {
                                pixels[pixelIndex++] = ByteConverter.readInt(buffer, k);
                            }
                        }
                    }
                }
            } else if (rasterBitmap.intData != null) {
                // The region spans full rows here, so regionRight equals the image width and the
                // run starts at the first pixel of regionTop.
                int startOffset = regionTop * rasterBitmap.width;
                int length = regionRight * count;
                // the whole bitmap is requested, so the backing array is handed out as is
                if (startOffset == 0 && length == rasterBitmap.intData.length) {
                    // Later in-place changes to pixels, such as applyColorMap, also land in
                    // intData.
                    pixels = rasterBitmap.intData;
                } else {
                    System.arraycopy(rasterBitmap.intData, startOffset, pixels, 0, length);
                }
            } else if (rasterBitmap.byteData != null) {
                int pixelIndex = 0;
                int startOffset = regionTop * rasterBitmap.width * BYTES_PER_PIXEL;
                int count3 = rasterBitmap.width * count;
                for (int i = 0; i < count3; i++) {
                    pixels[pixelIndex++] = ByteConverter.readInt(rasterBitmap.byteData, startOffset);
                    startOffset += BYTES_PER_PIXEL;
                }
            } else {

                // The whole region is one contiguous byte run; it is read in chunks of at most
                // bufferLength bytes, seeking before each read.
                int startOffset = regionTop * rasterBitmap.width * BYTES_PER_PIXEL;
                int count4 = rasterBitmap.width * count * BYTES_PER_PIXEL;

                byte[] buffer = ArrayAllocator.allocateBytes((long) count4);
                int bufferLength = (buffer.length / BYTES_PER_PIXEL) * BYTES_PER_PIXEL;
                if (bufferLength == 0) {
                    throw new OutOfMemoryException("The buffer allocated is too small to continue partial loading.");
                }
                int pixelIndex = 0;
                while (count4 > 0) {
                    int newCount2 = MathUtils.min(count4, bufferLength);
                    rasterBitmap.getStream().seek(startOffset, 0);
                    if (rasterBitmap.getStream().read(buffer, 0, newCount2) != newCount2) {
                        throw new ImagingException("Cannot read the cached color data. Cannot continue execution.");
                    }
                    startOffset += newCount2;
                    count4 -= newCount2;
                    for (int k = 0; k < newCount2; k += BYTES_PER_PIXEL) {
                        pixels[pixelIndex++] = ByteConverter.readInt(buffer, k);
                    }
                }
            }

            // Colors are mapped only when the bitmap has a converter; otherwise the stored values
            // are passed on unchanged.
            if (rasterBitmap.getConverter() != null) {
                applyColorMap(pixels);
            }

            // The sink receives a duplicate of the region, the region's x position and a
            // PixelBuffer built from the region's right and bottom edges.
            dest.write(region.duplicate(), pixels, region.getLocation().getX(), new PixelBuffer(regionRight, regionBottom));
        }

        @Override
        public void loadPalette(ByteSink region, FrameHeader header, PaletteSink byteSink) {
            throw new NotImplementedException();
        }

        /**
         * Each pixel goes through a new PaletteMapper built from the bitmap's converter, and the
         * mapped value is then converted and written back in place.
         */
        private void applyColorMap(int[] pixels) {
            ColorConverter dObtainColor = rasterBitmap.getConverter();
            PaletteMapper paletteMapper = new PaletteMapper(dObtainColor);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = dObtainColor.convert(paletteMapper.map(pixels[i]));
            }
        }
    }
}
