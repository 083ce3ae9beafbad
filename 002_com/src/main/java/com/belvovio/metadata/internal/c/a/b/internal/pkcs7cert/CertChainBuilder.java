/*
 * Builds and checks a certificate chain from a given certificate up to a trust anchor, and reports
 * the outcome as a boolean plus a numeric error code. buildChain either walks issuers itself or
 * checks a chain passed to the constructor link by link. It then resolves an anchor through
 * findAnchor and finally checks that every certificate is currently valid. isIssuerMatch,
 * findAnchor and isValidCert all write the shared errorCode field as a side effect, so the last
 * code written wins. Callers should read getErrorCode only after buildChain returns.
 */
package com.belvovio.metadata.internal.c.a.b.internal.pkcs7cert;

import com.belvovio.metadata.internal.common.api.base.internal.extensions.BasicConstraints;
import com.belvovio.metadata.internal.common.api.base.internal.runtime.StringUtils;

public class CertChainBuilder {
    // Fields
    private CertStore knownCerts;
    private CertStore chainCerts;
    /**
     * Set only by the chain-taking constructor; it makes buildChain verify that chain instead of
     * building one.
     */
    private boolean chainSupplied;
    private Certificate2 resultCert;
    private CertStore defaultAnchors;
    /**
     * Reset to 0 at the start of buildChain; any nonzero value means failure, and later steps may
     * overwrite an earlier code.
     */
    private int errorCode;

    // Constructor
    public CertChainBuilder() {
        this.knownCerts = new CertStore();
    }

    public CertChainBuilder(CertStore chain) {
        this();
        this.chainSupplied = true;
        this.chainCerts = new CertStore();
        this.chainCerts.addAll(chain);
    }

    // Properties
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Copies TrustAnchors.getDefault() into a per-builder store on first use and reuses that copy
     * afterwards.
     */
    public CertStore getDefaultAnchors() {
        if (this.defaultAnchors == null) {
            this.defaultAnchors = new CertStore();
            this.defaultAnchors.addAll(TrustAnchors.getDefault());
            return this.defaultAnchors;
        } else {
            return this.defaultAnchors;
        }
    }

    // Methods
    public boolean buildChain(Certificate2 cert) {
        this.errorCode = 0;
        if (!this.chainSupplied) {
            this.chainCerts = new CertStore();
            // y trails x, so when the loop stops it holds the last non-self-signed certificate
            // added, or cert itself if cert is self-signed and nothing was added.
            Certificate2 x = cert, y = x;
            while (x != null) {
                if (x.isSelfSigned()) {
                    break;
                }
                y = x;
                this.chainCerts.add(x);
                x = this.findIssuer(x);
            }
            this.resultCert = this.findAnchor(y);
        }
        else {
            int size = this.chainCerts.size();
            if (size > 0) {
                // The leaf must be issued by element 0, and each element by the next one; on a
                // 3-element chain i runs 1, 2, and a full match ends with i == 3 == size.
                if (isIssuerMatch(cert, this.chainCerts.get(0))) {
                    int i = 1;
                    while (i < size) {
                        if (!this.isIssuerMatch(this.chainCerts.get(i - 1), this.chainCerts.get(i))) {
                            break;
                        }
                        i++;
                    }

                    // A broken link leaves i below size, and findAnchor(null) then sets 65536.
                    this.resultCert = this.findAnchor(i == size ? this.chainCerts.get(size - 1) : null);
                }
                else {
                    this.resultCert = this.findAnchor(null);
                }
            }
            else {
                this.resultCert = this.findAnchor(cert);
            }
        }

        // Validity dates are checked only after linking and anchor lookup have succeeded.
        if (this.chainCerts != null && this.errorCode == 0) {
            for (Certificate2 chainCert : (Iterable<Certificate2>) this.chainCerts) {
                if (!this.isValidCert(chainCert)) {
                    return false;
                }
            }

            if (!this.isValidCert(cert)) {
                // An expired or not-yet-valid leaf is reported as 1, while an invalid chain member
                // or anchor keeps 2.
                if (this.errorCode == 2) {
                    this.errorCode = 1;
                }

                return false;
            }

            if (this.resultCert != null && !this.isValidCert(this.resultCert)) {
                return false;
            }
        }

        return this.errorCode == 0;
    }

    private boolean isValidCert(Certificate2 cert) {
        if (!cert.isValidNow()) {
            this.errorCode = 2;
            return false;
        }

        return true;
    }

    private Certificate2 findIssuer(Certificate2 cert) {
        for (Certificate2 current : (Iterable<Certificate2>) this.knownCerts) {
            if (this.isIssuerMatch(cert, current)) {
                return current;
            }
        }

        return null;
    }

    /**
     * Returns cert itself if it is a default anchor, otherwise a default anchor that issued and
     * verifies it. An untrusted self-signed cert is still returned but sets 32, and anything else
     * sets 65536.
     */
    private Certificate2 findAnchor(Certificate2 cert) {
        if (cert == null) {
            this.errorCode = 65536;
            return null;
        }

        if (this.isTrustedAnchor(cert)) {
            return cert;
        }

        for (Certificate2 anchor : (Iterable<Certificate2>) this.getDefaultAnchors()) {
            if (this.isIssuerMatch(cert, anchor)) {
                return anchor;
            }
        }

        if (cert.isSelfSigned()) {
            this.errorCode = 32;
            return cert;
        }

        this.errorCode = 65536;
        return null;
    }

    private boolean isTrustedAnchor(Certificate2 cert) {
        return this.getDefaultAnchors().contains(cert);
    }

    private boolean isIssuerMatch(Certificate2 subjectCert, Certificate2 issuerCert) {
        if (!StringUtils.namesEqual(subjectCert.getIssuer(), issuerCert.getSubject())) {
            return false;
        }

        // The basic-constraints CA check runs only for issuers with a path length above 2 that are
        // not default anchors; a failed check sets 1024 but does not stop the match.
        int pathLength = issuerCert.getPathLength();
        if (pathLength > 2) {
            if (!this.isTrustedAnchor(issuerCert)) {
                ExtensionReader ext = issuerCert.getExtensions().getExtension("2.5.29.19");
                if (ext != null) {
                    BasicConstraints constraints = new BasicConstraints(ext);
                    if (!constraints.isCertificateAuthority()) {
                        this.errorCode = 1024;
                    }
                }
                else {
                    this.errorCode = 1024;
                }
            }
        }

        // Signature verification against the issuer's key decides the match; a failure sets 8 and
        // rejects the candidate.
        if (!subjectCert.verifiedBy(issuerCert.getPublicKey())) {
            this.errorCode = 8;
            return false;
        }

        return true;
    }
}
