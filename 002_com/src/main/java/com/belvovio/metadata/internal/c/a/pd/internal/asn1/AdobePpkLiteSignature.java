/*
 * Reads and writes signed-data structures for PDF signatures and checks them against the signed
 * bytes. SignedData parses a DER blob through loadContents into positional fields and builds one
 * SignerInfo per signer. verify then picks a hash and a DSA or RSA verifier from the first signer,
 * compares digests and checks the signature. Every sign overload funnels into createSignature,
 * which either returns a timestamp token or assembles version, digest algorithms, content info,
 * certificates and signer infos into a ContentInfo returned as Base64. The shared
 * hashAlgorithmOids set maps identifiers to hash algorithms by position, and OCSP responses can be
 * fetched and embedded as a revocation attribute.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.asn1;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.AngleRange;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.ModuleContext;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.CertificateSource;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.MathUtil2;
import com.belvovio.metadata.internal.pdf.OcspOptions;
import com.belvovio.metadata.internal.pdf.SigningContext;
import com.belvovio.metadata.internal.pdf.ViewContext;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ValidationException;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ocsp.OcspClient;
import com.belvovio.metadata.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.metadata.internal.c.a.pd.internal.ocspresponses.SingleResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ocspresults.OcspResponseItem;
import com.belvovio.metadata.internal.c.a.pd.internal.ocspresults.OcspResult;
import com.belvovio.metadata.internal.c.a.pd.internal.signatures.SignatureHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.timestamp.TimeStampClient;
import com.belvovio.metadata.internal.c.a.pd.internal.timestamp.TimeStampException;
import com.belvovio.metadata.internal.c.a.pd.internal.tsp.TimeStampResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA256;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.Md5;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AlgorithmId;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.IntegerValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaSignatureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaSignatureVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaSignatureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaSignatureVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsymmetricKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignatureVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignatureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdobePpkLiteSignature
{
    private static final Logger LOGGER = LogFactory.getLogger(AdobePpkLiteSignature.class.getName());
    /**
     * Position in this set carries meaning: verify, createImprintAlgorithm and createSignature all
     * switch on indexOf, so reordering or inserting entries changes which hash is picked. Index 7
     * is the plain name "SHA256", so createSignature can look up a hash name rather than an OID; a
     * name or OID that is not listed gives -1 and falls to each switch's default.
     */
    private static final StringSet hashAlgorithmOids =
        new StringSet("1.3.14.3.2.26", "1.2.840.10040.4.3", "1.2.840.113549.1.1.5", "2.16.840.1.101.3.4.2.1",
            "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3", "1.2.840.113549.2.5", "SHA256");

    /**
     * Both a parsed signature, filled by loadContents from the byte or Base64 constructors, and a
     * signer that builds new signatures through the sign overloads. The no-data constructor leaves
     * every parsed field null, so only signing and getSubFilter are usable on such an instance.
     */
    public static class SignedData extends Asn1Sequence implements SignatureHandler
    {
        /**
         * These are fixed positional slots under the outer wrapper, not guaranteed roles:
         * loadContents shifts which field it reads from which slot depending on the kind of the
         * node at CONTENT_PATH.
         */
        private static final String VERSION_PATH = "/1/0/0";
        private static final String DIGEST_ALGORITHMS_PATH = "/1/0/1";
        private static final String CONTENT_TYPE_PATH = "/1/0/2";
        private static final String CONTENT_PATH = "/1/0/3";
        private static final String CERTIFICATES_PATH = "/1/0/4";
        private static final String SIGNER_INFOS_PATH = "/1/0/5";
        /**
         * When non-empty this overrides the sub-filter name that getSubFilter would otherwise
         * derive from detached.
         */
        private String subFilterName;
        /**
         * The exact bytes handed to loadContents, returned unchanged by getDerBytes rather than
         * being re-encoded from the parsed tree.
         */
        private byte[] contents;
        /**
         * Set by the constructors after loadContents runs; it only steers getSubFilter and plays
         * no part in parsing.
         */
        private boolean detached;
        private int version;
        private NumberValue digestAlgorithms;
        private BasicHeaderSet contentType;
        private MathUtil2 certificates;
        private Asn1Sequence encapsulatedContent;
        private GenericList<SignerInfo> signerInfos;

        @Override
        public byte[] getDerBytes()
        {
            return contents;
        }

        public boolean isDetached()
        {
            return detached;
        }

        public int getVersion()
        {
            return version;
        }

        public NumberValue getDigestAlgorithms()
        {
            return digestAlgorithms;
        }

        public BasicHeaderSet getContentType()
        {
            return contentType;
        }

        public MathUtil2 getCertificates()
        {
            return certificates;
        }

        public Asn1Sequence getEncapsulatedContent()
        {
            return encapsulatedContent;
        }

        public GenericList<SignerInfo> getSignerInfos()
        {
            return signerInfos;
        }

        /**
         * Builds the certificate collection from each child of the node, preferring its getEncoded
         * form and retrying with getDerBytes when that throws a RuntimeException. A failure on the
         * retry is not caught and escapes to the caller. A node that is not present is rejected
         * with a ResourceException instead of yielding an empty collection.
         */
        private MathUtil2 buildCertificates(Asn1Sequence certificateSeq)
        {
            MathUtil2 result = new MathUtil2();
            if (certificateSeq.isPresent())
            {
                for (int i = 0; i < certificateSeq.size(); i++)
                {
                    try
                    {
                        result.addItem(new ModuleContext(certificateSeq.getItem(i).getEncoded()));
                    }
                    catch (RuntimeException ex)
                    {
                        // The first failure is logged at INFO and swallowed so that one
                        // certificate can still be read through its raw DER form.
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                        result.addItem(new ModuleContext(certificateSeq.getItem(i).getDerBytes()));
                    }
                }
            }
            else
            {
                throw new ResourceException("Invalid certificates collection, must be set");
            }

            return result;
        }

        /**
         * Returns null for a null node so loadContents can pass a missing slot straight through. A
         * node that exists but is not present throws, and each child of a present node becomes a
         * SignerInfo in document order.
         */
        private GenericList<SignerInfo> buildSignerInfos(Asn1Sequence signerInfoSeq)
        {
            if (signerInfoSeq == null)
            {
                return null;
            }

            if (signerInfoSeq.isPresent())
            {
                GenericList<SignerInfo> signerInfoList = new GenericList<SignerInfo>();
                for (int i = 0; i < signerInfoSeq.size(); i++)
                {
                    signerInfoList.addItem(new SignerInfo(signerInfoSeq.getItem(i)));
                }

                return signerInfoList;
            }

            throw new ResourceException("Invalid signerInfos collection, must be set");
        }

        /**
         * Compares lengths first and then byte by byte, returning at the first difference; a null
         * array on either side throws, which verify's catch turns into a false result.
         */
        private boolean bytesEqual(byte[] first, byte[] second)
        {
            if (first.length != second.length)
            {
                return false;
            }

            for (int i = 0; i < first.length; i++)
            {
                if (first[i] != second[i])
                {
                    return false;
                }
            }

            return true;
        }

        @Override
        public String getFilter()
        {
            return "Adobe.PPKLite";
        }

        @Override
        public String getSubFilter()
        {
            // An explicit sub-filter from the three-argument constructor wins. Otherwise detached
            // gives "adbe.pkcs7.detached" and non-detached gives "adbe.pkcs7.sha1", which verify
            // reads to decide whether to run the timestamp branch.
            if (!StringUtils.isNullOrEmpty(subFilterName))
            {
                return subFilterName;
            }

            return detached ? "adbe.pkcs7.detached" : "adbe.pkcs7.sha1";
        }

        @Override
        public boolean isSupported()
        {
            // Always reports support, whatever state the instance is in.
            return true;
        }

        /**
         * Optional external signer; when set, non-detached signing in createSignature passes the
         * encoded content to it instead of using the local formatter. The detached path never
         * consults it.
         */
        private SigningContext signingContext;

        @Override
        public final SigningContext getSigningContext()
        {
            return signingContext;
        }

        @Override
        public final void setSigningContext(SigningContext value)
        {
            signingContext = value;
        }

        /**
         * Parses the blob and fills every parsed field, so it must run before verify or any
         * getter. The version is the first byte of the encoded version node, masked to 0 to 255.
         * Only the two accepted content-type OIDs are handled; any other content type throws a
         * ResourceException and leaves later fields unset.
         */
        private void loadContents(byte[] data)
        {
            contents = data;
            // loadFrom builds the tree that getByPath walks below, so the path lookups depend on
            // this call coming first.
            loadFrom(data);
            version = getByPath(VERSION_PATH).getEncoded()[0] & (int) 0xFF;
            digestAlgorithms = new NumberValue(getByPath(DIGEST_ALGORITHMS_PATH));
            contentType = new BasicHeaderSet(getByPath(CONTENT_TYPE_PATH));
            if ("1.2.840.113549.1.7.1".equals(contentType.getOid()) ||
                "1.2.840.113549.1.9.16.1.4".equals(contentType.getOid()))
            {
                Asn1Sequence contentNode = getByPath(CONTENT_PATH);
                // The kind of the node in slot 3 decides how the later slots line up. Kind 0 means
                // slot 3 holds certificates, slot 4 encapsulated content and slot 5 signer infos.
                // Kind 1 means slot 3 is the content and slot 4 the signer infos. Any other kind
                // is treated as slot 3 being the signer infos, with no certificates or content.
                switch (contentNode.getKind())
                {
                    case 0:
                        certificates = buildCertificates(contentNode);
                        encapsulatedContent = getByPath(CERTIFICATES_PATH);
                        signerInfos = buildSignerInfos(getByPath(SIGNER_INFOS_PATH));
                        break;
                    case 1:
                        certificates = null;
                        encapsulatedContent = contentNode;
                        signerInfos = buildSignerInfos(getByPath(CERTIFICATES_PATH));
                        break;
                    default:
                        certificates = null;
                        encapsulatedContent = null;
                        signerInfos = buildSignerInfos(getByPath(CONTENT_PATH));
                        break;
                }

                // A content node whose kind is not 1 is discarded and the signer infos are re-read
                // from slot 4. For example, kind 0 in slot 3 and a non-kind-1 node in slot 4 end
                // with certificates from slot 3 and signer infos from slot 4.
                if ((encapsulatedContent != null) && (encapsulatedContent.getKind() != 1))
                {
                    encapsulatedContent = null;
                    signerInfos = buildSignerInfos(getByPath(CERTIFICATES_PATH));
                }
            }
            else
            {
                throw new ResourceException("Unknown (or not supported) ContentType in EncapsulatedContentInfo");
            }
        }

        /**
         * Returns true only when the digests line up and the first signer's signature checks out
         * with the first certificate's public key. Any RuntimeException, including one raised
         * because the certificates or signer infos are absent, is logged and turned into false
         * rather than thrown.
         */
        @Override
        public boolean verify(byte[] data)
        {
            try
            {
                ModuleContext signerCertificate = certificates.getCertificate(0);
                SignerInfo signerInfo = signerInfos.get_Item(0);

                SignatureVerifier verifier;

                RsaPublicKeyInfo rsaKeyInfo;
                RsaKey rsaKey;
                RsaParameters rsaParams;
                AngleRange dsaKeyInfo;
                // The signer's signature-algorithm OID alone picks the verifier. That one OID
                // builds a DSA key from the certificate's key parameters and public key. Every
                // other OID is treated as RSA, taking the modulus and exponent out of the
                // certificate's public key.
                if ("1.2.840.10040.4.3".equals(signerInfo.getSignatureAlgorithm().getOid()))
                {
                    dsaKeyInfo = new AngleRange(
                        new AlgorithmId("1.2.840.10040.4.1"),
                        new IntegerValue(signerCertificate.getKeyParameters()),
                        new IntegerValue(signerCertificate.getPublicKey()));

                    verifier = new DsaSignatureVerifier(dsaKeyInfo.exportKey());
                }
                else
                {
                    rsaKeyInfo = new RsaPublicKeyInfo(signerCertificate.getPublicKey());
                    rsaKey = new RsaKey();
                    rsaParams = new RsaParameters();
                    rsaParams.modulus = rsaKeyInfo.getModulus();
                    rsaParams.exponent = rsaKeyInfo.getExponent();

                    rsaKey.importPublicKey(rsaParams.toDer());
                    verifier = new RsaSignatureVerifier(rsaKey);
                }

                // The hash to use comes from the signer's digest algorithm. hashAlgorithm defaults
                // to SHA-1 and is replaced only for indexes 3 to 6. hashName is the uppercased
                // digest name, except that indexes 0 to 2 and unlisted OIDs force "SHA1". For
                // example, the OID at index 5 gives SHA-512 hashing with hashName taken from the
                // digest's own name. An empty digest name skips the lookup and uses SHA-1 with
                // "SHA1".
                String digestName = signerInfo.getDigestAlgorithm().getName();
                String digestOid = signerInfo.getDigestAlgorithm().getOid();
                HashAlgorithm hashAlgorithm = SHA1.create();
                String hashName;
                if (StringUtils.isNullOrEmpty(digestName))
                {
                    hashName = "SHA1";
                }
                else
                {
                    switch (hashAlgorithmOids.indexOf(digestOid))
                    {
                        case 0:
                        case 1:
                        case 2:
                            digestName = "sha1";
                            break;
                        case 3:
                            hashAlgorithm = SHA256.create();
                            break;
                        case 4:
                            hashAlgorithm = SHA384.create();
                            break;
                        case 5:
                            hashAlgorithm = SHA512.create();
                            break;
                        case 6:
                            hashAlgorithm = Md5.create();
                            break;
                        default:
                            digestName = "sha1";
                            break;
                    }

                    hashName = StringUtils.toUpperInvariant(digestName);
                }

                // The verifier receives only the name, so the name and the hashAlgorithm object
                // can differ when the digest name and OID disagree.
                verifier.setHashAlgorithm(hashName);

                byte[] hash;
                boolean status = false;
                // Three cases follow. With encapsulated content, its first item is hashed and
                // compared with data or, for the timestamp sub-filter, with the messageDigest
                // attribute. Without content and without signed attributes, data is hashed
                // directly. Otherwise the re-tagged signed attributes are hashed and their
                // messageDigest is compared with the hash of data.
                if (contentType.getContent() != null)
                {
                    if ("SHA1".equals(hashName))
                    {
                        hash = hashAlgorithm.computeHash(contentType.getContent().getItem(0).getEncoded());
                    }
                    else
                    {
                        hash = hashAlgorithm.computeHash(contentType.getContent().getItem(0).getEncoded());
                    }

                    // The timestamp sub-filter is reached only through the three-argument
                    // constructor, since getSubFilter never derives it from detached.
                    if ("ETSI.RFC3161".equals(getSubFilter()))
                    {
                        if (signerInfos != null && signerInfos.get_Item(0) != null)
                        {
                            Asn1Sequence signedAttributes = signerInfos.get_Item(0).getAuthenticatedAttributes();
                            if (signedAttributes != null)
                            {
                                for (int i1 = 0; i1 < signedAttributes.size(); i1++)
                                {
                                    // A messageDigest attribute whose value equals the hash of the
                                    // encapsulated content selects this signer. When no attribute
                                    // matches, the loop ends and control falls to the final check
                                    // with status still false and hash still the content hash.
                                    if ("messageDigest".equals(AttributeOids.getAttributeName(signedAttributes.getItem
                                        (i1).getItem(0).getOidValue()))
                                        && bytesEqual(signedAttributes.getItem(i1).getItem(1).getItem(0)
                                        .getEncoded(), hash))
                                    {
                                        // The third element of the re-parsed encapsulated content
                                        // is read as an algorithm and digest pair; its algorithm
                                        // OID picks the hash through createImprintAlgorithm, and
                                        // its digest must equal that hash of data.
                                        Asn1Sequence imprint = new Asn1Sequence(contentType.getContent().getItem(0)
                                            .getEncoded()).getItem(2);
                                        HashAlgorithm imprintAlgorithm =
                                            createImprintAlgorithm(imprint.getItem(0).getItem(0).getOidValue());
                                        // An imprint algorithm that is not listed, or a digest
                                        // that does not match data, rejects the signature at once
                                        // without checking the cryptographic signature.
                                        if (imprintAlgorithm == null || !bytesEqual(imprint.getItem(1).getEncoded(),
                                            imprintAlgorithm.computeHash(data)))
                                        {
                                            return false;
                                        }

                                        // The signed attributes are hashed with a SET tag instead of their context tag
                                        byte[] encodedAttributes = signedAttributes.getDerBytes();
                                        encodedAttributes[0] = 0x31;
                                        return verifier.verifySignature(hashAlgorithm.computeHash(encodedAttributes),
                                            signerInfo.getSignature());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // status is true on a mismatch, so the final return fails when the content
                        // differs from the hash of data. The signature itself is then checked
                        // against the hash of the encapsulated content, not of data.
                        status = !bytesEqual(contentType.getContent().getItem(0).getEncoded(),
                            hashAlgorithm.computeHash(data));
                    }
                }
                else if (signerInfos == null || signerInfos.get_Item(0) == null ||
                    signerInfos.get_Item(0).getAuthenticatedAttributes() == null)
                {
                    // With no signer attributes, the signature is expected to cover the hash of
                    // data directly.
                    hash = hashAlgorithm.computeHash(data);
                }
                else
                {
                    Asn1Sequence signedAttributes = signerInfos.get_Item(0).getAuthenticatedAttributes();

                    // The signed attributes are hashed with a SET tag instead of their context tag
                    byte[] encodedAttributes = signedAttributes.getDerBytes();
                    encodedAttributes[0] = 0x31;
                    hash = hashAlgorithm.computeHash(encodedAttributes);

                    // The attributes are scanned in order. A matching messageDigest returns the
                    // signature check at once. A mismatching one sets status and the scan goes on,
                    // so the final return yields false.
                    for (int i1 = 0; i1 < signedAttributes.size(); i1++)
                    {
                        if ("messageDigest".equals(AttributeOids.getAttributeName(signedAttributes.getItem(i1).getItem
                            (0).getOidValue())))
                        {
                            byte[] contentHash = hashAlgorithm.computeHash(data);
                            status = !bytesEqual(signedAttributes.getItem(i1).getItem(1).getItem(0).getEncoded(),
                                contentHash);
                            if (!status)
                            {
                                return verifier.verifySignature(hash, signerInfo.getSignature());
                            }
                        }

                        else if ("adbeRevocationInfoArchival".equals(
                            AttributeOids.getAttributeName(signedAttributes.getItem(i1).getItem(0).getOidValue())))
                        {
                            RevocationInfo revocationInfo = new RevocationInfo(signedAttributes.getItem(i1).getItem(1));
                            if (revocationInfo.getOcspResponses() != null)
                            {
                                for (int i2 = 0; i2 < revocationInfo.getOcspResponses().size(); i2++)
                                {
                                    SingleResponse sr = new SingleResponse(revocationInfo.getOcspResponses()
                                        .getItem(i2));
                                    sr.createCertStatus();
                                }
                            }
                        }
                    }
                }

                // Reached when no branch returned early: status true, meaning a digest mismatch,
                // yields false without any signature check.
                return !status && verifier.verifySignature(hash, signerInfo.getSignature());
            }
            catch (RuntimeException ex)
            {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                return false;
            }
        }

        /**
         * Maps an OID to a new hash instance through its position in hashAlgorithmOids. Only
         * indexes 0, 3, 4, 5 and 6 are recognised; indexes 1, 2, 7 and unlisted OIDs return null,
         * which the caller treats as a failed check.
         */
        private HashAlgorithm createImprintAlgorithm(String oid)
        {
            switch (hashAlgorithmOids.indexOf(oid))
            {
                case 0:
                    return SHA1.create();
                case 3:
                    return SHA256.create();
                case 4:
                    return SHA384.create();
                case 5:
                    return SHA512.create();
                case 6:
                    return Md5.create();
                default:
                    return null;
            }
        }

        /**
         * Walks the children of the first element of the parsed certificate and picks two of them.
         * The child with tag number 2 goes into issuer; if several appear before the scan stops,
         * the last one wins. The first child tagged 0x30 is skipped and the second one goes into
         * serial, which also ends the scan. The result puts serial first and issuer second. If
         * fewer than two 0x30-tagged children exist, serial stays null and that null is added
         * as-is.
         */
        private Asn1Sequence buildIssuerAndSerial(ModuleContext certificate)
        {
            Asn1Sequence serial = null;
            Asn1Sequence issuer = null;
            boolean seenVersion = false;
            boolean done = false;
            Asn1Sequence parsed = new Asn1Sequence(certificate.getRawData());
            for (int i2 = 0; i2 < parsed.getItem(0).size() && !done; i2++)
            {
                Asn1Sequence item = parsed.getItem(0).getItem(i2);
                if (item.getTagNumber() == 2)
                {
                    issuer = item;
                }
                else if ((item.getTagByte() & (int) 0xFF) == 0x30)
                {
                    if (seenVersion)
                    {
                        serial = item;
                        done = true;
                    }
                    else
                    {
                        seenVersion = true;
                    }
                }
            }

            Asn1Sequence result = new Asn1Sequence(0x30);
            result.add(serial);
            result.add(issuer);

            return result;
        }

        /**
         * Exactly one key source is used: certificateSource when non-null, otherwise the first
         * private key from reader, so at least one of them must be supplied. The result is either
         * a timestamp token, when viewContext is non-null, or a full signed-data ContentInfo.
         * detached switches the digest OID, the signature algorithm and hashName to the SHA-256
         * variants, and makes the content info carry no content.
         */
        private ContentInfo createSignature(byte[] data, Pkcs12Reader reader, OcspOptions options,
            ViewContext viewContext, boolean detached, CertificateSource certificateSource)
        {
            Asn1Sequence signedData = new Asn1Sequence(0x30);
            // Version element: tag 2 with the single byte 1.
            signedData.add(new Asn1Sequence(2, new byte[] {1}));

            NumberValue digestAlgorithms = new NumberValue();
            // The same digest algorithm node goes into both the digest algorithm set and the
            // SignerInfo, so the two always agree.
            BasicHeaderSet digestAlgorithm =
                new BasicHeaderSet(detached ? "2.16.840.1.101.3.4.2.1" : "1.3.14.3.2.26", new Asn1Sequence(5));

            digestAlgorithms.add(digestAlgorithm);
            signedData.add(digestAlgorithms);

            Asn1Sequence signerInfoSet =
                new Asn1Sequence((byte) (CastHelper.tagFlag((byte) 0x20, 6) | CastHelper.tagFlag((byte) 0x11, 6)));

            AsymmetricKey signingKey = certificateSource != null
                ? certificateSource.getPrivateKey()
                : (AsymmetricKey) reader.getPrivateKeys().get_Item(0);

            BasicHeaderSet signatureAlgorithm;
            String hashName = "SHA1";
            SignatureFormatter formatter;
            // hashName starts as "SHA1" and becomes "SHA256" only for detached signatures. The one
            // exception is an RSA key named "RSA-PKCS1-KeyEx" of 2048 bits whose padding mode is
            // 1, which always keeps the non-detached signature OID and "SHA1", even when detached.
            if (CastHelper.isInstance(signingKey, DsaKey.class))
            {
                signatureAlgorithm = new BasicHeaderSet("1.2.840.10040.4.3", new Asn1Sequence(5));
                formatter = new DsaSignatureFormatter(signingKey);

                if (detached)
                {
                    hashName = "SHA256";
                }
            }
            else
            {
                if ("RSA-PKCS1-KeyEx".equals(signingKey.getAlgorithmName())
                    && signingKey.getKeySize() == 2048
                    && CastHelper.cast(signingKey, RsaKey.class).getParameters().getPaddingMode() == 1)
                {
                    signatureAlgorithm = new BasicHeaderSet("1.2.840.113549.1.1.5", new Asn1Sequence(5));
                }
                else
                {
                    signatureAlgorithm =
                        new BasicHeaderSet(detached ? "1.2.840.113549.1.1.11" : "1.2.840.113549.1.1.5",
                            new Asn1Sequence(5));

                    if (detached)
                    {
                        hashName = "SHA256";
                    }
                }

                formatter = new RsaSignatureFormatter(signingKey);
            }

            // With a view context the signature is replaced by a timestamp token over the hash of
            // data, and the signed-data built so far is discarded. The digest setting 0, 1 or 2
            // picks SHA-1, SHA-256 or SHA-512; any other value throws NotSupportedException.
            if (viewContext != null)
            {
                try
                {
                    TimeStampClient timeStampClient = new TimeStampClient(viewContext);
                    HashAlgorithm tsHashAlgorithm;
                    switch (viewContext.getDigestHashAlgorithm())
                    {
                        case 0:
                            tsHashAlgorithm = HashAlgorithm.create("SHA1");
                            break;
                        case 1:
                            tsHashAlgorithm = HashAlgorithm.create("SHA256");
                            break;
                        case 2:
                            tsHashAlgorithm = HashAlgorithm.create("SHA512");
                            break;
                        default:
                            throw new NotSupportedException("Not supported digest hash algorithm.");
                    }

                    TimeStampResponse response =
                        timeStampClient.requestTimeStamp(tsHashAlgorithm.computeHash(data));
                    // A response without a token is turned into a TimeStampException and, together
                    // with any other TimeStampException from the request, rethrown as a
                    // ValidationException.
                    if (response.getToken() != null)
                    {
                        return response.getToken();
                    }

                    throw new TimeStampException(
                        "Error parsing timestamp server token. Please check timestamp server url and settings.");
                }
                catch (TimeStampException ex)
                {
                    throw new ValidationException("Timestamp validation failed, see inner exception for details", ex);
                }
            }
            else
            {
                HashAlgorithm hashAlgorithm;
                // hashName is looked up by position: "SHA256" sits at index 7 and selects SHA-256,
                // while "SHA1" is not in the set, gives -1 and falls to the SHA-1 default.
                switch (hashAlgorithmOids.indexOf(hashName))
                {
                    case 7:
                        hashAlgorithm = HashAlgorithm.create("SHA256");
                        break;
                    default:
                        hashAlgorithm = HashAlgorithm.create("SHA1");
                        break;
                }

                byte[] dataHash = hashAlgorithm.computeHash(data);
                byte[] signatureBytes;
                BasicHeaderSet contentInfoType;

                // Detached signing signs the hash of data directly and leaves the content info
                // empty. Non-detached signing embeds the hash of data in an explicitly tagged
                // OCTET STRING, tag 4, and signs the hash of that encoded item.
                if (detached)
                {
                    contentInfoType = new BasicHeaderSet("1.2.840.113549.1.7.1", null);

                    formatter.setHashAlgorithm(hashName);
                    signatureBytes = formatter.createSignature(dataHash);
                }
                else
                {
                    Asn1Sequence digestedSeq = new Asn1Sequence(CastHelper.tagValue(
                        CastHelper.tagFlag((byte) 0x80, 6) | CastHelper.tagFlag((byte) 0x20, 6), 9),
                        new Asn1Sequence(4, dataHash));
                    contentInfoType = new BasicHeaderSet("1.2.840.113549.1.7.1", digestedSeq);

                    if (getSigningContext() == null)
                    {
                        formatter.setHashAlgorithm(hashName);
                        signatureBytes =
                            formatter.createSignature(hashAlgorithm.computeHash(contentInfoType.getContent().getItem
                                (0).getEncoded()));
                    }
                    else
                    {
                        // The signing context receives the encoded encapsulated item itself, not
                        // its hash, and is responsible for hashing and signing it.
                        signatureBytes = getSigningContext().sign(contentInfoType.getContent().getItem(0).getEncoded());
                    }
                }

                signedData.add(contentInfoType);

                // Any non-null options makes the SignerInfo carry an empty authenticated-attribute
                // node, which is where the OCSP revocation attribute is placed further down.
                SignerInfo signerInfo = new SignerInfo(buildIssuerAndSerial(certificateSource != null
                    ? certificateSource
                    : reader.getCertificates().getCertificate(0)),
                    digestAlgorithm, signatureAlgorithm, signatureBytes, options != null);

                // Gathers the certificate chain as the elements of a SET. For a certificate
                // source, its raw data is read back as a PKCS#12 container with no password to
                // list its certificates.
                Asn1Sequence signedAttributesSet = new Asn1Sequence((byte) 0x31);
                if (certificateSource == null)
                {
                    for (int i = 0; i < reader.getCertificates().size(); i++)
                    {
                        signedAttributesSet.add(new Asn1Sequence(reader.getCertificates().getCertificate(i).getRawData()));
                    }
                }
                else
                {
                    Pkcs12Reader reader2 = new Pkcs12Reader(certificateSource.getRawData(), null);
                    for (int i = 0; i < reader2.getCertificates().size(); i++)
                    {
                        signedAttributesSet.add(new Asn1Sequence(reader2.getCertificates().getCertificate(i).getRawData()));
                    }
                }

                signedData.add(new Asn1Sequence(
                    (byte) (CastHelper.tagFlag((byte) 0x80, 6) | CastHelper.tagFlag((byte) 0x20, 6)),
                    signedAttributesSet.getEncoded()));

                // OCSP responses are gathered only on the reader path, because buildOcspResponses
                // needs the PKCS#12 reader. An empty response list adds no attribute, and OCSP
                // failures surface as ValidationException.
                if (options != null && certificateSource == null)
                {
                    Asn1Sequence ocspResponses = buildOcspResponses(reader, options);
                    if (ocspResponses.size() > 0)
                    {
                        RevocationInfo revocationInfo = new RevocationInfo(null, ocspResponses, null);
                        if (signerInfo.getAuthenticatedAttributes() != null)
                        {
                            signerInfo.getAuthenticatedAttributes().add(
                                new BasicHeaderSet("1.2.840.113583.1.1.8", revocationInfo.toSequence()));
                        }
                    }
                }

                signerInfoSet.add(signerInfo);
                signedData.add(signerInfoSet);

                // The finished signed-data sequence is placed inside tag 0xA0 and labelled with
                // the signed-data content-type OID by ContentInfo.
                Asn1Sequence wrapper = new Asn1Sequence(0xA0);
                wrapper.add(signedData);

                return new ContentInfo("1.2.840.113549.1.7.2", wrapper);
            }
        }

        /**
         * Reader path only: certificateSource is fixed to null, so reader must be non-null.
         */
        private String createSignatureString(byte[] data, Pkcs12Reader reader, OcspOptions options,
            ViewContext viewContext, boolean detached)
        {
            return createSignature(data, reader, options, viewContext, detached, null).toBase64(0);
        }

        @Override
        public String sign(byte[] data, Stream stream, String password)
        {
            return sign(data, stream, password, null, null);
        }

        @Override
        public String sign(byte[] data, Stream stream, String password, OcspOptions options, ViewContext viewContext)
        {
            return sign(data, stream, password, options, viewContext, false);
        }

        /**
         * Opens the PKCS#12 container from the stream with the password and signs with its first
         * private key and certificates.
         */
        @Override
        public String sign(byte[] data, Stream stream, String password, OcspOptions options, ViewContext viewContext,
            boolean detached)
        {
            Pkcs12Reader reader = new Pkcs12Reader(stream, password);
            return createSignatureString(data, reader, options, viewContext, detached);
        }

        @Override
        public final String sign(byte[] data, CertificateSource certificateSource)
        {
            return sign(data, certificateSource, null, null);
        }

        @Override
        public final String sign(byte[] data, CertificateSource certificateSource, OcspOptions options)
        {
            return sign(data, certificateSource, options, null);
        }

        @Override
        public final String sign(byte[] data, CertificateSource certificateSource, OcspOptions options,
            ViewContext viewContext)
        {
            return sign(data, certificateSource, options, viewContext, false);
        }

        @Override
        public final String sign(byte[] data, CertificateSource certificateSource, OcspOptions options,
            ViewContext viewContext, boolean detached)
        {
            // Reader is null here, so certificateSource supplies the key and certificates, and
            // OCSP embedding is skipped even when options are given.
            return createSignature(data, null, options, viewContext, detached, certificateSource).toBase64(0);
        }

        /**
         * Returns a list of byte-array lists. When options are given, the first entry holds a
         * single element, the encoded sequence of OCSP responses. The last entry always holds the
         * raw certificates from the PKCS#12 container, in the reader's order.
         */
        @Override
        public final IGenericList<List<byte[]>> getSignatureChains(Stream stream, String password,
            OcspOptions options)
        {
            Pkcs12Reader reader = new Pkcs12Reader(stream, password);
            IGenericList list = new GenericList<>();
            if (options != null)
            {
                Asn1Sequence ocspResponses = buildOcspResponses(reader, options);
                GenericList ocspChain = new GenericList<>();
                ocspChain.addItem(ocspResponses.getEncoded());
                list.addItem(ocspChain);
            }

            GenericList chain = new GenericList<>();
            int size = reader.getCertificates().size();
            for (int i = 0; i < size; i++)
            {
                chain.addItem(reader.getCertificates().getCertificate(i).getRawData());
            }

            list.addItem(chain);

            return list;
        }

        /**
         * Runs an OCSP check over the container's certificates and collects each response's ASN.1
         * form into a 0x30 sequence in result order. An OcspException is wrapped in a
         * ValidationException; an empty result gives an empty sequence.
         */
        private Asn1Sequence buildOcspResponses(Pkcs12Reader reader, OcspOptions options)
        {
            try
            {
                OcspResult ocspResult = new OcspClient(options).checkPfxCertificate(reader);
                Asn1Sequence responses = new Asn1Sequence(0x30);
                for (OcspResponseItem item : ocspResult.getResponses())
                {
                    responses.add(item.toAsn1());
                }

                return responses;
            }
            catch (OcspException ex)
            {
                throw new ValidationException("Ocsp revocation checking failed, see inner exception for details", ex);
            }
        }

        /**
         * Parses first through the two-argument constructor, then stores the override;
         * loadContents never reads subFilterName, so setting it afterwards is harmless.
         */
        public SignedData(String base64, String subFilterName, boolean detached)
        {
            this(base64, detached);
            this.subFilterName = subFilterName;
        }

        public SignedData(String base64, boolean detached)
        {
            // detached is assigned after parsing, which is fine because loadContents does not read
            // it.
            loadContents(decodeBase64(base64));
            this.detached = detached;
        }

        public SignedData(byte[] data, boolean detached)
        {
            loadContents(data);
            this.detached = detached;
        }

        public SignedData(boolean detached)
        {
            this.detached = detached;
        }
    }

    /**
     * One signer entry, either read from a parsed node through the first constructor or assembled
     * for signing through the second. Fields are filled only by the reading constructor; the
     * building constructor sets just authenticatedAttributes, and only when asked.
     */
    public static class SignerInfo extends Asn1Sequence
    {
        private static final String VERSION_PATH = "/0";
        private static final String ISSUER_AND_SERIAL_PATH = "/1";
        private static final String DIGEST_ALGORITHM_PATH = "/2";
        private static final String AUTHENTICATED_ATTRIBUTES_PATH = "/3";
        private static final String SIGNATURE_ALGORITHM_PATH = "/4";
        private static final String SIGNATURE_PATH = "/5";
        private static final String UNAUTHENTICATED_ATTRIBUTES_PATH = "/6";
        private int version;
        private Asn1Sequence issuerAndSerial;
        private BasicHeaderSet digestAlgorithm;
        private Asn1Sequence authenticatedAttributes;
        private BasicHeaderSet signatureAlgorithm;
        private byte[] signature;
        private Asn1Sequence unauthenticatedAttributes;

        public int getVersion()
        {
            return version;
        }

        public Asn1Sequence getIssuerAndSerial()
        {
            return issuerAndSerial;
        }

        public BasicHeaderSet getDigestAlgorithm()
        {
            return digestAlgorithm;
        }

        public Asn1Sequence getAuthenticatedAttributes()
        {
            return authenticatedAttributes;
        }

        public BasicHeaderSet getSignatureAlgorithm()
        {
            return signatureAlgorithm;
        }

        public byte[] getSignature()
        {
            return signature;
        }

        public Asn1Sequence getUnauthenticatedAttributes()
        {
            return unauthenticatedAttributes;
        }

        /**
         * Reads slots 0 to 2 directly, then uses the kind of slot 3 to decide the rest. Kind 0
         * means slot 3 holds the authenticated attributes, with algorithm, signature and
         * unauthenticated attributes in slots 4 to 6. Any other kind means there are no
         * attributes, so everything shifts down by one: algorithm in 3, signature in 4,
         * unauthenticated attributes in 5.
         */
        public SignerInfo(Asn1Sequence sequence)
        {
            super(sequence);
            // As in SignedData, the version is the first encoded byte masked to 0 to 255.
            version = getByPath(VERSION_PATH).getEncoded()[0] & (int) 0xFF;
            issuerAndSerial = getByPath(ISSUER_AND_SERIAL_PATH);
            digestAlgorithm = new BasicHeaderSet(getByPath(DIGEST_ALGORITHM_PATH));
            Asn1Sequence node3 = getByPath(AUTHENTICATED_ATTRIBUTES_PATH);
            if (node3.getKind() != 0)
            {
                signatureAlgorithm = new BasicHeaderSet(node3);

                // For the DSA OID the signature node is re-parsed as a two-element pair and the
                // encodings of both elements are concatenated. For example, 20-byte and 21-byte
                // elements give a 41-byte signature.
                if ("1.2.840.10040.4.3".equals(signatureAlgorithm.getOid()))
                {
                    Asn1Sequence pair = new Asn1Sequence(getByPath(SIGNATURE_ALGORITHM_PATH).getEncoded());
                    byte[] combined = new byte[pair.getItem(0).getEncoded().length + pair.getItem(1).getEncoded().length];
                    ArrayHelper.copy(ArrayHelper.toArray(pair.getItem(0).getEncoded()), 0,
                        ArrayHelper.toArray(combined), 0, pair.getItem(0).getEncoded().length);
                    ArrayHelper.copy(ArrayHelper.toArray(pair.getItem(1).getEncoded()), 0,
                        ArrayHelper.toArray(combined), pair.getItem(0).getEncoded().length,
                        pair.getItem(1).getEncoded().length);
                    signature = combined;
                }
                else
                {
                    signature = getByPath(SIGNATURE_ALGORITHM_PATH).getEncoded();
                }

                unauthenticatedAttributes = getByPath(SIGNATURE_PATH);
            }
            else
            {
                authenticatedAttributes = node3;
                signatureAlgorithm = new BasicHeaderSet(getByPath(SIGNATURE_ALGORITHM_PATH));
                signature = getByPath(SIGNATURE_PATH).getEncoded();
                unauthenticatedAttributes = getByPath(UNAUTHENTICATED_ATTRIBUTES_PATH);
            }
        }

        /**
         * Appends a version of 1, issuer and serial, digest algorithm, signature algorithm, an
         * optional empty 0xA0 attribute node, and finally the signature wrapped in an OCTET
         * STRING, tag 4, in that order. The attribute node is kept in authenticatedAttributes so
         * createSignature can add to it after construction.
         */
        public SignerInfo(Asn1Sequence issuerSerial, BasicHeaderSet digestAlg, BasicHeaderSet signatureAlg,
            byte[] signatureBytes, boolean hasAuthenticatedAttributes)
        {
            super.setTag((byte) (CastHelper.tagFlag((byte) 0x20, 6) | CastHelper.tagFlag((byte) 0x10, 6)));
            add(new Asn1Sequence(2, new byte[] {1}));
            add(issuerSerial);
            add(digestAlg);
            add(signatureAlg);

            if (hasAuthenticatedAttributes)
            {
                authenticatedAttributes = new Asn1Sequence(0xA0);
                add(authenticatedAttributes);
            }

            // For the DSA OID the raw signature is split into two equal halves, each stored as an
            // INTEGER (tag 2) inside a sequence. For example, 40 bytes give two 20-byte values;
            // with an odd length such as 41, each half takes 20 bytes and the last byte is not
            // copied.
            if ("1.2.840.10040.4.3".equals(signatureAlg.getOid()))
            {
                Asn1Sequence signatureSeq =
                    new Asn1Sequence((byte) (CastHelper.tagFlag((byte) 0x20, 6) | CastHelper.tagFlag((byte) 0x10, 6)));

                byte[] rBytes = new byte[signatureBytes.length / 2];
                ArrayHelper.copy(ArrayHelper.toArray(signatureBytes), 0, ArrayHelper.toArray(rBytes), 0, rBytes.length);
                signatureSeq.add(new Asn1Sequence(2, rBytes));
                byte[] sBytes = new byte[signatureBytes.length / 2];
                ArrayHelper.copy(ArrayHelper.toArray(signatureBytes), signatureBytes.length / 2,
                    ArrayHelper.toArray(sBytes), 0, sBytes.length);
                signatureSeq.add(new Asn1Sequence(2, sBytes));

                add(new Asn1Sequence((byte) 4, signatureSeq));
            }
            else if ("1.2.840.113549.1.1.11".equals(signatureAlg.getOid()))
            {
                add(new Asn1Sequence(4, signatureBytes));
            }
            else
            {
                add(new Asn1Sequence(4, signatureBytes));
            }
        }
    }
}
