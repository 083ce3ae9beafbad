/*
 * equals acts as a writer. From an Object[] argument it builds a TypeCast holder and stamps the
 * checksum that LicenseParser verifies. It then stores the holder as the tag of an Image2 or
 * LoadOptions2 target and sets that target's mark flag. Array layout: [0] target, [1] boolean type
 * flag, [2..8] holder data, and an optional Boolean mark flag at [9].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StateFlusher;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ObjectCasts;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LoadOptions2;

public class StateWriter {

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Object[])) {
            return false;
        }
        Object[] bridge = ObjectCasts.tryCast(obj, Object[].class);
        // Arrays with fewer than six entries return true but write nothing.
        if (bridge == null || bridge.length < 6) {
            return true;
        }

        TypeCast bridge2 = new TypeCast();
        // true gives type 2 (LICENSED), false gives type 1 (EVALUATION).
        bridge2.type = ObjectCasts.requireNotNull(bridge[1], boolean.class) ? 2 : 1;
        bridge2.data = new Object[7];

        // Copies min(length - 2, 7) entries. A 6-entry array fills data[0..3] and leaves the key,
        // pass and level slots null, so parseData uses its defaults. A 10-entry array copies
        // [2..8] and leaves out the flag at [9].
        System.arraycopy(bridge, 2, ObjectCasts.toTypedObject(bridge2.data, Object[].class), 0,
                MathUtils.min(bridge.length - 2, 7));
        boolean markEnabled = false;
        if (bridge.length >= 10 && ObjectCasts.isInstanceOf(bridge[9], Boolean.class)) {
            markEnabled = ObjectCasts.requireNotNull(bridge[9], boolean.class);
        }
        // Checksum that the license readers verify against the holder's hash.
        bridge2.checksum = 0x126f101 ^ 0x3209a02 ^ 0x40bda04 ^ bridge2.hashCode();

        // Other target types still return true with nothing stored.
        Object targetObject = bridge[0];
        if (ObjectCasts.isInstanceOf(targetObject, Image2.class)) {
            ((Image2) targetObject).setTag(bridge2);
            // Only Image2 targets are flushed, after the tag is set and before the mark flag.
            StateFlusher.flush(targetObject);
            ((Image2) targetObject).setMarkEnabled(markEnabled);
        } else if (ObjectCasts.isInstanceOf(targetObject, LoadOptions2.class)) {
            ((LoadOptions2) targetObject).setTag(bridge2);
            ((LoadOptions2) targetObject).setMarkEnabled(markEnabled);
        }

        echo(this, 0, this, 0.0, this, null, this);
        return true;
    }

    private static StateWriter echo(StateWriter first, int index, StateWriter second, double amount, StateWriter third, String text, StateWriter fourth) {
        return first;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
