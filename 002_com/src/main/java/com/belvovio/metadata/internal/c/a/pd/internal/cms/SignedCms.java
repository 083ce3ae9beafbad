/*
 * Builds, parses, verifies and edits a CMS signed-data message held together with a content object
 * and a list of signer records. decode parses encoded bytes into signedData and then fills in the
 * content, the certificate collection and one SignerInfo per signer, matching each signer to an
 * embedded certificate by issuer and serial or by key identifier. computeSignatureWithSigner adds
 * a signer through the SignedDataGenerator. When a message already exists, it seeds the generator
 * with that message's signers and certificates, so earlier signatures stay next to the new one.
 * removeSignerInfo rebuilds the message from the signers that remain, computeSignature and
 * computeSignatureWithCertificates check every signature in signedData, and encode serializes the
 * message last parsed or generated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cms;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.ModuleContext;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.Watch;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Store;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.CmsException;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.ProcessableContent;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignedDataGenerator;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignedData;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.AttributeTableSource;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignerInfoGenerator;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignerId;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignerInformation;
import com.belvovio.metadata.internal.pdf.internal.cmsengine.SignerInfoGeneratorBuilder;
import com.belvovio.metadata.internal.pdf.internal.signing.EvalContext2;
import com.belvovio.metadata.internal.pdf.internal.signing.ContentSignerBuilder;
import com.belvovio.metadata.internal.pdf.internal.operator.OperatorException;
import com.belvovio.metadata.internal.pdf.internal.operator.ContentSigner;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Security.Cryptography.AsymmetricKey;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Security.Cryptography.CryptoConfig;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NullArgumentException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ByteFormatter;
import com.belvovio.metadata.internal.pdf.internal.store.Store;
import com.belvovio.metadata.internal.pdf.internal.store.CollectionStore;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.KeyPairConverter;
import com.belvovio.metadata.internal.pdf.internal.cert.CertificateHolder;
import com.belvovio.metadata.internal.pdf.internal.x509.ParsedCertificate;
import com.belvovio.metadata.internal.pdf.internal.x509.CertificateExtension;
import com.belvovio.metadata.internal.pdf.internal.collections.CollectionUtils;
import com.belvovio.metadata.internal.pdf.internal.collections.Dictionary;
import com.belvovio.metadata.internal.pdf.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.pdf.internal.verify.SignerVerifierBuilder;
import com.belvovio.metadata.internal.pdf.internal.x500.X500NameConverter;
import com.belvovio.metadata.internal.pdf.internal.encoders.HexEncoder;
import com.belvovio.metadata.internal.pdf.internal.identifiers.IssuerAndSerial;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.text.TextLine;
import com.belvovio.metadata.internal.pdf.internal.certconvert.CertificateConverter;
import com.belvovio.metadata.internal.pdf.internal.asn1.AsnNode;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Every method works on this mutable state, and signedData is assigned only by decode,
 * computeSignatureWithSigner and removeSignerInfo, so encode and signature checking need one of
 * those first.
 */
public final class SignedCms {
    /**
     * Exposed through getCertificates; decode replaces the whole collection with the embedded
     * certificates, while computeSignatureWithSigner appends only the signer's own certificate and
     * only when it is absent.
     */
    private Watch certificates;
    /**
     * Stays null after the no-argument or version-only constructor until getContent, decode or a
     * content-taking constructor sets it.
     */
    private CssStyleBuilder content;
    /**
     * When true, generate is asked not to embed the content; decode sets it from whether the
     * parsed message carries signed content.
     */
    private boolean detached;
    private SignerInfoCollection signerInfos;
    /**
     * Set by the version constructors; getVersion reports encodedVersion instead.
     */
    private int version;
    /**
     * Read from the parsed message in decode and 0 until then.
     */
    private int encodedVersion;
    /**
     * computeSignatureWithSigner swaps in a fresh generator when a message already exists, and
     * removeSignerInfo always does, so the instance from init is used only for a first signing.
     */
    private SignedDataGenerator signedDataBuilder;
    /**
     * Holds the message last parsed or generated; it is null until decode or a successful signing.
     */
    private SignedData signedData;

