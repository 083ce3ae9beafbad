package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmssigning;

/**
 * Specifies the signer identifier type.
 */
public final class SignerIdentifierType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Identifier type is unknown.
     */
    public static final int UNKNOWN = 0;
    /**
     * Identifier type is the certificate issuer name and serial number.
     */
    public static final int ISSUER_AND_SERIAL_NUMBER = 1;
    /**
     * Identifier type is the signer certificate subject key identifier.
     */
    public static final int SUBJECT_KEY_IDENTIFIER = 2;
    /**
     * Identifier type is the signer certificate public key information.
     */
    public static final int PUBLIC_KEY_INFO = 3;

    static {
        // The registered names and values must match the int constants above, because enum lookups
        // by name or value use this table.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder(SignerIdentifierType.class, Integer.class) {
            {
                this.addConstant("Unknown", 0L);
                this.addConstant("IssuerAndSerialNumber", 1L);
                this.addConstant("SubjectKeyIdentifier", 2L);
                this.addConstant("PublicKeyInfo", 3L);
            }
        });
    }

    private SignerIdentifierType() {
    }
}
