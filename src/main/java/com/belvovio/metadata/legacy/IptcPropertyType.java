/*
 * Holds plain int codes for the four IPTC value kinds and registers their names in a static block,
 * so the class is used only through its constants.
 */
package com.belvovio.metadata.legacy;

/**
 * Defines IPTC property raw data types.
 */
@Deprecated
public final class IptcPropertyType extends com.belvovio.metadata.internal.c.a.ms.e.D {

    /**
     * Byte array data.
     */
    public static final int ByteArray = 0;

    /**
     * Date/time data.
     */
    public static final int Date = 1;

    /**
     * Int32 data.
     */
    public static final int Integer = 2;

    /**
     * String data.
     */
    public static final int String = 3;

    static {
        // The registered names and numbers must stay in step with the int fields above.
        register(new e(IptcPropertyType.class, Integer.class) {
            {
                addConstant("ByteArray", 0L);
                addConstant("Date", 1L);
                addConstant("Integer", 2L);
                addConstant("String", 3L);
            }
        });
    }

    /**
     * The private constructor blocks instances.
     */
    private IptcPropertyType() {
    }
}
