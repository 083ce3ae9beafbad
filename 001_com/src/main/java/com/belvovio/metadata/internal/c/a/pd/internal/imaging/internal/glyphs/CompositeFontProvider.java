/*
 * Answers font queries from a FontRegistry built over the given font sources. Only when that
 * registry returns null does it ask the shared SystemFontProvider instance the same question. Each
 * of the four lookups follows this two-step order, so fonts from the given sources shadow
 * installed fonts of the same family and style.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

/**
 * Font provider with lookup order: primary and system.
 */
public class CompositeFontProvider extends FontProviderBase {

    private final FontRegistry primary;

    public CompositeFontProvider(FontSource[] fontSources) {
        primary = new FontRegistry(fontSources);
    }

    @Override
    public OpenTypeFont findFont(String familyName, int styleFlags) {
        OpenTypeFont result = primary.findFont(familyName, styleFlags);
        if (result == null) {
            result = SystemFontProvider.getInstance().findFont(familyName, styleFlags);
        }
        return result;
    }

    @Override
    public FontFamily findFamily(String familyName) {
        FontFamily result = primary.getFamily(familyName);
        if (result == null) {
            result = SystemFontProvider.getInstance().findFamily(familyName);
        }
        return result;
    }

    @Override
    public OpenTypeFont findFontByStyle(int styleFlags) {
        // On the primary side, a style-only query is answered from that registry's default family
        // rather than from any family.
        OpenTypeFont result = primary.findDefaultFont(styleFlags);
        if (result == null) {
            result = SystemFontProvider.getInstance().findFontByStyle(styleFlags);
        }
        return result;
    }

    @Override
    public OpenTypeFont findAnyFont() {
        OpenTypeFont result = primary.findAnyFont();
        if (result == null) {
            result = SystemFontProvider.getInstance().findAnyFont();
        }
        return result;
    }
}
