/*
 * Parses an X.509 certificate from bytes and uses it to sign with privateKey, verify against the
 * certificate's public key, and export that key as RSA or DSA XML. For DSA and EC keys, signatures
 * are converted between DER and fixed-width form. An algorithm name is built from a hash code and
 * the key type, for example hash 2 with an RSA key gives "SHA256withRSA". Static helpers compute
 * digests of byte arrays or streams and return null on any failure.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.system.Base64Encoder;
import com.belvovio.metadata.internal.colors.platform.system.io.SizedInputStream;
import com.belvovio.metadata.internal.colors.shared.util.CipherEngine;
import com.belvovio.metadata.internal.colors.shared.util.DebugLogger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

class CertificateSigner {
    private X509Certificate certificate;
    private PrivateKey privateKey = null;

    CertificateSigner(byte[] cert) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(cert);
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        certificate = (X509Certificate) certFactory.generateCertificate(is);
    }

    /**
     * Any failure is logged and returns null rather than throwing.
     */
    byte[] sign(byte[] data, int hash) {
        try {
            Signer s = new Signer(signatureName(hash));
            s.initSign(privateKey);
            s.update(data);
            byte[] result = s.sign();

            // in other algorithms (DSA) the signature encoded as BER sequence
            if (privateKey instanceof DSAPrivateKey) {
                // Each signature component is padded to the size of q in bytes; a 160-bit q gives
                // 20 bytes.
                result = SignatureEncoder.derToFixed(result, (((DSAPrivateKey) privateKey).getParams().getQ().bitLength()) / 8);
            } else if (privateKey instanceof ECPrivateKey) {
                // The field size is rounded up to whole bytes: 256 bits gives 32, and 521 bits
                // gives ceil(65.125) = 66.
                result = SignatureEncoder.derToFixed(result, (int) Math.ceil(((ECPrivateKey) privateKey).getParams().getCurve().getField().getFieldSize() / 8.0));
            }
            return result;

        } catch (Exception e) {
            DebugLogger.error(e);
            return null;
        }
    }

    /**
     * Unlike sign, failures here propagate to the caller.
     */
    boolean verify(byte[] data, byte[] sig, int hash) throws Exception {
        PublicKey publicKey = certificate.getPublicKey();

        Signer s = new Signer(signatureName(hash));
        s.initVerify(publicKey);
        s.update(data);
        byte[] signature = sig;

        // in other algorithms (DSA) the signature encoded as BER sequence
        if (publicKey instanceof DSAPublicKey || publicKey instanceof ECPublicKey) {
            // Incoming DSA and EC signatures are taken as fixed-width and rebuilt as DER before
            // verification.
            signature = SignatureEncoder.fixedToDer(sig);
        }

        boolean result = s.verify(signature);
        return result;
    }

    String toXmlKey() {
        PublicKey publicKey = certificate.getPublicKey();
        if (publicKey instanceof DSAPublicKey) {
            return dsaToXml((DSAPublicKey) publicKey);
        }
        if (publicKey instanceof ECPublicKey) {
            // EC keys have no XML key value here
            return null;
        }
        // Every key that is neither DSA nor EC is cast to an RSA key here.
        return rsaToXml((RSAPublicKey) publicKey);
    }

    byte[] encodeCertificate() throws Exception {
        return certificate.getEncoded();
    }

    String getIssuer() {
        Principal issuerPrincipal = certificate.getIssuerDN();
        return issuerPrincipal.toString();
    }

    String getSerialNumber() {
        BigInteger serialBi = certificate.getSerialNumber();
        return serialBi.toString();
    }

    /**
     * Codes match keyName: 1 is DSA, 3 is EC, and anything else is reported as 2, RSA.
     */
    int getKeyType() {
        PublicKey publicKey = certificate.getPublicKey();

        if (publicKey instanceof DSAPublicKey) {
            return 1;
        }
        if (publicKey instanceof ECPublicKey) {
            return 3;
        }
        return 2;
    }

    /**
     * Despite the name, this hashes the data with the algorithm chosen by hashName; for example,
     * code 3 gives an MD5 digest.
     */
    static byte[] decrypt(byte[] data, int hash) {
        try {
            CipherEngine engine = new CipherEngine(hashName(hash));
            return engine.computeHash(data);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] decryptStream(SizedInputStream data, int hash) {
        try {
            // The buffer is sized from the stream's declared length, cast to int, and filled with
            // a single read call.
            byte[] input = new byte[(int) data.getLength()];
            data.read(input, 0, (int) data.getLength());
            CipherEngine engine = new CipherEngine(hashName(hash));
            return engine.computeHash(input);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hashName(int hash) {
        String name;
        switch (hash) {
            // Unknown hash codes fall back to SHA1.
            default:
            case 1:
                name = "SHA1";
                break;
            case 2:
                name = "SHA256";
                break;
            case 3:
                name = "MD5";
                break;
        }
        return name;
    }

    private static String keyName(int key) {
        switch (key) {
            // Unknown key codes fall back to RSA; an EC key maps to ECDSA, giving names such as
            // "SHA256withECDSA".
            default:
            case 2:
                return "RSA";
            case 1:
                return "DSA";
            case 3:
                return "ECDSA";
        }
    }

    private String signatureName(int hash) {
        return hashName(hash) + "with" + keyName(this.getKeyType());
    }

    private static String rsaToXml(RSAPublicKey key) {
        try {
            StringBuffer builder = new StringBuffer(1024);
            builder.append("<RSAKeyValue>");

            // write the modulus to output
            builder.append("<Modulus>");
            // BigInteger.toByteArray can prepend a zero sign byte; a 2048-bit modulus with its top
            // bit set yields 257 bytes. stripLeadingZero is applied to that array before Base64
            // encoding.
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(key.getModulus().toByteArray())));
            builder.append("</Modulus>");

            // write the exponent to output
            builder.append("<Exponent>");
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(key.getPublicExponent().toByteArray())));
            builder.append("</Exponent>");
            builder.append("</RSAKeyValue>");

            // remove all white spaces from the string
            return builder.toString().replaceAll("[ \t\n\r]", "");
        } catch (Exception e) {
            // Errors here go to standard error and produce null, while dsaToXml and sign use the
            // debug logger.
            System.err.println(e);
            return null;
        }
    }

    private static String dsaToXml(DSAPublicKey key) {
        try {
            StringBuffer builder = new StringBuffer(1024);
            DSAParams params = key.getParams();
            builder.append("<DSAKeyValue>");

            // write the P parameter
            builder.append("<P>");
            // P, Q and G come from the key's domain parameters, and Y from the key itself. Each is
            // written in the same stripped Base64 form as the RSA fields.
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(params.getP().toByteArray())));
            builder.append("</P>");

            // write the Q parameter
            builder.append("<Q>");
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(params.getQ().toByteArray())));
            builder.append("</Q>");

            // write the G parameter
            builder.append("<G>");
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(params.getG().toByteArray())));
            builder.append("</G>");

            // write the Y parameter
            builder.append("<Y>");
            builder.append(
                    Base64Encoder.encode(
                            SignatureEncoder.stripLeadingZero(key.getY().toByteArray())));
            builder.append("</Y>");
            builder.append("</DSAKeyValue>");

            // remove all white spaces from the string
            return builder.toString().replaceAll("[ \t\n\r]", "");
        } catch (Exception e) {
            DebugLogger.error(e);
            return null;
        }
    }
}
