/*
 * Holds three strings (provider name, version and company) read from the attributes of one XML
 * element. parse creates an empty instance and populate fills it. Only attributes are read, never
 * child elements. A missing attribute leaves its field null, and unknown attributes are ignored.
 */
package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.signatures;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.util.ValueConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.xml.XmlElement;

import java.util.Iterator;

class ProviderInfo {
    private String providerName;
    private String version;
    private String company;

    final String getProviderName() {
        return this.providerName;
    }

    final void setProviderName(String value) {
        this.providerName = value;
    }

    final String getVersion() {
        return this.version;
    }

    final void setVersion(String value) {
        this.version = value;
    }

    final String getCompany() {
        return this.company;
    }

    final void setCompany(String value) {
        this.company = value;
    }

    /**
     * Builds a fresh instance for each call, so results from separate elements never share state.
     */
    static ProviderInfo parse(XmlElement root) {
        ProviderInfo providerInfo = new ProviderInfo();
        populate(root, providerInfo);
        return providerInfo;
    }

    /**
     * Walks the element's attributes by local name, so a namespace prefix on an attribute does not
     * affect matching. If a name appears more than once, the last value read wins.
     */
    private static void populate(XmlElement node, ProviderInfo self) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode xmlAttributeNode = (XmlAttributeNode) iterator.next();
                // Each continue skips the remaining name tests once an attribute has matched,
                // since an attribute fills at most one field.
                if (StringHelper.equals(xmlAttributeNode.getLocalName(), "ProviderName", (short) 5)) {
                    self.setProviderName(xmlAttributeNode.getValue());
                    continue;
                }
                if (StringHelper.equals(xmlAttributeNode.getLocalName(), "Version", (short) 5)) {
                    self.setVersion(xmlAttributeNode.getValue());
                    continue;
                }
                if (StringHelper.equals(xmlAttributeNode.getLocalName(), "Company", (short) 5)) {
                    self.setCompany(xmlAttributeNode.getValue());
                }
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, even if
            // reading an attribute throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
