/*
 * Resolves a generic family id to a concrete FontFamily by running one of three ordered lookup
 * chains, chosen by a fallback flag and the platform id from NewLines. Each chain tries its
 * sources in turn and stops at the first non-null family. Every chain ends with defaultFamilyFor,
 * which asks FontHelper2 for a Java logical font. DefaultFontFallback, which caches its answer per
 * id, is part of all three chains.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.GenericFontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily.GenericFamilyFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily.LinuxGenericFamilyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily.SystemFontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumHelper;

public class GenericFontResolver {
    public static FontFamily resolveGenericFamily(int genericFamily) {
        FontFamily family = null;

        // The lookup order depends on the platform id
        if (NewLines.isFallbackEnabled) {
            // When the flag is set, the standard chain is used whatever the platform id is.
            family = findFamilyStandard(genericFamily);
        } else if (NewLines.getPlatform().getId() == 4) {
            // Platform id 4 uses the alternate chain, ids 6 and 7 use the reduced chain, and every
            // other id uses the standard chain.
            family = findFamilyAlternate(genericFamily);
        } else if (NewLines.getPlatform().getId() != 6
                && NewLines.getPlatform().getId() != 7) {
            family = findFamilyStandard(genericFamily);
        } else {
            family = findFamilyReduced(genericFamily);
        }

        if (family == null) {
            // Reached only if every source in the chain, the logical-font fallback included,
            // returned null; the message names the id through EnumHelper and GenericFontFamily.
            throw new ArgumentException(
                    "Unable to find any font for: GenericFontFamilies." + EnumHelper.getNameOf(GenericFontFamily.class, genericFamily));
        }
        return family;
    }

    private static FontFamily findFamilyStandard(int genericFamily) {
        // Standard order: GenericFamilyFallback, then DefaultFontFallback's name lists, then
        // SystemFontFamilies, then a logical font.
        FontFamily family = GenericFamilyFallback.getFallback(genericFamily);
        if (family == null) {
            family = DefaultFontFallback.getFamily(genericFamily);
        }
        if (family == null) {
            family = SystemFontFamilies.getFamily(genericFamily);
        }
        if (family == null) {
            family = defaultFamilyFor(genericFamily);
        }
        return family;
    }

    private static FontFamily findFamilyReduced(int genericFamily) {
        // The same as the standard chain without the GenericFamilyFallback step.
        FontFamily family = DefaultFontFallback.getFamily(genericFamily);
        if (family == null) {
            family = SystemFontFamilies.getFamily(genericFamily);
        }
        if (family == null) {
            family = defaultFamilyFor(genericFamily);
        }
        return family;
    }

    private static FontFamily findFamilyAlternate(int genericFamily) {
        // LinuxGenericFamilyResolver is tried first; the rest follows the standard chain.
        FontFamily family = LinuxGenericFamilyResolver.getGenericFamily(genericFamily);
        if (family == null) {
            family = DefaultFontFallback.getFamily(genericFamily);
        }
        if (family == null) {
            family = SystemFontFamilies.getFamily(genericFamily);
        }
        if (family == null) {
            family = defaultFamilyFor(genericFamily);
        }

        return family;
    }

    private static FontFamily defaultFamilyFor(int genericFamily) {
        String name = "";
        // Uses the same mapping as DefaultFontFallback: 0 is serif, 1 is sans-serif, and every
        // other id is monospace.
        switch (genericFamily) {
            case 0:
                name = "Serif";
                break;
            case 1:
                name = "SansSerif";
                break;
            default:
                name = "Monospaced";
                break;
        }

        // tryCreateFamily gives null on failure, and that null is what makes resolveGenericFamily
        // throw.
        return FontHelper2.tryCreateFamily(name);
    }
}
