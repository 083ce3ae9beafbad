/*
 * Turns a TgaImage into ARGB int values, either as a palette or as the decoded pixels of a
 * rectangular region. readPixels and readPixelsInto build the palette: a 256-level gray ramp for
 * 8-bit grayscale images, otherwise entries decoded from the color map bytes. readPixelsRegion
 * clips the rectangle to the image, then looks up each index byte in that palette for image types
 * 1 and 9, or decodes pixel bytes by depth for types 2, 3, 10 and 11. Positions beyond the pixel
 * bytes are left as 0 in the output.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.tga.TgaImage;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.tgaheader.ColorMapSpec;
import com.belvovio.metadata.internal.c.a.i.internal.util.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.util.MathUtils;

public final class TgaPixelReader {
    public static int[] readPixels(TgaImage image) {
        // Passing null lets the palette array be sized from the image rather than by the caller.
        return readPixelsInto(image, null);
    }

    /**
     * A non-null buffer is filled in place and returned, and its length limits how many entries
     * are decoded.
     */
    public static int[] readPixelsInto(TgaImage image, int[] buffer) {
        return readImagePixels(image, buffer);
    }

    public static int[] readPixelsRegion(TgaImage image, Rectangle2 region) {
        return readRegionPixels(image, region);
    }

    private static int[] readImagePixels(TgaImage image) {
        return readImagePixels(image, null);
    }

    private static int[] readImagePixels(TgaImage image, int[] pixels) {
        int[] res = pixels;
        // An 8-bit grayscale image needs no color map: entry i becomes opaque gray, so 0x80 maps
        // to 0xFF808080.
        if (image.getBitsPerPixel() == 8 && image.isGrayscale()) {
            if (res == null) {
                res = new int[256];
            }

            for (int i = 0; i < res.length; i++) {
                res[i] = 0xFF000000 | (i << 16) | (i << 8) | i;
            }
        } else {
            final byte imageType = image.getImageType();
            // Only color-mapped types 1 and 9 read the map; any other case returns the buffer
            // untouched, which is null if none was passed.
            if (image.hasColorMap() && ((imageType == 1) || (imageType == 9))) {
                final ColorMapSpec colorMapSpec = image.getHeader().getColorMapSpecification();
                if (res == null) {
                    res = new int[colorMapSpec.getLength()];
                }

                long len;
                switch (colorMapSpec.getEntrySize()) {
                    case 15:
                    case 16: {
                        byte[] colorMapBytes = image.getContent().getColorMapBytes();
                        // The entry count is the smallest of the buffer length, the declared map
                        // length read as unsigned 16 bits, and the number of whole entries present
                        // in the bytes, so a short map leaves the trailing entries untouched.
                        len = MathUtils.min(res.length, colorMapSpec.getLength() & 0xffff);
                        len = Math.min(len, colorMapBytes.length / 2);
                        for (int i = 0; i < len; i++) {
                            int value = ByteConverter.toUInt16(colorMapBytes, i * 2) & 0xFFFF;
                            // Without image alpha every entry is opaque, and with it bit 15 gives
                            // alpha 0 or 255; each 5-bit channel is scaled by 8.225806, which is
                            // close to 255/31.
                            int a = image.hasAlpha() ? (value & 0x8000) >> 15 : 1;
                            res[i] = ArgbPacker.packArgb(a * 255, ColorMath.castToInt(((value & 0x7c00) >> 10) * 8.225806f), ColorMath.castToInt(((value & 0x3e0) >> 5) * 8.225806f), ColorMath.castToInt((value & 0x1f) * 8.225806f));
                        }

                        break;
                    }

                    case 24: {
                        len = MathUtils.min(res.length, colorMapSpec.getLength() & 0xffff);
                        byte[] buffer = image.getContent().getColorMapBytes();
                        len = Math.min(len, buffer.length / 3);
                        for (int i = 0; i < len; i++) {
                            int offset = i * 3;
                            // Map bytes are stored blue, green, red, so they are reversed into
                            // packRgb, which forces alpha to 0xFF.
                            res[i] = ArgbPacker.packRgb(buffer[offset + 2] & 0xff, buffer[offset + 1] & 0xff, buffer[offset] & 0xff);
                        }

                        break;
                    }

                    case 32: {
                        len = MathUtils.min(res.length, colorMapSpec.getLength() & 0xffff);
                        byte[] buffer = image.getContent().getColorMapBytes();
                        len = Math.min(len, buffer.length / 4);
                        for (int i = 0; i < len; i++) {
                            // Entries of 32 bits are passed through as toInt32 reads them, alpha
                            // included.
                            res[i] = ArgbPacker.passPixel(ByteConverter.toInt32(buffer, i * 4));
                        }

                        break;
                    }

                    default:
                        // Other entry sizes give null, so a later region read of a color-mapped
                        // image yields all zeros.
                        return null;
                }
            }
        }

        return res;
    }

    private static int[] readRegionPixels(TgaImage image, Rectangle2 region) {
        // The width of the cropped image
        int width = region.getWidth();

        // The height of the cropped image
        int height = region.getHeight();

        // Keeps the region from running past the right or bottom edge; for example, x 90 with
        // width 20 on a 100-wide image gives width 10.
        if ((region.getX() + region.getWidth()) > image.getWidth()) {
            width = (image.getWidth() - region.getX());
        }

        if ((region.getY() + region.getHeight()) > image.getHeight()) {
            height = (image.getHeight() - region.getY());
        }

        // A region that starts beyond the image would have a negative size, so sizes are floored
        // at 0, which gives an empty result.
        width = Math.max(0, width);
        height = Math.max(0, height);
        // A negative origin is moved to 0 without changing the region size.
        region = new Rectangle2(MathUtils.max(0, region.getX()), MathUtils.max(0, region.getY()), width, height);
        switch (image.getImageType()) {
            case 1:
            case 9: {
                int[] cropped = new int[region.getWidth() * region.getHeight()];

                // Cache the color palette
                int[] palette = readImagePixels(image);

                // First byte determines the colour of the first pixel (i.e. the top left corner),
                // the second byte, the second pixel, and so on.
                // Each byte represents an entry in the color table.
                byte[] cmRaw = readRawRegion(image, region);
                for (int i = 0; i < cmRaw.length; i++) {
                    int entry = cmRaw[i] & 0xFF;
                    // A null palette, or an index past its end, gives 0, which is transparent
                    // black.
                    cropped[i] = (palette != null && entry < palette.length) ? palette[entry] : 0; // read the color of our pixel
                }

                return cropped;
            }

            case 2:
            case 10:
            case 11:
            case 3: {
                return decodeRegionColors(image, region);
            }
        }

        // Image types other than those listed give null.
        return null;
    }

    private static byte[] readRawRegion(TgaImage image, Rectangle2 region) {
        return copyRegionBytes(image, region, 1);
    }

    /**
     * Copies bytesPerEntry bytes for each region pixel, row by row, into a tightly packed array;
     * positions outside the source are left as zeros but still advance the output index, so later
     * pixels stay aligned.
     */
    private static byte[] copyRegionBytes(TgaImage image, Rectangle2 region, int bytesPerEntry) {
        if (bytesPerEntry < 1) {
            throw new ArgumentException2("bytesPerEntry");
        }

        int height = region.getHeight();
        int width = region.getWidth();
        byte[] raw = new byte[width * height * bytesPerEntry];
        int i = 0;
        // Source rows are image.getWidth() entries long, and the region's columns are taken from
        // inside each row.
        int offset = image.getWidth();

        byte[] buffer = image.getContent().getPixelBytes();
        for (int y = 0; y < height; y++) {
            // Fancy math to create our iterator. Basically, we
            // are trimming off the stuff to the left and right of
            // the region
            int index = region.getX() + offset * (y + region.getY());

            for (int x = index, end = index + width; x < end; x++) {
                if (!hasEntry(buffer, x, bytesPerEntry)) {
                    i += bytesPerEntry;
                    continue;
                }

                if (bytesPerEntry > 1) {
                    int u = x * bytesPerEntry;
                    for (int v = 0; v < bytesPerEntry; v++) {
                        raw[i++] = buffer[u + v];
                    }
                } else {
                    raw[i++] = buffer[x];
                }
            }
        }

        return raw;
    }

    /**
     * Decodes each region pixel into an ARGB int in row-major order according to the header's
     * pixel depth; a depth not handled here returns an all-zero array of the region's size.
     */
    private static int[] decodeRegionColors(TgaImage image, Rectangle2 region) {
        int height = region.getHeight();
        int width = region.getWidth();
        int[] pixels = new int[width * height];
        int i = 0;
        int offset = image.getWidth();

        byte[] buffer = image.getContent().getPixelBytes();
        switch (image.getHeader().getImageSpecification().getPixelDepth()) {
            case 8: {
                for (int y = 0; y < height; y++) {
                    // Fancy math to create our iterator. Basically, we
                    // are trimming off the stuff to the left and right of
                    // the region
                    int index = region.getX() + offset * (y + region.getY());

                    for (int x = index, end = index + width; x < end; x++) {
                        if (!hasEntry(buffer, x, 1)) {
                            i++;
                            continue;
                        }

                        // Direct 8-bit pixels become opaque gray, with the same value in every
                        // channel.
                        pixels[i++] = ArgbPacker.packRgb(buffer[x] & 0xff, buffer[x] & 0xff, buffer[x] & 0xff);
                    }
                }

                break;
            }

            case 15:
            case 16: {
                // DECODE COLOR 16
                for (int y = 0; y < height; y++) {
                    // Fancy math to create our iterator. Basically, we
                    // are trimming off the stuff to the left and right of
                    // the region
                    int index = region.getX() + offset * (y + region.getY());

                    for (int x = index, end = index + width; x < end; x++) {
                        if (!hasEntry(buffer, x, 2)) {
                            i++;
                            continue;
                        }

                        int value = ByteConverter.toUInt16(buffer, x * 2) & 0xFFFF;
                        // Bit 15 gives alpha only when the image has alpha; otherwise every pixel
                        // is opaque.
                        int a = image.hasAlpha() ? (value & 0x8000) >> 15 : 1;
                        int red = (value & 0x7c00) >> 10;
                        int green = (value & 0x3e0) >> 5;
                        int blue = value & 0x1f;

                        // Expand to 24bit. Dividing by 31 allows the maximum 5
                        // bit number to be converted to 255 in 8bit
                        short maxColor = 31;
                        // Channels run red, green, blue from the high bits down; for example,
                        // 0x7FFF has 31 in each channel.
                        pixels[i++] = ArgbPacker.packArgbFlagged(a * 255, ColorMath.castToInt(red * (255f / maxColor)), ColorMath.castToInt(green * (255f / maxColor)), ColorMath.castToInt(blue * (255f / maxColor)), image.getAttributesType() == 4);
                    }
                }

                break;
            }

            case 24: {
                // DECODE COLOR 24
                for (int y = 0; y < height; y++) {
                    // Fancy math to create our iterator. Basically, we
                    // are trimming off the stuff to the left and right of
                    // the region
                    int index = region.getX() + offset * (y + region.getY());

                    for (int x = index, end = index + width; x < end; x++) {
                        if (!hasEntry(buffer, x, 3)) {
                            i++;
                            continue;
                        }

                        int u = x * 3;
                        // Pixel bytes are stored blue, green, red, so the third byte becomes red.
                        int b1 = buffer[u + 2] & 0xff;
                        int b2 = buffer[u + 1] & 0xff;
                        int b3 = buffer[u] & 0xff;
                        pixels[i++] = ArgbPacker.packRgb(b1, b2, b3);
                    }
                }

                break;
            }

            case 32: {
                // DECODE COLOR 32
                for (int y = 0; y < height; y++) {
                    // Fancy math to create our iterator. Basically, we
                    // are trimming off the stuff to the left and right of
                    // the region
                    int index = region.getX() + offset * (y + region.getY());

                    for (int x = index, end = index + width; x < end; x++) {
                        if (!hasEntry(buffer, x, 4)) {
                            i++;
                            continue;
                        }

                        // Read the pixel as a 32 bit integer
                        int b = ByteConverter.toInt32(buffer, x * 4) | (image.hasAlpha() ? 0 : 0xFF000000);

                        // When the image has no alpha, the top byte has already been forced to
                        // 0xFF, so the returned pixel is opaque.
                        pixels[i++] = ArgbPacker.passPixelFlagged(b, image.getAttributesType() == 4);
                    }
                }

                break;
            }
        }

        return pixels;
    }

    private static boolean hasEntry(byte[] buffer, int index, int entrySize) {
        // Counts only whole entries, so an index into a partial trailing entry counts as missing;
        // for example, a 7-byte buffer with 2-byte entries holds entries 0 to 2.
        return index >= 0 && index < buffer.length / entrySize;
    }

    /**
     * Builds ARGB ints by shifting channel values into place; callers pass values from 0 to 255,
     * since larger values would spill into the neighbouring channel.
     */
    private static final class ArgbPacker {
        // Pack color in ARGB32
        public static int packArgb(int a, int r, int g, int b) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        public static int packArgbFlagged(int a, int r, int g, int b, boolean preserveAlpha) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        // Pack color in RGB32
        public static int packRgb(int r, int g, int b) {
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        public static int passPixel(int source) {
            return passPixelFlagged(source, false);
        }

        public static int passPixelFlagged(int source, boolean preserveAlpha) {
            return source;
        }
    }
}
