/*
 * Builds and opens CMS enveloped messages by wrapping the bundled CMS generator and parser. decode
 * parses an encoded envelope into the content, algorithm parameters, key-transport recipient list
 * and unprotected attributes. The decrypt methods then match a recipient to a certificate from the
 * shared selector and replace contentInfo with the plaintext. addRecipient and addRecipients
 * register key-transport recipients and re-encrypt at once. After encryption contentInfo holds the
 * encoded envelope. plainContent and encodedContent let a later encryption find the original
 * plaintext again. envelopedData must be set by decode or by an encryption before any decrypt or
 * getContent2 call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.NumberFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.AttributeTable;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.DigestHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.NameEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.Oid;
import com.belvovio.metadata.internal.c.a.cd.internal.x509.CertSelector;
import com.belvovio.metadata.internal.c.a.cd.internal.x509.CertStore;
import com.belvovio.metadata.internal.c.a.cd.internal.x509.CertificateHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.identifiers.IssuerSerial;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.certificates.X509Certificate;
import com.belvovio.metadata.internal.c.a.cd.internal.certificates.X509Extension;
import com.belvovio.metadata.internal.c.a.cd.internal.der.DerNode;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.ASN1Integer;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.ASN1Null;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.ASN1Set;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.cms.EnvelopedData;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.cms.RecipientIdentifier;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.cms.RecipientInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.asn1.x500.X500Name;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.CMSEnvelopedData;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.CMSEnvelopedDataGenerator;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.KeyTransRecipientId;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.RecipientInformation;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.operator.OutputEncryptor;
import com.belvovio.metadata.internal.c.a.cd.internal.bouncycastle.util.encoders.Hex;

import java.util.Iterator;

public final class EnvelopedCms {
    private ContentInfo contentInfo;
    private EncryptionAlgorithm encryptionAlgorithm;
    private CertStore certStore;
    private RecipientInfoCollection recipientInfos;
    private AttributeTable unprotectedAttributes;
    private int version;
    private int state;
    /**
     * One selector is shared by all decrypt calls. decryptWithStore sets its flags to 1 before
     * loading, and findCertificate sets them to 0 before reading certificates. Stores added
     * through decryptWithStore stay in it for later calls.
     */
    private CertSelector certSelector = new CertSelector((short) 5, 1);
    /**
     * The parsed or generated envelope. Decryption and getContent2 refuse to run while it is null.
     */
    private CMSEnvelopedData envelopedData;
    private CMSEnvelopedDataGenerator generator;
    /**
     * plainContent is the plaintext of the last encryption, and encodedContent is the ContentInfo
     * that encryption produced. encrypt compares contentInfo to encodedContent by identity to tell
     * whether it still holds that encoded output.
     */
    private ContentInfo plainContent;
    private ContentInfo encodedContent;

    public EnvelopedCms() {
        // By default the content is empty, of the default data type, and uses the default
        // content-encryption algorithm OID. An encryption fails with no content until content is
        // supplied.
        this(1, new ContentInfo(new Oid("1.2.840.113549.1.7.1"), new byte[0]), new EncryptionAlgorithm(new Oid("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo) {
        this(1, contentInfo, new EncryptionAlgorithm(new Oid("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo, EncryptionAlgorithm encryptionAlgorithm) {
        this(1, contentInfo, encryptionAlgorithm);
    }

    public EnvelopedCms(int cmsVersion, ContentInfo contentInfo) {
        this(cmsVersion, contentInfo, new EncryptionAlgorithm(new Oid("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(int cmsVersion, ContentInfo contentInfo, EncryptionAlgorithm encryptionAlgorithm) {
        if (contentInfo == null) {
            throw new ArgumentNullException("contentInfo");
        }
        if (contentInfo.getContent() == null) {
            throw new ArgumentNullException("contentInfo.Content");
        }
        if (encryptionAlgorithm == null) {
            throw new ArgumentNullException("encryptionAlgorithm");
        }

        // Only version 2 starts in state 2. Every other version starts in state 0, and decode
        // always resets the state to 0.
        state = (cmsVersion == 2) ? 2 : 0;
        version = cmsVersion;
        this.contentInfo = contentInfo;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // The caller's EncryptionAlgorithm object is changed in place: its parameters are cleared
        // here and later overwritten by decode.
        encryptionAlgorithm.setParameters(new byte[0]);
        certStore = new CertStore();
        unprotectedAttributes = new AttributeTable();
        recipientInfos = new RecipientInfoCollection();
        generator = new CMSEnvelopedDataGenerator();
    }

    public CertStore getCertStore() {
        return certStore;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        if (encryptionAlgorithm == null) {
            encryptionAlgorithm = new EncryptionAlgorithm();
        }
        return encryptionAlgorithm;
    }

    public ContentInfo getContentInfo() {
        if (contentInfo == null) {
            Oid oid = new Oid("1.2.840.113549.1.7.1");
            contentInfo = new ContentInfo(oid, new byte[0]);
        }
        return contentInfo;
    }

    public RecipientInfoCollection getRecipientInfos() {
        return recipientInfos;
    }

    public AttributeTable getUnprotectedAttributes() {
        return unprotectedAttributes;
    }

    public int getState() {
        return state;
    }

    /**
     * Renders the serial bytes as two uppercase hex digits per byte. BigInteger.toByteArray adds a
     * leading zero byte when the top bit is set, so serial 200 gives {0x00, 0xC8} and the string
     * "00C8". decryptWithStore builds its comparison value from the same kind of array, so the two
     * sides line up.
     */
    private IssuerSerial buildIssuerSerial(String issuer, byte[] serialNumber) {
        IssuerSerial issSerial = new IssuerSerial();
        issSerial.setIssuer(issuer);
        TextBuilder sb = new TextBuilder();
        for (byte b : serialNumber) {
            sb.append(NumberFormatter.format(b, "X2"));
        }
        issSerial.setSerial(sb.toString());
        return issSerial;
    }

    /**
     * After decode, contentInfo holds the still-encrypted content under the inner content type,
     * not the plaintext. Only key-transport recipients are listed, and all other recipient kinds
     * are skipped. New entries are appended to recipientInfos, which is not cleared first.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {
            envelopedData = new CMSEnvelopedData(encodedMessage);
            EnvelopedData envData = EnvelopedData.getInstance(envelopedData.toASN1Structure().getContent());
            contentInfo = new ContentInfo(new Oid(envData.getEncryptedContentInfo().getContentType().getId()), envData.getEncryptedContentInfo().getEncryptedContent().getOctets());
            encryptionAlgorithm.setParameters(envelopedData.getEncryptionAlgParams());

            ASN1Set recipInfosAsn = envData.getRecipientInfos();

            // Each key-transport entry becomes a KeyTransRecipientInfo2 carrying the encrypted
            // key, the key-encryption algorithm, the recipient id and a version.
            for (int i = 0; i != recipInfosAsn.size(); i++) {
                RecipientInfo recipientInfo = RecipientInfo.getInstance(recipInfosAsn.getObjectAt(i));
                if (TypeConverter.isInstanceOf(recipientInfo.getInfo(), KeyTransRecipientInfo.class)) {
                    int version = recipientInfo.getVersion().getValue().intValue();
                    KeyTransRecipientInfo keyTransportInfo = (KeyTransRecipientInfo) recipientInfo.getInfo();
                    byte[] encryptedKey = keyTransportInfo.getEncryptedKey().getOctets();
                    EncryptionAlgorithm keyEncryptionAlgorithm = new EncryptionAlgorithm(new Oid(keyTransportInfo.getKeyEncryptionAlgorithm().getAlgorithm().getId()));
                    // Algorithm parameters are stored only when they are something other than an
                    // ASN.1 NULL. For a NULL they stay unset.
                    if (!TypeConverter.isInstanceOf(keyTransportInfo.getKeyEncryptionAlgorithm().getParameters(), ASN1Null.class)) {
                        keyEncryptionAlgorithm.setParameters(keyTransportInfo.getKeyEncryptionAlgorithm().getParameters().toASN1Primitive().getEncoded());
                    }

                    RecipientId recipientId = null;
                    RecipientIdentifier recipientIdentifier = keyTransportInfo.getRecipientIdentifier();
                    if (TypeConverter.isInstanceOf(recipientIdentifier.getId(), IssuerAndSerialNumber.class)) {
                        X500Name issuer = ((IssuerAndSerialNumber) recipientIdentifier.getId()).getName();
                        ASN1Integer serialNumber = ((IssuerAndSerialNumber) recipientIdentifier.getId()).getSerialNumber();
                        IssuerSerial issuerSerial = buildIssuerSerial(issuer.toString(), serialNumber.getValue().toByteArray());
                        // Id type 1 carries an IssuerSerial made of the issuer's string form and
                        // the hex serial.
                        recipientId = new RecipientId(1, issuerSerial);
                    } else {
                        // Any identifier that is not an issuer and serial is treated as a subject
                        // key identifier. It becomes id type 2 holding normalized hex, and its
                        // version is forced to 2 whatever the encoded version said.
                        recipientId = new RecipientId(2, StringHelper.normalize(Hex.toHexString(((ASN1OctetString) recipientIdentifier.getId()).getOctets())));
                        version = 2;
                    }
                    KeyTransRecipientInfo2 recipientInfo2 = new KeyTransRecipientInfo2(encryptedKey, keyEncryptionAlgorithm, recipientId, version);
                    recipientInfos.add(recipientInfo2);
                }
            }
            this.unprotectedAttributes = BouncyCastleHelper.toAttributes(envelopedData.getUnprotectedAttributes());
            state = 0;
        } catch (Exception t) {
            // Every parse failure is rethrown as a CryptographicException that carries only the
            // original message.
            throw new CryptographicException(t.getMessage());
        }
    }

    /**
     * Walks the envelope's recipients in order and decrypts with the first one that has a matching
     * certificate, storing the plaintext in contentInfo. With a recipientInfo argument, only
     * envelope recipients whose id matches it are tried. With null, every recipient is tried. If
     * the loop ends without a match it throws "Appropriate certificate was not found".
     */
    public void decryptWithStore(RecipientInfoBase recipientInfo, CertStore extraStore) {
        if (envelopedData == null) {
            throw new InvalidOperationException("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }

        try {
            certSelector.setFlags(1);
            if (extraStore != null) {
                certSelector.addStore(extraStore);
            }
            // This throw happens inside the try, so the catch below rewraps it as another
            // CryptographicException with the same message.
            if (certSelector.getCertificates().size() == 0) {
                throw new CryptographicException("Certificate's Store are empty!");
            }
            certSelector.load();
            // Each recipient's RID is cast to KeyTransRecipientId, so the loop expects
            // key-transport recipients only.
            for (RecipientInformation recipient : envelopedData.getRecipientInfos().getRecipients()) {
                if (recipientInfo != null) {
                    // For id type 1, the issuer strings must match ignoring case, and so must the
                    // normalized hex serials. A stored "00C8" therefore matches a computed "00c8".
                    if (recipientInfo.getRecipientId().getType() == 1) {
                        if (!StringHelper.equalsIgnoreCase((TypeConverter.requireValue(recipientInfo.getRecipientId().getValue(), IssuerSerial.class)).getIssuer(), ((KeyTransRecipientId) recipient.getRID()).getIssuer().toString()) || !StringHelper.equalsIgnoreCase(StringHelper.normalize((TypeConverter.requireValue(recipientInfo.getRecipientId().getValue(), IssuerSerial.class)).getSerial()), StringHelper.normalize(Hex.toHexString(((KeyTransRecipientId) recipient.getRID()).getSerialNumber().toByteArray())))) {
                            continue;
                        }
                    } else if (((KeyTransRecipientId) recipient.getRID()).getSubjectKeyIdentifier() == null || !StringHelper.equalsIgnoreCase(StringHelper.normalize(String.valueOf(recipientInfo.getRecipientId().getValue())), StringHelper.normalize(Hex.toHexString(((KeyTransRecipientId) recipient.getRID()).getSubjectKeyIdentifier())))) {
                        continue;
                    }
                    CertificateHolder matchingCert = findCertificate(recipient);
                    if (matchingCert != null) {
                        // The matched certificate's key material is turned into a key for the
                        // recipient decryptor, and the decrypted content replaces contentInfo.
                        JceKeyTransEnvelopedRecipient recip = new JceKeyTransEnvelopedRecipient(BouncyCastleHelper.toKey(matchingCert.getKeyMaterial()));
                        recip.setProvider(BouncyCastleHelper.getProvider());
                        contentInfo = new ContentInfo(recipient.getContent(recip));
                        return;
                    }
                    // A recipient that matched the requested id but has no matching certificate is
                    // skipped, and the search goes on with the next recipient.
                    continue;
                }
                CertificateHolder matchingCert = findCertificate(recipient);
                if (matchingCert != null) {
                    JceKeyTransEnvelopedRecipient recip = new JceKeyTransEnvelopedRecipient(BouncyCastleHelper.toKey(matchingCert.getKeyMaterial()));
                    recip.setProvider(BouncyCastleHelper.getProvider());
                    contentInfo = new ContentInfo(recipient.getContent(recip));
                    return;
                }
            }
        } catch (Throwable t) {
            throw new CryptographicException(t.getMessage());
        }
        throw new CryptographicException("Appropriate certificate was not found");
    }

    /**
     * Chooses the match rule from the RID. When both issuer and serial are present, the
     * certificate issuer must equal the RID issuer as an X500Name and the serial hex must match
     * ignoring case. Otherwise the RID's subject key identifier is compared with one computed for
     * each certificate. It returns the first match or null.
     */
    private CertificateHolder findCertificate(RecipientInformation recipient) {
        CertificateHolder matchingCert = null;
        certSelector.setFlags(0);
        if (((KeyTransRecipientId) recipient.getRID()).getSerialNumber() != null && ((KeyTransRecipientId) recipient.getRID()).getIssuer() != null) {
            for (CertificateHolder certSubject : (Iterable<CertificateHolder>) certSelector.getCertificates()) {
                X500Name issuerSubject = X500Name.getInstance(certSubject.getCertificate().getTbsCertificate().getIssuer());
                X500Name x500Issuer = X500Name.getInstance(((KeyTransRecipientId) recipient.getRID()).getIssuer());
                if (!issuerSubject.equals(x500Issuer)) {
                    continue;
                }
                if (StringHelper.equalsIgnoreCase(StringHelper.normalize(certSubject.getSerialNumberBytes()), StringHelper.normalize(Hex.toHexString(((KeyTransRecipientId) recipient.getRID()).getSerialNumber().toByteArray())))) {
                    matchingCert = certSubject;
                    break;
                }
            }
            return matchingCert;
        }
        byte[] subjectKeyID = ((KeyTransRecipientId) recipient.getRID()).getSubjectKeyIdentifier();
        for (CertificateHolder certificate : (Iterable<CertificateHolder>) certSelector.getCertificates()) {
            byte[] localSubjectID = computeSubjectKeyId(certificate.getCertificate());
            // Two byte layouts are accepted: an exact match of equal length, or the RID identifier
            // read from offset 2 when it is two bytes longer. For example, a 22-byte RID value
            // matches a 20-byte local identifier if its bytes 2 to 21 are equal.
            if (subjectKeyID.length == localSubjectID.length && matchBytes(subjectKeyID, 0, localSubjectID, 0, localSubjectID.length)
                || subjectKeyID.length - 2 == localSubjectID.length && matchBytes(subjectKeyID, 2, localSubjectID, 0, localSubjectID.length)) {
                matchingCert = certificate;
                break;
            }
        }
        return matchingCert;
    }

    public void decryptAll() {
        decryptWithStore(null, null);
    }

    /**
     * Does no bounds checks, so callers must first make sure both ranges fit, as findCertificate
     * does by comparing lengths.
     */
    private static boolean matchBytes(byte[] left, int leftStart, byte[] right, int rightStart, int length) {
        for (int i = 0; i < length; ++i) {
            if (left[leftStart + i] != right[rightStart + i])
                return false;
        }
        return true;
    }

    private static byte[] computeSubjectKeyId(X509Certificate certificate) {
        // Uses the subject key identifier extension when the certificate has one. The extension
        // value's DER content is parsed and its inner content bytes are returned.
        X509Extension extension = certificate.getExtensions().getExtension("2.5.29.14");
        if (extension != null) {
            DerNode extensionNode = new DerNode(extension.getValue().getContent());
            return extensionNode.getContent();
        } else {
            // Without the extension, the identifier is the digest of a freshly encoded key structure.
            DerNode keyInfo = new DerNode((byte) 48);
            DerNode keyInfoContent = keyInfo.add(new DerNode((byte) 48));
            keyInfoContent.add(new DerNode(NameEncoder.encode(certificate.getSubjectName())));
            keyInfoContent.add(new DerNode(certificate.getSerialNumber()));
            byte[] keyBits = certificate.getPublicKeyBits();
            // The copy is one byte longer and starts with a zero byte, which is the BIT STRING's
            // count of unused bits.
            byte[] keyBits2 = new byte[keyBits.length + 1];
            System.arraycopy(keyBits, 0, keyBits2, 1, keyBits.length);
            keyInfo.add(new DerNode((byte) 3, keyBits2));
            DigestHelper cryptoHelper = DigestHelper.instance();
            byte[] keyData = keyInfo.encode();
            byte[] digest = cryptoHelper.digest(keyData);
            return digest;
        }
    }

    public void decryptRecipient(RecipientInfoBase recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }
        // This differs from decryptAll only in that a null recipient is rejected, so the search is
        // limited to the given recipient.
        decryptWithStore(recipientInfo, null);
    }

    public void decryptRecipientWithStore(RecipientInfoBase recipientInfo, CertStore extraStore) {
        if (recipientInfo == null) {
            throw new ArgumentNullException("recipientInfo");
        }
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }
        decryptWithStore(recipientInfo, extraStore);
    }

    public void decryptWithCertStore(CertStore extraStore) {
        if (extraStore == null) {
            throw new ArgumentNullException("extraStore");
        }
        // Adds the extra store to the shared selector and then tries every recipient.
        decryptWithStore(null, extraStore);
    }

    /**
     * What this returns depends on the last operation. After a decrypt it is the plaintext, after
     * decode alone the still-encrypted content, and after an encryption the encoded envelope.
     */
    public byte[] getContent2() {
        if (envelopedData == null) {
            throw new InvalidOperationException("The CMS message is not encrypted.");
        }

        try {
            return contentInfo.getContent();
        } catch (RuntimeException ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Never returns normally. Missing or empty content raises CryptographicException, and any
     * other content raises NotSupportedException.
     */
    public void requireContentToEncrypt() {
        if (contentInfo == null || contentInfo.getContent() == null || contentInfo.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }
        throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
    }

    /**
     * Each call adds one more recipient generator and then encrypts again. Calling it twice
     * therefore produces an envelope for both recipients, built from the original plaintext.
     */
    public void addRecipient(MetafileRecord recipient) {
        if (recipient == null) {
            throw new ArgumentNullException("recipient");
        }

        try {
            CertificateHolder certHolder = recipient.getHolder();
            java.security.cert.X509Certificate cert = BouncyCastleHelper.toCertificate(certHolder.getPublicKeyMaterial());
            JceKeyTransRecipientInfoGenerator recipientGen = new JceKeyTransRecipientInfoGenerator(cert).setProvider(BouncyCastleHelper.getProvider());

            generator.addRecipientInfoGenerator(recipientGen);
            encrypt();
        } catch (Throwable t) {
            throw new CryptographicException(t.getMessage());
        }
    }

    /**
     * The iterator is raw, and each element is cast to MetafileRecord. Other element types fail
     * the cast and come out as a CryptographicException. Encryption runs once, after all
     * recipients are added.
     */
    public void addRecipients(LayoutOptions recipients) {
        if (recipients == null) {
            throw new ArgumentNullException("recipients");
        }

        try {
            Iterator it = recipients.iterator();
            while (it.hasNext()) {
                MetafileRecord recipient = (MetafileRecord) it.next();
                CertificateHolder certHolder = recipient.getHolder();
                java.security.cert.X509Certificate cert = BouncyCastleHelper.toCertificate(certHolder.getPublicKeyMaterial());
                JceKeyTransRecipientInfoGenerator recipientGen = new JceKeyTransRecipientInfoGenerator(cert).setProvider(BouncyCastleHelper.getProvider());

                generator.addRecipientInfoGenerator(recipientGen);
            }
            encrypt();
        } catch (Throwable t) {
            throw new CryptographicException(t.getMessage());
        }
    }

    private void encrypt() {
        // If contentInfo is still the object the last encryption produced, the plaintext is put
        // back. This way re-encryption never wraps an earlier envelope. After a decrypt or a
        // replaced contentInfo the identity test fails and the current content is used.
        if (encodedContent != null && contentInfo == encodedContent) {
            contentInfo = plainContent;
        }
        // Empty content is rejected here as well as null content, before the generator is called.
        if (contentInfo == null || contentInfo.getContent() == null || contentInfo.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }

        try {
            CMSProcessableByteArray msg = new CMSProcessableByteArray(contentInfo.getContent());
            ASN1ObjectIdentifier algorithm = new ASN1ObjectIdentifier(encryptionAlgorithm.getOid().getValue());
            OutputEncryptor encryptor = new JceCMSContentEncryptorBuilder(algorithm).setProvider(BouncyCastleHelper.getProvider()).build();
            envelopedData = generator.generate(msg, encryptor);
            // The plaintext is saved first and then contentInfo is replaced by the encoded
            // envelope. encodedContent keeps that exact object for the identity check above.
            plainContent = contentInfo;
            contentInfo = new ContentInfo(envelopedData.getEncoded());
            encodedContent = contentInfo;
        } catch (Throwable t) {
            throw new CryptographicException(t.getMessage());
        }
    }
}
