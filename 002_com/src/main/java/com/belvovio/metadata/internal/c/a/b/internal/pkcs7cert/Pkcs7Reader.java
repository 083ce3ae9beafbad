/*
 * Parses a PKCS#7 ContentInfo byte buffer, requires one specific content type, and returns the
 * certificates embedded in its SignedData. The flow runs ContentInfo(byte[]) into a Report tree,
 * then SignedData reads the optional certificate and CRL sets and hands the signer set to
 * SignerInfo. Each parser walks child positions of the Report and throws ArgumentException on an
 * unexpected tag. EncryptedData and ContentInfo.encode are separate helpers for the encrypted form
 * and for re-encoding.
 */
package com.belvovio.metadata.internal.c.a.b.internal.pkcs7cert;

import com.belvovio.metadata.internal.common.api.base.internal.asn1.ClutBase;
import com.belvovio.metadata.internal.common.api.base.internal.asn1.Report;
import com.belvovio.metadata.internal.common.api.base.internal.collections.ArrayList2;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.CryptographicException;
import com.belvovio.metadata.internal.common.api.base.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.common.api.base.internal.util.StringIndex;

public final class Pkcs7Reader {
    // Constants
    private static final StringIndex digestOids = new StringIndex("1.3.14.3.2.26", "1.2.840.113549.2.2", "1.2.840.113549.2.5", "2.16.840.1.101.3.4.1", "2.16.840.1.101.3.4.2", "2.16.840.1.101.3.4.3");

    // Fields
    private static String invalidDataMessage = StringUtils.format("Input data cannot be coded as a valid certificate.");

    // Methods
    public static Certificate2[] parseCertificates(byte[] pkcs7) {
        ContentInfo ci;
        // Rejects input whose outer element is not a SEQUENCE or whose first child is not an
        // object identifier.
        ci = new ContentInfo(pkcs7);
        if (!ci.getContentType().equals("1.2.840.113549.1.7.2")) {
            throw new CryptographicException(invalidDataMessage);
        }
        // The [0] child of the ContentInfo is passed on, and SignedData reads the SignedData
        // SEQUENCE as its first child.
        SignedData signed = new SignedData(ci.getContent());
        // A signer given in the version 3 [0] form, or an empty signer set, leaves the name null
        // and is accepted. Only a signer read in the name form without a name is rejected.
        SignerInfo signer = signed.getSignerInfo();
        // A non-null digest algorithm shows that a signer was actually parsed, because the
        // no-argument SignerInfo constructor leaves it null.
        if (signer.getSignerName() == null && signer.lastSavedDepth == null && signer.getDigestAlgorithm() != null) {
            throw new CryptographicException("The original signer is not found.");
        }

        // Copies the parsed certificates into a new array sized to the store's count.
        Certificate2[] _result = new Certificate2[signed.getCertificates().size()];
        signed.getCertificates().copyTo(_result, 0);
        return _result;
    }

    // Nested classes
    public static class SignerInfo {
        // Fields
        private byte version;
        private String digestAlgorithm;
        private String signerName;
        private byte[] serialNumber;
        private ArrayList2 signerCerts;
        private ArrayList2 signerCrls;
        private byte[] signature;

        /**
         * Raw value of the version-3 [0] identifier; when it is set, signerName and serialNumber
         * stay null.
         */
        private byte[] lastSavedDepth;

        // Constructor
        public SignerInfo() {
            this.version = 1;
            this.signerCerts = new ArrayList2();
            this.signerCrls = new ArrayList2();
        }

        /**
         * Only the first signer in the set is read, and it needs at least five children.
         */
        public SignerInfo(Report report) {
            this();
            Report pin = report;
            if (pin.child(0).getTag() != 48 || pin.child(0).childCount() < 5) {
                throw new ArgumentException("Invalid SignedData");
            }

            if (pin.child(0).child(0).getTag() != 2) {
                throw new ArgumentException("Invalid version");
            }

            // The version is the first content byte of the INTEGER.
            this.version = pin.child(0).child(0).getValue()[0];
            Report siMarker = pin.child(0).child(1);
            // The tag is masked to compare the context-specific value as unsigned; other forms
            // decode a name from child 0 and the serial bytes from child 1.
            if ((siMarker.getTag() & 0xFF) == 0x80 && this.version == 3) {
                this.lastSavedDepth = siMarker.getValue();
            }
            else {
                this.signerName = MathUtil2.decodeName(siMarker.child(0));
                this.serialNumber = siMarker.child(1).getValue();
            }

            // Only the object identifier inside the digest AlgorithmIdentifier at index 2 is kept.
            this.digestAlgorithm = ClutBase.decodeOid(pin.child(0).child(2).child(0));

            Report signerCollection = null, signature = null, signerCRLs = null;
            int position = 3;
            signerCollection = pin.child(0).child(position);
            // An optional [0] element at index 3 moves the position to 4, and its children are
            // stored in signerCerts.
            if ((signerCollection.getTag() & 0xFF) == 0xA0) {
                position++;
                for (int i = 0; i < signerCollection.childCount(); i++) {
                    this.signerCerts.add(signerCollection.child(i));
                }
            }

            // Skips the signature algorithm, so the signature is read at index 4 without the [0]
            // element and at index 5 with it.
            position++;
            signature = pin.child(0).child(position + 0);
            // The signature is kept only when it is an OCTET STRING; otherwise the field stays
            // null.
            if (signature.getTag() == 0x04) {
                this.signature = signature.getValue();
            }

            signerCRLs = pin.child(0).child(position + 1);
            // A null here means no element follows; only a [1] element adds entries to signerCrls.
            if (signerCRLs != null) {
                if ((signerCRLs.getTag() & 0xFF) == 0xA1) {
                    for (int i = 0; i < signerCRLs.childCount(); i++) {
                        this.signerCrls.add(signerCRLs.child(i));
                    }
                }
            }
        }

