/*
 * Converts BufferedImage pixel grids, whole or one row at a time, into int values packed as
 * 0xAARRGGBB, and writes such values back into an image. Each public entry point switches on the
 * image type. The direct layouts (INT_RGB, INT_ARGB, INT_BGR, 3BYTE_BGR, 4BYTE_ABGR) are handled
 * by helpers that work on the data buffer or on whole-raster data elements with bit shifts.
 * Premultiplied, packed-short, grey, binary, indexed and custom types go pixel by pixel through
 * the image's ColorModel, using a one-pixel array from createSampleBuffer. Arrays are row-major
 * with width entries per row, and unlisted type codes raise IllegalArgumentException.
 */
package com.belvovio.metadata.internal.imaging.raster;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/// Class for reading/writing pixels from/to BufferedImage.
public abstract class BufferedImagePixels {

    /**
     * Gets pixels of the BufferedImage in ARGB form (same bit structure as java.awt.Color).
     * @param b Image.
     * @return Pixels.
     */
    public static int[] toArgbArray(BufferedImage b) {

        final WritableRaster raster = b.getRaster();
        final int rows = b.getHeight();
        // Row-major result: pixel (x, y) lands at index y * width + x.
        final int[] arr = new int[b.getWidth() * rows];

        // Types whose samples are not plain 8-bit channels in a known order take the per-pixel
        // ColorModel path; the direct types below are decoded with shifts.
        switch (b.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                readArgbPixels(b, arr);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readIntRgbPixels(raster, arr);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                readIntArgbPixels(raster, arr);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readBgrIntPixels(raster, arr);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgr3BytePixels(raster, arr);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readRgba4BytePixels(raster, arr);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", b.getType()));
        }

        return arr;
    }

    /**
     * Gets pixels of the BufferedImage row in ARGB form (same bit structure as java.awt.Color).
     * @param b     Image.
     * @param row   Row to read.
     * @param pixels    Pixels
     * @return Scanline pixels.
     */
    public static int[] toArgbRow(BufferedImage b, int row, int[] pixels) {
        final WritableRaster raster = b.getRaster();
        final int cols = b.getWidth();
        // A caller can pass the previous result back in to reuse it across rows. A null or
        // too-short array is replaced, so callers must use the returned array, and entries past
        // the width in a longer array are left untouched.
        if (pixels == null || pixels.length < cols) {
            pixels = new int[cols];
        }

        switch (b.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                readArgbRow(b, row, pixels);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readIntRgbRow(raster, row, pixels);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                readIntArgbRow(raster, row, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readBgrIntRow(raster, row, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgr3ByteRow(raster, row, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readRgba4ByteRow(raster, row, pixels);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", b.getType()));
        }

        return pixels;
    }

    private static void readArgbPixels(BufferedImage image, int[] buffer) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        // One reusable pixel array: getDataElements refills it for each pixel instead of
        // allocating, and ColorModel.getRGB turns it into non-premultiplied sRGB ARGB.
        Object pixel = createSampleBuffer(raster);

        int offset = 0;
        int width = raster.getWidth();
        int height = raster.getHeight();

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // Raster coordinates start at 0 here, matching the 0-based row-major index into
                // buffer.
                int dr = cm.getRGB(raster.getDataElements(c, r, pixel));
                buffer[offset++] = dr;
            }
        }
    }

    private static void readArgbRow(BufferedImage image, int row, int[] buffer) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        Object pixel = createSampleBuffer(raster);

        int width = raster.getWidth();

