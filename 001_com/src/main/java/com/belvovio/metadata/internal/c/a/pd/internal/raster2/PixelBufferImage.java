/*
 * Holds a fixed-size 32-bit image as packed ARGB pixels in one of three stores: an int array, a
 * byte array with four bytes per pixel handled by BigEndianConverter, or the stream returned by
 * getStream. The constructors choose the store through allocatePixels, or copy a BufferedImage,
 * and then attach a FrameSource, through which reads go. writeRegion and FrameSource.readRegion
 * test the stores in the same order (int array, byte array, stream) and use the same row-major
 * offsets, with width pixels per row. The static storage mode is shared by every instance and is
 * read only in allocatePixels. Operations this class does not handle throw NotSupportedException3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster2;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArgbColors;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifBlockOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PaletteMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.StreamAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.CacheReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.awtraster.TiffRasterCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.pixelsource.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.pixelsource.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.pixelsource.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.pixelsource.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * Pixel buffer image that keeps raw ARGB pixel data in an int array, a byte
 * array or stream-backed storage.
 */
public final class PixelBufferImage extends RasterImage2 {
    /**
     * Every store uses four bytes per pixel, so pixel (x, y) begins at byte (y * width + x) * 4.
     * For example, pixel (3, 2) of a 10-wide image begins at byte 92.
     */
    private static final int BYTES_PER_PIXEL = 4;
    private final int width;
    private final int height;
    /**
     * The byte-array store is consulted only when argbPixels is null. Each pixel occupies four
     * consecutive bytes.
     */
    private byte[] bytePixels;
    /**
     * The int-array store holds one ARGB value per pixel in row-major order. When it is non-null,
     * every read and write uses it ahead of the other stores.
     */
    private int[] argbPixels;
    private RenderedImage sourceImage = null;

    public PixelBufferImage(int width, int height) {
        this.width = width;
        this.height = height;
        allocatePixels();
        // The FrameSource looks up the owner's stores at read time rather than capturing them
        // here.
        setSurface(new FrameSource(this));
    }

    public PixelBufferImage(int width, int height, RenderedImage image) {
        this.width = width;
        this.height = height;
        // In allocation mode 1, storage is allocated first and the image is copied in through
        // writeRegion. In any other mode, the int array comes straight from
        // TiffRasterCopier.copyAll, skipping both allocatePixels and the storage mode.
        if (StreamAllocator.getAllocationMode() == 1) {
            allocatePixels();
            try {
                ImageRectangle rect = new ImageRectangle(0, 0, width, height);
                writeRegion(rect, TiffRasterCopier.copyRegion((BufferedImage) image, rect));
            } catch (OutOfMemoryError e) {
                // Not enough memory for the whole image: copy it in horizontal strips
                int stripHeight = height / 4;
                // Strips are a quarter of the height tall, and the last one shrinks to fit. For
                // height 11, strips of height 2 start at rows 0, 2, 4, 6 and 8, and a strip of
                // height 1 starts at row 10.
                int y = 0;
                while (true) {
                    if (y >= height) {
                        break;
                    } else {
                        ImageRectangle strip = new ImageRectangle(0, y, width, stripHeight);
                        writeRegion(strip, TiffRasterCopier.copyRegion((BufferedImage) image, strip));
                        y += stripHeight;
                        if (y + stripHeight > height) {
                            stripHeight = height - y;
                        }
                    }
                }
            }
        } else {
            argbPixels = TiffRasterCopier.copyAll((BufferedImage) image);
        }
        setSurface(new FrameSource(this));
    }

    /**
     * This value is shared by all instances and read only by allocatePixels, so a change affects
     * only images allocated afterwards. It starts at 0, which is StorageMode.REGULAR.
     */
    private static int s_storageMode;

    public static int getStorageMode() {
        return s_storageMode;
    }

