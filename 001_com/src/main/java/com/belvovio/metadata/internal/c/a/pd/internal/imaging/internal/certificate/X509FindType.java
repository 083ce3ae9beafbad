package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumBase;

/**
 * Specifies how the X509Certificates collection is searched for a match.
 **/
/// <summary>
/// Specifies how the <see cref="X509Certificate2Collection"/> is searched
/// for a match.
/// </summary>
public final class X509FindType extends EnumBase {
    /**
     * Find by thumbprint.
     **/
    public static final int FIND_BY_THUMBPRINT = 0;

    /**
     * Find by subject name.
     **/
    public static final int FIND_BY_SUBJECT_NAME = 1;

    /**
     * Find by subject distinguished name.
     **/
    public static final int FIND_BY_SUBJECT_DISTINGUISHED_NAME = 2;

    /**
     * Find by issuer name.
     **/
    public static final int FIND_BY_ISSUER_NAME = 3;

    /**
     * Find by issuer distinguished name.
     **/
    public static final int FIND_BY_ISSUER_DISTINGUISHED_NAME = 4;

    /**
     * Find by serial number.
     **/
    public static final int FIND_BY_SERIAL_NUMBER = 5;

    /**
     * Find valid certificates.
     **/
    public static final int FIND_BY_TIME_VALID = 6;

    /**
     * Find certificates not yet valid.
     **/
    public static final int FIND_BY_TIME_NOT_YET_VALID = 7;

    /**
     * Find expired certificates.
     **/
    public static final int FIND_BY_TIME_EXPIRED = 8;

    /**
     * Find by template name.
     **/
    public static final int FIND_BY_TEMPLATE_NAME = 9;

    /**
     * Find by application policy.
     **/
    public static final int FIND_BY_APPLICATION_POLICY = 10;

    /**
     * Find by certificate policy.
     **/
    public static final int FIND_BY_CERTIFICATE_POLICY = 11;

    /**
     * Find by certificate extension.
     **/
    public static final int FIND_BY_EXTENSION = 12;

    /**
     * Find by key usage.
     **/
    public static final int FIND_BY_KEY_USAGE = 13;

    /**
     * Find by subject key identifier.
     **/
    public static final int FIND_BY_SUBJECT_KEY_IDENTIFIER = 14;

    static {
        // Values run 0 to 14 without gaps and are plain selectors, not bit flags. OR-ing two
        // yields another member: FIND_BY_SUBJECT_NAME | FIND_BY_SUBJECT_DISTINGUISHED_NAME = 3,
        // which is FIND_BY_ISSUER_NAME.
        EnumBase.register(new EnumTypeBuilder(X509FindType.class, Integer.class) {
            {
                // Each registered name must keep pairing with exactly one of the numbers above;
                // nothing here rejects a repeated value.
                addConstant("FindByThumbprint", FIND_BY_THUMBPRINT);
                addConstant("FindBySubjectName", FIND_BY_SUBJECT_NAME);
                addConstant("FindBySubjectDistinguishedName", FIND_BY_SUBJECT_DISTINGUISHED_NAME);
                addConstant("FindByIssuerName", FIND_BY_ISSUER_NAME);
                addConstant("FindByIssuerDistinguishedName", FIND_BY_ISSUER_DISTINGUISHED_NAME);
                addConstant("FindBySerialNumber", FIND_BY_SERIAL_NUMBER);
                addConstant("FindByTimeValid", FIND_BY_TIME_VALID);
                addConstant("FindByTimeNotYetValid", FIND_BY_TIME_NOT_YET_VALID);
                addConstant("FindByTimeExpired", FIND_BY_TIME_EXPIRED);
                addConstant("FindByTemplateName", FIND_BY_TEMPLATE_NAME);
                addConstant("FindByApplicationPolicy", FIND_BY_APPLICATION_POLICY);
                addConstant("FindByCertificatePolicy", FIND_BY_CERTIFICATE_POLICY);
                addConstant("FindByExtension", FIND_BY_EXTENSION);
                addConstant("FindByKeyUsage", FIND_BY_KEY_USAGE);
                addConstant("FindBySubjectKeyIdentifier", FIND_BY_SUBJECT_KEY_IDENTIFIER);
            }
        });
    }

    /**
     * Never instantiated; only the int constants are used.
     */
    private X509FindType() {
    }
}
