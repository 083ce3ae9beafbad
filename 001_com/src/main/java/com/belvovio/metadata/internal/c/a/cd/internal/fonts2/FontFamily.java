/*
 * Collects Font2 objects under one family name, keyed by each font's getSize value. add stores a
 * font under that key, so fonts with equal values share one slot. find returns the exact key if
 * present, and otherwise, unless strict is set, tries a fixed series of keys with single bits
 * cleared, then key 0, then whatever font the map yields first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.components.shared.drawing.internal.collections.HelperMap;

import java.util.Iterator;

class FontFamily {
    private final String name;
    private final HelperMap fonts;

    FontFamily(String name) {
        this.name = name;
        this.fonts = new HelperMap();
    }

    String getName() {
        return name;
    }

    int size() {
        return fonts.size();
    }

    void add(Font2 font) {
        fonts.setItem(Integer.valueOf(font.getSize()), font);
    }

    // unless strict, falls back by clearing single style bits, then the plain style, then any font
    Font2 find(int size, boolean strict) {
        Font2 font = ((Font2)fonts.getItem(Integer.valueOf(size)));
        if (font != null) {
            return font;
        } else if (strict) {
            return null;
        } else {
            // Each mask clears one bit. For a key of 13 the tries are 9 (bit 4 cleared), 5 (bit 8
            // cleared), 13 again (bit 2 is not set) and 12 (bit 1 cleared), before key 0.
            font = (Font2)fonts.getItem(Integer.valueOf(size & -5));
            if (font != null) {
                return font;
            } else {
                font = (Font2)fonts.getItem(Integer.valueOf(size & -9));
                if (font != null) {
                    return font;
                } else {
                    font = (Font2)fonts.getItem(Integer.valueOf(size & -3));
                    if (font != null) {
                        return font;
                    } else {
                        font = (Font2)fonts.getItem(Integer.valueOf(size & -2));
                        if (font != null) {
                            return font;
                        } else {
                            font = (Font2)fonts.getItem(Integer.valueOf(0));
                            if (font != null) {
                                return font;
                            } else {
                                // Which font is returned here depends on the value order of
                                // HelperMap. The result is null only when the family is empty.
                                Iterator iterator = fonts.getValues().iterator();
                                return iterator.hasNext() ? (Font2)iterator.next() : null;
                            }
                        }
                    }
                }
            }
        }
    }
}
