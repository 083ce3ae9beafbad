package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.IEqualityComparer;

/**
 * The dictionary type of the legacy API: the runtime dictionary.
 */
class dU<TKey, TValue> extends b<TKey, TValue> {
    dU() {
    }

    dU(IEqualityComparer<TKey> comparer) {
        super(comparer);
    }
}
