/*
 * Builds and holds the OCSP CertID that names a certificate by hash algorithm, issuer name hash,
 * issuer key hash and serial number. One constructor wraps a CertID already parsed from a
 * response. The other derives a new one from the issuer certificate and a serial through
 * createCertId. Equality and hashing delegate to the wrapped element, and getEncoded returns only
 * the issuer key hash, which OcspClient compares.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ocsp;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.AlgorithmIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.PublicKeyInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.digests.DigestCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CertIdElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.IssuerHashElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;

import java.math.BigInteger;

/**
 * The CertificateID for indentifying a certificate to the CA.
 */
public final class CertificateId {

    private final CertIdElement certId;

    public final CertIdElement getCertId() {
        return certId;
    }

    /**
     * Create a new certificate id.
     *
     * @param id Certificate id object.
     */
    public CertificateId(CertIdElement id) {
        if (id == null) {
            throw new OcspException("The id parameter is null.");
        }
        this.certId = id;
    }

    /**
     * Create a new certificate id for an revocation check.
     *
     * @param hashAlgorithm The hash algorithm to be used.
     * @param issuerCert    The issuer certificate.
     * @param number        The serial number of the certificate.
     */
    public CertificateId(String hashAlgorithm, X509Certificate2 issuerCert, BigInteger number) {
        // The algorithm parameters are an empty element with tag 5, the ASN.1 NULL.
        AlgorithmIdentifier algId = new AlgorithmIdentifier(hashAlgorithm, new Asn1Sequence(5, new byte[0]));
        // toByteArray gives the minimal two's-complement big-endian form, so 255 becomes {0x00,
        // 0xFF}, which is stored as an INTEGER (tag 2).
        byte[] serialNumber = number.toByteArray();
        ByteUtils.requireNonEmpty(ByteUtils.span(serialNumber));
        this.certId = createCertId(algId, issuerCert, new Asn1Sequence(2, serialNumber));
    }

    /**
     * Return the octets making up the issuerKey value of the CertID.
     *
     * @return The byte array representing the issuer key hash.
     */
    public byte[] getEncoded() {
        // Returns only the issuer key hash octets, not the full CertID encoding.
        return certId.getIssuerKeyHash().getBytes();
    }

    /**
     * Returns the serialnumber of the certificate.
     *
     * @return The serial number.
     */
    public BigInteger getSerialNumber() {
        // The serial is read back through a long, so the stored {0x00, 0xFF} gives 255.
        return BigInteger.valueOf(certId.getSerialNumber().getLong());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // The cast result is checked for null, so a null result makes equals return false.
        CertificateId id = CastHelper.cast(obj, CertificateId.class);

        if (id == null) {
            return false;
        }

        return certId.equals(id.certId);
    }

    @Override
    public int hashCode() {
        return certId.hashCode();
    }

    private static CertIdElement createCertId(AlgorithmIdentifier algorithm, X509Certificate2 issuerCert, Asn1Sequence serialNumber) {
        try {
            // The input for the name hash is extracted from the issuer's raw DER.
            IssuerHashElement hashes = new IssuerHashBuilder(new Asn1Sequence(issuerCert.getRawData())).build();

            DigestCalculator digester = new DigestCalculator();
            byte[] nameHash = digester.digest(hashes.getNameHash());

            // The key hash covers an encoding built from an rsaEncryption identifier with a
            // one-byte parameter and the issuer's public key.
            byte[] encodedPublicKeyInfo = new IssuerKeyInput(new AlgorithmIdentifier("1.2.840.113549.1.1.1", new Asn1Sequence(5, new byte[]{0}))
            ,                                                                new PublicKeyInfo(issuerCert.getPublicKey())).toAsn1Object().getEncoded();

            byte[] keyHash = digester.digest(encodedPublicKeyInfo);

            // Both hashes are wrapped as OCTET STRINGs (tag 4) and the serial is passed through as
            // built by the caller.
            return new CertIdElement(algorithm,
                                     new Asn1Sequence(4, nameHash),
                                     new Asn1Sequence(4, keyHash),
                                     serialNumber);
        } catch (RuntimeException e) {
            // Any runtime failure while hashing or encoding becomes an OcspException with the
            // cause attached.
            throw new OcspException("Problem while creating ID.", e);
        }
    }

    public Asn1Sequence toSequence() {
        return certId.toSequence();
    }
}
