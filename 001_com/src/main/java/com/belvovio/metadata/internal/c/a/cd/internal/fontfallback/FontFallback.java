/*
 * Resolves a generic font family code to a concrete font by trying a platform-dependent chain of
 * sources, and throws when none of them yields one. getFontForGenericFamily picks one of three
 * private chains from the platform checks. Each chain asks font providers and GenericFontCache,
 * and all three end in getNamedFallbackFont, which asks FontFinder for a fixed logical name. The
 * class holds no state; any caching lives in GenericFontCache.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontfallback;

import com.belvovio.metadata.internal.libs.ported.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.fontproviders.AlternativePlatformFontProvider;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.fontproviders.CommonFontProvider;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.fontproviders.PrimaryFontProvider;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.fonts.Dimensions;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.fonttypes.GenericFontFamilies;
import com.belvovio.metadata.internal.libs.ported.drawing.internal.platform.SystemEnvironment;
import com.belvovio.metadata.internal.libs.ported.drawing.system.EnumExtensions;

/**
 * <p>Helper class for searching fonts.</p>
 */
public class FontFallback {

    /**
     * <p>For any given <code>GenericFontFamilies</code> value returns best matching font on the OS.</p>
     *
     * @param genericFontFamilies Desired font family.
     * @return <p>Font, which matches desired font family as much as possible.</p>
     */
    public static Dimensions getFontForGenericFamily(int genericFontFamilies) {
        Dimensions retVal = null;
        // the lookup order depends on the platform
        if (SystemEnvironment.isWindows) {
            retVal = FontFallback.findPreferredFont(genericFontFamilies);
        } else if (SystemEnvironment.getOSVersion().getPlatform() == 4) {
            retVal = FontFallback.findMonospacedFallback(genericFontFamilies);
        } else if (SystemEnvironment.getOSVersion().getPlatform() == 6 || SystemEnvironment.getOSVersion().getPlatform() == 7) {
            retVal = FontFallback.findSansSerifFallback(genericFontFamilies);
        } else {
            // Any platform that is not Windows and does not match the values tested above gets the
            // same chain Windows uses.
            retVal = FontFallback.findPreferredFont(genericFontFamilies);
        }
        // A null here means every source in the chosen chain returned null, including the named
        // logical font. The message names the family through EnumExtensions rather than printing
        // the raw integer.
        if (retVal == null)
            throw new ArgumentException("Unable to find any font for: GenericFontFamilies." + EnumExtensions
                    .toString(GenericFontFamilies.class, genericFontFamilies));
        return retVal;
    }

    /**
     * Tries PrimaryFontProvider, then the cached family search, then CommonFontProvider, then the
     * fixed logical name, and stops at the first non-null result.
     */
    private static Dimensions findPreferredFont(int genericFontFamilies) {

        Dimensions retVal = PrimaryFontProvider.getFont(genericFontFamilies);
        if (retVal == null) {
            retVal = GenericFontCache.getCachedFont(genericFontFamilies);
        }
        if (retVal == null) {
            retVal = CommonFontProvider.getFont(genericFontFamilies);
        }
        if (retVal == null) {
            retVal = FontFallback.getNamedFallbackFont(genericFontFamilies);
        }
        return retVal;
    }

    /**
     * Same chain as findPreferredFont but without the PrimaryFontProvider step, so the cache
     * search comes first.
     */
    private static Dimensions findSansSerifFallback(int genericFontFamilies) {

        Dimensions retVal = GenericFontCache.getCachedFont(genericFontFamilies);
        if (retVal == null) {
            retVal = CommonFontProvider.getFont(genericFontFamilies);
        }
        if (retVal == null) {
            retVal = FontFallback.getNamedFallbackFont(genericFontFamilies);
        }
        return retVal;
    }

    /**
     * Same chain as findPreferredFont, with AlternativePlatformFontProvider in place of
     * PrimaryFontProvider.
     */
    private static Dimensions findMonospacedFallback(int genericFontFamilies) {

        Dimensions retVal = AlternativePlatformFontProvider.getFont(genericFontFamilies);
        if (retVal == null) {
            retVal = GenericFontCache.getCachedFont(genericFontFamilies);
        }
        if (retVal == null) {
            retVal = CommonFontProvider.getFont(genericFontFamilies);
        }
        if (retVal == null) {
            retVal = FontFallback.getNamedFallbackFont(genericFontFamilies);
        }
        return retVal;
    }

    /**
     * Maps 0 to Serif, 1 to SansSerif, and every other value, including out-of-range ones, to
     * Monospaced. This is the same split GenericFontCache uses. The result can still be null if
     * FontFinder finds no font by that name.
     */
    private static Dimensions getNamedFallbackFont(int genericFontFamilies) {
        String fontName;
        switch (genericFontFamilies) {
            case 0:
                fontName = "Serif";
                break;
            case 1:
                fontName = "SansSerif";
                break;
            default:
                fontName = "Monospaced";
        }
        return FontFinder.findByName(fontName);
    }
}
