/*
 * Converts between BufferedImage pixels and packed ARGB ints, with alpha in the top byte followed
 * by red, green and blue. It can convert the whole image or one row, and it can write an ARGB
 * array back into an image. Each public method switches on the image type. The INT_RGB, INT_ARGB,
 * INT_BGR, 3BYTE_BGR and 4BYTE_ABGR layouts are unpacked by hand with byte and bit shifts. Gray,
 * indexed, binary, premultiplied, 16-bit RGB and custom types go through the ColorModel one pixel
 * at a time, using a small reusable buffer from createPixelBuffer. ARGB arrays hold rows top to
 * bottom, width ints per row.
 */
package com.aspose.tasks.private_.imaging;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Methods for converting between the ARGB int array and BufferedImage in a reasonably performant way.
 */
public abstract class PixelConverter {

    /**
     * Converts the provided BufferedImage into an ARGB int[].
     */
    public static int[] toArgbInts(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int height = image.getHeight();
        // The array holds one int per pixel, and width times height is computed in int arithmetic.
        int[] argb = new int[image.getWidth() * height];

        // Every standard BufferedImage type constant is listed across these cases. Any type not
        // unpacked by hand falls through to the slower ColorModel path.
        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                readWithColorModel(image, argb);
                break;

            case BufferedImage.TYPE_INT_RGB:
                readIntRaster(raster, argb);
                break;

            case BufferedImage.TYPE_INT_ARGB:
                copyIntRaster(raster, argb);
                break;

            case BufferedImage.TYPE_4BYTE_ABGR:
                readByte4Raster(raster, argb);
                break;

            case BufferedImage.TYPE_3BYTE_BGR:
                readByte3Raster(raster, argb);
                break;

            case BufferedImage.TYPE_INT_BGR:
                readBgrIntRaster(raster, argb);
                break;

            // This is reached only for a type code outside the standard BufferedImage constants,
            // such as one returned by an overridden getType.
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }

