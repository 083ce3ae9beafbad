package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.store.CertificateStore;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.DateTimeValue;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.PropertyCollection;

/**
 * Chain build settings.
 */
/// <summary>
/// Chain builder settings.
/// </summary>
public final class ChainBuildSettings {
    private CertificateStore trustedStore;
    private CertificateStore otherStore;
    private CertificatePolicy policy;
    private int revocationFlag;
    private int revocationMode;
    private PropertyCollection applicationPolicies = new PropertyCollection();
    private int verificationFlags;
    private DateTimeValue certificatePolicies = new DateTimeValue();

    /**
     * Initializes new instance of ChainBuildSettings class.
     */
    /// <summary>
    /// Initializes new instance of <see cref="ChainBuildSettings"/> class.
    /// </summary>
    public ChainBuildSettings() {
        // Going through reset sets every store, the policy and all defaults in the constructor, so
        // the getters never return null right after construction.
        reset();
    }

    /**
     * Gets the trusted certificates.
     */
    /// <summary>
    /// Gets the trusted certificates.
    /// </summary>
    public CertificateStore getTrustedStore() {
        return this.trustedStore;
    }

    /**
     * Gets the additional certificates in addition to trusted ones which should be used to build chain.
     */
    /// <summary>
    /// Gets the additional certificates in addition to trusted ones which should be used to build chain.
    /// </summary>
    public CertificateStore getOtherStore() {
        return this.otherStore;
    }

    /**
     * Gets the policy.
     */
    /// <summary>
    /// Gets the policy.
    /// </summary>
    public CertificatePolicy getPolicy() {
        return policy;
    }

    /**
     * Gets/Sets the revocation flag (0 to 2).
     */
    /// <summary>
    /// Gets/Sets the revocation flag (0 to 2).
    /// </summary>
    public int getRevocationFlag() {
        return this.revocationFlag;
    }

    public void setRevocationFlag(int value) {
        // Accepts only 0, 1 and 2. Anything else throws and leaves the previous value in place.
        if (value < 0 || value > 2) {
            throw new ArgumentException("RevocationFlag");
        }
        revocationFlag = value;
    }

    /**
     * Gets/Sets the revocation mode (0 to 2).
     */
    /// <summary>
    /// Gets/Sets the revocation mode (0 to 2).
    /// </summary>
    public int getRevocationMode() {
        return this.revocationMode;
    }

    public void setRevocationMode(int value) {
        // Same 0 to 2 range as the revocation flag; a rejected value leaves the old one unchanged.
        if (value < 0 || value > 2) {
            throw new ArgumentException("RevocationMode");
        }
        this.revocationMode = value;
    }

    /**
     * Gets the application policy elements.
     */
    /// <summary>
    /// Gets the application policy elements.
    /// </summary>
    public PropertyCollection getApplicationPolicies() {
        return applicationPolicies;
    }

    /**
     * Copies the given application policy elements into this instance.
     *
     * @param source the source collection.
     */
    /// <summary>
    /// Copies the given application policy elements into this instance.
    /// </summary>
    /// <param name="source">The source collection.</param>
    public void copyApplicationPoliciesTo(PropertyCollection source) {
        // source is written into the existing applicationPolicies object. The field itself is
        // never replaced, so the reference from getApplicationPolicies stays the one being
        // updated.
        source.copyTo(applicationPolicies);
    }

    /**
     * Gets/Sets the verification flags (only the lower 12 bits are allowed).
     */
    /// <summary>
    /// Gets/Sets the verification flags (only the lower 12 bits are allowed).
    /// </summary>
    public int getVerificationFlags() {
        return this.verificationFlags;
    }

    public void setVerificationFlags(int value) {
        // Rejects any value with a bit above the low 12 set. Example: 0x00A | 0xFFF = 0xFFF,
        // accepted; 0x1000 | 0xFFF = 0x1FFF, rejected. Negative values always fail because the
        // sign bit is set.
        if ((value | 4095) != 4095) {
            throw new ArgumentException("VerificationFlags");
        }
        verificationFlags = value;
    }

    /**
     * Gets the certificate policies value.
     */
    /// <summary>
    /// Gets the certificate policies value.
    /// </summary>
    public DateTimeValue getCertificatePolicies() {
        return certificatePolicies;
    }

    /**
     * Copies the given value into this instance's certificate policies.
     *
     * @param source the source value.
     */
    /// <summary>
    /// Copies the given value into this instance's certificate policies.
    /// </summary>
    /// <param name="source">The source value.</param>
    public void copyCertificatePoliciesTo(DateTimeValue source) {
        // source is written into the existing certificatePolicies object, which keeps its
        // identity.
        source.copyTo(certificatePolicies);
    }

    /**
     * Resets values to their defaults.
     */
    /// <summary>
    /// Resets values to their defaults.
    /// </summary>
    public void reset() {
        // The stores and the policy are replaced with new objects, so references taken earlier
        // from the getters no longer belong to these settings. applicationPolicies and
        // certificatePolicies are instead overwritten in place.
        this.trustedStore = new CertificateStore();
        this.otherStore = new CertificateStore();
        this.policy = new CertificatePolicy();
        // The defaults, revocation flag 2 and revocation mode 1, both lie inside the 0 to 2 range
        // the setters enforce.
        this.revocationFlag = 2;
        this.revocationMode = 1;
        PropertyCollection.EMPTY.copyTo(applicationPolicies);
        this.verificationFlags = 0;
        DateTimeValue.getDefault().copyTo(certificatePolicies);
    }
}
