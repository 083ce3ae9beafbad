/*
 * Declares four font lookups for subclasses and builds one lookup on them that never returns null.
 * It tries the named family, then an optional fallback family, then any font of the style, then
 * any font at all, and throws InvalidOperationException when every step comes back empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConversionUtils;

public abstract class FontProviderBase {

    public abstract OpenTypeFont findFont(String familyName, int styleFlags);

    public abstract FontFamily findFamily(String familyName);

    public abstract OpenTypeFont findFontByStyle(int styleFlags);

    public abstract OpenTypeFont findAnyFont();

    public final OpenTypeFont findFontWithFallback(String familyName, int styleFlags, String fallbackFamilyName){
        OpenTypeFont font = findFont(familyName, styleFlags);
        // The fallback family is tried only when isNonEmpty accepts its name.
        if (font == null && ConversionUtils.isNonEmpty(fallbackFamilyName)){
            font = findFont(fallbackFamilyName, styleFlags);
        }
        if (font == null) {
            font = findFontByStyle(styleFlags);
        }
        if (font == null) {
            font = findAnyFont();
        }
        if (font == null){
            throw new InvalidOperationException("Cannot find any fonts installed on the system.");
        }
        return font;
    }

}
