/*
 * Picks up to three installed families by reading each one's PanoseInfo data, and caches them
 * under keys 0, 1 and 2. getFont starts a full scan whenever its key is absent. The scan fills
 * each key with the first family that qualifies and stores null for any key left empty, so keys 0
 * to 2 trigger at most one scan, while any other key rescans on every call and returns null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontfamily;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.fonttables.FontTableEntry;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.installedfonts.InstalledFontCollection;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.panose.PanoseInfo;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;

import java.util.HashMap;

public class FontFinder {
    private static HashMap<Integer, FontFamily> cache = new HashMap<Integer, FontFamily>(3);
    
    public static FontFamily getFont(Integer key) {
        if (!cache.containsKey(key))
            loadFonts();
        
        return cache.get(key);
    }
    
    private static void loadFonts() {
        InstalledFontCollection fonts = new InstalledFontCollection();
        // Counts the keys filled. A put happens only when its key is absent, so this reaches 3
        // only once all three keys hold a family, and that ends the loop early.
        int hashValue = 0;
        
        for (FontFamily family : fonts.getFamilies()) {
            // A family with no table entry is skipped for every key.
            FontTableEntry tag = fonts.getFontTable().lookup(family.getName(), 0);
            
            if (tag != null) {
                PanoseInfo font = new PanoseInfo(tag.getData());
                
                // Key 2 is tested independently of the serif tests, so one family can fill key 2
                // and also key 0 or 1.
                if ((font.getProportion() == 9) && !cache.containsKey(2)) {
                    cache.put(2, family);
                    hashValue++;
                }
                
                if ((font.getSerifStyle() == 11) || (font.getSerifStyle() == 12) || (font.getSerifStyle() == 13)) {
                    if (!cache.containsKey(1)) {
                        cache.put(1, family);
                        hashValue++;
                    }
                } else if ((font.getSerifStyle() != 1) && (!cache.containsKey(0))) {
                    cache.put(0, family);
                    hashValue++;
                }
            }
            
            if (hashValue >= 3)
                break;
        }
        
        // The null placeholders make containsKey true, so getFont returns null for these keys
        // instead of rescanning.
        if (hashValue < 3) {
            if (!cache.containsKey(2))
                cache.put(2, null);
            
            if (!cache.containsKey(1))
                cache.put(1, null);
            
            if (!cache.containsKey(0))
                cache.put(0, null);
        }
    }
}
