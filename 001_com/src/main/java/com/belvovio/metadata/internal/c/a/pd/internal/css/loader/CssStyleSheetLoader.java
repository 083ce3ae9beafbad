/*
 * Holds the CssVisitor built from CssLoadOptions and, when verbose is set without a given context,
 * a newly created resource context. The constructors for a sheet, rule list, rule or declaration
 * each resolve a base URL by walking up to the owning style sheet. All of them then share one
 * private constructor. Copies made by copy() point at the same root, so getContext and getLoader
 * read the root's fields, and disposing the root clears them for every copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.cssvisitor.CssVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.FileCreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamProviderAdapter;

/**
 * Represents the CSS style sheet loader.
 */
public class CssStyleSheetLoader implements Disposable {
    /**
     * Points to this object for an original and to the source's root for a copy. dispose sets it
     * to null, after which getContext and getLoader throw NullPointerException.
     */
    private CssStyleSheetLoader root;
    private ResourceContext context;
    private CssVisitor loader;
    private Disposable resource;
    private boolean loaded;

    public CssStyleSheetLoader(ICSSStyleSheet sheet, TextWriter writer, CssLoadOptions options) {
        this(writer, options, resolveUrl(sheet));
    }

    public CssStyleSheetLoader(ICSSRuleList list, TextWriter writer, CssLoadOptions options) {
        this(writer, options, resolveUrl(list));
    }

    public CssStyleSheetLoader(ICSSRule group, TextWriter writer, CssLoadOptions options) {
        this(writer, options, resolveUrl(group));
    }

    public CssStyleSheetLoader(ICSSStyleDeclaration declaration, TextWriter writer, CssLoadOptions options) {
        this(writer, options, resolveUrl(declaration));
    }

    public CssStyleSheetLoader(TextWriter writer, CssLoadOptions options) {
        this(writer, options, null);
    }

    private CssStyleSheetLoader(TextWriter writer, CssLoadOptions options, Url href) {
        root = this;
        // loaded starts from the keepAlive option, while copies start with false.
        setLoaded(options.getKeepAlive());
        loader = options.getSettings().createVisitor(options, writer);

        // A given context is used as is. Without one, a context is created only when verbose is
        // set; otherwise context stays null.
        if (options.getContext() != null || !options.getVerbose()) {
            context = options.getContext();
        } else {
            ResourceService service = options.getServices().getService(ResourceService.class);
            context = service.createContext(options.getServices());
            // An explicit base URL takes precedence over the URL resolved from the CSS object.
            Url location = options.getBaseUrl();
            if (location == null) {
                location = href;
            }

            resource = context.createResource(location);
            // Created streams go through a file stream provider named by the source name, which
            // defaults to the current directory.
            context.getSettings().setStreamProvider(new StreamProviderAdapter(new FileCreateStreamProvider(options.getSourceName(), null)));
            context.getSettings().setSourceName(options.getSourceName());
        }
    }

    private CssStyleSheetLoader(CssStyleSheetLoader source) {
        root = source.root;
    }

    private static Url resolveUrl(ICSSStyleSheet sheet)  {
        // A sheet with an href uses it. Otherwise it uses the document location of its owner node,
        // or null when there is no owner.
        return sheet.getHref() == null ? sheet.getOwnerNode() == null ? null : sheet.getOwnerNode().nodeDocument.getLocation() : new Url(sheet.getHref());
    }

    private static Url resolveUrl(ICSSRuleList list) {
        // Only the first rule's sheet is consulted, and an empty list gives null.
        return (list.getLength() != 0) ? resolveUrl(list.get_Item(0)) : null;
    }

    private static Url resolveUrl(ICSSRule group) {
        return (null == group.getParentStyleSheet()) ? null : resolveUrl(group.getParentStyleSheet());
    }

    private static Url resolveUrl(ICSSStyleDeclaration declaration) {
        return (declaration.getParentRule() == null) ? null : resolveUrl(declaration.getParentRule());
    }

    public ResourceContext getContext() {
        return root.context;
    }

    public CssVisitor getLoader() {
        return root.loader;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean value) {
        loaded = value;
    }

    public CssStyleSheetLoader copy() {
        return new CssStyleSheetLoader(this);
    }

    @Override
    public void dispose() {
        root = null;
        context = null;
        loader = null;

        // Only an original can hold a resource, so disposing a copy releases nothing beyond its
        // own references.
        if (resource != null) {
            resource.dispose();
            resource = null;
        }
    }
}
