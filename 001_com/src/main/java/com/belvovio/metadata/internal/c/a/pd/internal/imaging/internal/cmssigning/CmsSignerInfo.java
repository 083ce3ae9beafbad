package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmssigning;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.AttributeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificates.CertificateEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificates.CertificateCollection;

/**
 * Encapsulates an information of a CMS/PKCS #7 signer.
 */
public final class CmsSignerInfo {

    private SignerIdentifier signerId;
    private CertificateEntry certificate;
    private ObjectIdentifier digestAlgorithm;
    private CmsSignerInfoCollection counterSignatures;
    private AttributeCollection signedAttributes;
    private AttributeCollection unsignedAttributes;
    private int version;


    /**
     * The parsed or generated SignerInformation that verification runs against.
     */
    private SignerInformation signerInformation;


    /**
     * Package-private, so instances come only from CmsSignedMessage load or addSigner.
     */
    CmsSignerInfo(
            SignerIdentifier signerId,
            CertificateEntry certificate,
            ObjectIdentifier digestAlgorithm,
            CmsSignerInfoCollection counterSignatures,
            AttributeCollection signedAttributes,
            AttributeCollection unsignedAttributes,
            int version,
            SignerInformation signerInformation) {
        this.signerId = signerId;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignatures = counterSignatures;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    /**
     * Gets the collection of authenticated attributes.
     *
     * @return A collection of authenticated attributes for the signer.
     */
    public AttributeCollection getSignedAttributes() {
        return this.signedAttributes;
    }

    /**
     * Gets the signer certificate.
     *
     * @return The X.509v3 certificate of the signer.
     */
    public CertificateEntry getCertificate() {
        return this.certificate;
    }

    /**
     * Gets the collection of countersignatures.
     *
     * @return A collection of countersignatures.
     */
    public CmsSignerInfoCollection getCounterSignatures() {
        return this.counterSignatures;
    }

    /**
     * Gets the digest algorithm of the message to be signed.
     *
     * @return The digest algorithm of the message.
     */
    public ObjectIdentifier getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    /**
     * Gets the signer identifier.
     *
     * @return The signer identifier.
     */
    public SignerIdentifier getSignerId() {
        return this.signerId;
    }

    /**
     * Gets the collection of non-authenticated attributes.
     *
     * @return A collection of non-authenticated attributes for the signer.
     */
    public AttributeCollection getUnsignedAttributes() {
        return this.unsignedAttributes;
    }

    /**
     * Gets the cryptographic syntax version.
     *
     * @return The version of the cryptographic syntax.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Holds no resources; does nothing.
     */
    public void dispose() {
    }

    /**
     * Verifies the signer signature integrity.
     *
     * @param verifySignatureOnly if set to <b>true</b> [verify signature only].
     */
    public void verify(boolean verifySignatureOnly) {
        // Only the stored certificate's key is used, and verifySignatureOnly is not looked at.
        verifyCertificate(this.certificate, verifySignatureOnly);
    }

    /**
     * Verifies the signer signature integrity.
     *
     * @param extraStore          The collection of additional certificates.
     * @param verifySignatureOnly if set to <b>true</b> [verify signature only].
     */
    public void verify(CertificateCollection extraStore, boolean verifySignatureOnly) {
        // Every certificate in extraStore must verify, so the first key that does not match
        // throws. An empty store checks nothing, and a null store throws a NullPointerException.
        for (CertificateEntry cert : extraStore) {
            verifyCertificate(cert, verifySignatureOnly);
        }
    }

    private void verifyCertificate(CertificateEntry cert, boolean verifySignatureOnly) {

        try {
            // Any failure, including a signature that does not verify, is rethrown as a
            // CryptographicException.
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(CertificateConverter.getProvider()).build(new X509CertificateHolder(cert.getCertificate()));
            if (!signerInformation.verify(verifier))
                throw new CryptographicException("The signature is not valid.");
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Computing a counter signature interactively is not supported.
     */
    public void computeCounterSignature() {
        throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    /**
     * Computes a counter signature with the provided signer; not implemented.
     *
     * @param signer The signer that computes the counter signature.
     */
    public void addCounterSigner(SignerParameters signer) {
        if (signer == null)
            throw new ArgumentNullException("signer");
        throw new NotImplementedException();
    }

    /**
     * Removes the specified counter signature; not implemented.
     *
     * @param counterSignature The counter signature to be removed.
     */
    public void removeCounterSigner(CmsSignerInfo counterSignature) {
        throw new NotImplementedException();
    }

    /**
     * Removes a specified counter signature from the existing signer.
     *
     * @param index The index of the counter signature to be removed.
     */
    public void removeCounterSigner(int index) {
        // The range is checked before the call; a valid index still ends in
        // NotImplementedException.
        if (index < 0 || index >= this.counterSignatures.size())
            throw new ArgumentException("index was out of range");
        removeCounterSigner(this.counterSignatures.get(index));
    }

}
