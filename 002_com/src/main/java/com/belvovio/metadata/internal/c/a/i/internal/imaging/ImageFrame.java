package com.belvovio.metadata.internal.c.a.i.internal.imaging;

import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.allocation.StorageMode;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixels.PixelArrays;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteCopy;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;

/**
 * Represents an image frame.
 */
public class ImageFrame extends TextFormatBase {

    private final ImageOptions allocator;
    private boolean hasAlpha;
    private boolean alphaScanned;

    /**
     * Initializes a new instance of the {@link ImageFrame} class using the specified image allocator.
     *
     * @param allocator an image allocator
     */
    public ImageFrame(ImageOptions allocator) {
        this.allocator = allocator;
        planes = new ByteSource[4];
        strides = new int[4];
    }

    /**
     * Gets the image width.
     *
     * @return the image width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Sets the image width.
     *
     * @param value the image width
     */
    public final void setWidth(int value) {
        width = value;
    }

    private int width;

    /**
     * Gets the image height.
     *
     * @return the image height
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Sets the image height.
     *
     * @param value the image height
     */
    public final void setHeight(int value) {
        height = value;
    }

    private int height;

    /**
     * Gets the image planes.
     *
     * @return the image planes
     */
    public final ByteSource[] getPlanes() {
        return planes;
    }

    private final ByteSource[] planes;

    /**
     * Gets the strides array for the planes.
     *
     * @return the strides array
     */
    public final int[] getStrides() {
        return strides;
    }

    private final int[] strides;

    /**
     * Gets the image data.
     *
     * @return the image data
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets the image data.
     *
     * @param value the image data
     */
    public final void setData(byte[] value) {
        data = value;
    }

    private byte[] data;

    /**
     * The image pixel format.
     */
    private int format;

    /**
     * Gets the image pitch.
     *
     * @return the image pitch
     */
    public final int getPitch() {
        return pitch;
    }

    /**
     * Sets the image pitch.
     *
     * @param value the image pitch
     */
    public final void setPitch(int value) {
        pitch = value;
    }

    private int pitch;

    /**
     * Gets the image offset.
     *
     * @return the image offset
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Sets the image offset.
     *
     * @param value the image offset
     */
    public final void setOffset(int value) {
        offset = value;
    }

    private int offset;

    /**
     * Gets the image bit depth.
     *
     * @return the image bit depth
     */
    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets the image bit depth.
     *
     * @param value image bit depth
     */
    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    private int bitDepth;

    /**
     * Gets a value indicating whether vertical flip is enabled.
     *
     * @return {@code true} if vertical flip is enabled; otherwise, {@code false}.
     */
    public final boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Sets a value indicating whether vertical flip is enabled.
     *
     * @param value {@code true} if vertical flip is enabled; otherwise, {@code false}.
     */
    public final void setFlipVertical(boolean value) {
        flipVertical = value;
    }

    private boolean flipVertical;

    /**
     * Gets a value indicating whether image is interlaced.
     *
     * @return {@code true} if image is interlaced; otherwise, {@code false}.
     */
    public final boolean isInterlaced() {
        return interlaced;
    }

    /**
     * Sets a value indicating whether image is interlaced.
     *
     * @param value {@code true} if image is interlaced; otherwise, {@code false}.
     */
    public final void setInterlaced(boolean value) {
        interlaced = value;
    }

    private boolean interlaced;

    /**
     * Configures the image frame.
     *
     * @param width  the image width
     * @param height the image height
     * @param format the image pixel format.
     */
    public final void configure(int width, int height, int format) {
        this.height = height;
        this.width = width;
        this.format = format;

        switch (this.format) {
            // planar YUV 4:2:0 with a separate alpha plane
            case 1:
                allocatePlanar();
                break;
            default:
                allocateRgb();
                break;
        }
    }

    /**
     * Gets the pixel offset.
     *
     * @param x the X coordinate.
     * @param y the Y coordinate.
     *
     * @return the pixel offset.
     */
    public final int getPixelOffset(int x, int y) {
        // Each pixel takes four bytes in plane 0, so with a stride of 4096 the pixel at x = 3, y =
        // 2 starts at byte 2 * 4096 + 3 * 4 = 8204. This holds only for the packed layout and not
        // for the planar one.
        return y * getStrides()[0] + x * 4;
    }

    /**
     * Detects if frame contains alpha values.
     *
     * @return {@code true} if frame contains alpha values; otherwise, {@code false}.
     */
    public final boolean detectAlpha() {
        // Only the packed format is scanned. Other formats report whatever hasAlpha already holds,
        // whether it came from decoding or from setHasAlpha.
        if (format != 0 || alphaScanned)
            return hasAlpha;

        // This reads the first byte of every four-byte pixel, the byte that decodeArgb places in
        // the top eight bits. The scan covers only the visible pixels of each row, not stride padding.
        for (int y = 0; y < height; y++) {
            for (int pos = getPixelOffset(0, y); pos < getPixelOffset(width, y); pos += 4) {
                if ((getPlanes()[0].getByte(pos) & 0xFF) != 0xFF) {
                    // A hit returns at once without setting alphaScanned. hasAlpha stays true, so
                    // later calls still report alpha.
                    hasAlpha = true;
                    return hasAlpha;
                }
            }
        }

        // A full scan with no translucent byte is cached, and later calls skip the scan until the
        // frame is decoded again.
        alphaScanned = true;
        hasAlpha = false;
        return hasAlpha;
    }

