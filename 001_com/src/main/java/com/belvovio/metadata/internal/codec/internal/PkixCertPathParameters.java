/*
 * Holds certificate-path validation settings: a standard PKIXParameters plus extra certificate and
 * CRL stores, target constraints, trust anchors, a date and flags. Instances come from the nested
 * Builder. It starts from either a PKIXParameters or an existing instance, callers adjust it, and
 * build passes it to the constructor. That constructor copies the maps and wraps the lists and
 * trust anchors in unmodifiable views. Policy, checker, signature-provider and CertStore queries
 * read through to the held PKIXParameters, and the other values come from the builder.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.security.cert.CertPathParameters;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PkixCertPathParameters implements CertPathParameters
{
    private final PKIXParameters pkixParameters;
    private final CertificateSelector targetConstraints;
    private final Date date;
    private final List<CertificateStore> certificates;
    private final Map<StoreName, CertificateStore> certificatesByKey;
    private final List<CrlStore> crls;
    private final Map<StoreName, CrlStore> crlsByKey;
    private final boolean revocationEnabled;
    private final boolean policyFlag;
    private final int maxPathLength;
    private final Set<TrustAnchor> trustAnchors;

    private PkixCertPathParameters(Builder builder)
    {
        this.pkixParameters = builder.pkixParameters;
        this.date = builder.date;
        // The lists are read-only views over the builder's own lists, so a later addCrl on the
        // same builder also shows in this instance; the maps are copied here instead.
        this.certificates = Collections.unmodifiableList(builder.certificates);
        this.certificatesByKey = Collections.unmodifiableMap(new HashMap<StoreName, CertificateStore>(builder.certificatesByKey));
        this.crls = Collections.unmodifiableList(builder.crls);
        this.crlsByKey = Collections.unmodifiableMap(new HashMap<StoreName, CrlStore>(builder.crlsByKey));
        this.targetConstraints = builder.targetConstraints;
        this.revocationEnabled = builder.revocationEnabled;
        this.policyFlag = builder.policyFlag;
        this.maxPathLength = builder.maxPathLength;
        this.trustAnchors = Collections.unmodifiableSet(builder.trustAnchors);
    }

    public final List<CertificateStore> getCertificates()
    {
        return this.certificates;
    }

    public final Map<StoreName, CertificateStore> getCertificatesByKey()
    {
        return this.certificatesByKey;
    }

    public final List<CrlStore> getCrls()
    {
        return this.crls;
    }

    public final Map<StoreName, CrlStore> getCrlsByKey()
    {
        return this.crlsByKey;
    }

    public final Date getDate()
    {
        // Returns a copy so callers cannot change the stored date. It is never null, because the
        // PKIXParameters builder substitutes the current time and the copying builder reuses an
        // existing instance's date.
        return new Date(this.date.getTime());
    }

    public final boolean isPolicyFlagSet()
    {
        return this.policyFlag;
    }

    public final int getMaxPathLength()
    {
        return this.maxPathLength;
    }

    @Override
    public Object clone()
    {
        // Returns this same instance rather than a copy, so anything calling clone through
        // CertPathParameters shares it.
        return this;
    }

    public final CertificateSelector getTargetConstraints()
    {
        return this.targetConstraints;
    }

    /**
     * A setTrustAnchor call on the builder replaces the whole set with one anchor.
     */
    public final Set getTrustAnchors()
    {
        return this.trustAnchors;
    }

    public final Set getInitialPolicies()
    {
        return this.pkixParameters.getInitialPolicies();
    }

    public final String getSigProvider()
    {
        return this.pkixParameters.getSigProvider();
    }

    public final boolean isExplicitPolicyRequired()
    {
        return this.pkixParameters.isExplicitPolicyRequired();
    }

    public final boolean isAnyPolicyInhibited()
    {
        return this.pkixParameters.isAnyPolicyInhibited();
    }

    public final boolean isPolicyMappingInhibited()
    {
        return this.pkixParameters.isPolicyMappingInhibited();
    }

    public final List getCertPathCheckers()
    {
        return this.pkixParameters.getCertPathCheckers();
    }

    public final List<CertStore> getCertStores()
    {
        return this.pkixParameters.getCertStores();
    }

    public final boolean isRevocationEnabled()
    {
        return this.revocationEnabled;
    }

    PkixCertPathParameters(Builder builder, byte marker)
    {
        this(builder);
    }

    public static final class Builder
    {
        private final PKIXParameters pkixParameters;
        private List<CertificateStore> certificates;
        private Map<StoreName, CertificateStore> certificatesByKey;
        private List<CrlStore> crls;
        private Map<StoreName, CrlStore> crlsByKey;
        private CertificateSelector targetConstraints;
        private final Date date;
        private boolean revocationEnabled;
        /**
         * maxPathLength and policyFlag start at 0 and false and are only changed by copying them
         * from an existing instance.
         */
        private int maxPathLength = 0;
        private boolean policyFlag = false;
        private Set<TrustAnchor> trustAnchors;

        public Builder(PKIXParameters pkixParams)
        {
            this.certificates = new ArrayList<CertificateStore>();
            this.certificatesByKey = new HashMap<StoreName, CertificateStore>();
            this.crls = new ArrayList<CrlStore>();
            this.crlsByKey = new HashMap<StoreName, CrlStore>();
            // Clones the argument, so later changes to the caller's PKIXParameters do not reach
            // the built instance.
            this.pkixParameters = (PKIXParameters)pkixParams.clone();
            CertSelector constraints = pkixParams.getTargetCertConstraints();
            // Target constraints are converted only when present; otherwise they stay null until
            // setTargetConstraints.
            if (constraints != null)
            {
                CertificateSelector.Builder oorBuilder = new CertificateSelector.Builder(constraints);
                this.targetConstraints = oorBuilder.build();
            }
            final Date date = pkixParams.getDate();
            // A missing date is replaced by the time the builder is created, not the time of
            // validation.
            this.date = (date == null) ? new Date() : date;
            this.revocationEnabled = pkixParams.isRevocationEnabled();
            this.trustAnchors = pkixParams.getTrustAnchors();
        }

        public Builder(PkixCertPathParameters params)
        {
            this.certificates = new ArrayList<CertificateStore>();
            this.certificatesByKey = new HashMap<StoreName, CertificateStore>();
            this.crls = new ArrayList<CrlStore>();
            this.crlsByKey = new HashMap<StoreName, CrlStore>();
            // The PKIXParameters object and date are shared with the source instance, while the
            // store lists and maps are copied.
            this.pkixParameters = params.pkixParameters;
            this.date = params.date;
            this.targetConstraints = params.targetConstraints;
            this.certificates = new ArrayList<CertificateStore>(params.certificates);
            this.certificatesByKey = new HashMap<StoreName, CertificateStore>(params.certificatesByKey);
            this.crls = new ArrayList<CrlStore>(params.crls);
            this.crlsByKey = new HashMap<StoreName, CrlStore>(params.crlsByKey);
            this.policyFlag = params.policyFlag;
            this.maxPathLength = params.maxPathLength;
            this.revocationEnabled = params.isRevocationEnabled();
            this.trustAnchors = params.getTrustAnchors();
        }

        public final Builder addCrl(CrlStore crl)
        {
            this.crls.add(crl);
            return this;
        }

        public final Builder setTargetConstraints(CertificateSelector val)
        {
            this.targetConstraints = val;
            return this;
        }

        public final Builder setTrustAnchor(TrustAnchor anchor)
        {
            this.trustAnchors = Collections.singleton(anchor);
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot be chained.
         */
        public final void setRevocationEnabled(boolean value)
        {
            this.revocationEnabled = value;
        }

        public final PkixCertPathParameters build()
        {
            return new PkixCertPathParameters(this, (byte)0);
        }
    }
}
