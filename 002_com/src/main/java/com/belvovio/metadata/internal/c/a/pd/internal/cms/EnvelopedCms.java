/*
 * Encrypts a content payload for certificate recipients as a CMS enveloped-data message, and
 * decodes and decrypts such messages with a certificate from a store. On the encrypt side,
 * addRecipient and addRecipients register one key-transport generator per certificate in
 * envelopedDataGenerator, and encryptContent then encrypts the original plaintext again for every
 * recipient registered so far. On the decrypt side, decode must run first: it parses the message
 * into envelopedData, contentInfo and recipientInfos. Every decrypt method then goes through
 * decryptCore, which picks a recipient, looks up its certificate in the store and replaces
 * contentInfo with the decrypted content. contentInfo is shared state whose meaning depends on
 * which of these calls ran last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cms;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.g;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.h;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.x;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6n;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7n;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ly;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.l0l;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1.EncodableSet;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1.IntegerValue;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1.NullValue;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1.ObjectIdentifierValue;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1.OctetStringValue;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.asn1tree.Asn1Element;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cert.CertificateHolder;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsasn1.EnvelopedDataContent;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsasn1.IssuerSerialPair;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsasn1.KeyTransportInfo;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsasn1.RecipientIdentifierChoice;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsasn1.RecipientInfoChoice;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.ByteArrayContent;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.CmsProcessingException;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.EnvelopedMessage;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.EnvelopedMessageGenerator;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.KeyTransportRecipientId;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmscore.RecipientEntry;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsjce.ContentEncryptorBuilder;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsjce.KeyTransportInfoGenerator;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.cmsjce.PrivateKeyRecipient;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.converter.CertificateConverter;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.encoders.HexEncoding;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.identifiers.IssuerSerial;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.interop.CertificateInterop;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.operator.ContentEncryptor;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.x500.DistinguishedName;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.x509.CertificateExtension;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.x509.ParsedCertificate;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

public final class EnvelopedCms {
    /**
     * Holds the plaintext before encryption, the encoded envelope after encryptContent, the
     * still-encrypted octets after decode, and the plaintext again after a successful decrypt.
     */
    private CssStyleBuilder contentInfo;
    private SlideMaster encryptionAlgorithm;
    private h certificates;
    /**
     * Filled only by decode, one entry per key-transport recipient in the parsed message; the
     * encrypt path never touches it.
     */
    private RecipientInfoList recipientInfos;
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.l0j keyParameters;
    private int version;
    /**
     * Set to 2 when the object is constructed with version 2 and to 0 for any other version;
     * decode always resets it to 0.
     */
    private int recipientType;
    /**
     * Searched by decryptCore and findCertificate; a caller's extra store is merged into it at the
     * start of each decrypt call.
     */
    private x store = new x((short) 5, 1);
    /**
     * Set by decode or by encryptContent; decryptCore and getContent treat null as "no message
     * yet".
     */
    private EnvelopedMessage envelopedData;
    /**
     * Recipient generators accumulate here across addRecipient calls and are never removed, so
     * each later encryption covers every recipient added so far.
     */
    private EnvelopedMessageGenerator envelopedDataGenerator;
    /**
     * The plaintext that produced the last envelope, kept so a later encryption can start again
     * from it.
     */
    private CssStyleBuilder plainContent;
    /**
     * The exact object put into contentInfo by the last encryption; encryptContent compares
     * references against it to tell whether contentInfo still holds that envelope.
     */
    private CssStyleBuilder encodedContent;

    /**
     * The default content is empty, so adding a recipient before supplying real content fails with
     * "no content to encrypt".
     */
    public EnvelopedCms() {
        this(1, new CssStyleBuilder(new Oid("1.2.840.113549.1.7.1"), new byte[0]), new SlideMaster(new Oid("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(CssStyleBuilder contentInfo) {
        this(1, contentInfo, new SlideMaster(new Oid("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(CssStyleBuilder contentInfo, SlideMaster encryptionAlgorithm) {
        this(1, contentInfo, encryptionAlgorithm);
    }

    public EnvelopedCms(int version, CssStyleBuilder contentInfo) {
        this(version, contentInfo, new SlideMaster(new Oid("1.2.840.113549.3.7")));
    }

    /**
     * All other constructors delegate here, using version 1 when none is given.
     */
    public EnvelopedCms(int version, CssStyleBuilder contentInfo, SlideMaster encryptionAlgorithm) {
        if (contentInfo == null) {
            throw new ArgumentNullException("contentInfo");
        }

        if (contentInfo.getContent() == null) {
            throw new ArgumentNullException("contentInfo.Content");
        }

        if (encryptionAlgorithm == null) {
            throw new ArgumentNullException("encryptionAlgorithm");
        }

        // For example, version 2 gives recipientType 2, while version 1 or 3 gives 0.
        this.recipientType = version == 2 ? 2 : 0;
        this.version = version;
        this.contentInfo = contentInfo;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // The parameters of the caller's algorithm object are overwritten with an empty array
        // here; decode later replaces them with the parameters read from the message.
        this.encryptionAlgorithm.setParameters(new byte[0]);
        this.certificates = new h();
        this.keyParameters = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.l0j();
        this.recipientInfos = new RecipientInfoList();
        this.envelopedDataGenerator = new EnvelopedMessageGenerator();
    }

    public h getCertificates() {
        return this.certificates;
    }

    public SlideMaster getEncryptionAlgorithm() {
        if (this.encryptionAlgorithm == null) {
            this.encryptionAlgorithm = new SlideMaster();
        }
        return this.encryptionAlgorithm;
    }

    public CssStyleBuilder getContentInfo() {
        if (this.contentInfo == null) {
            Oid contentType = new Oid("1.2.840.113549.1.7.1");
            this.contentInfo = new CssStyleBuilder(contentType, new byte[0]);
        }

        return this.contentInfo;
    }

    public RecipientInfoList getRecipientInfos() {
        return this.recipientInfos;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.l0j getKeyParameters() {
        return this.keyParameters;
    }

    public int getRecipientType() {
        return this.recipientType;
    }

    /**
     * Formats each serial byte with "X2" and joins the pieces in byte order, then pairs the
     * resulting string with the issuer name; decryptCore later compares this serial string with
     * the hex form of a message recipient's serial number.
     */
    private IssuerSerial buildIdentifier(String name, byte[] value) {
        IssuerSerial serialNumber = new IssuerSerial();
        serialNumber.setIssuerName(name);
        TextLine stringBuilder = new TextLine();
        for (byte b : value) {
            stringBuilder.append(l1j.lI(b, "X2"));
        }
        serialNumber.setSerialNumber(stringBuilder.toString());
        return serialNumber;
    }

    /**
     * Parses an encoded enveloped message without decrypting it, filling contentInfo with the
     * encrypted content and appending one KeyTransportRecipient per key-transport recipient to
     * recipientInfos.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {
            this.envelopedData = new EnvelopedMessage(encodedMessage);
            EnvelopedDataContent encryptedContentInfo = EnvelopedDataContent.getInstance(this.envelopedData.getContentInfo().getContent());
            // The content type comes from the encrypted-content info, and the bytes stored are the
            // ciphertext, not the plaintext.
            this.contentInfo = new CssStyleBuilder(
                    new Oid(encryptedContentInfo.getEncryptedContentInfo().getContentType().getId()),
                    encryptedContentInfo.getEncryptedContentInfo().getEncryptedContent().getOctets());

            // Copies the content-encryption algorithm parameters from the message into
            // encryptionAlgorithm as encoded bytes.
            this.encryptionAlgorithm.setParameters(this.envelopedData.getContentEncryptionAlgorithm().getParameters().toPrimitive().getEncoded());
            EncodableSet encryptedContentInfoSet = encryptedContentInfo.getRecipientInfos();
            for (int i = 0; i != encryptedContentInfoSet.size(); i++) {
                RecipientInfoChoice encryptedContentInfoInstance = RecipientInfoChoice.getInstance(encryptedContentInfoSet.getObjectAt(i));
                // Recipient infos of any other kind are skipped without error, so recipientInfos
                // can end up with fewer entries than the message holds.
                if (ObjectHelper.isInstance(encryptedContentInfoInstance.getInfo(), KeyTransportInfo.class)) {
                    int version = encryptedContentInfoInstance.getVersion().getValue().intValue();
                    KeyTransportInfo ktri = (KeyTransportInfo) encryptedContentInfoInstance.getInfo();
                    byte[] serial = ktri.getEncryptedKey().getOctets();
                    SlideMaster algorithmIdentifier = new SlideMaster(new Oid(ktri.getKeyEncryptionAlgorithm().getAlgorithm().getId()));
                    // When the key-encryption parameters are an ASN.1 NULL, the identifier keeps
                    // no parameters.
                    if (!ObjectHelper.isInstance(ktri.getKeyEncryptionAlgorithm().getParameters(), NullValue.class)) {
                        algorithmIdentifier.setParameters(ktri.getKeyEncryptionAlgorithm().getParameters().toPrimitive().getEncoded());
                    }

                    RecipientIdentifierChoice keyTransEncrypter = ktri.getRecipientIdentifier();
                    RecipientIdentifier keyGen = null;
                    // Issuer-and-serial identifiers become type 1. Any other identifier is read as
                    // subject-key-identifier octets and becomes type 2, and its version is forced
                    // to 2 whatever the encoded version says.
                    if (ObjectHelper.isInstance(keyTransEncrypter.getId(), IssuerSerialPair.class)) {
                        DistinguishedName RDN = ((IssuerSerialPair) keyTransEncrypter.getId()).getName();
                        IntegerValue ID = ((IssuerSerialPair) keyTransEncrypter.getId()).getSerialNumber();
                        IssuerSerial serialNumber = buildIdentifier(RDN.toString(), ID.getValue().toByteArray()).copy();
                        keyGen = new RecipientIdentifier(1, ObjectHelper.box(serialNumber));
                    } else {
                        keyGen = new RecipientIdentifier(2, l10l.ly(HexEncoding.toHexString(((OctetStringValue) keyTransEncrypter.getId()).getOctets())));
                        version = 2;
                    }

                    KeyTransportRecipient issuers = new KeyTransportRecipient(serial, algorithmIdentifier, keyGen, version);
                    this.recipientInfos.add(issuers);
                }
            }

            // The message's unprotected attributes replace the key parameters set up by the
            // constructor.
            this.keyParameters = CertificateInterop.toAttributeCollection(this.envelopedData.getUnprotectedAttributes());
            this.recipientType = 0;
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Walks the decoded message's recipients, optionally filtered by recipientInfo, and decrypts
     * with the first recipient whose certificate is found in the store.
     */
    public void decryptCore(RecipientDetails recipientInfo, h extraStore) {

        // A decoded or generated message is required before any decryption.
        if (this.envelopedData == null) {
            throw new l6n("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }

        RecipientEntry ID = null;
        g certificate = null;

        try {
            this.store.aQr(1);
            if (extraStore != null) {
                this.store.a(extraStore);
            }

            // With no certificates at all, the call fails before any recipient is examined.
            if (this.store.iux().size() == 0) {
                throw new CryptographicException("Certificate's Store are empty!");
            }

            this.store.close();
            // The message's recipient order decides the outcome. With no filter, the first
            // recipient whose certificate is found wins.
            for (RecipientEntry oid : this.envelopedData.getRecipientInfos().getRecipients()) {
                // A single recipient that does not use key transport aborts the whole search, even
                // if a later recipient would match.
                if (!(oid.getRecipientId() instanceof KeyTransportRecipientId)) {
                    throw new l7n("Find Certificate");
                }
                KeyTransportRecipientId encryptedDataBag = (KeyTransportRecipientId) oid.getRecipientId();
                if (recipientInfo != null) {
                    // Type 1 matches on issuer name and then on serial number. A mismatch in
                    // either moves on to the next recipient.
                    if (recipientInfo.getRecipientIdentifier().getType() == 1) {
                        if (!l10l.lb(ObjectHelper.asType(recipientInfo.getRecipientIdentifier().getValue(), IssuerSerial.class).getIssuerName(), encryptedDataBag.getIssuer().toString())) {
                            continue;
                        }

                        if (!l10l.lb(l10l.ly(ObjectHelper.asType(recipientInfo.getRecipientIdentifier().getValue(), IssuerSerial.class).getSerialNumber()), l10l.ly(HexEncoding.toHexString(encryptedDataBag.getSerialNumber().toByteArray())))) {
                            continue;
                        }

                        ID = oid;
                    } else {
                        // Type 2 compares the string form of the identifier value with the hex
                        // form of the recipient's subject key identifier; recipients with no
                        // subject key identifier are skipped.
                        if (encryptedDataBag.getSubjectKeyIdentifier() == null || !l10l.lb(l10l.ly(String.valueOf(recipientInfo.getRecipientIdentifier().getValue())), l10l.ly(HexEncoding.toHexString(encryptedDataBag.getSubjectKeyIdentifier())))) {
                            continue;
                        }

                        ID = oid;
                    }

                    // A recipient that matches the filter but has no certificate in the store does
                    // not end the search; a later recipient may still match.
                    certificate = this.findCertificate(ID);
                    if (certificate != null) {
                        this.contentInfo = decryptWithCertificate(ID, certificate);
                        return;
                    }

                    continue;
                }

                // Without a filter, every key-transport recipient is tried in turn.
                ID = oid;
                certificate = this.findCertificate(ID);
                if (certificate != null) {
                    this.contentInfo = decryptWithCertificate(ID, certificate);
                    return;
                }
            }
        } catch (RuntimeException ex) {
            throw new CryptographicException(ex.getMessage());
        } catch (CmsProcessingException wex) {
            throw new CryptographicException(wex.getMessage());
        }

        // Reached only when every recipient has been tried and none produced a certificate.
        throw new CryptographicException("Appropriate certificate was not found");
    }

    /**
     * Decrypts with the certificate's private key, so a certificate without a private key cannot
     * complete this step. The result becomes the new contentInfo.
     */
    private CssStyleBuilder decryptWithCertificate(RecipientEntry recipient, g certificate) throws CmsProcessingException {
        PrivateKey privateKey = CertificateInterop.toKeyPair(certificate.itS()).getPrivate();
        PrivateKeyRecipient recipientKey = new PrivateKeyRecipient(privateKey);
        return new CssStyleBuilder(recipient.getContent(recipientKey));
    }

    /**
     * Returns the first store certificate matching the recipient, or null when none matches.
     */
    private g findCertificate(RecipientEntry recipient) {
        g certificate = null;

        this.store.aQr(0);
        if (recipient.getRecipientId() instanceof KeyTransportRecipientId) {
            KeyTransportRecipientId subjectKeyIdentifier = (KeyTransportRecipientId) recipient.getRecipientId();
            // The issuer-and-serial path is used only when both values are present; otherwise the
            // subject key identifier is used.
            if ((subjectKeyIdentifier.getSerialNumber() != null) && (subjectKeyIdentifier.getIssuer() != null)) {
                for (g obj : (Iterable<g>) this.store.iux()) {
                    // The certificate's issuer is parsed from its bytes and compared with the
                    // recipient's issuer as DistinguishedName objects, while the serial numbers
                    // are compared as strings.
                    DistinguishedName IssuserRDNs = DistinguishedName.getInstance(obj.itW().getIssuer().getBytes());
                    if ((IssuserRDNs.equals(DistinguishedName.getInstance(subjectKeyIdentifier.getIssuer()))) &&
                            (l10l.lb(l10l.ly(obj.eJN()), l10l.ly(HexEncoding.toHexString(subjectKeyIdentifier.getSerialNumber().toByteArray()))))) {
                        certificate = obj;
                        break;
                    }
                }

            } else {

                // Match by subject key identifier; the recipient's identifier may carry two leading bytes.
                byte[] keyIdentifier = subjectKeyIdentifier.getSubjectKeyIdentifier();

                for (g obj : (Iterable<g>) this.store.iux()) {

                    byte[] extension = calculateKeyIdentifier(obj.itW());
                    // Example: a 22-byte identifier is compared with a 20-byte computed identifier
                    // from offset 2, while a 20-byte identifier is compared with it byte for byte;
                    // any other length never matches.
                    if ((keyIdentifier.length == extension.length && regionMatches(keyIdentifier, 0, extension, 0, extension.length)) ||
                            (keyIdentifier.length - 2 == extension.length && regionMatches(keyIdentifier, 2, extension, 0, extension.length))) {
                        certificate = obj;
                        break;
                    }
                }
            }
        } else {
            throw new l7n("Find Certificate");
        }
        this.store.close();
        return certificate;
    }

    /**
     * Decrypts with no recipient filter and no extra store, using the first recipient whose
     * certificate is already in the store.
     */
    public void decryptAny() {
        this.decryptCore(null, null);
    }

    /**
     * Performs no bounds checks, so both ranges must fit in their arrays; findCertificate checks
     * the lengths before each call. Example: first {9,9,1,2}, offset 2, against second {1,2},
     * offset 0, length 2 returns true.
     */
    private static boolean regionMatches(byte[] first, int firstOffset, byte[] second, int secondOffset, int length) {
        for (int i = 0; i < length; i++) {
            if (first[firstOffset + i] != second[secondOffset + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the certificate's subject key identifier extension if present, otherwise a SHA-1
     * digest of the public key info rebuilt from the certificate.
     */
    private static byte[] calculateKeyIdentifier(ParsedCertificate cert) {
        // Subject key identifier extension
        CertificateExtension extension = cert.getExtensions().get("2.5.29.14");
        if (extension != null) {
            // The extension value is parsed as an ASN.1 element, and only its inner value is
            // returned.
            byte[] subjectKeyIdentifier = new Asn1Element(extension.getValue().getValue()).getValue();
            return subjectKeyIdentifier;
        }

        // Without the extension, hash the encoded public key info (algorithm sequence and key bit string).
        Asn1Element encoder = new Asn1Element((byte) 0x30);
        Asn1Element encoder2 = encoder.add(new Asn1Element((byte) 0x30));


        encoder2.add(new Asn1Element(l0l.lj(cert.getKeyAlgorithm())));
        encoder2.add(new Asn1Element(cert.getKeyAlgorithmParameters()));


        byte[] key = cert.getPublicKey();


        // Leading zero byte holds the bit string's unused-bits count.
        byte[] paddedKey = new byte[key.length + 1];
        ly.lf(ly.lI(key), 0, ly.lI(paddedKey), 1, key.length);
        // 0x03 is the DER BIT STRING tag.
        encoder.add(new Asn1Element((byte) 0x03, paddedKey));


        // A SHA-1 digest is always 20 bytes, which is the length the two-byte-offset match in
        // findCertificate is tested against.
        return SHA1.create().computeHash(encoder.getBytes());
    }

    /**
     * Decrypts only for the given recipient, searching the existing store without extra
     * certificates.
     */
    public void decryptWithRecipient(RecipientDetails recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }

        this.decryptCore(recipientInfo, null);
    }

    /**
     * Both arguments are required: the recipient filter, and an extra store merged in before the
     * search.
     */
    public void decryptWithRecipientStore(RecipientDetails recipientInfo, h extraStore) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }

        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }

        this.decryptCore(recipientInfo, extraStore);
    }

    /**
     * Decrypts with any recipient, after merging the given store into the search store.
     */
    public void decryptWithStore(h extraStore) {
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }

        this.decryptCore(null, extraStore);
    }

    /**
     * Returns whatever contentInfo holds: the encoded envelope after encryption, the ciphertext
     * after decode, or the plaintext after a decrypt.
     */
    public byte[] getContent() {
        if (this.envelopedData == null) {
            throw new l6n("The CMS message is not encrypted.");
        }

        try {
            return this.contentInfo.getContent();
        } catch (RuntimeException ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Never returns normally: non-empty content raises l7k, and missing or empty content raises
     * CryptographicException.
     */
    public void requireInteractiveEncrypt() {
        if (this.contentInfo != null
                && this.contentInfo.getContent() != null
                && this.contentInfo.getContent().length != 0) {
            throw new l7k("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
        }
        throw new CryptographicException("no content to encrypt");
    }

    /**
     * Registers one more recipient and encrypts at once, so the resulting envelope covers this
     * recipient and every one added before it.
     */
    public void addRecipient(RecipientCertificate certificate) {
        if (certificate == null) {
            throw new ArgumentNullException("recipient");
        }
        try {
            CertificateHolder x509 = CertificateInterop.toCertificateHolder(certificate.getCertificate());
            this.envelopedDataGenerator.addRecipientInfoGenerator(new KeyTransportInfoGenerator((new CertificateConverter().getCertificate(x509))));
            this.encryptContent();

        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Registers every recipient before a single encryption. If a later certificate fails to
     * convert, the generators already added stay registered.
     */
    public void addRecipients(RecipientCertificateList recipients) {
        if (recipients == null) {
            throw new ArgumentNullException("recipients");
        }

        try {
            Iterator iterator = recipients.iterator();
            while (iterator.hasNext()) {
                CertificateHolder x509 = CertificateInterop.toCertificateHolder(((RecipientCertificate) iterator.next()).getCertificate());
                this.envelopedDataGenerator.addRecipientInfoGenerator(new KeyTransportInfoGenerator(new CertificateConverter().getCertificate(x509)));
            }
            this.encryptContent();

        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Encrypts the plaintext for all registered recipients and replaces contentInfo with the
     * encoded envelope.
     */
    private void encryptContent() {
        // If contentInfo is still the envelope from the last call, the original plaintext is
        // restored first, so adding recipient B after A encrypts the plaintext for A and B rather
        // than encrypting A's envelope.
        if (this.encodedContent != null && this.contentInfo == this.encodedContent) {
            this.contentInfo = this.plainContent;
        }
        // Missing or zero-length content is rejected before any generator work.
        if (this.contentInfo == null || this.contentInfo.getContent() == null || this.contentInfo.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }

        ByteArrayContent cmsContent = new ByteArrayContent(this.contentInfo.getContent());
        try {
            // The cipher is chosen by the OID of encryptionAlgorithm, and a new SecureRandom is
            // supplied on every call.
            ContentEncryptorBuilder encryptor = new ContentEncryptorBuilder(new ObjectIdentifierValue(this.encryptionAlgorithm.getOid().lf()));
            encryptor.setSecureRandom(new SecureRandom());

            ContentEncryptor dataEncryptor = encryptor.build();
            this.envelopedData = this.envelopedDataGenerator.generate(cmsContent, dataEncryptor);
            // Saving both sides here is what lets the reference check at the top of the method
            // restore the plaintext on the next call.
            this.plainContent = this.contentInfo;
            this.contentInfo = new CssStyleBuilder(this.envelopedData.getEncoded());
            this.encodedContent = this.contentInfo;

        } catch (IOException ioEx) {
            throw new CryptographicException(ioEx.getMessage());
        } catch (CmsProcessingException iex) {
            throw new CryptographicException(iex.getMessage());
        }
    }
}
