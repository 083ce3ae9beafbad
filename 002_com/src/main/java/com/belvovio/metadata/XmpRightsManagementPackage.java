package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;

/**
 * Class that allows reading and writing values from/to Xmp Rights Management container.
 * It represents XMP Rights Management Schema (xmpRights - http://ns.adobe.com/xap/1.0/rights/).
 */
public final class XmpRightsManagementPackage extends XmpPackage {

    public XmpRightsManagementPackage() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvovio.metadata.XmpPackage#addValue(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void addValue(String key, String value) {
        // The key is validated before lowercasing, so a null key fails here rather than in
        // toLower.
        iL.e(key, "key", "Key should be provided for XMP Rights Management namespace");

        // Keys are matched case-insensitively; index 0 is "xmpRights:marked", which is stored as a
        // boolean.
        switch (XmpRightsManagementPackage.keys.of(as.toLower(key))) {
            case 0:
                // save as boolean
                setXmpTypeValue(key, new XmpBoolean(value));
                break;
            default:
                // Every other key, usageterms included, goes to the base handling as given.
                super.addValue(key, value);
                break;
        }
    }

    /* List of properties keys */
    private static final f keys = new f(
    "xmprights:marked",
    "xmprights:usageterms"
    );

    /**
     * Sets the certificate.
     * 
     * @param certificate
     *            The certificate.
     */
    public final void setCertificate(String certificate) {
        setXmpTypeValue(kG.AI, new XmpText(certificate));
    }

    /**
     * Sets the marked as rights management.
     * 
     * @param isRightsManagement
     *            The is rights management.
     */
    public final void setMarkedAsRightManagement(boolean isRightsManagement) {
        setXmpTypeValue(kG.AJ, new XmpBoolean(isRightsManagement));
    }

    /**
     * Sets the owners.
     * 
     * @param owners
     *            The owners.
     */
    public final void setOwners(String[] owners) {
        // Owners are wrapped in an XmpArray with kind 0 before being stored.
        XmpArray tempVar19 = new XmpArray(0, owners);
        b(kG.AK, tempVar19);
    }

    /**
     * Sets the usage terms.
     * 
     * @param usageTerms
     *            The usage terms.
     */
    public final void setUsageTerms(LangAlt usageTerms) {
        // Usage terms must be supplied; the other setters pass their values on without a null
        // check.
        if (usageTerms == null) {
            throw new f_2("usageTerms");
        }
        b(kG.AL, usageTerms);
    }

    /**
     * Sets the web statement.
     * 
     * @param webStatementUrl
     *            The web statement URL.
     */
    public final void setWebStatement(String webStatementUrl) {
        setXmpTypeValue(kG.AM, new XmpText(webStatementUrl));
    }
}
