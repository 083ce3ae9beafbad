/*
 * Parses a PKCS#12 (PFX) container, already split into ASN.1 by the base sequence, into a list of
 * certificates and a list of private keys. Each constructor hands the raw data to the parent and
 * then calls load. load reads the version, checks that the authSafe holds plain data and walks
 * every safe, decrypting EncryptedData safes first, then passes each bag to readSafeBag. The
 * password is kept in a field and encoded by getPfxBytes for every decryption, so load must set it
 * before any bag is read. Only the Stream constructor falls back to treating the whole input as
 * one certificate when load fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.asn1;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509CertificateCollection;
import com.belvovio.metadata.internal.c.a.pd.exceptions.Pkcs12Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LoggerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.PrivateKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for reading PFX data structures.
 */
public class Pkcs12Reader extends Asn1Sequence {

    private static final Logger logger = LoggerFactory.getLogger(Pkcs12Reader.class.getName());

    /**
     * Child path of the version INTEGER, the first element of the outer PFX sequence.
     */
    private static final String VERSION_PATH = "/0";

    /**
     * Child path of the authSafe ContentInfo, the second element of the outer sequence.
     */
    private static final String AUTH_SAFE_PATH = "/1";

    /**
     * First child of the authSafe ContentInfo, its content type OID, which load requires to be the
     * data type.
     */
    private static final String AUTH_SAFE_CONTENT_PATH = "/1/0";

    /**
     * Holds the password given to load, not the container bytes; getPfxBytes encodes it each time
     * a key or a safe is decrypted.
     */
    private String pfxData;

    private GenericList<PrivateKey> privateKeys = new GenericList<PrivateKey>();

    private X509CertificateCollection certificates = new X509CertificateCollection();

    /**
     * Only the first content byte of the version INTEGER, masked to the range 0..255.
     */
    private int version;

    public byte[] getPfxBytes() {
        // Null and empty passwords both give an empty array.
        if (this.pfxData == null || pfxData.length() == 0) {
            return new byte[0];
        }

        // Shift binds looser than addition, so the size is (length + 1) << 1 when the last char is
        // nonzero and length << 1 otherwise; for "abc" that is (3 + 1) << 1 = 8 bytes, and the
        // extra bytes start as zero.
        byte[] bytes = new byte[pfxData.length() + (((pfxData.charAt(pfxData.length() - 1) != 0) ? 1 : 0) & 0xff) << 1];
        TextEncoding.getEncoder().getBytes(pfxData, 0, pfxData.length(), bytes, 0);
        return bytes;
    }

    public GenericList<PrivateKey> getPrivateKeys() {
        return privateKeys;
    }

