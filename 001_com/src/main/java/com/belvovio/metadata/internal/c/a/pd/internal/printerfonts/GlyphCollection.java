/*
 * Sets up a PaperSize over a TrueTypeFont that holds Glyph items. The inherited items list and
 * itemMap are created only after the superclass constructor has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.ArrayList;
import java.util.HashMap;

public class GlyphCollection extends PaperSize<TrueTypeFont, Glyph> {

    public GlyphCollection(TrueTypeFont font, int height) {
        super(font, height);
        items = new ArrayList<>();
        itemMap = new HashMap<>();
    }

    public GlyphCollection(TrueTypeFont font, String name) {
        super(font, name);
        items = new ArrayList<>();
        itemMap = new HashMap<>();
    }

    public GlyphCollection(TrueTypeFont font, String name, int height) {
        super(font, name, height);
        // a non-zero value is used as the initial capacity
        if (height == 0) {
            items = new ArrayList<>();
            itemMap = new HashMap<>();
        } else {
            // A negative height makes ArrayList(int) throw IllegalArgumentException. HashMap
            // treats the number as bucket capacity, so 16 resizes after 12 entries at the default
            // 0.75 load factor.
            items = new ArrayList<>(height);
            itemMap = new HashMap<>(height);
        }
    }
}
