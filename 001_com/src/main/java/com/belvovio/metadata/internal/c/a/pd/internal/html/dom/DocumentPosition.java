/*
 * Declares named bit-flag constants for where one node sits relative to another, and registers
 * them with display names in EnumUtils when the class loads. Each value is a distinct power of
 * two, so several can be combined with bitwise OR and tested with AND.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Flag values for the position of one node relative to another.
 */
public final class DocumentPosition extends EnumUtils {
    public static final short DISCONNECTED = 0x01;

    public static final short PRECEDING = 0x02;

    public static final short FOLLOWING = 0x04;

    public static final short CONTAINS = 0x08;

    public static final short CONTAINED_BY = 0x10;

    public static final short IMPLEMENTATION_SPECIFIC = 0x20;

    private DocumentPosition() {
    }// Disable initialization.

    static {
        // Each constant is widened to long for addConstant, while the registered value type stays
        // Short.
        EnumUtils.register(new EnumUtils.SimpleEnum(DocumentPosition.class, Short.class) {{
            addConstant("Disconnected", (long) DISCONNECTED);
            addConstant("Preceding", (long) PRECEDING);
            addConstant("Following", (long) FOLLOWING);
            addConstant("Contains", (long) CONTAINS);
            addConstant("ContainedBy", (long) CONTAINED_BY);
            addConstant("ImplementationSpecific", (long) IMPLEMENTATION_SPECIFIC);
        }});
    }
}