    /**
     * Every constructor reaches init through this(), so the certificate collection, signer list
     * and generator are never null after construction.
     */
    private void init() {
        this.certificates = new Watch();
        this.signerInfos = new SignerInfoCollection();
        this.signedDataBuilder = new SignedDataGenerator();
    }

    public SignedCms() {
        this.init();
    }

    public SignedCms(CssStyleBuilder content) {
        this(content, false);
    }

    /**
     * Rejects null content, and the other content-taking constructors chain here, so each of them
     * leaves content set.
     */
    public SignedCms(CssStyleBuilder content, boolean detached) {
        this();
        if (content == null) {
            throw new NullArgumentException("content");
        }
        this.content = content;
        this.detached = detached;
    }

    public SignedCms(int version) {
        this();
        this.version = version;
    }

    public SignedCms(int version, CssStyleBuilder content) {
        this(content, false);
        this.version = version;
    }

    public SignedCms(int version, CssStyleBuilder content, boolean detached) {
        this(content, detached);
        this.version = version;
    }

    public Watch getCertificates() {
        return certificates;
    }

    /**
     * When no content is set, creates empty content with a fixed content-type OID and keeps it.
     * After this call, computeSignatureWithSigner no longer fails its empty-content check on a
     * no-argument instance.
     */
    public CssStyleBuilder getContent() {
        if (this.content == null) {
            Oid contentType = new Oid("1.2.840.113549.1.7.1");
            this.content = new CssStyleBuilder(contentType, new byte[0]);
        }

        return this.content;
    }

    public boolean isDetached() {
        return detached;
    }

    public SignerInfoCollection getSignerInfos() {
        return signerInfos;
    }

    /**
     * Returns the version parsed by decode, not the one given to a constructor.
     */
    public int getVersion() {
        return encodedVersion;
    }

    /**
     * Passes no extra certificates; the silent flag has no effect on this path.
     */
    public void computeSignature(boolean silent) {
        computeSignatureWithCertificates(null, silent);
    }

    /**
     * Runs signature verification over signedData, so decode or a signing call must come first;
     * silent is not used.
     */
    public void computeSignatureWithCertificates(Watch certificates, boolean silent) {
        verifySignatures(certificates);
    }

