/*
 * Checks the signature embedded in a file read through ImageStreamReader and records the outcome
 * as a status code. load resets all state and runs parse, which extracts the signed content and
 * checks its content types. parse then recomputes the file hash with MD5 or SHA1, chosen by the
 * stored digest length, and passes a hash of the signed inner content to verifySignedData. That
 * method checks the authenticated attributes, finds the signer certificate, builds its chain and
 * hands any countersignature to verifyCountersign, which also sets the timestamp. verify, run
 * lazily by getStatus, turns the recorded flags into the final status.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.authenticode;

import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.cryptography.HashAlgorithmBase;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.cryptography.SignatureAlgorithm;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.cryptography.AlgorithmNames;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.asn1.Asn1Node;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.asn1.SignatureChecker;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.asn1.Asn1Values;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.asn1.PublicKeyInfo;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.x509.CertificateCollection;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.x509.CertificateChain;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.x509.Pkcs7;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.x509.Certificate;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.collections.KeywordTable;

public class Pkcs7Verifier extends ImageStreamReader {
    private String path;
    private byte[] digest;
    private CertificateCollection certificates;
    /**
     * This node holds the digest stored in the signed content; its length picks the hash algorithm
     * and its value is compared with digest.
     */
    private Asn1Node expectedHash;
    /**
     * Stays equal to DateTimeValue.EMPTY unless a countersignature carries a time attribute;
     * verify uses this to decide whether to check the signer at that time or now.
     */
    private DateTimeValue timestamp = new DateTimeValue();
    private Certificate signer;
    /**
     * -1 means not decided yet. parse and verify overwrite it with the code of the check that
     * failed, and only verify turns -1 into 0.
     */
    private int status = -1;
    /**
     * Set only when a candidate certificate verifies the signature, and then to the result of
     * building its chain.
     */
    private boolean signatureValid;
    /**
     * True when there are no unsigned attributes, otherwise the result of the last
     * countersignature checked; it stays false if unsigned attributes exist but none is a
     * countersignature.
     */
    private boolean attributesValid;
    private byte[] content;
    private CertificateChain signerSet = new CertificateChain();
    private CertificateChain counterSignerSet = new CertificateChain();
    /**
     * Lookup table for authenticated attribute OIDs; the attribute loops below act on results 0, 1
     * and 4 and ignore any other.
     */
    private static final KeywordTable knownAttributes = new KeywordTable("1.2.840.113549.1.9.3", "1.2.840.113549.1.9.4", "1.3.6.1.4.1.311.2.1.11", "1.3.6.1.4.1.311.2.1.12", "1.2.840.113549.1.9.5");

    public Pkcs7Verifier() {
    }

    public Pkcs7Verifier(String path) {
        this();
        this.load(path);
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Only SecurityException and the library's own exception type are handled: the first
     * propagates, the second sets status 1. The return value of parse is ignored, so the outcome
     * lives in status and the fields.
     */
    public void load(String path) {
        this.reset();
        try {
            this.parse(path);
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.Exceptions.Exception ex) {
            this.status = 1;
        }
    }

    /**
     * Returns a copy so callers cannot alter the stored digest; null until parse has located it.
     */
    public byte[] getHash() {
        if (this.expectedHash == null) {
            return null;
        }
        return (byte[])this.expectedHash.getValue().clone();
    }

    /**
     * verify runs only while status is still -1; a code that parse already set, such as 2 on a
     * hash mismatch, is returned as is.
     */
    public int getStatus() {
        if (this.status == -1) {
            this.verify();
        }
        return this.status;
    }

    /**
     * Checks run in this order: content present (1), signer found (7), signer chain and signature
     * valid (6). If a countersignature time was recorded, the countersigner chain and attributes
     * (6) and the signer's validity at that time (4) follow; otherwise the signer's current
     * validity (8). If every check passes, an earlier code from parse stays and the result is
     * false.
     */
    public boolean verify() {
        if (this.content == null) {
            this.status = 1;
            return false;
        }
        if (this.signer == null) {
            this.status = 7;
            return false;
        }
        if (this.signerSet.get() == null || !this.signatureValid) {
            this.status = 6;
            return false;
        }
        if (!DateTimeValue.isEqual(this.timestamp, DateTimeValue.EMPTY)) {
            if (this.counterSignerSet.get() == null || !this.attributesValid) {
                this.status = 6;
                return false;
            }
            if (!this.signer.isValidAt(this.getTimestamp().toLocalTime())) {
                this.status = 4;
                return false;
            }
        } else if (!this.signer.isValid()) {
            this.status = 8;
            return false;
        }
        if (this.status == -1) {
            this.status = 0;
        }
        return this.status == 0;
    }

    /**
     * Returns a copy of the signed content read from the file, or null.
     */
    public byte[] getContent() {
        if (this.content == null) {
            return null;
        }
        return this.content.clone();
    }

    public DateTimeValue getTimestamp() {
        return this.timestamp;
    }

    public CertificateCollection getCertificates() {
        return this.certificates;
    }

    public Certificate getSigner() {
        return this.signer;
    }

    /**
     * A failed content-type test returns false without setting status, and break verification
     * leads to the shared false return.
     */
    private boolean parse(String path) {
        verification: {
            HashAlgorithmBase hashAlg;
            this.path = path;
            this.open(this.path);
            this.content = this.readContent();
            if (this.content == null) {
                this.status = 1;
                this.close();
                return false;
            }
            Pkcs7.ContentInfo outer = new Pkcs7.ContentInfo(this.content);
            // The outer content type must be 1.2.840.113549.1.7.2 before it is parsed as
            // SignedData, and the inner type must equal the value of spcOid.
            if (!outer.getContentType().equals("1.2.840.113549.1.7.2")) {
                this.close();
                return false;
            }
            Pkcs7.SignedData data = new Pkcs7.SignedData(outer.getContent());
            if (!"1.3.6.1.4.1.311.2.1.4".equals(data.getContentInfo().getContentType())) {
                this.close();
                return false;
            }
            this.certificates = data.getCertificates();
            Asn1Node signedData = data.getContentInfo().getContent();
            // The fixed child path 0, 1, 1 inside the inner content locates the stored file
            // digest.
            this.expectedHash = signedData.getChild(0).getChild(1).getChild(1);
            hashAlg = null;
            // Only 16-byte and 20-byte digests are handled; any other length sets status 5.
            switch (this.expectedHash.getLength()) {
                case 16: {
                    hashAlg = HashAlgorithmBase.create("MD5");
                    break;
                }
                case 20: {
                    hashAlg = HashAlgorithmBase.create("SHA1");
                    break;
                }
                default: {
                    this.status = 5;
                    this.close();
                    return false;
                }
            }
            // The stream is closed right after hashing; everything below works on the parsed
            // content only.
            this.digest = this.computeImageHash(hashAlg);
            this.close();
            // A mismatch records status 2 but parsing goes on, so the signer and certificate
            // details are still filled in.
            if (!this.expectedHash.matchesDigest(this.digest)) {
                this.status = 2;
            }
            // The message digest attribute covers the value bytes of the inner content's first
            // child, hashed with the same algorithm after a reset.
            byte[] asnContent = signedData.getChild(0).getValue();
            hashAlg.reset();
            byte[] hash = hashAlg.computeHash(asnContent);
            if (!this.verifySignedData(data, hash, hashAlg)) break verification;
            if (this.status == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the issuer name exactly and the serial byte by byte in reverse order, so serial {1,
     * 2, 3} matches a certificate serial of {3, 2, 1}; serials of different lengths never match.
     */
    private boolean matchIssuer(String issuer, byte[] serial, Certificate entry) {
        if (!issuer.equals(entry.getIssuerName())) {
            return false;
        }
        if (serial.length != entry.getSerial().length) {
            return false;
        }
        int ofs = serial.length;
        for (int i = 0; i < serial.length; ++i) {
            if ((serial[i] & 0xFF) == (entry.getSerial()[--ofs] & 0xFF)) continue;
            return false;
        }
        return true;
    }

    /**
     * Requires a content-type attribute equal to the value of spcOid and a digest attribute equal
     * to contentHash. It then verifies the signature over the re-encoded attribute set with each
     * certificate whose issuer and serial match.
     */
    private boolean verifySignedData(Pkcs7.SignedData data, byte[] contentHash, HashAlgorithmBase hashAlg) {
        Asn1Node digestAttr = null;
        String contentType = null;
        for (int i = 0; i < data.getBody().getAttributes().size(); ++i) {
            Asn1Node attr = (Asn1Node)data.getBody().getAttributes().get(i);
            String oid = Asn1Values.toOid(attr.getChild(0));
            switch (knownAttributes.lookup(oid)) {
                case 0: {
                    contentType = Asn1Values.toOid(attr.getChild(1).getChild(0));
                    break;
                }
                case 1: {
                    digestAttr = attr.getChild(1).getChild(0);
                    break;
                }
            }
        }
        if (!"1.3.6.1.4.1.311.2.1.4".equals(contentType)) {
            return false;
        }
        if (digestAttr == null) {
            return false;
        }
        if (!digestAttr.matchesDigest(contentHash)) {
            return false;
        }
        String hashName = AlgorithmNames.mapName(hashAlg.toString());
        // The authenticated attributes are re-wrapped under tag 49 and encoded, and the hash of
        // that encoding is what the signature is checked against.
        Asn1Node auth = new Asn1Node((byte) 49);
        Object[] tmp = data.getBody().getAttributes().toArray();
        for (Object o : tmp) {
            auth.addChild((Asn1Node)o);
        }
        hashAlg.reset();
        byte[] authAttr = hashAlg.computeHash(auth.encode());
        byte[] signature = data.getBody().getDigest();
        String bodyIssuer = data.getBody().getIssuerName();
        byte[] bodySerial = data.getBody().getSerialNumber();
        for (Certificate entry : (Iterable<Certificate>) this.certificates) {
            // A candidate needs a signature longer than an eighth of the signer's signature: with
            // a 256-byte signature, 32 bytes is rejected and 33 accepted.
            if (!this.matchIssuer(bodyIssuer, bodySerial, entry) || entry.getSignature().length <= signature.length >> 3) continue;
            // signer is set before verification, so if no candidate verifies, it stays the last
            // one tried and verify reports 6 rather than 7.
            this.signer = entry;
            if (((SignatureAlgorithm)entry.getSignatureAlgorithm()).verify(authAttr, hashName, signature)) {
                this.signerSet.addCertificates(this.certificates);
                this.signatureValid = this.signerSet.build(entry);
                break;
            }
        }
        if (data.getBody().getUnsignedAttributes().size() == 0) {
            this.attributesValid = true;
        } else {
            for (int i = 0; i < data.getBody().getUnsignedAttributes().size(); ++i) {
                Asn1Node node = (Asn1Node)data.getBody().getUnsignedAttributes().get(i);
                // Only attributes with OID 1.2.840.113549.1.9.6 are checked; each one overwrites
                // attributesValid, so the last one decides.
                if (!Asn1Values.toOid(node.getChild(0)).equals("1.2.840.113549.1.9.6")) continue;
                this.attributesValid = this.verifyCountersign(new Pkcs7.SignerInfo(node.getChild(1)), signature);
            }
        }
        return this.signatureValid && this.attributesValid;
    }

    /**
     * Requires version 1, content type 1.2.840.113549.1.7.1, and a digest attribute that matches
     * the hash of the outer signature bytes. The hash algorithm comes from that digest's own
     * length, not from the outer signature.
     */
    private boolean verifyCountersign(Pkcs7.SignerInfo counterSign, byte[] outerSignature) {
        Asn1Node digestAttr = null;
        String contentType = null;
        if (counterSign.getVersion() != 1) {
            return false;
        }
        String capiType = null;
        for (int i = 0; i < counterSign.getAttributes().size(); ++i) {
            Asn1Node attr = (Asn1Node)counterSign.getAttributes().get(i);
            String oid = Asn1Values.toOid(attr.getChild(0));
            switch (knownAttributes.lookup(oid)) {
                case 0: {
                    contentType = Asn1Values.toOid(attr.getChild(1).getChild(0));
                    break;
                }
                case 1: {
                    digestAttr = attr.getChild(1).getChild(0);
                    break;
                }
                case 4: {
                    // The time is stored during the scan, before any check, so a countersignature
                    // that later fails still leaves a time that verify will see.
                    this.timestamp = Asn1Values.toDateTime(attr.getChild(1).getChild(0));
                    break;
                }
            }
        }
        if (!"1.2.840.113549.1.7.1".equals(contentType)) {
            return false;
        }
        if (digestAttr == null) {
            return false;
        }
        // 16 bytes selects MD5 and 20 bytes SHA1; any other length leaves capiType null.
        switch (digestAttr.getLength()) {
            case 16: {
                capiType = "MD5";
                break;
            }
            case 20: {
                capiType = "SHA1";
            }
        }
        HashAlgorithmBase hashAlg = HashAlgorithmBase.create(capiType);
        byte[] hash = hashAlg.computeHash(outerSignature);
        if (!digestAttr.matchesDigest(hash)) {
            return false;
        }
        byte[] signature = counterSign.getDigest();
        Asn1Node auth = new Asn1Node((byte) 49);
        Object[] tmp = counterSign.getAttributes().toArray();
        for (Object o : tmp) {
            auth.addChild((Asn1Node)o);
        }
        byte[] authAttr = hashAlg.computeHash(auth.encode());
        String bodyIssuer = counterSign.getIssuerName();
        byte[] bodySerial = counterSign.getSerialNumber();
        for (Certificate entry : (Iterable<Certificate>) this.certificates) {
            // This test is stricter than the outer one: the certificate's signature must be longer
            // than the whole countersignature.
            if (this.matchIssuer(bodyIssuer, bodySerial, entry) && entry.getSignature().length > signature.length) {
                SignatureAlgorithm algorithm = (SignatureAlgorithm)entry.getSignatureAlgorithm();
                PublicKeyInfo publicKey = new PublicKeyInfo();
                // The candidate's public key is imported into a PublicKeyInfo and checked with the
                // countersignature's own hash algorithm.
                publicKey.importKey(algorithm.getKey(false).getPublicKey());
                if (SignatureChecker.verify(publicKey, hashAlg, authAttr, signature, true)) {
                    this.counterSignerSet.addCertificates(this.certificates);
                    // The first certificate that matches and verifies decides the result, which is
                    // its chain build result.
                    return this.counterSignerSet.build(entry);
                }
            }
        }
        return false;
    }

    /**
     * timestamp is overwritten in place with the value of EMPTY, so the isEqual test in verify
     * sees no countersignature time until one is parsed.
     */
    private void reset() {
        this.path = null;
        this.content = null;
        this.digest = null;
        this.expectedHash = null;
        this.signer = null;
        this.status = -1;
        this.signatureValid = false;
        this.attributesValid = false;
        this.signerSet.clear();
        this.counterSignerSet.clear();
        DateTimeValue.EMPTY.copyTo(this.timestamp);
    }
}
