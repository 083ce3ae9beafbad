package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmssigning;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerId;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.util.Store;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.asn1.Asn1Node;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificates.CertificateCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificates.CertificateEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificates.CertificateStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.DigestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.IntegerEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.identity.AlgorithmName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.x509.EncodedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.x509.Extension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Represents a CMS signature of a message.
 */
public final class CmsSignedMessage {

    /**
     * The certificates of the message.
     */
    private CertificateCollection certificates = new CertificateCollection();
    /**
     * The signed data.
     */
    private ContentData content;
    /**
     * If set to <b>true</b>, indicates that the message is a detached signature. Default is <b>false</b>.
     */
    private boolean detached;
    /**
     * The signer information (specific signature data) collection.
     */
    private CmsSignerInfoCollection signerInfos;
    /**
     * The flags given to the constructors are stored here but no method in this class reads them.
     */
    private int flags;
    /**
     * Stays 0 until load copies the version of the parsed SignedData.
     */
    private int version;
    /**
     * Rebuilt whenever the signer set changes, so stale signer info generators are never carried
     * into the next generate call.
     */
    private CMSSignedDataGenerator generator;
    /**
     * Null until load or addSigner succeeds; verification and getEncoded need it set.
     */
    private CMSSignedData signedData;

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class.
     */
    public CmsSignedMessage() {
        // Every constructor chains here, so signerInfos and generator are never null after
        // construction.
        this.signerInfos = new CmsSignerInfoCollection();
        generator = new CMSSignedDataGenerator();
    }

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class with the message to be signed.
     *
     * @param content The message to be signed.
     */
    public CmsSignedMessage(ContentData content) {
        this(content, false);
    }

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class with the message to be signed and whether it should be detached.
     *
     * @param content  The message to be signed.
     * @param detached Whether the computed signature will be detached from the message.
     */
    public CmsSignedMessage(ContentData content, boolean detached) {
        this();
        // Constructors that take content reject null, so only the flags-only and no-argument forms
        // leave content unset.
        if (content == null)
            throw new ArgumentNullException("content");
        this.content = content;
        this.detached = detached;
    }

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class with the given flags.
     *
     * @param flags Flags available.
     */
    public CmsSignedMessage(int flags) {
        this();
        this.flags = flags;
    }

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class with the given flags and the message to be signed.
     *
     * @param flags   Flags available.
     * @param content The message to be signed.
     */
    public CmsSignedMessage(int flags, ContentData content) {
        this(content, false);
        this.flags = flags;
    }

    /**
     * Initializes a new instance of the {@link CmsSignedMessage} class with the given flags, the message to be signed, and whether it should be detached.
     *
     * @param flags    Flags available.
     * @param content  The message to be signed.
     * @param detached Whether the computed signature will be detached from the message.
     */
    public CmsSignedMessage(int flags, ContentData content, boolean detached) {
        this(content, detached);
        this.flags = flags;
    }

    /**
     * Gets the collection of certificates.
     *
     * @return The certificate collection.
     */
    public CertificateCollection getCertificates() {
        return this.certificates;
    }

    /**
     * Gets the signed data.
     *
     * @return The signed data.
     */
    public ContentData getContent() {
        if (this.content == null) {
            // A missing content becomes empty data of the PKCS #7 data content type, so callers
            // never get null.
            ObjectIdentifier oid = new ObjectIdentifier("1.2.840.113549.1.7.1");
            this.content = new ContentData(oid, new byte[0]);
        }
        return this.content;
    }

    /**
     * Gets the value indicating whether the signature is detached from the content or enveloped with it.
     *
     * @return true if the signature is detached from the content.
     */
    public boolean isDetached() {
        return this.detached;
    }

