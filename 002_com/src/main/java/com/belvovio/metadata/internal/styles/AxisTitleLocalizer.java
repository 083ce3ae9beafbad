/*
 * Maps culture names to chart axis title strings in a static table filled once at class load. It
 * returns the entry for the current culture, or the English text when none matches.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.layout.styles.internal.CultureTags;
import com.belvovio.metadata.internal.core.layout.styles.internal.TypeCaster;
import java.util.HashMap;

/**
 * Provides localized chart axis titles.
 */
final class AxisTitleLocalizer {

    private static HashMap<String, String> titles;

    static {
        titles = new HashMap<>();
        // Must run after the map is created on the line above, since populateTitles writes into
        // it.
        AxisTitleLocalizer.populateTitles();
    }

    static String getTitle() {
        String s;
        // Looks up the exact current culture name, so a culture such as fr-FR that has no entry
        // yields null and falls through to the English default.
        if ((s = TypeCaster.getOrNull(titles, CultureTags.getCurrentName())) != null) {
            return s;
        }
        return "Axis Title";
    }

    private static void populateTitles() {
        titles.put("en", "Axis Title");
        titles.put("en-AU", "Axis Title");
        titles.put("en-BZ", "Axis Title");
        titles.put("en-CA", "Axis Title");
        titles.put("en-IN", "Axis Title");
        titles.put("en-IE", "Axis Title");
        titles.put("en-JM", "Axis Title");
        titles.put("en-MY", "Axis Title");
        titles.put("en-NZ", "Axis Title");
        titles.put("en-PH", "Axis Title");
        titles.put("en-SG", "Axis Title");
        titles.put("en-ZA", "Axis Title");
        titles.put("en-TT", "Axis Title");
        titles.put("en-GB", "Axis Title");
        titles.put("en-US", "Axis Title");
        titles.put("en-ZW", "Axis Title");
        // Neutral and region-specific tags are both listed because the lookup matches the whole
        // name and never strips the region.
        titles.put("ja", "\u8ef8\u30e9\u30d9\u30eb");
        titles.put("ja-JP", "\u8ef8\u30e9\u30d9\u30eb");
        titles.put("ru", "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043e\u0441\u0438");
        titles.put("ru-RU", "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043e\u0441\u0438");
    }
}
