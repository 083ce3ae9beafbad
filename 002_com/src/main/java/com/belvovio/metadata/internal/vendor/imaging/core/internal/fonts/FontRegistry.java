/*
 * Holds a map from font family name to its styled Font array and answers lookups by normalized
 * family name. Layout and face resolution are delegated to a FontResolver that is supplied later
 * through configure, together with the source families. So configure must run before layoutText or
 * resolveFace, or those calls hit a null resolver.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.GdiFontFamily;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.text.FontFace;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.text.FontResolver;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.text.TextLayout;

import java.awt.Font;
import java.util.Map;

public final class FontRegistry {
    private final Map<String, Font[]> fontsByFamily;
    private GdiFontFamily[] sources;
    private FontResolver resolver;

    public FontRegistry(Map<String, Font[]> fontsByFamily)
    {
        this.fontsByFamily = fontsByFamily;
    }

    /**
     * Delegates directly to the resolver and throws NullPointerException if configure has not been
     * called.
     */
    public TextLayout layoutText(String text, int index) {
        return resolver.layoutText(text, index);
    }

    public FontFace resolveFace(String familyName)
    {
        return resolver.resolveFace(familyName);
    }

    /**
     * Null names return null. Other names first pass through FontUtils.normalizeFamily, so an
     * alias that the JVM resolves to another family is looked up under that family's name.
     */
    public Font[] getFonts(String familyName) {
        if (familyName == null)
            return null;

        String realName = FontUtils.normalizeFamily(familyName);
        return fontsByFamily.get(realName);
    }

    /**
     * Returns the map instance held since construction, so changes made through it are seen by
     * getFonts.
     */
    public Map<String, Font[]> getFontMap() {
        return fontsByFamily;
    }

    public GdiFontFamily[] getSources() {
        return sources;
    }

    public void configure(GdiFontFamily[] sourceFamilies, FontResolver resolver)
    {
        this.resolver = resolver;
        this.sources = sourceFamilies;
    }
}
