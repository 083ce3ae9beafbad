/*
 * Builds a bracketed, comma-separated list of "name: value" pairs from an object's readable
 * reflected properties, for debugging.
 */
package com.belvovio.metadata.internal.imaging3;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.operators.ColorMath;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.reflection.PropertyInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.types.Number;
import com.belvovio.metadata.internal.shaded.vendor.imaging.system.collections.Generic.ObjectList;

/**
 * Provides object formatting in the string presentation.
 */
public final class ObjectFormatter {
    public static String toDebugString(Object object) {
        ObjectList<String> items = new ObjectList<>();
        for (PropertyInfo prop : ColorMath.typeOf(object.getClass()).getProperties()) {
            if (prop.isReadable()) {
                // Keeps String properties and any non-value type not assignable to Number; other
                // value types and Number subtypes are skipped.
                if (prop.getType() == ColorMath.typeOf(String.class) || !prop.getType().isValueType() && !ColorMath.typeOf(Number.class).isAssignableFrom(prop.getType()))
                    items.addItem(StringConcat.format("{0}: {1}", new Object[]{prop.getName(), prop.getValue(object, new Object[0])}));
            }
        }
        // Readable String properties Name "A" and Tag "x" would give "[Name: A, Tag: x]"; with no
        // matching properties the result is "[]".
        return StringConcat.format("[{0}]", new Object[]{StringConcat.join(", ", items.toArray(new String[0]))});
    }
}
