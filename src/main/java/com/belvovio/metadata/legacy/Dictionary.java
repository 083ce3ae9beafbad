package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

/**
 * The dictionary class of the legacy API.
 */
class Dictionary<TKey, TValue> extends DictionaryBase<TKey, TValue> {
    Dictionary() {
    }

    Dictionary(IEqualityComparer<TKey> comparer) {
        super(comparer);
    }
}
