/*
 * Exposes an iframe element's attributes as string DOM properties and loads the document it frames
 * on demand. Each getter reads a lowercase attribute with an empty-string default, and each setter
 * writes that same attribute. getContentDocument resolves src against the owner document's base
 * URI and sends one request over the context's network. It turns a successful response into an
 * HTMLDocument through the browsing context's document factory and keeps that result in a private
 * field for later calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(
        name = "HTMLIFrameElement")
public class HTMLIFrameElement extends HTMLElement {
    /**
     * Holds the framed document once a fetch has succeeded; it stays null while src is empty or
     * after an unsuccessful response, so the next getContentDocument call tries again.
     */
    private HTMLDocument document;

    public HTMLIFrameElement(QualifiedName name, HtmlDocument document) {
        super(name, document);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    /**
     * The script name is camelCase while the attribute key is lowercase, as also with longDesc,
     * marginHeight and marginWidth, so both accessors of each pair use the lowercase key.
     */
    @DOMNameAttribute(name = "frameBorder")
    public String getFrameBorder() {
        return getAttributeOrDefault("frameborder", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "frameBorder")
    public void setFrameBorder(String value) {
        setAttribute("frameborder", value);
    }

    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        return getAttributeOrDefault("longdesc", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }

    @DOMNameAttribute(name = "marginHeight")
    public String getMarginHeight() {
        return getAttributeOrDefault("marginheight", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginHeight")
    public void setMarginHeight(String value) {
        setAttribute("marginheight", value);
    }

    @DOMNameAttribute(name = "marginWidth")
    public String getMarginWidth() {
        return getAttributeOrDefault("marginwidth", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginWidth")
    public void setMarginWidth(String value) {
        setAttribute("marginwidth", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "scrolling")
    public String getScrolling() {
        return getAttributeOrDefault("scrolling", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "scrolling")
    public void setScrolling(String value) {
        setAttribute("scrolling", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     * The network send is synchronous here: its response is read in the same call, the first time
     * the property is read with a non-empty src.
     */
    @DOMNameAttribute(name = "contentDocument")
    public HTMLDocument getContentDocument() {
        // Loads the document referenced by src on first access and keeps it.
        if (document == null) {
            // An empty or null src returns null without touching the network and leaves the field
            // unset.
            if (StringHelper.isNullOrEmpty(getSrc())) {
                return null;
            }
            // The URL resolver comes from the context's INetworkService, while the request itself
            // is sent through the context's getNetwork().
            Url base = getOwnerDocument().getBaseURI();
            INetworkService network = getOwnerDocument().getContext().getService(INetworkService.class);
            Url src = network.getUrlResolver().resolve(base, getSrc());
            RequestMessage request = new RequestMessage(src);
            try {
                ResponseMessage response = getOwnerDocument().getContext().getNetwork().send(request);
                try {
                    // Only a success response is handed to the document factory; otherwise the
                    // field keeps null and null is returned.
                    if (response.isSuccess()) {
                        document = (HTMLDocument) ValueConverter.castTo(
                                getOwnerDocument().getBrowsingContext().getDocumentFactory().createDocument(response), HTMLDocument.class);
                    }
                } finally {
                    // The response is disposed before the request, inner finally first, so both
                    // are released even when the factory or the cast throws.
                    if (response != null)
                        response.dispose();
                }
            } finally {
                if (request != null)
                    request.dispose();
            }
        }

        return document;
    }
}
