/*
 * Defines descriptor value type codes as int constants and registers each under its field name
 * through a D.e instance for Integer.class, in a static initializer that runs when the class is
 * initialized.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains ASF descriptor types.
 */
@Deprecated
public final class AsfDescriptorType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * The seven codes run without a gap from 0 to 6. A new code placed after Guid would take 7.
     */
    public static final int Unicode = 0x0000;
    public static final int ByteArray = 0x0001;
    public static final int Bool = 0x0002;
    public static final int DWord = 0x0003;
    public static final int QWord = 0x0004;
    public static final int Word = 0x0005;
    public static final int Guid = 0x0006;

    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(AsfDescriptorType.class, Integer.class) {
            {
                addConstant("Unicode", Unicode);
                addConstant("ByteArray", ByteArray);
                addConstant("Bool", Bool);
                addConstant("DWord", DWord);
                addConstant("QWord", QWord);
                addConstant("Word", Word);
                addConstant("Guid", Guid);
            }
        });
    }

    /**
     * The private constructor stops instantiation, so the class serves only as a holder of
     * constants.
     */
    private AsfDescriptorType() {
    }
}
