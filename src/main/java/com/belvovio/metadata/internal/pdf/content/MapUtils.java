/*
 * Fills maps from a flat key, value array and looks up keys while tolerating null.
 */
package com.belvovio.metadata.internal.pdf.content;

import java.util.Map;

public class MapUtils {
    public static void putPairs(Object[] pairs, Map first, Map second) {
        // A trailing unpaired element is ignored: five elements give two pairs.
        int count = pairs.length / 2;
        for (int i = 0; i < count; i++) {
            first.put(pairs[i * 2], pairs[i * 2 + 1]);

            // The optional second map gets the reverse mapping; repeated values keep the last key.
            if (second != null)
                second.put(pairs[i * 2 + 1], pairs[i * 2]);
        }
    }

    public static Object lookup(Map source, Object key) {
        // A null key returns null without calling get.
        return key == null ? null : source.get(key);
    }
}
