/*
 * Converts a BufferedImage to a flat row-major array of packed ARGB ints, one entry per pixel, and
 * writes such an array back. getPixels and setPixels switch on the image type. The int and byte
 * layouts for RGB, ARGB and BGR are unpacked or repacked directly from the raster or its backing
 * byte array. Premultiplied, indexed, grey, 16-bit and custom types go pixel by pixel through the
 * image's ColorModel, using a one-pixel buffer from createSampleBuffer. Both switches list the
 * same types and throw IllegalArgumentException on any other, so they need to change together.
 */
package com.belvovio.metadata.internal.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Low level image pixels use for given image type
 */
public abstract class ImageTypeDetector {

    /**
     * Returns w*h entries with pixel (x, y) at index y*w + x. The array is allocated here, so each
     * reader only fills it.
     */
    public static int[] getPixels(final BufferedImage image) {
        final WritableRaster raster = image.getRaster();
        final int h = image.getHeight();
        final int w = image.getWidth();
        final int[] result = new int[w * h];
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
                // INT_RGB data elements are read as they stand, then forceOpaque sets alpha so the
                // values read as opaque ARGB.
                readIntPixels(raster, result);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                copyIntPixels(raster, result);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readRgbBytePixels(raster, w, h, result);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readArgbBytePixels(raster, w, h, result);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readBgrIntPixels(raster, result);
                break;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_CUSTOM:
                readViaColorModel(image, w, h, result);
                break;

            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }

