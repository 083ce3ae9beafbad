/*
 * Same construction pattern for BitmapFontHeader owners and Page2 items: the PaperSize superclass
 * constructor runs first, then the inherited items list and itemMap are created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import java.util.ArrayList;
import java.util.HashMap;

public class PageCollection extends PaperSize<BitmapFontHeader,Page2> {

    public PageCollection(BitmapFontHeader header, int height) {
        super(header, height);
        items = new ArrayList<>();
        itemMap = new HashMap<>();
    }

    public PageCollection(BitmapFontHeader header, String name) {
        super(header, name);
        items = new ArrayList<>();
        itemMap = new HashMap<>();
    }
    public PageCollection(BitmapFontHeader header, String name, int height) {
        super(header, name, height);
        // a non-zero value is used as the initial capacity
        if (height == 0) {
            items = new ArrayList<>();
            itemMap = new HashMap<>();
        } else {
            // With height 20, both collections start sized to 20. A negative value is rejected by
            // ArrayList(int) with IllegalArgumentException before the map is built.
            items = new ArrayList<>(height);
            itemMap = new HashMap<>(height);
        }
    }
}
