/*
 * Defines four driver string option bit flags as int powers of two, 1 to 8, and registers them as
 * a FlaggedEnum so several can be set in one value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class EmfPlusDriverStringOptionsFlags extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int DriverStringOptionsCmapLookup = 1;
    public static final int DriverStringOptionsVertical = 2;
    public static final int DriverStringOptionsRealizedAdvance = 4;
    public static final int DriverStringOptionsLimitSubpixel = 8;
    static {
        // With all four set the combined value is 1 | 2 | 4 | 8 = 15; each number here must match
        // its field above.
        Enum.register(new Enum.FlaggedEnum(EmfPlusDriverStringOptionsFlags.class, Integer.class) {{
            lI("DriverStringOptionsCmapLookup", 1L);
            lI("DriverStringOptionsVertical", 2L);
            lI("DriverStringOptionsRealizedAdvance", 4L);
            lI("DriverStringOptionsLimitSubpixel", 8L);
        }});
    }
    private EmfPlusDriverStringOptionsFlags() {
    }
}
