/*
 * Holds a copy of a bitmap's pixel bytes with its size, stride and pixel format, so single pixels
 * can be read and written as gray values without keeping the bitmap locked. fromBitmap copies the
 * locked bytes out, and toBitmap copies them into a new bitmap. Gray access works for format
 * 139273, where a pixel takes four bytes. Writing also works for 196865, where a pixel takes one
 * bit.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ImageSize;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.BitmapData;

class PixelBuffer
{
    /**
     * Rows are stride bytes apart, so the array holds stride times height bytes.
     */
    private byte[] pixels;
    private ImageSize size = new ImageSize();
    private int stride;
    private int pixelFormat;

    public final int width() {
        return this.size.getWidth();
    }

    public final int height() {
        return this.size.getHeight();
    }

    public final int pixelFormat() {
        return this.pixelFormat;
    }

    public final int stride() {
        return this.stride;
    }

    public final ImageSize size() {
        return this.size;
    }

    static PixelBuffer fromBitmap(Bitmap bitmap) {
        final PixelBuffer buffer = new PixelBuffer();
        buffer.size = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
        buffer.pixelFormat = bitmap.getPixelFormat();
        BitmapData data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
        buffer.stride = data.getStride();
        buffer.pixels = new byte[buffer.stride() * buffer.height()];
        // The whole image is locked and its bytes are copied before the lock is released.
        System.arraycopy(data.getScan0().getBuffer().getArray(), 0, buffer.pixels, 0, buffer.stride() * buffer.height());
        bitmap.unlockRegion(data);
        return buffer;
    }

    final Bitmap toBitmap() {
        Bitmap bitmap = new Bitmap(this.width(), this.height(), this.pixelFormat());
        BitmapData data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2, this.pixelFormat());
        System.arraycopy(this.pixels, 0, data.getScan0().getBuffer().getArray(), 0, this.pixels.length);
        bitmap.unlockRegion(data);
        return bitmap;
    }

    final byte getGray(int x, int y) {
        if (this.pixelFormat() == 139273) {
            int offset = y * this.stride() + x * 4;
            // The weights 0.299, 0.587 and 0.114 apply to bytes 0, 1 and 2, and the fourth byte is
            // ignored. For example, bytes 200, 100 and 50 give about 124.2 before conversion.
            return (byte) TypeConverter.toInt32((double) (this.pixels[offset] & 255) * 0.299 + (double) (this.pixels[offset + 1] & 255) * 0.587 + (double) (this.pixels[offset + 2] & 255) * 0.114, 14);
        } else {
            throw new NotSupportedException();
        }
    }

    static PixelBuffer create(int width, int height, int pixelFormat) {
        Bitmap bitmap = new Bitmap(width, height, pixelFormat);

        try {
            // The temporary bitmap is disposed once its bytes are copied.
            return fromBitmap(bitmap);
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    final void setGray(int x, int y, byte value) {
        if (this.pixelFormat() == 139273) {
            int offset = y * this.stride() + x * 4;
            // The same value goes into the first three bytes, and the fourth is left as it is.
            this.pixels[offset] = value;
            this.pixels[offset + 1] = value;
            this.pixels[offset + 2] = value;
        } else {
            if (this.pixelFormat() != 196865) {
                throw new NotSupportedException();
            }

            // One bit per pixel: the high bit of the value sets or clears the pixel's bit.
            int offset = y * this.stride() + x / 8;
            // Example: x 10 touches byte x/8 = 1 with mask 128 >> 2 = 32; a value of 200 sets that
            // bit and a value of 100 clears it.
            switch ((value & 255) >> 7) {
                case 1:
                    this.pixels[offset] = (byte) (this.pixels[offset] & 255 | (byte) (128 >> x % 8) & 255);
                    break;
                default:
                    this.pixels[offset] = (byte) (this.pixels[offset] & 255 & (byte) (~(128 >> x % 8)) & 255);
            }
        }

    }

    static PixelBuffer create(ImageSize size, int pixelFormat) {
        return create(size.getWidth(), size.getHeight(), pixelFormat);
    }
}
