/*
 * Models a frame element. Most properties reflect lowercase attributes as strings, while noResize
 * reflects whether an attribute is present as a boolean. contentDocument fetches and parses the
 * page named by src through the owner document's context. Its network service resolves src against
 * the base URI, its network sends the request, and the browsing context's document loader parses a
 * successful response. The parsed document is cached in a field, so later calls skip the network
 * once a load has succeeded.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLFrameElement")
public class HTMLFrameElement extends HTMLElement {
    /**
     * Stays null until getContentDocument loads a document successfully.
     */
    private HTMLDocument document;

    public HTMLFrameElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    /**
     * The camel-case DOM name frameBorder maps to the lowercase attribute frameborder; longDesc,
     * marginHeight and marginWidth follow the same mapping.
     */
    @DOMNameAttribute(name = "frameBorder")
    public String getFrameBorder() {
        return getAttributeOrDefault("frameborder", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "frameBorder")
    public void setFrameBorder(final String frameBorder) {
        setAttribute("frameborder", frameBorder);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        return getAttributeOrDefault("longdesc", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(final String longDesc) {
        setAttribute("longdesc", longDesc);
    }

    @DOMNameAttribute(name = "marginHeight")
    public String getMarginHeight() {
        return getAttributeOrDefault("marginheight", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginHeight")
    public void setMarginHeight(final String marginHeight) {
        setAttribute("marginheight", marginHeight);
    }

    @DOMNameAttribute(name = "marginWidth")
    public String getMarginWidth() {
        return getAttributeOrDefault("marginwidth", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginWidth")
    public void setMarginWidth(final String marginWidth) {
        setAttribute("marginwidth", marginWidth);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(final String name) {
        setAttribute("name", name);
    }

    @DOMNameAttribute(name = "noResize")
    public boolean getNoResize() {
        // Returns true whenever noresize is present, whatever its value, including an empty one.
        return hasAttribute("noresize");
    }

    @DOMNameAttribute(name = "noResize")
    public void setNoResize(final boolean noResize) {
        // The boolean is passed straight to toggleAttribute as its force argument.
        toggleAttribute("noresize", noResize);
    }

    @DOMNameAttribute(name = "scrolling")
    public String getScrolling() {
        return getAttributeOrDefault("scrolling", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "scrolling")
    public void setScrolling(final String scrolling) {
        setAttribute("scrolling", scrolling);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(final String src) {
        setAttribute("src", src);
    }

    /**
     * Loads the frame's document from its source on first access.
     */
    @DOMNameAttribute(name = "contentDocument")
    public HTMLDocument getContentDocument() {
        if (document == null) {
            // An empty src returns null without caching anything, so a call made after src is set
            // will attempt a load.
            if (StringHelper.isNullOrEmpty(getSrc()))
                return null;
            // src is resolved relative to the owner document's base URI, so a relative value such
            // as "page.html" is located from the parent document's base.
            final Url url = getOwnerDocument().getContext().getService(INetworkService.class).
                    getUrlResolver().resolve(getOwnerDocument().getBaseURI(), getSrc());

            final RequestMessage message = new RequestMessage(url);
            try {
                ResponseMessage responseMessage = getOwnerDocument().getContext().getNetwork().send(message);
                try {
                    // A failed response leaves document null, and the next call sends the request
                    // again.
                    if (responseMessage.isSuccess()) {
                        // The loader's result is cast to HTMLDocument before it is cached.
                        document = ValueConverter.castTo(getOwnerDocument().
                                getBrowsingContext().getDocumentLoader().load(responseMessage), HTMLDocument.class);
                    }
                } finally {
                    // The response is disposed after the document has been loaded from it, and the
                    // request is disposed after the response.
                    if (responseMessage != null) {
                        responseMessage.dispose();
                    }
                }
            } finally {
                if (message != null) {
                    message.dispose();
                }
            }
        }

        return document;
    }
}
