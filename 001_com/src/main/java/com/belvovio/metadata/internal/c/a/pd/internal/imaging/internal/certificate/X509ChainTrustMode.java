package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumBase;

/**
 * Specifies how much of the certificate chain is taken.
 **/
/// <summary>
/// Specifies how much of the certificate chain is taken.
/// </summary>
public final class X509ChainTrustMode extends EnumBase {
    /**
     * No chain.
     **/
    public static final int NONE = 0;

    /**
     * Whole chain except the root.
     **/
    public static final int EXCLUDE_ROOT = 1;

    /**
     * End certificate only.
     **/
    public static final int END_CERT_ONLY = 2;

    /**
     * Whole chain.
     **/
    public static final int WHOLE_CHAIN = 3;

    static {
        // Selector values 0 to 3, not flags. OR-ing two gives another member, e.g. EXCLUDE_ROOT |
        // END_CERT_ONLY = 3, which is WHOLE_CHAIN.
        EnumBase.register(new EnumTypeBuilder(X509ChainTrustMode.class, Integer.class) {
            {
                addConstant("None", NONE);
                addConstant("ExcludeRoot", EXCLUDE_ROOT);
                addConstant("EndCertOnly", END_CERT_ONLY);
                addConstant("WholeChain", WHOLE_CHAIN);
            }
        });
    }

    private X509ChainTrustMode() {
    }
}
