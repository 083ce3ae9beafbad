/*
 * Turns a hatch brush into the encoded bytes of an 8x8 bitmap and caches them for each combination
 * of hatch style, background color and foreground color. getPattern builds a string key and looks
 * it up in a static map shared by every caller. Only on a miss does it call renderPattern, which
 * takes the brush's eight row bytes from the pattern table, paints each pixel in one of the two
 * colors, and saves the bitmap to a memory stream. Every read and write of the map happens while
 * holding one lock object.
 */
package com.aspose.tasks.private_.pattern;

import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.drawing.HatchBrush;
import com.aspose.tasks.private_.imaging.Bitmap;
import com.aspose.tasks.private_.io.MemoryStream;
import com.aspose.tasks.private_.util.StreamUtils;

import java.util.HashMap;
import java.util.Map;

public class PatternCache {
    // 8x8 hatch patterns, 8 bytes per hatch style; each byte is one row, most significant bit leftmost
    private static final byte[] patternData = new byte[]
            {
                    0, 0, 0, 0, 0, 0, 0, (byte)255, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, 1, 2, 4, 8, 16, 32, 64, (byte)128,
                    (byte)128, 64, 32, 16, 8, 4, 2, 1, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)128, (byte)255, (byte)129, 66, 36, 24, 24, 36, 66, (byte)129,
                    0, 0, 0, 8, 0, 0, 0, (byte)128, 0, 8, 0, (byte)128, 0, 8, 0, (byte)128, 0, 34, 0, (byte)136, 0, 34, 0, (byte)136,
                    34, (byte)136, 34, (byte)136, 34, (byte)136, 34, (byte)136, 17, (byte)170, 68, (byte)170, 17, (byte)170, 68, (byte)170, 21, (byte)170, 85, (byte)170, 81, (byte)170, 85, (byte)170,
                    85, (byte)170, 85, (byte)170, 85, (byte)170, 85, (byte)170, 85, (byte)187, 85, (byte)238, 85, (byte)187, 85, (byte)238, (byte)221, 119, (byte)221, 119, (byte)221, 119, (byte)221, 119,
                    (byte)255, (byte)221, (byte)255, 119, (byte)255, (byte)221, (byte)255, 119, (byte)255, (byte)254, (byte)255, (byte)239, (byte)255, (byte)254, (byte)255, (byte)239, 127, (byte)255, (byte)255, (byte)255, (byte)247, (byte)255, (byte)255, (byte)255,
                    17, 34, 68, (byte)136, 17, 34, 68, (byte)136, (byte)136, 68, 34, 17, (byte)136, 68, 34, 17, (byte)153, 51, 102, (byte)204, (byte)153, 51, 102, (byte)204,
                    (byte)153, (byte)204, 102, 51, (byte)153, (byte)204, 102, 51, (byte)131, 7, 14, 28, 56, 112, (byte)224, (byte)193, (byte)193, (byte)224, 112, 56, 28, 14, 7, (byte)131,
                    (byte)136, (byte)136, (byte)136, (byte)136, (byte)136, (byte)136, (byte)136, (byte)136, 0, 0, 0, (byte)255, 0, 0, 0, (byte)255, 85, 85, 85, 85, 85, 85, 85, 85,
                    0, (byte)255, 0, (byte)255, 0, (byte)255, 0, (byte)255, (byte)204, (byte)204, (byte)204, (byte)204, (byte)204, (byte)204, (byte)204, (byte)204, 0, 0, (byte)255, (byte)255, 0, 0, (byte)255, (byte)255,
                    0, 0, 17, 34, 68, (byte)136, 0, 0, 0, 0, (byte)136, 68, 34, 17, 0, 0, 0, 0, 0, 15, 0, 0, 0, (byte)240,
                    8, 8, 8, 8, (byte)128, (byte)128, (byte)128, (byte)128, 4, 32, 1, 16, 2, 64, 8, (byte)128, (byte)141, 12, (byte)192, (byte)216, 27, 3, 48, (byte)177,
                    24, 36, 66, (byte)129, 24, 36, 66, (byte)129, (byte)192, 37, 24, 0, (byte)192, 37, 24, 0, (byte)129, 66, 36, 24, 8, 4, 2, 1,
                    8, 8, 8, (byte)255, (byte)128, (byte)128, (byte)128, (byte)255, 81, 34, 20, (byte)136, 69, 34, 84, (byte)136, (byte)240, (byte)240, (byte)240, (byte)240, 85, (byte)170, 85, (byte)170,
                    (byte)128, 1, (byte)128, 0, 16, 8, 16, 0, 0, (byte)128, 0, (byte)128, 0, (byte)128, 0, (byte)170, 0, 34, 0, 8, 0, 34, 0, (byte)128,
                    1, 1, 2, 12, 48, 72, (byte)132, 3, (byte)153, (byte)255, 102, (byte)255, (byte)153, (byte)255, 102, (byte)255, (byte)248, (byte)248, (byte)152, 119, (byte)143, (byte)143, (byte)137, 119,
                    (byte)136, (byte)136, (byte)136, (byte)255, (byte)136, (byte)136, (byte)136, (byte)255, (byte)153, 102, 102, (byte)153, (byte)153, 102, 102, (byte)153, 15, 15, 15, 15, (byte)240, (byte)240, (byte)240, (byte)240,
                    1, (byte)130, 68, 40, 16, 40, 68, (byte)130, 0, 16, 56, 124, (byte)254, 124, 56, 16
            };
    /**
     * Maps a key from buildCacheKey to the encoded bitmap bytes. Nothing removes entries, so each
     * distinct brush combination stays cached for the life of the class.
     */
    private static final Map<String, byte[]> cache = new HashMap<>();
    /**
     * Guards every access to the HashMap, which is not safe for concurrent use on its own.
     */
    private static final Object cacheLock = new Object();

    /**
     * Returns the same array instance that is stored in the cache, so all callers share it, and
     * writing into it would change what later calls receive.
     */
    public static byte[] getPattern(HatchBrush brush) {
        String key = buildCacheKey(brush);
        byte[] pattern;
        synchronized (cacheLock) {
            pattern = cache.get(key);
        }

        // Two threads can both miss on the same key; the recheck under the lock lets only the
        // first one render. Because rendering runs while the lock is held, other lookups wait
        // until it finishes.
        if (pattern == null) {
            // check again under the lock before rendering
            synchronized(cacheLock) {
                pattern = cache.get(key);
                if (pattern == null) {
                    pattern = renderPattern(brush);
                    cache.put(key, pattern);
                }
            }
        }

        return pattern;
    }

    private static byte[] renderPattern(HatchBrush brush) {
        byte[] rows = new byte[8];
        // Each hatch style owns eight consecutive bytes, so for example style 3 copies table bytes
        // 24 through 31 into rows.
        SystemArray.copy(SystemArray.box(patternData), brush.getHatchStyle() * 8, SystemArray.box(rows), 0, 8);
        Bitmap bitmap = null;

        byte[] result;
        try {
            bitmap = new Bitmap(8, 8);

            // set bits take the foreground color, rows are drawn bottom-up
            for(int row = 0; row < 8; ++row) {
                for(int column = 0; column < 8; ++column) {
                    // The mask 128 >> column tests bit 7 for column 0 down to bit 0 for column 7,
                    // so row byte 128 lights only the leftmost pixel. Row 0 lands at y = 7.
                    bitmap.setPixel(column, 7 - row, (rows[row] & 255 & 128 >> column) > 0 ? brush.getForegroundColor() : brush.getBackgroundColor());
                }
            }

            // The encoded image is written to memory, and those bytes become the cached value
            // rather than the bitmap object.
            MemoryStream stream = new MemoryStream();
            bitmap.save(stream, 5);
            result = StreamUtils.toByteArray(stream);
        } finally {
            // The null check covers a failing Bitmap constructor. The finally block releases the
            // bitmap even when save or the byte conversion throws.
            if (bitmap != null) {
                bitmap.dispose();
            }

        }

        return result;
    }

    private static String buildCacheKey(HatchBrush brush) {
        // The key joins the hatch style in decimal with the background and then the foreground
        // ARGB values in hexadecimal, so brushes that differ only in color get separate entries.
        return StringFormatter.format("{0}{1:X}{2:X}", new Object[]{brush.getHatchStyle(), brush.getBackgroundColor().toArgb(), brush.getForegroundColor().toArgb()});
    }
}
