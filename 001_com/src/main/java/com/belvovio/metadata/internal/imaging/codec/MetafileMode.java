/*
 * Declares three int mode codes and, at class initialization, registers each name with the same
 * value as a long in the shared Enum registry, so both places must change together.
 */
package com.belvovio.metadata.internal.imaging.codec;

public final class MetafileMode extends com.belvovio.metadata.internal.core.shared.imaging.system.Enum {
    public static final int EmfOnly = 3;
    public static final int EmfPlusDual = 5;
    public static final int EmfPlusOnly = 4;

    static {
        com.belvovio.metadata.internal.core.shared.imaging.system.Enum.register(new com.belvovio.metadata.internal.core.shared.imaging.system.Enum.SimpleEnum(MetafileMode.class, Integer.class) {{
            addConstant("EmfOnly", 3L);
            addConstant("EmfPlusDual", 5L);
            addConstant("EmfPlusOnly", 4L);
        }});
    }
}