    public X509CertificateCollection getCertificates() {
        return certificates;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Item 0 of a bag is its type OID and item 1 its value; the OID's position in BAG_OIDS selects
     * the branch, and positions 3 and 4, which name safe content types, land in default along with
     * any other result.
     */
    private void readSafeBag(Asn1Sequence bag) {
        Asn1Sequence data = bag.getItem(1);

        switch (BAG_OIDS.indexOf(bag.getItem(0).getOid())) {
            case 0: // Key bag
                break;
            case 1: // Encrypted key
                // The bag value is parsed as PBE parameters and decrypted with the encoded
                // password, giving a PrivateKeyInfo.
                PbeParameters pbe = new PbeParameters(data.getBytes());
                PrivateKeyInfo keyInfo = new PrivateKeyInfo(pbe.decrypt(getPfxBytes()));
                // The first decrypted byte is the DER tag: 0x30 is a SEQUENCE and is stored as a
                // key, while 0x02 is a bare INTEGER, which the code treats as DSA and rejects.
                switch (keyInfo.getData()[0]) {
                    case 0x30: // Sequence
                        privateKeys.addItem(keyInfo.getSequence());
                        break;
                    case 0x02: // Integer (DSA)
                        throw new ResourceException("DSA is not supported");

                    default:
                        throw new CryptographicException("Unknown format of the private key");
                }

                break;
            case 2: // Certificate bag
                // Certificate bags nest the value one level deeper, so item 0 of the bag value is
                // the ContentInfo.
                ContentInfo content = new ContentInfo(bag.getItem(1).getItem(0));
                // Only the PKCS#9 X.509 certificate type is accepted; any other certificate kind
                // stops the whole load.
                if (!"1.2.840.113549.1.9.22.1".equals(content.getContentType())) {
                    throw new UnsupportedOperationException("unknown type of certificate");
                }

                // The certificate DER comes from the first child of the content.
                X509Certificate certificate = new X509Certificate(content.getContent().getItem(0).getBytes());
                certificates.addItem(certificate);

                break;
            default:
                throw new FontLoadException("unknown safeBag oid");

        }
    }

    /**
     * Used only by the Stream constructor as a fallback: the bytes go to X509Certificate2 with the
     * password and flag 0x2, and every runtime failure, cryptographic or not, is rethrown as
     * Pkcs12Exception with the cause kept.
     */
    private void readCertificate(byte[] data, String password) {
        X509Certificate2 certificate = null;
        try {
            certificate = new X509Certificate2(data, password, 0x2);
        } catch (CryptographicException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new Pkcs12Exception(e.getMessage(), e);
        } catch (RuntimeException e1) {
            throw new Pkcs12Exception(e1.getMessage(), e1);
        }

        certificates.addCertificate(certificate);
        // The private key is collected only when the loaded certificate carries one.
        if (certificate.hasPrivateKey()) {
            privateKeys.addItem(certificate.getPrivateKey());
        }
    }

    private void readCertificateStream(Stream stream, String password) {
        // Reads the full stream length in a single call, from the position the Stream constructor
        // reset to 0 when seeking is possible.
        final int size = (int) stream.getLength();
        final byte[] encodedData = new byte[size];
        stream.read(encodedData, 0, size);

        readCertificate(encodedData, password);
    }

    private void load(String password) {
        // Must come first, since both decryption paths below call getPfxBytes.
        this.pfxData = password;
        version = select(VERSION_PATH).getBytes()[0] & 0xFF;

        if (!"1.2.840.113549.1.7.1".equals(select(AUTH_SAFE_CONTENT_PATH).getOid())) {
            throw new ResourceException("authSafe type must be data");
        }

        ContentInfo authSafe = new ContentInfo(select(AUTH_SAFE_PATH));
        // The authSafe content is an OCTET STRING whose bytes are themselves DER, so they are
        // parsed again into the sequence of safes.
        Asn1Sequence authenticatedSafe = new Asn1Sequence(authSafe.getContent().getItem(0).getBytes());

        // Rejecting an empty sequence means a container with no safe fails instead of yielding
        // empty lists.
        if (authenticatedSafe.size() == 0) {
            throw new ResourceException("The authenticatedSafe sequence is empty");
        }

        for (int i = 0; i < authenticatedSafe.size(); i++) {
            ContentInfo safe = new ContentInfo(authenticatedSafe.getItem(i));
            // Here only positions 3 (data) and 4 (encryptedData) of BAG_OIDS are valid; a bag-type
            // OID used as a safe type goes to default.
            switch (BAG_OIDS.indexOf(safe.getContentType())) {
                case 3: // Data
                    Asn1Sequence bags = new Asn1Sequence(safe.getContent().getItem(0).getBytes());
                    for (int j = 0; j < bags.size(); j++) {
                        readSafeBag(bags.getItem(j));
                    }

                    break;
                case 4: // EncryptedData
                    EncryptedData encryptedData = new EncryptedData(safe.getContent().getItem(0));
                    // The decryptor gets the password bytes, the algorithm OID, parameter item 0
                    // as raw bytes, parameter item 1 as a long, and the ciphertext; its output is
                    // the DER of a bag sequence, handled like a plain data safe.
                    ContentDecryptor decryptor = new ContentDecryptor(
                            getPfxBytes(),
                            encryptedData.getAlgorithm().getAlgorithm(),
                            encryptedData.getAlgorithm().getParameters().getItem(0).getBytes(),
                            encryptedData.getAlgorithm().getParameters().getItem(1).getLong(),
                            encryptedData.getEncryptedContent());
                    bags = new Asn1Sequence(decryptor.getDecrypted());
                    for (int j = 0; j < bags.size(); j++) {
                        readSafeBag(bags.getItem(j));
                    }

                    break;
                default:
                    throw new FontLoadException("unknown authenticatedSafe");
            }
        }
    }

    public Pkcs12Reader(byte[] rawData, String stringPassword) {
        super(rawData);
        load(stringPassword);
    }

    public Pkcs12Reader(Stream data, String password) {
        super(data);
        // Rewinds after the parent constructor has read the data, so the fallback can read the
        // input from its start.
        if (data.canSeek()) {
            data.seek(0L, 0);
        }

        // Any exception from load, not only format errors, switches to reading the input as a
        // single certificate; the original exception is only logged.
        try {
            load(password);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            readCertificateStream(data, password);
        }

    }

    public Pkcs12Reader(InputStream dataStream, String password) {
        super(Stream.fromJava(dataStream));
        load(password);
    }

    public Pkcs12Reader(String data, String password) {
        super(data);
        load(password);
    }

    /**
     * Order matters: readSafeBag uses positions 0 to 2 (key bag, shrouded key bag, certificate
     * bag) and load uses positions 3 and 4 (data, encryptedData).
     */
    private static final StringSet BAG_OIDS = new StringSet(
            "1.2.840.113549.1.12.10.1.1",
            "1.2.840.113549.1.12.10.1.2",
            "1.2.840.113549.1.12.10.1.3",
            "1.2.840.113549.1.7.1",
            "1.2.840.113549.1.7.6");
}
