/*
 * Int constants for the unit a handler reports from getUnitOfMeasurement, registered through D.e
 * under matching names and values.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class PreviewUnitOfMeasurement extends D {
    public static final int Pixel = 0;
    public static final int Point = 1;

    private PreviewUnitOfMeasurement() {
    }

    static {
        // Each registered name and value must match a public field above: Pixel 0 and Point 1.
        register(new D.e(PreviewUnitOfMeasurement.class, Integer.class) {{
            addConstant("Pixel", 0L);
            addConstant("Point", 1L);
        }});
    }

}
