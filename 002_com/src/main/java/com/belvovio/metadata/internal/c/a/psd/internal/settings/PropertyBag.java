/*
 * Holds settings under string keys, can be seeded from another PropertyBag, and reads values back
 * as longs with a wildcard fallback.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.settings;

import com.belvovio.metadata.internal.bundled.imaging.psd.internal.collections.Arrays2;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.collections.KeyComparer;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.collections.MathUtil2;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.collections.TableReader;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.runtime.TypeUtils;

public class PropertyBag {

    private Arrays2 values;

    public PropertyBag(Object source) {
        values = new Arrays2(KeyComparer.defaultComparer(), TableReader.create());
        // A null source, or one of any other type, leaves the bag empty; otherwise every key of
        // the source is copied in with the value it holds there.
        if (source != null && TypeUtils.isInstance(source, PropertyBag.class)) {
            PropertyBag other = (PropertyBag) source;
            for (String key : (MathUtil2<String>) other.values.keys()) {
                values.set(key, other.values.get(key));
            }
        }
    }

    public long getLong(String key) {
        Object value = values.get(key);
        // Fall back to the wildcard entry.
        if (value == null) {
            value = values.get("*");
        }

        // Neither the key nor "*" is present, so a fixed converted default is returned; with only
        // "*" set to 5, getLong("x") returns 5 instead of reaching here.
        if (value == null) {
            return TypeUtils.convert(Integer.valueOf(2), 9);
        }
        return TypeUtils.cast(value, long.class);
    }

}
