/*
 * Converts between a BufferedImage's pixel storage and a flat int array holding one packed
 * 0xAARRGGBB value per pixel, in row-major order from the top-left. getPixels, getPixelRow and
 * setPixels each switch on the image type. Packed-int and 3- or 4-byte BGR layouts are handled by
 * reading or writing the raster's array with bit shifts. Premultiplied, gray, indexed, binary,
 * ushort and custom types go one pixel at a time through the ColorModel, using a scratch array
 * from createPixelBuffer. copyBuffer and cloneRaster duplicate raster data, trying one arraycopy
 * before falling back to a per-element copy through the Raster API.
 */
package com.belvovio.metadata.internal.imaging.pixels3;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Declares no fields and only static methods, so no call depends on an earlier one and the class
 * is used without instances.
 */
public abstract class PixelConverter {

    /**
     * Gets pixels array in ARGB format.
     *
     * @param image the original image.
     * @return the array of pixels in TYPE_INT_ARGB format.
     */
    public static int[] getPixels(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        // Pixel (x, y) lands at index y * width + x, so the result has exactly width * height
        // entries.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Types listed before readPixels are converted through the ColorModel, whose getRGB
        // returns non-premultiplied default ARGB. This undoes premultiplication for the _PRE types
        // and expands gray, palette and 15/16-bit values.
        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                readPixels(image, pixels);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readRgbIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                // TYPE_INT_ARGB already stores each pixel as 0xAARRGGBB, so the words are copied
                // without any bit shuffling.
                copyIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readBgrIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgrBytes(raster, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readAbgrBytes(raster, pixels);
                break;
            default:
                // Any type code not listed above, for example a future or unrecognised constant,
                // stops the call instead of returning a half-filled array.
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }
        return pixels;
    }

