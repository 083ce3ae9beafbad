/*
 * Produces encoded 8x8 hatch tiles for a brush and memoizes them. buildCacheKey turns the brush's
 * angle and two colors into a string. getPattern looks that key up in a shared map under
 * cacheLock. On a miss, buildPattern paints a tile from the angle's mask bytes and encodes it. The
 * mask table is read once from a resource when the class loads. Nothing in this class removes
 * entries, so each distinct key stays cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public final class HatchPatternCache {
    private static final byte[] hatchMasks;
    private static final ObjectMap cache = new ObjectMap();
    private static final Object cacheLock = new Object();
    public static final int TILE_SIZE = 8;

    public static byte[] getPattern(GradientBrush brush) {
        String key = buildCacheKey(brush);
        byte[] pattern;
        synchronized(cacheLock) {
            // Reading under the lock keeps the read from racing a concurrent put on the shared
            // map.
            pattern = ValueConverter.toTypedObject(cache.get(key), byte[].class);
        }
        if (pattern == null) {
            // Check again under the lock before building, another thread may have filled the entry.
            synchronized(cacheLock) {
                pattern = ValueConverter.toTypedObject(cache.get(key), byte[].class);
                if (pattern == null) {
                    pattern = buildPattern(brush);
                    cache.put(key, pattern);
                }
            }
        }
        return pattern;
    }

    private static byte[] buildPattern(GradientBrush brush) {
        byte[] pattern = new byte[8];
        // The angle selects an 8-byte block of the mask table, so angle n reads bytes 8n to 8n+7.
        // An angle past the end of the table makes arraycopy throw.
        System.arraycopy(hatchMasks, brush.getAngle() * 8, pattern, 0, 8);
        RasterImage2 image = new RasterImage2(8, 8);

        try {
            Color2 fgColor = brush.getEndColor();
            Color2 bgColor = brush.getStartColor();

            // Each mask byte is one row, its bits select foreground or background per column.
            for(int y = 0; y < 8; ++y) {
                for(int x = 0; x < 8; ++x) {
                    // 128 >> x tests bits from the most significant downward. For example, a row
                    // byte 0x81 paints columns 0 and 7 with the end color and the rest with the
                    // start color. Mask row y lands on image row 7 - y, so the tile is flipped
                    // vertically.
                    image.setPixel(x, 7 - y, (pattern[y] & 255 & 128 >> x) > 0 ? fgColor : bgColor);
                }
            }

            MemoryStream2 stream = new MemoryStream2();
            image.saveToStream(stream, 5);
            return DataDecoder.toByteArray(stream);
        } finally {
            // Disposal sits in finally so the image is released even if encoding throws.
            image.dispose();
        }
    }

    private static String buildCacheKey(GradientBrush brush) {
        // The key is the angle followed by the start and end ARGB values in hex, so brushes with
        // equal angle and colors share one tile.
        return StringHelper.format("{0}{1:X}{2:X}", new Object[]{brush.getAngle(), brush.getStartColor().toArgb(), brush.getEndColor().toArgb()});
    }

    private HatchPatternCache() {
    }

    static {
        DataStream ds = CultureResources.loadResource("Aspose.Resources.HatchMasks.dat");

        try {
            // The array is sized to the full resource length and filled with a single read call.
            hatchMasks = new byte[(int)ds.getLength()];
            ds.read(hatchMasks, 0, hatchMasks.length);
        } finally {
            ds.dispose();
        }

    }
}
