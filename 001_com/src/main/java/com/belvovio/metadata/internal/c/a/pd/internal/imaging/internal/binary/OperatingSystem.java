/*
 * Platform identifiers kept as plain int constants; the static block registers a display name for
 * each value with EnumBase when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/// Operating system platform.
public final class OperatingSystem extends EnumBase
{
    static
    {
        register(new OperatingSystemRegistration());
    }

    public static final int WINDOWS = 0;
    public static final int UNIX = 1;


    /// Apple Mac OS.
    public static final int MACOS = 2;

    private OperatingSystem()
    {
    }

    /**
     * The values passed to addConstant must match the int constants above, so changing one
     * requires changing both.
     */
    private static final class OperatingSystemRegistration extends EnumTypeBuilder
    {
        OperatingSystemRegistration()
        {
            super(OperatingSystem.class, Integer.class);
            addConstant("Windows", 0L);
            addConstant("Unix", 1L);
            addConstant("MacOS", 2L);
        }
    }
}
