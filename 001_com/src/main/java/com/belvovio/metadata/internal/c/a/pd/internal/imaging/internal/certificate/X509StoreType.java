package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumBase;

/**
 * Specifies how data is supplied for an X509Certificates object.
 **/
/// <summary>
/// Specifies how data is supplied for an <see cref="X509Certificate2"/> object.
/// </summary>
public final class X509StoreType extends EnumBase {
    /**
     * Unknown X.509 source.
     **/
    public static final int UNKNOWN = 0;

    /**
     * Single X.509 certificate.
     **/
    public static final int CERT = 1;

    /**
     * Serialized single X.509 certificate.
     **/
    public static final int SERIALIZED_CERT = 2;

    /**
     * Personal Information Exchange (PFX) format, which is defined in the Public-Key Cryptography Standards (PKCS) #12 specification.
     **/
    public static final int PFX = 3;

    /**
     * Personal Information Exchange (PFX) format, which is defined in the Public-Key Cryptography Standards (PKCS) #12 specification.
     **/
    public static final int PKCS12 = 3;

    /**
     * Serialized X.509 certificate store.
     **/
    public static final int SERIALIZED_STORE = 4;

    /**
     * Cryptographic Message Syntax Standard format, which is defined in Public-Key Cryptography Standards (PKCS) #7.
     **/
    public static final int PKCS7 = 5;

    /**
     * Authenticode X.509 certificate.
     **/
    public static final int AUTHENTICODE = 6;

    static {
        // Plain selector values 0 to 6, not bit flags.
        EnumBase.register(new EnumTypeBuilder(X509StoreType.class, Integer.class) {
            {
                addConstant("Unknown", UNKNOWN);
                addConstant("Cert", CERT);
                addConstant("SerializedCert", SERIALIZED_CERT);
                addConstant("Pfx", PFX);
                // PKCS12 is an alias with the same value 3 as PFX. Both names are registered for
                // one number, so code holding the int cannot tell which was chosen.
                addConstant("Pkcs12", PKCS12);
                addConstant("SerializedStore", SERIALIZED_STORE);
                addConstant("Pkcs7", PKCS7);
                addConstant("Authenticode", AUTHENTICODE);
            }
        });
    }

    private X509StoreType() {
    }
}