        // Properties
        public String getSignerName() {
            return this.signerName;
        }

        public ArrayList2 getSignerCerts() {
            return this.signerCerts;
        }

        public String getDigestAlgorithm() {
            return this.digestAlgorithm;
        }

        public void setDigestAlgorithm(String value) {
            this.digestAlgorithm = value;
        }
    }

    public static class SignedData {
        // Fields
        private byte version;
        private String digestAlgorithm;
        private ContentInfo contentInfo;
        private CertStore certificates;
        private ArrayList2 crls;
        private SignerInfo signerInfo;
        private boolean hasSignerCerts;
        private boolean detached;

        // Constructor
        public SignedData() {
            this.version = 1;
            this.contentInfo = new ContentInfo();
            this.certificates = new CertStore();
            this.crls = new ArrayList2();
            this.signerInfo = new SignerInfo();
            this.hasSignerCerts = true;
            this.detached = false;
        }

        /**
         * Expects the [0] wrapper whose first child is the SignedData SEQUENCE with at least four
         * children; the digest algorithm set at index 1 is not read.
         */
        public SignedData(Report report) {
            Report pin = report;
            if (pin.child(0).getTag() != 48 || pin.child(0).childCount() < 4) {
                throw new ArgumentException("Invalid SignedData");
            }

            if (pin.child(0).child(0).getTag() != 2) {
                throw new ArgumentException("Invalid version");
            }

            this.version = (pin.child(0).child(0).getValue()[0]);

            this.contentInfo = new ContentInfo(pin.child(0).child(2));

            int position = 3;

            this.certificates = new CertStore();
            // Optional [0] certificate set at index 3: each child is re-encoded and parsed as a
            // Certificate2, and the position advances.
            if ((pin.child(0).child(position + 0).getTag() & 0xFF) == 0xA0) {
                for (int i = 0; i < pin.child(0).child(position + 0).childCount(); i++) {
                    this.certificates.add(new Certificate2(pin.child(0).child(position + 0).child(i).getEncoded()));
                }

                position++;
            }

            this.crls = new ArrayList2();
            // Optional [1] CRL set follows; CRLs are kept as encoded bytes only.
            if ((pin.child(0).child(position + 0).getTag() & 0xFF) == 0xA1) {
                for (int i = 0; i < pin.child(0).child(position + 0).childCount(); i++) {
                    this.crls.add(pin.child(0).child(position + 0).child(i).getEncoded());
                }

                position++;
            }

            // safe signer info access
            if (pin.child(0).child(position + 0).childCount() > 0) {
                this.signerInfo = new SignerInfo(pin.child(0).child(position + 0));
            }
            else {
                this.signerInfo = new SignerInfo();
            }

            if (this.signerInfo.getDigestAlgorithm() != null) {
                // The digest identifier is replaced by its short name on both this object and its
                // SignerInfo.
                this.setDigestAlgorithm(this.mapDigestName(this.signerInfo.getDigestAlgorithm()));
            }

            this.hasSignerCerts = this.signerInfo.getSignerCerts().size() > 0;
        }

        // Properties
        public CertStore getCertificates() {
            return this.certificates;
        }

        public void setDigestAlgorithm(String value) {
            this.digestAlgorithm = value;
            this.signerInfo.setDigestAlgorithm(value);
        }

        public SignerInfo getSignerInfo() {
            return this.signerInfo;
        }

