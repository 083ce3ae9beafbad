/*
 * Keeps an image's pixels in a CacheImage surface and rebuilds that surface for rotate/flip,
 * arbitrary-angle rotation and cropping. A rotation picks a PixelBuffer subclass sized for the
 * result and hands it, as a PixelLoader, to setRegion over the current bounds; its copyRegion
 * writes each incoming sample at its transformed position. applyPixelBuffer then reads the buffer
 * back tile by tile through TileProcessor and PixelCopyRegion into a new CacheImage.
 * applyCacheImage installs that image as the surface and then calls initBuffers and onCreated. The
 * static storageMode chooses whether buffers hold ints, bytes or a stream, and the static
 * maxPixels caps tile area during read-back; every instance shares both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.cache.CacheImage;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.exceptions.ProcessingException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.PixelSink;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.StripDecodeHandler;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.utils.ValueConverter;

/**
 * Subclasses supply initBuffers and may override onCreated; both run each time a cache image is
 * installed.
 */
public abstract class RotatableRasterImage extends RasterImage2 {

    /**
     * Read only in the PixelBuffer constructor, so a change affects buffers built afterwards. It
     * starts at 0, which equals CacheMode.REGULAR_MODE.
     */
    private static int storageMode;
    /**
     * Starts at 0, which disables the tile-size check in PixelCopyRegion.decode.
     */
    private static int maxPixels;

    protected RotatableRasterImage() {
    }

    protected RotatableRasterImage(ColorPalette2 palette) {
        super(palette);
    }

    /**
     * Get mode of memory usage for cache.
     *
     * @return Method of memory usage for cache.
     */
    public static int getStorageMode() {
        return storageMode;
    }

    /**
     * Set mode of memory usage for cache.
     *
     * @param value Method of memory usage for cache.
     */
    public static void setStorageMode(int value) {
        // The value is not checked. Any value other than CacheMode.REGULAR_MODE or
        // CacheMode.BYTE_ARRAY_MODE makes every later buffer use stream storage.
        storageMode = value;
    }

    /**
     * Get max image sizes to creating cache in memory.
     *
     * @return Max image sizes to creating cache in memory.
     */
    public static int getMaxPixels() {
        return maxPixels;
    }

    /**
     * Set max image sizes to creating cache in memory. A value of zero or less means no size limit.
     *
     * @param value Max image sizes to creating cache in memory.
     */
    public static void setMaxPixels(int value) {
        // The limit is compared against each tile's area (width times height) during read-back,
        // not against the whole image.
        maxPixels = value;
    }

    /**
     * Gets a value indicating whether image has a cached surface.
     *
     * @return Image has a cached surface.
     */
    @Override
    public final boolean isCachedSurface() {
        // writeRegion and replacePalette use the same instance test to decide whether the surface
        // can be written directly.
        return ValueConverter.isInstanceOf(getSurface(), CacheImage.class);
    }

    /**
     * <p>Clear image.</p>
     * <p>Details: Set it to a zero length image.</p>
     */
    @Override
    public final void clear() {
        // Null samples mean writeRegion writes no pixels. Its only effect is the CacheImage
        // conversion it performs when the surface is not yet a cache image.
        writeRegion(ImageRectangle.getEmpty().copy(), null);
    }

    @Override
    public final void fill(int x, int y, int value) {
        RasterOps.fill(this, x, y, value);
    }

    /**
     * <p>Rotate and flip image</p>
     *
     * @param rotateFlipType A RotateFlipType member that specifies the type of
     *                       rotation and flip to apply to the image.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        /* Skip rotation. */
        if (rotateFlipType == 14 || rotateFlipType == 0)
            return;

        // Values 0 and 14 return before any buffer is built. Any other value outside the switch's
        // cases throws ProcessingException, and the finally block then sees a null buffer.
        PixelBuffer buffer = null;

