/*
 * Holds a process-wide map from family name to FontFamily, filled once from FontCache when the
 * class loads, and answers lookups against it. FontFactory uses findFont and firstAvailableFont to
 * pick fallback families. Nothing changes the map after the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l28n;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.FontCache;
import com.belvovio.metadata.internal.xml.MathUtil;

import java.util.Iterator;

public class FontRegistry {
    private final static GlyphEntryList<String, FontFamily> fontsByName;

    static {
        fontsByName = new Dictionary2<String, FontFamily>();
        for (FontFamily font : new FontCache().getAllFamilies()) {
            // Families that share a name go through set_Item instead of addItem, so a repeated
            // name never reaches addItem and the later family is assigned over the earlier entry.
            if (fontsByName.containsKey(font.getFamilyName())) {
                fontsByName.set_Item(font.getFamilyName(), font);
            } else {
                fontsByName.addItem(font.getFamilyName(), font);
            }
        }
    }

    public static boolean isInstalled(String familyName) {
        // Names that MathUtil.hasText rejects give false before the map is consulted.
        return MathUtil.hasText(familyName) && fontsByName.containsKey(familyName);
    }

    public static FontFamily findFont(String familyName) {
        if (fontsByName.containsKey(familyName)) {
            return fontsByName.get_Item(familyName);
        }
        return null;
    }

    public static FontFamily firstAvailableFont() {
        Iterator iterator = fontsByName.iterator();
        try {
            // An empty map yields null. The finally block disposes the iterator on both return
            // paths whenever it implements Disposable.
            if (!iterator.hasNext()) {
                return null;
            }
            return (FontFamily) ((KeyValuePair2) iterator.next()).getValue();
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
