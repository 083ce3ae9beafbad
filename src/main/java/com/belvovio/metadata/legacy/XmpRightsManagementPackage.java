package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.RightsProperties;

import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * Represents XMP Rights Management schema, xmpRights, namespace URL "http://ns.adobe.com/xap/1.0/rights/".
 * Enumerates the XMP Rights Management Schema elements
 */
@Deprecated
@SuppressWarnings("unused")
public final class XmpRightsManagementPackage extends XmpPackage {

    private static final StringSwitch rightsKeys =
            new StringSwitch("xmprights:marked", "xmprights:usageterms");

    private final static String SCHEMA_PREFIX = "xmpRights";
    private final static String URI = "http://ns.adobe.com/xap/1.0/rights/";

    /**
     * Initializes a new instance of the {@link com.belvovio.metadata.legacy.XmpRightsManagementPackage} class
     */
    public XmpRightsManagementPackage() {
        super(SCHEMA_PREFIX, URI);
    }

    @Override
    public void addValue(String key, String value) {
        iK.checkNotEmpty(key, "key", "Key should be provided for XMP Rights Management namespace");
        // Keys are matched in lower case, so "xmpRights:Marked" is treated as the boolean marked
        // key.
        switch (rightsKeys.of(StringHelper.toLower(key))) {
            case 0:
                // The value text goes through XmpBoolean, so text it cannot read as a boolean
                // fails here.
                setXmpTypeValue(key, new XmpBoolean(value));
                break;
            case 1:
            // usageterms and all unknown keys go to the base handler as plain values.
            default:
                super.addValue(key, value);
        }


    }

    /**
     * Sets value: URL for copyright purchase and licensing info
     */
    public final void setCertificate(String certificate) {
        setXmpTypeValue(RightsProperties.certificate, new XmpText(certificate));
    }

    /**
     * Sets value: Indicates a rights-managed resource
     */
    public final void setMarkedAsRightManagement(boolean value) {
        setXmpTypeValue(RightsProperties.marked, new XmpBoolean(value));
    }

    /**
     * Sets value: Names of individuals or organizations with high degree of
     * control over the resource's use, perhaps including permissions to change exclusivity.
     */
    public final void setOwners(String[] owners) {
        XmpArray array = new XmpArray(0, owners);
        // Owners and usage terms are stored with b rather than setXmpTypeValue.
        setArray(RightsProperties.owner, array);
    }

    /**
     * Sets value: Language-qualified text describing the terms of use of the resource.
     */
    public final void setUsageTerms(LangAlt usageTerms) {
        // Null usage terms throw; the other setters pass their argument into the wrapper
        // unchecked.
        if (usageTerms == null) {
            throw new ArgumentNullException("usageTerms");
        }

        setLangAlt(RightsProperties.usageTerms, usageTerms);
    }

    /**
     * Sets value: URL for statement of rights management
     */
    public final void setWebStatement(String webStatementUrl) {
        setXmpTypeValue(RightsProperties.webStatement, new XmpText(webStatementUrl));
    }
}
