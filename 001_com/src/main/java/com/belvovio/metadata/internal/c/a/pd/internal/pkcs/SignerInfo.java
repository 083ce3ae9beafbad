/*
 * Holds the details of one signer: its certificate, signature value, two attribute collections, a
 * keepSpacing collection, its index and the SignedDataGenerator it works with. All of these are
 * set by the package-private constructor and returned as stored by the accessors. computeSignature
 * converts the certificate into a SignerEntry and adds it to that generator, turning signing,
 * certificate and crypto failures into CryptographicException. computeCounterSignatureInteractive,
 * computeCounterSignature and addCounterSignature end by throwing a not-supported exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CertificateConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.CryptoException;
import com.belvovio.metadata.internal.c.a.pd.internal.generators.SignerEntryFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AttributeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SetFFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignedDataGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignerEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SigningException;

import java.security.cert.CertificateException;

public final class SignerInfo {

    private textMode signers;
    private Holder certificate;
    private SetFFunction signature;
    private keepSpacing signers2;
    private AttributeCollection counterSignatures;
    private AttributeCollection signerCertificates;
    private int signerIndex;
    private SignedDataGenerator signedData;

    /**
     * Only code in this package can create instances, and the arguments are stored as given, with
     * no null checks.
     */
    SignerInfo(textMode signers, Holder certificate, SetFFunction signature, keepSpacing signers2,
               AttributeCollection counterSignatures, AttributeCollection signerCertificates, int signerIndex, SignedDataGenerator signedData) {
        this.signers = signers;
        this.certificate = certificate;
        this.signature = signature;
        this.signers2 = signers2;
        this.counterSignatures = counterSignatures;
        this.signerCertificates = signerCertificates;
        this.signerIndex = signerIndex;
        this.signedData = signedData;
    }

    public AttributeCollection nextExtension() {
        return counterSignatures;
    }

    public Holder getCertificate() {
        return certificate;
    }

    /**
     * Returns the keepSpacing collection (signers2) whose size and items removeCounterSignature
     * indexes, not the raw signature value, which getSignatureValue returns.
     */
    public keepSpacing getSignature() {
        return signers2;
    }

    public SetFFunction getSignatureValue() {
        return signature;
    }

    public textMode getSigners() {
        return signers;
    }

    public AttributeCollection getSignerCertificates() {
        return signerCertificates;
    }

    public int getSignerIndex() {
        return signerIndex;
    }

    public void clearSignedData() {
    }

    /**
     * Converts the stored certificate, builds a SignerEntry from it through SignerEntryFactory and
     * adds that entry to the SignedDataGenerator held by this object.
     */
    public void computeSignature(boolean silent) {

        try {
            SignerEntry request = new SignerEntryFactory().create(CertificateConverter.convert(certificate));
            signedData.addSigner(request);
        } catch (SigningException securityUtilityException) {
            throw new CryptographicException(securityUtilityException.getMessage());
        } catch (CertificateException securityUtilityException) {
            throw new CryptographicException(securityUtilityException.getMessage());
        } catch (CryptoException securityUtilityException) {
            throw new CryptographicException(securityUtilityException.getMessage());
        }
    }

    /**
     * Always throws, and the message points callers to the computeCounterSignature overload.
     */
    public void computeCounterSignatureInteractive() {
        throw new NotSupportedException2("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    /**
     * A null signer is reported as ArgumentNullException3 before the not-supported exception, so
     * argument errors surface first.
     */
    public void computeCounterSignature(spaceMode signer) {
        if (signer == null) {
            throw new ArgumentNullException3("signer");
        }
        throw new NotSupportedException3();
    }

    public void addCounterSignature(SignerInfo counterSignature) {
        throw new NotSupportedException3();
    }

    public void removeCounterSignature(int index) {

        // Valid indexes run from 0 to size minus one; with two entries, for example, index 2 or -1
        // throws ArgumentException2.
        if ((index < 0) || (index >= this.signers2.size())) {
            throw new ArgumentException2("index was out of range");
        }

        addCounterSignature(this.signers2.getItem(index));
    }

}
