package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

/**
 * The dictionary type of the legacy API: the runtime dictionary.
 */
class DictionaryBase<TKey, TValue> extends b<TKey, TValue> {
    DictionaryBase() {
    }

    DictionaryBase(IEqualityComparer<TKey> comparer) {
        super(comparer);
    }
}
