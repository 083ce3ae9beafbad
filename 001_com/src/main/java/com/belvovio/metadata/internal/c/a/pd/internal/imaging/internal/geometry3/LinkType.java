/*
 * Holds the two link-type codes as int constants, 0 for a URI link and 1 for a jump link, and
 * registers their names with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Link type.
 */
public final class LinkType extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase {
    /**
     * Uri link
     */
    public static final int URI_LINK = 0;

    /**
     * Jump link
     */
    public static final int JUMP_LINK = 1;

    static {
        // Executes when the class is first initialized, not when a constant is merely read, since
        // those are inlined.
        EnumBase.register(new LinkTypeDescriptor());
    }

    private LinkType() {
    }

    private static final class LinkTypeDescriptor extends EnumBase.EnumTypeBuilder {
        LinkTypeDescriptor() {
            super(LinkType.class, Integer.class);
            addConstant("UriLink", URI_LINK);
            addConstant("JumpLink", JUMP_LINK);
        }
    }
}
