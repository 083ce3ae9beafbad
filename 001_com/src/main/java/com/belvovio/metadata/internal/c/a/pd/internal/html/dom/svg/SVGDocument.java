/*
 * Represents an SVG document: it loads content from an address, Url, stream, string or prepared
 * request, exposes the root svg element and its title, saves itself through the resource service
 * and renders itself with its own renderer. Every public constructor except the DomContext one
 * ends in the private constructor, which builds a DomContext from the configuration and gives the
 * base document a navigation init holding the document event filter, the request and a flag byte.
 * The no-argument forms load a minimal empty svg root at about:blank. Saving and override styles
 * reach their services through getContext() and getBrowsingContext() from the base document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IDocumentEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.saving.SVGSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.pdf.html.rendering.SvgDocumentRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.bindings.SVGAttributeBinding;

import java.util.Iterator;

/**
 * Exposed to the DOM binding as SVGDocument, and adds document-level override styles and events to
 * HtmlDocument.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGDocument")
public class SVGDocument extends HtmlDocument implements IDocumentCSS, IDocumentEvent {
    /**
     * Backing fields for referrer, domain and URL; only the private setters below write them, so
     * outside code can read but not change them.
     */
    private String auto_Referrer;
    private String auto_Domain;
    private String auto_URL;

    /**
     * Source for the no-argument and configuration-only constructors: one empty svg root in the
     * SVG namespace, parsed with base address about:blank.
     */
    private static final String EmptyDocument = "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";

    public SVGDocument() {
        this(EmptyDocument, "about:blank");
    }

    public SVGDocument(Configuration configuration) {
        this(EmptyDocument, "about:blank", configuration);
    }

    public SVGDocument(String address) {
        // Resolves the address against the current directory joined with PathHelper.ascent; the
        // other string-path constructor and the string save overloads build the same base.
        this(new Url(address, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(), Character.valueOf(PathHelper.ascent)})));
    }

    public SVGDocument(Url url) {
        this(url, new Configuration());
    }

    public SVGDocument(String address, Configuration configuration) {
        this(new Url(address, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(), Character.valueOf(PathHelper.ascent)})), configuration);
    }

    public SVGDocument(Url url, Configuration configuration) {
        // The Url, stream and string constructors get their request from RequestFactory and pass
        // flag byte 3, whereas the RequestMessage constructors pass 1.
        this(RequestFactory.createRequest(url), configuration, (byte) 3);
    }

    public SVGDocument(Stream content, String baseUri) {
        this(content, baseUri, new Configuration());
    }

    public SVGDocument(Stream content, String baseUri, Configuration configuration) {
        this(RequestFactory.createRequest(content, baseUri), configuration, (byte) 3);
    }

    public SVGDocument(String content, String baseUri) {
        this(content, baseUri, new Configuration());
    }

    public SVGDocument(String content, String baseUri, Configuration configuration) {
        this(RequestFactory.createRequest(content, baseUri), configuration, (byte) 3);
    }

    public SVGDocument(final RequestMessage request) {
        this(request, new Configuration());
    }

    public SVGDocument(final RequestMessage request, Configuration configuration) {

        this(request, configuration, (byte) 1);
    }

    /**
     * Java lets the anonymous NavigationEventInit capture only final or effectively final values,
     * so request and flags are final; its instance initializer fills in the event filter, request
     * and flags before the base constructor receives it.
     */
    private SVGDocument(final RequestMessage request, Configuration configuration,
                        final byte flags) {

        super(new DomContext(configuration), new NavigationEventInit() {
            {
                setEvent(EventTypeFilter.DocumentEvents);
                setRequest(request);
                setFlags(flags);
            }
        });
    }

    /**
     * Builds on an existing DomContext without issuing any request.
     */
    public SVGDocument(DomContext context) {
        super(context);
    }

    @DOMNameAttribute(name = "title")
    public String getTitle() {
        HTMLCollection titleElements = getRootElement().getElementsByTagName("title");
        if (titleElements.getLength() == 0) {
            return StringHelper.Empty;
        }
        String title = titleElements.get_Item(0).getTextContent();
        return title != null ? title : StringHelper.Empty;
    }

    @DOMNameAttribute(name = "referrer")
    public String getReferrer() {
        return auto_Referrer;
    }

    @DOMNameAttribute(name = "referrer")
    private void setReferrer(String value) {
        auto_Referrer = value;
    }

    @DOMNameAttribute(name = "domain")
    public String getDomain() {
        return auto_Domain;
    }

    @DOMNameAttribute(name = "domain")
    private void setDomain(String value) {
        auto_Domain = value;
    }

    @DOMNameAttribute(name = "URL")
    public String getURL() {
        return auto_URL;
    }

    @DOMNameAttribute(name = "URL")
    private void setURL(String value) {
        auto_URL = value;
    }

    @DOMNameAttribute(name = "rootElement")
    public SVGSVGElement getRootElement() {
        return ValueConverter.castTo(getDocumentElement(), SVGSVGElement.class);
    }

    public void save(Url url) {
        save(url, 0);
    }

    public void save(String path) {
        save(new Url(path, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(), Character.valueOf(PathHelper.ascent)})));

    }

    public void save(String path, int saveFormat) {
        save(new Url(path, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(), Character.valueOf(PathHelper.ascent)})), saveFormat);
    }

    public void save(String path, SVGSaveOptions saveOptions) {
        save(new Url(path, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(), Character.valueOf(PathHelper.ascent)})), saveOptions);
    }

    /**
     * Only format 0 maps to an options object; any other value leaves the switch without saving.
     */
    public void save(Url url, int saveFormat) {
        switch (saveFormat) {
            case 0:
                save(url, new SVGSaveOptions());
                break;
        }
    }

    public void save(Url url, SVGSaveOptions saveOptions) {
        // Creates a new resource context for this save from the resource service and the browsing
        // context.
        ResourceContext resourceContext = getContext().getService(ResourceService.class).createContext(getBrowsingContext());

        // The scope, opened with the document's location and the options, is disposed in the
        // finally block even when setting the target or saving throws.
        Disposable disposable = resourceContext.beginScope(getLocation(), saveOptions);
        try {
            // The target URL is set inside the scope, before save writes this document.
            resourceContext.getTarget().setUrl(url);
            resourceContext.save(this);
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Override
    public void renderTo(IDevice device) {
        // Creates a new renderer on each call and disposes it even if rendering throws.
        SvgDocumentRenderer renderer = new SvgDocumentRenderer();
        try {
            renderer.renderDocument(device, this);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    @Override
    public ICSSStyleDeclaration getOverrideStyle(Element elt, String pseudoElt) {
        // Starts from the style engine's override declaration; an element that is not an
        // SVGElement gets it back unchanged.
        ICSSStyleDeclaration style = getBrowsingContext().getStyleEngine().createOverrideStyle(elt, pseudoElt);
        SVGElement svgElement = ValueConverter.castTo(elt, SVGElement.class);
        if (svgElement != null) {
            // Copies matching bindings into the declaration with a null priority; e.g. flags 3
            // passes because 3 & 1 is 1, while flags 2 gives 0 and is skipped.
            Iterator enumerator = svgElement.getSVGAttributeBindings().iterator();
            try {
                while (enumerator.hasNext()) {
                    SVGAttributeBinding binding = (SVGAttributeBinding) enumerator.next();
                    // only bindings with flag bit 1 are copied into the override style
                    if ((binding.getFlags() & 1) == 1) {
                        style.setProperty(binding.getPropertyName(), binding.getValue(), null);
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and the finally block
                // releases it even when setProperty throws.
                if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        return style;
    }
}