    /**
     * Gets the signer information (specific signature data) collection.
     *
     * @return A collection of signer information.
     */
    public CmsSignerInfoCollection getSignerInfos() {
        return this.signerInfos;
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
     * Verifies the signature integrity.
     *
     * @param verifySignatureOnly if set to <b>true</b> [verify signature only].
     */
    public void verifySignatures(boolean verifySignatureOnly) {
        verifySignatures(null, verifySignatureOnly);
    }

    /**
     * Verifies the signature integrity.
     *
     * @param extraStore         The collection of additional certificates.
     * @param verifySignatureOnly if set to <b>true</b> [verify signature only].
     */
    public void verifySignatures(CertificateCollection extraStore, boolean verifySignatureOnly) {
        verifyCertificates(extraStore, verifySignatureOnly);
    }

    private void verifyCertificates(CertificateCollection extraStore, boolean verifySignatureOnly) {
        try {
            // Throws a NullPointerException, rethrown as a CryptographicException, when neither
            // load nor addSigner has produced signed data yet.
            Store certificateStore = signedData.getCertificates();
            // Extra certificates go first and the message's own follow, so a signer whose
            // certificate appears in both is verified against both copies.
            if (extraStore != null && extraStore.size() > 0) {
                List<X509CertificateHolder> lst = new ArrayList<X509CertificateHolder>();
                for (CertificateEntry item : extraStore) {
                    Certificate x509Certificate = CertificateConverter.toCertificate(item);
                    X509CertificateHolder cv = new X509CertificateHolder(x509Certificate);
                    lst.add(cv);
                }
                Collection matchCert = certificateStore.getMatches(null);
                for (Object item : matchCert) {
                    lst.add((X509CertificateHolder) item);
                }
                certificateStore = new JcaCertStore(lst);
            }

            for (Object item : certificateStore.getMatches(null)) {
                X509CertificateHolder certHolder = (X509CertificateHolder) item;
                Collection signers = signedData.getSignerInfos().getSigners();
                // Re-parsing the encoded form gives a fresh holder, so the check does not depend
                // on the holder type the store returned.
                certHolder = new X509CertificateHolder(certHolder.getEncoded());
                for (Object signer : signers) {
                    SignerInformation signer1 = (SignerInformation) signer;

                    // Only signers whose identifier matches this certificate are checked; a signer
                    // with no matching certificate passes without any check.
                    if (signer1.getSID().match(certHolder)) {
                        if (!signer1.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CertificateConverter.getProvider()).build(certHolder)))
                            throw new CryptographicException("Invalid signature");
                    }
                }
            }
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Countersigning the message is not implemented.
     */
    public void counterSign() {
        throw new NotImplementedException();
    }

    /**
     * Computing a signature interactively is not supported; use {@link #addSigner(SignerParameters)} instead.
     */
    public void computeSignatureInteractive() {
        // Without content the caller gets the content error; otherwise it always gets the
        // unsupported error.
        if (content == null)
            throw new CryptographicException("content is empty");

        throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }

    /**
     * Computes a detached or enveloped CMS/PKCS #7 signature using the large set of parameters
     * provided by the <see cref="SignerParameters"/> object.
     *
     * @param parameters The collection of parameters used to configure signing.
     */
    public void addSigner(SignerParameters parameters) {
        // Only the content field is tested, not getContent, so a message built without content
        // cannot be signed until content is loaded.
        if (this.content == null)
            throw new CryptographicException("content is empty");
        if (parameters.getCertificate() == null)
            throw new CryptographicException("Certificate == null");
        try {
            // A fresh generator is seeded with the existing signers and certificates, so adding a
            // signer keeps earlier signatures in the regenerated message.
            if (this.signedData != null) {
                generator = new CMSSignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }
            CertificateEntry cert = parameters.getCertificate();
            Certificate certificate = CertificateConverter.toCertificate(cert);
            JcaSimpleSignerInfoGeneratorBuilder signBuilder = new JcaSimpleSignerInfoGeneratorBuilder();
            signBuilder.setProvider(CertificateConverter.getProvider());

            signBuilder.setSignedAttributeGenerator(CertificateConverter.toAttributeTable(parameters.getSignedAttributes()));
            // Signed attributes go in as a table directly; unsigned ones are wrapped in a
            // fixed-table generator.
            signBuilder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CertificateConverter.toAttributeTable(parameters.getUnsignedAttributes())));

            // The signature algorithm is taken from the signing certificate's own signature
            // algorithm name.
            SignerInfoGenerator signerInfo = signBuilder.build(CertificateConverter.toX509Certificate(cert.getCertificate()).getSigAlgName(), CertificateConverter.toPrivateKey(cert.getPrivateKey()), computeSubjectKeyIdentifier(cert.getSerialNumberBytes()));
            this.generator.addSignerInfoGenerator(signerInfo);
            if (!this.getCertificates().contains(cert))
                this.getCertificates().add(cert);
            List<X509CertificateHolder> lst = new ArrayList<X509CertificateHolder>();
            lst.add(new X509CertificateHolder(certificate));
            if (parameters.getCertificates() != null)
                for (CertificateEntry item : parameters.getCertificates())
                    lst.add(new X509CertificateHolder(item.getCertificate()));
            // Certificates the message already holds are dropped from the new list, because line
            // 273 already added them to the generator.
            if (this.signedData != null) {
                Collection matchCert = this.signedData.getCertificates().getMatches(null);
                for (Object item : matchCert) {
                    X509CertificateHolder cv = (X509CertificateHolder) item;
                    if (lst.contains(cv))
                        lst.remove(cv);
                }
            }
            JcaCertStore certStore = new JcaCertStore(lst);
            this.generator.addCertificates(certStore);

            CMSProcessableByteArray msg = new CMSProcessableByteArray(this.content.getContent());
            // The second argument says whether to encapsulate the content, so a detached message
            // leaves the content out.
            this.signedData = this.generator.generate(msg, !detached);
            SignerInformation signerInfoInternal = null;

            byte[] subjectKeyIdentifier = computeSubjectKeyIdentifier(cert.getSerialNumberBytes());
            SignerIdentifier identifier = new SignerIdentifier(SignerIdentifierType.SUBJECT_KEY_IDENTIFIER, Hex.toHexString(subjectKeyIdentifier).toUpperCase());

            // The new signer is found again in the regenerated data by its subject key identifier.
            // An issuer-and-serial identifier never matches, which ends in "invalid state".
            ASN1Primitive keyIdentifier = signerInfo.getSID().getId().toASN1Primitive();
            for (SignerInformation item : this.signedData.getSignerInfos().getSigners()) {
                SignerId sid = item.getSID();
                if (keyIdentifier instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) keyIdentifier).getOctets())) {
                    signerInfoInternal = item;
                }
            }
            if (signerInfoInternal == null) {
                throw new CryptographicException("invalid state");
            }
            CmsSignerInfo cmssignerinfo = new CmsSignerInfo(identifier, cert, parameters.getDigestAlgorithm(), new CmsSignerInfoCollection(), parameters.getSignedAttributes(), parameters.getUnsignedAttributes(), signerInfoInternal.getVersion(), signerInfoInternal);
            this.signerInfos.add(cmssignerinfo);
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Computes a detached or enveloped CMS/PKCS #7 signature using the large set of parameters
     * provided by the <see cref="SignerParameters"/> object.
     *
     * @param parameters   The collection of parameters used to configure signing.
     * @param silentContext if set to <b>true</b> [silent context].
     */
    public void addSigner(SignerParameters parameters, boolean silentContext) {
        // When silentContext is true and the certificate is missing, the call falls through, and
        // addSigner reports the missing certificate as a CryptographicException.
        if (!silentContext && parameters.getCertificate() == null)
            throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        addSigner(parameters);
    }

    private static byte[] computeSubjectKeyIdentifier(EncodedValue x509Cert) {
        Extension ext = x509Cert.getExtensions().getExtension("2.5.29.14");
        if (ext != null) {
            Asn1Node extNode = new Asn1Node(ext.getValue().getOctets());
            return extNode.getOctets();
        }
        // Without the extension, hash a DER structure of serial number, subject and public key
        // (48 is the SEQUENCE tag, 3 the BIT STRING tag).
        Asn1Node root = new Asn1Node((byte) 48);
        Asn1Node issuerAndSerial = root.add(new Asn1Node((byte) 48));
        issuerAndSerial.add(new Asn1Node(IntegerEncoder.encode(x509Cert.getSerialNumber())));
        issuerAndSerial.add(new Asn1Node(x509Cert.getSubject()));
        byte[] pubKeyBytes = x509Cert.getPublicKey();
        // A leading zero byte is added as the BIT STRING unused-bits count. For example, a
        // 270-byte key gives 271 bytes of data.
        byte[] data = new byte[pubKeyBytes.length + 1];
        System.arraycopy(pubKeyBytes, 0, data, 1, pubKeyBytes.length);
        root.add(new Asn1Node((byte) 3, data));
        byte[] hash = DigestFactory.getInstance().digest(root.getEncoded());
        return hash;
    }

    /**
     * Loads a CMS/PKCS #7 signature from a byte array.
     *
     * @param encodedMessage Byte array including the binary signature.
     */
    public void load(byte[] encodedMessage) {
        if (encodedMessage == null)
            throw new ArgumentNullException("encodedMessage");
        try {
            this.signedData = new CMSSignedData(encodedMessage);
            ObjectMap certHashes = new ObjectMap();
            // Absent encapsulated content marks the message as detached; content then becomes
            // empty bytes of the declared content type.
            this.detached = (this.signedData.getSignedContent() == null);
            if (this.detached)
                this.content = new ContentData(new ObjectIdentifier(this.signedData.getSignedContentTypeOID()), new byte[0]);
            else
                this.content = new ContentData(new ObjectIdentifier(this.signedData.getSignedContentTypeOID()), (byte[]) this.signedData.getSignedContent().getContent());
            this.version = this.signedData.getVersion();
            Collection matchCert = this.signedData.getCertificates().getMatches(null);

            CertificateCollection certificates = new CertificateCollection();
            for (Object item : matchCert) {
                X509CertificateHolder certHolder = (X509CertificateHolder) item;
                CertificateEntry cert = new CertificateEntry(certHolder.getEncoded());
                certHashes.put(cert, new EncodedValue(certHolder.getEncoded()));
                certificates.add(cert);
            }
            this.certificates = certificates;
            this.signerInfos = new CmsSignerInfoCollection();

            for (Object item : this.signedData.getSignerInfos().getSigners()) {
                SignerInformation signer = (SignerInformation) item;
                SignerIdentifier signerId = CertificateConverter.toSignerIdentifier(signer.getSID());
                CertificateEntry certificate = findMatchingCertificate(certHashes, certificates, signerId, null);
                if (certificate == null)
                    throw new CryptographicException("Certificate was not found");
                CmsSignerInfoCollection collection = new CmsSignerInfoCollection();
                CmsSignerInfo info = new CmsSignerInfo(
                        signerId,
                        certificate,
                        new ObjectIdentifier(signer.getDigestAlgOID()),
                        collection,
                        CertificateConverter.toAttributeCollection(signer.getSignedAttributes()),
                        CertificateConverter.toAttributeCollection(signer.getUnsignedAttributes()),
                        signer.getVersion(), signer);
                this.signerInfos.add(info);
            }
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Returns the fallback certificate when no match is found; only issuer-and-serial and
     * subject-key-identifier identifiers are searched.
     */
    private CertificateEntry findMatchingCertificate(Iterable<AttributeEntry> certHashes, Iterable<CertificateEntry> certificates, SignerIdentifier signerId, CertificateEntry defaultCertficate) {
        CertificateEntry result = defaultCertficate;
        switch (signerId.getType()) {
            case SignerIdentifierType.UNKNOWN:
                break;
            case SignerIdentifierType.ISSUER_AND_SERIAL_NUMBER:
                for (CertificateEntry item : certificates) {
                    if (StringHelper.equalsNullSafe(item.getIssuer().getName(), ValueConverter.requireNotNull(signerId.getValue(), AlgorithmName.class).getName())
                            && StringHelper.equalsNullSafe(item.getSerialNumber(), ValueConverter.requireNotNull(signerId.getValue(), AlgorithmName.class).getParameters())) {
                        return item;
                    }
                }
                break;
            case SignerIdentifierType.SUBJECT_KEY_IDENTIFIER:
                for (AttributeEntry item : certHashes) {
                    // The key identifier is compared as uppercase hex with no separators, the same
                    // form addSigner builds with toUpperCase.
                    if (StringHelper.equalsNullSafe(toHex(computeSubjectKeyIdentifier((EncodedValue) item.getValue()), false), (String) signerId.getValue()))
                        return (CertificateEntry) item.getKey();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Formats each byte as two uppercase hex digits; when littleEndian is true the bytes are
     * written last to first. For example, {0x0A, 0xFF} gives "0AFF", or "FF0A" in little-endian
     * order.
     */
    public static String toHex(byte[] bytes, boolean littleEndian) {
        TextBuilder sb = new TextBuilder();
        if (littleEndian) {
            for (int i = bytes.length - 1; i >= 0; i--)
                sb.append(ByteHash.format(bytes[i], "X2"));
        } else {
            for (int i = 0; i < bytes.length; i++)
                sb.append(ByteHash.format(bytes[i], "X2"));
        }
        return sb.toString();
    }

    /**
     * Encodes a signed CMS/PKCS #7 message.
     *
     * @return A byte array containing the PKCS#7 signed message.
     */
    public byte[] getEncoded() {
        // No encoding exists until load or addSigner has produced signed data.
        if (this.signedData == null)
            throw new NullReferenceException();
        try {
            return signedData.getEncoded();
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }


    }

    /**
     * Removes the specified signer from the <see cref="SignerInfos"/> property.
     *
     * @param signer A <see cref="CmsSignerInfo"/> to remove.
     */
    public void removeSigner(CmsSignerInfo signer) {
        if (signer == null)
            throw new ArgumentNullException("signerInfo");
        try {
            CmsSignerInfoCollection newSigners = new CmsSignerInfoCollection();

            for (CmsSignerInfo item : (Iterable<CmsSignerInfo>) this.signerInfos) {
                // Every entry equal to the given signer is removed; a signer not in the collection
                // still causes the message to be regenerated.
                if (!item.equals(signer)) {
                    newSigners.add(item);
                }
            }
            this.signerInfos = newSigners;
            this.generator = new CMSSignedDataGenerator();
            List<X509CertificateHolder> lst = new ArrayList<X509CertificateHolder>();
            for (CmsSignerInfo item : (Iterable<CmsSignerInfo>) newSigners) {
                SignerParameters signerParam = new SignerParameters(item.getSignerId().getType(), item.getCertificate());
                CertificateEntry cert = signerParam.getCertificate();
                // Without a private key the signer cannot re-sign, so the store is searched for an
                // entry this certificate issued that does have a key.
                if (cert.getPrivateKey() == null) {
                    // Look up a certificate with a private key in the store
                    CertificateStore store = new CertificateStore();
                    store.select(0);
                    for (Object o : store.getItems()) {
                        if (!(o instanceof CertificateEntry))
                            continue;
                        CertificateEntry entry = (CertificateEntry) o;
                        if (cert.isIssuerOf(entry)) {
                            if (entry.getPrivateKey() != null) {
                                cert = entry;
                                break;
                            }
                        }
                    }
                    store.close();
                }
                JcaSimpleSignerInfoGeneratorBuilder signBuilder = new JcaSimpleSignerInfoGeneratorBuilder();
                signBuilder.setProvider(CertificateConverter.getProvider());
                signBuilder.setSignedAttributeGenerator(CertificateConverter.toAttributeTable(signerParam.getSignedAttributes()));
                signBuilder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CertificateConverter.toAttributeTable(signerParam.getUnsignedAttributes())));

                SignerInfoGenerator signerInfo = signBuilder.build(CertificateConverter.toX509Certificate(cert.getCertificate()).getSigAlgName(), CertificateConverter.toPrivateKey(cert.getPrivateKey()), computeSubjectKeyIdentifier(cert.getSerialNumberBytes()));
                this.generator.addSignerInfoGenerator(signerInfo);

                // The certificate that actually re-signs, possibly the one found in the store, is
                // the one published.
                lst.add(new X509CertificateHolder(cert.getCertificate()));
            }
            // Certificates are only added to the generator when signed data already exists.
            if (this.signedData != null) {
                Collection matchCert = this.signedData.getCertificates().getMatches(null);
                for (Object item : matchCert) {
                    X509CertificateHolder cv = (X509CertificateHolder) item;
                    if (!lst.contains(cv))
                        lst.add(cv);
                }
                JcaCertStore certStore = new JcaCertStore(lst);
                this.generator.addCertificates(certStore);
            }
            CMSProcessableByteArray msg = new CMSProcessableByteArray(this.content.getContent());
            // Every remaining signer signs the content again, so old signature values are replaced
            // rather than kept.
            this.signedData = this.generator.generate(msg, !detached);

        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Removes the specified signer from the <see cref="SignerInfos"/> property.
     *
     * @param signerInfoIndex An index of the <see cref="CmsSignerInfo"/> in the <see cref="SignerInfos"/> collection property to remove.
     */
    public void removeSigner(int signerInfoIndex) {
        // Valid indexes run from 0 to size minus 1.
        if (signerInfoIndex < 0 || signerInfoIndex >= this.signerInfos.size())
            throw new ArgumentException("index was out of range");
        removeSigner(this.signerInfos.get(signerInfoIndex));
    }
}
