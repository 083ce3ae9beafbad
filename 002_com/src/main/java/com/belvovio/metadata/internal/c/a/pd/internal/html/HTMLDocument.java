package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.HtmlRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

import java.io.InputStream;

/**
 * Represents a HTML Document node.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDocument")
public class HTMLDocument extends Document implements IDocumentCSS {
    private String cookie;
    private IViewCSS defaultView;

    /**
     * Initializes a new instance of the HTMLDocument class.
     */
    public HTMLDocument() {
        this("about:blank");
    }

    /**
     * @param configuration Configuration options.
     */
    public HTMLDocument(Configuration configuration) {
        this("about:blank", configuration);
    }

    /**
     * @param address URL where the document should be created.
     */
    public HTMLDocument(Url address) {
        this(address, new Configuration());
    }

    /**
     * @param address       URL where the document should be created.
     * @param configuration Configuration options.
     */
    public HTMLDocument(Url address, Configuration configuration) {
        // The trailing (byte) 3 is the flags value passed to the private constructor; the
        // RequestMessage overloads pass 1 instead, so the source of the content selects the flags.
        this(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(address), configuration, (byte) 3);
    }

    /**
     * @param address URL where the document should be created.
     */
    public HTMLDocument(String address) {
        // A relative address is resolved against a base made of the l51y.lf.lI() value followed by
        // the l1y.lj separator character; the same base is built for every String address below.
        this(new Url(address,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})));
    }

    /**
     * @param address       URL where the document should be created.
     * @param configuration Configuration options.
     */
    public HTMLDocument(String address, Configuration configuration) {
        this(new Url(address,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})), configuration);
    }

    /**
     * @param content source.
     * @param baseUrl document serving basic Url.
     */
    public HTMLDocument(String content, String baseUrl) {
        this(content, baseUrl, new Configuration());
    }

    /**
     * @param content source.
     * @param baseUrl document serving basic Url.
     * @param configuration document configuration.
     */
    public HTMLDocument(String content, String baseUrl, Configuration configuration) {
        this(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(content, baseUrl), configuration, (byte) 3);
    }

    /**
     * @param contentStream source stream.
     * @param baseUrl document serving basic Url.
     */
    public HTMLDocument(InputStream contentStream, String baseUrl) {
        this(Stream.fromJava(contentStream), baseUrl, new Configuration());
    }

    /**
     * @param contentStream source stream.
     * @param baseUrl document serving basic Url.
     */
    public HTMLDocument(Stream contentStream, String baseUrl) {
        this(contentStream, baseUrl, new Configuration());
    }

    /**
     * @param contentStream source stream.
     * @param baseUrl document serving basic Url.
     * @param configuration document configuration.
     */
    public HTMLDocument(InputStream contentStream, String baseUrl, Configuration configuration) {
        // The base URL string is normalised through Url.getHref() before being wrapped with the
        // stream, so a relative baseUrl is resolved against the same base as the String
        // constructors.
        this(new com.belvovio.metadata.internal.c.a.pd.internal.html.net.lt(Stream.fromJava(contentStream),
                new Url(baseUrl,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})).getHref()), configuration);
    }

    /**
     * @param contentStream source stream.
     * @param baseUrl document serving basic Url.
     * @param configuration document configuration.
     */
    public HTMLDocument(Stream contentStream, String baseUrl, Configuration configuration) {
        this(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(contentStream, baseUrl), configuration, (byte) 3);
    }

    /**
     * @param request The request to use.
     */
    public HTMLDocument(RequestMessage request) {
        this(request, new Configuration());
    }

    /**
     * @param request       The request to use.
     * @param configuration document configuration.
     */
    public HTMLDocument(RequestMessage request, Configuration configuration) {
        this(request, configuration, (byte) 1);
    }

    /**
     * All non-context constructors end here. The anonymous initializer fills the Document.lI
     * argument in a fixed order: an event value, the request, then the flags.
     */
    private HTMLDocument(final RequestMessage request, Configuration configuration, byte flags) {
        super(new lj(configuration), new Document.lI() {{
            lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lb.lt);
            lI(request);
            lI(flags);
        }});
    }

    /**
     * @param browsingContext browsing context.
     */
    public HTMLDocument(lj browsingContext) {
        super(browsingContext);
    }

    /**
     * Gets or sets the title of the document.
     */
    @DOMNameAttribute(name = "title")
    public String getTitle() {
        Element element = com.belvovio.metadata.internal.c.a.pd.internal.l38v.lI.lI(getElementsByTagName(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lj.lf()));
        if (element != null) {
            return element.getTextContent();
        }
        return l10l.lI;
    }

    @DOMNameAttribute(name = "title")
    public void setTitle(String title) {
        Element head;
        // Setting the title is a no-op when there is no document element or its namespace differs
        // from the l0t.lI namespace value, so non-HTML documents are left untouched.
        if (getDocumentElement() == null || !l10l.lb(getDocumentElement().getNamespaceURI(),
                com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lI)) {
            return;
        }
        Element title2 = com.belvovio.metadata.internal.c.a.pd.internal.l38v.lI.lI(getElementsByTagName(l0t.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lj)));
        // An existing title element is updated in place; otherwise a new one is created only when
        // a head element exists, and with no head the call silently does nothing.
        if (title2 != null) {
            title2.setTextContent(title);
        } else if ((head = com.belvovio.metadata.internal.c.a.pd.internal.l38v.lI.lI(getElementsByTagName(l0t.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lf)))) != null) {
            Element title3 = createElement(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lj.lf());
            title3.setTextContent(title);
            head.appendChild(title3);
        }
    }

    /**
     * Gets the document's referrer.
     */
    @DOMNameAttribute(name = "referrer")
    public String getReferrer() {
        return l10l.lI;
    }

    /**
     * Gets the host of the document's location.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "domain")
    public String getDomain() {
        // Depends on the document location; documents built from "about:blank" have that as their
        // location.
        return getLocation().getHost();
    }

    /**
     * Gets or sets the body element.
     */
    @DOMNameAttribute(name = "body")
    public HTMLElement getBody() {
        // Returns the first BODY or FRAMESET element found in document order, or null when neither
        // is present.
        return (HTMLElement) com.belvovio.metadata.internal.c.a.pd.internal.l38v.lI.lI(new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lu("BODY", "FRAMESET")));
    }

    @DOMNameAttribute(name = "body")
    public void setBody(HTMLElement value) {
        // Rejects a null value before any tree change is made.
        com.belvovio.metadata.internal.c.a.pd.internal.l31k.lI.lI(value, "value");
        HTMLElement body = getBody();
        if (body != null) {
            // The existing body or frameset is swapped for the new element so its position is
            // kept; with none present the element is appended to the document element, which must
            // then exist.
            getDocumentElement().replaceChild(value, body);
        } else {
            getDocumentElement().appendChild(value);
        }
    }

    /**
     * Gets the images in the document.
     */
    @DOMNameAttribute(name = "images")
    public HTMLCollection getImages() {
        return getElementsByTagName("IMG");
    }

    /**
     * Gets the applets or embedded Java applications in the document.
     */
    @DOMNameAttribute(name = "applets")
    public HTMLCollection getApplets() {
        // tagAttributes is filled with APPLET, OBJECT classid values and EMBED type values, but
        // the returned collection filters only on the three tag names.
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<String,
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, String>>> tagAttributes =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.lf<>(2);
        tagAttributes.addItem("APPLET", null);
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, String>> classIdAttributes =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>(2);
        classIdAttributes.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>("classid", "clsid:CAFEEFAC-00"));
        classIdAttributes.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>("classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"));
        tagAttributes.addItem("OBJECT", classIdAttributes);
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<String, String>> typeAttributes =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>(3);
        typeAttributes.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>("type", "application/x-java-applet"));
        typeAttributes.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>("type", "application/x-java-bean"));
        typeAttributes.addItem(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ly<>("type", "application/x-java-vm"));
        tagAttributes.addItem("EMBED", typeAttributes);
        // The collection is built on this document, so results follow the tree rather than being a
        // fixed list.
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lu("APPLET", "OBJECT", "EMBED"));
    }

    /**
     * Gets the links in the document.
     */
    @DOMNameAttribute(name = "links")
    public HTMLCollection getLinks() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lu("A", "AREA"));
    }

    /**
     * Gets the forms in the document.
     */
    @DOMNameAttribute(name = "forms")
    public HTMLCollection getForms() {
        // FORM goes through filter ld, while the other collections use lu.
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ld("FORM"));
    }

    /**
     * Gets the anchors.
     *
     * @returns A collection with all anchors in the document.
     */
    @DOMNameAttribute(name = "anchors")
    public HTMLCollection getAnchors() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lu("A"));
    }

    /**
     * Gets or sets the cookie(s).
     */
    @DOMNameAttribute(name = "cookie")
    public String getCookie() {
        return this.cookie;
    }

    @DOMNameAttribute(name = "cookie")
    public void setCookie(String value) {
        this.cookie = value;
    }

    /**
     * Retrieves the override style for the given element.
     *
     * @param elt      The element to retrieve the information for.
     * @param position The pseudo-element position (e.g. ::before, ...).
     * @returns The style declaration for the element.
     */
    @Override
    public ICSSStyleDeclaration getOverrideStyle(Element elt, String position) {
        return getBrowsingContext().lb().lI(elt, position);
    }

    /**
     * Saves the document to the given url.
     */
    public void save(Url address) {
        save(address, 0);
    }

    /**
     * Saves the document to the given name.
     */
    public void save(String name) {
        save(new Url(name,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})));
    }

    /**
     * Saves the document to the given name.
     */
    public void save(String name, int format) {
        save(new Url(name,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})), format);
    }

    /**
     * Saves the document to the given url in the given format.
     */
    public void save(Url address, int format) {
        // Format codes: 0 is HTML, 1 is Markdown, 2 is MHTML; any other value returns without
        // saving and without raising an error.
        switch (format) {
            case 0:
                save(address, new HTMLSaveOptions());
                return;
            case 1:
                save(address, MarkdownSaveOptions.getDefault());
                return;
            case 2:
                save(address, new MHTMLSaveOptions());
                return;
            default:
                return;
        }
    }

    /**
     * Saves the document to the given url in HTML with the specified options.
     */
    public void save(String name, HTMLSaveOptions options) {
        save(new Url(name,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})), options);
    }

    /**
     * Saves the document to the given url in HTML with the specified options.
     */
    public void save(Url address, HTMLSaveOptions options) {
        com.belvovio.metadata.internal.c.a.pd.internal.l50l.lf saver = getContext()
                .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class)
                .lI(getBrowsingContext());
        // The returned l5f is disposed in finally, even if writing fails; a null return is
        // allowed.
        l5f browsingContext = saver.lI(getLocation(), options);
        try {
            saver.lI().lf(address);
            saver.lI(this);
        } finally {
            if (browsingContext != null) {
                browsingContext.dispose();
            }
        }
    }

    /**
     * Saves the document to the given address in Markdown with the specified options.
     */
    public void save(String str, MarkdownSaveOptions options) {
        save(new Url(str,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})), options);
    }

    /**
     * Saves the document to the given address in Markdown with the specified options.
     */
    public void save(Url address, MarkdownSaveOptions options) {
        com.belvovio.metadata.internal.c.a.pd.internal.l50l.lf saver = getContext()
                .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class)
                .lI(getBrowsingContext());
        l5f browsingContext = saver.lI(getLocation(), options);
        try {
            saver.lI().lf(address);
            // Markdown output is written from the body element only, paired with the document's
            // href, not from the whole document.
            saver.lI(new com.belvovio.metadata.internal.c.a.pd.internal.l50l.lj(getBody(), getLocation().getHref()),
                    Node.class);
        } finally {
            if (browsingContext != null) {
                browsingContext.dispose();
            }
        }
    }

    /**
     * Saves the document to the given address in MHTML with the specified options.
     */
    public void save(String name, MHTMLSaveOptions options) {
        save(new Url(name,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.l51y.lf.lI(),
                Character.valueOf(l1y.lj)})), options);
    }

    /**
     * Saves the document to the given address in MHTML with the specified options.
     */
    public void save(Url address, MHTMLSaveOptions options) {
        com.belvovio.metadata.internal.c.a.pd.internal.l50l.lf saver = getContext()
                .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class)
                .lI(getBrowsingContext());
        l5f browsingContext = saver.lI(getLocation(), options);
        try {
            // MHTML also calls lI(address) before lf(address), unlike the HTML and Markdown saves;
            // keep this order.
            saver.lI().lI(address);
            saver.lI().lf(address);
            saver.lI(this);
        } finally {
            if (browsingContext != null) {
                browsingContext.dispose();
            }
        }
    }

    /**
     * Renders the document on the output device.
     */
    @Override
    public void renderTo(IDevice output) {
        // The renderer is always disposed, even when rendering throws.
        HtmlRenderer renderer = new HtmlRenderer();
        try {
            renderer.render(output, this);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }
}
