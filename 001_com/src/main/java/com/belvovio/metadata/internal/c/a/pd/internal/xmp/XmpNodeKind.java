/*
 * Holds the int codes for XMP node kinds (struct, array, property, packet, unknown) and registers
 * each with EnumUtils under a display name, so the codes can be mapped to names. The private
 * constructor keeps the class from being created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**

 XmpNodeKind constants
 */
public final class XmpNodeKind extends EnumUtils {
    /**

     Property struct.
     */
    public static final int STRUCT = 0;
    /**

     Property array.
     */
    public static final int ARRAY = 1;
    /**

     Property.
     */
    public static final int PROPERTY = 2;
    /**

     Packet element.
     */
    public static final int PACKET = 3;
    /**

     Unknown.
     */
    public static final int UNKNOWN = 4;

    private XmpNodeKind() {
    }

    static {
        // Each name is registered with the same number as its constant, for example "Property"
        // with 2.
        register(new EnumUtils.EnumEntry(XmpNodeKind.class, Integer.class) {
            {
                addConstant("Struct", (long) STRUCT);
                addConstant("Array", (long) ARRAY);
                addConstant("Property", (long) PROPERTY);
                addConstant("Packet", (long) PACKET);
                addConstant("Unknown", (long) UNKNOWN);
            }
        });
    }
}
