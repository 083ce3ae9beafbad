/*
 * Models an embed element whose src, type, width and height map onto attributes of the same names;
 * each getter yields an empty string when its attribute is missing. The embedded content is loaded
 * only when getContentDocument is called: a Lazy holder runs loadSvgDocument. That method needs a
 * browsing context, which a second Lazy holder gets by cloning the owner document's context.
 * Loading resolves src against the owner's base URI and sends the request over that context's
 * network. On a successful response it builds an SVGDocument and registers it under the owner
 * document's registry key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Lazy;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;

/**
 * Domain implementation of the &lt;embed&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(
        name = "HTMLEmbedElement"
)
public class EmbedElement extends HTMLElement {

    public EmbedElement(QualifiedName key, com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument owner) {
        super(key, owner);
    }

    /**
     * Gets or sets the URL of embedded data.
     */
    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        // The value is stored as given; the URL is not resolved until the content document is
        // loaded.
        setAttribute("src", value);
    }

    /**
     * Gets or sets the MIME type of the embedded data.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Gets or sets the width.
     */
    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     * Gets or sets the height.
     */
    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    /**
     * A null result means src was empty, the response failed or a runtime error occurred during
     * loading.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument getContentDocument()
    {
        return contentDocument.getValue();
    }

    /**
     * invoke is the Factory entry point. It delegates to create, which clones the owner's context
     * through resolveBrowsingContext.
     */
    private Lazy<DomContext> browsingContext = new Lazy<DomContext>(new Factory() {
        public DomContext create()
        {
            return resolveBrowsingContext();
        }

        @Override
        public Object invoke() {
            return create();
        }
    });

    private DomContext getBrowsingContext2() {
        return browsingContext.getValue();
    }

    /**
     * Same pattern as browsingContext: invoke delegates to create, which runs loadSvgDocument.
     */
    private Lazy<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument> contentDocument = new Lazy<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument>(new Factory() {

        public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument create() {
            return loadSvgDocument();
        }

        @Override
        public Object invoke() {
            return create();
        }
    });

    /**
     * Returns null when src is null or empty, when the response is not a success, or when any
     * RuntimeException is thrown while resolving, sending or building the document; Errors are not
     * caught.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument loadSvgDocument() {
        // An empty or absent src stops here, before any context is cloned or any request is sent.
        if (getSrc() == null || getSrc().isEmpty()) {
            return null;
        }

        try {
            DomContext context = getBrowsingContext2();
            // A relative src is resolved against the owner document's base URI.
            Url url = context.getService(INetworkService.class).getUrlResolver()
                    .resolve(getOwnerDocument().getBaseURI(), getSrc());
            RequestMessage request = new RequestMessage(url);
            try {
                // The nested finally blocks dispose of the response before the request. Both run
                // whether the body returns, falls through or throws.
                ResponseMessage response = context.getNetwork().send(request);
                try {
                    // Only a success status reaches document creation. Any other status falls
                    // through to the final return null after disposal.
                    if (response.isSuccess()) {
                        SVGDocument document = ValueConverter.castTo(context.createDocumentFromResponse(response), SVGDocument.class);
                        // The new document is registered under the owner document's key, which
                        // ties it to the page that embeds it.
                        DocumentRegistry.getInstance()
                                .register(DocumentRegistry.getInstance().keyOf(getOwnerDocument()), document);
                        return document;
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (request != null) {
                    request.dispose();
                }
            }
        } catch (RuntimeException e) {
            return null;
        }

        return null;
    }

    private DomContext resolveBrowsingContext() {
        // A clone of the owner's browsing context is used, so the embed does not load on the
        // owner's own context object.
        return getOwnerDocument().getBrowsingContext().cloneContext();
    }
}
