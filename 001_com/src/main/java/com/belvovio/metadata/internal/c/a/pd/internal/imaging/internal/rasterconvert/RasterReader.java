/*
 * Turns a RasterImage2 into packed 32-bit ARGB ints, either as a palette or as the pixels of a
 * rectangle. decodeRaster builds the palette: a gray ramp for 8-bit indexed images, or the image's
 * color map converted by entry size for compression types 9 and 1. decodeRegion clips the
 * rectangle to the image. It then either looks each index byte from readRegionBytes up in that
 * palette, or decodes true-color data in decodeRegionRgb. All pixel reads treat the pixel data as
 * row-major with the image width as stride, and ColorPacker does the final packing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader.ColorMapSpecification;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterImage2;

public final class RasterReader {
    private RasterReader() {
    }

    /**
     * The caller's palette array, when given, is the destination; decodeRaster decides whether it
     * is filled or returned untouched.
     */
    public static int[] readPixels(RasterImage2 image, int[] palette) {
        return decodeRaster(image, palette);
    }

    /**
     * With no palette, decodeRaster allocates one sized from the image.
     */
    public static int[] readPixels(RasterImage2 image) {
        return readPixels2(image, null);
    }

    public static int[] readPixels2(RasterImage2 image, int[] palette) {
        return decodeRaster(image, palette);
    }

    public static int[] readRegionPixels(RasterImage2 image, Rectangle2 region) {
        return decodeRegion(image, region);
    }

    protected static int[] readPixels2(RasterImage2 image) {
        return decodeRaster(image, null);
    }

    /**
     * Order matters: an 8-bit indexed image always gets the gray ramp, even if it is also
     * compressed with type 9 or 1. Any other image that is uncompressed, or uses another
     * compression type, gets the palette argument back unchanged, which may be null.
     */
    private static int[] decodeRaster(RasterImage2 image, int[] palette) {
        int[] result = palette;
        if (image.getBitDepth() == 8 && image.isIndexed()) {
            if (result == null) {
                // 256 entries, one per possible 8-bit index; a supplied palette keeps its own
                // length and has every entry overwritten.
                result = new int[256];
            }

            // 8-bit indexed image: grayscale palette
            for (int index = 0; index < result.length; index++) {
                result[index] = (255 << 24) | (index << 16) | (index << 8) | index;
            }

        }
        else {
            byte compression = image.getCompressionType();
            if (image.isCompressed() && (compression == 9 || compression == 1)) {
                ColorMapSpecification colorMap = image.getHeaderBlock().getColorMapSpecification();
                if (result == null) {
                    // Sized from the color map when none is supplied. A supplied palette is filled
                    // only up to the shorter of the two lengths, and later entries are left as
                    // they were.
                    result = new int[colorMap.getColorMapLength()];
                }

                long count;
                switch (colorMap.getEntrySize()) {
                    case 16:
                    case 15:
                        // Two-byte entries: bits 10-14, 5-9 and 0-4 become red, green and blue,
                        // each scaled by 8.225806, so 31 maps to just under 255. Alpha is bit 15
                        // times 255 when the image has alpha, otherwise always 255.
                        count = MathUtils.min(result.length, colorMap.getColorMapLength() & 0x0000FFFF);

                        for (int index = 0; index < count; index++) {
                            int entry = ByteConverter.readInt16(image.getExifData().getColorMapData(), index * 2);
                            result[index] = ColorPacker.argb((image.hasAlpha() ? ((entry & 0x0000FFFF) & 0x00008000) >> 15 : 1) * 255, ValueConverter.floatToInt(8.225806F * (((entry & 0x0000FFFF) & 0x7C00) >> 10)), ValueConverter.floatToInt(8.225806F * (((entry & 0x0000FFFF) & 0x03E0) >> 5)), ValueConverter.floatToInt(8.225806F * ((entry & 0x0000FFFF) & 0x001F)));
                        }

                        return result;
                    case 24:
                        count = MathUtils.min(result.length, colorMap.getColorMapLength() & 0x0000FFFF);
                        byte[] colorMapData = image.getExifData().getColorMapData();

                        for (int index = 0; index < count; index++) {
                            // Three-byte entries stored blue, green, red; output is opaque.
                            int offset = index * 3;
                            int red = colorMapData[offset + 2] & 0xFF;
                            int green = colorMapData[offset + 1] & 0xFF;
                            int blue = colorMapData[offset] & 0xFF;
                            result[index] = ColorPacker.rgb(red, green, blue);
                        }

                        return result;
                    case 32:
                        count = MathUtils.min(result.length, colorMap.getColorMapLength() & 0x0000FFFF);

                        byte[] entries = image.getExifData().getColorMapData();

                        for (int index = 0; index < count; index++) {
                            // Four-byte entries are read as one int and used as ARGB unchanged.
                            result[index] = ColorPacker.identity(ByteConverter.readInt32(entries, index * 4));
                        }

                        return result;
                    default:
                        // Other entry sizes yield null, even when a palette was passed in.
                        return null;
                }

            }
            else {
                return result;
            }
        }
        return result;
    }

    private static int[] decodeRegion(RasterImage2 image, Rectangle2 region) {
        int width = region.getWidth();
        int height = region.getHeight();
        // Width and height are cut back so the rectangle ends at the image edge. For example, x 90
        // and width 20 on an image 100 pixels wide gives width 10. The origin is then raised to 0
        // if it is negative.
        if (region.getX() + region.getWidth() > image.getWidth()) {
            width = image.getWidth() - region.getX();
        }

        if (region.getY() + region.getHeight() > image.getHeight()) {
            height = image.getHeight() - region.getY();
        }

        Rectangle2 clipped = new Rectangle2(MathUtils.max(0, region.getX()), MathUtils.max(0, region.getY()), width, height);
        switch (image.getCompressionType()) {
            case 9:
            case 1:
                // One index byte per pixel, masked to 0-255 and looked up in a palette from
                // decodeRaster with no supplied array. That palette must have an entry for every
                // index that occurs.
                int[] pixels = new int[clipped.getWidth() * clipped.getHeight()];
                int[] palette = readPixels2(image);
                byte[] indices = readRegionBytes(image, clipped);

                for (int index = 0; index < indices.length; index++) {
                    pixels[index] = palette[indices[index] & 0xFF];
                }

                return pixels;
            case 3:
            case 2:
            case 11:
            case 10:
                // Types 2, 3, 10 and 11 are decoded pixel by pixel from the header's pixel depth;
                // any other type gives null.
                return decodeRegionRgb(image, clipped);
            default:
                return null;
        }
    }

    protected static byte[] readRegionBytes(RasterImage2 image, Rectangle2 region) {
        return readRegionBytes(image, region, 1);
    }

    private static byte[] readRegionBytes(RasterImage2 image, Rectangle2 region, int bytesPerEntry) {
        if (bytesPerEntry < 1) {
            throw new ArgumentOutOfRangeException("bytesPerEntry");
        }
        else {
            int height = region.getHeight();
            int width = region.getWidth();
            // Output is row-major for the rectangle only, width × height × bytesPerEntry bytes
            // long.
            byte[] result = new byte[width * height * bytesPerEntry];
            int imageWidth = image.getWidth();
            int x = region.getX();
            int position = 0;
            byte[] pixelData = image.getExifData().getPixelData();

            for (int row = 0; row < height; row++) {
                // Pixel index within the whole image: with image width 100 and a region at x 10, y
                // 5, row 0 starts at pixel 510 and row 1 at 610. Multiplying by bytesPerEntry
                // turns this into a byte offset.
                int rowStart = x + imageWidth * (row + region.getY());
                int rowEnd = rowStart + width;

                for (int pixel = rowStart; pixel < rowEnd; pixel++) {
                    if (bytesPerEntry > 1) {
                        int offset = pixel * bytesPerEntry;

                        for (int byteIndex = 0; byteIndex < bytesPerEntry; byteIndex++) {
                            byte value = pixelData[offset + byteIndex];
                            result[position++] = value;
                        }
                    }
                    else {
                        byte value = pixelData[pixel];
                        result[position++] = value;
                    }
                }
            }

            return result;
        }
    }

    private static int[] decodeRegionRgb(RasterImage2 image, Rectangle2 region) {
        int height = region.getHeight();
        int width = region.getWidth();
        int[] result = new int[width * height];
        int imageWidth = image.getWidth();
        int x = region.getX();
        int position = 0;
        byte[] pixelData = image.getExifData().getPixelData();
        boolean byteFlagSet;
        // The header's pixel depth, not the compression type, picks the byte layout; an unlisted
        // depth returns the array with every entry still zero.
        switch (image.getHeaderBlock().getImageSpecification().getPixelDepth()) {
            case 24:
                for (int row = 0; row < height; row++) {
                    int rowStart = x + imageWidth * (row + region.getY());
                    int rowEnd = rowStart + width;

                    for (int pixel = rowStart; pixel < rowEnd; pixel++) {
                        // Three bytes per pixel in blue, green, red order; output is opaque.
                        int offset = pixel * 3;
                        int red = pixelData[offset + 2] & 0xFF;
                        int green = pixelData[offset + 1] & 0xFF;
                        int blue = pixelData[offset] & 0xFF;
                        result[position++] = ColorPacker.rgb(red, green, blue);
                    }
                }

                return result;
            case 32:
                for (int row = 0; row < height; row++) {
                    int rowStart = x + imageWidth * (row + region.getY());
                    int rowEnd = rowStart + width;

                    for (int pixel = rowStart; pixel < rowEnd; pixel++) {
                        // Four bytes per pixel are read as one int and kept as is.
                        int argb = ByteConverter.readInt32(pixelData, pixel * 4);
                        byteFlagSet = image.getByteFlag() == 4;
                        result[position++] = ColorPacker.identity(argb, byteFlagSet);
                    }
                }

                return result;
            case 16:
                for (int row = 0; row < height; row++) {
                    int rowStart = x + imageWidth * (row + region.getY());
                    int rowEnd = rowStart + width;

                    for (int pixel = rowStart; pixel < rowEnd; pixel++) {
                        // Two bytes per pixel, unpacked like the 16-bit palette entries: five bits
                        // per channel scaled by 8.225806, with alpha from bit 15 only when the
                        // image has alpha.
                        int value = ByteConverter.readInt16(pixelData, pixel * 2);
                        int alpha = (image.hasAlpha() ? ((value & 0x0000FFFF) & 0x00008000) >> 15 : 1) * 255;
                        int red = ValueConverter.floatToInt(8.225806F * (((value & 0x0000FFFF) & 0x7C00) >> 10));
                        int green = ValueConverter.floatToInt(8.225806F * (((value & 0x0000FFFF) & 0x03E0) >> 5));
                        int blue = ValueConverter.floatToInt(8.225806F * ((value & 0x0000FFFF) & 0x001F));
                        byteFlagSet = image.getByteFlag() == 4;
                        result[position++] = ColorPacker.argb(alpha, red, green, blue, byteFlagSet);
                    }
                }

                return result;
            case 8:
                for (int row = 0; row < height; row++) {
                    int rowStart = x + imageWidth * (row + region.getY());
                    int rowEnd = rowStart + width;

                    for (int pixel = rowStart; pixel < rowEnd; pixel++) {
                        // One byte per pixel, copied into red, green and blue for an opaque gray.
                        byte gray = pixelData[pixel];
                        result[position++] = ColorPacker.rgb(gray & 0xFF, gray & 0xFF, gray & 0xFF);
                    }
                }

                return result;
            default:
                return result;
        }
    }

    /**
     * Packs channel values into ARGB ints. Nothing is masked, so each channel must already be in
     * 0-255 or it spills into its neighbour. rgb fixes alpha at 255, and identity returns its int
     * unchanged.
     */
    private static final class ColorPacker {

        public static int argb(int alpha, int red, int green, int blue) {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        public static int argb(int alpha, int red, int green, int blue, boolean flag) {
            return argb(alpha, red, green, blue);
        }

        public static int rgb(int red, int green, int blue) {
            return (255 << 24) | (red << 16) | (green << 8) | blue;
        }

        public static int identity(int argb) {
            return identity(argb, false);
        }

        public static int identity(int argb, boolean flag) {
            return argb;
        }
    }
}
