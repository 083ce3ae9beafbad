package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Dxf file format
 */
public final class DxfFileFormat extends EnumBase
{

    /**
     * The two values must match the registry below; any other value has no registered name.
     */
    public static final int ASCII = 0;
    public static final int BINARY = 1;

    /**
     * Prevents a default instance of the <see cref="DxfFileFormat"/> class from being created.
     */
    private DxfFileFormat()
    {
    }

    static
    {
        // Runs once, when the class is first initialised.
        register(new FileFormatRegistry());
    }

    private static final class FileFormatRegistry
        extends EnumTypeBuilder
    {
        public FileFormatRegistry()
        {
            super(DxfFileFormat.class, Integer.class);
            addConstant("Ascii", 0L);
            addConstant("Binary", 1L);
        }
    }
}