    /**
     * Any failure, such as an invalid signature, a signer with no certificate or a null
     * signedData, is rethrown as CryptographicException carrying the cause's message.
     */
    private void verifySignatures(Watch certificates) {
        try {

            Store certStore = this.signedData.getCertificates();
            // With extra certificates, a new store is built holding them first and then every
            // embedded certificate, so a caller can supply a signer certificate the message lacks.
            // With null or empty input, the embedded store is used as is.
            if (certificates != null && certificates.size() > 0) {
                List<CertificateHolder> lks = new ArrayList<CertificateHolder>();
                Iterator iterator = certificates.iterator();

                while (iterator.hasNext()) {
                    lks.add(KeyPairConverter.toCertificateHolder((X509Certificate2) iterator.next()));
                }
                for (CertificateHolder holder : (Collection<CertificateHolder>) certStore.getMatches((Object) null)) {
                    lks.add(holder);
                }

                certStore = new CollectionStore(lks);
            }

            Iterator infosIterator = signedData.getSignerInfos().getSigners().iterator();

            while (infosIterator.hasNext()) {
                SignerInformation signerInfo = (SignerInformation) infosIterator.next();

                Collection certificates_sub = null;
                // A signer named by subject key identifier is matched by recomputing each
                // certificate's key identifier and comparing its hex string, in byte order, with
                // the value KeyPairConverter produces. Otherwise the store's own matching on the
                // SignerId selects the certificates.
                if (signerInfo.getSignerId().getSubjectKeyIdentifier() != null) {
                    SubjectIdentifier signerIdentifier = KeyPairConverter.encodeKeyIdentifier(signerInfo.getSignerId());

                    // keep only the certificates whose key identifier matches the signer's
                    List<CertificateHolder> lst = new ArrayList<CertificateHolder>();
                    for (CertificateHolder holder : (Collection<CertificateHolder>) certStore.getMatches((Object) null)) {
                        if (StringUtils.areEqual(toHexString(computeKeyIdentifier(new ParsedCertificate(holder.getEncoded())), false), (String) signerIdentifier.getValue()))
                            lst.add(holder);
                    }
                    certificates_sub = CollectionUtils.toCollection(lst);
                } else {
                    certificates_sub = certStore.getMatches(signerInfo.getSignerId());
                }

                // Only the first matching certificate is used; when nothing matches, next throws
                // and the outer catch turns this into CryptographicException.
                Iterator certIterator = certificates_sub.iterator();
                certIterator.hasNext();
                CertificateHolder signerHolder = (CertificateHolder) certIterator.next();

                // The first signer that fails verification aborts the check, so later signers are
                // not examined.
                if (!signerInfo.verify(
                        new SignerVerifierBuilder().build(signerHolder))) {
                    throw new CryptographicException("Invalid signature");
                }
            }
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    public void throwNotSupported() {
        throw new NotSupportedException();
    }

    /**
     * Never signs: with null content it throws CryptographicException, otherwise it always throws
     * InvalidOperationException.
     */
    public void computeSignatureInteractive() {
        if (content == null) {
            throw new CryptographicException("content is empty");
        }
        throw new InvalidOperationException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }

    /**
     * Content is checked on the field rather than through getContent, so a no-argument instance
     * must call getContent or decode first. Every failure inside the try surfaces as
     * CryptographicException, and on success one new record is appended to signerInfos.
     */
    public void computeSignatureWithSigner(CmsSigner signer) {
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }
        if (signer.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }

        try {
            // Seeding a fresh generator with the existing signer infos and certificates makes the
            // regenerated message keep every earlier signature alongside the new one.
            if ((this.signedData != null)) {
                this.signedDataBuilder = new SignedDataGenerator();
                this.signedDataBuilder.addSigners(this.signedData.getSignerInfos());
                this.signedDataBuilder.addCertificates(this.signedData.getCertificates());
            }

            X509Certificate2 signerCert = signer.getCertificate();

            // The signing algorithm is taken from the certificate's own signature algorithm name,
            // and the key is the certificate's private key.
            ContentSigner contentSigner = createSignerInfoGenerator(signerCert, signerCert.getPrivateKey());
            CertificateHolder certHolder = KeyPairConverter.toCertificateHolder(signerCert);

            SignerInfoGenerator signerInfoGenerator = createSignerBuilder(signer).build(contentSigner, certHolder);
            this.signedDataBuilder.addSignerInfoGenerator(signerInfoGenerator);

            // add the certificate if it isn't already present
            if (!(this.getCertificates().contains(signerCert))) {
                this.getCertificates().add(signerCert);
            }

            // Collects the certificates to embed for this signer: its own certificate followed by
            // any extra certificates carried by the CmsSigner.
            Collection certs2 = new ArrayList();
            certs2.add(certHolder);

            if (signer.getCertificates() != null) {
                Iterator iterator = signer.getCertificates().iterator();
                while (iterator.hasNext()) {
                    certs2.add(KeyPairConverter.toCertificateHolder((X509Certificate2) iterator.next()));
                }
            }
            // remove duplicate certificates
            if (signedData != null) {
                // Certificates already in the existing message were added when the generator was
                // seeded, so dropping them here keeps each of them embedded once; with no prior
                // message, nothing is dropped.
                for (CertificateHolder holder : (Collection<CertificateHolder>) signedData.getCertificates().getMatches((Object) null)) {
                    if (certs2.contains(holder)) {
                        certs2.remove(holder);
                    }
                }
            }
            Store store1 = new CollectionStore(certs2);
            this.signedDataBuilder.addCertificates(store1);

            // Passing !isDetached() embeds the content bytes in the message unless detached was
            // requested.
            this.signedData = this.signedDataBuilder.generate(new ProcessableContent(this.content.getContent()), !isDetached());

            SignerInformation signerInfo = null;

            SubjectIdentifier signerIdentifier = null;

            X509Certificate2 cert = signer.getCertificate();
            boolean foundSigner = false;

            // find the signer info that was just produced for this certificate
            Iterator infosIterator = this.signedData.getSignerInfos().getSigners().iterator();
            // Scans the generated signer infos for the one belonging to cert. The first test needs
            // equal normalized issuer names and the serial's hex matching the certificate's serial
            // string, both uppercased, so serial bytes {0x01, 0xA2} give "01A2" and match "01a2".
            // A match yields a type 1 issuer-and-serial identifier.
            while (!foundSigner) {
                if (!infosIterator.hasNext())
                    break;

                SignerInformation candidate = (SignerInformation) infosIterator.next();
                SignerId id = candidate.getSignerId();

                if ((id.getIssuer() != null) && (cert.getIssuer() != null)
                        && (X500NameConverter.normalize(id.getIssuer()).equals(
                        X500NameConverter.normalize(cert.getParsedCertificate().getIssuerName().getEncoded()))) &&
                        id.getSerialNumber() != null
                        && (cert.getSerialNumber() != null) && (HexEncoder.encode(id.getSerialNumber().toByteArray()).toUpperCase().equals(cert.getSerialNumber().toUpperCase()))) {
                    signerIdentifier = new SubjectIdentifier(1, new IssuerAndSerial(cert.getIssuer(), cert.getSerialNumber()));
                    signerInfo = candidate;

                    foundSigner = true;
                    break;
                }
                // Candidates without a serial number are skipped. Otherwise a type 2 identifier is
                // built from the hex of cert's key identifier, and the candidate is accepted when
                // its serial hex equals that same hex string.
                if (id.getSerialNumber() == null)
                    continue;

                byte[] keyIdentifier = computeKeyIdentifier(cert.getParsedCertificate());

                signerIdentifier = new SubjectIdentifier(2, HexEncoder.encode(keyIdentifier).toUpperCase());
                if (HexEncoder.encode(id.getSerialNumber().toByteArray()).toUpperCase().equals(HexEncoder.encode(keyIdentifier).toUpperCase())) {
                    signerIdentifier = new SubjectIdentifier(2, HexEncoder.encode(keyIdentifier).toUpperCase());
                    signerInfo = candidate;
                    foundSigner = true;
                }

            }
            // No match means the generated message holds no signer info for this certificate.
            if (!foundSigner) {
                throw new CryptographicException("invalid state");
            }
            // The new record takes its digest algorithm and attributes from the CmsSigner, and its
            // version and underlying signer information from the generated message.
            SignerInfo si = new SignerInfo(signerIdentifier,
                    cert,
                    signer.getDigestAlgorithm(),
                    new SignerInfoCollection(), signer.getSignedAttributes(),
                    signer.getUnsignedAttributes(), signerInfo.getVersion(),
                    signerInfo);
            this.signerInfos.add(si);
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Signed attributes from the CmsSigner are always set; unsigned ones are set only when their
     * conversion yields a non-null source.
     */
    private SignerInfoGeneratorBuilder createSignerBuilder(CmsSigner signer)
            throws OperatorException {
        SignerInfoGeneratorBuilder signerInfoGeneratorBuilder = new SignerInfoGeneratorBuilder(new EvalContext2().build());

        signerInfoGeneratorBuilder.setSignedAttributeGenerator(KeyPairConverter.toAttributeTableSource(signer.getSignedAttributes()));

        AttributeTableSource signedAttr2 = KeyPairConverter.toAttributeTableSource(signer.getUnsignedAttributes());
        if (signedAttr2 != null) {
            signerInfoGeneratorBuilder.setUnsignedAttributeGenerator(signedAttr2);
        }

        return signerInfoGeneratorBuilder;
    }

    /**
     * Converts the certificate to a JCA X509Certificate and passes its getSigAlgName, uppercased,
     * to the content signer builder, with the private key wrapped in a key pair by
     * KeyPairConverter. Certificate conversion errors become CryptographicException.
     */
    private ContentSigner createSignerInfoGenerator(ModuleContext signatureCert, AsymmetricKey privateKey)
            throws OperatorException {
        CertificateHolder certificate = KeyPairConverter.toCertificateHolder(signatureCert);

        try {
            X509Certificate cer = new CertificateConverter().getCertificate(certificate);
            return new ContentSignerBuilder(cer.getSigAlgName().toUpperCase()).build(KeyPairConverter.createKeyPair(privateKey).getPrivate());
        } catch (CertificateException e) {
            throw new CryptographicException(e.getMessage());
        }

    }

    /**
     * The silent flag matters only when the certificate is missing. If not silent, this throws
     * InvalidOperationException; if silent, the call goes on and computeSignatureWithSigner throws
     * CryptographicException instead.
     */
    public void computeSignatureForSigner(CmsSigner signer, boolean silent) {
        if ((!silent) && (signer.getCertificate() == null)) {
            throw new InvalidOperationException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }

        computeSignatureWithSigner(signer);
    }

    /**
     * Supplies the key-identifier bytes that decode, verification and signing all compare. When
     * the certificate carries the extension, the value of the node inside the extension value is
     * returned as is.
     */
    private static byte[] computeKeyIdentifier(ParsedCertificate cert) {
        CertificateExtension skidExt = cert.getExtensions().get("2.5.29.14");

        if (skidExt != null) {
            AsnNode asnReader = new AsnNode(skidExt.getExtensionValue().getValue());
            return asnReader.getValue();
        }

        // no subject key identifier extension: hash the encoded public key info instead
        AsnNode keyInfo = new AsnNode((byte) 48);
        AsnNode alg = keyInfo.add(new AsnNode((byte) 48));
        alg.add(new AsnNode(CryptoConfig.encodeOid(cert.getKeyAlgorithm())));
        alg.add(new AsnNode(cert.getKeyAlgorithmParameters()));

        byte[] pubKey = cert.getPublicKey();
        // A BIT STRING starts with an unused-bits count, so the key is copied one byte to the
        // right and the leading zero marks every bit as used; a 65-byte key becomes 66 bytes.
        byte[] bits = new byte[pubKey.length + 1];
        ArrayHelper.copy(ArrayHelper.box(pubKey), 0, ArrayHelper.box(bits),
                1, pubKey.length);

        // Tag 3 is the DER BIT STRING tag.
        AsnNode key = new AsnNode((byte) 3, bits);
        keyInfo.add(key);

        // In this fallback case, SHA-1 makes the identifier 20 bytes long.
        SHA1 s = SHA1.create();
        return s.computeHash(keyInfo.getBytes());
    }

    /**
     * Replaces signedData, the detached flag, content, encodedVersion, certificates and
     * signerInfos, in that order. A failure part-way leaves the fields already replaced and is
     * rethrown as CryptographicException. Null input is rejected before anything changes.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new NullArgumentException("encodedMessage");
        }
        try {
            this.signedData = new SignedData(encodedMessage);
            Dictionary certsMap = new Dictionary();

            // A message without signed content is treated as detached; its content keeps the
            // message's content type but holds empty bytes.
            this.detached = this.signedData.getSignedContent() == null;
            if (this.detached) {
                this.content = new CssStyleBuilder(new Oid(this.signedData.getSignedContentTypeOid()), new byte[0]);
            } else {
                this.content = new CssStyleBuilder(new Oid(this.signedData.getSignedContentTypeOid()), (byte[]) this.signedData.getSignedContent().getContent());
            }

            this.encodedVersion = this.signedData.getVersion();

            Collection<CertificateHolder> certs = this.signedData.getCertificates().getMatches(null);

            Watch certList = new Watch();
            // Each embedded certificate is kept both as an X509Certificate2, for issuer-and-serial
            // matching, and as a parsed certificate keyed by that object, so a key identifier can
            // be computed for it.
            for (CertificateHolder bc : certs) {
                X509Certificate2 cert = new X509Certificate2(bc.getEncoded());
                certsMap.put(cert, new ParsedCertificate(bc.getEncoded()));
                certList.add(cert);
            }
            this.certificates = certList;

            this.signerInfos = new SignerInfoCollection();
            // Each signer's certificate is looked up among the embedded certificates.
            X509Certificate2 signer = null;

            Iterator infosIterator = this.signedData.getSignerInfos().getSigners().iterator();

            while (infosIterator.hasNext()) {
                SignerInformation signerInformation = (SignerInformation) infosIterator.next();
                SubjectIdentifier id = KeyPairConverter.encodeKeyIdentifier(signerInformation.getSignerId());
                // A single signer with no matching embedded certificate makes the whole decode
                // fail, even when other signers match.
                signer = findMatchingSigner(certsMap, certList, id, null);
                if (signer == null) {
                    throw new CryptographicException("Certificate was not found");
                }
                SignerInfoCollection attributes2 = new SignerInfoCollection();
                SignerInfo si = new SignerInfo(id,
                        signer,
                        new Oid(signerInformation.getDigestAlgorithmOid()),
                        attributes2,
                        KeyPairConverter.toAttributeCollection(signerInformation.getSignedAttributes()),
                        KeyPairConverter.toAttributeCollection(signerInformation.getUnsignedAttributes()),
                        signerInformation.getVersion(), signerInformation);
                signerInfos.add(si);
            }

        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Returns the first certificate that matches the identifier, or the signer argument when none
     * matches or the type is neither 1 nor 2; decode passes null, so no match yields null. Type 1
     * compares the issuer distinguished name and the serial number as strings. Type 2 recomputes
     * each parsed certificate's key identifier and compares its hex form in byte order.
     */
    private X509Certificate2 findMatchingSigner(Iterable<DictionaryEntry> certsMap, Iterable<X509Certificate2> certList, SubjectIdentifier id, X509Certificate2 signer) {
        boolean ok = false;
        X509Certificate2 res;

        res = signer;
        // type 1: issuer and serial number, type 2: subject key identifier
        if (id.getType() == 1) {
            for (X509Certificate2 cert : certList) {
                if (StringUtils.areEqual(cert.getIssuerDistinguishedName().getName(),
                        CastHelper.tryCast(id.getValue(), IssuerAndSerial.class).getIssuerName())
                        && StringUtils.areEqual(
                        cert.getSerialNumber(),
                        CastHelper.tryCast(id.getValue(), IssuerAndSerial.class).getSerialNumber())) {

                    res = cert;
                    ok = true;
                    break;
                }
            }
        } else if (id.getType() == 2) {
            for (DictionaryEntry entry : certsMap) {
                if (StringUtils.areEqual(toHexString(
                        computeKeyIdentifier((ParsedCertificate) entry.getValue()), false),
                        (String) id.getValue())) {

                    res = (X509Certificate2) entry.getKey();
                    ok = true;
                    break;
                }
            }
        }
        if (!ok) {
            res = signer;
        }
        return res;
    }

    /**
     * Uses the X2 pattern, two hex digits per byte, and littleEndian reverses the byte order:
     * {0x0A, 0xFF} gives "0AFF", or "FF0A" when littleEndian is true. An empty array gives an
     * empty string, and a null array fails on data.length.
     */
    public static String toHexString(byte[] data, boolean littleEndian) {

        TextLine sb = new TextLine();
        if (littleEndian) {
            for (int i = data.length - 1; i >= 0; i--) {
                sb.append(ByteFormatter.format(data[i], "X2"));
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                sb.append(ByteFormatter.format(data[i], "X2"));
            }
        }
        return sb.toString();
    }

    /**
     * Before decode or a signing call, signedData is null and this throws ArgumentNullException.
     */
    public byte[] encode() {
        if (signedData == null) {
            throw new ArgumentNullException();
        }
        try {
            return signedData.getEncoded();
        } catch (Exception ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Drops every entry equal to signerInfo, then regenerates signedData by signing the content
     * again for each remaining signer. An argument not in the list removes nothing but still
     * triggers the rebuild.
     */
    public void removeSignerInfo(SignerInfo signerInfo) {
        if (signerInfo == null) {
            throw new NullArgumentException("signerInfo");
        }
        SignerInfoCollection newa = new SignerInfoCollection();
        for (SignerInfo key : (Iterable<SignerInfo>) signerInfos) {
            if (!(key.equals(signerInfo))) {
                newa.add(key);
            }
        }
        signerInfos = newa;

        // rebuild the signed data from the remaining signers
        this.signedDataBuilder = new SignedDataGenerator();
        List<CertificateHolder> newCerts = new ArrayList<CertificateHolder>();
        for (SignerInfo si : (Iterable<SignerInfo>) newa) {
            // Each remaining signer is recreated only from its identifier type and certificate, so
            // the attributes stored in si are not passed to the new signature.
            CmsSigner signer = new CmsSigner(si.getSignerIdentifier().getType(), si.getCertificate());
            X509Certificate2 cert = signer.getCertificate();

            // look up a certificate with a private key in the store
            if (cert.getPrivateKey() == null) {
                X509Store store = new X509Store();
                store.open(0);
                Iterator iterator = store.getCertificates().iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (!(obj instanceof X509Certificate2)) {
                        continue;
                    }

                    X509Certificate2 certi = (X509Certificate2) obj;

                    if (cert.matches(certi) && certi.getPrivateKey() != null) {
                        cert = certi;
                        break;
                    }

                }
                store.close();
            }

            CertificateHolder certHolder = KeyPairConverter.toCertificateHolder(cert);

            try {
                ContentSigner contentSigner = createSignerInfoGenerator(cert, cert.getPrivateKey());
                SignerInfoGenerator signerInfoGenerator = createSignerBuilder(signer).build(contentSigner, certHolder);
                this.signedDataBuilder.addSignerInfoGenerator(signerInfoGenerator);
            } catch (Exception ex) {
                throw new CryptographicException(ex.getMessage());
            }
            // Certificates of the remaining signers go first in the new certificate list.
            newCerts.add(certHolder);
        }

        // Certificates from the previous message are appended when absent, so those of the removed
        // signer stay embedded. Without a previous message, no certificates are added to the
        // generator at all.
        if (this.signedData != null) {
            for (CertificateHolder holder : (Collection<CertificateHolder>) this.signedData.getCertificates().getMatches((Object) null)) {
                if (!newCerts.contains(holder)) {
                    newCerts.add(holder);
                }
            }

            CollectionStore store = new CollectionStore(newCerts);
            try {
                this.signedDataBuilder.addCertificates(store);
            } catch (CmsException ex) {
                throw new CryptographicException(ex.getMessage());
            }
        }


        // As in signing, the content is embedded unless detached is set.
        try {
            this.signedData = this.signedDataBuilder.generate(
                    new ProcessableContent(this.content.getContent()), !isDetached());

        } catch (CmsException ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Accepts indexes 0 through size-1; with three signers, index 3 or -1 is rejected before any
     * change.
     */
    public void removeSignerInfoAt(int index) {
        if (index < 0 || index >= signerInfos.size()) {
            throw new FontLoadException("index was out of range");
        }
        removeSignerInfo(signerInfos.get(index));
    }
}
