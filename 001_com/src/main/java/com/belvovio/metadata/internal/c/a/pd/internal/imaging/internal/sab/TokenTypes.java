/*
 * Names the token kinds of the binary entity reader as integer constants 0 to 13 and registers
 * them with the EnumBase machinery, so that each name is paired with its value. The values equal
 * the state numbers in SabReader.readEntity, which uses literals rather than these constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class TokenTypes extends EnumBase {
    public static final int SequenceNumber = 0;
    public static final int IdentifierType = 1;
    public static final int IdentifierDerivationPart = 2;
    public static final int IdentifierNormalPart = 3;
    public static final int EntityData = 4;
    public static final int EntityDataReference = 5;
    public static final int EntityData4BytesValue = 6;
    public static final int EntityData8BytesValue = 7; // double-precision floating-point
    public static final int EntityDataString = 8;
    public static final int EntityDataAmpersandString = 9; //string with ampersand character
    /**
     * The hex values continue the sequence: 0xA to 0xD are 10 to 13.
     */
    public static final int ParserFlagReversed = 0xA;
    public static final int ParserFlagForward = 0xB;
    public static final int EntityPoint3D = 0xC;
    public static final int Terminator = 0xD;

    // private. to prevent creating enum instances
    private TokenTypes() {}

    /**
     * Runs once when the class is loaded and registers the table before any lookup by name can
     * happen.
     */
    static
    {
        register(new TokenTypeTable());
    }

    private static final class TokenTypeTable extends EnumTypeBuilder
    {
        public TokenTypeTable()
        {
            // Declares Integer as the underlying type, while each constant is passed to
            // addConstant widened to long.
            super(TokenTypes.class, Integer.class);
            // Names are written as string literals that match the fields, so renaming a field
            // needs the same change here.
            this.addConstant("SequenceNumber", (long)SequenceNumber);
            this.addConstant("IdentifierType", (long)IdentifierType);
            this.addConstant("IdentifierDerivationPart", (long)IdentifierDerivationPart);
            this.addConstant("IdentifierNormalPart", (long)IdentifierNormalPart);
            this.addConstant("EntityData", (long)EntityData);
            this.addConstant("EntityDataReference", (long)EntityDataReference);
            this.addConstant("EntityData4BytesValue", (long)EntityData4BytesValue);
            this.addConstant("EntityData8BytesValue", (long)EntityData8BytesValue);
            this.addConstant("EntityDataString", (long)EntityDataString);
            this.addConstant("EntityDataAmpersandString", (long)EntityDataAmpersandString);
            this.addConstant("ParserFlagReversed", (long)ParserFlagReversed);
            this.addConstant("ParserFlagForward", (long)ParserFlagForward);
            this.addConstant("EntityPoint3D", (long)EntityPoint3D);
            this.addConstant("Terminator", (long)Terminator);
        }
    }
}
