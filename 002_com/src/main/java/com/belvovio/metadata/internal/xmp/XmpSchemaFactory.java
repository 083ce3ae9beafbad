/*
 * Creates the schema object for a prefix and namespace URI. It returns a dedicated package class
 * for seven listed namespaces and a plain XmpSchema for any other. Prefix and URI are checked
 * first, and the well-formedness check on the URI runs only when isValidating is true.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.ModuleContext;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.api.base.internal.conversion.StringSwitchMap;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ArgumentNullException;

public class XmpSchemaFactory {
    private static final StringSwitchMap knownNamespaces;

    static {
        // The position of each URI in this list is the case number used in createPackage, so
        // reordering the list changes which class each namespace gets.
        knownNamespaces = new StringSwitchMap("http://purl.org/dc/elements/1.1/", "http://ns.adobe.com/pdf/1.3/", "http://ns.adobe.com/photoshop/1.0/", "http://ns.adobe.com/xmp/1.0/DynamicMedia/", "http://ns.adobe.com/xap/1.0/mm/", "http://ns.adobe.com/xap/1.0/rights/", "http://ns.adobe.com/xap/1.0/");
    }

    public static XmpSchema createPackage(String prefix, String namespaceUri, boolean isValidating) {
        if (StringUtils.isNullOrEmpty(prefix)) throw new ArgumentNullException("prefix", "Prefix could not be null or empty");
        if (StringUtils.isNullOrEmpty(namespaceUri)) throw new ArgumentNullException("namespaceUri", "NamespaceUri could not be null or empty");
        if ((isValidating) && (!ModuleContext.isWellFormed(namespaceUri, 1))) throw new ArgumentException("NamespaceUri is not valid", "namespaceUri");

        switch (knownNamespaces.getIndex(namespaceUri)) {
            case 0:
                // Cases 0 through 5 ignore the prefix and namespace passed in. Only case 6
                // forwards them.
                return new com.belvovio.metadata.internal.core.api.base.internal.dublincore.DublinCorePackage();
            case 1:
                return new com.belvovio.metadata.internal.core.api.base.internal.pdf.PdfPackage();
            case 2:
                return new com.belvovio.metadata.internal.core.api.base.internal.photoshop.PhotoshopPackage();
            case 3:
                return new com.belvovio.metadata.internal.core.api.base.internal.dynamicmedia.DynamicMediaPackage();
            case 4:
                return new com.belvovio.metadata.internal.core.api.base.internal.mediamanagement.MediaManagementPackage();
            case 5:
                return new com.belvovio.metadata.internal.core.api.base.internal.rightsmanagement.RightsManagementPackage();
            case 6:
                return new com.belvovio.metadata.internal.core.api.base.internal.xmpbasic.XmpBasicPackage(prefix, namespaceUri);
        }
        // Any index without a case above falls through to a generic schema that keeps the given
        // prefix and URI.
        return new XmpSchema(prefix, namespaceUri);
    }

}
