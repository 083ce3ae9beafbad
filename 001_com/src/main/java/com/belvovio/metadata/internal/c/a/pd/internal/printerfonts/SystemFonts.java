/*
 * Takes a snapshot of the installed font family names at class load and answers availability and
 * lookup queries against that fixed set, so fonts installed later are not seen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

import java.awt.GraphicsEnvironment;
import java.util.Hashtable;
import java.util.Map;

public class SystemFonts {

    private final static Hashtable<String, String> availableFamilies =
            new Hashtable<String, String>();

    static {
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getAvailableFontFamilyNames();
        for (String name : names) {
            availableFamilies.put(name, name);
        }
    }

    private SystemFonts() {
    }

    public static boolean isAvailableFamily(String familyName) {
        return AlignmentHelper.isValid(familyName) && SystemFonts.availableFamilies.containsKey(familyName);
    }

    /**
     * Returns null for an unknown name; a null argument throws, because Hashtable rejects null
     * keys.
     */
    public static String getFamilyName(String familyName) {
        return SystemFonts.availableFamilies.get(familyName);
    }

    /**
     * Returns whichever family Hashtable iteration yields first, or null when no families are
     * installed.
     */
    public static String getDefaultFamily() {
        for (Map.Entry<String, String> entry : SystemFonts.availableFamilies.entrySet()) {
            return entry.getValue();
        }
        return null;
    }
}
