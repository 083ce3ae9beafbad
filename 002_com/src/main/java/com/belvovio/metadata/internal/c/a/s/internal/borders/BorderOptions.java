/*
 * Reads two name strings from a PropertyList into an immutable holder, treating the value "none"
 * as absent. When both values are absent, read returns one shared instance instead of allocating a
 * new one. Only the second name has a getter.
 */
package com.belvovio.metadata.internal.c.a.s.internal.borders;

import com.belvovio.metadata.internal.core.api.shared.internal.properties.PropertyList;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

public class BorderOptions {
    public static BorderOptions read(PropertyList reader) {
        String first = reader.getProperty(221).getStringValue();
        if (StringHelper.stringEquals("none", first)) {
            first = null;
        }

        String second = reader.getProperty(212).getStringValue();
        if (StringHelper.stringEquals("none", second)) {
            second = null;
        }

        if (first == null && second == null) {
            return EMPTY;
        } else {
            return new BorderOptions(first, second);
        }
    }

    private final String firstName;

    private final String secondName;

    private BorderOptions(String fName, String sName) {
        firstName = fName;
        secondName = sName;
    }

    public final String getSecondName() {
        return secondName;
    }

    /**
     * Many read calls can receive this same object; both fields are final, so sharing it cannot
     * pass changes between callers.
     */
    private static final BorderOptions EMPTY = new BorderOptions(null, null);
}
