package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

/**
 * The dictionary class of the legacy API.
 */
class eW<TKey, TValue> extends DictionaryBase<TKey, TValue> {
    eW() {
    }

    eW(IEqualityComparer<TKey> comparer) {
        super(comparer);
    }
}
