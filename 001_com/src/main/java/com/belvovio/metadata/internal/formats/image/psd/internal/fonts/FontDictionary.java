/*
 * Wraps a parsed CFF DICT held as an ObjectDictionary and exposes only the entry stored under key
 * 1230, cast to CffDictEntry.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.cff.CffDictEntry;
import com.belvovio.metadata.internal.formats.image.psd.internal.collections.ObjectDictionary;

class FontDictionary {
    private final ObjectDictionary entries;

    FontDictionary(ObjectDictionary val) {
        entries = val;
    }

    CffDictEntry getEntry() {
        return (CffDictEntry)entries.get(1230);
    }
}