    public static void setStorageMode(int value) {
        s_storageMode = value;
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
    public int getBitsPerPixel() {
        return 32;
    }

    /**
     * This override and the others below that only throw NotSupportedException3 give callers no
     * fallback, so they must avoid these operations on this image.
     */
    @Override
    public boolean isIndexed() {
        throw new NotSupportedException3();
    }

    public void setPixelsWithPalette(int length, int x, ColorPalette2 colorPalette) {
        throw new NotSupportedException3();
    }

    @Override
    public void clearAll() {
        throw new NotSupportedException3();
    }

    @Override
    public void setRowStride(int rowStride) {
        throw new NotSupportedException3();
    }

    @Override
    public void rotate(float angle) {
        throw new NotSupportedException3();
    }

    @Override
    public final void clearRegion(ImageRectangle rect) {
        throw new NotSupportedException3();
    }

    @Override
    public void cropTo(int width, int height, int x, int y) {
        throw new NotSupportedException3();
    }

    @Override
    protected void loadFromStream(Stream bufferStream) {
        throw new NotSupportedException3();
    }

    @Override
    protected void writeRegion(ImageRectangle bounds, int[] pixelData) {
        // The region and pixels are first passed to GifBlockOwner.wrap(...).writeTo, and only then
        // copied into this image's own store.
        GifBlockOwner.wrap(bounds.getOwner(), pixelData, width, height).writeTo(bounds);
        int regionX = bounds.getX();
        int offsetY = bounds.getY();
        int regionWidth = bounds.getWidth();
        int rowLength = bounds.getRowLength();
        int regionHeight = bounds.getHeight();
        // A region that starts at column 0 and spans the full width is one contiguous run in every
        // store. Because regionWidth equals width here, offsetY * regionWidth is the index of its
        // first pixel.
        if (regionX == 0 && regionWidth == width) {
            // Full-width row copy
            if (argbPixels != null) {
                System.arraycopy(pixelData, 0, argbPixels, offsetY * regionWidth, regionWidth * regionHeight);
            } else if (bytePixels != null) {
                int pixelCount = regionWidth * regionHeight;
                int byteOffset = offsetY * regionWidth * BYTES_PER_PIXEL;
                for (int i = 0; i < pixelCount; byteOffset += 4, ++i) {
                    BigEndianConverter.writeInt(pixelData[i], bytePixels, byteOffset);
                }
            } else {
                // The buffer length is rounded down to a multiple of four, so no chunk splits a
                // pixel, and a length below four is rejected. A 10-byte buffer, for example, gives
                // 8-byte chunks of two pixels each, and each chunk is written right after the
                // previous one in the stream.
                int streamOffset = offsetY * regionWidth * BYTES_PER_PIXEL;
                int remainingBytes = regionWidth * regionHeight * BYTES_PER_PIXEL;
                byte[] buffer = BufferAllocator.allocateBytes((long) remainingBytes);
                int bufferSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                if (bufferSize == 0)
                    throw new ImageSizeException("The buffer allocated is too small to continue partial saving.");
                int pixelIndex = 0;
                for (int chunk; remainingBytes > 0; remainingBytes -= chunk) {
                    chunk = MathHelper.min(bufferSize, remainingBytes);
                    for (int i = 0; i < chunk; i += BYTES_PER_PIXEL)
                        BigEndianConverter.writeInt(pixelData[pixelIndex++], buffer, i);
                    this.getStream().seek(streamOffset, 0);
                    this.getStream().write(buffer, 0, chunk);
                    streamOffset += chunk;
                }
            }
        } else {
            // Sub-region copy
            if (argbPixels != null) {
                // Source rows are rowLength pixels apart in pixelData but width pixels apart in
                // the store. With width 100 and a region at (10, 5), the rows land at indices 510,
                // 610, 710 and so on.
                int dstIdx = offsetY * width + regionX;
                for (int row = 0; row < regionHeight; ++row) {
                    System.arraycopy(pixelData, row * rowLength, argbPixels, dstIdx, rowLength);
                    dstIdx += width;
                }
            } else if (bytePixels != null) {
                int pixelIndex = 0;
                for (int row = 0; row < regionHeight; ++row) {
                    // The byte offset is recomputed for each row from the region's origin, while
                    // pixelIndex keeps running through pixelData.
                    int byteOffset = ((offsetY + row) * width + regionX) * BYTES_PER_PIXEL;
                    for (int col = 0; col < rowLength; byteOffset += 4, ++col)
                        BigEndianConverter.writeInt(pixelData[pixelIndex++], bytePixels, byteOffset);
                }
            } else {
                // Each row is written separately at its own stream offset, in chunks of at most
                // bufferSize bytes. bufSize is reset for every row because a short final chunk of
                // the previous row shrinks it.
                int remainingBytes = rowLength * BYTES_PER_PIXEL;
                byte[] buffer = BufferAllocator.allocateBytes((long) remainingBytes);
                int bufferSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                if (bufferSize == 0)
                    throw new ImageSizeException("The buffer allocated is too small to continue partial saving.");
                int pixelIndex = 0;
                for (int row = 0; row < regionHeight; ++row) {
                    int streamOffset = ((offsetY + row) * width + regionX) * BYTES_PER_PIXEL;
                    int bufSize = bufferSize;
                    for (int bytesLeft = remainingBytes; bytesLeft > 0; bytesLeft -= bufSize) {
                        bufSize = MathHelper.min(bufSize, bytesLeft);
                        for (int i = 0; i < bufSize; i += BYTES_PER_PIXEL)
                            BigEndianConverter.writeInt(pixelData[pixelIndex++], buffer, i);
                        this.getStream().seek(streamOffset, 0);
                        this.getStream().write(buffer, 0, bufSize);
                        streamOffset += bufSize;
                    }
                }
            }
        }
    }

    /**
     * In allocation mode 1 the stream is always used. Otherwise REGULAR tries the int array,
     * BYTE_ARRAY tries the byte array, and STREAM goes straight to the stream. An array attempt
     * that runs out of memory also ends at the stream, because each array is tried only in its own
     * mode.
     */
    private void allocatePixels() {
        int totalPixels = width * height;
        if (StreamAllocator.getAllocationMode() == 1) {
            loadFromStream(StreamAllocator.allocate((long) (totalPixels * BYTES_PER_PIXEL)));
        } else {
            try {
                // A mode other than REGULAR throws here, so allocation falls back to the next
                // storage.
                if (s_storageMode != StorageMode.REGULAR)
                    throw new ImageSizeException();
                argbPixels = new int[totalPixels];
            } catch (OutOfMemoryError | ImageSizeException ex) {
                // fall through to byte array
            }
            if (argbPixels == null) {
                int byteCount = totalPixels * BYTES_PER_PIXEL;
                try {
                    if (s_storageMode != StorageMode.BYTE_ARRAY)
                        throw new ImageSizeException();
                    bytePixels = new byte[byteCount];
                } catch (OutOfMemoryError | ImageSizeException ex2) {
                    // fall through to stream
                }
                if (bytePixels == null) {
                    loadFromStream(StreamAllocator.allocate((long) byteCount));
                }
            }
        }
    }

    /**
     * Serves reads for the owner: it turns the active store back into int ARGB arrays and hands
     * them to a PixelLoader, remapping colors first when the owner has a color mapping.
     */
    private static class FrameSource implements IFrameSource {
        private final PixelBufferImage owner;

        public FrameSource(PixelBufferImage source) {
            owner = source;
        }

        @Override
        public boolean isCompressed() {
            return false;
        }

        @Override
        public PixelRowSource getRowSource() {
            throw new NotSupportedException3();
        }

        @Override
        public void readRegion(ImageRectangle bounds, PixelLoader callback) {
            int totalPixels = bounds.getRowLength() * bounds.getHeight();
            // A positive ArgbColors.getMaxPixels() caps the pixels per read at rowLength * height;
            // zero or less disables the cap.
            if (ArgbColors.getMaxPixels() > 0 && totalPixels > ArgbColors.getMaxPixels()) {
                throw new ImageSizeException();
            }
            int regionX = bounds.getX();
            int regionWidth = bounds.getWidth();
            int offsetY = bounds.getY();
            int srcHeight = bounds.getOffsetY();
            int regionHeight = bounds.getHeight();
            int rowLength = bounds.getRowLength();
            if (regionX == 0 && regionWidth == owner.width) {
                int[] pixelBuffer;
                int i;
                int rowIdx;
                if (owner.argbPixels != null) {
                    int pixelCount = regionWidth * regionHeight;
                    int srcOffset = offsetY * regionWidth;
                    // A read of the whole image without color mapping hands out the backing array
                    // itself, so callback changes alter the stored pixels.
                    if (srcOffset == 0 && pixelCount == owner.argbPixels.length
                            && owner.getColorMapping() == null) {
                        pixelBuffer = owner.argbPixels;
                    } else {
                        // Any other full-width read gets a fresh array of rowLength * height
                        // entries, of which regionWidth * regionHeight are filled from the store.
                        pixelBuffer = new int[totalPixels];
                        System.arraycopy(owner.argbPixels, srcOffset, pixelBuffer, 0, pixelCount);
                    }
                    deliver(callback, bounds, pixelBuffer, bounds.getBounds().getRegion(),
                            new ImageRegion(regionWidth, srcHeight));
                } else if (owner.bytePixels != null) {
                    int pixelCount = regionWidth * regionHeight;
                    // The byte store is decoded with BigEndianConverter.readInt, four bytes per
                    // pixel, into a fresh array delivered in a single call.
                    int byteOffset = offsetY * regionWidth * BYTES_PER_PIXEL;
                    pixelBuffer = new int[totalPixels];
                    for (i = 0; i < pixelCount; byteOffset += 4, ++i)
                        pixelBuffer[i] = BigEndianConverter.readInt(owner.bytePixels, byteOffset);
                    deliver(callback, bounds, pixelBuffer, bounds.getBounds().getRegion(),
                            new ImageRegion(regionWidth, offsetY));
                } else {
                    // The stream store is read in chunks and delivered row by row. Pixels collect
                    // in currentRow across chunk boundaries, and each full row goes to the
                    // callback as a rectangle one row high at offsetY + rowIdx.
                    int streamOffset = offsetY * regionWidth * BYTES_PER_PIXEL;
                    int remainingBytes = regionWidth * regionHeight * BYTES_PER_PIXEL;
                    byte[] buffer = BufferAllocator.allocateBytes((long) remainingBytes);
                    int bufSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                    if (bufSize == 0)
                        throw new ImageSizeException("The buffer allocated is too small to continue partial loading.");
                    int pixelIdx = 0;
                    rowIdx = 0;
                    int[] currentRow = new int[regionWidth];
                    while (remainingBytes > 0) {
                        int chunkSize = MathHelper.min(remainingBytes, bufSize);
                        owner.getStream().seek(streamOffset, 0);
                        // A short read means the stream holds less data than the region needs. It
                        // is reported as a CacheReadException rather than passed on as partial
                        // rows.
                        if (owner.getStream().read(buffer, 0, chunkSize) != chunkSize)
                            throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                        // Only the final chunk can be shorter than the buffer, so keeping the
                        // smaller size never shortens a later read.
                        bufSize = chunkSize;
                        streamOffset += bufSize;
                        remainingBytes -= bufSize;
                        for (i = 0; i < bufSize; i += 4) {
                            int pixel = BigEndianConverter.readInt(buffer, i);
                            currentRow[pixelIdx++] = pixel;
                            if (currentRow.length == pixelIdx) {
                                int[] completedRow = currentRow;
                                deliver(callback, new ImageRectangle(regionX, offsetY + rowIdx, regionWidth, 1),
                                        completedRow, new ImageRegion(regionX, offsetY + rowIdx),
                                        new ImageRegion(regionWidth, offsetY + rowIdx));
                                // A new array is allocated so that the one already handed to the
                                // callback is not reused for the next row.
                                currentRow = new int[regionWidth];
                                pixelIdx = 0;
                                ++rowIdx;
                            }
                        }
                    }
                }
            } else {
                // Sub-region reads gather all rows into one array with rows rowLength apart, the
                // inverse of the sub-region write, and deliver it in one call.
                int[] pixelBuffer = new int[totalPixels];
                if (owner.argbPixels != null) {
                    int srcIdx = offsetY * owner.width + regionX;
                    for (int row = 0; row < regionHeight; ++row) {
                        System.arraycopy(owner.argbPixels, srcIdx, pixelBuffer, row * rowLength, rowLength);
                        srcIdx += owner.width;
                    }
                } else if (owner.bytePixels != null) {
                    int dstIdx = 0;
                    for (int row = 0; row < regionHeight; ++row) {
                        int byteOffset = ((offsetY + row) * owner.width + regionX) * BYTES_PER_PIXEL;
                        for (int col = 0; col < rowLength; byteOffset += 4, ++col)
                            pixelBuffer[dstIdx++] = BigEndianConverter.readInt(owner.bytePixels, byteOffset);
                    }
                } else {
                    int remainingBytes = rowLength * BYTES_PER_PIXEL;
                    byte[] buffer = BufferAllocator.allocateBytes((long) remainingBytes);
                    int bufSize = buffer.length / BYTES_PER_PIXEL * BYTES_PER_PIXEL;
                    if (bufSize == 0)
                        throw new ImageSizeException("The buffer allocated is too small to continue partial loading.");
                    int dstIdx = 0;
                    for (int row = 0; row < regionHeight; ++row) {
                        int chunkBufSize = bufSize;
                        // Each row starts at its own stream offset. chunkBufSize is reset per row
                        // because a short final chunk of the previous row shrinks it.
                        int streamOffset = ((offsetY + row) * owner.width + regionX) * BYTES_PER_PIXEL;
                        int bytesLeft = remainingBytes;
                        while (bytesLeft > 0) {
                            chunkBufSize = MathHelper.min(bytesLeft, chunkBufSize);
                            owner.getStream().seek(streamOffset, 0);
                            if (owner.getStream().read(buffer, 0, chunkBufSize) != chunkBufSize)
                                throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
                            streamOffset += chunkBufSize;
                            bytesLeft -= chunkBufSize;
                            for (int i = 0; i < chunkBufSize; i += BYTES_PER_PIXEL)
                                pixelBuffer[dstIdx++] = BigEndianConverter.readInt(buffer, i);
                        }
                    }
                }
                deliver(callback, bounds, pixelBuffer, bounds.getBounds().getRegion(),
                        new ImageRegion(regionWidth, srcHeight));
            }
        }

        /**
         * Every read reaches the callback through here, and color mapping rewrites pixels in
         * place. This is why the whole-image shortcut shares the backing array only when no
         * mapping is set, which keeps the stored pixels unmapped.
         */
        private void deliver(PixelLoader callback, ImageRectangle bounds, int[] pixels,
                             ImageRegion sourceRegion, ImageRegion outputRegion) {
            if (owner.getColorMapping() != null) {
                mapColors(pixels);
            }
            callback.load(bounds, pixels, sourceRegion, outputRegion);
        }

        @Override
        public void writeRows(ImageRectangle bounds, PixelRowSource rowSource, PixelWriter callback) {
            throw new NotSupportedException3();
        }

        /**
         * A new PaletteMapper is built over the owner's palette on each call, and every pixel is
         * replaced with palette.getColor of the mapper's result for that pixel.
         */
        private void mapColors(int[] pixels) {
            ColorPalette2 palette = owner.getColorMapping();
            PaletteMapper mapper = new PaletteMapper(palette);
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = palette.getColor(mapper.map(pixels[i]));
        }
    }

    /**
     * Storage mode constants.
     */
    public static final class StorageMode extends EnumUtils {
        /**
         * These are the values for setStorageMode, compared against s_storageMode in
         * allocatePixels. The static block registers them with EnumUtils as RegularMode,
         * ByteArrayMode and StreamMode.
         */
        public static final int REGULAR = 0;
        public static final int BYTE_ARRAY = 1;
        public static final int STREAM = 2;

        private StorageMode() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumInfo(StorageMode.class, Integer.class) {
                {
                    addValue("RegularMode", 0L);
                    addValue("ByteArrayMode", 1L);
                    addValue("StreamMode", 2L);
                }
            });
        }
    }
}
