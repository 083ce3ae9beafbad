/*
 * Maps light rig preset names to their positions in a fixed list of 27 names and back, so a preset
 * can be stored as an int.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.NameList;

public class LightRigPresets {
    /**
     * Positions follow this order, from 0 for "balanced" to 26 for "twoPt"; inserting a name
     * shifts every later index.
     */
    private static final NameList LIGHT_RIG_NAMES = new NameList(new String[]{"balanced", "brightRoom", "chilly", "contrasting", "flat", "flood", "freezing", "glow", "harsh", "legacyFlat1", "legacyFlat2", "legacyFlat3", "legacyFlat4", "legacyHarsh1", "legacyHarsh2", "legacyHarsh3", "legacyHarsh4", "legacyNormal1", "legacyNormal2", "legacyNormal3", "legacyNormal4", "morning", "soft", "sunrise", "sunset", "threePt", "twoPt"});

    public static int indexOfPreset(String name) {
        return LIGHT_RIG_NAMES.indexOf(name);
    }

    public static String presetNameAt(int index) {
        return LIGHT_RIG_NAMES.nameAt(index);
    }
}
