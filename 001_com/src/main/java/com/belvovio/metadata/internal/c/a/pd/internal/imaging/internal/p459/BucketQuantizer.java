/*
 * Builds a reduced palette by grouping pixels into buckets that share the top six bits of red,
 * green and blue, then taking the average colors of the most populated buckets. addPixels records
 * every pixel in the base class's color map and also fills the buckets. The buckets persist across
 * calls, so getPalette reflects all pixels added so far and must follow at least one addPixels
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

import java.util.Iterator;

public class BucketQuantizer extends ColorQuantizer {
    /**
     * Keyed by ColorBucket.bucketIndex; created on the first addPixels call.
     */
    private Dictionary2<ColorBucket> buckets;

    public BucketQuantizer() {
    }

    @Override
    public Palette buildPalette(int[] pixels, int targetPaletteSize) {
        addPixels(pixels);
        return getPalette(targetPaletteSize);
    }

    @Override
    public void addPixels(int[] pixels) {
        super.addPixels(pixels);

        if (buckets == null) {
            buckets = new Dictionary2<>();
        }

        ColorBucket bucket = null;
        for (int pixel : pixels) {
            // ARGB
            int a = (pixel >>> 24) & 0xFF;
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = (pixel) & 0xFF;

            // 6 bits per color channel, alpha is ignored
            int hash = ColorBucket.bucketIndex(r, g, b);

            // tryGetValue writes the found bucket into this one-element array, which serves as an
            // out parameter and is rebuilt for each pixel.
            ColorBucket[] tempOut0 = new ColorBucket[]{bucket};

            boolean result = buckets.tryGetValue(hash, tempOut0);
            bucket = tempOut0[0];

            if (result) {
                // The alpha is passed along, but ColorBucket.add sums only red, green and blue.
                bucket.add(a, r, g, b);
            } else {
                buckets.add(hash, new ColorBucket(a, r, g, b));
            }
        }
    }

    @Override
    public Palette getPalette(int targetPaletteSize) {
        ObjectList bucketList = new ObjectList<ColorBucket>();
        bucketList.addAll(buckets.toList());
        // ColorBucket's ordering puts buckets with more pixels first, so the loop below keeps the
        // most common color groups.
        bucketList.sort();

        ObjectList colorsList = new ObjectList<Color2>();
        int desiredColors = targetPaletteSize;
        // For a 256-entry palette at most 252 bucket colors are taken, and the padding below fills
        // the remaining slots.
        if (targetPaletteSize == 256) {
            // 256-color palettes keep four fewer distinct colors
            desiredColors -= 4;
        }

        Iterator enumerator = bucketList.iterator();
        try {
            while (enumerator.hasNext()) {
                ColorBucket bucket = (ColorBucket) enumerator.next();

                if (colorsList.size() >= desiredColors) {
                    break;
                }

                colorsList.addItem(bucket.toColor());
            }
        } finally {
            if (TypeCast.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Pads to exactly targetPaletteSize: 3 buckets for a 16-color palette give 3 averages
        // followed by 13 copies of the first.
        for (int i = colorsList.size(); i < targetPaletteSize; i++) {
            // Pad the palette with its first color
            colorsList.addItem(colorsList.get_Item(0));
        }

        return new ArgbPalette((Color2[]) colorsList.toArray(new Color2[0]), false);
    }
}
