/*
 * Pairs a certificate with a version number for one message recipient; both constructors reject a
 * null certificate, and since there are no setters the pair stays fixed once built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;

public final class CmsRecipient {
    private int version;
    private X509Certificate certificate;

    public CmsRecipient(final X509Certificate certificate) {
        if (certificate == null) {
            throw new ArgumentNullException("certificate");
        }
        this.version = 1;
        this.certificate = certificate;
    }

    public CmsRecipient(int recipientIdentifierType, final X509Certificate certificate) {
        if (certificate == null) {
            throw new ArgumentNullException("certificate");
        }
        // A type of 0 is stored as version 1, the same as the one-argument constructor; any other
        // value is kept as given, so type 2 gives version 2.
        if (recipientIdentifierType == 0) {
            this.version = 1;
        } else {
            this.version = recipientIdentifierType;
        }
        this.certificate = certificate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public int getVersion() {
        return version;
    }
}
