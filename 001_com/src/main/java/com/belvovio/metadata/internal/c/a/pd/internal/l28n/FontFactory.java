/*
 * Builds a Font2 in point units, and when building the requested font throws, retries with a
 * substitute family and style. create first tries the name and style as given. On any
 * RuntimeException it asks findFallbackFont for a family from FontRegistry, then asks
 * pickClosestStyle for a style that family supports, and builds the font again. Either helper
 * throws InvalidOperationException2 when nothing usable is left, and that exception escapes
 * create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l28n;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class FontFactory {

    // the last constructor argument 3 selects point units
    public static Font2 create(String familyName, float emSize, int style) {
        try {
            return new Font2(familyName, emSize, style, 3);
        }
        catch (RuntimeException ignored) {
            // The registry lookup tries the requested name first, so a family that exists but
            // rejected the style is kept and only the style changes.
            FontFamily family = findFallbackFont(familyName);
            style = pickClosestStyle(family, style);
            return new Font2(family.getFamilyName(), emSize, style, 3);
        }
    }

    private static FontFamily findFallbackFont(String familyName) {
        FontFamily fallbackFont = FontRegistry.findFont(familyName);
        if (fallbackFont == null) {
            fallbackFont = FontRegistry.findFont("Times New Roman");
        }
        if (fallbackFont == null) {
            fallbackFont = FontRegistry.firstAvailableFont();
        }
        if (fallbackFont == null) {
            throw new InvalidOperationException2("No fonts are installed on the system.");
        }
        return fallbackFont;
    }

    // styles: 0 regular, 1 bold, 2 italic, 3 bold italic
    private static int pickClosestStyle(FontFamily family, int preferred) {
        if (family.supportsStyle(preferred)) {
            return preferred;
        }
        // Example: preferred 3 on a family supporting only 1 finds no 2, so 1 is returned here.
        // Preferred 1 on a family supporting only 0 and 2 finds no 3, falls through to the ordered
        // scan and gets 0.
        switch (preferred) {
            case 1:
            case 2:
                if (family.supportsStyle(3)) {
                    return 3;
                }
                break;
            case 3:
                if (family.supportsStyle(2)) {
                    return 2;
                }
                if (family.supportsStyle(1)) {
                    return 1;
                }
                break;
            default:
                break;
        }

        if (family.supportsStyle(0)) {
            return 0;
        }
        if (family.supportsStyle(1)) {
            return 1;
        }
        if (family.supportsStyle(2)) {
            return 2;
        }
        if (family.supportsStyle(3)) {
            return 3;
        }
        throw new InvalidOperationException2("No fonts of this family are available.");
    }
}
