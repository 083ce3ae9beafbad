/*
 * Maps six keyword names to fonts held in LazyValue entries, each built by a factory that calls
 * the matching SystemFontFactory getter. hasFont tests whether a name has an entry, and getFont
 * asks that entry's LazyValue for its value.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.LazyValue;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.ValueFactory;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyedList;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.Font2;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.SystemFontFactory;

// Fonts for the CSS system font keywords, each created on first use.
public class SystemFonts {
    /**
     * Keyed by keyword; the constructor fills it and no shown code changes it afterwards.
     */
    private final KeyedList<LazyValue<Font2>> fontTable = new KeyedList<LazyValue<Font2>>();

    public SystemFonts() {
        // Each factory has a typed createFont, and the overridden ValueFactory.create delegates to
        // it; the other five entries repeat this shape with their own getter.
        fontTable.add("caption", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getCaptionFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));

        fontTable.add("icon", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getIconFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));

        fontTable.add("menu", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getMenuFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));

        fontTable.add("message-box", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getMessageBoxFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));

        fontTable.add("small-caption", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getSmallCaptionFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));

        fontTable.add("status-bar", new LazyValue(new ValueFactory() {
            public Font2 createFont() {
                return SystemFontFactory.getStatusBarFont();
            }

            @Override
            public Object create() {
                return createFont();
            }
        }));
    }

    /**
     * True only for the six keywords added in the constructor.
     */
    public boolean hasFont(String name) {
        return fontTable.containsKey(name);
    }

    /**
     * Precondition: name must have an entry, which hasFont checks, because the result of the table
     * lookup is dereferenced directly.
     */
    public Font2 getFont(String name) {
        return fontTable.get(name).getValue();
    }
}
