/*
 * Maps a generic font family number to a concrete FontRegistry by trying a chain of registries
 * chosen from the resolver flag and the platform type. It fails with ArgumentException when every
 * source in the chosen chain comes back empty. Each chain ends in getDefaultFont, which loads a
 * Java logical family by name.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts;

import com.belvovio.metadata.internal.imaging.core.metafiles.internal.platform.NewLine;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.fontregistries.AlternateFontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.fontregistries.DefaultFontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.fontregistries.FallbackFontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawing.FontRegistry;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.text.GenericFontFamily;
import com.belvovio.metadata.internal.imaging.core.metafiles.system.EnumUtil;
import com.belvovio.metadata.internal.imaging.core.metafiles.system.exceptions.ArgumentException;

/**
 * Resolves the font family for a generic font family.
 */
public class GenericFontResolver {
    /**
     * Get the generic font.
     *
     * @param fontFamilyName The generic font family.
     * @return Returns font.
     */
    public static FontRegistry getGenericFont(int fontFamilyName) {
        FontRegistry font = null;

        // The useDefaultResolver flag takes priority over any platform type.
        if (NewLine.useDefaultResolver) {
            font = resolveFontDefault(fontFamilyName);
        }
        // platform type 4 tries the alternate registry first
        else if (NewLine.getPlatform().getType() == 4) {
            font = resolveFontAlternate(fontFamilyName);
        }
        // platform types 6 and 7 skip the default registry
        else if ((NewLine.getPlatform().getType() == 6)
                || (NewLine.getPlatform().getType() == 7)) {
            font = resolveFontFallback(fontFamilyName);
        } else {
            // Any other platform type uses the default chain.
            font = resolveFontDefault(fontFamilyName);
        }
        // Null here means every step of the chosen chain, the logical default font included,
        // failed. The message names the family through GenericFontFamily.
        if (font == null) {
            throw new ArgumentException("Unable to find any font for: GenericFontFamilies."
                    + EnumUtil.toString(GenericFontFamily.class, fontFamilyName));
        }
        return font;
    }

    /**
     * Resolve font using default strategy, i.e.,
     * <c>DefaultFontRegistry</c> then
     * <c>FontFamilyResolver</c> then
     * <c>FallbackFontRegistry</c> then
     * the logical default font
     */
    private static FontRegistry resolveFontDefault(int fontFamilyName) {
        // Sources are tried in order and the first non-null result wins; a later source is never
        // consulted once an earlier one answers.
        FontRegistry font = DefaultFontRegistry.getGenericFont(fontFamilyName);
        if (font == null) {
            font = FontFamilyResolver.getGenericFont(fontFamilyName);
        }
        if (font == null) {
            font = FallbackFontRegistry.getFallbackFont(fontFamilyName);
        }
        if (font == null) {
            font = getDefaultFont(fontFamilyName);
        }
        return font;
    }

    /**
     * Resolve font using fallback strategy, i.e.,
     * <c>FontFamilyResolver</c> then
     * <c>FallbackFontRegistry</c> then
     * the logical default font
     */
    private static FontRegistry resolveFontFallback(int fontFamilyName) {
        FontRegistry font = null;

        // Same as the default chain without its first step, DefaultFontRegistry.
        font = FontFamilyResolver.getGenericFont(fontFamilyName);
        if (font == null) {
            font = FallbackFontRegistry.getFallbackFont(fontFamilyName);
        }
        if (font == null) {
            font = getDefaultFont(fontFamilyName);
        }
        return font;
    }

    /**
     * Resolve font using alternate strategy, i.e.,
     * <c>AlternateFontRegistry</c> then
     * <c>FontFamilyResolver</c> then
     * <c>FallbackFontRegistry</c> then
     * the logical default font
     */
    private static FontRegistry resolveFontAlternate(int fontFamilyName) {
        FontRegistry font = null;

        // AlternateFontRegistry takes the place of DefaultFontRegistry; the rest of the chain
        // matches the default one.
        font = AlternateFontRegistry.getGenericFont(fontFamilyName);
        if (font == null) {
            font = FontFamilyResolver.getGenericFont(fontFamilyName);
        }
        if (font == null) {
            font = FallbackFontRegistry.getFallbackFont(fontFamilyName);
        }
        if (font == null) {
            font = getDefaultFont(fontFamilyName);
        }
        return font;
    }

    private static FontRegistry getDefaultFont(int fontFamilyName) {
        // This initial value is overwritten in every case of the switch below.
        String defaultFamilyName = "Monospaced";
        // Trace: 0 yields Serif, 1 yields SansSerif, and 2, a negative number or any other value
        // yields Monospaced.
        switch (fontFamilyName) {
            case 0:
                defaultFamilyName = "Serif";
                break;
            case 1:
                defaultFamilyName = "SansSerif";
                break;
            default:
                defaultFamilyName = "Monospaced";
                break;
        }
        // tryLoadFont returns null instead of throwing when the family cannot be built, so the
        // null check in getGenericFont is what finally reports the failure.
        return SymbolFontChecker.tryLoadFont(defaultFamilyName);
    }
}
