/*
 * Holds one signer of a CMS message as built by CmsSignature's load or addSigner: its identifier,
 * certificate, digest algorithm, attributes, version and the SignerInformation it wraps.
 * Verification builds a verifier from a certificate's raw data and checks the wrapped
 * SignerInformation with it. Any failure surfaces as CryptographicException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.Oid;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.util.Iterator;

public final class CmsSignerInfo {
    private com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate;
    /**
     * Type 1 means issuer and serial number and type 2 means subject key identifier, as
     * findSignerCertificate reads them.
     */
    private RecipientId signerIdentifier;
    private Oid digestAlgorithm;
    private CmsSignerInfoCollection counterSignatures;
    private int version;
    private com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection signedAttributes;
    private com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection unsignedAttributes;
    /**
     * The parsed or generated signer that all verification runs against. It is never replaced
     * after construction.
     */
    private SignerInformation signerInformation;

    /**
     * Package-private, so only code in this package creates these. Every argument is stored as
     * given, with no null checks.
     */
    CmsSignerInfo(RecipientId recipientId, com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate,
                  Oid digestAlgorithm, CmsSignerInfoCollection counterSignatureCollection,
                  com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection signedAttributes,
                  com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection unsignedAttributes, int version,
                  SignerInformation signerInformation) {
        this.signerIdentifier = recipientId;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignatures = counterSignatureCollection;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    public com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection getSignedAttributes() {
        return this.signedAttributes;
    }

    public com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 getCertificate() {
        return this.certificate;
    }

    public CmsSignerInfoCollection getCounterSignatures() {
        return this.counterSignatures;
    }

    public Oid getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public RecipientId getSignerIdentifier() {
        return this.signerIdentifier;
    }

    public com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptographicAttributeCollection getUnsignedAttributes() {
        return this.unsignedAttributes;
    }

    public int getVersion() {
        return this.version;
    }

    public void clearCache() {
    }

    /**
     * Checks the signature with the public key of this signer's own certificate.
     */
    public void verify(boolean withValidity) {
        verifySigner(this.certificate, withValidity);
    }

    /**
     * Verifies against each certificate in turn and stops at the first failure, so every supplied
     * certificate must validate this signature. An empty collection passes without any check.
     */
    public void verifyAll(com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection certificates, boolean withValidity) {
        Iterator certificateIterator = certificates.iterator();
        while (certificateIterator.hasNext()) {
            com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) certificateIterator.next();
            verifySigner(certificate, withValidity);
        }
    }

    /**
     * The "Invalid signature" thrown inside the try is caught below and rethrown as a new
     * CryptographicException with the same message.
     */
    private void verifySigner(com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 signer, boolean withValidity) {
        try {
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(BouncyCastleHelper.getProvider()).build(new X509CertificateHolder(signer.getRawData()));
            if (!this.signerInformation.verify(verifier)) {
                throw new CryptographicException("Invalid signature");
            }
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    public void computeCounterSignature() {
        throw new NotSupportedException(
                "This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    public void addCounterSignature(CmsSigner counterSigner) {
        if (counterSigner == null) {
            throw new ArgumentNullException("signer");
        }

        throw new NotImplementedException();
    }

    public void removeCounterSignature(CmsSignerInfo counterSignerInfo) {
        throw new NotImplementedException();
    }

    public void removeCounterSignatureAt(int index) {
        if (index < 0 || index >= this.counterSignatures.size()) {
            throw new ArgumentException("index was out of range");
        }

        removeCounterSignature(this.counterSignatures.get(index));
    }
}