        try {
            // Each pair of values shares one buffer type. The four buffers that move pixels across
            // the diagonal are constructed with height and width swapped, so for a 4x3 source
            // their destination is 3x4, while the three mirror buffers keep the source size.
            switch (rotateFlipType) {
                /* Permutations helpers for offscreen rotate/flip transforms */
                case 1:
                case 15:
                    buffer = new Rotate90LeftTransform(getHeight(), getWidth());
                    break;

                case 2:
                case 12:
                    buffer = new RotateFlipXYTransform(getWidth(), getHeight());
                    break;

                case 3:
                case 13:
                    buffer = new Rotate90RightTransform(getHeight(), getWidth());
                    break;

                case 4:
                case 10:
                    buffer = new RotateFlipXTransform(getWidth(), getHeight());
                    break;

                case 5:
                case 11:
                    buffer = new TransposeTransform(getHeight(), getWidth());
                    break;

                case 6:
                case 8:
                    buffer = new RotateFlipYTransform(getWidth(), getHeight());
                    break;

                case 7:
                case 9:
                    buffer = new Rotate270RightTransform(getHeight(), getWidth());
                    break;
                default:
                    throw new ProcessingException("Unsupported rotate flip operation.");
            }

            /* Actually swaps pixels */
            setRegion(getBounds().copy(), buffer);

            // setRegion fills the buffer first. Only then is the buffer's own width and height
            // used for the new cache image, which is how a swapped size becomes the new image
            // size.
            applyPixelBuffer(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            // Disposal runs on success and on failure, releasing the stream a buffer may hold. A
            // null buffer here means the switch threw before allocating one.
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * <p>Rotate the image by angle value.</p>
     *
     * @param angle       Rotate angle.
     * @param keepSize    The value indicating whether the image is enlarged to hold the whole rotated image.
     * @param fillerColor Filler color.
     */
    @Override
    public void applyTransform(float angle, boolean keepSize, int fillerColor) {
        checkAccess();

        PixelBuffer buffer = null;

        try {
            // The normalized angle lies in [0, 360), so the MIN_VALUE test below only skips
            // exactly 0. Inputs such as 360 or -720 normalize to 0 and return without touching
            // pixels.
            float normalizedAngle = ArbitraryRotateTransform.normalizeAngle(angle);

            /* Skip rotation. */
            if (normalizedAngle < Float.MIN_VALUE)
                return;

            // When keepSize is true, the destination takes the enlarged bounds from rotatedBounds.
            // Otherwise it keeps the current size, and corners rotated outside it are lost.
            buffer = ArbitraryRotateTransform.create(getWidth(), getHeight(), normalizedAngle, keepSize, fillerColor);

            /* Actually provide pixels */
            setRegion(getBounds().copy(), buffer);

            applyPixelBuffer(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null)
                buffer.dispose();
        }
    }

    /**
     * <p>Replaces the image with the pixels of the specified rectangle.</p>
     *
     * @param rectangle A rectangle that indicates the bound of the region to keep.
     */
    @Override
    public void clearRegion(ImageRectangle rectangle) {
        checkAccess();

        // A rectangle that is empty or has any negative coordinate or size is rejected before the
        // containment test.
        if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0
                || rectangle.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        }

        /* Rectangle must be contained in the image bounds. */
        if (!getBounds().contains(rectangle.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        CacheImage destination = null;
        try {
            // Builds a new image the size of the rectangle from the pixels inside it. For a 100x80
            // image and rectangle (10, 20, 30, 40), the result is 30x40, and its pixel (0, 0) is
            // the old pixel (10, 20).
            destination = new CacheImage(rectangle.getWidth(), rectangle.getHeight());
            int[] pixels = getPixels(rectangle.copy());
            destination.writePixels(new ImageRectangle(ImageRegion.getEmpty().copy(), rectangle.getSize().copy()), pixels);
        } catch (RuntimeException re) {
            if (destination != null)
                destination.dispose();
            // Any runtime failure while copying disposes the partly built cache image and is
            // rethrown wrapped in ProcessingException. The surface is left unchanged.
            throw new ProcessingException("Can't clone cache image.", re);
        }

        // Installing the cropped image replaces the surface, so width and height now report the
        // rectangle's size.
        applyCacheImage(destination);
    }

    /**
     * Destination storage for a transform. Exactly one of intPixels, bytePixels or stream is
     * non-null, each holding width*height pixels in row-major order. Subclasses differ only in
     * where copyRegion places each sample.
     */
    private abstract static class PixelBuffer
            extends DisposableObject
            implements PixelLoader {

        private final int width;
        private final int height;

        /**
         * Used only when neither array could be allocated or the storage mode asked for neither.
         * Pixel i occupies bytes i*4 to i*4+3.
         */
        private DataStreamReader stream = null;
        private int[] intPixels = null;
        private byte[] bytePixels = null;

        protected PixelBuffer(int width, int height) {
            this.width = width;
            this.height = height;

            // For a 1000x800 destination, size is 800000 pixels and sizeInByte is 3200000 bytes.
            final int size = width * height;
            // Int storage is tried only in regular mode. If that allocation fails, the byte array
            // is not tried, because the mode is not byte-array mode, so storage drops straight to
            // a stream.
            if (RotatableRasterImage.storageMode == CacheMode.REGULAR_MODE)
                intPixels = allocInts(size);
            if (intPixels == null) {
                final int sizeInByte = size * 4;
                if (RotatableRasterImage.storageMode == CacheMode.BYTE_ARRAY_MODE)
                    bytePixels = allocBytes(sizeInByte);
                // Reached when the mode is stream mode or any unlisted value, or when the array
                // allocation for the chosen mode failed.
                if (bytePixels == null) {
                    stream = StreamAllocator.allocate(sizeInByte);
                    // The stream is rewound after allocation. copyRegion later seeks to an
                    // absolute byte offset for every pixel.
                    stream.rewind();
                }
            }
        }

        public int[] getIntPixels() {
            return intPixels;
        }

        public byte[] getBytePixels() {
            return bytePixels;
        }

        public DataStreamReader getStream() {
            return stream;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public abstract void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion);

        /**
         * Only the stream needs explicit disposal; the arrays are simply dropped with the object.
         */
        @Override
        protected void releaseResources() {
            if (stream != null)
                stream.dispose();
            super.releaseResources();
        }

        /**
         * An OutOfMemoryError is swallowed and yields null, which the constructor treats as the
         * signal to fall back to the next storage kind. allocBytes below follows the same rule.
         */
        private static int[] allocInts(int length) {
            int[] intArray = null;
            try {
                intArray = new int[length];
            } catch (OutOfMemoryError error) {
            }

            return intArray;
        }

        private static byte[] allocBytes(int length) {
            byte[] byteArray = null;
            try {
                byteArray = new byte[length];
            } catch (OutOfMemoryError error) {
            }

            return byteArray;
        }
    }

    /**
     * Source (x, y) goes to (W-1-x, H-1-y) with the size unchanged. For a 4x3 image, source (0, 0)
     * lands at index 3 + 2*4 = 11, the last pixel.
     */
    private static class RotateFlipXYTransform extends PixelBuffer {
        public RotateFlipXYTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destH = this.getHeight();
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        // Samples arrive row-major for the region. The region's left and top are
                        // added so that a strip lands at its absolute position in the full image.
                        intBuffer[(destW - (x + regionXOffset) - 1) + (destH - (y + regionYOffset) - 1) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        // Byte storage writes each pixel big-endian at byte offset index*4.
                        // PixelCopyRegion.decode reads it back with BigEndianConverter.readInt.
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((destW - (x + regionXOffset) - 1) + (destH - (y + regionYOffset) - 1) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        // Stream storage seeks to the pixel's byte offset for every sample, so
                        // samples may arrive in any order. The 4 bytes come from
                        // BitConverter.getBytesInt32 and are read back in PixelCopyRegion with
                        // BitConverter.toUInt32Swapped.
                        getStream().seek(((destW - (x + regionXOffset) - 1) + (destH - (y + regionYOffset) - 1) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Source (x, y) goes to (x, H-1-y), reversing row order while keeping columns. In a 4x3 image,
     * source (1, 0) lands at index 1 + 2*4 = 9.
     */
    private static class RotateFlipYTransform extends PixelBuffer {

        public RotateFlipYTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destH = this.getHeight();
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        intBuffer[(x + regionXOffset) + (destH - (y + regionYOffset) - 1) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((x + regionXOffset) + (destH - (y + regionYOffset) - 1) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek(((x + regionXOffset) + (destH - (y + regionYOffset) - 1) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Source (x, y) goes to (W-1-x, y), reversing each row in place. In a 4x3 image, source (0, 1)
     * lands at index 3 + 1*4 = 7.
     */
    private static class RotateFlipXTransform extends PixelBuffer {

        public RotateFlipXTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destH = this.getHeight();
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        intBuffer[(destW - (x + regionXOffset) - 1) + (y + regionYOffset) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((destW - (x + regionXOffset) - 1) + (y + regionYOffset) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek(((destW - (x + regionXOffset) - 1) + (y + regionYOffset) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Constructed with the source height as width, so destW equals the source height and destH
     * equals the source width.
     */
    private static class Rotate90RightTransform extends PixelBuffer {

        public Rotate90RightTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destH = this.getHeight();
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        // Source (x, y) goes to column y and row destH-1-x. For a 4x3 source
                        // (destination 3x4), source (0, 0) lands at 0 + 3*3 = 9, the bottom-left
                        // pixel.
                        intBuffer[(y + regionYOffset) + (destH - (x + regionXOffset) - 1) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((y + regionYOffset) + (destH - (x + regionXOffset) - 1) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek(((y + regionYOffset) + (destH - (x + regionXOffset) - 1) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Also built with swapped dimensions, so destW is the source height.
     */
    private static class Rotate270RightTransform extends PixelBuffer {

        public Rotate270RightTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destH = this.getHeight();
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        // Source (x, y) goes to column destW-1-y and row destH-1-x. For a 4x3
                        // source, source (0, 0) lands at 2 + 3*3 = 11, the bottom-right pixel.
                        intBuffer[(destW - (y + regionYOffset) - 1) + (destH - (x + regionXOffset) - 1) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((destW - (y + regionYOffset) - 1) + (destH - (x + regionXOffset) - 1) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek(((destW - (y + regionYOffset) - 1) + (destH - (x + regionXOffset) - 1) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Built with swapped dimensions. destH is not read because this mapping never reverses rows.
     */
    private static class Rotate90LeftTransform extends PixelBuffer {

        public Rotate90LeftTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            int destW = this.getWidth();
            int regionW = region.getWidth();

            int regionH = region.getHeight();

            int samplesOffset = 0;

            int regionYOffset = region.getTop();
            int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x) {
                        // Source (x, y) goes to column destW-1-y and row x. For a 4x3 source,
                        // source (0, 0) lands at index 2, the top-right pixel.
                        intBuffer[(destW - (y + regionYOffset) - 1) + (x + regionXOffset) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, ((destW - (y + regionYOffset) - 1) + (x + regionXOffset) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek(((destW - (y + regionYOffset) - 1) + (x + regionXOffset) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Swaps the axes without mirroring: source (x, y) goes to column y and row x of a destination
     * whose width is the source height.
     */
    private static class TransposeTransform extends PixelBuffer {

        public TransposeTransform(int width, int height) {
            super(width, height);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destW = this.getWidth();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int samplesOffset = 0;

            final int regionYOffset = region.getTop();
            final int regionXOffset = region.getLeft();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();

            if (intBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    // The destination column depends only on the source row, so it is computed
                    // once per row. For a 4x3 source, source (1, 0) lands at 0 + 1*3 = 3.
                    final int sx = y + regionYOffset;
                    for (int x = 0; x < regionW; ++x) {
                        intBuffer[sx + (x + regionXOffset) * destW] = dstSamples[samplesOffset++];
                    }
                }
            } else if (byteBuffer != null) {
                for (int y = 0; y < regionH; ++y) {
                    final int sx = y + regionYOffset;
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        BigEndianConverter.writeInt(dstSamples[samplesOffset], byteBuffer, (sx + (x + regionXOffset) * destW) * 4);
                    }
                }
            } else {
                for (int y = 0; y < regionH; ++y) {
                    final int sx = y + regionYOffset;
                    for (int x = 0; x < regionW; ++x, samplesOffset++) {
                        getStream().seek((sx + (x + regionXOffset) * destW) * 4, 0);
                        byte[] data = BitConverter.getBytesInt32(dstSamples[samplesOffset]);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Nearest-neighbour rotation by an arbitrary angle. Destination pixels that map outside the
     * source take fillerColor.
     */
    private static class ArbitraryRotateTransform extends PixelBuffer {
        private final float radians;
        private final int fillerColor;

        private ArbitraryRotateTransform(int width, int height, double angle, int fillerColor) {
            super(width, height);

            // The constructor receives the normalized angle in degrees and stores it in radians.
            this.radians = ValueConverter.toFloat((angle * Math.PI) / 180.0, 14);
            this.fillerColor = fillerColor;
        }

        /**
         * With keepBounds true, the destination size comes from rotatedBounds. Otherwise it
         * matches the source.
         */
        public static ArbitraryRotateTransform create(int width, int height, float angle, boolean keepBounds, int fillerColor) {
            if (keepBounds) {
                final Size2 transformedSize = rotatedBounds(width, height, angle).copy();
                return new ArbitraryRotateTransform(transformedSize.getWidth(), transformedSize.getHeight(), angle, fillerColor);
            }
            return new ArbitraryRotateTransform(width, height, angle, fillerColor);
        }

        @Override
        public void copyRegion(ImageRectangle region, int[] dstSamples, ImageRegion srcRegion, ImageRegion dstRegion) {
            final int destW = this.getWidth();
            final int destH = this.getHeight();

            final int regionW = region.getWidth();
            final int regionH = region.getHeight();

            int[] intBuffer = getIntPixels();
            byte[] byteBuffer = getBytePixels();
            // Row start offsets for the sample array, using the region width as stride.
            // rowOffsets[iy] + ix is the sample at column ix, row iy.
            int[] rowOffsets = rowOffsets(region.getWidth(), region.getHeight());

            // The region's left and top are not used. Samples are read relative to the region's
            // own top-left, and every destination pixel is written on each call starting at output
            // offset 0.
            final int centerX = destW / 2;
            final int centerY = destH / 2;
            final int srcCenterX = regionW / 2;
            final int srcCenterY = regionH / 2;
            // The negated angle drives an inverse mapping: each destination pixel looks up its
            // source, so the output has no gaps.
            final double sin = MathHelper.sin(-radians);
            final double cos = MathHelper.cos(-radians);

            if (intBuffer != null) {
                int outputOffset = 0;
                for (int y = 0; y < destH; ++y) {
                    final int dy = y - centerY;
                    for (int x = 0; x < destW; ++x) {
                        final int dx = x - centerX;

                        /* IX = cos(t) * (px - cx) - sin(t) * (py - cy) + pcx */
                        final int ix = ValueConverter.toIntClamped(MathHelper.roundHalfEven(cos * dx - sin * dy + srcCenterX), 14);

                        /* IY = sin(t) * (px - cx) + cos(t) * (py - cy) + pcy */
                        final int iy = ValueConverter.toIntClamped(MathHelper.roundHalfEven(sin * dx + cos * dy + srcCenterY), 14);

                        // Worked case for a 10x10 source and destination at 90 degrees: sin is -1
                        // and cos is about 0. Destination (7, 5) gives dx 2 and dy 0, so ix = 5
                        // and iy = -2 + 5 = 3, and it copies source (5, 3). Half-even rounding
                        // absorbs the tiny cos error.
                        if (ix >= 0 && ix < regionW && iy >= 0 && iy < regionH) {
                            intBuffer[outputOffset++] = dstSamples[rowOffsets[iy] + ix];
                        } else {
                            intBuffer[outputOffset++] = this.fillerColor;
                        }
                    }
                }
            } else if (byteBuffer != null) {
                int outputOffset = 0;
                // The filler is encoded once, outside the loops, and copied into every
                // out-of-range slot.
                byte[] fillerBytes = BigEndianConverter.intToBytes(this.fillerColor);
                for (int y = 0; y < destH; ++y) {
                    final int dy = y - centerY;
                    for (int x = 0; x < destW; ++x, outputOffset++) {
                        final int dx = x - centerX;

                        /* IX = cos(t) * (px - cx) - sin(t) * (py - cy) + pcx */
                        final int ix = ValueConverter.toIntClamped(MathHelper.roundHalfEven(cos * dx - sin * dy + srcCenterX), 14);

                        /* IY = sin(t) * (px - cx) + cos(t) * (py - cy) + pcy */
                        final int iy = ValueConverter.toIntClamped(MathHelper.roundHalfEven(sin * dx + cos * dy + srcCenterY), 14);

                        if (ix >= 0 && ix < regionW && iy >= 0 && iy < regionH) {
                            BigEndianConverter.writeInt(dstSamples[rowOffsets[iy] + ix], byteBuffer, outputOffset * 4);
                        } else {
                            // The 4 filler bytes are copied to the same offset that writeInt would
                            // use for this pixel.
                            ArrayHelper.copy(ManagedArray.wrap(fillerBytes), 0, ManagedArray.wrap(byteBuffer), outputOffset * 4, 4);
                        }
                    }
                }
            } else {
                int outputOffset = 0;
                // Stream storage encodes the filler with BitConverter, matching the encoding used
                // for in-range samples on this path.
                byte[] fillerBytes = BitConverter.getBytesInt32(this.fillerColor);
                for (int y = 0; y < destH; ++y) {
                    final int dy = y - centerY;
                    for (int x = 0; x < destW; ++x, outputOffset++) {
                        final int dx = x - centerX;

                        /* IX = cos(t) * (px - cx) - sin(t) * (py - cy) + pcx */
                        final int ix = ValueConverter.toIntClamped(MathHelper.roundHalfEven(cos * dx - sin * dy + srcCenterX), 14);

                        /* IY = sin(t) * (px - cx) + cos(t) * (py - cy) + pcy */
                        final int iy = ValueConverter.toIntClamped(MathHelper.roundHalfEven(sin * dx + cos * dy + srcCenterY), 14);

                        byte[] data;
                        if (ix >= 0 && ix < regionW && iy >= 0 && iy < regionH) {
                            data = BitConverter.getBytesInt32(dstSamples[rowOffsets[iy] + ix]);
                        } else {
                            data = fillerBytes;
                        }

                        // outputOffset advances in the loop header even for filler pixels, so each
                        // destination pixel gets its own 4-byte slot.
                        getStream().seek(outputOffset * 4, 0);
                        getStream().write(data, 0, 4);
                    }
                }
            }
        }

        /**
         * Builds i*stride for each row. For stride 4 and height 3, the result is {0, 4, 8}.
         */
        private static int[] rowOffsets(int stride, int height) {
            int[] s = new int[height];
            for (int i = 0, k = 0; i < s.length; i++, k += stride) {
                s[i] = k;
            }
            return s;
        }

        /**
         * Adds or subtracts whole turns until the angle lies in [0, 360). For example, -90 gives
         * 270 and 450 gives 90. The loops run once per turn, so very large magnitudes take many
         * iterations.
         */
        public static float normalizeAngle(float unchecked) {
            float angle = unchecked;
            if (angle < 0) {
                do {
                    angle += 360f;
                }
                while (angle < 0);
            } else {
                while (angle >= 360)
                    angle -= 360f;
            }
            return angle;
        }

        /**
         * Folds any normalized angle into [0, 90] with the same bounding-box size. For example,
         * 200 gives 160 and then 20, 300 gives 60, and 120 gives 60.
         */
        private static float foldAngle(float normalizedAngle) {
            float a = normalizedAngle <= 180 ? normalizedAngle : 360 - normalizedAngle;
            return a > 90 ? 180 - a : a;
        }

        /**
         * Folding keeps sin and cos non-negative, so the sums below are the bounding box of the
         * rotated rectangle.
         */
        private static Size2 rotatedBounds(int width, int height, float angle) {
            final float foldedAngle = foldAngle(angle);
            final float radians = ValueConverter.toFloat(foldedAngle * Math.PI / 180.0, 14);

            // For a 100x50 image at 90 degrees, h = 100 and w = 50. At 30 degrees, h is 50 + 43.3
            // = 93.3 and w is 86.6 + 25 = 111.6 before conversion to int.
            final int h = ValueConverter.toIntClamped(MathHelper.abs(width * MathHelper.sin(radians) + height * MathHelper.cos(radians)), 14);
            final int w = ValueConverter.toIntClamped(MathHelper.abs(width * MathHelper.cos(radians) + height * MathHelper.sin(radians)), 14);
            return new Size2(w, h);
        }
    }

    /**
     * <p>Called with the size of a newly applied cache image.</p>
     *
     * @param width  Cache image width.
     * @param height Cache image height.
     */
    protected abstract void initBuffers(int width, int height);

    /**
     * The returned sink collects tile pixels into a new CacheImage of the given size and installs
     * it on this image when finish is called.
     */
    PixelSink newTileSink(int width, int height) {
        return new CacheImageSink(this, width, height);
    }

    /**
     * <p>Called after a cache image has been applied.</p>
     */
    protected void onCreated() {
    }

    @Override
    protected final void writeRegion(ImageRectangle rectangle, int[] samples) {
        // A surface that is not yet a CacheImage is first turned into one, so that later writes
        // can go to the cache directly.
        if (!ValueConverter.isInstanceOf(getSurface(), CacheImage.class)) {
            CacheImage destination = null;
            try {
                destination = new CacheImage(getWidth(), getHeight());
                destination.setColorPalette(getColorPalette());
                // When the samples cover the whole image, the old pixels would all be overwritten,
                // so they are not streamed in first.
                if (ImageRectangle.areEqual(rectangle, getBounds()) && samples != null) {
                    destination.writePixels(rectangle.copy(), samples);
                } else {
                    // A partial write needs the existing pixels. All current bounds are streamed
                    // into the new cache image, then the samples are overlaid on the rectangle.
                    CacheImageLoader loader = new CacheImageLoader(destination);
                    streamRegion(getBounds().copy(), loader);
                    if (samples != null) {
                        destination.writePixels(rectangle.copy(), samples);
                    }
                }
            } catch (RuntimeException re) {
                // On failure, the unfinished cache image is disposed and the original exception is
                // rethrown. The surface stays as it was.
                if (destination != null)
                    destination.dispose();
                throw re;
            }

            applyCacheImage(destination);
        } else {
            // With a cache surface already in place, samples go straight into it. Null samples
            // change nothing.
            if (samples != null) {
                ValueConverter.castTo(getSurface(), CacheImage.class).writePixels(rectangle.copy(), samples);
            }
        }
    }

    /**
     * The cache image's palette is updated before the base class replaces the image's own palette,
     * so both stay in step.
     */
    @Override
    protected void replacePalette(ColorPalette2 targetPalette, ColorPalette2 oldPalette) {
        if (ValueConverter.isInstanceOf(getSurface(), CacheImage.class)) {
            ValueConverter.castTo(getSurface(), CacheImage.class).setColorPalette(targetPalette);
        }

        super.replacePalette(targetPalette, oldPalette);
    }

    /**
     * <p>Sets the cache image as the image surface.</p>
     *
     * @param source New image source.
     */
    protected void applyCacheImage(CacheImage source) {
        // initBuffers runs only for a non-null source, but onCreated runs in every case, including
        // when the surface is cleared to null.
        setSurface(source);

        /* Initialize image buffer */
        if (source != null) {
            initBuffers(source.getWidth(), source.getHeight());
        }

        onCreated();
    }

    /**
     * Reads the filled buffer back into a new CacheImage of the buffer's size, with the current
     * palette. TileProcessor splits the full rectangle into tiles and hands each to
     * PixelCopyRegion.decode.
     */
    private void applyPixelBuffer(int requestedWidth, int requestedHeight, PixelBuffer buffer) {
        CacheImage transformedImage = new CacheImage(requestedWidth, requestedHeight);
        try {
            transformedImage.setColorPalette(getColorPalette());

            PixelCopyRegion copyHandler = new PixelCopyRegion(buffer, transformedImage);
            TileProcessor.process(new ImageRectangle(0, 0, requestedWidth, requestedHeight), copyHandler);
        } catch (RuntimeException runtimeException) {
            transformedImage.dispose();
            // The new image is disposed and the exception is rethrown, so the old surface is kept.
            throw runtimeException;
        }

        applyCacheImage(transformedImage);
    }

    /**
     * The numeric constants must match the values registered in the static block: RegularMode 0,
     * ByteArrayMode 1, StreamMode 2.
     */
    public static final class CacheMode extends EnumUtils {

        static {
            register(new EnumEntry(CacheMode.class, Integer.class) {
                {
                    /**
                     * usual memory array buffer mode
                     */
                    addValue("RegularMode", (long) 0);
                    /**
                     * in-memory byte array mode
                     */
                    addValue("ByteArrayMode", (long) 1);
                    /**
                     * stream mode
                     */
                    addValue("StreamMode", (long) 2);
                }
            });
        }

        private CacheMode() {
        }

        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;
    }

    /**
     * Copies one tile of a PixelBuffer into the target CacheImage. The buffer and target have the
     * same size because applyPixelBuffer builds the target from the buffer's dimensions.
     */
    private static class PixelCopyRegion implements StripDecodeHandler {
        private final PixelBuffer buffer;
        private final CacheImage target;

        public PixelCopyRegion(PixelBuffer buffer, CacheImage target) {
            this.buffer = buffer;
            this.target = target;
        }

        @Override
        public void decode(ImageRectangle region) {
            // With maxPixels at 0 or below, no tile is refused. Otherwise, for example, a limit of
            // 10000 rejects a 200x100 tile with ImageSizeException.
            if (maxPixels > 0 && region.getWidth() * region.getHeight() > maxPixels)
                throw new ImageSizeException();

            int width = region.getWidth();
            int height = region.getHeight();
            int left = region.getLeft();
            int top = region.getTop();
            int destWidth = target.getWidth();
            int destHeight = target.getHeight();

            if (buffer.getIntPixels() != null) {
                // get all pixels
                if (left == 0 && top == 0 && width == destWidth && height == destHeight) {
                    // A tile covering the whole target lets the buffer's int array be written as
                    // is, without copying.
                    target.writePixels(region.copy(), buffer.getIntPixels());
                } else {
                    // read tile
                    int[] output = new int[width * height];
                    int[] input = buffer.getIntPixels();
                    for (int j = 0; j < height; j++) {
                        // Rows are read with the full image width as stride. For a target 10 wide
                        // and a tile at left 2, top 3, row 0 starts at input index 32.
                        int inputBase = (j + top) * destWidth + left;
                        int outputBase = j * width;
                        for (int i = 0; i < width; i++) {
                            output[outputBase + i] = input[inputBase + i];
                        }
                    }
                    target.writePixels(region.copy(), output);
                }
            } else if (buffer.getBytePixels() != null) {
                // read byte array
                int[] output = new int[width * height];
                byte[] input = buffer.getBytePixels();
                for (int j = 0; j < height; j++) {
                    int inputBase = (j + top) * destWidth + left;
                    int outputBase = j * width;
                    for (int i = 0; i < width; i++) {
                        // Each pixel occupies 4 bytes, so input index i is read from byte offset
                        // i*4.
                        output[outputBase + i] = BigEndianConverter.readInt(input, (inputBase + i) * 4);
                    }
                }
                target.writePixels(region.copy(), output);
            } else {
                // read stream
                byte[] memoryBuffer = new byte[4];
                int[] output = new int[width * height];
                // A separate reader over the buffer's base stream keeps its own position for the
                // seeks below, and the finally block disposes it.
                DataStreamReader reader = new DataStreamReader(new com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.IO.MemoryStream2(buffer.getStream().getBaseStream()));
                try {
                    for (int j = 0; j < height; j++) {
                        int inputBase = (j + top) * destWidth + left;
                        int outputBase = j * width;
                        for (int i = 0; i < width; i++) {
                            reader.seek((inputBase + i) * 4, 0);
                            // A short read means the stream ended before this pixel, which aborts
                            // the copy with ProcessingException.
                            if (reader.read(memoryBuffer) != memoryBuffer.length)
                                throw new ProcessingException("Cannot read color data. Unable to continue execution.");

                            output[outputBase + i] = BitConverter.toUInt32Swapped(memoryBuffer, 0);
                        }
                    }
                } finally {
                    if (reader != null)
                        reader.dispose();
                }

                target.writePixels(region.copy(), output);
            }
        }
    }

    /**
     * The sink owns its cache image until finish hands it to the owner.
     */
    private static class CacheImageSink extends DisposableObject implements PixelSink {
        private CacheImage cacheImage;
        private final RotatableRasterImage owner;

        public CacheImageSink(RotatableRasterImage owner, int width, int height) {
            this.cacheImage = new CacheImage(width, height);

            this.owner = owner;
        }

        @Override
        public void writePixels(int[] pixels, ImageRectangle region, ImageRegion srcRegion, ImageRegion dstRegion) {
            this.cacheImage.writePixels(region.copy(), pixels);
        }

        @Override
        public void finish() {
            this.owner.applyCacheImage(this.cacheImage);
            // Clearing the field after handing the image over keeps releaseResources from
            // disposing the installed surface. If finish is never called, disposal frees the
            // unused image.
            this.cacheImage = null;
        }

        @Override
        protected void releaseResources() {
            if (this.cacheImage != null)
                this.cacheImage.dispose();

            super.releaseResources();
        }
    }
}
