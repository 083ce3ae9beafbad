/*
 * Builds and reads enveloped CMS messages on top of the lower-level CMS generator and parser.
 * Encryption runs through addRecipient and addRecipients, which register a key-transport recipient
 * generator on the shared generator and then re-encrypt the current plaintext, so the message
 * covers every recipient added so far. Reading needs decode first: it parses the message into
 * decodedMessage, fills recipientInfos and loads the encrypted octets into contentInfo. A decrypt
 * overload then picks a recipient, finds a matching certificate in certificateStore plus any extra
 * store, and replaces contentInfo with the decrypted bytes. getContent returns whatever
 * contentInfo currently holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.CertificateStore;
import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.AlgorithmIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.NullParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.OriginatorPublicKey;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.RecipientInfoSet;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.SerialNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1nodes.Asn1Object;
import com.belvovio.metadata.internal.c.a.pd.internal.certconverters.KeyTransRecipientBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.certholders.CertificateInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.CmsEnvelopedGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.ContentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.CryptoException;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.IssuerAndSerialNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.ProcessableByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.cms.RecipientInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsasn1.EnvelopedData;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsasn1.KeyTransRecipientInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsasn1.OriginatorIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsasn1.OriginatorIdentifierOrKey;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsasn1.RecipientInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsjce.EnvelopedDataGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsjce.PrivateKeyDecryptor;
import com.belvovio.metadata.internal.c.a.pd.internal.cmsjce.RecipientInfoGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.encoders.HexConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.identifiers.IdentifierInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jceconverters.CertificateUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.PlatformNotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.ContentKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.IntegerEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.ObjectIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.CmsEncryptionParams;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.x500.X500Name;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.CertificateExtension;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.TbsCertificate;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

public final class EnvelopedCms {
    /**
     * Holds the plaintext before encryption, the encoded message after encryption, the encrypted
     * octets after decode, and the decrypted bytes after decrypt; getContent returns whichever is
     * current.
     */
    private Disposable contentInfo;
    /**
     * Its OID picks the content cipher in encrypt, and decode overwrites only its parameters.
     */
    private ItemDictionary encryptionAlgorithm;
    private CertificateStore extraStore;
    /**
     * Filled by decode with one entry per key-transport recipient in the message; other recipient
     * kinds are not added.
     */
    private ExtensionCollection recipientInfos;
    private ContentKey contentKey;
    private int version;
    private int encoding;
    /**
     * Searched by findCertificate; decrypt adds any extra store's certificates into it before
     * searching.
     */
    private Canvas2 certificateStore = new Canvas2((short) 5, 1);
    /**
     * Set by either decode or encrypt; every decrypt overload and getContent refuse to run while
     * it is null.
     */
    private ContentInfo decodedMessage;
    /**
     * Accumulates one recipient info generator per added recipient, so each encryption covers all
     * recipients added so far.
     */
    private CmsEnvelopedGenerator generator;
    /**
     * plainContent and encodedContent remember the last encryption's input and output, so encrypt
     * can tell whether contentInfo still holds its own ciphertext.
     */
    private Disposable plainContent;
    private Disposable encodedContent;

    /**
     * Defaults to version 1, an empty content under the built-in content type identifier, and the
     * built-in content-encryption algorithm identifier.
     */
    public EnvelopedCms() {
        this(1, new Disposable(new ObjectIdentifier("1.2.840.113549.1.7.1"), new byte[0]), new ItemDictionary(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(Disposable content) {
        this(1, content, new ItemDictionary(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(Disposable content, ItemDictionary encryptionAlgorithm) {
        this(1, content, encryptionAlgorithm);
    }

    public EnvelopedCms(int version, Disposable content) {
        this(version, content, new ItemDictionary(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(int version, Disposable content, ItemDictionary encryptionAlgorithm) {
        if (content == null) {
            throw new ArgumentNullException("contentInfo");
        }
        if (content.getContent() == null) {
            throw new ArgumentNullException("contentInfo.Content");
        }
        if (encryptionAlgorithm == null) {
            throw new ArgumentNullException("encryptionAlgorithm");
        }
        // Only version 2 selects encoding 2; every other version, including 1, gives encoding 0.
        this.encoding = (version == 2) ? 2 : 0;
        this.version = version;
        this.contentInfo = content;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // The parameters are reset to empty bytes on the algorithm object the caller passed in, so
        // that object is changed too.
        this.encryptionAlgorithm.setParameters(new byte[0]);
        // Each instance starts with its own empty extra store, content key, recipient list and
        // generator.
        extraStore = new CertificateStore();
        contentKey = new ContentKey();
        recipientInfos = new ExtensionCollection();
        this.generator = new CmsEnvelopedGenerator();
    }

    public CertificateStore getExtraStore() {
        return extraStore;
    }

    /**
     * A null algorithm is replaced by a new empty ItemDictionary, so callers never receive null.
     */
    public ItemDictionary getEncryptionAlgorithm() {
        if (encryptionAlgorithm == null)
            encryptionAlgorithm = new ItemDictionary();

        return encryptionAlgorithm;
    }

    public Disposable getContentInfo() {
        // A null contentInfo is replaced by an empty content under the default content type
        // identifier and stored, so later calls get the same object.
        if (contentInfo == null) {
            ObjectIdentifier identifier = new ObjectIdentifier("1.2.840.113549.1.7.1");
            contentInfo = new Disposable(identifier, new byte[0]);
        }
        return contentInfo;
    }

    public ExtensionCollection getRecipientInfos() {
        return recipientInfos;
    }

    public ContentKey getContentKey() {
        return contentKey;
    }

    public int getEncoding() {
        return encoding;
    }

    /**
     * Builds the issuer-and-serial identifier stored in recipientInfos; the serial is written as
     * two uppercase hex digits per byte, so bytes {0x01, 0xAB} give "01AB".
     */
    private IdentifierInfo createIdentifier(String issuer, byte[] serialNumber) {
        IdentifierInfo info = new IdentifierInfo();
        info.setIssuerName(issuer);

        TextBuilder sb = new TextBuilder();
        for (byte b : serialNumber) {
            sb.append(ByteHelper.toString(b, "X2"));
        }
        info.setSerialNumber(sb.toString());

        return info;
    }

    /**
     * Parses an encoded message and rebuilds this object's state from it; any failure inside,
     * parse errors included, is rethrown as a CryptographicException carrying only the original
     * message text.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }
        try {
            this.decodedMessage = new ContentInfo(encodedMessage);
            // The outer ContentInfo's content is read as EnvelopedData to reach the encrypted
            // content and the recipient list.
            EnvelopedData data = EnvelopedData.getInstance(decodedMessage.toAsn1Structure().getContent());
            // contentInfo now holds the still-encrypted octets under the encrypted content's own
            // type, not plaintext, until a decrypt call replaces it.
            this.contentInfo = new Disposable(new ObjectIdentifier(data.getEncryptedContentInfo().getContentType().getId()),
                    data.getEncryptedContentInfo().getEncryptedContent().getOctets());

            // Only the algorithm parameters are taken from the message; the algorithm OID set at
            // construction stays as it is.
            encryptionAlgorithm.setParameters(decodedMessage.getContentEncryptionAlgorithm().getParameters().toAsn1Primitive().getEncoded());
            RecipientInfoSet recipients = data.getRecipientInfos();
            for (int i = 0; i != recipients.size(); i++) {
                RecipientInfo recipient = RecipientInfo.getInstance(recipients.getObjectAt(i));
                // Only key-transport recipients are recorded; any other kind is skipped without
                // error.
                if (ValueConverter.isInstanceOf(recipient.getInfo(), KeyTransRecipientInfo.class)) {
                    int version = recipient.getVersion().getValue().intValue();
                    KeyTransRecipientInfo transRecipientInfo = ((KeyTransRecipientInfo) recipient.getInfo());

                    // subjectId receives this recipient's encrypted key bytes, which become the
                    // first argument of MathQuoteMap.
                    byte[] subjectId = transRecipientInfo.getEncryptedKey().getOctets();
                    ItemDictionary keyEnc = new ItemDictionary(new ObjectIdentifier(
                            transRecipientInfo.getKeyEncryptionAlgorithm().getAlgorithm().getId()));
                    // Parameters are copied only when they are not a NullParameters instance;
                    // otherwise keyEnc keeps no parameters.
                    if (!ValueConverter.isInstanceOf(transRecipientInfo.getKeyEncryptionAlgorithm().getParameters(), NullParameters.class)) {
                        keyEnc.setParameters(
                                transRecipientInfo.getKeyEncryptionAlgorithm().getParameters().toAsn1Primitive().getEncoded());
                    }
                    OriginatorIdentifierOrKey oiok = transRecipientInfo.getRecipientIdentifier();
                    TextMode originator = null;
                    // An issuer-and-serial id becomes a type-1 identifier holding a copied
                    // IdentifierInfo; anything else is read as key octets and stored as uppercase
                    // hex under type 2.
                    if (ValueConverter.isInstanceOf(oiok.getId(), OriginatorIdentifier.class)) {
                        X500Name issuer = ((OriginatorIdentifier) oiok.getId()).getIssuer();
                        SerialNumber snr = ((OriginatorIdentifier) oiok.getId()).getSerialNumber();
                        IdentifierInfo id = createIdentifier(issuer.toString(), snr.getValue().toByteArray()).copy();
                        originator = new TextMode(1,
                                ValueConverter.box(id));
                    } else {
                        originator = new TextMode(2,
                                StringHelper.toUpperInvariant(HexConverter.toHexString(
                                        ((OriginatorPublicKey) oiok.getId()).getOctets())));
                        // Recipients identified by key octets are recorded with version 2,
                        // whatever version the message declared.
                        version = 2;
                    }
                    MathQuoteMap recipientInfo = new MathQuoteMap(subjectId, keyEnc,
                            originator, version);
                    recipientInfos.addItem(recipientInfo);
                }
            }
            // The content key is rebuilt from the message's unprotected attributes, and encoding
            // is reset to 0 after a successful decode.
            this.contentKey = CertificateUtil.toContentKey(decodedMessage.getUnprotectedAttributes());
            encoding = 0;
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Core path used by every other decrypt overload. It needs a prior decode or encrypt, merges
     * any extra store into certificateStore, then walks the message's recipients in order. When
     * recipientInfo is given, only a recipient whose issuer and serial, or subject key identifier,
     * match it is tried; when it is null, every recipient is tried. The first recipient with a
     * matching certificate is decrypted into contentInfo and the method returns; if none succeeds,
     * a CryptographicException is thrown.
     */
    public void decrypt(elementBuilder recipientInfo, CertificateStore extraStore) {
        if (this.decodedMessage == null) {
            throw new InvalidOperationException("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }
        X509Certificate cert = null;
        try {
            // The store is opened here only to add the extra certificates and to check it is not
            // empty; it is closed before the search, and findCertificate opens it again for each
            // recipient.
            this.certificateStore.open(1);
            if (extraStore != null) {
                this.certificateStore.addRange(extraStore);
            }

            // An empty store fails at once, since no recipient could be matched.
            if (this.certificateStore.getCertificates().size() == 0) {
                throw new CryptographicException("Certificate's Store are empty!");
            }
            this.certificateStore.close();

            for (RecipientInformation recipient : this.decodedMessage.getRecipientInfos().getRecipients()) {
                // A recipient whose id is not an IssuerAndSerialNumber stops the whole search with
                // an exception rather than being skipped.
                if (!(recipient.getRecipientId() instanceof IssuerAndSerialNumber)) {
                    throw new NotSupportedException("Find Certificate");
                }

                IssuerAndSerialNumber number = (IssuerAndSerialNumber) recipient.getRecipientId();
                if (recipientInfo != null) {
                    RecipientInformation selectedInfo = null;
                    // Type 1 compares the issuer name text exactly and the serial hex ignoring
                    // case; a recipient failing either test is skipped.
                    if (recipientInfo.getRecipientIdentifier().getType() == 1) {
                        if (StringHelper.areEqual(
                                ValueConverter.castTo(recipientInfo.getRecipientIdentifier().getValue(), IdentifierInfo.class).getIssuerName(),
                                number.getIssuer().toString())
                                &&
                                StringHelper.areEqual(
                                        StringHelper.toUpperInvariant(
                                                ValueConverter.castTo(recipientInfo.getRecipientIdentifier().getValue(), IdentifierInfo.class).getSerialNumber()),
                                        StringHelper.toUpperInvariant(HexConverter.toHexString(number.getSerialNumber().toByteArray())))) {
                            selectedInfo = recipient;
                        } else {
                            continue;
                        }
                    } else {
                        // Any other type compares the string form of the identifier value with the
                        // recipient's subject key identifier as uppercase hex; recipients without
                        // one are skipped.
                        if (number.getSubjectKeyIdentifier() != null && StringHelper.areEqual(
                                StringHelper.toUpperInvariant(String.valueOf(recipientInfo.getRecipientIdentifier().getValue())),
                                StringHelper.toUpperInvariant(HexConverter.toHexString(number.getSubjectKeyIdentifier())))) {
                            selectedInfo = recipient;
                        } else {
                            continue;
                        }
                    }
                    // If the matched recipient has no certificate in the store, the loop moves on
                    // to the next recipient instead of failing.
                    cert = findCertificate(recipient);
                    if (cert != null) {
                        this.contentInfo = decryptKeyInfo(selectedInfo, cert);
                        return;
                    }
                } else {
                    cert = findCertificate(recipient);
                    if (cert != null) {
                        this.contentInfo = decryptKeyInfo(recipient, cert);
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures and CryptoException are both rethrown as CryptographicException,
            // keeping only the message text.
            throw new CryptographicException(e.getMessage());
        } catch (CryptoException e) {
            throw new CryptographicException(e.getMessage());
        }
        // Reached only when the loop ends without decrypting any recipient, including when the
        // message lists none.
        throw new CryptographicException("Appropriate certificate was not found");
    }

    /**
     * The certificate's private key is turned into a JCA key pair, and its private half decrypts
     * the recipient's content; decrypt stores the result as the new contentInfo.
     */
    private Disposable decryptKeyInfo(RecipientInformation selectedInfo, X509Certificate cert) throws CryptoException {
        PrivateKey privateKey = CertificateUtil.toKeyPair(cert.getPrivateKey()).getPrivate();
        return new Disposable(selectedInfo.getContent(new PrivateKeyDecryptor(privateKey)));
    }

    /**
     * Searches certificateStore for the certificate that belongs to a recipient and returns null
     * when none matches; the store is opened on entry and closed before a normal return.
     */
    private X509Certificate findCertificate(RecipientInformation recipient) {
        X509Certificate cert = null;
        certificateStore.open(0);

        if (recipient.getRecipientId() instanceof IssuerAndSerialNumber) {
            IssuerAndSerialNumber id_info = (IssuerAndSerialNumber) recipient.getRecipientId();
            // With both issuer and serial present, the first certificate whose issuer name equals
            // the recipient's issuer and whose serial equals its hex form, ignoring case, is
            // chosen.
            if (id_info.getSerialNumber() != null && id_info.getIssuer() != null) {
                for (X509Certificate cls : (Iterable<X509Certificate>) certificateStore.getCertificates()) {
                    if (X500Name.getInstance(cls.getCertificateStructure().getIssuer().getRawData()).equals(
                            X500Name.getInstance(id_info.getIssuer())) &&
                            StringHelper.areEqual(
                                    StringHelper.toUpperInvariant(cls.getSerialNumber()),
                                    StringHelper.toUpperInvariant(
                                            HexConverter.toHexString(id_info.getSerialNumber().toByteArray())))) {
                        cert = cls;
                        break;
                    }
                }
            } else {
                // Otherwise the recipient's subject key identifier is compared with each
                // certificate's computed key identifier.
                final byte[] subjectId = id_info.getSubjectKeyIdentifier();
                for (X509Certificate cls : (Iterable<X509Certificate>) certificateStore.getCertificates()) {
                    // The test reads as (same length and equal) or (two bytes longer and equal
                    // from offset 2), so a 22-byte stored id matches a 20-byte computed one on its
                    // last 20 bytes.
                    byte[] keyIdentifier = computeKeyIdentifier(cls.getCertificateStructure());
                    // the stored identifier may carry a two-byte prefix before the key identifier
                    if (subjectId.length == keyIdentifier.length &&
                            bytesEqual(
                                    subjectId, 0,
                                    keyIdentifier, 0, keyIdentifier.length)
                            ||
                            subjectId.length - 2 == keyIdentifier.length &&
                                    bytesEqual(
                                            subjectId, 2,
                                            keyIdentifier, 0, keyIdentifier.length)) {
                        cert = cls;
                        break;
                    }
                }
            }
        } else {
            throw new NotSupportedException("Find Certificate");
        }

        certificateStore.close();
        return cert;
    }

    /**
     * Tries every recipient, using only certificateStore.
     */
    public void decrypt() {
        decrypt(null, null);
    }

    /**
     * Compares length bytes of each array starting at the given offsets; callers must make sure
     * both ranges fit, since no bounds are checked here.
     */
    private static boolean bytesEqual(byte[] first, int firstOffset, byte[] second, int secondOffset, int length) {
        for (int i = 0; i < length; i++) {
            if (first[firstOffset + i] != second[secondOffset + i]) {
                return false;
            }
        }
        return true;
    }

    // Uses the subject key identifier extension when present, otherwise a SHA-1 hash of the rebuilt public key info.
    private static byte[] computeKeyIdentifier(TbsCertificate certStruct) {
        CertificateExtension ext = certStruct.getExtensions().get("2.5.29.14");
        if (ext != null) {
            // The extension value is parsed as an ASN.1 object, and its content bytes are returned
            // as the identifier without hashing.
            Asn1Object extObj = new Asn1Object(ext.getValue().getValue());
            return extObj.getValue();
        }

        // Without the extension, a SubjectPublicKeyInfo is rebuilt as SEQUENCE { SEQUENCE {
        // algorithm OID, parameters }, BIT STRING } before hashing.
        Asn1Object spki = new Asn1Object((byte) 0x30);
        Asn1Object spkiOid = spki.add(new Asn1Object((byte) 0x30));

        spkiOid.add(new Asn1Object(
                IntegerEncoder.encodeOid(certStruct.getKeyAlgorithm())));
        spkiOid.add(new Asn1Object(certStruct.getKeyAlgorithmParameters()));

        byte[] pubKeyData = certStruct.getPublicKey();
        // The extra leading byte stays zero as the BIT STRING unused-bits count, so a 270-byte key
        // gives 271 bytes of BIT STRING content.
        byte[] spkiData = new byte[pubKeyData.length + 1];
        ManagedArray.copyChecked(ManagedArray.wrap(pubKeyData), 0, ManagedArray.wrap(spkiData), 1, pubKeyData.length);

        Asn1Object spkiAsn = new Asn1Object((byte) 3, spkiData);
        spki.add(spkiAsn);

        // SHA-1 gives a 20-byte identifier on this path.
        return SHA1.create().computeHash(spki.getBytes());
    }

    /**
     * Requires a recipient filter and passes no extra store.
     */
    public void decrypt(elementBuilder recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }
        decrypt(recipientInfo, null);
    }

    public void decryptWithStore(elementBuilder recipientInfo, CertificateStore extraStore) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }
        decrypt(recipientInfo, extraStore);
    }

    public void decrypt(CertificateStore extraStore) {
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }
        decrypt(null, extraStore);
    }

    /**
     * After decode this returns the still-encrypted octets until a decrypt succeeds; after
     * encryption it returns the encoded message.
     */
    public byte[] getContent() {
        if (this.decodedMessage == null) {
            throw new InvalidOperationException("The CMS message is not encrypted.");
        }
        try {
            return contentInfo.getContent();
        } catch (RuntimeException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Always throws: a CryptographicException when there is nothing to encrypt, otherwise a
     * PlatformNotSupportedException.
     */
    public void encryptInteractive() {
        if ((contentInfo == null) || (contentInfo.getContent() == null) || (contentInfo.getContent().length == 0)) {
            throw new CryptographicException("no content to encrypt");
        }

        throw new PlatformNotSupportedException("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
    }

    /**
     * Registers one key-transport recipient on the shared generator and re-encrypts at once, so
     * afterwards contentInfo holds the encoded message for every recipient added so far.
     */
    public void addRecipient(CmsRecipient recipient) {
        if (recipient == null) {
            throw new ArgumentNullException("recipient");
        }

        try {
            CertificateInfo cmssigInfo = CertificateUtil.toCertificateInfo(recipient.getCertificate());
            generator.addRecipientInfoGenerator(new RecipientInfoGenerator(
                    new KeyTransRecipientBuilder().build(cmssigInfo)));
            encrypt();
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Registers every recipient in the collection, then encrypts once; with an empty collection
     * only the recipients added earlier are covered.
     */
    public void addRecipients(CmsRecipientCollection recipients) {
        if (recipients == null) {
            throw new ArgumentNullException("recipients");
        }

        try {
            Iterator iterator = recipients.iterator();
            while (iterator.hasNext()) {
                CertificateInfo cmssigInfo = CertificateUtil.toCertificateInfo(((CmsRecipient) iterator.next()).getCertificate());
                generator.addRecipientInfoGenerator(
                        new RecipientInfoGenerator(
                                new KeyTransRecipientBuilder().build(cmssigInfo)));
            }
            encrypt();
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Encrypts the current plaintext with encryptionAlgorithm for every recipient registered on
     * the shared generator, keeping the result in decodedMessage and its encoding in contentInfo.
     */
    private void encrypt() {
        // If contentInfo is still the previous encryption's output, the saved plaintext is
        // restored, so a second call re-encrypts the original bytes instead of the ciphertext.
        if (encodedContent != null && contentInfo == encodedContent) {
            contentInfo = plainContent;
        }
        // Empty content is refused, including content restored just above.
        if ((contentInfo == null) || (contentInfo.getContent() == null) || (contentInfo.getContent().length == 0)) {
            throw new CryptographicException("no content to encrypt");
        }
        ProcessableByteArray content = new ProcessableByteArray(contentInfo.getContent());
        try {
            // This local generator only builds the content-encryption parameters with a fresh
            // SecureRandom; the recipients live on the field of the same name.
            EnvelopedDataGenerator generator =
                    new EnvelopedDataGenerator(new AlgorithmIdentifier(encryptionAlgorithm.getOid().getValue()));
            generator.setSecureRandom(new SecureRandom());
            CmsEncryptionParams params = generator.build();
            this.decodedMessage = this.generator.generate(content, params);

            // The plaintext is saved before contentInfo is replaced by the encoding, and
            // encodedContent records that exact object so the identity check above can find it on
            // the next call.
            plainContent = contentInfo;
            contentInfo = new Disposable(decodedMessage.getEncoded());
            encodedContent = contentInfo;
        } catch (IOException e) {
            throw new CryptographicException(e.getMessage());
        } catch (CryptoException e) {
            throw new CryptographicException(e.getMessage());
        }
    }
}
