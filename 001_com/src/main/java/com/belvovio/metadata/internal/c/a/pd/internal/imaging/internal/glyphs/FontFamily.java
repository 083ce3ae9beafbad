/*
 * Groups the faces of one family in a TreeMap keyed by each face's getGlyphCount value, ORs every
 * key into styleFlags, and lets getFace try an exact key first, then optionally the first key in
 * comparator order whose bits all lie within the request.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FontFamily {
    private int styleFlags;
    private final Map<Integer, OpenTypeFont> faces;
    private final String name;

    public FontFamily(String name) {
        this.name = name;
        faces = new TreeMap<Integer, OpenTypeFont>(new Comparator() {
            public int compareKeys(Integer x, Integer y) {
                return normalize(y).compareTo(normalize(x));
            }

            // Swaps the value-1 and value-2 bits when exactly one of them is set and leaves other
            // bits alone, so distinct keys stay distinct. Comparing in reverse then orders the
            // keys 0 to 3 as 3, 1, 2, 0.
            private Integer normalize(Integer x) {
                if (x.intValue() == 0) {
                    return 0;
                } else if ((3 & x) == 3) {
                    return x;
                } else if ((2 & x) == 2) {
                    return (x & ~2) | 1;
                } else if ((1 & x) == 1) {
                    return (x & ~1) | 2;
                }
                return x;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((Integer)o1, (Integer)o2);
            }
        });
    }

    public final String getName() {
        return name;
    }

    public final int getFaceCount() {
        return faces.size();
    }

    public final void addFace(OpenTypeFont face) {
        // Faces are keyed by their style flags; a second face with the same key replaces the first.
        faces.put(face.getGlyphCount(), face);
        styleFlags |= face.getGlyphCount();
    }

    public final OpenTypeFont getFace(int styleFlags, boolean exactMatch) {
        OpenTypeFont font = faces.get(styleFlags);
        if (font != null) return font;
        if (!exactMatch) {
            for (Map.Entry e : faces.entrySet()) {
                // A key fits when it adds no bit to styleFlags. Asking for 1 with faces keyed 0
                // and 2 returns the face keyed 0.
                if ((styleFlags | (Integer)e.getKey()) == styleFlags) {
                    return (OpenTypeFont)e.getValue();
                }
            }
        }
        return null;
    }

    public int getStyleFlags() {
        return styleFlags;
    }

    public void setStyleFlags(int styleFlags) {
        this.styleFlags = styleFlags;
    }
}