    /**
     * Sets a value that indicates whether frame has an alpha.
     *
     * @param value {@code true} if frame has an alpha; otherwise, {@code false}.
     */
    public final void setHasAlpha(boolean value) {
        hasAlpha = value;
    }

    /**
     * Allocates the RGB image.
     */
    private void allocateRgb() {
        // The stride is derived from the aligned width times four bytes per pixel. Plane 0 alone
        // holds the packed pixels.
        getStrides()[0] = ByteCopy.alignUp(width, 32) * 32 * 4;
        // The product is widened to long so that large frames do not overflow int before
        // allocation.
        getPlanes()[0] = allocator.allocate((long) strides[0] * height, true);
    }

    /**
     * Allocates the planar image.
     */
    private void allocatePlanar() {
        int strideY = ByteCopy.alignUp(width, 32) * 32;
        // The height is rounded up in the same way as the luma stride, so the 4:2:0 planes cover
        // whole aligned rows.
        int height2 = ByteCopy.alignUp(height, 32) * 32;

        int strideAlpha = strideY;
        // Chroma is subsampled by two horizontally, so U and V rows are half the luma stride.
        int strideUV = strideY / 2;

        strides[0] = strideY;
        strides[1] = strideUV;
        strides[2] = strideUV;
        strides[3] = strideAlpha;

        planes[0] = allocator.allocate((long) strides[0] * height2, true);
        // Chroma planes are also half height. Each U or V sample serves a 2x2 block of luma
        // pixels.
        planes[1] = allocator.allocate(((long) strides[1] * height2) / 2, true);
        planes[2] = allocator.allocate(((long) strides[2] * height2) / 2, true);
        // The alpha plane starts at 0xFF, fully opaque, so a frame whose decoder never writes
        // alpha still converts as opaque.
        planes[3] = allocator.allocateFilled((long) strides[3] * height2, true, (byte) 0xFF, StorageMode.FlatArray);
    }

