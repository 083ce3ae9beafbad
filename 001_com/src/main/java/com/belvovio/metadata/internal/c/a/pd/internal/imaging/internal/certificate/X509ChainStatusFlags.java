package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.EnumMarker;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lang.EnumBase;

/**
 * Chain element status types.
 **/
@EnumMarker
/// <summary>
/// Chain element status types.
/// </summary>
public final class X509ChainStatusFlags extends EnumBase
{
    /**
     * No error.
     **/
    public static final int NO_ERROR = 0x00000000;

    /**
     * Time is not valid.
     **/
    public static final int NOT_TIME_VALID = 0x00000001;

    /**
     * Time is not nested.
     **/
    public static final int NOT_TIME_NESTED = 0x00000002;

    /**
     * Revoked.
     **/
    public static final int REVOKED = 0x00000004;

    /**
     * Signature is not valid.
     **/
    public static final int NOT_SIGNATURE_VALID = 0x00000008;

    /**
     * Not valid for usage.
     **/
    public static final int NOT_VALID_FOR_USAGE = 0x00000010;

    /**
     * Untrusted root.
     **/
    public static final int UNTRUSTED_ROOT = 0x00000020;

    /**
     * Revocation status unknown.
     **/
    public static final int REVOCATION_STATUS_UNKNOWN = 0x00000040;

    /**
     * Chain is cyclic.
     **/
    public static final int CYCLIC = 0x00000080;

    /**
     * Invalid extension.
     **/
    public static final int INVALID_EXTENSION = 0x00000100;

    /**
     * Invalid policy constraints.
     **/
    public static final int INVALID_POLICY_CONSTRAINTS = 0x00000200;

    /**
     * Invalid basic constraints.
     **/
    public static final int INVALID_BASIC_CONSTRAINTS = 0x00000400;

    /**
     * Invalid name constraints.
     **/
    public static final int INVALID_NAME_CONSTRAINTS = 0x00000800;

    /**
     * Has not supported name constraints.
     **/
    public static final int HAS_NOT_SUPPORTED_NAME_CONSTRAINT = 0x00001000;

    /**
     * Has not defined name constraints.
     **/
    public static final int HAS_NOT_DEFINED_NAME_CONSTRAINT = 0x00002000;

    /**
     * Has not permitted name constraints.
     **/
    public static final int HAS_NOT_PERMITTED_NAME_CONSTRAINT = 0x00004000;

    /**
     * Has excluded name constraints.
     **/
    public static final int HAS_EXCLUDED_NAME_CONSTRAINT = 0x00008000;

    /**
     * Partial chain.
     **/
    public static final int PARTIAL_CHAIN = 0x00010000;

    /**
     * Certificate trust list (CTL) is not time valid.
     **/
    public static final int CTL_NOT_TIME_VALID = 0x00020000;

    /**
     * Certificate trust list (CTL) is not signature valid.
     **/
    public static final int CTL_NOT_SIGNATURE_VALID = 0x00040000;

    /**
     * Certificate trust list (CTL) Is not valid for this usage.
     **/
    public static final int CTL_NOT_VALID_FOR_USAGE = 0x00080000;

    /**
     * Can't check revocation.
     **/
    public static final int OFFLINE_REVOCATION = 0x01000000;

    /**
     * No issuance chain policy.
     **/
    public static final int NO_ISSUANCE_CHAIN_POLICY = 0x02000000;

    static {
        // Each constant is a single bit, so several can be OR-ed into one ChainStatus value. Bits
        // 0x1 through 0x80000 are consecutive. 0x100000 to 0x800000 are unused, and the last two
        // flags sit at 0x01000000 and 0x02000000.
        EnumBase.register(new ConstantInfo(X509ChainStatusFlags.class, Integer.class) {
            {
                // NoError is registered, but ChainStatus.toName has no case for 0 and returns
                // StringHelper.empty for it.
                addConstant("NoError", NO_ERROR);
                // These strings are the names ChainStatus.toName hands out, so editing one changes
                // stored status names and equality.
                addConstant("NotTimeValid", NOT_TIME_VALID);
                addConstant("NotTimeNested", NOT_TIME_NESTED);
                addConstant("Revoked", REVOKED);
                addConstant("NotSignatureValid", NOT_SIGNATURE_VALID);
                addConstant("NotValidForUsage", NOT_VALID_FOR_USAGE);
                addConstant("UntrustedRoot", UNTRUSTED_ROOT);
                addConstant("RevocationStatusUnknown", REVOCATION_STATUS_UNKNOWN);
                addConstant("Cyclic", CYCLIC);
                addConstant("InvalidExtension", INVALID_EXTENSION);
                addConstant("InvalidPolicyConstraints", INVALID_POLICY_CONSTRAINTS);
                addConstant("InvalidBasicConstraints", INVALID_BASIC_CONSTRAINTS);
                addConstant("InvalidNameConstraints", INVALID_NAME_CONSTRAINTS);
                addConstant("HasNotSupportedNameConstraint", HAS_NOT_SUPPORTED_NAME_CONSTRAINT);
                addConstant("HasNotDefinedNameConstraint", HAS_NOT_DEFINED_NAME_CONSTRAINT);
                addConstant("HasNotPermittedNameConstraint", HAS_NOT_PERMITTED_NAME_CONSTRAINT);
                addConstant("HasExcludedNameConstraint", HAS_EXCLUDED_NAME_CONSTRAINT);
                addConstant("PartialChain", PARTIAL_CHAIN);
                addConstant("CtlNotTimeValid", CTL_NOT_TIME_VALID);
                addConstant("CtlNotSignatureValid", CTL_NOT_SIGNATURE_VALID);
                addConstant("CtlNotValidForUsage", CTL_NOT_VALID_FOR_USAGE);
                addConstant("OfflineRevocation", OFFLINE_REVOCATION);
                addConstant("NoIssuanceChainPolicy", NO_ISSUANCE_CHAIN_POLICY);
            }
        });
    }

    /**
     * The class only carries constants and is never instantiated.
     */
    private X509ChainStatusFlags() {
    }
}
