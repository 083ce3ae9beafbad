/*
 * Converts BufferedImage pixels to and from arrays of packed ARGB ints (alpha in bits 24 to 31,
 * then red, green, blue), for a whole image or a single row. Each public method switches on the
 * image type code. Int RGB, ARGB and BGR, three-byte BGR and four-byte ABGR are read or written
 * directly in the raster's data buffer. The other listed types go through the image's ColorModel
 * one pixel at a time, using a reusable element array from createPixelBuffer. Arrays are row-major
 * with index y * width + x, and type codes outside the lists throw IllegalArgumentException.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class PixelConverter
{
    /// <summary>
    /// Converts all pixels to ARGB-32 format.
    /// </summary>
    /// <param name="image">The image to convert.</param>
    /// <returns>Array of colors in ARGB-32 format.</returns>

    public static int[] getArgbPixels(BufferedImage image)
    {
        // dst holds one int per pixel, and each branch fills it in row-major order.
        final WritableRaster raster = image.getRaster();
        final int height = image.getHeight();
        final int[] dst = new int[image.getWidth() * height];

        // Custom, premultiplied, packed 16-bit, gray, binary and indexed types take the
        // color-model path. ColorModel.getRGB returns non-premultiplied values for the
        // premultiplied types.
        switch (image.getType())
        {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                readGenericPixels(image, dst);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readRgbIntPixels(raster, dst);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                // TYPE_INT_ARGB already stores each pixel as an ARGB int, so the data elements are
                // copied into dst unchanged.
                copyIntPixels(raster, dst);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readIntBgrPixels(raster, dst);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgr3BytePixels(raster, dst);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readBgra4BytePixels(raster, dst);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }

        return dst;
    }

    /// <summary>
    /// Converts pixels from given row to ARGB-32 format.
    /// </summary>
    /// <param name="image">The image to convert.</param>
    /// <param name="row">The number of the row.</param>
    /// <returns>Array of colors in ARGB-32 format.</returns>

    public static int[] getArgbRow(BufferedImage image, int row)
    {
        final WritableRaster raster = image.getRaster();
        final int[] dst = new int[image.getWidth()];

        // Same dispatch as getArgbPixels, limited to one row. The direct paths turn row into a
        // buffer offset, so it must be within 0 to height - 1.
        switch (image.getType())
        {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                readGenericRow(image, row, dst);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readRgbIntRow(raster, row, dst);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                copyIntRow(raster, row, dst);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readIntBgrRow(raster, row, dst);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgr3ByteRow(raster, row, dst);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readBgra4ByteRow(raster, row, dst);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }

        return dst;
    }

    @SuppressWarnings("Duplicates")
    private static void readGenericPixels(BufferedImage input, int[] output)
    {
        final ColorModel colorModel = input.getColorModel();
        final Raster raster = input.getRaster();
        // One element array serves every pixel. getDataElements fills it and getRGB consumes it
        // before the next pixel overwrites it, so nothing is allocated per pixel.
        final Object dataBuffer = createPixelBuffer(raster);

        int index = 0;
        final int width = raster.getWidth();
        final int height = raster.getHeight();
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                final Object dataElements = raster.getDataElements(x, y, dataBuffer);
                // getRGB on the elements yields a non-premultiplied ARGB int; for Rgb48ColorModel
                // images it calls that model's Object overloads.
                final int color = colorModel.getRGB(dataElements);
                output[index++] = color;
            }
        }
    }

    @SuppressWarnings("Duplicates")
    private static void readGenericRow(BufferedImage input, int row, int[] output)
    {
        final ColorModel colorModel = input.getColorModel();
        final Raster raster = input.getRaster();
        final Object dataBuffer = createPixelBuffer(raster);

        final int width = raster.getWidth();
        for (int x = 0; x < width; x++)
        {
            final Object dataElements = raster.getDataElements(x, row, dataBuffer);
            output[x] = colorModel.getRGB(dataElements);
        }
    }

    private static void readRgbIntPixels(Raster raster, int[] output)
    {
        // Passing null makes the raster allocate an int array of width * height elements, one
        // packed pixel each.
        final int[] sourcePixels = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);

        for (int i = 0; i < sourcePixels.length; i++)
        {
            int pixel = sourcePixels[i];
            // TYPE_INT_RGB stores no alpha, so the top byte is dropped and alpha is forced to
            // 0xFF: 0x00123456 becomes 0xFF123456.
            int a = 0xff;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            output[i] = color;
        }
    }

    private static void readRgbIntRow(Raster raster, int row, int[] output)
    {
        // Reads the backing int array directly, as rows of exactly width pixels starting at
        // element 0. Row 3 of a 100-pixel-wide image starts at element 300.
        final int[] sourcePixels = ((DataBufferInt) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();
        int offset = row * width;

        for (int x = 0; x < width; x++)
        {
            int pixel = sourcePixels[offset++];
            int a = 0xff;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            output[x] = color;
        }
    }

    /// <summary>
    /// Buffer will be copied as is.
    /// </summary>

    private static void copyIntPixels(Raster raster, int[] pixels)
    {
        // The caller's array is the destination, so the raster writes ARGB values straight into
        // it.
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    private static void copyIntRow(Raster raster, int row, int[] pixels)
    {
        final int width = raster.getWidth();
        final int[] data = ((DataBufferInt) raster.getDataBuffer()).getData();
        // Copies pixels.length ints, which getArgbRow sets to the image width, starting at row *
        // width.
        System.arraycopy(data, row * width, pixels, 0, pixels.length);
    }

    private static void readIntBgrPixels(Raster raster, int[] output)
    {
        final int[] sourcePixels = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);

        for (int i = 0; i < sourcePixels.length; i++)
        {
            int pixel = sourcePixels[i];
            int a = 0xff;
            // TYPE_INT_BGR keeps red in the low byte and blue in bits 16 to 23, so those two bytes
            // trade places: 0x00563412 becomes 0xFF123456.
            int r = pixel & 0x000000ff;
            int g = (pixel >> 8) & 0xff;
            int b = (pixel >> 16) & 0xff;
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            output[i] = color;
        }
    }

    private static void readIntBgrRow(Raster raster, int row, int[] output)
    {
        final int[] sourcePixels = ((DataBufferInt) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();
        // Same row offset as readRgbIntRow: row * width within the backing array.
        int offset = row * width;
        for (int x = 0; x < width; x++)
        {
            int pixel = sourcePixels[offset++];
            int a = 0xff;
            int r = pixel & 0x000000ff;
            int g = (pixel >> 8) & 0xff;
            int b = (pixel >> 16) & 0xff;
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            output[x] = color;
        }
    }

    private static void readBgr3BytePixels(Raster raster, int[] output)
    {
        // The byte array holds three bytes per pixel in blue, green, red order, and hi advances by
        // 3 per pixel. Masking with 255 undoes sign extension, so byte 0xFF gives 255, not -1.
        final byte[] sourcePixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();
        final int height = raster.getHeight();

        int hi = 0;
        int lo = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int a = 0xff;
                int b = sourcePixels[hi++] & 255;
                int g = sourcePixels[hi++] & 255;
                int r = sourcePixels[hi++] & 255;
                // Alpha is fixed at 0xFF because this layout stores none.
                int c = (r << 16) | (g << 8) | b | (a << 24);
                output[lo++] = c;
            }
        }
    }

    private static void readBgr3ByteRow(Raster raster, int row, int[] output)
    {
        final byte[] sourcePixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();

        // Each row occupies width * 3 bytes, so row 2 of a 10-pixel-wide image starts at byte 60.
        int hi = row * width * 3;
        int lo = 0;
        for (int x = 0; x < width; x++)
        {
            int a = 0xff;
            int b = sourcePixels[hi++] & 255;
            int g = sourcePixels[hi++] & 255;
            int r = sourcePixels[hi++] & 255;
            int c = (r << 16) | (g << 8) | b | (a << 24);
            output[lo++] = c;
        }
    }

    private static void readBgra4BytePixels(Raster raster, int[] output)
    {
        // TYPE_4BYTE_ABGR stores each pixel as alpha, blue, green, red bytes. The bytes 0x80,
        // 0x56, 0x34, 0x12 reassemble into 0x80123456.
        final byte[] sourcePixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();
        final int height = raster.getHeight();

        int hi = 0;
        int lo = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int a = sourcePixels[hi++] & 255;
                int b = sourcePixels[hi++] & 255;
                int g = sourcePixels[hi++] & 255;
                int r = sourcePixels[hi++] & 255;
                int c = (a << 24) | (r << 16) | (g << 8) | b;
                output[lo++] = c;
            }
        }
    }

    private static void readBgra4ByteRow(Raster raster, int row, int[] output)
    {
        final byte[] sourcePixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        final int width = raster.getWidth();

        // Each row occupies width * 4 bytes, so row 2 of a 10-pixel-wide image starts at byte 80.
        int hi = row * width * 4;
        int lo = 0;
        for (int x = 0; x < width; x++)
        {
            int a = sourcePixels[hi++] & 255;
            int b = sourcePixels[hi++] & 255;
            int g = sourcePixels[hi++] & 255;
            int r = sourcePixels[hi++] & 255;
            int c = (a << 24) | (r << 16) | (g << 8) | b;
            output[lo++] = c;
        }
    }

    /// <summary>
    /// Sets all <paramref name="pixels"/> from ARGB-32 format into internal format.
    /// </summary>
    /// <param name="pixels">Source pixels in ARGB-32 format.</param>
    /// <param name="image">Destination image to update.</param>

    public static void setArgbPixels(int[] pixels, BufferedImage image)
    {
        final WritableRaster raster = image.getRaster();
        final int height = image.getHeight();
        final int width = image.getWidth();

        // pixels must hold at least width * height ARGB values in row-major order. The dispatch
        // mirrors getArgbPixels, except that int RGB and int ARGB share one raw copy.
        switch (image.getType())
        {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                writeGenericPixels(image, width, height, pixels);
                break;
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
                // For TYPE_INT_RGB the alpha byte is stored too, but readRgbIntPixels and
                // readRgbIntRow replace it with 0xFF when reading back.
                copyPixelsToRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                writeIntBgrPixels(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                writeBgr3BytePixels(raster, width, height, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                writeBgra4BytePixels(raster, width, height, pixels);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }
    }

    private static void writeGenericPixels(BufferedImage output, int width, int height, int[] pixels)
    {
        final ColorModel colorModel = output.getColorModel();
        final WritableRaster raster = output.getRaster();
        final Object dataBuffer = createPixelBuffer(raster);

        int index = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int color = pixels[index++];
                // The color model turns each ARGB value into its own elements, such as the nearest
                // palette index for an IndexColorModel or three 16-bit samples for
                // Rgb48ColorModel. setDataElements copies them out before the shared buffer is
                // reused.
                final Object dataElements = colorModel.getDataElements(color, dataBuffer);
                raster.setDataElements(x, y, dataElements);
            }
        }
    }

    private static void copyPixelsToRaster(Raster raster, int[] pixels)
    {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    /**
     * Inverse of readIntBgrPixels: the low and third bytes swap so ARGB blue lands in bits 16-23.
     * The loop covers the raster's width * height pixels.
     */
    private static void writeIntBgrPixels(Raster raster, int[] pixels)
    {
        // Results go into a new array, so the caller's ARGB array is left unchanged.
        final int[] rasterPixels = new int[raster.getWidth() * raster.getHeight()];

        for (int i = 0; i < rasterPixels.length; i++)
        {
            int color = pixels[i];
            // Alpha is fixed at 0xFF, so any alpha in the source is dropped.
            int a = 0xff;
            int r = color & 0x000000ff;
            int g = (color >> 8) & 0xff;
            int b = (color >> 16) & 0xff;
            int bgr = (a << 24) | (r << 16) | (g << 8) | b;
            rasterPixels[i] = bgr;
        }
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), rasterPixels);
    }

    private static void writeBgr3BytePixels(Raster raster, int width, int height, int[] pixels)
    {
        // Writes straight into the image's byte buffer in blue, green, red order, the reverse of
        // readBgr3BytePixels, and discards alpha. hi indexes pixels and lo indexes bytes.
        final byte[] rasterPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        int hi = 0;
        int lo = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int color = pixels[hi++];
                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);
                rasterPixels[lo++] = b;
                rasterPixels[lo++] = g;
                rasterPixels[lo++] = r;
            }
        }
    }

    private static void writeBgra4BytePixels(Raster raster, int width, int height, int[] pixels)
    {
        // Stores four bytes per pixel in alpha, blue, green, red order, so 0x80123456 becomes
        // 0x80, 0x56, 0x34, 0x12. This is the order readBgra4BytePixels expects.
        final byte[] rasterPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
        int hi = 0;
        int lo = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int color = pixels[hi++];
                byte a = (byte) ((color >> 24) & 0xff);
                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);
                rasterPixels[lo++] = a;
                rasterPixels[lo++] = b;
                rasterPixels[lo++] = g;
                rasterPixels[lo++] = r;
            }
        }
    }

    public static Object createPixelBuffer(Raster raster)
    {
        // The array type follows the data buffer's type and its length is the band count, so the
        // generic loops can reuse it for every pixel. Any other buffer type throws
        // IllegalArgumentException.
        int dataType = raster.getDataBuffer().getDataType();
        switch (dataType)
        {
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
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