    /**
     * Decodes image into ARGB format.
     *
     * @param writer the writer.
     */
    private void decodeArgb(Int32PixelWriter writer) {
        int stride0 = getStrides()[0];
        int height = this.height;
        int width = this.width;
        int w = 0;

        ByteSource plane_0 = getPlanes()[0];

        ByteSource[] plane_0_ref = {plane_0};
        byte[] plane_0_span = PixelArrays.backingBytes(plane_0_ref);
        ByteSource plane_0_readerBase = plane_0_ref[0];

        Int32PixelWriter[] data_ref = {writer};
        int[] data_span = PixelArrays.backingInts(data_ref);
        Int32PixelWriter data_writerBase = data_ref[0];

        // The array path is used only when both the source and the destination expose backing
        // arrays. Otherwise each byte and pixel goes through the accessors. Both branches must
        // produce the same result.
        if (plane_0_span == null || data_span == null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++, w++) {
                    int idx = y * stride0 + x * 4;
                    // hasAlpha is only ever OR-ed here and is never cleared, so one translucent
                    // pixel anywhere keeps it true.
                    hasAlpha |= (plane_0_readerBase.getByte(idx) & 0xFF) != 0xFF;

                    // Bytes are in A, R, G, B order and are packed into one int as 0xAARRGGBB. The
                    // writer index w runs densely over width * height and skips stride padding.
                    data_writerBase.setPixel(w, (plane_0_readerBase.getByte(idx) & 0xFF) << 24 | (plane_0_readerBase.getByte(idx + 1) & 0xFF) << 16 |
                            (plane_0_readerBase.getByte(idx + 2) & 0xFF) << 8 | plane_0_readerBase.getByte(idx + 3) & 0xFF);
                }
            }
        } else {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++, w++) {
                    int idx = y * stride0 + x * 4;
                    hasAlpha |= (plane_0_span[idx] & 0xFF) != 0xFF;
                    data_span[w] = (plane_0_span[idx] & 0xFF) << 24 | (plane_0_span[idx + 1] & 0xFF) << 16 |
                            (plane_0_span[idx + 2] & 0xFF) << 8 | plane_0_span[idx + 3] & 0xFF;
                }
            }
        }

        // Decoding has seen every visible pixel, so a later detectAlpha call reuses this result
        // instead of rescanning.
        alphaScanned = true;
    }

    /**
     * Decodes the planar YUV 4:2:0 image into ARGB pixels.
     *
     * @param writer the writer.
     */
    private void decodeYuv420(Int32PixelWriter writer) {
        int strideY = getStrides()[0];

        int w = 0;
        int width = this.width;
        int height = this.height;
        int strideLuma = getStrides()[0];

        ByteSource plane_0 = getPlanes()[0];
        ByteSource plane_1 = getPlanes()[1];
        ByteSource plane_2 = getPlanes()[2];
        ByteSource plane_3 = getPlanes()[3];

        ByteSource[] plane_0_ref = {plane_0};
        byte[] plane_0_span = PixelArrays.backingBytes(plane_0_ref);
        ByteSource plane_0_readerBase = plane_0_ref[0];

        ByteSource[] plane_1_ref = {plane_1};
        byte[] plane_1_span = PixelArrays.backingBytes(plane_1_ref);
        ByteSource plane_1_readerBase = plane_1_ref[0];

        ByteSource[] plane_2_ref = {plane_2};
        byte[] plane_2_span = PixelArrays.backingBytes(plane_2_ref);
        ByteSource plane_2_readerBase = plane_2_ref[0];

        ByteSource[] plane_3_ref = {plane_3};
        byte[] plane_3_span = PixelArrays.backingBytes(plane_3_ref);
        ByteSource plane_3_readerBase = plane_3_ref[0];

        Int32PixelWriter[] data_ref = {writer};
        int[] data_span = PixelArrays.backingInts(data_ref);
        Int32PixelWriter data_writerBase = data_ref[0];

        if (plane_0_span == null || plane_1_span == null || plane_2_span == null || plane_3_span == null || data_span == null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++, w++) {
                    int px = y * strideLuma + x;
                    // This is the chroma index for the 2x2 block. With a luma stride of 64, pixel
                    // x = 5, y = 3 maps to 1 * 32 + 2 = 34.
                    int py = (y / 2) * (strideY / 2) + (x / 2);

                    int a = plane_0_readerBase.getByte(px) & 0xFF;
                    int d = (plane_1_readerBase.getByte(py) & 0xFF) - 128;
                    int e = (plane_2_readerBase.getByte(py) & 0xFF) - 128;

                    // Luma is offset by 16 and chroma by 128, and the integer coefficients are
                    // scaled by 256 with +128 for rounding. For example, Y = 235 and U = V = 128
                    // gives r = (298 * 219 + 128) >> 8 = 255, which is white.
                    a = a - 16;

                    int r = (298 * a + 409 * e + 128) >> 8;
                    int g = (298 * a - 100 * d - 208 * e + 128) >> 8;
                    int b = (298 * a + 516 * d + 128) >> 8;

                    // Clip rgb values to 0-255
                    byte A = plane_3_readerBase.getByte(px);
                    // The coefficients can push results below 0 or above 255, so each channel is
                    // clamped before it is narrowed to a byte.
                    byte R = (byte) (r < 0 ? 0 : Math.min(r, 255));
                    byte G = (byte) (g < 0 ? 0 : Math.min(g, 255));
                    byte B = (byte) (b < 0 ? 0 : Math.min(b, 255));

                    // Alpha comes from plane 3 at the luma position, because that plane shares the
                    // luma stride.
                    hasAlpha |= (A & 0xFF) != 0xFF;

                    data_writerBase.setPixel(w, (A & 0xFF) << 24 | (R & 0xFF) << 16 | (G & 0xFF) << 8 | B & 0xFF);
                }
            }
        } else {
            // This branch is the array-backed twin of the loop above. Any change to the conversion
            // must be made in both branches.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++, w++) {
                    int px = y * strideLuma + x;
                    int py = (y / 2) * (strideY / 2) + (x / 2);

                    int a = plane_0_span[px] & 0xFF;
                    int d = (plane_1_span[py] & 0xFF) - 128;
                    int e = (plane_2_span[py] & 0xFF) - 128;

                    a = a - 16;

                    int r = (298 * a + 409 * e + 128) >> 8;
                    int g = (298 * a - 100 * d - 208 * e + 128) >> 8;
                    int b = (298 * a + 516 * d + 128) >> 8;

                    // Clip rgb values to 0-255
                    byte A = plane_3_span[px];
                    byte R = (byte) (r < 0 ? 0 : Math.min(r, 255));
                    byte G = (byte) (g < 0 ? 0 : Math.min(g, 255));
                    byte B = (byte) (b < 0 ? 0 : Math.min(b, 255));

                    hasAlpha |= (A & 0xFF) != 0xFF;
                    data_span[w] = (A & 0xFF) << 24 | (R & 0xFF) << 16 | (G & 0xFF) << 8 | B & 0xFF;
                }
            }
        }
    }

    /**
     * Decodes image into specified writer.
     *
     * @param writer the writer.
     */
    public final void decodeInto(Int32PixelWriter writer) {
        // The format chosen in configure decides the plane layout, so decodeInto must only be
        // called after configure with the same format.
        switch (format) {
            case 1:
                decodeYuv420(writer);
                break;
            default:
                decodeArgb(writer);
                break;
        }
    }

    @Override
    protected void releaseManagedResources() {
        for (ByteSource plane : getPlanes()) {
            // Only planes that implement Disposable are released. Empty plane slots and other
            // sources are skipped.
            Disposable disposable = ObjectConverter.castTo(plane, Disposable.class);
            if(disposable != null){
                disposable.dispose();
            }
        }

        // The base class is released last, after every plane it may rely on has been disposed.
        super.releaseManagedResources();
    }

}
