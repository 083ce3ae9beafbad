/*
 * Integer codes for CCITT compression kinds, each also registered by name and value with the
 * EnumBase machinery through the descriptor in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class CcittCompression extends EnumBase {
    public static final int CcittRle = 2;
    public static final int CcittFax3 = 3;
    /**
     * CcittTiff4 shares value 3 with CcittFax3, and CcittTiff6 shares value 4 with CcittFax4; both
     * names of each pair are registered.
     */
    public static final int CcittTiff4 = 3;

    public static final int CcittFax4 = 4;
    public static final int CcittTiff6 = 4;
    public static final int CcittRleW = 32771;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private CcittCompression() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new CcittCompressionDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class CcittCompressionDescriptor extends EnumTypeBuilder {
        CcittCompressionDescriptor() {
            super(CcittCompression.class, Integer.class);
            // Each field is registered again here by name and value, so a new constant needs both
            // a field and an entry here.
            addConstant("CcittRle", (long) 2);
            addConstant("CcittFax3", (long) 3);
            addConstant("CcittTiff4", (long) 3);
            addConstant("CcittFax4", (long) 4);
            addConstant("CcittTiff6", (long) 4);
            addConstant("CcittRleW", (long) 32771);
        }
    }
}
