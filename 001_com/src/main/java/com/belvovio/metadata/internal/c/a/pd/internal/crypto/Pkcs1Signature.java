/*
 * Implements the signature-format contract for PDF signatures of type adbe.x509.rsa_sha1: RSA
 * PKCS#1 signing with SHA1 from a PKCS#12 key store, and verification against an X.509
 * certificate. A loaded signature keeps its signature bytes as the Asn1Node content and its
 * certificate bytes in a field, and verify reads both. Only the stream-and-password sign overload
 * does any work. Every settings accessor, every timestamp or OCSP overload, every overload taking
 * an external Holder certificate and getValidationData throw FeatureNotSupportedException, which
 * points callers to PKCS#7 or ExternalSignature.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.pdf.action2.OcspSettings;
import com.belvovio.metadata.internal.pdf.action2.SigningSettings;
import com.belvovio.metadata.internal.pdf.action2.System.Security.Cryptography.X509Certificates.BlobFunction;
import com.belvovio.metadata.internal.pdf.action2.System.Security.Cryptography.X509Certificates.Holder;
import com.belvovio.metadata.internal.pdf.action2.TimestampSettings;
import com.belvovio.metadata.internal.c.a.pd.exceptions.FeatureNotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.UnsupportedAlgorithmException;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LoggerProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsymmetricAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DSA;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RSACryptoServiceProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RSAPKCS1SignatureDeformatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RSAPKCS1SignatureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RSAParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignatureFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PKCS1 signature format
 */
public class Pkcs1Signature extends Asn1Node implements SignatureFormat {
    private static final Logger LOGGER = LoggerProvider.getLogger(Pkcs1Signature.class.getName());
    /**
     * DER certificate bytes of the signing party; set only by the two-string constructor and left
     * null by the no-argument one.
     */
    private byte[] certificate;

    public byte[] getCertificate() {
        return certificate;
    }

    @Override
    public String getFilter() {
        return "Adobe.PPKLite";
    }

    @Override
    public String getSubFilter() {
        return "adbe.x509.rsa_sha1";
    }

    @Override
    public boolean isPkcs7Format() {
        return false;
    }

    @Override
    public final SigningSettings getSettings() {
        // The getter throws as well as the setter, so code that reads settings generically must
        // not call this on a PKCS#1 format.
        throw new FeatureNotSupportedException("PKCS#1 does not support this settings, use PKCS#7");
    }

    @Override
    public final void setSettings(SigningSettings settings) {
        throw new FeatureNotSupportedException("PKCS#1 does not support this settings, use PKCS#7");
    }

    @Override
    public boolean verify(byte[] data) {
        try {
            // Every step from certificate parsing to the RSA check sits inside the try, so a
            // malformed certificate or signature yields false rather than an exception.
            BlobFunction x509Certificate = new BlobFunction(certificate);
            RsaPublicKeyInfo publicKey = new RsaPublicKeyInfo(x509Certificate.getPublicKey());
            RSACryptoServiceProvider algorithms = new RSACryptoServiceProvider();
            RSAParameters algorithm = new RSAParameters();
            algorithm.modulus = publicKey.getModulus();
            algorithm.exponent = publicKey.getExponent();
            // Only the modulus and exponent are set, which is enough for a public-key-only
            // verifier.
            algorithms.importParameters(algorithm.copy());
            RSAPKCS1SignatureDeformatter signature = new RSAPKCS1SignatureDeformatter(algorithms);
            signature.setHashAlgorithm("SHA1");
            // The data is hashed here with SHA1, and that digest is checked against getContent(),
            // the raw signature bytes passed to the Asn1Node constructor.
            return signature.verifySignature(HashAlgorithm.create("SHA1").computeHash(data), getContent());
        } catch (Exception e) {
            // The failure is logged at INFO only, so a caller sees just false and has to look in
            // the log for the cause.
            LOGGER.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

    private static String digestToString(byte[] data, Pkcs12Store keyStore) {
        // Only the first key in the store is used; any further keys are ignored.
        AsymmetricAlgorithm signingKey = (AsymmetricAlgorithm) keyStore.getKeys().get_Item(0);
        // DSA keys are rejected before a formatter is built, because this format handles RSA only.
        if (ValueConverter.isInstanceOf(signingKey, DSA.class))
            throw new UnsupportedAlgorithmException("DSA algorithm supported for PKCS7 and PKC7Detached only");

        // The data is handed to the formatter as given, with SHA1 named as the hash algorithm.
        RSAPKCS1SignatureFormatter signer = new RSAPKCS1SignatureFormatter(signingKey);
        signer.setHashAlgorithm("SHA1");
        byte[] hash = signer.createSignature(data);
        // The signature bytes are wrapped in an ASN.1 node with tag 4, an OCTET STRING, and
        // returned as a hex string, the form the PDF signature writer takes.
        return new Asn1Node(4, hash).getHexString(0);
    }

    @Override
    public String sign(byte[] data, Stream stream, String password) {
        // The store is opened from the stream with the password on every call, so the stream must
        // be positioned at PKCS#12 data.
        return digestToString(data, new Pkcs12Store(stream, password));
    }

    @Override
    public String sign(byte[] data, Stream stream, String password, TimestampSettings REval, OcspSettings Locspec) {
        // This overload throws whatever settings are passed, even when both are null.
        throw new FeatureNotSupportedException("PKCS#1 does not support ocsp or timestamp settings, use PKCS#7");
    }

    @Override
    public String sign(byte[] data, Stream stream, String password, TimestampSettings REval, OcspSettings Locspec, boolean OcspEnabled) {
        throw new FeatureNotSupportedException("PKCS#1 does not support ocsp, timestamp settings, use PKCS#7");
    }

    @Override
    public final String sign(byte[] data, Holder certificate) {
        // All four Holder overloads reject external certificates in the same way.
        throw new FeatureNotSupportedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    @Override
    public final String sign(byte[] data, Holder certificate, TimestampSettings REval) {
        throw new FeatureNotSupportedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    @Override
    public final String sign(byte[] data, Holder certificate, TimestampSettings REval, OcspSettings Locspec) {
        throw new FeatureNotSupportedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    @Override
    public final String sign(byte[] data, Holder certificate, TimestampSettings REval, OcspSettings Locspec, boolean OcspEnabled) {
        throw new FeatureNotSupportedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    @Override
    public final IGenericList<List<byte[]>> getValidationData(Stream stream, String password, TimestampSettings REval) {
        // Validation data (OCSP responses and similar) exists only for PKCS#7 formats.
        throw new FeatureNotSupportedException("PKCS#1 does not support ocsp, timestamp settings, use PKCS#7");
    }

    /**
     * Creates signature object that uses PKCS#1 format and loaded signature
     *
     * @param signature   buffer that contains signed PKCS#1 signature
     * @param certificate buffer that contains certificate of signing party
     */
    public Pkcs1Signature(String signature, String certificate) {
        // The signature string is turned into bytes and becomes this node's content, which verify
        // later reads through getContent().
        super(stringToBytes(signature));
        this.certificate = stringToBytes(certificate);
    }

    /**
     * Leaves the certificate null and the content unset, for use where the object only supplies
     * the filter names or signs.
     */
    public Pkcs1Signature() {
    }
}
