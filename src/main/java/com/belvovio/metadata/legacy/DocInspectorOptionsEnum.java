package com.belvovio.metadata.legacy;

/// Enumeration of options for doc inspection.
@Deprecated
public final class DocInspectorOptionsEnum extends com.belvovio.metadata.internal.c.a.ms.e.D
{
    /// All available data, may slow performance
    public static final byte All = 0;
    /// Only document comments
    public static final byte Comments = 1;
    /// Only editable fields
    public static final byte Fields = 2;
    /// Only hidden data such as white fonts
    public static final byte HiddenText = 3;
    /// Only digital signatures data
    public static final byte DigitalSignatures = 4;

    /**
     * Registers each constant by name and value. Each entry must match its field above, and a new
     * constant needs both.
     */
    static
    {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(DocInspectorOptionsEnum.class, Byte.class)
        {
            {
                addConstant("All", (long)0);
                addConstant("Comments", (long)1);
                addConstant("Fields", (long)2);
                addConstant("HiddenText", (long)3);
                addConstant("DigitalSignatures", (long)4);
            }
        }
        );
    }

    /**
     * Instances are never made; the class only holds constants.
     */
    private DocInspectorOptionsEnum()
    {
    }
}
