/*
 * Resolves a generic family identifier to a concrete FontFamily by choosing a lookup chain from
 * the current platform and trying its sources in order until one returns a non-null family. The
 * chains differ only in what comes before the shared FontMapFinder, DefaultFontTable and
 * logical-name steps: a table reader, an extended table, or nothing. If every step yields null,
 * getGenericFamilyFont throws instead of returning null.
 */
package com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback;

import com.belvovio.metadata.internal.imaging.awt.engine.internal.arrays.PlatformInfo;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fonts.GenericFontFamilies;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fonttables.DefaultFontTable;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fonttables.ExtendedFontTable;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fonttables.TableReader;
import com.belvovio.metadata.internal.imaging.awt.engine.system.TypeNameHelper;

/**
 * This class contains methods for resolving generic family fonts.
 */
public class FontNameTable {
    /**
     * Gets fallback font of the specified ident.
     *
     * @param ident The ident
     * @return The resulted font
     */
    public static FontFamily getGenericFamilyFont(int ident) {
        // The Unix-like check comes first, so such hosts use the standard chain whatever platform
        // id they report; any id other than 4, 6 or 7 also lands on the standard chain.
        FontFamily result = null;

        // Platform ids are compared by their numeric values
        if (PlatformInfo.isUnixLike)
            result = findStandardFont(ident);
        else if (PlatformInfo.current().getPlatformId() == 4)
            result = findLegacyFont(ident);
        else if (PlatformInfo.current().getPlatformId() == 6 || PlatformInfo.current().getPlatformId() == 7)
            result = findAlternateFont(ident);
        else
            result = findStandardFont(ident);

        // Reached only when even the logical-name fallback fails, because createFontOrNull turned
        // its exception into null; the message names the identifier through GenericFontFamilies.
        if (result == null)
            throw new ArgumentException("Unable to find any font for: GenericFontFamilies." +
                    TypeNameHelper.toString(GenericFontFamilies.class, ident));

        return result;
    }

    private static FontFamily findStandardFont(int ident) {
        FontFamily genericFont = TableReader.getGenericFamilyFont(ident);
        if (genericFont == null)
            genericFont = FontMapFinder.getGenericFamilyFont(ident);
        if (genericFont == null)
            genericFont = DefaultFontTable.getFamilyFont(ident);
        if (genericFont == null)
            genericFont = getDefaultFontByFamily(ident);
        return genericFont;
    }

    /**
     * This chain has no table-reader step and starts directly at FontMapFinder.
     */
    private static FontFamily findAlternateFont(int ident) {
        FontFamily genericFont = FontMapFinder.getGenericFamilyFont(ident);
        if (genericFont == null)
            genericFont = DefaultFontTable.getFamilyFont(ident);
        if (genericFont == null)
            genericFont = getDefaultFontByFamily(ident);
        return genericFont;
    }

    private static FontFamily findLegacyFont(int ident) {
        FontFamily genericFont = ExtendedFontTable.getGenericFamilyFont(ident);
        if (genericFont == null)
            genericFont = FontMapFinder.getGenericFamilyFont(ident);
        if (genericFont == null)
            genericFont = DefaultFontTable.getFamilyFont(ident);
        if (genericFont == null)
            genericFont = getDefaultFontByFamily(ident);
        return genericFont;
    }

    private static FontFamily getDefaultFontByFamily(int ident) {
        String fontName = null;

        // Only 0 and 1 are mapped explicitly; every other identifier, including out-of-range
        // values, gets Monospaced, so ident 2 and ident 99 both yield Monospaced.
        switch (ident) {
            case 0: // serif
                fontName = "Serif";
                break;
            case 1: // sans serif
                fontName = "SansSerif";
                break;
            default:
                fontName = "Monospaced";
                break;
        }
        return FontFallback.createFontOrNull(fontName);
    }
}
