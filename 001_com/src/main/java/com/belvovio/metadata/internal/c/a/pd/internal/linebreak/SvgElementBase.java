/*
 * Builds an XML DOM tree for an embedded SVG element while the surrounding markup is parsed.
 * initialize records the element name and the attribute list. createDocument then makes a document
 * whose root has that name and the element's namespace, copies the attributes onto it and adds
 * namespace declarations. Text is appended as text nodes under the current handler. inheritFrom
 * hands this document and handler to another SvgElementBase so that element appends its own node
 * beneath them. Prefixes declared by xmlns attributes go into one static map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.common.INamedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.common.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.sax.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.sax.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.XmlTextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;

public abstract class SvgElementBase extends LineElement implements INamedElement {
    /**
     * Kept from initialize until attachDocument copies it onto the created element and then clears
     * it.
     */
    private LineLinker attributes = null;
    protected String elementName;
    /**
     * The element that receives appended children: the root after createDocument or setDocument,
     * or the element created in attachDocument.
     */
    protected XamlElement handler;
    protected PdfReader document;
    /**
     * Shared by every instance and preloaded with xlink in the static block; each xmlns:prefix
     * attribute adds or replaces an entry.
     */
    private static Dictionary2<String, String> namespacePrefixes;

    public SvgElementBase(LineElement LineElement) {
        super(LineElement);
    }

    @Override
    public void startElement(Disposable Disposable, String namespaceUri, String localName) {
        // Only elements in the XSL-FO namespace are passed on; elements in any other namespace are
        // ignored here.
        if (StringHelper.isEqualOrdinal("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            this.processFoElement(Disposable, namespaceUri, localName);
        }
    }

    @Override
    public void initialize(String name, Disposable Disposable, LineLinker attributes, ParseContext ParseContext) {
        this.setLocation(Disposable);
        this.elementName = name;
        this.attributes = attributes;
    }

    public PdfReader getDocument() {
        return this.document;
    }

    public PointF2 loadResource(Point2 Point2, Uri Uri) {
        return PointF2.EMPTY;
    }

    public Length2 getContext() {
        return null;
    }

    @Override
    public String getName() {
        return this.elementName;
    }

    /**
     * Receives the document and handler of the element whose inheritFrom calls it, then creates
     * its own element in that document and appends it under that handler.
     */
    public void attachDocument(PdfReader PdfReader, XamlElement XamlElement) {
        this.document = PdfReader;
        this.handler = PdfReader.createElement(this.elementName, this.getNamespaceUri());
        applyAttributes(this.handler, this.attributes);
        this.attributes = null;
        XamlElement.appendChild((XmlElement) this.handler);
    }

    private static void applyAttributes(XamlElement XamlElement, LineLinker attributes) {
        // Example: "width" has no colon and is set plainly; "xmlns:foo" records foo's URI instead
        // of setting an attribute; "xlink:href" splits into prefix "xlink" and local part "href",
        // and its URI is looked up in the prefix map.
        for (int i = 0; i < attributes.getLength(); ++i) {
            String s = attributes.getValue(i);
            String s2 = attributes.getQName(i);
            int startIndex = StringHelper.indexOf(s2, ":");
            if (startIndex == -1) {
                XamlElement.setAttribute(s2, s);
            } else {
                String prefix = TextUtils.substring(s2, 0, startIndex);
                String scope = StringHelper.substring(s2, startIndex + 1);
                if (StringHelper.isEqualOrdinal(prefix, "xmlns")) {
                    // remember the declared prefix for later prefixed attributes
                    SvgElementBase.namespacePrefixes.set_Item(scope, s);
                } else {
                    String[] array = new String[1];
                    // tryGetValue writes any URI it finds into array[0], so the one-element array
                    // acts as an out parameter.
                    SvgElementBase.namespacePrefixes.tryGetValue(prefix, array);
                    XamlElement.setAttributeNS(scope, array[0], s);
                }
            }
        }
    }

    public void rebuild(PdfReader PdfReader, XamlElement XamlElement) {
        applyAttributes(this.handler, this.attributes);
    }

    public PdfReader createDocument() {
        this.document = null;
        this.handler = null;
        try {
            this.document = new PdfReader();
            XamlElement XamlElement = this.document.createElement(this.elementName, this.getNamespaceUri());
            this.document.appendChild((XmlElement) XamlElement);
            this.handler = this.document.getDocumentElement();
            this.rebuild(this.document, this.handler);
            // An xmlns declaration is added only when the copied attributes did not already supply
            // one, while the xmlns:xlink attribute is always set.
            if (!this.handler.hasAttributeNS("xmlns", "http://www.w3.org/2000/xmlns/")) {
                this.handler.setAttributeNS("xmlns", "http://www.w3.org/2000/xmlns/", this.getNamespaceUri());
            }
            this.handler.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        } catch (RuntimeException e) {
            // a failed build returns whatever document was created so far
        }
        return this.document;
    }

    @Override
    public void inheritFrom(LineElement LineElement) {
        if (LineElement instanceof SvgElementBase) {
            ((SvgElementBase) LineElement).attachDocument(this.document, this.handler);
        }
    }

    @Override
    public void addText(char[] chars, int index, int count, ParseContext ParseContext, Disposable Disposable) {
        super.addText(chars, index, count, ParseContext, Disposable);
        String s = StringHelper.fromChars(chars, index, count);
        // Writes into document and handler, so a document must already exist; SvgElement creates
        // one when it is missing.
        XmlTextNode textNode = this.document.createTextNode(s);
        this.handler.appendChild((XmlElement) textNode);
    }

    public void setDocument(Object value) {
        // The value is cast to PdfReader, so any other type throws ClassCastException; the handler
        // then becomes that document's root element.
        this.document = (PdfReader) value;
        this.handler = this.document.getDocumentElement();
    }


    static {
        SvgElementBase.namespacePrefixes = new Dictionary2<>();
        SvgElementBase.namespacePrefixes.addItem("xlink", "http://www.w3.org/1999/xlink");
    }
}