    /**
     * Gets the pixels of the given row in ARGB format.
     *
     * @param image
     * @param y
     * @return array of pixels
     */
    public static int[] getPixelRow(BufferedImage image, int y) {
        WritableRaster raster = image.getRaster();
        // The row array is sized to the image width, and y must lie between 0 and height - 1 for
        // the row readers to stay inside the raster.
        int[] row = new int[image.getWidth()];
        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                readPixelRow(image, y, row);
                break;
            case BufferedImage.TYPE_INT_RGB:
                readRgbIntRasterRow(raster, y, row);
                break;
            case BufferedImage.TYPE_INT_ARGB:
                copyIntRasterRow(raster, y, row);
                break;
            case BufferedImage.TYPE_INT_BGR:
                readBgrIntRasterRow(raster, y, row);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                readBgrBytesRow(raster, y, row);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                readAbgrBytesRow(raster, y, row);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
        }
        return row;
    }

    /**
     * Pixel by pixel reading from {@link BufferedImage} through its color model
     *
     * @param image the buffered image
     * @param pixels
     */
    private static void readPixels(BufferedImage image, int[] pixels) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        // One scratch array is reused for every pixel. getDataElements fills and returns it when
        // it is non-null, so no array is allocated per pixel.
        Object pix = createPixelBuffer(raster);
        int p = 0;
        int w = raster.getWidth();
        int h = raster.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Coordinates start at 0 because a BufferedImage's raster always has its origin at
                // 0,0.
                int c = cm.getRGB(raster.getDataElements(x, y, pix));
                pixels[p++] = c;
            }
        }
    }

    /**
     * Row form of readPixels: converts only row y through the ColorModel, writing column x of that
     * row to pixels[x].
     */
    private static void readPixelRow(BufferedImage image, int y, int[] pixels) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        Object pix = createPixelBuffer(raster);
        int w = raster.getWidth();
        for (int x = 0; x < w; x++) {
            int c = cm.getRGB(raster.getDataElements(x, y, pix));
            pixels[x] = c;
        }
    }

    /**
     * RGB reading from RGB raster
     *
     * @param raster
     * @param pixels
     */
    private static void readRgbIntRaster(Raster raster, int[] pixels) {
        // With a null array, getDataElements allocates and returns a new int array. It holds one
        // packed word per pixel for the whole width * height area.
        int[] data = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        int p = 0;
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // TYPE_INT_RGB carries no alpha, so the top byte is forced opaque. For example,
            // 0x00123456 becomes 0xFF123456.
            pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /**
     * RGB reading from RGB raster by row
     *
     * @param raster
     * @param y
     * @param pixels
     */
    private static void readRgbIntRasterRow(Raster raster, int y, int[] pixels) {
        // Reads the backing int array directly rather than copying the raster. The start offset y
        // * w takes rows as stored back to back from element 0.
        DataBufferInt dbi = (DataBufferInt) raster.getDataBuffer();
        int[] data = dbi.getData();
        int p = 0;
        int w = raster.getWidth();
        int offset = y * w;
        for (int x = 0; x < w; x++) {
            int c = data[offset++];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /**
     * Copies raster.data
     *
     * @param raster
     * @param pixels
     */
    private static void copyIntRaster(Raster raster, int[] pixels) {
        // Copies width*height ints unchanged, since TYPE_INT_ARGB already stores 0xAARRGGBB.
        raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    /**
     * Copies a row from raster.data
     *
     * @param raster
     * @param y
     * @param pixels
     */
    private static void copyIntRasterRow(Raster raster, int y, int[] pixels) {
        int w = raster.getWidth();
        DataBufferInt dbi = (DataBufferInt) raster.getDataBuffer();
        int[] data = dbi.getData();
        // Copies width ints, which is the length of the row array, starting at the first word of
        // row y.
        System.arraycopy(data, y * w, pixels, 0, pixels.length);
    }

    /**
     * BGR reading from BGR Raster
     *
     * @param raster
     * @param pixels
     */
    private static void readBgrIntRaster(Raster raster, int[] pixels) {
        int[] data = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
        int p = 0;
        for (int i = 0; i < data.length; i++) {
            int c = data[i];
            // TYPE_INT_BGR keeps red in the low byte and blue in bits 16-23. For example,
            // 0x00563412 gives r=0x12, g=0x34, b=0x56 and becomes 0xFF123456.
            int r = (c) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = (c >> 16) & 0xff;
            pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /**
     * BGR reading from BGR Raster by row
     *
     * @param raster
     * @param y
     * @param pixels
     */
    private static void readBgrIntRasterRow(Raster raster, int y, int[] pixels) {
        DataBufferInt dbi = (DataBufferInt) raster.getDataBuffer();
        int[] data = dbi.getData();
        int p = 0;
        int w = raster.getWidth();
        int offset = y * w;
        for (int x = 0; x < w; x++) {
            int c = data[offset++];
            int r = (c) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = (c >> 16) & 0xff;
            pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /**
     * BGR reading from byte raster.data
     * <p/>
     * 3 bytes packed pixels
     * <p/>
     * Optimized: reads raster data directly
     * @param raster
     * @param pixels
     */
    private static void readBgrBytes(Raster raster, int[] pixels) {
        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dataBuffer.getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        // idx moves three bytes per pixel and never resets between rows. After row y it therefore
        // points at (y + 1) * w * 3.
        int idx = 0; // source data offset
        int p = 0; // destination pixel array offset
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Bytes are stored blue, green, red. The mask turns Java's signed byte into
                // 0..255, so the byte -1 reads as 255 instead of sign-extending into the other
                // channels.
                int b = (data[idx++] & 0xff);
                int g = (data[idx++] & 0xff);
                int r = (data[idx++] & 0xff);
                // The byte layout has no alpha, so every pixel is written fully opaque.
                pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    /**
     * BGR reading from byte raster.data by row
     *
     * Optimized: reads raster data directly
     * @param raster
     * @param y
     * @param pixels
     */
    private static void readBgrBytesRow(Raster raster, int y, int[] pixels) {
        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dataBuffer.getData();
        int w = raster.getWidth();
        // Row y starts y * w * 3 bytes in. For example, w=10 and y=2 start at byte 60.
        int idx = y * w * 3; // source data offset
        int p = 0; // destination pixel array offset
        for (int x = 0; x < w; x++) {
            int b = (data[idx++] & 0xff);
            int g = (data[idx++] & 0xff);
            int r = (data[idx++] & 0xff);
            pixels[p++] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /**
     * ABGR reading from byte raster
     *
     * Optimized: reads raster data directly
     * @param raster
     * @param pixels
     */
    private static void readAbgrBytes(Raster raster, int[] pixels) {
        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dataBuffer.getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        int idx = 0; // source data offset
        int p = 0; // destination pixel array offset
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each pixel takes four bytes in the order alpha, blue, green, red. Alpha is kept
                // as stored because this type is not premultiplied.
                int a = (data[idx++] & 0xff);
                int b = (data[idx++] & 0xff);
                int g = (data[idx++] & 0xff);
                int r = (data[idx++] & 0xff);
                // Shifting alpha into the top byte can make the int negative, as with a=0x80, but
                // the 32 bits stay the intended 0xAARRGGBB.
                pixels[p++] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    /**
     * ABGR reading from byte raster by row
     *
     * Optimized: reads raster data directly
     * @param raster
     * @param y
     * @param pixels
     */
    private static void readAbgrBytesRow(Raster raster, int y, int[] pixels) {
        DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dataBuffer.getData();
        int w = raster.getWidth();
        // Row y starts y * w * 4 bytes in. For example, w=10 and y=2 start at byte 80.
        int idx = y * w * 4; // source data offset
        int p = 0; // destination pixel array offset
        for (int x = 0; x < w; x++) {
            int a = (data[idx++] & 0xff);
            int b = (data[idx++] & 0xff);
            int g = (data[idx++] & 0xff);
            int r = (data[idx++] & 0xff);
            pixels[p++] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    /**
     * Sets pixels from ARGB array
     *
     * @param pixels the array of pixels in ARGB format
     * @param target the buffered image
     */
    public static void setPixels(int[] pixels, BufferedImage target) {
        WritableRaster raster = target.getRaster();
        // Width and height come from the target, so pixels must hold at least w * h values in the
        // same row-major order getPixels produces.
        int h = target.getHeight();
        int w = target.getWidth();
        switch (target.getType()) {
            case BufferedImage.TYPE_CUSTOM:
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_BYTE_BINARY:
            case BufferedImage.TYPE_BYTE_INDEXED:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_GRAY:
                writeImagePixels(target, w, h, pixels);
                break;
            // INT_RGB and INT_ARGB take the same packed words. Red, green and blue sit at the same
            // bit positions in both, and INT_RGB's color model has no alpha to read.
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
                writeIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_INT_BGR:
                writeBgrIntRaster(raster, pixels);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                writeBgrBytes(raster, w, h, pixels);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
                writeAbgrBytes(raster, w, h, pixels);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", target.getType()));
        }
    }

    /**
     * Image setPixel
     *
     * @param target
     * @param w
     * @param h
     * @param pixels
     */
    private static void writeImagePixels(BufferedImage target, int w, int h, int[] pixels) {
        ColorModel cm = target.getColorModel();
        WritableRaster raster = target.getRaster();
        // Scratch array reused across pixels, as in readPixels. cm.getDataElements fills it with
        // the target's native form of the ARGB value.
        Object pix = createPixelBuffer(raster);
        int p = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The conversion follows the target's color model, so gray, indexed, binary and
                // 15/16-bit targets can keep less than the full ARGB precision.
                raster.setDataElements(x, y, cm.getDataElements(pixels[p++], pix));
            }
        }
    }

    /**
     * ARGB writing to ARGB Raster
     *
     * @param raster
     * @param pixels
     */
    private static void writeIntRaster(Raster raster, int[] pixels) {
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), pixels);
    }

    /**
     * BGR writing to BGR Raster
     *
     * @param raster
     * @param pixels
     */
    private static void writeBgrIntRaster(Raster raster, int[] pixels) {
        // Builds a whole-image array of swapped words and stores it with one setDataElements call.
        int[] data = new int[raster.getWidth() * raster.getHeight()];
        for (int i = 0; i < data.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = (c) & 0xff;
            // Moves red to the low byte and blue to bits 16-23. For example, 0xFF123456 is stored
            // as 0xFF563412, with the top byte set to 0xff.
            data[i] = 0xff000000 | b << 16 | g << 8 | r;
        }
        ((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), data);
    }

    /**
     * Writes three bytes per pixel into the backing byte array from index 0 in the order blue,
     * green, red. The input alpha byte is dropped.
     */
    private static void writeBgrBytes(Raster raster, int w, int h, int[] pixels) {
        DataBufferByte dbi = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dbi.getData();
        int idx = 0;
        int p = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pixel = pixels[p++];
                // The byte cast keeps the low 8 bits. Channel values above 127 become negative
                // bytes but carry the same bit pattern.
                byte r = (byte) ((pixel >> 16) & 0xff);
                byte g = (byte) ((pixel >> 8) & 0xff);
                byte b = (byte) ((pixel) & 0xff);
                data[idx++] = b;
                data[idx++] = g;
                data[idx++] = r;
            }
        }
    }

    /**
     * Writes four bytes per pixel from index 0 in the order alpha, blue, green, red. The alpha
     * byte is stored as given, without premultiplying.
     */
    private static void writeAbgrBytes(Raster raster, int w, int h, int[] pixels) {
        DataBufferByte dbi = (DataBufferByte) raster.getDataBuffer();
        byte[] data = dbi.getData();
        int idx = 0;
        int p = 0;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pixel = pixels[p++];
                byte a = (byte) ((pixel >> 24) & 0xff);
                byte r = (byte) ((pixel >> 16) & 0xff);
                byte g = (byte) ((pixel >> 8) & 0xff);
                byte b = (byte) ((pixel) & 0xff);
                // The write order mirrors the read order in readAbgrBytes, so writing then reading
                // the same array returns the original ARGB values.
                data[idx++] = a;
                data[idx++] = b;
                data[idx++] = g;
                data[idx++] = r;
            }
        }
    }

    /**
     * Creates a primitive array fitting for the types supported by BufferedImage.
     *
     * @param r the raster.
     */
    public static Object createPixelBuffer(Raster r) {
        // Allocates one slot per band. Component layouts use one element per band, while packed
        // layouts use only the first slot.
        int dt = r.getDataBuffer().getDataType();
        switch (dt) {
            case DataBuffer.TYPE_BYTE:
                return new byte[r.getNumBands()];
            case DataBuffer.TYPE_USHORT:
                return new short[r.getNumBands()];
            case DataBuffer.TYPE_INT:
                return new int[r.getNumBands()];
            case DataBuffer.TYPE_DOUBLE:
                return new double[r.getNumBands()];
            case DataBuffer.TYPE_FLOAT:
                return new float[r.getNumBands()];
            default:
                // Data types without a case here, such as DataBuffer.TYPE_SHORT, have no matching
                // primitive array and are rejected.
                throw new IllegalArgumentException("Unknown data buffer type: " + dt);
        }
    }

    /**
     * Makes a copy of the given data buffer.
     *
     * @param src the source buffer.
     * @param dst the destination buffer.
     * @return true if the copy could be completed, otherwise false
     */
    public static boolean copyBuffer(DataBuffer src, DataBuffer dst) {
        // Buffers of different element types, or with more than one bank, cannot be copied with
        // arraycopy, so false tells the caller to use a slower path.
        if (src.getDataType() != dst.getDataType() || src.getNumBanks() != 1 || dst.getNumBanks() != 1) {
            // Returns before touching dst, so a false result leaves the destination unchanged.
            return false;
        }

        // Each case copies the single bank returned by getData() in one arraycopy, once both
        // arrays are the same length.
        switch (src.getDataType()) {
            case DataBuffer.TYPE_BYTE:
                DataBufferByte dbbs = (DataBufferByte) src;
                DataBufferByte dbbd = (DataBufferByte) dst;
                // arraycopy copies the whole source array, so different lengths are reported as
                // false rather than copying a part.
                if (dbbs.getData().length != dbbd.getData().length) {
                    return false;
                }

                System.arraycopy(dbbs.getData(), 0, dbbd.getData(), 0, dbbs.getData().length);
                return true;
            case DataBuffer.TYPE_USHORT:
                DataBufferUShort dbus = (DataBufferUShort) src;
                DataBufferUShort dbud = (DataBufferUShort) dst;
                if (dbus.getData().length != dbud.getData().length) {
                    return false;
                }

                System.arraycopy(dbus.getData(), 0, dbud.getData(), 0, dbus.getData().length);
                return true;
            case DataBuffer.TYPE_INT:
                DataBufferInt dbis = (DataBufferInt) src;
                DataBufferInt dbid = (DataBufferInt) dst;
                if (dbis.getData().length != dbid.getData().length) {
                    return false;
                }

                System.arraycopy(dbis.getData(), 0, dbid.getData(), 0, dbis.getData().length);
                return true;
            case DataBuffer.TYPE_FLOAT:
                DataBufferFloat dbfs = (DataBufferFloat) src;
                DataBufferFloat dbfd = (DataBufferFloat) dst;
                if (dbfs.getData().length != dbfd.getData().length) {
                    return false;
                }

                System.arraycopy(dbfs.getData(), 0, dbfd.getData(), 0, dbfs.getData().length);
                return true;
            case DataBuffer.TYPE_DOUBLE:
                DataBufferDouble dbds = (DataBufferDouble) src;
                DataBufferDouble dbdd = (DataBufferDouble) dst;
                if (dbds.getData().length != dbdd.getData().length) {
                    return false;
                }

                System.arraycopy(dbds.getData(), 0, dbdd.getData(), 0, dbds.getData().length);
                return true;
            // Any data type without a case, for example TYPE_SHORT, reports false so the caller
            // falls back to its slower copy.
            default:
                return false;
        }
    }

    /**
     * Clones the given raster.
     *
     * @param r the raster.
     */
    public static WritableRaster cloneRaster(Raster r) {
        // The new raster has the source's size and sample model, a fresh data buffer and its
        // origin at 0,0.
        WritableRaster result = r.createCompatibleWritableRaster();
        if (!copyBuffer(r.getDataBuffer(), result.getDataBuffer())) { // use slow copy
            // setDataElements offsets inRaster by its own minX and minY. Passing the negated
            // origin therefore places the source's top-left at 0,0; for example, a source starting
            // at (5,7) is written from (-5+5, -7+7).
            result.setDataElements(-r.getMinX(), -r.getMinY(), r);
        }

        // The clone always starts at 0,0, whatever the source raster's origin was.
        return result;
    }
}
