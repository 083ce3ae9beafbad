/*
 * Models an HTML document object: it loads from an address, inline markup, a stream or a request
 * message, exposes script-visible accessors, and saves or renders the result. Every public
 * constructor except the context one ends in the private constructor, which builds a fresh DOM
 * context and an initial navigation event that carries the request. Getters query the live tree
 * through element collections and create no state of their own. Each save overload turns a string
 * target into a URL resolved against the working directory. It then routes by the options type to
 * a resource context, which is opened with beginSave and whose completion handle is disposed in a
 * finally block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IViewCSS;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.NavigationEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.NamespaceUris;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNamesFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.AboutRequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.pdf.html.rendering.DocumentRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.query.ElementCollections;
import com.belvovio.metadata.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.HtmlSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.NodeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.WorkingDirectory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The script-facing name HTMLDocument comes from the annotation, and the CSS view interface comes
 * from the document's browsing context, not from a field.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDocument")
public class HTMLDocument extends HtmlDocument implements IDocumentCSS {
    /**
     * Kept only in memory: the setter stores the string as given and the getter returns it
     * unchanged, with no parsing or per-cookie merging.
     */
    private String cookie;
    private IViewCSS viewCss;

    public HTMLDocument() {
        // Chains through the String constructor, so "about:blank" is resolved like any other
        // address and ends up with a new Configuration and kind flag 3.
        this("about:blank");
    }

    public HTMLDocument(Configuration configuration) {
        this("about:blank", configuration);
    }

    public HTMLDocument(Url address) {
        this(address, new Configuration());
    }

    public HTMLDocument(Url address, Configuration configuration) {
        this(RequestFactory.createRequest(address), configuration, (byte) 3);
    }

    public HTMLDocument(String address) {
        // A relative address is resolved against a base made by concatenating the current working
        // directory with PathHelper.ascent; the same base is built in every string-based overload
        // below.
        this(new Url(address, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})));
    }

    public HTMLDocument(String address, Configuration configuration) {
        this(new Url(address, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), configuration);
    }

    public HTMLDocument(String url, String content) {
        this(url, content, new Configuration());
    }

    public HTMLDocument(String url, String content, Configuration configuration) {
        this(RequestFactory.createRequest(url, content), configuration, (byte) 3);
    }

    public HTMLDocument(InputStream stream, String path) {
        this(Stream.fromJava(stream), path, new Configuration());
    }

    public HTMLDocument(Stream stream, String path) {
        this(stream, path, new Configuration());
    }

    public HTMLDocument(InputStream stream, String path, Configuration configuration) {
        // Unlike the Stream overload, which goes through RequestFactory with flag 3, this wraps
        // the stream in an AboutRequestMessage with the resolved href and reaches the private
        // constructor through the request overload, so it uses flag 1.
        this(new AboutRequestMessage(Stream.fromJava(stream), new Url(path, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})).getHref()), configuration);
    }

    public HTMLDocument(Stream stream, String path, Configuration configuration) {
        this(RequestFactory.createRequest(stream, path), configuration, (byte) 3);
    }

    public HTMLDocument(RequestMessage request) {
        this(request, new Configuration());
    }

    public HTMLDocument(RequestMessage request, Configuration configuration) {
        this(request, configuration, (byte) 1);
    }

    /**
     * Each document gets its own DomContext built from the configuration; the anonymous
     * NavigationEventInit fills the event, request and kind in its instance initializer before the
     * superclass constructor receives it.
     */
    private HTMLDocument(RequestMessage request, Configuration configuration, byte flags) {
        super(new DomContext(configuration), new NavigationEventInit() {
            {
                setEvent(NavigationEvent.INITIAL);
                setMessage(request);
                setKind(flags);
            }
        });
    }

    public HTMLDocument(DomContext context) {
        // Wraps an existing context directly and passes no initial navigation event.
        super(context);
    }

    @DOMNameAttribute(name = "title")
    public String getTitle() {
        // Only the first title element found is used; with no title element the result is the
        // empty string.
        Element title = ElementCollections.firstOrNull(getElementsByTagName(TagNames.TITLE.getName()));
        if (title != null)
            return title.getTextContent();
        else
            return StringExtensions.Empty;
    }

    @DOMNameAttribute(name = "title")
    public void setTitle(String value) {
        // The title is changed only when a root element exists and its namespace equals the HTML
        // namespace under ordinal comparison; otherwise the call returns without effect.
        if (getDocumentElement() == null || !StringExtensions.isEqualOrdinal(getDocumentElement().getNamespaceURI(), NamespaceUris.HTML))
            return;

        Element title = ElementCollections.firstOrNull(getElementsByTagName(InternedName.nameOf(TagNames.TITLE)));
        if (title != null) {
            title.setTextContent(value);
        } else {
            // With no title, one is created and appended as the last child of the first head; if
            // there is no head either, the value is dropped, so setTitle("x") on a document
            // without head or title changes nothing.
            Element head = ElementCollections.firstOrNull(getElementsByTagName(InternedName.nameOf(TagNames.HEAD)));
            if (head == null)
                return;

            title = createElement(TagNames.TITLE.getName());
            title.setTextContent(value);
            head.appendChild(title);
        }
    }

    @DOMNameAttribute(name = "referrer")
    public String getReferrer() {
        // Always the empty string, whatever request loaded the document.
        return StringExtensions.Empty;
    }

    @DOMNameAttribute(name = "domain")
    @DOMNullableAttribute
    public String getDomain() {
        // Taken from the host of the document's location; the nullable annotation allows a null
        // result to reach script.
        return getLocation().getHost();
    }

    @DOMNameAttribute(name = "body")
    public HTMLElement getBody() {
        // Returns the first element whose tag is BODY or FRAMESET, cast to HTMLElement, or null
        // when neither is present.
        return (HTMLElement) ElementCollections.firstOrNull(new ElementCollection(this, new TagNamesFilter("BODY", "FRAMESET")));
    }

    @DOMNameAttribute(name = "body")
    public void setBody(HTMLElement value) {
        // A null value is rejected before the tree is touched.
        ArgumentValidator.checkNotNull(value, "value");
        HTMLElement oldBody = getBody();
        // An existing body or frameset is swapped in place so sibling order is kept; otherwise the
        // new body is appended as the last child of the root element, which must then exist.
        if (oldBody != null) {
            getDocumentElement().replaceChild(value, oldBody);
        } else {
            getDocumentElement().appendChild(value);
        }
    }

    @DOMNameAttribute(name = "images")
    public HTMLCollection getImages() {
        // Delegates to getElementsByTagName, so the result follows that method's matching rather
        // than an ElementCollection filter.
        return getElementsByTagName("IMG");
    }

    @DOMNameAttribute(name = "applets")
    public HTMLCollection getApplets() {
        // this attribute table is built but not applied; the collection filters by tag name only
        Dictionary filters = new Dictionary<>(2);
        filters.addItem("APPLET", null);
        GenericList classes1 = new GenericList<>(2);
        classes1.addItem(new KeyValuePair<>("classid", "clsid:CAFEEFAC-00"));
        classes1.addItem(new KeyValuePair<>("classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"));
        filters.addItem("OBJECT", classes1);
        GenericList classes2 = new GenericList<>(3);
        classes2.addItem(new KeyValuePair<>("type", "application/x-java-applet"));
        classes2.addItem(new KeyValuePair<>("type", "application/x-java-bean"));
        classes2.addItem(new KeyValuePair<>("type", "application/x-java-vm"));
        filters.addItem("EMBED", classes2);
        return new ElementCollection(this, new TagNamesFilter("APPLET", "OBJECT", "EMBED"));
    }

    @DOMNameAttribute(name = "links")
    public HTMLCollection getLinks() {
        // A new collection object is built on each call, matching both A and AREA tags.
        return new ElementCollection(this, new TagNamesFilter("A", "AREA"));
    }

    @DOMNameAttribute(name = "forms")
    public HTMLCollection getForms() {
        // Uses the single-name filter; the multi-name filter is used for the other tag-based
        // collections here.
        return new ElementCollection(this, new TagNameFilter("FORM"));
    }

    @DOMNameAttribute(name = "anchors")
    public HTMLCollection getAnchors() {
        return new ElementCollection(this, new TagNamesFilter("A"));
    }

    @DOMNameAttribute(name = "cookie")
    public String getCookie() {
        return cookie;
    }

    @DOMNameAttribute(name = "cookie")
    public void setCookie(String value) {
        cookie = value;
    }

    @Override
    public ICSSStyleDeclaration getOverrideStyle(Element elt, String pseudoElt) {
        // Returns the element's computed style from the browsing context's CSS service, passing
        // the pseudo-element string through unchanged.
        return getBrowsingContext().getCssService().getComputedStyle(elt, pseudoElt);
    }

    public void save(Url target) {
        // Type code 0 selects the HTML options.
        saveAs(target, 0);
    }

    public void save(String target) {
        save(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})));
    }

    public void save(String target, int fileType) {
        saveAs(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), fileType);
    }

    public void saveAs(Url target, int fileType) {
        // Codes map 0 to HTML, 1 to the default Markdown options, 2 to MHTML and 10 to
        // SaveOptions.createDefault(); any other value matches no case and returns without saving.
        // For example, save("out.md", 1) resolves the path and reaches the Markdown overload.
        switch (fileType) {
            case 0:
                save(target, new HTMLSaveOptions());
                break;
            case 1:
                save(target, MarkdownSaveOptions.getDefault());
                break;
            case 2:
                save(target, new MHTMLSaveOptions());
                break;
            case 10:
                save(target, SaveOptions.createDefault());
                break;
        }
    }

    public void save(String target, HTMLSaveOptions options) {
        save(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), options);
    }

    public void save(Url target, HTMLSaveOptions options) {
        // Each save creates a new resource context bound to this document's browsing context;
        // beginSave receives the document location as the source and the options, and its returned
        // handle marks the end of the save.
        ResourceContext context = getContext().getService(ResourceService.class).create(this.getBrowsingContext());
        Disposable completion = context.beginSave(this.getLocation(), options);
        try {
            // Navigating to the target comes before context.save, so the context writes to the
            // target URL.
            context.getNavigator().navigate(target);
            context.save(this);
        } finally {
            // The completion handle is disposed even when navigation or saving throws; a null
            // handle is skipped.
            if (completion != null)
                completion.dispose();
        }
    }

    public void save(String target, MarkdownSaveOptions options) {
        save(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), options);
    }

    public void save(String target, SaveOptions options) {
        save(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), options);
    }

    public void save(Url target, MarkdownSaveOptions options) {
        ResourceContext context = getContext().getService(ResourceService.class).create(this.getBrowsingContext());
        Disposable completion = context.beginSave(this.getLocation(), options);
        try {
            context.getNavigator().navigate(target);
            // Markdown output is produced from the body node alone, described together with the
            // document's href; the head, including the title, is not passed.
            context.saveNode(new NodeDescriptor(this.getBody(), this.getLocation().getHref()), Node.class);
        } finally {
            if (completion != null)
                completion.dispose();
        }
    }

    public void save(Url target, SaveOptions options) {
        // A plain SaveOptions target is written by saveToFile, which serializes the document
        // itself instead of handing it to context.save.
        saveToFile(target, options);
    }

    private void saveString(Url target, SaveOptions options) {
        String documentContent = HtmlSerializer.serialize(this);
        HtmlSerializer.writeToFile(target.toString(), documentContent);
    }

    private void saveToFile(Url target, SaveOptions options) {
        ResourceContext context = getContext().getService(ResourceService.class).create(this.getBrowsingContext());
        Disposable completion = context.beginSave(this.getLocation(), options);
        // The navigator stream for the target is opened before the try block, so it is disposed in
        // the finally block only once the open call has returned.
        Stream stream = context.getNavigator().getStreams().openStreams(new Url[]{target});
        try {
            context.getNavigator().navigate(target);
            String documentContent = HtmlSerializer.serialize(this);
            // The target string must parse as a URI that Paths.get accepts, such as an absolute
            // file URI; otherwise URI.create or Paths.get throws before anything is written. The
            // writer uses UTF-8 and the output ends with a line separator.
            try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(URI.create(target.toString())))) {
                // non-breaking spaces are written as plain spaces
                writer.append(documentContent.replace("\u00a0", " "));
                writer.newLine();
            } catch (IOException e) {
                // The IOException is wrapped as unchecked, so callers of save see a
                // RuntimeException whose cause is the I/O error.
                throw new RuntimeException(e);
            }
        } finally {
            // Any error from disposing the stream is swallowed, so completion disposal below still
            // runs and the original exception, if any, propagates.
            try {
                stream.dispose();
            } catch (Throwable e) {
            }
            if (completion != null)
                completion.dispose();
        }
    }

    private void saveToStream(Url target, SaveOptions options) {
        ResourceContext context = getContext().getService(ResourceService.class).create(this.getBrowsingContext());
        Disposable completion = context.beginSave(this.getLocation(), options);
        Stream stream = context.getNavigator().getStreams().openStreams(new Url[]{target});
        try {
            context.getNavigator().navigate(target);
            String documentContent = HtmlSerializer.serialize(this);
            byte[] bytes = documentContent.getBytes();
            stream.write(bytes, 0, bytes.length);
            stream.flush();
        } finally {
            try {
                stream.dispose();
            } catch (Throwable e) {
            }
            if (completion != null)
                completion.dispose();
        }
    }

    public void save(String target, MHTMLSaveOptions options) {
        save(new Url(target, StringExtensions.concat(new Object[]{WorkingDirectory.current(), PathHelper.ascent})), options);
    }

    public void save(Url target, MHTMLSaveOptions options) {
        ResourceContext context = getContext().getService(ResourceService.class).create(this.getBrowsingContext());
        Disposable completion = context.beginSave(this.getLocation(), options);
        try {
            // Differs from the HTML path only by calling prepare on the navigator for the target
            // before navigating to it.
            context.getNavigator().prepare(target);
            context.getNavigator().navigate(target);
            context.save(this);
        } finally {
            if (completion != null)
                completion.dispose();
        }
    }

    @Override
    public void renderTo(IDevice device) {
        // A new renderer is made for each call and is disposed after rendering, even if render
        // throws.
        DocumentRenderer renderer = new DocumentRenderer();

        try {
            renderer.render(device, this);
        } finally {
            if (renderer != null)
                renderer.dispose();
        }
    }
}
