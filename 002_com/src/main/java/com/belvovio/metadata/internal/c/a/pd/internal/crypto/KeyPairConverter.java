/*
 * Converts between the library's own key, certificate and attribute objects and their Java
 * security or ASN.1 forms. The DSA and RSA builders export private parameters, read each byte
 * array as an unsigned big-endian number and assemble a KeyPair through a JCA KeyFactory;
 * createKeyPair picks between them by key type. The two attribute methods go in opposite
 * directions between an AttributeObjectCollection and a CMS attribute table, keyed by OID.
 * encodeKeyIdentifier turns a signer identifier into a coded value. Checked parsing and key-spec
 * failures are rethrown as CryptographicException carrying only the original message.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.ModuleContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SubjectIdentifierValue;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Object;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Vector;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Encodable;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.CmsAttributeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.CertificateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.SignerAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.SignerIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AttributeObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AttributeObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsymmetricAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.EncodedData;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.EncodedDataCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;
import java.util.Set;

/**
 * Provides a number of helper methods for doing key pair/security algorithm
 * conversions.
 */
public final class KeyPairConverter {
    /**
     * Private constructor: every member is static, so no instance is ever needed.
     */
    private KeyPairConverter() {

    }

    /**
     * Reads the first ASN.1 object from the raw certificate bytes and wraps the resulting
     * certificate structure; any trailing bytes after that object are not read.
     */
    public static CertificateHolder readCertificate(ModuleContext context) {
        try {
            // Parse and return the certificate.
            return new CertificateHolder(com.belvovio.metadata.internal.c.a.pd.internal.x509asn1.CertificateStructure
                    .getInstance(new Asn1Reader(context.getRawCertData()).readObject()));
        } catch (IOException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Exports with the flag set to true because buildDsaKeyPair reads the private component x as
     * well as the public values; the exported parameters go through deepClone before building.
     */
    public static KeyPair createDsaKeyPairFromParams(DsaKey privateKey) {
        return buildDsaKeyPair(privateKey.exportParameters(true).deepClone());
    }

    /**
     * Each byte array is read with signum 1, so it counts as an unsigned magnitude: a single byte
     * 0x80 gives 128 rather than -128. The public key is built from y and the private key from x,
     * both over the same p, q and g domain values.
     */
    public static KeyPair buildDsaKeyPair(DsaParameters privateKey) {
        KeyPair dsaKeyPair = null;

        try {
            // The JVM Security library offers out-of-the-box support for DSA
            // when supplying a key spec for key generation/assembly.
            final KeyFactory keyFactory = KeyFactory.getInstance("DSA");

            // Generate the public key.
            final PublicKey publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(
                    new BigInteger(1, privateKey.y),
                    new BigInteger(1, privateKey.p),
                    new BigInteger(1, privateKey.q),
                    new BigInteger(1, privateKey.g)));

            // Generate the private key.
            final PrivateKey privateKeyObject = keyFactory.generatePrivate(new DSAPrivateKeySpec(
                    new BigInteger(1, privateKey.x),
                    new BigInteger(1, privateKey.p),
                    new BigInteger(1, privateKey.q),
                    new BigInteger(1, privateKey.g)));

            // KeyPair only holds the two keys and does not check that they belong together, so
            // matching rests on the exported parameters.
            dsaKeyPair = new KeyPair(publicKey, privateKeyObject);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographicException(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new CryptographicException(e.getMessage());
        }

        // Never null here: both failure paths throw, so reaching this line means the pair was
        // built.
        return dsaKeyPair;
    }

    /**
     * Same flow as the DSA case: private parameters are exported, deep-cloned and handed to the
     * RSA builder.
     */
    public static KeyPair createRsaKeyPairFromParams(RsaKey privateKey) {
        return buildRsaKeyPair(privateKey.exportParameters(true).deepClone());
    }

    public static KeyPair buildRsaKeyPair(RsaParameters privateKey) {
        KeyPair rsaKeyPair = null;

        try {
            // The JVM Security library offers out-of-the-box support for RSA
            // when supplying a key spec for key generation/assembly.
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // Extract the modulus and the exponent from the parameters.
            final BigInteger modulus = new BigInteger(1, privateKey.modulus);
            // The same modulus and exponent objects feed both specs, so the public key and the
            // private CRT key always share them.
            final BigInteger publicExponent = new BigInteger(1, privateKey.exponent);

            // Generate the public key.
            final PublicKey publicKey = keyFactory.generatePublic(
                    new RSAPublicKeySpec(modulus, publicExponent));

            // Generate the private key.
            final PrivateKey privateKeyObject = keyFactory.generatePrivate(
                    new RSAPrivateCrtKeySpec(
                            modulus,
                            publicExponent,
                            new BigInteger(1, privateKey.d),
                            new BigInteger(1, privateKey.p),
                            new BigInteger(1, privateKey.q),
                            new BigInteger(1, privateKey.dp),
                            new BigInteger(1, privateKey.dq),
                            new BigInteger(1, privateKey.inverseQ)));

            // The private key carries the CRT components d, p, q, dp, dq and inverseQ, which the
            // spec takes as the private exponent, primes, prime exponents and CRT coefficient in
            // that order.
            rsaKeyPair = new KeyPair(publicKey, privateKeyObject);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptographicException(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new CryptographicException(e.getMessage());
        }

        // As with DSA, this is only reached after the pair was assigned, since each exception path
        // throws.
        return rsaKeyPair;
    }

    /**
     * DsaKey is checked before RsaKey; any other algorithm type ends in ArgumentException naming
     * the privateKey parameter.
     */
    public static KeyPair createKeyPair(AsymmetricAlgorithm privateKey) {
        if (CastHelper.isInstanceOf(privateKey, DsaKey.class)) {
            return createDsaKeyPairFromParams((DsaKey) privateKey);
        }

        if (CastHelper.isInstanceOf(privateKey, RsaKey.class)) {
            return createRsaKeyPairFromParams((RsaKey) privateKey);
        }

        throw new ArgumentException("Unsupported algorithm specified", "privateKey");
    }

    /**
     * A null or empty collection yields null rather than an empty table. Each AttributeObject
     * becomes one CMS attribute whose OID is the object's OID value and whose value set holds its
     * encoded values: two objects holding 3 and 1 values give a table of 2 attributes with sets of
     * 3 and 1 entries.
     */
    public static SignerAttributes toSignedCertificates(AttributeObjectCollection certificates) {
        if (certificates == null || certificates.size() == 0) {
            return null;
        }
        Asn1Vector embeds = new Asn1Vector();

        for (AttributeObject certificateCollection : (Iterable<AttributeObject>) certificates) {
            final Iterable certs = certificateCollection.getValues();

            Asn1Vector encodedCertificates = new Asn1Vector();

            for (EncodedData certificate : (Iterable<EncodedData>) certs) {
                try {
                    // Raw bytes are parsed into ASN.1 objects, so malformed data fails here and
                    // aborts the whole conversion with CryptographicException.
                    encodedCertificates.add(Asn1Object.fromByteArray(certificate.getRawData()));
                } catch (IOException e) {
                    throw new CryptographicException(e.getMessage());
                }
            }

            final com.belvovio.metadata.internal.c.a.pd.internal.attributes.CmsAttribute state =
                    new com.belvovio.metadata.internal.c.a.pd.internal.attributes.CmsAttribute(
                            new com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1ObjectIdentifier(certificateCollection.getOid()
                                    .getValue()),
                            new com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Set(encodedCertificates));

            embeds.add(state);
        }

        // The vector of attributes, one per AttributeObject, is wrapped first in a CMS attribute
        // table and then in SignerAttributes.
        return new SignerAttributes(new CmsAttributeTable(embeds));
    }

    /**
     * Reverse of toSignedCertificates, but a null table gives an empty collection, not null. Each
     * map entry becomes one AttributeObject whose values are the re-encoded ASN.1 values of that
     * attribute.
     */
    public static AttributeObjectCollection fromSignedCertificates(CmsAttributeTable certificates)
            throws IOException, IOException {
        if (certificates == null) {
            return new AttributeObjectCollection();
        }

        AttributeObjectCollection certCollections = new AttributeObjectCollection();

        // Iterate through the attributes.
        for (Map.Entry entry : (Set<Map.Entry>) certificates.asMap().entrySet()) {
            // Keys are cast to object identifiers and values to CmsAttribute; an entry of another
            // type raises ClassCastException.
            com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1ObjectIdentifier certIdentifier =
                    (com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1ObjectIdentifier) entry.getKey();

            // Create an identifier for the attribute.
            Oid certificateIdentifier =
                    new Oid(certIdentifier.getId());

            // Add all the encoded values to the list.
            EncodedDataCollection certList = new EncodedDataCollection();
            for (Asn1Encodable certByte :
                    ((com.belvovio.metadata.internal.c.a.pd.internal.attributes.CmsAttribute) entry.getValue()).getValues().toArray()) {
                // Each value is turned into its primitive form and encoded; an IOException from
                // encoding propagates to the caller.
                certList.add(new EncodedData(certByte.toPrimitive().getEncoded()));
            }

            // Add the attribute to the collection.
            certCollections.add(new AttributeObject(certificateIdentifier, certList));
        }

        return certCollections;
    }

    /**
     * Returns type code 2 with the formatted key identifier whenever one is present, even if
     * issuer and serial are also set; otherwise type code 1 with the issuer and formatted serial.
     */
    public static SubjectIdentifierValue encodeKeyIdentifier(SignerIdentifier subjectIdentifier) {
        if (subjectIdentifier.getKeyIdentifier() != null) {
            // Hex-encode the key identifier.
            TextLine keyIdentifier = new TextLine();

            for (int i = 0; i < subjectIdentifier.getKeyIdentifier().length; i++) {
                // Each key identifier byte is appended in order with format pattern X2, so the
                // text follows the byte order.
                keyIdentifier.append(ByteFormatter.format(subjectIdentifier.getKeyIdentifier()[i], "X2"));
            }

            return new SubjectIdentifierValue(2, keyIdentifier.toString());
        }

        // Both issuer and serial number must be present; an issuer without a serial, or the
        // reverse, falls through to the exception.
        if (subjectIdentifier.getIssuer() != null && subjectIdentifier.getSerialNumber() != null) {
            // Hex-encode the serial number and pair it with the issuer name.
            final TextLine issuerData = new TextLine();

            // toByteArray gives the two's-complement form, so a serial of 128 yields the bytes
            // 0x00, 0x80 and both, including the leading zero byte, are formatted.
            for (int i = 0; i < subjectIdentifier.getSerialNumber().toByteArray().length; i++) {
                issuerData.append(
                        ByteFormatter.format(subjectIdentifier.getSerialNumber().toByteArray()[i], "X2"));
            }

            // The issuer is stored by its string form next to the formatted serial text, boxed as
            // the identifier value.
            return new SubjectIdentifierValue(1,
                    CastHelper
                            .box(new com.belvovio.metadata.internal.c.a.pd.internal.identifiers
                                    .IssuerSerial(subjectIdentifier.getIssuer().toString(), issuerData.toString())));
        }

        // Reached when there is no key identifier and no complete issuer and serial pair.
        throw new InvalidOperationException();
    }
}
