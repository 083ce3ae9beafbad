package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import java.util.Date;

/**
 * Provides access to metadata of digital signature contained in signed CMS (Cryptographic Message Syntax) document.
 */
public class Cms extends DigitalSignature {
    Cms() {
    }

    /**
     * Gets the digest algorithms used in CMS digital signature.
     *
     * @return the digest algorithms used in CMS digital signature.
     */
    public final Oid[] getDigestAlgorithms() {
        // Returns the "DigestAlgorithms" property converted to an Oid array.
        return this.getProperty("DigestAlgorithms").toArray(Oid.class);
    }

    final void setDigestAlgorithms(Oid[] value) {
        this.setProperty("DigestAlgorithms", value);
    }

    /**
     * Gets the content information of CMS digital signature.
     *
     * @return the content information of CMS digital signature.
     */
    public final CmsEncapsulatedContent getEncapsulatedContent() {
        return this.getProperty("EncapsulatedContentInfo").toClass(CmsEncapsulatedContent.class);
    }

    final void setEncapsulatedContent(CmsEncapsulatedContent value) {
        this.setProperty("EncapsulatedContentInfo", value);
    }

    /**
     * Gets the certificates contained in CMS digital signature.
     *
     * @return the certificates contained in CMS digital signature.
     */
    public final CmsCertificate[] getCertificates() {
        return this.getProperty("Certificates").toArray(CmsCertificate.class);
    }

    final void setCertificates(CmsCertificate[] value) {
        this.setProperty("Certificates", value);
    }

    /**
     * Gets the signers of CMS digital signature.
     *
     * @return the signers of CMS digital signature.
     */
    public final CmsSigner[] getSigners() {
        // The property key "SignerInfoEntries" differs from the method name; keep both in step.
        return this.getProperty("SignerInfoEntries").toArray(CmsSigner.class);
    }

    final void setSigners(CmsSigner[] value) {
        this.setProperty("SignerInfoEntries", value);
    }

    /**
     * Gets Signing time of the document if specified. Otherwise <see cref="System.DateTime.MinValue"/> will be returned.
     *
     * @return the signing time of the document.
     */
    @Override
    public Date getSignTime() {
        // Returns the minimum date value when no signer has a signing time.
        return v.toDate(this.getEarliestSigningTime());
    }

    /**
     * Scans the signers in array order and returns the first non-null signing time; it does not
     * compare the times. If there are no signers, or none has a time, it returns MIN_VALUE.
     */
    v getEarliestSigningTime() {
        for (CmsSigner cmsSigner : this.getSigners()) {
            if (cmsSigner.getSigningTime() != null) {
                return v.fromDate(cmsSigner.getSigningTime());
            }
        }
        return v.MIN_VALUE;
    }

}
