/*
 * Base for palette quantizers: subclasses build a palette from pixels, while this class keeps a
 * map from each original ARGB value to its replacement and rewrites pixel arrays through it.
 * Colors enter the map unchanged via addColors. assignNearest or applyPalette then point each
 * entry at its nearest palette color. mapColor and mapPixels look replacements up afterward,
 * passing colors without an entry through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p459;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;

public abstract class ColorQuantizer {
    // Maps a 32-bit ARGB pixel to the color it is replaced with
    private final Dictionary2<MutableInt> entries;
    private int weightR;

    protected int getWeightR() {
        return weightR;
    }

    protected void setWeightR(int value) {
        weightR = value;
    }

    private int distanceMode;

    protected int getDistanceMode() {
        return distanceMode;
    }

    protected void setDistanceMode(int value) {
        distanceMode = value;
    }

    public ColorQuantizer() {
        entries = new Dictionary2<>();
    }

    /**
     * Mode 0 means no quantization and yields null, so callers must check for it; 1 selects bucket
     * quantization, and any other value throws.
     */
    public static ColorQuantizer forMode(int quantizationMode) {
        switch (quantizationMode) {
            case 0:
                return null;

            case 1:
                return new BucketQuantizer();

            default:
                throw new ArgumentException("Not supported");
        }
    }

    public static boolean isValidPaletteSize(Palette palette) {
        int count = palette.getEntriesCount();
        // Accepts powers of two from 2 to 256: 16 & 15 is 0, while 12 & 11 is 8.
        return (count >= 2 && count <= 256 && (count & (count - 1)) == 0);
    }

    public abstract Palette buildPalette(int[] pixels, int targetPaletteSize);

    public void addPixels(int[] pixels) {
        addColors(pixels, true);
    }

    public abstract Palette getPalette(int targetPaletteSize);

    public void assignNearest(Palette palette) {
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                Dictionary2.Entry current = (Dictionary2.Entry) iterator.next();
                MutableInt value = (MutableInt) current.getValue();
                value.setValue(nearestColor(value.getValue(), palette));
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Scans the palette in order. An exact match returns at once, and because the test is strict
     * less-than, a tie keeps the earlier entry. An empty palette returns the color unchanged.
     */
    public int nearestColor(int color, Palette palette) {
        int nearestDistance = Integer.MAX_VALUE;
        int nearestColor = color;

        for (int paletteColor : palette.getArgb32Entries()) {
            int distance = colorDistance(color, paletteColor, getDistanceMode());
            if (distance == 0)
                return color;

            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestColor = paletteColor;
            }
        }

        return nearestColor;
    }

    /**
     * Only looks the color up in the map; the distance mode plays no part.
     */
    public int mapColor(int color) {
        if (entries.containsKey(color)) {
            return ((MutableInt) entries.getValue(color)).getValue();
        }

        return color;
    }

    public int[] applyPalette(int[] pixels, Palette palette, int distanceMode) {
        // With false, new pixels are added only when the map is still empty; otherwise, colors not
        // already mapped keep their own value.
        addColors(pixels, false);

        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                Dictionary2.Entry current = (Dictionary2.Entry) iterator.next();
                MutableInt value = (MutableInt) current.getValue();
                value.setValue(nearestColor(value.getValue(), palette));
            }
        } finally {
            if (TypeCast.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The mode is stored after the loop above, which therefore used the mode set earlier; it
        // remains for later nearestColor calls.
        setDistanceMode(distanceMode);
        // Pixels are rewritten in place, and the same array is returned.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }

        return pixels;
    }

    /**
     * Relies on the map already pointing at palette colors; the palette argument is not read here.
     */
    public int[] mapPixels(int[] pixels, Palette palette, int distanceMode) {
        setDistanceMode(distanceMode);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }

        return pixels;
    }

    protected void addColors(int[] pixels, boolean zeroPixelsEntries) {
        // Each distinct pixel gets one entry that maps to itself; duplicates are skipped.
        if (entries.getCount() == 0 || zeroPixelsEntries) {
            for (int pixel : pixels) {
                if (!entries.containsKey(pixel))
                    entries.add(pixel, new MutableInt(pixel));
            }
        }
    }

    private static int colorDistance(int color1, int color2, int distanceMode) {
        // Only mode 0 is handled: squared differences summed over alpha, red, green and blue, at
        // most 4 * 255 * 255 = 260100. For example, 0xFF000000 against 0xFF0A0000 gives 10 * 10 =
        // 100.
        if (distanceMode == 0) {
            int da = ((byte) ((color1 >> 24) & 0xFF) & 0xFF) - ((byte) ((color2 >> 24) & 0xFF) & 0xFF);
            int dr = ((byte) ((color1 >> 16) & 0xFF) & 0xFF) - ((byte) ((color2 >> 16) & 0xFF) & 0xFF);
            int dg = ((byte) ((color1 >> 8) & 0xFF) & 0xFF) - ((byte) ((color2 >> 8) & 0xFF) & 0xFF);
            int db = ((byte) (color1 & 0xFF) & 0xFF) - ((byte) (color2 & 0xFF) & 0xFF);
            return (da * da) + (dr * dr) + (dg * dg) + (db * db);
        } else {
            throw new NotImplementedException();
        }
    }
}
