/*
 * Converts between raw pixel bytes and bitmaps. createBitmap builds a bitmap from PixelData and
 * copies its bytes in, and toBytes reads them back out. toPaddedBytes re-lays those bytes row by
 * row into aligned rows, and toStream saves a bitmap into a memory stream rewound to its start.
 * Every pixel transfer goes through withSurface, which locks the full bitmap area, hands the
 * locked data to a callback and unlocks in a finally block, so no caller holds a lock itself.
 * visitSurface adapts that mapper form to a visitor for writes that return nothing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.functional.Functions;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.Visitor;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.drawing.BitmapLayout;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.drawing.Bitmap2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.metafile.BitmapData;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.raster.ColorPalette2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.raster.ColorSpace2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.pixels.PixelData;
import com.belvovio.metadata.internal.imaging.raster2.internal.marshal.MarshalHelper;
import com.belvovio.metadata.internal.external.vendor.imaging.system.io.MemoryStream2;
import com.belvovio.metadata.internal.external.vendor.imaging.system.io.Stream2;

public final class BitmapUtils {
    public static Bitmap2 createBitmap(final PixelData pixelData) {
        // Only the byte array is checked here; a null pixelData itself throws NullPointerException
        // on this call instead.
        if (pixelData.getBytes() == null) {
            throw new ArgumentNullException2("pixelData");
        }
        Bitmap2 bitmap;
        // Only formats 1 and 3 are accepted, and format 1 alone gets its palette filled before
        // pixels are written; any other value throws before a bitmap is allocated.
        switch (pixelData.getFormat()) {
            case 1:
                bitmap = new Bitmap2(pixelData.getWidth(), pixelData.getHeight(), 198659);
                initPalette(bitmap);
                break;
            case 3:
                bitmap = new Bitmap2(pixelData.getWidth(), pixelData.getHeight(), 137224);
                break;
            default:
                throw new UnsupportedOperationException("Image format is not supported! Image component is " + pixelData.getFormat());
        }
        // The bitmap is sized from pixelData's width and height, but writeBytes copies exactly
        // bytes.length bytes, so the array length decides how much of the locked buffer is filled.
        writeBytes(bitmap, 2, pixelData.getBytes());
        return bitmap;
    }

    // Fills the palette with a grayscale ramp.
    private static void initPalette(final Bitmap2 bitmap) {
        final ColorPalette2 palette = bitmap.getPalette();
        final Color2[] colors = palette.getEntries();
        // Entry i gets equal red, green and blue of i, so in a palette of 256 entries index 0 is
        // black and index 255 is white.
        for (int i = 0; i < colors.length; ++i) {
            colors[i] = Color2.fromRgb(i, i, i);
        }
        bitmap.setPalette(palette);
    }

    public static Stream2 toStream(final Bitmap2 bitmap) {
        if (bitmap == null) {
            throw new ArgumentNullException2("bitmap");
        }
        final MemoryStream2 stream = new MemoryStream2();
        bitmap.save(stream, ColorSpace2.getDefault());
        // Rewinding to position 0 lets the caller read the saved image from its first byte instead
        // of from the end of the written data.
        stream.setPosition(0L);
        return stream;
    }

    public static byte[] toBytes(final Bitmap2 bitmap) {
        if (bitmap == null) {
            throw new ArgumentNullException2("bitmap");
        }
        // The lock uses flag 1, where createBitmap passes 2, and the array is filled inside the
        // mapper so the buffer is copied before unlockBits runs.
        return withSurface(bitmap, 1, new Functions.Mapper<BitmapData, byte[]>() {
            @Override
            public byte[] map(BitmapData value) {
                return BitmapUtils.readBytes(value);
            }
        });
    }

    public static byte[] toPaddedBytes(final Bitmap2 bitmap) {
        if (bitmap == null) {
            throw new ArgumentNullException2("bitmap");
        }
        // getStride returns whole bytes per pixel, which copyRegion combines with the layout's
        // width and height to get the source and aligned row lengths.
        return copyRegion(toBytes(bitmap), getStride(bitmap), bitmap.getLayout());
    }

    public static int getStride(final Bitmap2 bitmap) {
        if (bitmap == null) {
            throw new ArgumentNullException2("bitmap");
        }
        // Bits per pixel are divided by 8 with integer division, so 24 bits gives 3, 32 gives 4
        // and a format under 8 bits gives 0.
        return bytesPerPixel(bitmap.getPixelFormat());
    }

    private static void writeBytes(final Bitmap2 bitmap, final int flags, final byte[] bytes) {
        visitSurface(bitmap, flags, new Visitor<BitmapData>() {
            @Override
            public void visit(BitmapData data) {
                BitmapUtils.copyInto(data, bytes);
            }
        });
    }

    private static void copyInto(final BitmapData data, final byte[] bytes) {
        // Copies bytes.length bytes starting at index 0 of the array into the locked buffer.
        MarshalHelper.writeBytes(bytes, 0, data.getBuffer(), bytes.length);
    }

    private static byte[] readBytes(final BitmapData data) {
        // The array is sized by a new PixelData built from the locked width, height and bytes per
        // pixel, then filled completely from the buffer; the PixelData object serves only to
        // supply that array.
        final int bpp = bytesPerPixel(data.getPixelFormat());
        final PixelData pixelData = new PixelData(data.getWidth(), data.getHeight(), bpp);
        final byte[] bytes = pixelData.getBytes();
        MarshalHelper.readBytes(data.getBuffer(), bytes, 0, bytes.length);
        return bytes;
    }

    private static void visitSurface(final Bitmap2 bitmap, final int flags, final Visitor<BitmapData> visitor) {
        withSurface(bitmap, flags, new Functions.Mapper<BitmapData, Object>() {
            @Override
            public Object map(BitmapData data) {
                visitor.visit(data);
                return null;
            }
        });
    }

    // Locks the whole bitmap, applies the mapper to the locked data and always unlocks it.
    private static <T> T withSurface(final Bitmap2 bitmap, final int flags, final Functions.Mapper<BitmapData, T> mapper) {
        // The rectangle covers the bitmap from 0,0 to its full width and height, and the lock
        // requests the bitmap's own pixel format.
        final BitmapData data = bitmap.lockBits(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), flags, bitmap.getPixelFormat());
        try {
            return mapper.map(data);
        }
        finally {
            bitmap.unlockBits(data);
        }
    }

    public static int roundUpTo4(final int value) {
        // Integer rounding up to a multiple of 4: 5 becomes (5 + 3) / 4 * 4 = 8, while 8 stays 8
        // and 0 stays 0.
        return (value + 4 - 1) / 4 * 4;
    }

    private static int bytesPerPixel(final int pixelFormat) {
        return Bitmap.getBitsPerPixel(pixelFormat) / 8;
    }

    private static byte[] copyRegion(final byte[] bytes, final int bytesPerPixel, final BitmapLayout layout) {
        final int height = layout.getHeight();
        // Rows are read from multiples of getRowBytes in the source and written at multiples of
        // getAlignedRowBytes in the result. Each row copies getRowBytes bytes.
        final PixelData pixelData = new PixelData(layout.getWidth(), height, bytesPerPixel);
        final int srcStride = pixelData.getRowBytes();
        final int destStride = pixelData.getAlignedRowBytes();
        // The result holds height rows of destStride bytes each; bytes of a row past srcStride
        // stay zero, as new Java arrays are zero-filled.
        final byte[] result = new byte[destStride * height];
        for (int i = 0; i < height; ++i) {
            // Row i is read from i * srcStride and written at i * destStride; with srcStride 9 and
            // destStride 12, row 2 is copied from index 18 to index 24.
            System.arraycopy(bytes, i * srcStride, result, i * destStride, srcStride);
        }
        return result;
    }
}
