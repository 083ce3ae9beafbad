package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * XmpPackage: Rights management schema
 *
 * @xmp.namespace xmpRights, http://ns.adobe.com/xap/1.0/rights/
 */
public final class XmpRightsManagementPackage extends XmpPackage {

    /**
     * Only xmpRights:Marked needs a typed parse; the switch in set depends on its index being 0.
     */
    private static final StringIndexMap markedKey = new StringIndexMap(
            "xmpRights:Marked");

    /**
     * Creates a new xmpRights schema object.
     */
    public XmpRightsManagementPackage() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    /**
     * A web URL for rights management certificate.
     */
    public final String getCertificate() {
        return getText(RightsManagementKeys.CERTIFICATE);
    }

    /**
     * A web URL for rights management certificate.
     */
    public final void setCertificate(String value) {
        set(RightsManagementKeys.CERTIFICATE, value);
    }

    /**
     * True if legal rights are declared.
     */
    public final Boolean getMarked() {
        // Returns a boxed Boolean, so a caller should be ready for no value rather than false.
        return getBoolean(RightsManagementKeys.MARKED);
    }

    /**
     * True if legal rights are declared.
     */
    public final void setMarked(Boolean value) {
        setBoolean(RightsManagementKeys.MARKED, value);
    }

    /**
     * Unqualified owner (copyright holder), for example a
     * person's name or a company name.
     */
    public final String[] getOwners() {
        return getArray(RightsManagementKeys.OWNERS, String.class);
    }

    /**
     * Unqualified owner (copyright holder), for example a
     * person's name or a company name.
     */
    public final void setOwners(String[] value) {
        // Owners are written as an unordered array, so readers should not rely on the order they
        // were given in.
        setArray(RightsManagementKeys.OWNERS, value, XmpArrayType.Unordered);
    }

    /**
     * Mouse-over text for acquiring a license. This could explain
     * how to purchase a license, the process for requesting a quote to acquire a
     * license, or how to negotiate an alternative license agreement.
     */
    public final XmpLangAlt getUsageTerms() {
        return getLangAlt(RightsManagementKeys.USAGE_TERMS);
    }

    /**
     * Mouse-over text for acquiring a license. This could explain
     * how to purchase a license, the process for requesting a quote to acquire a
     * license, or how to negotiate an alternative license agreement.
     */
    public final void setUsageTerms(XmpLangAlt value) {
        set(RightsManagementKeys.USAGE_TERMS, value);
    }

    /**
     * An optional web URL for a web page describing rights and
     * ownership.
     */
    public final String getWebStatement() {
        return getText(RightsManagementKeys.WEB_STATEMENT);
    }

    /**
     * An optional web URL for a web page describing rights and
     * ownership.
     */
    public final void setWebStatement(String value) {
        set(RightsManagementKeys.WEB_STATEMENT, value);
    }

    @Override
    public void set(String name, String value) {
        // A string for Marked is parsed as an XMP boolean; every other name is stored by the base
        // package unchanged.
        switch (markedKey.indexOf(name)) {
            case 0:
                setXmpBoolean(name, value);
                return;
            default:
                super.set(name, value);
                return;
        }
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // Certificate and Marked have no descriptor here, unlike Owners, Usage Terms and Web
        // Statement, which are also mapped to tags.
        return new l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(
                        RightsManagementKeys.OWNERS, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full,
                        Tags.getLegal().getOwner()));
                // No value type is given for usage terms, unlike the text entries around it.
                add(PropertyDescriptors.create(
                        RightsManagementKeys.USAGE_TERMS, PropertyAccessLevels.Full, Tags.getLegal().getUsageTerms()));
                add(PropertyDescriptors.create(
                        RightsManagementKeys.WEB_STATEMENT, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full,
                        Tags.getLegal().getCopyright(), Tags.getPropertyType().getLink()));
            }
        };
    }
}
