/*
 * Holds the parsed top dictionary entries. getPrivateDict returns whatever is stored under key
 * 1230, cast to CffDictValue, and CffFont treats a null result as no private dictionary.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.cff.CffDictValue;
import com.belvovio.metadata.internal.common.ported.runtime.internal.maps.KeyValueMap;

class CffTopDict {
    private final KeyValueMap entries;

    CffTopDict(final KeyValueMap entries) {
        this.entries = entries;
    }

    CffDictValue getPrivateDict() {
        return (CffDictValue) entries.get_Item(Integer.valueOf(1230));
    }
}
