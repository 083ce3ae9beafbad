/*
 * Converts Targa image data into 32-bit ARGB ints, both palettes through readPixels and
 * rectangular pixel crops through readPixelRegion. For 8-bit grayscale images, palette decoding
 * builds a gray ramp. Otherwise it unpacks the color map according to its entry size of 24, 32, or
 * 15/16 bits. Region decoding first clips the rectangle to the image. It then either maps 8-bit
 * indices through the full palette for types 1 and 9, or converts stored pixels by their depth for
 * types 2, 3, 10 and 11. All packing goes through the nested ColorPacker, so channel order is set
 * in one place.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tgapixels;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tga.TgaImage;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.lookup.ObjectExt;
import com.belvovio.metadata.internal.common.api.imaging.internal.tgaheader.ColorMapSpec;

/**
 * Simple Targa pixel data loader.
 */
public final class TgaPixelReader {
    /**
     * Reads the color map of the Targa image and returns it as a newly allocated 32bpp ARGB array. If the image is
     * 8-bpp grayscale, a linear grayscale palette is generated and returned.
     *
     * @param image {@link TgaImage} instance to read data from.
     * @return The palette as an ARGB array, or null in case of failure.
     */
    public static int[] readPixels(TgaImage image) {
        // The cast selects the two-argument overload with no array, so a new palette is always
        // allocated.
        return readPixels(image, (int[]) null);
    }

    /**
     * Reads the color map of the Targa image and returns it as a 32bpp ARGB array. If the image is 8-bpp grayscale,
     * a linear grayscale palette is generated and returned.
     *
     * @param image {@link TgaImage} instance to read data from.
     * @param data  An array of integers to recycle. If null, a new one is allocated internally.
     * @return The palette as an ARGB array; null for an unsupported color map depth.
     */
    public static int[] readPixels(TgaImage image, int[] data) {
        // When data is non-null and the depth is supported, the caller's own array is filled in
        // place and returned.
        return decodePixels(image, data);
    }

    /**
     * Makes a rectangular crop of the bitmap data and returns it as an array containing this data as 32bpp ARGB values.
     *
     * @param image {@link TgaImage} instance to read data from.
     * @param rect  A {@link Rectangle2} bounding the crop area. Must be inside the image size, otherwise, only the
     *              area contained by the size bounds is returned.
     * @return Decoded pixel data fitting the specified area as an ARGB array, or null in case of failure.
     */
    public static int[] readPixelRegion(TgaImage image, Rectangle2 rect) {
        return decodeRegion(image, rect);
    }

    /**
     * Reads the entire color map of the image.
     *
     * @return An allocated array of the color map values as 32bpp ARGB.
     */
    private static int[] readAllPixels(TgaImage image) {
        // Always allocates, so region lookup never reuses a caller's array.
        return decodePixels(image, (int[]) null);
    }

    private static int[] decodePixels(TgaImage image, int[] data) {
        // The ramp's length follows the array: a new one has 256 entries, while a recycled one is
        // filled to its own length. Entry i becomes opaque gray i, so entry 128 is 0xFF808080.
        if (image.getBitsPerPixel() == 8 && image.isGrayscale()) {
            if (data == null) {
                data = new int[256];
            }
            for (int i = 0; i < data.length; i++) {
                data[i] = ColorPacker.pack(255, i, i, i);
            }
            return data;
        }

        byte t = image.getImageType();
        // Images without a color map, or of any type other than 1 or 9, get the array back
        // untouched, which is null when none was passed in.
        if (image.hasColorMap() == false || (t != 9 && t != 1)) {
            return data;
        }

        ColorMapSpec cfg = image.getHeader().getColorMapSpec();

        if (data == null) {
            // The header length is masked to its unsigned 16-bit value, so a stored length whose
            // top bit is set still gives a positive size, up to 65535.
            data = new int[cfg.getLength() & 0xffff];
        }

        byte[] src;
        long numPixels;
        switch (cfg.getEntrySize()) {
            case 24:
                // The count is capped by both the destination length and the map bytes actually
                // present. For example, 256 entries requested with only 600 bytes of 24-bit map
                // data decodes 200 entries and leaves the rest unchanged.
                numPixels = MathHelper.min(data.length, cfg.getLength() & 0xffff);
                src = image.getImageData().getColorMapData();
                if (numPixels > src.length / 3) {
                    numPixels = src.length / 3;
                }
                for (int i = 0; i < numPixels; i++) {
                    int j = 3 * i;
                    // Each entry is read from its third byte back to its first into packRgb's red,
                    // green, blue order, and alpha is forced opaque.
                    data[i] = ColorPacker.packRgb(src[j + 2] & 0xff, src[j + 1] & 0xff, src[j + 0] & 0xff);
                }
                return data;

            case 32:
                numPixels = MathHelper.min(data.length, cfg.getLength() & 0xffff);
                src = image.getImageData().getColorMapData();
                if (numPixels > src.length / 4) {
                    numPixels = src.length / 4;
                }
                for (int i = 0; i < numPixels; i++) {
                    // Each 4-byte entry is read as one int by toInt32Unchecked and stored with no
                    // change to its channels.
                    data[i] = ColorPacker.grayToArgb(ByteConverter.toInt32Unchecked(src, 4 * i));
                }
                return data;

            case 15:
            case 16:
                numPixels = MathHelper.min(data.length, cfg.getLength() & 0xffff);
                src = image.getImageData().getColorMapData();
                if (numPixels > src.length / 2) {
                    numPixels = src.length / 2;
                }
                for (int i = 0; i < numPixels; i++) {
                    int the16bpp = ByteConverter.toUInt16(src, 2 * i);

                    // Without alpha the top bit is ignored and A is 1, so the entry is opaque;
                    // with alpha, bit 15 sets the alpha to either 0 or 255.
                    int A = (int) (image.hasAlpha()
                            ? (the16bpp & 0xffff & 0x8000) >> 15
                            : 1);  // A bit (unused, or invalid)
                    // Each 5-bit channel from 0 to 31 is scaled by about 8.23, so 31 comes out at
                    // roughly 255 and 16 at about 131.6 before floatToInt.
                    int R = ObjectExt.floatToInt(((the16bpp & 0xffff & 0x7C00) >> 10) * 8.225806F);	// xRRRRRGG
                    int G = ObjectExt.floatToInt(((the16bpp & 0xffff & 0x03E0) >> 5) * 8.225806F); // GGGBBBBB
                    int B = ObjectExt.floatToInt((the16bpp & 0xffff & 0x1F) * 8.225806F);
                    data[i] = ColorPacker.pack(255 * A, R, G, B);
                }
                return data;

            default: // not supported
                // Unlike the early returns above, an unsupported entry size gives null, and
                // decodeRegion treats that as failure.
                return null;
        }
    }

