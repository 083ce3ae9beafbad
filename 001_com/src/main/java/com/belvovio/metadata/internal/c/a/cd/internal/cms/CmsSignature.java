/*
 * Builds, loads, re-encodes and verifies a CMS signed-data message with the BouncyCastle CMS
 * classes, and mirrors each signer as a CmsSignerInfo. The content to sign is kept as a
 * ContentInfo in the `certificates` field. load parses bytes into `signedData` and rebuilds the
 * content, the certificate collection and the signer list from them. addSigner and removeSigner
 * regenerate `signedData` from a generator. Content must come from a constructor, getContent or
 * load before any signer is added. getEncoded works only after load, addSigner or removeSigner has
 * produced `signedData`.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.lib.core.framework.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.lib.core.framework.internal.system.ByteHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.core.framework.internal.collections.HelperMap;
import com.belvovio.metadata.internal.lib.core.framework.internal.collections.MapEntry;
import com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.CryptoConfig;
import com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.lib.core.framework.internal.cryptography.Oid;
import com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Store;
import com.belvovio.metadata.internal.lib.core.framework.internal.identifiers.IssuerAndSerialNumber;
import com.belvovio.metadata.internal.lib.core.framework.internal.lang.TypeCast;
import com.belvovio.metadata.internal.lib.core.framework.internal.encoding.MetafileRecord;
import com.belvovio.metadata.internal.lib.core.framework.internal.x509parsing.CertificateExtension;
import com.belvovio.metadata.internal.lib.core.framework.internal.x509parsing.X509CertificateInfo;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SignerId;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.util.Store;
import com.belvovio.metadata.internal.lib.core.framework.internal.bouncycastle.util.encoders.Hex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CmsSignature {
    /**
     * True when the encoded message leaves the content out. generate receives the negation of this
     * flag, so the content is embedded only when it is false. load sets it from whether the parsed
     * data carries content.
     */
    private boolean detached;
    private int signatureType;
    /**
     * Certificates known to this message. addSigner appends each new signing certificate once, and
     * load replaces the whole collection with the certificates carried in the parsed data.
     */
    private com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection certificateStore = new com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection();
    /**
     * Despite its name, this holds the ContentInfo whose bytes are signed. It is null until it is
     * given to a constructor, created by getContent or set by load.
     */
    private ContentInfo certificates;
    /**
     * Wrapper view of the signers, kept in step with signedData by addSigner, load and
     * removeSigner.
     */
    private CmsSignerInfoCollection signerInfos;
    /**
     * Generator for the next signedData. addSigner replaces it with one seeded from the current
     * signedData, and removeSigner replaces it with an empty one.
     */
    private CMSSignedDataGenerator generator;
    /**
     * The last parsed or generated message; it stays null until load, addSigner or removeSigner
     * sets it.
     */
    private CMSSignedData signedData;
    /**
     * Version read from parsed data. Only load sets it, so it stays 0 for messages built here.
     */
    private int version;

    /**
     * Starts with no content, an empty signer list and a fresh generator; every other constructor
     * chains here.
     */
    public CmsSignature() {
        this.signerInfos = new CmsSignerInfoCollection();
        this.generator = new CMSSignedDataGenerator();
    }

    public CmsSignature(ContentInfo content) {
        this(content, false);
    }

    /**
     * Null content is rejected. The detached flag decides whether messages generated later embed
     * the content.
     */
    public CmsSignature(ContentInfo content, boolean detached) {
        this();
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.certificates = content;
        this.detached = detached;
    }

    public CmsSignature(int signatureType) {
        this();
        this.signatureType = signatureType;
    }

    /**
     * Goes through the two-argument constructor, so the message is attached rather than detached.
     */
    public CmsSignature(int signatureType, ContentInfo content) {
        this(content, false);
        this.signatureType = signatureType;
    }

    public CmsSignature(int signatureType, ContentInfo content, boolean detached) {
        this(content, detached);
        this.signatureType = signatureType;
    }

    public com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection getCertificates() {
        return this.certificateStore;
    }

    /**
     * Creates an empty ContentInfo with a fixed content-type OID on first call and caches it in
     * the field. After this call, addSigner no longer fails with "content is empty".
     */
    public ContentInfo getContent() {
        if (this.certificates == null) {
            Oid oid = new Oid("1.2.840.113549.1.7.1");
            this.certificates = new ContentInfo(oid, new byte[0]);
        }
        return this.certificates;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public CmsSignerInfoCollection getSignerInfos() {
        return signerInfos;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Passes no extra certificates, so only the certificates embedded in signedData are used.
     */
    public void verifyCertificates(boolean verifySignatureOnly) {
        verifyCertificates(null, verifySignatureOnly);
    }

    public void verifyCertificates(com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection certificates, boolean verifySignatureOnly) {
        verifySignatures(certificates, verifySignatureOnly);
    }

    /**
     * For each certificate in the store, checks every signer whose identifier matches that
     * certificate and throws on the first invalid signature. A signer that matches no certificate
     * in the store is not checked. signedData must already be set.
     */
    private void verifySignatures(com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection certificates, boolean verifySignatureOnly) {
        try {
            Store signers = this.signedData.getCertificates();
            // Extra certificates are merged with the embedded ones into a new store, with the
            // caller's certificates first. With a null or empty collection the embedded store is
            // used as it is.
            if (certificates != null && certificates.size() > 0) {
                List<X509CertificateHolder> list = new ArrayList<X509CertificateHolder>();
                Iterator certificateIterator = certificates.iterator();
                while (certificateIterator.hasNext()) {
                    com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 cert = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) certificateIterator.next();
                    list.add(new X509CertificateHolder(BouncyCastleHelper.toCertificate(cert)));
                }
                Iterator storeIterator = signers.getMatches(null).iterator();
                while (storeIterator.hasNext()) {
                    X509CertificateHolder certificate = (X509CertificateHolder) storeIterator.next();
                    list.add(certificate);
                }

                signers = new JcaCertStore(list);
            }

            Iterator holderIterator = signers.getMatches(null).iterator();
            while (holderIterator.hasNext()) {
                X509CertificateHolder signerCert = (X509CertificateHolder) holderIterator.next();
                Collection signerInfos = this.signedData.getSignerInfos().getSigners();
                // Re-wraps the holder from its own encoding before it is matched and turned into a
                // verifier.
                X509CertificateHolder pubKey = new X509CertificateHolder(signerCert.getEncoded());
                Iterator signerIterator = signerInfos.iterator();
                while (signerIterator.hasNext()) {
                    SignerInformation si = (SignerInformation) signerIterator.next();
                    // match compares the signer id with this certificate, so a signer is verified
                    // only against the public key of the certificate it identifies.
                    if (si.getSID().match(pubKey) && !si.verify(new JcaSimpleSignerInfoVerifierBuilder()
                            .setProvider(BouncyCastleHelper.getProvider()).build(pubKey))) {
                        throw new CryptographicException("Invalid signature");
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including the "Invalid signature" thrown above, is rethrown as a new
            // CryptographicException that carries only the message.
            throw new CryptographicException(e.getMessage());
        }
    }

    public void computeSignatureNotImplemented() {
        throw new NotImplementedException();
    }

    /**
     * Always throws: CryptographicException when no content is set, otherwise
     * NotSupportedException.
     */
    public void computeSignatureUnsupported() {
        if (this.certificates == null) {
            throw new CryptographicException("content is empty");
        }
        throw new NotSupportedException(
                "This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }

    /**
     * Adds one signer and regenerates signedData. Earlier signers and certificates go into a new
     * generator, and the new signer signs the content with its certificate's private key. The
     * matching generated SignerInformation is then wrapped as a CmsSignerInfo. Content and a
     * signer certificate are both required.
     */
    public void addSigner(CmsSigner cmsSigner) {
        if (this.certificates == null) {
            throw new CryptographicException("content is empty");
        }
        if (cmsSigner.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }
        try {
            // Create CMS generator
            if (this.signedData != null) {
                // On a second or later call, a new generator is built and seeded with the signer
                // infos and certificates produced before. The earlier signatures are carried over
                // as they are, not signed again.
                this.generator = new CMSSignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }
            com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate = cmsSigner.getCertificate();
            Certificate signingCert = BouncyCastleHelper.toCertificate(certificate);

            JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
            builder.setProvider(BouncyCastleHelper.getProvider());
            builder.setSignedAttributeGenerator(BouncyCastleHelper.toAttributeTableGenerator(cmsSigner.getSignedAttributes()));
            builder.setUnsignedAttributeGenerator(
                    new SimpleAttributeTableGenerator(BouncyCastleHelper.toAttributeTable(cmsSigner.getUnsignedAttributes())));

            // The signature algorithm name is read from the certificate itself. Passing a key
            // identifier makes the new signer identified by subject key identifier rather than by
            // issuer and serial number.
            SignerInfoGenerator sigInfoGen = builder
                    .build(
                            BouncyCastleHelper.toX509Certificate(certificate.getRawData()).getSigAlgName(),
                            BouncyCastleHelper.toPrivateKey(certificate.getPrivateKey()),
                            computeKeyIdentifier(certificate.getCertificateInfo()));

            this.generator.addSignerInfoGenerator(sigInfoGen);

            // Adds the certificate to the public collection only once, so repeated calls with the
            // same certificate do not duplicate it.
            if (!getCertificates().contains(certificate)) {
                getCertificates().add(certificate);
            }

            // Certificates to embed: the signing certificate first, then any chain certificates
            // from the signer.
            List<X509CertificateHolder> list = new ArrayList<X509CertificateHolder>();
            list.add(new X509CertificateHolder(signingCert));
            if (cmsSigner.getCertificates() != null) {
                Iterator chainIterator = cmsSigner.getCertificates().iterator();
                while (chainIterator.hasNext()) {
                    com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 cert = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) chainIterator.next();
                    list.add(new X509CertificateHolder(cert.getRawData()));
                }

            }

            // Certificates in the old store were already added to the generator above. They are
            // dropped from this list so they are not embedded twice.
            if (this.signedData != null) {
                Store storeX509 = signedData.getCertificates();
                Collection certificates = storeX509.getMatches(null);
                Iterator previousIterator = certificates.iterator();
                while (previousIterator.hasNext()) {
                    X509CertificateHolder cert = (X509CertificateHolder) previousIterator.next();
                    if (list.contains(cert)) {
                        list.remove(cert);
                    }
                }

            }

            JcaCertStore certs = new JcaCertStore(list);
            this.generator.addCertificates(certs);

            // Signs the content bytes. The second argument embeds them unless the message is
            // detached.
            this.signedData = this.generator.generate(new CMSProcessableByteArray(this.certificates.getContent()), !this.detached);

            SignerInformation sign = null;
            byte[] keyID = computeKeyIdentifier(certificate.getCertificateInfo());
            // The wrapper identifier uses type 2 (subject key identifier) with the key id as
            // uppercase hex. For example, bytes 0x0A 0xFF become "0aff" and then "0AFF", the form
            // that findSignerCertificate compares against.
            RecipientId recipientInfo = new RecipientId(2, Hex.toHexString(keyID).toUpperCase());
            // The generator's own signer id. Built from a key identifier, it is an octet string,
            // which is what the loop below compares.
            ASN1Primitive primitive = sigInfoGen.getSID().getId().toASN1Primitive();
            Iterator signerIterator = signedData.getSignerInfos().getSigners().iterator();
            // Picks the generated SignerInformation whose subject key identifier equals that id.
            // The loop does not stop early, so if several match, the last one wins.
            while (signerIterator.hasNext()) {
                Object signer = signerIterator.next();
                SignerId sid = ((SignerInformation) signer).getSID();
                if (primitive instanceof ASN1OctetString
                        && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) primitive).getOctets())) {
                    sign = (SignerInformation) signer;
                }
            }

            // No match means the generated data lacks the new signer, which is reported as
            // "invalid state".
            if (sign == null) {
                throw new CryptographicException("invalid state");
            }

            // Counter-signatures start empty. The digest algorithm and attributes come from the
            // CmsSigner, not from the generated SignerInformation.
            CmsSignerInfo signerInfo = new CmsSignerInfo(
                    recipientInfo,
                    certificate,
                    cmsSigner.getDigestAlgorithm(),
                    new CmsSignerInfoCollection(),
                    cmsSigner.getSignedAttributes(),
                    cmsSigner.getUnsignedAttributes(),
                    sign.getVersion(),
                    sign);

            this.signerInfos.add(signerInfo);
        } catch (Exception e) {
            // Any failure in the steps above, including one from the generator, surfaces as a
            // CryptographicException carrying only the message.
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * With silent false, a signer without a certificate gets NotSupportedException. With silent
     * true, the same case reaches addSigner and fails there with CryptographicException.
     */
    public void addSigner(CmsSigner cmsSigner, boolean silent) {
        if (silent == false && cmsSigner.getCertificate() == null) {
            throw new NotSupportedException(
                    "This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }

        addSigner(cmsSigner);
    }

    /**
     * Returns the certificate's subject key identifier when it has that extension, otherwise a
     * hash of an encoding of its public key info. addSigner and findSignerCertificate both use it,
     * so the identifier written at signing time is the one a later lookup recomputes.
     */
    private static byte[] computeKeyIdentifier(X509CertificateInfo certificateInfo) {
        // subject key identifier extension
        CertificateExtension extensions = certificateInfo.getExtensions().get("2.5.29.14");
        if (extensions != null) {
            // Parses the extension's value into a record and returns that record's inner value as
            // the identifier bytes.
            return new MetafileRecord(extensions.getValue().getValue()).getValue();
        }

        // otherwise hash the encoded public key info
        MetafileRecord r = new MetafileRecord((byte) 0x30);
        MetafileRecord newRecord = r.add(new MetafileRecord((byte) 0x30));
        newRecord.add(new MetafileRecord(CryptoConfig.encodeOid(certificateInfo.getKeyAlgorithm())));
        newRecord.add(new MetafileRecord(certificateInfo.getKeyAlgorithmParameters()));
        byte[] subjectPublicKey = certificateInfo.getPublicKey();
        // The array is one byte longer than the key, and the copy starts at offset 1, so the key
        // record begins with a single zero byte.
        byte[] array = new byte[subjectPublicKey.length + 1];
        System.arraycopy(subjectPublicKey, 0, array, 1, subjectPublicKey.length);

        r.add(new MetafileRecord((byte) 0x03, array));
        // Hashes the whole encoded record with the algorithm that HashAlgorithm.create returns.
        return HashAlgorithm.create().computeHash(r.getBytes());
    }

    /**
     * Replaces this object's content, detached flag, version, certificate collection and signer
     * list with those of the parsed message. A null argument gives ArgumentNullException before
     * parsing. Every signer must match a carried certificate, or a CryptographicException is
     * thrown.
     */
    public void load(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }

        try {
            this.signedData = new CMSSignedData(encodedMessage);
            // Maps each wrapped certificate to its parsed info, so that subject-key-identifier
            // lookups can compute key ids from it.
            HelperMap cachedSubjectKeyIdentifiers = new HelperMap();
            // A message with no embedded content is treated as detached; its content then gets the
            // parsed content type and an empty byte array.
            this.detached = this.signedData.getSignedContent() == null;
            if (this.detached) {
                this.certificates = new ContentInfo(
                        new Oid(this.signedData.getSignedContentTypeOID()),
                        new byte[0]);
            } else {
                this.certificates = new ContentInfo(new Oid(this.signedData.getSignedContentTypeOID()),
                        (byte[]) this.signedData.getSignedContent().getContent());
            }

            this.version = this.signedData.getVersion();
            Store certStore = this.signedData.getCertificates();
            Collection certificates = certStore.getMatches(null);

            com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection certs = new com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2Collection();
            Iterator certificates_iterator = certificates.iterator();
            while (certificates_iterator.hasNext()) {
                X509CertificateHolder certHolder = (X509CertificateHolder) certificates_iterator.next();
                com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate = new com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2(
                        certHolder.getEncoded());
                cachedSubjectKeyIdentifiers.put(certificate, new X509CertificateInfo(certHolder.getEncoded()));
                certs.add(certificate);
            }

            // Replaces any certificates that were added to this object before.
            this.certificateStore = certs;

            this.signerInfos = new CmsSignerInfoCollection();
            // A signer's id must match a carried certificate.
            com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 signerCertificate = null;
            Collection signers = this.signedData.getSignerInfos().getSigners();
            Iterator signers_iterator = signers.iterator();
            while (signers_iterator.hasNext()) {
                SignerInformation signerInfo = (SignerInformation) signers_iterator.next();
                // Converts the signer's id to a RecipientId, whose type decides how
                // findSignerCertificate searches.
                RecipientId recipientInfo = BouncyCastleHelper.toRecipientId(signerInfo.getSID());
                // No fallback is given, so an unmatched signer yields null.
                signerCertificate = findSignerCertificate(cachedSubjectKeyIdentifiers, certs, recipientInfo,
                        null);
                if (signerCertificate == null) {
                    throw new CryptographicException("Certificate was not found");
                }

                // Counter-signatures are not read from the message, so each loaded signer gets an
                // empty collection.
                CmsSignerInfoCollection counterSignerInfos = new CmsSignerInfoCollection();
                CmsSignerInfo info = new CmsSignerInfo(
                        recipientInfo,
                        signerCertificate,
                        new Oid(signerInfo.getDigestAlgOID()),
                        counterSignerInfos,
                        BouncyCastleHelper.toAttributeCollection(signerInfo.getSignedAttributes()),
                        BouncyCastleHelper.toAttributeCollection(signerInfo.getUnsignedAttributes()),
                        signerInfo.getVersion(),
                        signerInfo);

                this.signerInfos.add(info);
            }
        } catch (Exception e) {
            // A parse error or a missing signer certificate leaves the fields set so far already
            // replaced, then surfaces as a CryptographicException.
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Finds the certificate a signer id refers to. Type 1 compares the issuer name and serial
     * number of each certificate. Type 2 compares the uppercase-hex key identifier computed for
     * each cached certificate info with the id's string value. The first match wins. Any other
     * type, or no match, returns defaultCertificate.
     */
    private com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 findSignerCertificate(Iterable<MapEntry> cachedSubjectKeyIdentifiers,
                                                                                       Iterable<com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2> certificates,
                                                                                       RecipientId recipientInfo,
                                                                                       com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 defaultCertificate) {
        com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 returnValue = defaultCertificate;
        if (recipientInfo.getType() == 1) { // IssuerAndSerialNumber
            Iterator certificateIterator = certificates.iterator();
            while (certificateIterator.hasNext()) {
                com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 certificate = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) certificateIterator.next();
                if (StringHelper.areEqual(certificate.getIssuerName().getName(),
                        TypeCast.as(recipientInfo.getValue(), IssuerAndSerialNumber.class).getIssuerName()) &&
                        StringHelper.areEqual(certificate.getSerialNumber(),
                                TypeCast.as(recipientInfo.getValue(), IssuerAndSerialNumber.class).getSerialNumber())) {
                    returnValue = certificate;
                    break;
                }
            }
        } else if (recipientInfo.getType() == 2) { // Subject Key Identifier
            Iterator entryIterator = cachedSubjectKeyIdentifiers.iterator();
            while (entryIterator.hasNext()) {
                MapEntry pair = (MapEntry) entryIterator.next();
                // The key id is recomputed for each certificate, so the id's value must be hex
                // text in the same byte order and case that toHexString produces with reversed
                // false.
                String keyID1 = toHexString(computeKeyIdentifier((X509CertificateInfo) pair.getValue()), false);
                if (StringHelper.areEqual(keyID1, (String) recipientInfo.getValue())) {
                    returnValue = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) pair.getKey();
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Formats each byte with the "X2" pattern and joins the results. With reversed true the bytes
     * go last to first, so for {0x01, 0x02} the text for 0x02 comes before the text for 0x01. An
     * empty array gives an empty string.
     */
    public static String toHexString(byte[] array, boolean reversed) {
        TextBuilder hex = new TextBuilder();
        if (reversed) {
            for (int i = array.length - 1; i >= 0; i--) {
                hex.append(ByteHelper.format(array[i], "X2"));
            }
        } else {
            for (int i = 0; i < array.length; i++) {
                hex.append(ByteHelper.format(array[i], "X2"));
            }
        }

        return hex.toString();
    }

    /**
     * Throws NullReferenceException until load, addSigner or removeSigner has produced signedData.
     * Encoding errors become CryptographicException.
     */
    public byte[] getEncoded() {
        if (this.signedData == null) {
            throw new NullReferenceException();
        }

        try {
            return this.signedData.getEncoded();
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Drops every wrapper equal to the argument, then regenerates signedData by signing the
     * content again for each remaining signer. The new message embeds those signers' certificates
     * plus the certificates of the previous message.
     */
    public void removeSigner(CmsSignerInfo signerInfo) {
        if (signerInfo == null) {
            throw new ArgumentNullException("signerInfo");
        }
        try {
            CmsSignerInfoCollection newSignerInfos = new CmsSignerInfoCollection();
            Iterator signerInfos_iterator = this.signerInfos.iterator();
            while (signerInfos_iterator.hasNext()) {
                CmsSignerInfo oldSignerInfo = (CmsSignerInfo) signerInfos_iterator.next();
                // CmsSignerInfo does not override equals, so only the same instance is removed. An
                // unknown instance leaves the list unchanged, but the message is still
                // regenerated.
                if (!oldSignerInfo.equals(signerInfo)) {
                    newSignerInfos.add(oldSignerInfo);
                }
            }

            this.signerInfos = newSignerInfos;
            this.generator = new CMSSignedDataGenerator();
            List<X509CertificateHolder> list = new ArrayList<X509CertificateHolder>();
            signerInfos_iterator = newSignerInfos.iterator();
            while (signerInfos_iterator.hasNext()) {
                CmsSignerInfo newSignerInfo = (CmsSignerInfo) signerInfos_iterator.next();
                // The signer is rebuilt from only the identifier type and the certificate, so its
                // attribute tables come from this new CmsSigner, not from the removed info.
                CmsSigner signer = new CmsSigner(newSignerInfo.getSignerIdentifier().getType(),
                        newSignerInfo.getCertificate());
                com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 cert = signer.getCertificate();
                // Signing again needs a private key. A certificate without one is replaced by a
                // matching X509Store certificate that has a key, and it is kept as it is when no
                // such certificate is found.
                if (cert.getPrivateKey() == null) {
                    X509Store records = new X509Store();
                    records.open(0);

                    Iterator records_iterator = records.getCertificates().iterator();
                    while (records_iterator.hasNext()) {
                        Object record = records_iterator.next();
                        if (record instanceof com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) {
                            com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2 c2 = (com.belvovio.metadata.internal.lib.core.framework.internal.x509.X509Certificate2) record;
                            if (cert.matches(c2) && c2.getPrivateKey() != null) {
                                cert = c2;
                                break;
                            }
                        }
                    }

                    records.close();
                }
                JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
                builder.setProvider(BouncyCastleHelper.getProvider());
                builder.setSignedAttributeGenerator(BouncyCastleHelper.toAttributeTableGenerator(signer.getSignedAttributes()));
                builder.setUnsignedAttributeGenerator(
                        new SimpleAttributeTableGenerator(BouncyCastleHelper.toAttributeTable(signer.getUnsignedAttributes())));

                SignerInfoGenerator sigInfoGen = builder
                        .build(
                                BouncyCastleHelper.toX509Certificate(cert.getRawData()).getSigAlgName(),
                                BouncyCastleHelper.toPrivateKey(cert.getPrivateKey()),
                                computeKeyIdentifier(cert.getCertificateInfo()));
                this.generator.addSignerInfoGenerator(sigInfoGen);
                // Signing certificates go into the list first. Previous certificates are appended
                // below only when they are not already present.
                list.add(new X509CertificateHolder(cert.getRawData()));
            }

            // The collected list, merged with the previous message's certificates, is handed to
            // the generator only when a previous message exists.
            if (this.signedData != null) {
                Store storeX509 = this.signedData.getCertificates();
                Collection previousCertificates = storeX509.getMatches(null);
                Iterator previousIterator = previousCertificates.iterator();
                while (previousIterator.hasNext()) {
                    X509CertificateHolder previousCertificate = (X509CertificateHolder) previousIterator.next();
                    if (!list.contains(previousCertificate)) {
                        list.add(previousCertificate);
                    }
                }

                JcaCertStore certs = new JcaCertStore(list);
                this.generator.addCertificates(certs);
            }

            // Regenerates with the same detached setting. If no signers remain, the message has no
            // signer infos.
            this.signedData = this.generator.generate(new CMSProcessableByteArray(this.certificates.getContent()), !this.detached);
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Valid indexes run from 0 to size minus 1; any other index gives ArgumentException.
     */
    public void removeSignerAt(int index) {
        if (index < 0 || index >= this.signerInfos.size()) {
            throw new ArgumentException("index was out of range");
        }

        removeSigner(this.signerInfos.get(index));
    }
}