        return result;
    }

    /**
     * Each getDataElements call refills, and may return, the shared sampleBuffer, so getRGB
     * converts the value before the next pixel overwrites it. getRGB yields non-premultiplied
     * default ARGB, which is why premultiplied types come here as well.
     */
    private static void readViaColorModel(final BufferedImage image, final int w, final int h, final int[] result) {
        final ColorModel colorModel = image.getColorModel();
        final Raster raster = image.getRaster();
        final Object sampleBuffer = createSampleBuffer(raster);
        int offset = 0;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Object data = raster.getDataElements(x, y, sampleBuffer);
                final int rgb = colorModel.getRGB(data);
                result[offset++] = rgb;
            }
        }
    }

    private static void readIntPixels(final Raster raster, final int[] result) {
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), result);
        for (int i = 0; i < result.length; i++) {
            result[i] = forceOpaque(result[i]);
        }
    }

    /**
     * Only an alpha byte of exactly 0 is replaced with 255; any other alpha is kept. For example
     * 0x00112233 becomes 0xFF112233, while 0x80112233 is returned unchanged. The additions cannot
     * carry between fields because each channel is masked to 8 bits.
     */
    public static int forceOpaque(final int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = (argb) & 0xFF;
        if (a == 0) {
            return (255 << 24) + (r << 16) + (g << 8) + b;
        }

        return argb;
    }

    /**
     * TYPE_INT_ARGB elements are already packed ARGB, so they are copied without change.
     */
    private static void copyIntPixels(final Raster raster, final int[] result) {
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), result);
    }

    /**
     * Passing null makes the raster allocate the array. In INT_BGR the low byte holds red and bits
     * 16-23 hold blue. Those two bytes are swapped and alpha is forced to 255, so 0x00332211
     * becomes 0xFF112233.
     */
    private static void readBgrIntPixels(final Raster raster, final int[] result) {
        final int[] data = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);

        for (int i = 0; i < data.length; i++) {
            final int oldColor = data[i];

            final int r = oldColor & 0xFF;
            final int g = (oldColor >> 8) & 0xFF;
            final int b = (oldColor >> 16) & 0xFF;

            final int alpha = 0xFF;
            final int newColor = (alpha << 24) | (r << 16) | (g << 8) | b;
            result[i] = newColor;

        }
    }

    private static void readRgbBytePixels(final Raster raster, final int w, final int h, final int[] result) {
        // Reads the backing byte array directly from index 0, relying on three bytes per pixel in
        // B, G, R order with rows back to back. The & 255 undoes byte sign extension.
        byte[] array = ((DataBufferByte) raster.getDataBuffer()).getData();
        int offset = 0;
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int b = array[offset++] & 255;
                final int g = array[offset++] & 255;
                final int r = array[offset++] & 255;
                int rgb = 0xFF000000 | ((r << 16) & 0xFF0000) | ((g << 8) & 0x00FF00) | (b & 0x0000FF);
                result[index++] = rgb;
            }
        }
    }

    private static void readArgbBytePixels(Raster raster, int w, int h, int[] result) {
        // Four bytes per pixel in A, B, G, R order. Alpha is kept, so transparency survives a
        // round trip through writeArgbBytePixels.
        byte[] array = ((DataBufferByte) raster.getDataBuffer()).getData();
        int offset = 0;
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int a = array[offset++] & 255;
                final int b = array[offset++] & 255;
                final int g = array[offset++] & 255;
                final int r = array[offset++] & 255;
                result[index++] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    /**
     * Expects pixels in the row-major ARGB layout that getPixels returns, with at least w*h
     * entries. The image is changed in place.
     */
    public static void setPixels(final int[] pixels, final BufferedImage image) {
        final WritableRaster raster = image.getRaster();
        final int h = image.getHeight();
        final int w = image.getWidth();
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
                // Both types take the ints unchanged, with no alpha handling, unlike the read
                // side, which calls forceOpaque for INT_RGB.
                writeIntPixels(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                writeRgbBytePixels(raster, w, h, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                writeArgbBytePixels(raster, w, h, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                writeBgrIntPixels(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_CUSTOM:
                writeViaColorModel(image, w, h, pixels);
                break;

            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }

    }

    /**
     * colorModel.getDataElements converts each ARGB value into the model's own pixel
     * representation in the reused sampleBuffer. setDataElements copies it into the raster before
     * the next pixel reuses the buffer.
     */
    private static void writeViaColorModel(BufferedImage image, int w, int h, int[] pixels) {
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        Object sampleBuffer = createSampleBuffer(raster);
        int offset = 0;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int argb = pixels[offset++];
                Object data = colorModel.getDataElements(argb, sampleBuffer);
                raster.setDataElements(x, y, data);
            }
        }
    }


    private static void writeIntPixels(final Raster raster, final int[] pixels) {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    private static void writeBgrIntPixels(Raster r, int[] array) {
        // Sized from the raster rather than from array, so array must hold at least width*height
        // entries.
        final int[] data = new int[r.getWidth() * r.getHeight()];

        for (int i = 0; i < data.length; i++) {
            final int oldColor = array[i];

            // Swaps the bytes at bits 0-7 and 16-23, the same swap as readBgrIntPixels, so ARGB
            // red lands in the low byte that INT_BGR uses for red. For example 0xFF112233 is
            // stored as 0xFF332211.
            final int r1 = oldColor & 0xFF;
            final int g = (oldColor >> 8) & 0xFF;
            final int b = (oldColor >> 16) & 0xFF;

            final int alpha = 0xFF;
            final int newColor = (alpha << 24) | (r1 << 16) | (g << 8) | b;
            data[i] = newColor;
        }
        ((WritableRaster) r).setDataElements(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight(), data);
    }

    private static void writeRgbBytePixels(final Raster r, final int w, final int h, final int[] array) {
        // Writes straight into the raster's backing array, mirroring readRgbBytePixels. Alpha is
        // dropped because the layout has only three bytes per pixel.
        byte[] data = ((DataBufferByte) r.getDataBuffer()).getData();
        int index = 0;
        int offset = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int oldColor = array[index++];

                final byte r1 = (byte) ((oldColor >> 16) & 0xFF);
                final byte g = (byte) ((oldColor >> 8) & 0xFF);
                final byte b = (byte) ((oldColor) & 0xFF);

                data[offset++] = b;
                data[offset++] = g;
                data[offset++] = r1;
            }
        }
    }

    private static void writeArgbBytePixels(final Raster r, final int w, final int h, final int[] array) {
        // Mirrors readArgbBytePixels: each pixel takes four bytes in A, B, G, R order, alpha
        // included.
        byte[] data = ((DataBufferByte) r.getDataBuffer()).getData();
        int index = 0;
        int offset = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int oldColor = array[index++];

                final byte alpha = (byte) ((oldColor >> 24) & 0xFF);
                final byte r1 = (byte) ((oldColor >> 16) & 0xFF);
                final byte g = (byte) ((oldColor >> 8) & 0xFF);
                final byte b = (byte) ((oldColor) & 0xFF);

                data[offset++] = alpha;
                data[offset++] = b;
                data[offset++] = g;
                data[offset++] = r1;
            }
        }

    }

    /**
     * Allocates a one-pixel transfer array with one slot per band. Its element type matches the
     * raster's DataBuffer type, so getDataElements and setDataElements accept it. TYPE_USHORT maps
     * to short[], which holds the unsigned 16-bit samples in Java's signed short. Any other type,
     * such as TYPE_SHORT, throws.
     */
    public static Object createSampleBuffer(Raster raster) {
        Object sampleBuffer;
        int dataType = raster.getDataBuffer().getDataType();

        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                sampleBuffer = new byte[raster.getNumBands()];
                break;
            case DataBuffer.TYPE_INT:
                sampleBuffer = new int[raster.getNumBands()];
                break;
            case DataBuffer.TYPE_DOUBLE:
                sampleBuffer = new double[raster.getNumBands()];
                break;
            case DataBuffer.TYPE_FLOAT:
                sampleBuffer = new float[raster.getNumBands()];
                break;
            case DataBuffer.TYPE_USHORT:
                sampleBuffer = new short[raster.getNumBands()];
                break;
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
        return sampleBuffer;
    }
}
