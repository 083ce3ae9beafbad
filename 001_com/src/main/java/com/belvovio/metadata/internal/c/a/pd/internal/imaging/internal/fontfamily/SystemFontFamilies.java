/*
 * Picks one family for each of three keys from the default font settings and caches the picks. Key
 * 2 takes a family whose font has family class 9. Key 1 takes one whose style is 11, 12 or 13. Key
 * 0 takes one with any other style except 1. The first call with a missing key scans the families,
 * taking the first match for each key. Keys the scan cannot fill are stored as null, so later
 * calls for them do not scan again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfamily;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.OpenTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttables.FontTableReader;

import java.util.HashMap;

public class SystemFontFamilies
{
    private static final HashMap<Integer, FontFamily> familiesByKey;
    
    static {
        familiesByKey = new HashMap<Integer, FontFamily>(3);
    }
    
    public static FontFamily getFamily(final Integer key) {
        // A key outside 0 to 2 never gets an entry, so each such call repeats the scan and returns
        // null. The repeated scan leaves existing entries unchanged, because each put is guarded
        // by containsKey.
        if (!SystemFontFamilies.familiesByKey.containsKey(key)) {
            populateFamilies();
        }
        return SystemFontFamilies.familiesByKey.get(key);
    }
    
    private static void populateFamilies() {
        final DefaultFontSettings settings = new DefaultFontSettings();
        int filled = 0;
        for (final FontFamily family : settings.getFamilies()) {
            final OpenTypeFont font = settings.getFontLookup().findFont(family.getName7(), 0);
            // Families whose font cannot be found are skipped without filling any key.
            if (font != null) {
                final FontTableReader reader = new FontTableReader(font.getData());
                // This is checked separately from style, so one family can fill key 2 and also key
                // 0 or 1.
                if (reader.getFamilyClass() == 9 && !SystemFontFamilies.familiesByKey.containsKey(2)) {
                    SystemFontFamilies.familiesByKey.put(2, family);
                    ++filled;
                }
                if (reader.getStyle() == 11 || reader.getStyle() == 12 || reader.getStyle() == 13) {
                    if (!SystemFontFamilies.familiesByKey.containsKey(1)) {
                        SystemFontFamilies.familiesByKey.put(1, family);
                        ++filled;
                    }
                }
                else if (reader.getStyle() != 1 && !SystemFontFamilies.familiesByKey.containsKey(0)) {
                    SystemFontFamilies.familiesByKey.put(0, family);
                    ++filled;
                }
            }
            // filled counts distinct keys set, because each put is guarded by containsKey; at 3
            // every key is filled and the scan stops early.
            if (filled >= 3) {
                break;
            }
        }
        if (filled < 3) {
            // Missing keys get null entries, which getFamily treats as present and returns as
            // null.
            if (!SystemFontFamilies.familiesByKey.containsKey(2)) {
                SystemFontFamilies.familiesByKey.put(2, null);
            }
            if (!SystemFontFamilies.familiesByKey.containsKey(1)) {
                SystemFontFamilies.familiesByKey.put(1, null);
            }
            if (!SystemFontFamilies.familiesByKey.containsKey(0)) {
                SystemFontFamilies.familiesByKey.put(0, null);
            }
        }
    }
}