    private static int[] decodeRegion(final TgaImage image, final Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();

        // Only the far edges are clipped here. For example, in a 100-wide image, x=90 with width
        // 20 gives width 10. The origin is clamped to zero below.
        if ((rect.getX() + rect.getWidth()) > image.getWidth()) {
            width = image.getWidth() - rect.getX();
        }
        if ((rect.getY() + rect.getHeight()) > image.getHeight()) {
            height = image.getHeight() - rect.getY();
        }

        Rectangle2 valid = new Rectangle2(MathHelper.max(0, rect.getX()),
                MathHelper.max(0, rect.getY()),
                width,
                height);

        // Types 1 and 9 are decoded as palette indices; types 2, 3, 10 and 11 are converted by
        // pixel depth; any other type gives null.
        switch (image.getImageType()) {
            case 1:
            case 9:
                // decode pseudo-colors
                int[] regCol = new int[valid.getWidth() * valid.getHeight()];
                int[] cmap = readAllPixels(image);
                if (cmap == null) {
                    return null;
                }
                // One byte per pixel is taken, so each index is a value from 0 to 255.
                byte[] idx = extractRegionBytes(image, valid);
                for (int i = 0; i < idx.length; i++) {
                    int c = idx[i] & 0xff;
                    regCol[i] = c < cmap.length ? cmap[c] : 0;
                }

                return regCol;

            case 2:
            case 3:
            case 10:
            case 11:
                // convert to RGB
                return decodeRegionColors(image, valid);

            default: // not supported
                return null;
        }
    }

    private static byte[] extractRegionBytes(final TgaImage image, final Rectangle2 rect) {
        return extractRegionEntries(image, rect, 1);
    }

    /**
     * Copies a rectangle of entries out of the pixel data row by row, into a packed array of width
     * x height x bytesPerEntry bytes.
     */
    private static byte[] extractRegionEntries(final TgaImage image, final Rectangle2 rect, final int bytesPerEntry) {
        if (bytesPerEntry < 1) {
            throw new ArgumentException2("bytesPerEntry");
        }

        int height = rect.getHeight();
        int width = rect.getWidth();
        // bytesPerEntry turns each pixel index into a byte offset; the only caller here passes 1.
        byte[] area = new byte[height * width * bytesPerEntry];

        int ih;
        int stride = image.getWidth();
        int index = rect.getX();
        int areaInd = 0;
        byte[] src = image.getImageData().getPixelData();
        int s, e;
        int i;

        for (ih = 0; ih < height; ih++) {
            // A row starts at its y times the image width plus the left x. For example, x=5 and
            // y=2 in a 100-wide image start at index 205.
            s = index + stride * (ih + rect.getY());
            e = s + width;
            for (i = s; i < e; i++) {
                if (bytesPerEntry > 1) {
                    s = i * bytesPerEntry;
                    for (int j = 0; j < bytesPerEntry; j++) {
                        area[areaInd++] = src[s + j];
                    }
                } else {
                    area[areaInd++] = src[i];
                }
            }
        }

        return area;
    }

