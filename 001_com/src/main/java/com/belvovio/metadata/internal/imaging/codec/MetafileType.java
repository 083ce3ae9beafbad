/*
 * Integer codes for metafile kinds, from Invalid = 0 up to EmfPlusDual = 5. In a static block,
 * they are registered by name with the shared Enum registry as a simple enum.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class MetafileType extends com.belvovio.metadata.internal.common.graphics.core.system.Enum {
    public static final int Invalid = 0;
    /**
     * MetafileDescriptor compares types with >= against Emf and EmfPlusOnly, so the numeric order
     * of these values matters.
     */
    public static final int Wmf = 1;
    public static final int WmfPlaceable = 2;
    public static final int Emf = 3;
    public static final int EmfPlusOnly = 4;
    public static final int EmfPlusDual = 5;

    static {
        // Each addConstant pairs a name with the same value as its field, so any change to a field
        // value must be repeated here.
        com.belvovio.metadata.internal.common.graphics.core.system.Enum.register(new com.belvovio.metadata.internal.common.graphics.core.system.Enum.SimpleEnum(MetafileType.class, Integer.class) {
            {
                addConstant("Invalid", 0L);
                addConstant("Wmf", 1L);
                addConstant("WmfPlaceable", 2L);
                addConstant("Emf", 3L);
                addConstant("EmfPlusOnly", 4L);
                addConstant("EmfPlusDual", 5L);
            }
        });
    }
}
