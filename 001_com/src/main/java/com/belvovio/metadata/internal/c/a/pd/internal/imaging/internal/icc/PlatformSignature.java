/*
 * Registers the known platform signatures as named long constants with EnumBase, so a platform
 * value can be matched to a name such as Macintosh or Unknown.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class PlatformSignature extends EnumBase {
    /**
     * The private constructor means the class is used only through its static constants.
     */
    private PlatformSignature() {
    }

    static {
        // Registration is keyed by Long.class, matching the long type of the fields below.
        register(new EnumTypeBuilder(PlatformSignature.class, Long.class) {
            {
                addConstant("Macintosh", Macintosh);
                addConstant("Microsoft", Microsoft);
                addConstant("Solaris", Solaris);
                addConstant("SGI", SGI);
                addConstant("Taligent", Taligent);
                addConstant("Unknown", Unknown);
            }

        });
    }

    /**
     * The values are stored as long, the same type that ProfileDataReader.readUInt32 returns.
     */
    public final static long Macintosh = 0x4150504CL;
    public final static long Microsoft = 0x4d534654L;
    public final static long Solaris = 0x53554e57L;
    public final static long SGI = 0x53474920L;
    public final static long Taligent = 0x54474e54L;
    public final static long Unknown = 0x00000000L;

}