        for (int c = 0; c < width; c++) {
            int dr = cm.getRGB(raster.getDataElements(c, row, pixel));
            buffer[c] = dr;
        }
    }

    private static void readIntRgbPixels(Raster raster, int[] buffer) {
        // With a null target, getDataElements allocates a new int array covering the whole raster,
        // one packed value per pixel.
        int[] src = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        for (int idx = 0; idx < src.length; ++idx) {
            int val = src[idx];
            // Keeps the low 24 bits and forces alpha to 0xff. Example: 0x00123456 becomes
            // 0xff123456.
            buffer[idx] = 0xff000000 | ((val >> 16) & 0xff) << 16 | ((val >> 8) & 0xff) << 8 | val & 0xff;
        }
    }

    private static void readIntRgbRow(Raster raster, int row, int[] buffer) {
        // Indexes the shared int buffer directly at row * width, which lines up only when the
        // buffer starts at the raster's first pixel and each row takes exactly width ints.
        int[] data = ((DataBufferInt) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();

        int offset = row * cols;

        for (int idx = 0; idx < cols; ++idx) {
            int val = data[offset++];
            buffer[idx] = 0xff000000 | ((val >> 16) & 0xff) << 16 | ((val >> 8) & 0xff) << 8 | val & 0xff;

        }
    }

    // The raster already holds ARGB values, so they are copied as they are.
    private static void readIntArgbPixels(Raster raster, int[] buffer) {
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), buffer);
    }

    private static void readIntArgbRow(Raster raster, int row, int[] buffer) {
        final int cols = raster.getWidth();
        // Copies the stored ints without conversion, using the same row * width offset into the
        // data buffer as the other row readers.
        System.arraycopy(((DataBufferInt) raster.getDataBuffer()).getData(), row * cols, buffer, 0, cols);
    }

    private static void readBgrIntPixels(Raster raster, int[] buffer) {

        int[] src = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        for (int idx = 0; idx < src.length; ++idx) {
            int val = src[idx];
            // Swaps the low and high colour bytes and forces opaque alpha. Example: stored
            // 0x00563412 (red 0x12 in the low byte, blue 0x56) becomes 0xff123456.
            buffer[idx] = 0xff000000 | (val & 0xff) << 16 | ((val >> 8) & 0xff) << 8 | (val >> 16) & 0xff;
        }
    }

    private static void readBgrIntRow(Raster raster, int row, int[] buffer) {
        int[] data = ((DataBufferInt) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();

        int offset = row * cols;

        for (int idx = 0; idx < cols; ++idx) {
            int val = data[offset++];
            buffer[idx] = 0xff000000 | (val & 0xff) << 16 | ((val >> 8) & 0xff) << 8 | (val >> 16) & 0xff;
        }
    }

    private static void readBgr3BytePixels(Raster raster, int[] buffer) {
        // Reads the byte buffer from index 0, three bytes per pixel in blue, green, red order, and
        // makes every pixel opaque.
        final byte[] src = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();
        final int rows = raster.getHeight();

        int offset = 0;
        int idx = 0;

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                final int  b = src[offset++] & 0xff;
                final int  g = src[offset++] & 0xff;
                final int  r1 = src[offset++] & 0xff;
                final int  val = 0xff000000 |
                        r1 << 16 |
                        g << 8 |
                        b;

                buffer[idx++] = val;
            }
        }
    }

    private static void readBgr3ByteRow(Raster raster, int row, int[] buffer) {
        final byte[] data = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();

        // Each row spans width * 3 bytes. Example: row 2 of a 10-pixel-wide image starts at byte
        // 60.
        int offset = row * cols * 3;

        for (int idx = 0; idx < cols; ++idx) {
            final int b = data[offset++] & 0xff;
            final int g = data[offset++] & 0xff;
            final int r = data[offset++] & 0xff;
            // Color.getRGB() 0xAARRGGBB
            final int val = 0xff000000 | r << 16 | g << 8 | b;
            buffer[idx] = val;
        }
    }

    private static void readRgba4BytePixels(Raster raster, int[] buffer) {
        // Four bytes per pixel in alpha, blue, green, red order; the stored alpha is kept, so
        // results can be transparent.
        final byte[] src = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();
        final int rows = raster.getHeight();

        int offset = 0;
        int idx = 0;

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                final int a = src[offset++] & 0xff;
                final int b = src[offset++] & 0xff;
                final int g = src[offset++] & 0xff;
                final int r1 = src[offset++] & 0xff;
                final int val = a << 24 |
                        r1 << 16 |
                        g << 8 |
                        b;

                buffer[idx++] = val;
            }
        }
    }

    private static void readRgba4ByteRow(Raster raster, int row, int[] buffer) {
        final byte[] data = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int cols = raster.getWidth();
        // Rows are width * 4 bytes apart. Example: row 1 of a 5-pixel-wide image starts at byte
        // 20.
        int offset = row * cols * 4;

        for (int idx = 0; idx < cols; ++idx) {
            final int a = data[offset++] & 0xff;
            final int b = data[offset++] & 0xff;
            final int g = data[offset++] & 0xff;
            final int r = data[offset++] & 0xff;
            // Color.getRGB() 0xAARRGGBB
            final int val = a << 24 | r << 16 | g << 8 | b;
            buffer[idx] = val;
        }
    }

    /**
     * Writes ARGB pixels to the image.
     * @param pixels Pixels to write.
     * @param b Target image.
     */
    public static void writeArgbPixels(int[] pixels, BufferedImage b) {
        WritableRaster raster = b.getRaster();
        int rows       = b.getHeight();
        int cols       = b.getWidth();

        // INT_RGB and INT_ARGB both take the ints unchanged. In every branch the pixels array must
        // hold at least width * height values in row-major order.
        switch (b.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                writeArgbGeneric(b, cols, rows, pixels);
                break;
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
                writeIntRgbPixels(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                writeBgrIntPixels(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                writeBgr3BytePixels(raster, cols, rows, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                writeRgba4BytePixels(raster, cols, rows, pixels);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", b.getType()));
        }
    }

    /**
     * cm.getDataElements converts each ARGB value into the raster's own pixel form in the same
     * reused array, and the raster stores it at (col, row).
     */
    private static void writeArgbGeneric(BufferedImage target, int cols, int rows, int[] pixels) {
        final ColorModel cm = target.getColorModel();
        final WritableRaster raster = target.getRaster();
        final Object data = createSampleBuffer(raster);

        int offset = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                final int rgb = pixels[offset++];
                final Object dataElements = cm.getDataElements(rgb, data);
                raster.setDataElements(col, row, dataElements);
            }
        }
    }

    /**
     * Writes the caller's array to the raster in one call, with no per-pixel conversion.
     */
    private static void writeIntRgbPixels(Raster raster, int[] pixels) {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    private static void writeBgrIntPixels(Raster raster, int[] pixels) {
        // A separate buffer leaves the caller's array unchanged. Red and blue bytes trade places
        // and alpha is forced to 0xff. Example: 0x80123456 is stored as 0xff563412.
        int[] buffer = new int[raster.getWidth() * raster.getHeight()];

        for (int idx = 0; idx < buffer.length; ++idx) {
            int rgb = pixels[idx];
            buffer[idx] = 0xff000000 | (rgb & 0xff) << 16 | ((rgb >> 8) & 0xff) << 8 | (rgb >> 16) & 0xff;
        }
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), buffer);
    }

    private static void writeBgr3BytePixels(Raster rwRaster, int cols, int rows, int[] pixels) {
        // Writes from index 0 of the data buffer, three bytes per pixel.
        byte[] dst = ((DataBufferByte) rwRaster.getDataBuffer()).getData();

        int offset = 0;
        int loc = 0;

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                int rgb = pixels[offset++];
                // The byte named b holds the red bits and r1 holds the blue bits, so bytes go out
                // blue, green, red, the order readBgr3BytePixels reads, and alpha is dropped.
                // Example: 0xff123456 writes 0x56, 0x34, 0x12.
                byte b = (byte) ((rgb >> 16) & 0xff);
                byte g = (byte) ((rgb >> 8) & 0xff);
                byte r1 = (byte) (rgb & 0xff);
                dst[loc++] = r1;
                dst[loc++] = g;
                dst[loc++] = b;
            }
        }
    }

    private static void writeRgba4BytePixels(Raster rwRaster, int cols, int rows, int[] pixels) {
        byte[] dst = ((DataBufferByte) rwRaster.getDataBuffer()).getData();

        int offset = 0;
        int loc = 0;

        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                int rgb = pixels[offset++];
                // The alpha, blue, green, red byte order mirrors readRgba4BytePixels, so writing
                // then reading gives back the same ints. Example: 0x80123456 writes 0x80, 0x56,
                // 0x34, 0x12.
                byte alpha = (byte) ((rgb >> 24) & 0xff);
                byte red = (byte) ((rgb >> 16) & 0xff);
                byte green = (byte) ((rgb >> 8) & 0xff);
                byte blue = (byte) (rgb & 0xff);
                dst[loc++] = alpha;
                dst[loc++] = blue;
                dst[loc++] = green;
                dst[loc++] = red;
            }
        }
    }

    /**
     * Creates sample buffer
     * @param raster Raster.
     * @return Sample buffer.
     */
    public static Object createSampleBuffer(Raster raster) {
        // Gives one element per band, typed to match the data buffer, which is the single-pixel
        // array form that getDataElements and ColorModel.getDataElements use. Example: a
        // three-band byte raster yields a byte[3].
        int transferType = raster.getDataBuffer().getDataType();
        switch (transferType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[raster.getNumBands()];
            case DataBuffer.TYPE_USHORT:
                return new short[raster.getNumBands()];
            case DataBuffer.TYPE_INT:
                return new int[raster.getNumBands()];
            case DataBuffer.TYPE_FLOAT:
                return new float[raster.getNumBands()];
            case DataBuffer.TYPE_DOUBLE:
                return new double[raster.getNumBands()];
        }

        // Data types not listed above, such as DataBuffer.TYPE_SHORT, reach this exception.
        throw new IllegalArgumentException("Unknown data buffer type: " + transferType);
    }
}
