/*
 * Keeps a per-resolver map from property id to resolved Value, so lookups that ask for both
 * inheritance and computation run the parent class's resolution once per id and are then answered
 * from the map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.style;

import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class CachingPropertyResolver extends PropertyResolver {
    /**
     * Entries are only ever added, so each cached value lasts as long as this resolver.
     */
    private final Dictionary2<Integer, Value> valueCache = new Dictionary2();

    public CachingPropertyResolver(StyleProperty context, PropertyResolver parent) {
        super(context, parent);
    }

    // Only fully inherited and computed lookups are cached.
    @Override
    public Value resolve(int id, boolean isInherited, boolean isComputed) {
        if (!this.valueCache.containsKey(id)) {
            if (!isInherited || !isComputed) {
                return super.resolve(id, isInherited, isComputed);
            }

            this.valueCache.addItem(id, super.resolve(id, isInherited, isComputed));
        }

        return this.valueCache.get_Item(id);
    }
}
