/*
 * Moves custom document properties between a package part's XML and a DocumentProperties object,
 * in both directions, using the XmlPartSerializer read and write cycle. Reading scans the part for
 * Properties elements in the custom-properties namespace and stores each named value. Writing
 * builds one property element per entry and serializes them under a Properties root. Each method
 * brackets its work with the base class's begin and end calls, and both cast the given properties
 * to DocumentPropertiesImpl.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.logging.Logger2;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PartOwner;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.XmlPartSerializer;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.XmlRootNode;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.CustomPropertiesElement;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.CustomPropertyElement;

class CustomPropertiesWriter extends XmlPartSerializer {

    /**
     * Every matching Properties element in the stream is parsed, not just the first. Properties
     * from several such elements all reach docProps, and a later one with a repeated name is set
     * after the earlier one.
     */
    final void readCustomProperties(DocumentProperties docProps) {
        beginRead();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1
                    && "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties".equals(getReader().getNamespaceURI())
                    && "Properties".equals(getReader().getLocalName())) {

                CustomPropertyElement[] cp = new CustomPropertiesElement(getReader()).getProperties();
                for (int i = 0; i < cp.length; ++i) {
                    // A failure while converting or storing one property is logged and skipped, so
                    // the remaining properties of the element are still read.
                    try {
                        ((DocumentPropertiesImpl)docProps).setProperty(cp[i].getName(), cp[i].getVariant().toObject());
                    }
                    catch (RuntimeException ex) {
                        Logger2.log(ex);
                    }
                }
            }
        }

        endRead();
    }

    final void writeCustomProperties(DocumentProperties docProps) {
        beginWrite();

        CustomPropertiesElement cp = new CustomPropertiesElement();
        // Property ids come from position: the entry at index 0 gets pid 2, index 1 gets pid 3,
        // and so on. Pids therefore follow the current order of docProps, and every entry shares
        // the same format id.
        for (int i = 0; i < docProps.getCount(); ++i) {
            CustomPropertyElement prop = cp.addProperty();
            prop.setFmtId("{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");
            prop.setPid(i + 2);
            prop.setName(docProps.getPropertyName(i));
            Object v =  ((DocumentPropertiesImpl)docProps).getProperty(prop.getName());
            // A null value leaves the element's value unset; its name and pid are still written.
            if (v != null) {
                prop.setValue(v);
            }
        }

        // The whole element is written in one call once all properties are added, and endWrite
        // then closes the cycle opened by beginWrite.
        cp.write(null, getWriter(), "Properties");
        endWrite();
    }

    /**
     * Both constructors only pass the part and either its owner or an XML root node to the base
     * serializer.
     */
    public CustomPropertiesWriter(PackagePart part, PartOwner owner) {
        super(part, owner);
    }

    public CustomPropertiesWriter(PackagePart part, XmlRootNode rootNode) {
        super(part, rootNode);
    }
}
