/*
 * Declares four integer record-type codes, NONE through ACDSRECORD numbered 0 to 3, and registers
 * them with EnumBase under the same names when the class is first initialised.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Acds rec type
 */
public final class AcdsRecordType extends EnumBase
{
    public static final int NONE = 0;
    public static final int ACDSDATA = 1;
    public static final int ACDSSCHEMA = 2;
    public static final int ACDSRECORD = 3;

    private AcdsRecordType()
    {
    }

    static
    {
        EnumBase.register(new AcdsRecordTypeRegistry());
    }

    private static final class AcdsRecordTypeRegistry
        extends EnumTypeBuilder
    {
        public AcdsRecordTypeRegistry()
        {
            super(AcdsRecordType.class, Integer.class);
            // Each value is passed again as a long literal, and nothing in this code ties it to
            // the matching field above, so the two must be edited together.
            addConstant("NONE", 0L);
            addConstant("ACDSDATA", 1L);
            addConstant("ACDSSCHEMA", 2L);
            addConstant("ACDSRECORD", 3L);
        }
    }
}
