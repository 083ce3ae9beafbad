/*
 * Defines the three XMP node kinds as int constants and registers their names with EnumBase when
 * the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * XMP node type
 *
 */
public final class XmpNodeKind extends EnumBase {
    /**
     * Simple node
     */
    public final static int simpleKind = 0;
    /**
     * Structure node
     */
    public final static int structuredKind = 1;
    /**
     * Array node
     */
    public final static int arrayKind = 2;

    /**
     * Not instantiable; only the constants are used.
     */
    private XmpNodeKind() {
    }


    static {
        register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471.XmpNodeKind.XmpNodeKindRegistration());
    }

    private static final class XmpNodeKindRegistration extends EnumBase.EnumTypeBuilder {
        XmpNodeKindRegistration() {
            super(XmpNodeKind.class, Integer.class);
            // Names and values must match the constants above: Simple is 0, Structured is 1 and
            // Array is 2.
            addConstant("Simple", 0L);
            addConstant("Structured", 1L);
            addConstant("Array", 2L);
        }
    }
}
