/*
 * Models one signature element parsed from XML. parse creates an empty instance and populate walks
 * the element's direct children, matching each by local name. Provider, References and Seal
 * children are handed to their own parse methods, while SignatureMethod and SignatureDateTime keep
 * their raw text content. StampAnnot children are collected, in document order, into an array.
 * Children with other names are ignored.
 */
package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.signatures;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.util.ValueConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.xml.XmlElement;

import java.util.Iterator;

class SignatureInfo {
    private ProviderInfo provider;
    private String signatureMethod;
    /**
     * Kept as the raw text content of the SignatureDateTime child; nothing here parses it into a
     * date.
     */
    private String signatureDateTime;
    private ReferencesInfo references;
    /**
     * After parse this is an array in document order, empty when the element had no StampAnnot
     * children.
     */
    private StampAnnotationInfo[] stampAnnotations;
    private SealInfo seal;

    final ProviderInfo getProvider() {
        return this.provider;
    }

    final void setProvider(ProviderInfo value) {
        this.provider = value;
    }

    final String getSignatureMethod() {
        return this.signatureMethod;
    }

    final void setSignatureMethod(String value) {
        this.signatureMethod = value;
    }

    final String getSignatureDateTime() {
        return this.signatureDateTime;
    }

    final void setSignatureDateTime(String value) {
        this.signatureDateTime = value;
    }

    final ReferencesInfo getReferences() {
        return this.references;
    }

    final void setReferences(ReferencesInfo value) {
        this.references = value;
    }

    final StampAnnotationInfo[] getStampAnnotations() {
        return this.stampAnnotations;
    }

    final void setStampAnnotations(StampAnnotationInfo[] value) {
        this.stampAnnotations = value;
    }

    final SealInfo getSeal() {
        return this.seal;
    }

    final void setSeal(SealInfo value) {
        this.seal = value;
    }

    /**
     * Each call builds a new instance, and nested parts are parsed from the matching child element
     * only.
     */
    static SignatureInfo parse(XmlElement root) {
        SignatureInfo signatureInfo = new SignatureInfo();
        populate(root, signatureInfo);
        return signatureInfo;
    }

    /**
     * Single-valued children overwrite earlier ones, so for duplicates the last child wins.
     * StampAnnot is the only name that accumulates instead of overwriting.
     */
    private static void populate(XmlElement node, SignatureInfo self) {
        // Collects stamp annotations while iterating, since an element may hold any number of
        // StampAnnot children.
        GenericList list = new GenericList<>();
        Iterator iterator = node.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement xmlElement = (XmlElement) iterator.next();
                if (StringHelper.equals(xmlElement.getLocalName(), "Provider", (short) 5)) {
                    self.setProvider(ProviderInfo.parse(xmlElement));
                    continue;
                }
                if (StringHelper.equals(xmlElement.getLocalName(), "SignatureMethod", (short) 5)) {
                    self.setSignatureMethod(xmlElement.getTextContent());
                    continue;
                }
                if (StringHelper.equals(xmlElement.getLocalName(), "SignatureDateTime", (short) 5)) {
                    self.setSignatureDateTime(xmlElement.getTextContent());
                    continue;
                }
                if (StringHelper.equals(xmlElement.getLocalName(), "References", (short) 5)) {
                    self.setReferences(ReferencesInfo.parse(xmlElement));
                    continue;
                }
                // Each StampAnnot child adds one entry: three such children give an array of
                // length three in the same order.
                if (StringHelper.equals(xmlElement.getLocalName(), "StampAnnot", (short) 5)) {
                    list.addItem(StampAnnotationInfo.parse(xmlElement));
                    continue;
                }
                if (StringHelper.equals(xmlElement.getLocalName(), "Seal", (short) 5)) {
                    self.setSeal(SealInfo.parse(xmlElement));
                }
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, even if
            // a nested parse throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Runs only after the loop finishes normally, so a failing child leaves the stamp array
        // unset; zero matches give an empty array.
        self.setStampAnnotations((StampAnnotationInfo[]) list.toArray(new StampAnnotationInfo[0]));
    }
}
