/*
 * Turns a hatch brush into an encoded 8x8 image. The brush style picks eight row bytes from a
 * built-in table, each set bit is painted in the fore color and each clear bit in the back color,
 * and the saved bytes are returned. Results are cached per style and color pair in a static map
 * shared by all threads, so each combination is drawn once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

import java.util.HashMap;
import java.util.Map;

public class DitherPatterns {
    // 8x8 one-bit patterns, eight bytes (rows) per hatch style.
    private static final byte[] HALFTONE_PATTERNS = new byte[]{0, 0, 0, 0, 0, 0, 0, -1, -128, -128, -128, -128, -128, -128, -128, -128, 1, 2, 4, 8, 16, 32, 64, -128, -128, 64, 32, 16, 8, 4, 2, 1, -128, -128, -128, -128, -128, -128, -128, -1, -127, 66, 36, 24, 24, 36, 66, -127, 0, 0, 0, 8, 0, 0, 0, -128, 0, 8, 0, -128, 0, 8, 0, -128, 0, 34, 0, -120, 0, 34, 0, -120, 34, -120, 34, -120, 34, -120, 34, -120, 17, -86, 68, -86, 17, -86, 68, -86, 21, -86, 85, -86, 81, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, -69, 85, -18, 85, -69, 85, -18, -35, 119, -35, 119, -35, 119, -35, 119, -1, -35, -1, 119, -1, -35, -1, 119, -1, -2, -1, -17, -1, -2, -1, -17, 127, -1, -1, -1, -9, -1, -1, -1, 17, 34, 68, -120, 17, 34, 68, -120, -120, 68, 34, 17, -120, 68, 34, 17, -103, 51, 102, -52, -103, 51, 102, -52, -103, -52, 102, 51, -103, -52, 102, 51, -125, 7, 14, 28, 56, 112, -32, -63, -63, -32, 112, 56, 28, 14, 7, -125, -120, -120, -120, -120, -120, -120, -120, -120, 0, 0, 0, -1, 0, 0, 0, -1, 85, 85, 85, 85, 85, 85, 85, 85, 0, -1, 0, -1, 0, -1, 0, -1, -52, -52, -52, -52, -52, -52, -52, -52, 0, 0, -1, -1, 0, 0, -1, -1, 0, 0, 17, 34, 68, -120, 0, 0, 0, 0, -120, 68, 34, 17, 0, 0, 0, 0, 0, 15, 0, 0, 0, -16, 8, 8, 8, 8, -128, -128, -128, -128, 4, 32, 1, 16, 2, 64, 8, -128, -115, 12, -64, -40, 27, 3, 48, -79, 24, 36, 66, -127, 24, 36, 66, -127, -64, 37, 24, 0, -64, 37, 24, 0, -127, 66, 36, 24, 8, 4, 2, 1, 8, 8, 8, -1, -128, -128, -128, -1, 81, 34, 20, -120, 69, 34, 84, -120, -16, -16, -16, -16, 85, -86, 85, -86, -128, 1, -128, 0, 16, 8, 16, 0, 0, -128, 0, -128, 0, -128, 0, -86, 0, 34, 0, 8, 0, 34, 0, -128, 1, 1, 2, 12, 48, 72, -124, 3, -103, -1, 102, -1, -103, -1, 102, -1, -8, -8, -104, 119, -113, -113, -119, 119, -120, -120, -120, -1, -120, -120, -120, -1, -103, 102, 102, -103, -103, 102, 102, -103, 15, 15, 15, 15, -16, -16, -16, -16, 1, -126, 68, 40, 16, 40, 68, -126, 0, 16, 56, 124, -2, 124, 56, 16};
    /**
     * Keyed by the string from buildCacheKey. Entries are only added, never removed, and every
     * read and write goes through cacheLock.
     */
    private static final Map<String, byte[]> patternCache = new HashMap<>();
    private static final Object cacheLock = new Object();
    public static final int PATTERN_SIZE = 8;

    private DitherPatterns() {
    }

    /**
     * Looks up under the lock; on a miss it looks again inside a second locked block before
     * creating, so two threads missing at once still store one array. Callers get the cached array
     * itself, so writing into it changes what later callers receive.
     */
    public static byte[] getPattern(HatchBrush brush) {
        String key = buildCacheKey(brush);
        byte[] data;
        synchronized(cacheLock) {
            data = patternCache.get(key);
        }

        if (data == null) {
            synchronized(cacheLock) {
                data = patternCache.get(key);
                if (data == null) {
                    data = createPattern(brush);
                    patternCache.put(key, data);
                }
            }
        }

        return data;
    }

    private static byte[] createPattern(HatchBrush brush) {
        byte[] pattern = new byte[8];
        // Style n selects bytes 8n through 8n + 7 of the table.
        ManagedArray.copyChecked(ManagedArray.wrap(HALFTONE_PATTERNS), brush.getStyle() * 8, ManagedArray.wrap(pattern), 0, 8);
        RasterImage bitmap = new RasterImage(8, 8);

        byte[] bytes;
        try {
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    // Bit 7 of each byte is column 0 (mask 128 >> j), and byte i lands on row 7 -
                    // i, so the first byte is the bottom row. A byte of -128 masks to 128 and
                    // paints only column 0 in the fore color.
                    bitmap.setPixel(j, 7 - i, ((pattern[i] & 255) & 128 >> j) > 0 ? brush.getForeColor() : brush.getBackColor());
                }
            }

            MemoryStream2 stream = new MemoryStream2();
            // Encodes into memory with format code 5, and the stream's bytes become the cached
            // result. The bitmap is disposed in finally whether or not encoding succeeds.
            bitmap.save(stream, 5);
            bytes = AlignmentHelper.toByteArray(stream);
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }

        }

        return bytes;
    }

    private static String buildCacheKey(HatchBrush brush) {
        // The style in decimal, followed by the back and then fore ARGB values in hex, joined with
        // no separator.
        return StringHelper.format("{0}{1:X}{2:X}", new Object[]{brush.getStyle(), brush.getBackColor().toArgb(), brush.getForeColor().toArgb()});
    }
}
