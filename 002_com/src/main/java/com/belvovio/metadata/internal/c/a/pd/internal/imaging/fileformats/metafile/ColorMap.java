/*
 * Maps source colors to replacement colors for metafile rendering. put and putAll store pairs,
 * rejecting nulls and non-Color entries; mapColor looks a color up and falls back to the color
 * itself, and buildRgbMap derives an alpha-free RGB cache from the stored pairs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.MetafilesException;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ColorMap {
    public static final RenderingHints.Key KEY_METAFILES_COLOR_MAP = new ColorMapKey(1, "");
    /**
     * Same key object as above under a second name.
     */
    public static final RenderingHints.Key METAFILES_COLOR_MAP = KEY_METAFILES_COLOR_MAP;
    /**
     * Holds only pairs whose target differs from the source.
     */
    private HashMap colorPairs;
    private HashMap rgbCache = null;

    public ColorMap(int capacity) {
        this.colorPairs = new HashMap();
    }

    public ColorMap(Map map) throws MetafilesException {
        this(16);
        this.putAll(map);
    }

    /**
     * When an entry throws, the entries visited before it stay stored.
     */
    public void putAll(Map map) throws MetafilesException {
        Iterator iterator = map.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (entry.getKey() instanceof Color && entry.getValue() instanceof Color) {
                this.put((Color)entry.getKey(), (Color)entry.getValue());
            } else {
                throw new MetafilesException("colorMap must contain Color to Color entries only.");
            }
        }

    }

    public void put(Color source, Color target) throws MetafilesException {
        if (source == null) {
            throw new MetafilesException("key can't be null");
        } else if (target == null) {
            throw new MetafilesException("value can't be null");
        } else {
            // A color mapped to itself clears any earlier mapping instead of storing a no-op pair.
            if (source.equals(target)) {
                this.colorPairs.remove(source);
            } else {
                this.colorPairs.put(source, target);
            }

        }
    }

    public Color mapColor(Color color) {
        Color mapped = (Color)this.colorPairs.get(color);
        // An unmapped color, null included, is returned as given.
        return mapped != null ? mapped : color;
    }

    // Lazily builds a cache mapping 24-bit RGB values of the stored colors.
    HashMap buildRgbMap() {
        if (this.rgbCache != null) {
            return this.rgbCache;
        } else {
            Iterator iterator = this.colorPairs.entrySet().iterator();
            this.rgbCache = new HashMap(256, 0.5F);

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                // The mask keeps the low 24 bits and drops alpha: opaque red 0xFFFF0000 becomes
                // 0xFF0000, so colors that differ only in alpha share one key.
                int sourceRgb = ((Color)entry.getKey()).getRGB() & 16777215;
                int targetRgb = ((Color)entry.getValue()).getRGB() & 16777215;
                this.rgbCache.put(sourceRgb, targetRgb);
            }

            return this.rgbCache;
        }
    }

    public boolean isEmpty() {
        return this.colorPairs.size() == 0;
    }
}
