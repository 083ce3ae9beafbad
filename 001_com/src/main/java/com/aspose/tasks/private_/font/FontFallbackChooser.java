/*
 * Picks a font family for a generic family code by trying lookups in sequence and keeping the
 * first non-null result, with the sequence chosen from BlobFunction state. Every sequence ends in
 * defaultFamilyFont, which builds a logical Java font. Since createFont returns null on failure,
 * findFont can still return null.
 */
package com.aspose.tasks.private_.font;

import com.aspose.tasks.private_.convert.BlobFunction;
import com.aspose.tasks.private_.font2.FontFamily;
import com.aspose.tasks.private_.fontlookup.FallbackFontLookup;
import com.aspose.tasks.private_.fontlookup.PrimaryFontLookup;
import com.aspose.tasks.private_.fontlookup.SecondaryFontLookup;

/**
 * Chooses a font family for a generic family type. The order of the
 * lookups depends on the current environment type.
 */
public class FontFallbackChooser {

    public static FontFamily findFont(int type) {
        FontFamily f = null;
        // The useDefaultOrder flag is tested first, so when it is set it overrides whatever type
        // the BlobFunction instance reports.
        if (BlobFunction.useDefaultOrder) {
            f = findFontDefault(type);
        } else if (BlobFunction.getInstance().getType() == 4) {
            f = findFontMacOrder(type);
        } else if (BlobFunction.getInstance().getType() == 6
                || BlobFunction.getInstance().getType() == 7) {
            f = findFontAlternate(type);
        } else {
            f = findFontDefault(type);
        }
        return f;
    }

    /**
     * Full sequence: PrimaryFontLookup, FontRegistry, FallbackFontLookup, then the logical font;
     * used when the flag is set or the type is not 4, 6 or 7.
     */
    private static FontFamily findFontDefault(int type) {
        FontFamily f = PrimaryFontLookup.findFamily(type);
        if (f == null) {
            f = FontRegistry.findFamily(type);
        }
        if (f == null) {
            f = FallbackFontLookup.findFamily(type);
        }
        if (f == null) {
            f = defaultFamilyFont(type);
        }
        return f;
    }

    /**
     * Same as the default sequence without PrimaryFontLookup; chosen for types 6 and 7.
     */
    private static FontFamily findFontAlternate(int type) {
        FontFamily f = FontRegistry.findFamily(type);
        if (f == null) {
            f = FallbackFontLookup.findFamily(type);
        }
        if (f == null) {
            f = defaultFamilyFont(type);
        }
        return f;
    }

    /**
     * Starts with SecondaryFontLookup in place of PrimaryFontLookup and then continues like the
     * default sequence; chosen for type 4.
     */
    private static FontFamily findFontMacOrder(int type) {
        FontFamily f = SecondaryFontLookup.findFamily(type);
        if (f == null) {
            f = FontRegistry.findFamily(type);
        }
        if (f == null) {
            f = FallbackFontLookup.findFamily(type);
        }
        if (f == null) {
            f = defaultFamilyFont(type);
        }
        return f;
    }

    private static FontFamily defaultFamilyFont(int type) {
        String name;
        // Code 0 gives "Serif", 1 gives "SansSerif", and every other value, negatives included,
        // falls through to "Monospaced".
        switch (type) {
        case 0:
            name = "Serif";
            break;
        case 1:
            name = "SansSerif";
            break;
        default:
            name = "Monospaced";
        }
        return FontUtils.createFont(name);
    }

}
