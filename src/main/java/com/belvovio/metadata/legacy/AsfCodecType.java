/*
 * Defines codec type codes as int constants and registers them by name with D.register, through a
 * D.e instance for Integer.class.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains codec types.
 */
@Deprecated
public final class AsfCodecType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    public static final int Undefined = 0x0000;
    public static final int Video = 0x0001;
    public static final int Audio = 0x0002;
    /**
     * 0xFFFF is 65535, the largest unsigned 16-bit value, well apart from the small codes 0 to 2.
     */
    public static final int Unknown = 0xFFFF;

    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(AsfCodecType.class, Integer.class) {
            {
                addConstant("Undefined", Undefined);
                addConstant("Video", Video);
                addConstant("Audio", Audio);
                addConstant("Unknown", Unknown);
            }
        });
    }

    private AsfCodecType() {
    }
}
