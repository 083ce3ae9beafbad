package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

public final class PixelHelper {

    /**
     * Gets color of the pixel from specified index of an array.
     *
     * @param bitmap
     * @param index
     * @return Color of the pixel
     */
    public static Color2 getPixel(Bitmap bitmap, long index) {
        // Hardcoded for one dimensional array
        int x = TypeConverter.toInt32(Long.valueOf(index % bitmap.getWidth10()));
        // Column and row are the remainder and quotient of the index by the width.
        int y = TypeConverter.toInt32(Long.valueOf(index / bitmap.getWidth10()));

        // Any position out of range gives Color2.empty() rather than throwing.
        if (x < bitmap.getWidth10() && y < bitmap.getHeight11()) {
            return bitmap.getPixel(x, y);
        } else {
            return Color2.empty();
        }
    }

    /**
     * Sets color of the pixel from specified index of an array.
     *
     * @param bitmap
     * @param index
     * @param color
     */
    public static void setPixel(Bitmap bitmap, long index, Color2 color) {
        // Hardcoded for one dimensional array
        int x = TypeConverter.toInt32(Long.valueOf(index % bitmap.getWidth10()));
        int y = TypeConverter.toInt32(Long.valueOf(index / bitmap.getWidth10()));

        // An out-of-range position is ignored silently.
        if (x < bitmap.getWidth10() && y < bitmap.getHeight11()) {
            bitmap.setPixel(x, y, color);
        }
    }

    /**
     * Encodes a color as an integer parsed from its concatenated hex components.
     *
     * @param color
     * @return Encoded color
     */
    public static int encodeColor(Color2 color) {
        // 515: hex number parse style
        return IntFormatter.parse(StringHelper.concatAll(new String[]{String.format("%02x", color.getRed()),
                String.format("%02x", color.getGreen()),
                String.format("%02x", color.getBlue())}),
                515);
    }

    /**
     * Returns all the pixels of the image as encoded pixels
     *
     * @param bitmap
     * @return Int array of the pixels in the image
     */
    public static int[] toIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth10();

        // Allocate the array.
        int[] array = new int[width * bitmap.getHeight11()];

        // Every row and column position is visited, and the index is x * width + y.
        for (int x = 0; x < bitmap.getHeight11(); x++) {
            for (int y = 0; y < width; y++) {
                long index = (long)x * width + y;
                array[(int)index] = encodeColor(getPixel(bitmap, index));
            }
        }

        return array;
    }

    private PixelHelper() {
    }
}
