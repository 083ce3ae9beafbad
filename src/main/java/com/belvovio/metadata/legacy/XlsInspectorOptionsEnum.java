/*
 * Defines byte codes that choose which Excel inspection to run, from 0 (all) to 3 (digital
 * signatures), and registers the same names and values with D when the class loads.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Represents Excel inspection options.
 *
 */
@Deprecated
public final class XlsInspectorOptionsEnum extends D
{
    /**
     * Inspect all document properties.
     *
     */
    public static final byte All = 0;

    /**
     * Inspect comments.
     *
     */
    public static final byte Comments = 1;

    /**
     * Inspect hidden sheets.
     *
     */
    public static final byte HiddenSheets = 2;

    /**
     * Inspect digital signatures.
     *
     */
    public static final byte DigitalSignatures = 3;

    private XlsInspectorOptionsEnum()
    {
    }

    static
    {
        // Each addConstant pair mirrors a byte field above, so changing one without the other
        // leaves the two out of step.
        D.register(new D.e(XlsInspectorOptionsEnum.class, Byte.class)
        {
            {
                addConstant("All", 0L);
                addConstant("Comments", 1L);
                addConstant("HiddenSheets", 2L);
                addConstant("DigitalSignatures", 3L);
            }
        });
    }
}
