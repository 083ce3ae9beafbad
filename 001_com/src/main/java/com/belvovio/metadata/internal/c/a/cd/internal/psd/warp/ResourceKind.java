/*
 * Defines integer codes for four resource kinds and, in a static initializer, registers a display
 * name for each with the Enum registry, so 2 maps to Raster.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.libs.imaging.core.system.Enum;

public final class ResourceKind extends Enum
{
    public static final int UNKNOWN = 0;
    public static final int VECTOR = 1;
    public static final int RASTER = 2;
    public static final int IMAGE_STACK = 3;

    /**
     * The private constructor means only the static codes are used; no instances are ever created.
     */
    private ResourceKind()
    {}

    static
    {
        Enum.register(new KindValues());
    }

    private static final class KindValues extends SimpleEnum
    {
        KindValues()
        {
            super(ResourceKind.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("Vector", 1L);
            addConstant("Raster", 2L);
            addConstant("ImageStack", 3L);
        }
    }

}