        // Methods
        String mapDigestName(String oid) {
            switch (digestOids.indexOf(oid)) {
                case 0:
                    return "SHA1";
                case 1:
                    return "MD2";
                case 2:
                    return "MD5";
                case 3:
                    return "SHA256";
                case 4:
                    return "SHA384";
                case 5:
                    return "SHA512";
                default:
                    return oid;
            }
        }
    }

    public static class EncryptedData {
        // Fields
        private byte version;
        private ContentInfo contentType;
        private ContentInfo encryptionAlgorithm;
        private byte[] encryptedContent;

        // Constructors
        public EncryptedData() {
            this.version = 0;
        }

        /**
         * Unlike the other parsers, the report here is the SEQUENCE itself, not a wrapper around
         * it.
         */
        public EncryptedData(Report report) {
            this();

            if (report.getTag() != 48 || report.childCount() < 2) {
                throw new ArgumentException("Invalid EncryptedData");
            }
            if (report.child(0).getTag() != 2) {
                throw new ArgumentException("Invalid version");
            }

            this.version = (report.child(0).getValue()[0]);

            // 0 - ContentInfo
            Report contentInfo = report.child(1);
            if (contentInfo.getTag() != 0x30) {
                throw new ArgumentException("missing EncryptedContentInfo");
            }
            // 0.0 - ContentType
            Report contentType = contentInfo.child(0);
            if (contentType.getTag() != 0x06) {
                throw new ArgumentException("missing EncryptedContentInfo.ContentType");
            }

            // The content type is stored as a ContentInfo holding only the identifier, with an
            // empty [0] content.
            this.contentType = new ContentInfo(ClutBase.decodeOid(contentType));

            // 0.1 - ContentEncryptionAlgorithmIdentifier
            Report contentEncryptionAlgorithmIdentifier = contentInfo.child(1);
            if (contentEncryptionAlgorithmIdentifier.getTag() != 0x30) {
                throw new ArgumentException("missing EncryptedContentInfo.ContentEncryptionAlgorithmIdentifier");
            }

            // The algorithm identifier is stored as a ContentInfo whose content is the raw
            // parameters element at index 1.
            this.encryptionAlgorithm = new ContentInfo(ClutBase.decodeOid(contentEncryptionAlgorithmIdentifier.child(0)));
            this.encryptionAlgorithm.setContent(contentEncryptionAlgorithmIdentifier.child(1));

            // 0.2 - encryptedContent
            Report encryptedContent = contentInfo.child(2);
            // The encrypted bytes must be a primitive [0] element.
            if ((encryptedContent.getTag() & 0xFF) != 0x80) {
                throw new ArgumentException("missing EncryptedContentInfo.EncryptedContent");
            }

            this.encryptedContent = encryptedContent.getValue();
        }

        // Properties
        public ContentInfo getEncryptionAlgorithm() {
            return encryptionAlgorithm;
        }

        public byte[] getEncryptedContent() {
            if (this.encryptedContent == null) {
                return null;
            }
            // A clone is returned so callers cannot alter the stored bytes.
            return this.encryptedContent.clone();
        }
    }

    public static class ContentInfo {
        // Fields
        private String contentType;
        private Report content;

        // Constructors
        public ContentInfo() {
            // An empty [0] default lets encode omit the content element.
            this.content = new Report((byte) 0xA0);
        }

        public ContentInfo(String contentType) {
            this();
            this.contentType = contentType;
        }

        public ContentInfo(byte[] buffer) {
            this(new Report(buffer));
        }

        public ContentInfo(Report report) {
            if (report.getTag() != 0x30 || (report.childCount() < 1 && report.childCount() > 2)) {
                throw new ArgumentException("Invalid ASN1");
            }
            // The first child must be an object identifier.
            if (report.child(0).getTag() != 0x06) {
                throw new ArgumentException("Invalid contentType");
            }

            this.contentType = ClutBase.decodeOid(report.child(0));
            if (report.childCount() > 1) {
                // An optional second child must be [0]; without one, this constructor leaves
                // content null.
                if ((report.child(1).getTag() & 0xFF) != 0xA0) {
                    throw new ArgumentException("Invalid content");
                }

                this.content = report.child(1);
            }
        }

        // Properties
        public Report toAsn1() {
            return encode();
        }

        public Report getContent() {
            return this.content;
        }

        public void setContent(Report value) {
            this.content = value;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String value) {
            this.contentType = value;
        }

        // Methods
        Report encode() {
            // Always writes the identifier; the content is appended only if it is non-null and has
            // children, so a default-constructed ContentInfo encodes to a one-element SEQUENCE.
            Report ci = new Report((byte) 0x30);
            ci.addChild(ClutBase.encodeOid(this.contentType));
            if (this.content != null) {
                if (this.content.childCount() > 0) {
                    ci.addChild(this.content);
                }
            }

            return ci;
        }
    }
}
