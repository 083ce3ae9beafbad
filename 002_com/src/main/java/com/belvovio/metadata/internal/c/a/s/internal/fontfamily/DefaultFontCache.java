/*
 * Supplies a FontFamily for a numeric type through a lazily filled static map. The first request
 * for a type builds the family by name through FontUtils, and later requests return the stored
 * instance.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.fonts.FontUtils;

import java.util.HashMap;

public class DefaultFontCache {
    private static HashMap<Integer, FontFamily> cache = new HashMap<Integer, FontFamily>(3);
    
    /**
     * Types 0 and 1 each have their own family. Any other value, negative ones included, gets the
     * fallback family, but it is cached under its own key.
     */
    public static FontFamily getDefaultFont(int type) {
        if (!cache.containsKey(type))
            cache.put(type, createDefaultFont(type));
        
        return cache.get(type);
    }
        
    private static FontFamily createDefaultFont(int type) {
        switch(type) {
            case 0: return FontUtils.getFamily("Times New Roman");
            case 1: return FontUtils.getFamily("Microsoft Sans Serif");
            default: return FontUtils.getFamily("Courier New");
        }
    }
}
