/*
 * Finds a FontFamily for a generic family code by walking a chain of sources and stopping at the
 * first non-null result. resolveFamily picks one of three chains based on SystemProperties. Every
 * chain ends with FontCandidates, then FontFinder, then a Java logical font built by defaultFont,
 * where 0 means serif, 1 sans-serif and anything else monospaced.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fallback;

import com.belvovio.metadata.internal.c.a.s.internal.systemfonts.DefaultFontCache;
import com.belvovio.metadata.internal.c.a.s.internal.systemfonts.FontFinder;
import com.belvovio.metadata.internal.c.a.s.internal.systemfonts.LinuxGenericFamilies;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemProperties;

public class FontResolver {

    /**
     * forceStandard takes precedence over the getScreenDpi checks. Otherwise a value of 4 selects
     * the detector chain, 6 or 7 the alternate chain, and any other value, say 5, the standard
     * chain. getScreenDpi may be called up to three times for one lookup.
     */
    public static FontFamily resolveFamily(int genericFamilyCode) {
        FontFamily fontFamily = null;
        // The lookup order depends on the platform reported by the runtime.
        if (SystemProperties.forceStandard) {
            fontFamily = FontResolver.resolveStandard(genericFamilyCode);
        } else if (SystemProperties.getGraphicsUtils().getScreenDpi() == 4) {
            fontFamily = FontResolver.resolveWithDetector(genericFamilyCode);
        } else if (SystemProperties.getGraphicsUtils().getScreenDpi() == 6 || SystemProperties.getGraphicsUtils().getScreenDpi() == 7) {
            fontFamily = FontResolver.resolveAlternate(genericFamilyCode);
        } else {
            fontFamily = FontResolver.resolveStandard(genericFamilyCode);
        }
        return fontFamily;
    }

    /**
     * Tries DefaultFontCache first, then the cached candidate list, then FontFinder, then a
     * logical font.
     */
    private static FontFamily resolveStandard(int genericFamilyCode) {
        FontFamily fontFamily = DefaultFontCache.getDefaultFont(genericFamilyCode);
        if (fontFamily == null) {
            fontFamily = FontCandidates.getCachedFont(genericFamilyCode);
        }
        if (fontFamily == null) {
            fontFamily = FontFinder.getFont(genericFamilyCode);
        }
        if (fontFamily == null) {
            fontFamily = FontResolver.defaultFont(genericFamilyCode);
        }
        return fontFamily;
    }

    /**
     * Works the same as resolveStandard but skips the DefaultFontCache step.
     */
    private static FontFamily resolveAlternate(int genericFamilyCode) {
        FontFamily fontFamily = FontCandidates.getCachedFont(genericFamilyCode);
        if (fontFamily == null) {
            fontFamily = FontFinder.getFont(genericFamilyCode);
        }
        if (fontFamily == null) {
            fontFamily = FontResolver.defaultFont(genericFamilyCode);
        }
        return fontFamily;
    }

    /**
     * Starts with LinuxGenericFamilies, then continues as resolveAlternate does.
     */
    private static FontFamily resolveWithDetector(int genericFamilyCode) {
        FontFamily fontFamily = LinuxGenericFamilies.getGenericFamily(genericFamilyCode);
        if (fontFamily == null) {
            fontFamily = FontCandidates.getCachedFont(genericFamilyCode);
        }
        if (fontFamily == null) {
            fontFamily = FontFinder.getFont(genericFamilyCode);
        }
        if (fontFamily == null) {
            fontFamily = FontResolver.defaultFont(genericFamilyCode);
        }
        return fontFamily;
    }

    /**
     * Last resort; it can still return null when createFontOrNull fails, and resolveFamily then
     * returns null as well.
     */
    private static FontFamily defaultFont(int genericFamilyCode) {
        FontFamily fontFamily = null;
        switch (genericFamilyCode) {
            // Code 0 maps to Serif and code 1 to SansSerif, matching the list choice in
            // FontCandidates.
            case 0: {
                fontFamily = FontUtils.createFontOrNull("Serif");
                break;
            }
            case 1: {
                fontFamily = FontUtils.createFontOrNull("SansSerif");
                break;
            }
            default: {
                fontFamily = FontUtils.createFontOrNull("Monospaced");
                break;
            }
        }
        return fontFamily;
    }

}