        return argb;
    }

    /**
     * Converts one row of the image into ARGB ints, reusing the supplied buffer when it is large enough.
     */
    public static int[] toArgbRow(BufferedImage image, int row, int[] argb) {
        WritableRaster raster = image.getRaster();
        int width = image.getWidth();
        // A null or too short buffer is replaced by a new one, so callers must use the returned
        // array. A longer buffer keeps its extra entries untouched.
        if (argb == null || argb.length < width) {
            argb = new int[width];
        }

        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                readRowWithColorModel(image, row, argb);
                break;

            case BufferedImage.TYPE_INT_RGB:
                readIntRasterRow(raster, row, argb);
                break;

            case BufferedImage.TYPE_INT_ARGB:
                copyIntRasterRow(raster, row, argb);
                break;

            case BufferedImage.TYPE_4BYTE_ABGR:
                readByte4RasterRow(raster, row, argb);
                break;

            case BufferedImage.TYPE_3BYTE_BGR:
                readByte3RasterRow(raster, row, argb);
                break;

            case BufferedImage.TYPE_INT_BGR:
                readBgrIntRasterRow(raster, row, argb);
                break;

            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }
        return argb;
    }

    /**
     * Each getDataElements call refills the same pixelBuffer, so one small array serves every
     * pixel. getRGB then turns that pixel into non-premultiplied default RGB.
     */
    private static void readWithColorModel(BufferedImage image, int[] argb) {
        ColorModel colorModel = image.getColorModel();
        Raster raster = image.getRaster();
        Object pixelBuffer = createPixelBuffer(raster);

        int argbIndex = 0;
        int width = raster.getWidth();
        int height = raster.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Object pixel = raster.getDataElements(x, y, pixelBuffer);
                int argbVal = colorModel.getRGB(pixel);
                argb[argbIndex++] = argbVal;
            }
        }
    }

    /**
     * Only argb[0] to argb[width-1] are filled, from raster row row.
     */
    private static void readRowWithColorModel(BufferedImage image, int row, int[] argb) {
        ColorModel colorModel = image.getColorModel();
        Raster raster = image.getRaster();
        Object pixelBuffer = createPixelBuffer(raster);
        int width = raster.getWidth();

        for (int x = 0; x < width; x++) {
            Object pixel = raster.getDataElements(x, row, pixelBuffer);
            int argbVal = colorModel.getRGB(pixel);
            argb[x] = argbVal;
        }
    }

    private static void readIntRaster(Raster raster, int[] argb) {
        // Passing null makes getDataElements allocate a new int array of width*height packed RGB
        // values.
        int[] rgb = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);

        for (int i = 0; i < rgb.length; i++) {
            int val = rgb[i];
            int r = (val >> 16) & 0xFF;
            int g = (val >> 8) & 0xFF;
            int b = (val) & 0xFF;

            // The top byte is forced to 0xFF, so every pixel comes out opaque: 0x00123456 becomes
            // 0xFF123456.
            argb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * This reads the backing int array directly and takes row r to start at r * width. That holds
     * only when the data starts at index 0 with no padding between rows; for example, row 2 of a
     * 10-wide image starts at index 20.
     */
    private static void readIntRasterRow(Raster raster, int row, int[] argb) {
        int[] rgb = ((DataBufferInt) raster.getDataBuffer()).getData();

        int rowWidth = raster.getWidth();
        int rowStart = row * rowWidth;

        for (int i = 0; i < rowWidth; i++) {
            int val = rgb[rowStart++];

            int r = (val >> 16) & 0xFF;
            int g = (val >> 8) & 0xFF;
            int b = (val) & 0xFF;

            argb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * The method writes straight into argb, which must hold at least width*height ints.
     */
    private static void copyIntRaster(Raster raster, int[] argb) {
        // INT_ARGB already matches the output layout, so a plain copy suffices.
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), argb);
    }

    private static void copyIntRasterRow(Raster raster, int row, int[] argb) {
        int rowWidth = raster.getWidth();
        int[] rgb = ((DataBufferInt) raster.getDataBuffer()).getData();
        // No channel change is needed here; for example, row 3 of a 100-wide image copies indices
        // 300 to 399.
        System.arraycopy(rgb, row * rowWidth, argb, 0, rowWidth);
    }

    /**
     * TYPE_INT_BGR keeps red in the low byte and blue in bits 16 to 23, so the channels are
     * swapped. For example, 0x00332211 becomes 0xFF112233.
     */
    private static void readBgrIntRaster(Raster raster, int[] argb) {
        int[] rgb = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);

        for (int i = 0; i < rgb.length; i++) {
            int val = rgb[i];
            int r = val & 0xFF;
            int g = (val >> 8) & 0xFF;
            int b = (val >> 16) & 0xFF;
            argb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    private static void readBgrIntRasterRow(Raster raster, int row, int[] argb) {
        int[] rgb = ((DataBufferInt) raster.getDataBuffer()).getData();

        int rowWidth = raster.getWidth();
        int rowStart = row * rowWidth;

        for (int i = 0; i < rowWidth; i++) {
            int val = rgb[rowStart++];

            int r = val & 0xFF;
            int g = (val >> 8) & 0xFF;
            int b = (val >> 16) & 0xFF;

            argb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    private static void readByte3Raster(Raster raster, int[] argb) {
        // Pixels sit three bytes each, in blue, green, red order, with rows back to back from
        // index 0. The & 0xFF turns each signed byte into 0 to 255, so bytes 10, 20, 30 become
        // 0xFF1E140A.
        byte[] rgb = ((DataBufferByte) raster.getDataBuffer()).getData();

        int width = raster.getWidth();
        int height = raster.getHeight();

        int i = 0, idx = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int blue = (((int) rgb[i++]) & 0xFF);
                int green = (((int) rgb[i++]) & 0xFF);
                int red = (((int) rgb[i++]) & 0xFF);
                int val = 0xFF000000 | (red << 16) | (green << 8) | blue;
                argb[idx++] = val;
            }
        }
    }

    private static void readByte3RasterRow(Raster raster, int row, int[] argb) {
        byte[] rgb = ((DataBufferByte) raster.getDataBuffer()).getData();

        int width = raster.getWidth();
        // Row r begins at byte r * width * 3; for example, with width 4, row 2 starts at byte 24.
        int rowSize = row * width * 3;
        int i = rowSize;

        for (int col = 0; col < width; col++) {
            int blue = (((int) rgb[i++]) & 0xFF);
            int green = (((int) rgb[i++]) & 0xFF);
            int red = (((int) rgb[i++]) & 0xFF);
            int val = 0xFF000000 | (red << 16) | (green << 8) | blue;
            argb[col] = val;
        }
    }

    private static void readByte4Raster(Raster raster, int[] argb) {
        // Each pixel is four bytes in alpha, blue, green, red order, and alpha is kept. For
        // example, bytes 0x80, 0x01, 0x02, 0x03 become 0x80030201.
        byte[] abgr = ((DataBufferByte) raster.getDataBuffer()).getData();

        int width = raster.getWidth();
        int height = raster.getHeight();

        int i = 0, idx = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int alpha = (((int) abgr[i++]) & 0xFF);
                int blue = (((int) abgr[i++]) & 0xFF);
                int green = (((int) abgr[i++]) & 0xFF);
                int red = (((int) abgr[i++]) & 0xFF);
                int val = (alpha << 24) | (red << 16) | (green << 8) | blue;
                argb[idx++] = val;
            }
        }
    }

    private static void readByte4RasterRow(Raster raster, int row, int[] argb) {
        byte[] abgr = ((DataBufferByte) raster.getDataBuffer()).getData();

        int width = raster.getWidth();
        // Row r begins at byte r * width * 4, matching the four bytes per pixel read below.
        int rowSize = row * width * 4;
        int i = rowSize;

        for (int col = 0; col < width; col++) {
            int alpha = (((int) abgr[i++]) & 0xFF);
            int blue = (((int) abgr[i++]) & 0xFF);
            int green = (((int) abgr[i++]) & 0xFF);
            int red = (((int) abgr[i++]) & 0xFF);
            int val = (alpha << 24) | (red << 16) | (green << 8) | blue;
            argb[col] = val;
        }
    }

    /**
     * Updates supplied BufferedImage color values with the supplied ARGB int array.
     */
    public static void fillFromArgb(int[] argb, BufferedImage image) {
        // argb must hold at least width*height values in row order. The image type decides how
        // each value is stored.
        WritableRaster raster = image.getRaster();
        int height = image.getHeight();
        int width = image.getWidth();

        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                writeWithColorModel(image, width, height, argb);
                break;

            case BufferedImage.TYPE_INT_RGB:
                // alpha will always be opaque
            case BufferedImage.TYPE_INT_ARGB:
                writeIntRaster(raster, argb);
                break;

            case BufferedImage.TYPE_4BYTE_ABGR:
                writeByte4Raster(raster, width, height, argb);
                break;

            case BufferedImage.TYPE_3BYTE_BGR:
                writeByte3Raster(raster, width, height, argb);
                break;

            case BufferedImage.TYPE_INT_BGR:
                writeBgrIntRaster(raster, argb);
                break;

            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }
    }

    /**
     * For each pixel, colorModel.getDataElements turns the ARGB value into the raster's element
     * form, reusing pixelBuffer. For indexed or binary models this maps the value to an available
     * color, so written colors can differ from argb.
     */
    private static void writeWithColorModel(BufferedImage image, int width, int height, int[] argb) {
        ColorModel colorModel = image.getColorModel();
        WritableRaster raster = image.getRaster();
        Object pixelBuffer = createPixelBuffer(raster);

        int argbIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Object internalRgb = colorModel.getDataElements(argb[argbIndex++], pixelBuffer);
                raster.setDataElements(x, y, internalRgb);
            }
        }
    }

    /**
     * The whole array is handed to the raster in one call, with ints stored as given for
     * TYPE_INT_ARGB.
     */
    private static void writeIntRaster(Raster raster, int[] argb) {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), argb);
    }

    /**
     * The low and high color bytes are swapped into BGR order in a new array, leaving argb
     * unchanged, and then written in one call. For example, 0xFF112233 is stored as 0xFF332211.
     */
    private static void writeBgrIntRaster(Raster raster, int[] argb) {
        int[] rgb = new int[raster.getWidth() * raster.getHeight()];

        for (int i = 0; i < rgb.length; i++) {
            int val = argb[i];
            int r = val & 0xFF;
            int g = (val >> 8) & 0xFF;
            int b = (val >> 16) & 0xFF;
            rgb[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), rgb);
    }

    /**
     * Blue, green and red bytes are written from index 0, three per pixel, and alpha is dropped.
     * For example, 0xFF1E140A becomes bytes 10, 20, 30.
     */
    private static void writeByte3Raster(Raster raster, int width, int height, int[] argb) {
        byte[] rgb = ((DataBufferByte) raster.getDataBuffer()).getData();

        int i = 0, idx = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int argbVal = argb[idx++];
                byte r = (byte) ((argbVal >> 16) & 0xFF);
                byte g = (byte) ((argbVal >> 8) & 0xFF);
                byte b = (byte) ((argbVal) & 0xFF);

                rgb[i++] = b;
                rgb[i++] = g;
                rgb[i++] = r;
            }
        }
    }

    /**
     * Alpha is stored first, then blue, green and red, mirroring readByte4Raster, so reading back
     * gives the same ints.
     */
    private static void writeByte4Raster(Raster raster, int width, int height, int[] argb) {
        byte[] abgr = ((DataBufferByte) raster.getDataBuffer()).getData();
        int i = 0, idx = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int argbVal = argb[idx++];
                byte a = (byte) ((argbVal >> 24) & 0xFF);
                byte r = (byte) ((argbVal >> 16) & 0xFF);
                byte g = (byte) ((argbVal >> 8) & 0xFF);
                byte b = (byte) ((argbVal) & 0xFF);

                abgr[i++] = a;
                abgr[i++] = b;
                abgr[i++] = g;
                abgr[i++] = r;
            }
        }
    }

    /**
     * The method returns an array of the data buffer's element type, with one slot per band, for
     * reuse across getDataElements calls. Types without a case here, such as
     * DataBuffer.TYPE_SHORT, raise IllegalArgumentException.
     */
    public static Object createPixelBuffer(Raster raster) {
        int type = raster.getDataBuffer().getDataType();
        switch (type) {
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
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + type);
        }
    }
}