    /**
     * Decodes each pixel of the clipped rectangle by the header's pixel depth, using the same row
     * offsets as extractRegionEntries.
     */
    private static int[] decodeRegionColors(final TgaImage image, final Rectangle2 rect) {
        int height = rect.getHeight();
        int width = rect.getWidth();
        int[] area = new int[height * width];

        int ih;
        int stride = image.getWidth();
        int index = rect.getX();
        int areaInd = 0;
        byte[] src = image.getImageData().getPixelData();
        // Alpha type 4 sets withAlpha, which is passed to ColorPacker, whose methods here do not
        // use it.
        boolean withAlpha = image.getAlphaType() == 4;
        int s, e;
        int i, R, G, B;

        switch (image.getHeader().getImageSpec().getPixelDepth()) {
            case 32:
                for (ih = 0; ih < height; ih++) {
                    s = index + stride * (ih + rect.getY());
                    e = s + width;
                    for (i = s; i < e; i++) {
                        area[areaInd++] = ColorPacker.passThrough(
                                ByteConverter.toInt32Unchecked(src, 4 * i) | (image.hasAlpha() ? 0 : 0xFF000000), // ARGB
                                withAlpha);
                    }
                }
                break;

            case 24:
                for (ih = 0; ih < height; ih++) {
                    s = index + stride * (ih + rect.getY());
                    e = s + width;
                    for (i = s; i < e; i++) {
                        // Pixel i starts at byte 3*i, with its channels read in the same reversed
                        // order as the 24-bit palette.
                        int j = 3 * i;
                        R = src[j + 2] & 0xff;
                        G = src[j + 1] & 0xff;
                        B = src[j + 0] & 0xff;
                        area[areaInd++] = ColorPacker.packRgb(R, G, B);
                    }
                }
                break;

            case 15:
            case 16:
                for (ih = 0; ih < height; ih++) {
                    s = index + stride * (ih + rect.getY());
                    e = s + width;
                    for (i = s; i < e; i++) {
                        int the16bpp = ByteConverter.toUInt16(src, 2 * i);

                        // The 16-bit case uses the same alpha bit and 5-bit scaling as the
                        // 15/16-bit palette entries.
                        int A = (int) (image.hasAlpha()
                                ? (the16bpp & 0xffff & 0x8000) >> 15
                                : 1);  // A bit (unused, or invalid)
                        R = ObjectExt.floatToInt(((the16bpp & 0xffff & 0x7C00) >> 10) * 8.225806F);	// xRRRRRGG
                        G = ObjectExt.floatToInt(((the16bpp & 0xffff & 0x03E0) >> 5) * 8.225806F); // GGGBBBBB
                        B = ObjectExt.floatToInt((the16bpp & 0xffff & 0x1F) * 8.225806F);
                        area[areaInd++] = ColorPacker.packAlpha(
                                255 * A, R, G, B,
                                withAlpha);
                    }
                }
                break;

            case 8:
                for (ih = 0; ih < height; ih++) {
                    s = index + stride * (ih + rect.getY());
                    e = s + width;
                    for (i = s; i < e; i++) {
                        // The signed byte is masked back to 0..255 and copied into all three
                        // channels, so 0x80 becomes opaque gray 0xFF808080.
                        int c = src[i];
                        area[areaInd++] = ColorPacker.packRgb(c & 0xff, c & 0xff, c & 0xff);
                    }
                }
                break;

            // Other depths leave the array filled with zeros instead of returning null.
            default:
                // may not happen
                break;
        }

        return area;
    }

    // a controlled path for all the color packaging tasks
    private static final class ColorPacker {
        // packs the color without checking and altering a byte values or order
        public static int pack(final int a, final int r, final int g, final int b) {
            // Channels must already be in the range 0..255; nothing is masked, so a larger value
            // spills into the next channel. For example, pack(255,1,2,3) is 0xFF010203.
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        // the alpha flag is ignored; the alpha value is packed as given
        public static int packAlpha(final int a, final int r, final int g, final int b, boolean withAlpha) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        // packs an opaque color
        public static int packRgb(final int r, final int g, final int b) {
            // The alpha byte is always 0xFF, so packRgb(0x12,0x34,0x56) gives 0xFF123456.
            return (int) (0xFF << 24) | (r << 16) | (g << 8) | b;
        }

        // returns the packed value unchanged
        public static int grayToArgb(final int gray) {
            // Used only for the 32-bit palette entries, which therefore keep their four bytes
            // exactly as read.
            return passThrough(gray, false);
        }

        // returns the packed 32-bit value unchanged
        public static int passThrough(final int generic, final boolean withAlpha) {
            return generic;
        }
    }
}
