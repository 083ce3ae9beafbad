package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontFamily {
    private final String name;
    private final Map<Integer, FontDescriptor> fonts;

    public FontFamily(String name) {
        this.name = name;
        this.fonts = new HashMap<Integer, FontDescriptor>();
    }

    public String getName() {
        return this.name;
    }

    public int getFontCount() {
        return this.fonts.size();
    }

    public void addFont(FontDescriptor font) {
        // A font whose id is already present replaces the earlier one.
        this.fonts.put(font.getFontId(), font);
    }

    public FontDescriptor findFont(int fontId, boolean strict) {
        if (this.fonts.size() == 0)
            return null;
        FontDescriptor result = this.fonts.get(fontId);
        if (result != null)
            return result;
        if (strict)
            return null;
        // Example: a request for 6 that misses tries 2, 6, 4, 6 and then 0, so a font stored under
        // 4 is found at the third fallback.
        result = this.fonts.get(fontId & ~4);
        if (result != null)
            return result;
        result = this.fonts.get(fontId & ~8);
        if (result != null)
            return result;
        result = this.fonts.get(fontId & ~2);
        if (result != null)
            return result;
        result = this.fonts.get(fontId & ~1);
        if (result != null)
            return result;
        result = this.fonts.get(0);
        if (result != null)
            return result;

        // desperate case
        for (Iterator<FontDescriptor> iterator = (Iterator<FontDescriptor>) this.fonts.values().iterator(); iterator
                .hasNext(); ) {
            result = iterator.next();
            return result;
        }
        return null;
    }
}
