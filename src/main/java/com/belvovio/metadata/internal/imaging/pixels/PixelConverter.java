/*
 * Converts between BufferedImage pixels and int arrays of packed ARGB values (0xAARRGGBB) in
 * row-major order. getPixels, getRow and setPixels dispatch on the image's type. Integer and 3- or
 * 4-byte BGR layouts are decoded or encoded directly from the backing DataBuffer. The other listed
 * types go through the ColorModel one pixel at a time, using a scratch array from createBandArray.
 * A type outside the listed constants raises IllegalArgumentException. The direct byte and row
 * paths index the DataBuffer as rows of exactly width pixels starting at index 0.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class PixelConverter {

    /**
     * Returns a new array of width*height packed ARGB values. For a 4x3 image, index 9 holds pixel
     * x=1, y=2, because 2*4+1 = 9.
     */
    public static int[] getPixels(BufferedImage bufferedImage) {
        WritableRaster raster = bufferedImage.getRaster();
        int h = bufferedImage.getHeight();
        int[] data = new int[bufferedImage.getWidth() * h];
        // Only five layouts use direct buffer access; premultiplied, 16-bit, gray, indexed, binary
        // and custom types fall through to readAllPixels.
        switch (bufferedImage.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                PixelConverter.readIntRaster(raster, data);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                PixelConverter.copyIntRaster(raster, data);
                break;
            case BufferedImage.TYPE_INT_BGR:
                PixelConverter.readIntRasterBgr(raster, data);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                PixelConverter.readByte3Raster(raster, data);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                PixelConverter.readByte4Raster(raster, data);
                break;
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                PixelConverter.readAllPixels(bufferedImage, data);
                break;
            default:
                // Reached for any type value not named above; the message carries the numeric
                // type.
                IllegalArgumentException e = new IllegalArgumentException(String.format("Unexpected image type %s", bufferedImage.getType()));
                throw e;
        }

        return data;
    }

    /**
     * Fills one row of ARGB values and returns the array. The given array is reused when it holds
     * at least width entries; otherwise a new one of exactly width is made, so callers must use
     * the returned reference. Entries past width in a larger array are left unchanged.
     */
    public static int[] getRow(BufferedImage bufferedImage, int row, int[] data) {
        WritableRaster raster = bufferedImage.getRaster();
        int dataLength = bufferedImage.getWidth();
        if (data == null || data.length < dataLength)
            data = new int[dataLength];
        switch (bufferedImage.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                PixelConverter.readIntRasterRow(raster, row, data);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                PixelConverter.copyIntRasterRow(raster, row, data);
                break;
            case BufferedImage.TYPE_INT_BGR:
                PixelConverter.readIntRasterBgrRow(raster, row, data);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                PixelConverter.readByte3RasterRow(raster, row, data);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                PixelConverter.readByte4RasterRow(raster, row, data);
                break;
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                PixelConverter.readRowGeneric(bufferedImage, row, data);
                break;
            default:
                IllegalArgumentException e = new IllegalArgumentException(String.format("Unexpected image type %s", bufferedImage.getType()));
                throw e;
        }

        return data;
    }

    /**
     * Generic path: for each pixel, getDataElements fills the reused band array and
     * ColorModel.getRGB turns it into a default-RGB ARGB value. Premultiplied, gray and indexed
     * data therefore all come out as plain ARGB, at the cost of two calls per pixel.
     */
    private static void readAllPixels(BufferedImage bufferedImage, int[] data) {
        ColorModel cm = bufferedImage.getColorModel();
        Raster raster = bufferedImage.getRaster();
        Object pixelData = PixelConverter.createBandArray(raster);
        int index = 0;
        int rasterWidth = raster.getWidth();
        int rasterHeight = raster.getHeight();
        for (int y = 0; y < rasterHeight; y++) {
            for (int x = 0; x < rasterWidth; x++) {
                int rgb = cm.getRGB(raster.getDataElements(x, y, pixelData));
                data[index++] = rgb;
            }
        }
    }

    /**
     * Same per-pixel conversion as readAllPixels, limited to one row and writing from data[0].
     */
    private static void readRowGeneric(BufferedImage bufferedImage, int row, int[] data) {
        ColorModel model = bufferedImage.getColorModel();
        Raster raster = bufferedImage.getRaster();
        Object pixelData = PixelConverter.createBandArray(raster);
        int rasterWidth = raster.getWidth();
        for (int x = 0; x < rasterWidth; ++x)
            data[x] = model.getRGB(raster.getDataElements(x, row, pixelData));
    }

    /**
     * Reads all elements into a new int array and forces alpha to 0xFF, since TYPE_INT_RGB stores
     * none. For example, 0x00123456 becomes 0xFF123456.
     */
    private static void readIntRaster(Raster raster, int[] data) {
        int[] originalData = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        for (int i = 0; i < originalData.length; i++) {
            int dataElement = originalData[i];
            int a = 0xFF;
            int b = dataElement & 0xFF;
            int g = (dataElement >> 8) & 0xFF;
            int r = (dataElement >> 16) & 0xFF;
            data[i] = ((a << 24) & 0xFF000000) | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
        }
    }

    /**
     * Reads straight from the DataBufferInt array starting at row*width. For width 640 and row 2
     * that covers elements 1280 to 1919, each given alpha 0xFF.
     */
    private static void readIntRasterRow(Raster raster, int row, int[] data) {
        int[] originalData = ((DataBufferInt) raster.getDataBuffer()).getData();
        int from = row * raster.getWidth();
        int to = from + raster.getWidth();
        for (int i = 0, j = from; j < to; i++, j++) {
            int dataElement = originalData[j];
            int a = 0xFF;
            int b = dataElement & 0xFF;
            int g = (dataElement >> 8) & 0xFF;
            int r = (dataElement >> 16) & 0xFF;
            data[i] = ((a << 24) & 0xFF000000) | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
        }
    }

    /**
     * TYPE_INT_ARGB elements already use the 0xAARRGGBB layout, so they are copied unchanged;
     * getDataElements fills data in place because it is passed as the target array.
     */
    private static void copyIntRaster(Raster raster, int[] data) {
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), data);
    }

    private static void copyIntRasterRow(Raster raster, int row, int[] data) {
        int w = raster.getWidth();
        // Only one row is copied, even when the target buffer is larger
        System.arraycopy(((DataBufferInt) raster.getDataBuffer()).getData(), row * w, data, 0, w);
    }

    /**
     * TYPE_INT_BGR keeps red in the low byte and blue in bits 16-23, so the two are swapped.
     * Element 0x00563412 yields r=0x12, g=0x34, b=0x56 and the output 0xFF123456.
     */
    private static void readIntRasterBgr(Raster raster, int[] data) {
        int[] originalData = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        for (int i = 0; i < originalData.length; i++) {
            int dataElement = originalData[i];
            int a = 0xFF;
            int r = dataElement & 0xFF;
            int g = (dataElement >> 8) & 0xFF;
            int b = (dataElement >> 16) & 0xFF;
            data[i] = ((a << 24) & 0xFF000000) | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
        }
    }

    private static void readIntRasterBgrRow(Raster raster, int row, int[] data) {
        int[] originalData = ((DataBufferInt) raster.getDataBuffer()).getData();
        int from = row * raster.getWidth();
        int to = from + raster.getWidth();
        for (int i = 0, j = from; j < to; i++, j++) {
            int dataElement = originalData[j];
            int a = 0xFF;
            int r = dataElement & 0xFF;
            int g = (dataElement >> 8) & 0xFF;
            int b = (dataElement >> 16) & 0xFF;
            data[i] = ((a << 24) & 0xFF000000) | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
        }
    }

    /**
     * Each pixel takes three bytes in B, G, R order with no alpha. index advances three bytes per
     * pixel while offset advances one int, and masking with 0xFF undoes byte sign extension.
     */
    private static void readByte3Raster(Raster raster, int[] data) {
        byte[] originalData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        int index = 0;
        int offset = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int b = originalData[index++] & 0xFF;
                int g = originalData[index++] & 0xFF;
                int r = originalData[index++] & 0xFF;
                int a = 0xFF;

                data[offset++] = (a << 24) & 0xFF000000
                        | (r << 16) & 0xFF0000
                        | (g << 8) & 0xFF00
                        | b & 0xFF;
            }
        }
    }

    /**
     * The row begins at byte row*w*3; for width 10, row 2 starts at byte 60.
     */
    private static void readByte3RasterRow(Raster raster, int row, int[] data) {
        byte[] originalData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int w = raster.getWidth();
        int index = row * w * 3;
        for (int i = 0, offset = 0; i < w; i++) {
            int b = originalData[index++] & 0xFF;
            int g = originalData[index++] & 0xFF;
            int r = originalData[index++] & 0xFF;
            int a = 0xFF;
            data[offset++] = (a << 24) & 0xFF000000
                    | (r << 16) & 0xFF0000
                    | (g << 8) & 0xFF00
                    | b & 0xFF;
        }
    }

    /**
     * Four bytes per pixel in A, B, G, R order, and the stored alpha is kept. For example, bytes
     * 0x80, 0x56, 0x34, 0x12 give 0x80123456.
     */
    private static void readByte4Raster(Raster raster, int[] data) {
        byte[] originalData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        int index = 0;
        int offset = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int a = originalData[index++] & 0xFF;
                int b = originalData[index++] & 0xFF;
                int g = originalData[index++] & 0xFF;
                int r = originalData[index++] & 0xFF;
                data[offset++] = (a << 24) & 0xFF000000
                        | (r << 16) & 0xFF0000
                        | (g << 8) & 0xFF00
                        | b & 0xFF;
            }
        }
    }

    /**
     * The row begins at byte row*w*4, with the same byte order as readByte4Raster.
     */
    private static void readByte4RasterRow(Raster raster, int row, int[] data) {
        byte[] originalData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int w = raster.getWidth();
        int index = row * w * 4;
        for (int i = 0, offset = 0; i < w; i++) {
            int a = originalData[index++] & 0xFF;
            int b = originalData[index++] & 0xFF;
            int g = originalData[index++] & 0xFF;
            int r = originalData[index++] & 0xFF;
            data[offset++] = (a << 24) & 0xFF000000
                    | (r << 16) & 0xFF0000
                    | (g << 8) & 0xFF00
                    | b & 0xFF;
        }
    }

    /**
     * Writes packed ARGB values into the image's own raster, the reverse of getPixels; pixels must
     * hold at least width*height values in row-major order.
     */
    public static void setPixels(int[] pixels, BufferedImage bufferedImage) {
        WritableRaster raster = bufferedImage.getRaster();
        int h = bufferedImage.getHeight();
        int w = bufferedImage.getWidth();
        switch (bufferedImage.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            // INT_RGB and INT_ARGB share one path that stores the caller's ints as given.
            case BufferedImage.TYPE_INT_ARGB:
                writeIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                writeIntRasterBgr(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                writeByte3Raster(raster, w, h, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                writeByte4Raster(raster, w, h, pixels);
                break;
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                writeAllPixels(bufferedImage, w, h, pixels);
                break;
            default:
                IllegalArgumentException e = new IllegalArgumentException(String.format("Unexpected image type %s", bufferedImage.getType()));
                throw e;
        }
    }

    /**
     * For each pixel, ColorModel.getDataElements turns the ARGB value into the model's element
     * array, reusing pixelData, and setDataElements stores it. The color model thus performs the
     * conversion for gray, indexed or premultiplied layouts.
     */
    private static void writeAllPixels(BufferedImage bufferedImage, int w, int h, int[] pixels) {
        ColorModel cm = bufferedImage.getColorModel();
        WritableRaster raster = bufferedImage.getRaster();
        Object pixelData = PixelConverter.createBandArray(raster);
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                raster.setDataElements(x, y, cm.getDataElements(pixels[index++], pixelData));
            }
        }
    }

    /**
     * Stores the ints unchanged across the whole raster.
     */
    private static void writeIntRaster(Raster raster, int[] pixels) {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    /**
     * Builds a converted copy instead of writing the caller's array. Bytes 0 and 2 are swapped and
     * the top byte set to 0xFF, so 0xFF123456 is stored as 0xFF563412. The loop length comes from
     * the raster, so pixels needs width*height entries.
     */
    private static void writeIntRasterBgr(Raster raster, int[] pixels) {
        int[] bufferData = new int[raster.getWidth() * raster.getHeight()];
        for (int i = 0; i < bufferData.length; ++i) {
            int pixel = pixels[i];
            int a = 0xFF;
            int r = pixel & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = (pixel >> 16) & 0xFF;
            bufferData[i] = ((a << 24) & 0xFF000000) | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00) | (b & 0xFF);
        }
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), bufferData);
    }

    /**
     * Writes into the DataBufferByte array, three bytes per pixel in B, G, R order, and drops the
     * source alpha. The byte cast keeps the low eight bits, so 0xFF123456 stores 0x56, 0x34, 0x12.
     */
    private static void writeByte3Raster(Raster raster, int w, int h, int[] pixels) {
        byte[] bufferData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int index = 0;
        int offset = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = pixels[index++];
                byte b = (byte) pixel;
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                bufferData[offset++] = b;
                bufferData[offset++] = g;
                bufferData[offset++] = r;
            }
        }
    }

    /**
     * Four bytes per pixel in A, B, G, R order, the inverse of readByte4Raster: 0x80123456 stores
     * 0x80, 0x56, 0x34, 0x12.
     */
    private static void writeByte4Raster(Raster raster, int w, int h, int[] pixels) {
        byte[] bufferData = ((DataBufferByte) raster.getDataBuffer()).getData();
        int index = 0;
        int offset = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = pixels[index++];
                byte a = (byte) ((pixel >> 24) & 0xFF);
                byte r = (byte) ((pixel >> 16) & 0xFF);
                byte g = (byte) ((pixel >> 8) & 0xFF);
                byte b = (byte) (pixel & 0xFF);
                bufferData[offset++] = a;
                bufferData[offset++] = b;
                bufferData[offset++] = g;
                bufferData[offset++] = r;
            }
        }
    }

    /**
     * Returns a scratch array with one slot per band, in the primitive type that matches the
     * DataBuffer. Raster.getDataElements and ColorModel.getDataElements can then reuse it instead
     * of allocating per pixel. TYPE_USHORT maps to short[]; any other data type, TYPE_SHORT
     * included, throws IllegalArgumentException.
     */
    public static Object createBandArray(Raster raster) {
        int dataType = raster.getDataBuffer().getDataType();
        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[raster.getNumBands()];
            case DataBuffer.TYPE_DOUBLE:
                return new double[raster.getNumBands()];
            case DataBuffer.TYPE_FLOAT:
                return new float[raster.getNumBands()];
            case DataBuffer.TYPE_INT:
                return new int[raster.getNumBands()];
            case DataBuffer.TYPE_USHORT:
                return new short[raster.getNumBands()];
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
