/*
 * Integer constants for three platform kinds, registered with EnumBase under display names;
 * CultureSettings.getPlatformType returns one of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.types.EnumBase;

/**
 * Defines identifiers for operating system platforms.
 */
public final class PlatformType extends EnumBase {
    public static final int WINDOWS = 0;
    public static final int UNIX = 1;

    public static final int MACOS = 2;

    static {
        // The registered numbers match the int constants above.
        register(new EnumTypeBuilder(PlatformType.class, Integer.class) {
            {
                addConstant("Windows", 0L);
                addConstant("Unix", 1L);
                addConstant("MacOS", 2L);
            }
        });
    }

    private PlatformType() {
    }
}
