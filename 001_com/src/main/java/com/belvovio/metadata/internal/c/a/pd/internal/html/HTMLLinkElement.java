/*
 * Models a link element whose rel value decides whether a helper object is attached. updateLink
 * disposes any current helper and creates a StylesheetLink only for the stylesheet name. That
 * helper creates a CSS sheet, lists it in the document, resolves href against the base URI and
 * schedules a task that fetches the resource and loads its text into the sheet. A continuation
 * then dispatches a load or error event, and a once-only callback clears the document's
 * LINK_PENDING flag, either after loading or when the helper is detached. The other accessors read
 * and write plain attributes, defaulting to empty strings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.LoadTask;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskScheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.continuations.TaskChain;
import com.belvovio.metadata.internal.html.collections.StyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.concurrent.atomic.AtomicReference;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLinkElement")
public class HTMLLinkElement extends HTMLElement implements ILinkStyle {
    /**
     * Rel names whose positions match the LinkHolder constants: "author" sits at 1 like REL_AUTHOR
     * and "stylesheet" at 14 like REL_STYLESHEET, so an index from this set can be switched on
     * directly against those constants.
     */
    private static final AttributeNameSet gStringSwitchMap = new AttributeNameSet(
            "alternate",
            "author",
            "bookmark",
            "external",
            "help",
            "icon",
            "license",
            "next",
            "nofollow",
            "noopener",
            "noreferrer",
            "prev",
            "search",
            "tag",
            "stylesheet"
    );

    /**
     * Helper for the current rel type; null until updateLink runs, after updateLink(null), or
     * after any name other than the stylesheet one.
     */
    private LinkHolder link;

    public HTMLLinkElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);
    }

    /**
     * True whenever the attribute exists at all, whatever its text.
     */
    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(final boolean value) {
        toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getAttributeOrDefault("charset", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "charset")
    public void setCharset(final String value) {
        setAttribute("charset", value);
    }

    @DOMNameAttribute(name = "href")
    public String getHref() {
        String value = getAttributeOrDefault("href", StringHelper.Empty);
        // Entity-escaped ampersands are decoded, so "a?x=1&amp;y=2" is returned as "a?x=1&y=2"; a
        // missing attribute yields the empty string.
        if (value != null && StringHelper.indexOf(value, "&amp;") != -1) {
            value = StringHelper.replace(value, "&amp;", "&");
        }
        return value;
    }

    @DOMNameAttribute(name = "href")
    public void setHref(final String value) {
        setAttribute("href", value);
    }

    @DOMNameAttribute(name = "hreflang")
    public String getHreflang() {
        return getAttributeOrDefault("hreflang", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "hreflang")
    public void setHreflang(final String value) {
        setAttribute("hreflang", value);
    }

    @DOMNameAttribute(name = "media")
    public String getMedia() {
        return getAttributeOrDefault("media", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "media")
    public void setMedia(final String value) {
        setAttribute("media", value);
    }

    @DOMNameAttribute(name = "rel")
    public String getRel() {
        return getAttributeOrDefault("rel", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "rel")
    public void setRel(final String value) {
        setAttribute("rel", value);
    }

    @DOMNameAttribute(name = "rev")
    public String getRev() {
        return getAttributeOrDefault("rev", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "rev")
    public void setRev(final String value) {
        setAttribute("rev", value);
    }

    @DOMNameAttribute(name = "target")
    public String getTarget() {
        return getAttributeOrDefault("target", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "target")
    public void setTarget(final String value) {
        setAttribute("target", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(final String value) {
        setAttribute("type", value);
    }

    /**
     * A sheet is returned only when the helper is a StylesheetLink, which the link type check
     * guarantees before the cast; even then it is null if href was empty when the helper was
     * built.
     */
    @Override
    public IStyleSheet getSheet() {
        if (link == null)
            return null;
        if (link.getLinkType() == LinkHolder.REL_STYLESHEET)
            return ((StylesheetLink) link).getStyleSheet();

        return null;
    }

    /**
     * Disposing the helper cancels its load and removes its sheet from the document before base
     * cleanup; the field itself is not cleared here.
     */
    @Override
    protected void dispose(final boolean disposing) {
        if (link != null) {
            link.dispose();
        }
        super.dispose(disposing);
    }

    /**
     * The old helper is always disposed and cleared first, so calling again with the same value
     * starts a fresh load. Example: "stylesheet" gives index 14, equal to REL_STYLESHEET, and a
     * new StylesheetLink; "icon" gives index 5, which has no case, so link stays null.
     */
    public void updateLink(final String type) {
        if (link != null) {
            link.dispose();
            link = null;
        }

        // A null type only removes the old helper.
        if (type == null)
            return;

        switch (gStringSwitchMap.indexOf(StringHelper.concatCulture(type))) {
            case LinkHolder.REL_STYLESHEET:
                link = new StylesheetLink(this);
                break;
        }
    }

    /**
     * Ties a rel type to its owning element; the byte constants equal positions in
     * gStringSwitchMap.
     */
    private static class LinkHolder implements Disposable {
        public static final byte REL_AUTHOR = 1;
        public static final byte REL_BOOKMARK = 2;
        public static final byte REL_EXTERNAL = 3;
        public static final byte REL_HELP = 4;
        public static final byte REL_ICON = 5;
        public static final byte REL_LICENSE = 6;
        public static final byte REL_NEXT = 7;
        public static final byte REL_NOFOLLOW = 8;
        public static final byte REL_NOOPENER = 9;
        public static final byte REL_NOREFERRER = 10;
        public static final byte REL_PREV = 11;
        public static final byte REL_SEARCH = 12;
        public static final byte REL_TAG = 13;
        public static final byte REL_STYLESHEET = 14;
        public static final byte REL_UNKNOWN = 15;

        private HTMLLinkElement owner;
        private byte linkType;

        protected LinkHolder(final HTMLLinkElement owner, final byte linkType) {
            setOwner(owner);
            setLinkType(linkType);
        }

        public HTMLLinkElement getOwner() {
            return owner;
        }

        private void setOwner(HTMLLinkElement owner) {
            this.owner = owner;
        }

        public byte getLinkType() {
            return linkType;
        }

        private void setLinkType(byte linkType) {
            this.linkType = linkType;
        }

        /**
         * Subclasses release their own resources here and call this last, because clearing the
         * owner makes getOwner return null afterwards.
         */
        protected void detach(final boolean disposing) {
            if (disposing)
                setOwner(null);
        }

        /**
         * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
         */
        @Override
        public void dispose() {
            // Detach runs first, while the owner is still set for subclass cleanup, and the object
            // is registered with ObjectDisposer only afterwards.
            detach(true);
            ObjectDisposer.register(this);
        }
    }

    /**
     * Owns the style sheet, its load task chain and a callback that clears the document's
     * LINK_PENDING flag.
     */
    private static class StylesheetLink extends LinkHolder {
        private CssStyleSheet styleSheet;
        private LoadTask loadTask;
        /**
         * Held atomically so getAndSet(null) hands the callback to at most one caller, whichever
         * of the continuation and detach reaches it first.
         */
        private AtomicReference<Action> onLoaded = new AtomicReference<Action>();


        public StylesheetLink(final HTMLLinkElement owner) {
            super(owner, REL_STYLESHEET);

            // With no href nothing is created or scheduled, so styleSheet and loadTask stay null
            // and LINK_PENDING is never set by this helper.
            if (StringHelper.isNullOrEmpty(owner.getHref()))
                return;

            // Locals are wrapped in one-element arrays so the anonymous Actions below can capture
            // them as effectively final references.
            DomContext[] contexts = {(DomContext) owner.getOwnerDocument().getContext()};
            TaskScheduler[] schedulers = {contexts[0].getTaskScheduler()};
            // The sheet is created and added to the document's list before any fetch, so it stays
            // listed even if the fetch fails.
            styleSheet = (CssStyleSheet) contexts[0].getStyleFactory().create(owner);
            ((StyleSheetList) owner.getOwnerDocument().getStyleSheets()).add(styleSheet);


            // The resolved absolute href becomes the sheet's location, not the raw attribute text.
            final Url[] urls = {contexts[0].getService(INetworkService.class).getUrlResolver().resolve(owner.getOwnerDocument().getBaseURI(), owner.getHref())};
            styleSheet.setLocation(urls[0].getHref());


            // The task sends the request and, only for a successful response, decodes the body
            // with the charset named in the Content-Type header and passes the whole text to the
            // style factory; an unsuccessful status leaves the sheet as created without throwing.
            loadTask = schedulers[0].schedule(new Action() {
                @Override
                public void invoke(Object arg) {
                    RequestMessage request = new RequestMessage(urls[0]);
                    // Nested finally blocks dispose reader, response and request in reverse order
                    // of creation, even when loading throws.
                    try {
                        ResponseMessage response = contexts[0].getNetwork().send(request);
                        try {
                            if (response.isSuccess()) {
                                StreamReader2 streamReader = new StreamReader2(response.getContent().readAsStream(), CharsetResolver.resolve(response.getHeaders().getContentType().getCharSet()));
                                try {
                                    contexts[0].getStyleFactory().load(styleSheet, streamReader.readToEnd());
                                } finally {
                                    if (streamReader != null) {
                                        streamReader.dispose();
                                    }
                                }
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
                }
            });
            // Written by the error handler and read by the success continuation, so both Actions
            // must share it through the array.
            final boolean[] completed = {false};

            // The chained task replaces loadTask, so the later start and any cancel in detach act
            // on the whole chain; the second Action takes the Exception.
            loadTask = TaskChain.continueWith(loadTask, new Action() {
                @Override
                public void invoke(Object arg) {
                    styleSheet.scope.attach(((CssStyleSheet.Scope) null).owner);
                    if (!completed[0]) {
                        // The load event is dispatched later through the scheduler rather than
                        // inside the continuation.
                        schedulers[0].schedule(new Action() {
                            @Override
                            public void invoke(Object arg2) {
                                owner.dispatchEvent(Event.createEvent("load", new Event.EventInit()));
                            }
                        }, 1);
                    }

                    // Taking the callback atomically means LINK_PENDING is cleared once even if
                    // detach runs too.
                    Action onLoaded = (Action) StylesheetLink.this.onLoaded.getAndSet(null);
                    if (onLoaded != null) {
                        onLoaded.invoke(this);
                    }
                }
            }, new Action<Exception>() {
                @Override
                public void invoke(Exception context) {
                    // Failure is marked before the error event is scheduled, so a success
                    // continuation running afterwards does not also schedule load.
                    completed[0] = true;
                    schedulers[0].schedule(new Action() {
                        @Override
                        public void invoke(Object arg) {
                            owner.dispatchEvent(Event.createEvent("error"));
                        }
                    }, 1);
                }
            });

            // The callback and the flag are installed before start, so loading cannot finish
            // before there is a pending flag to clear.
            onLoaded.set(new Action() {
                @Override
                public void invoke(Object arg) {
                    owner.nodeDocument.flags.clear(Node.NodeFlag.LINK_PENDING);
                }
            });
            owner.nodeDocument.flags.set(Node.NodeFlag.LINK_PENDING);


            // Loading begins only here, after all state shared with the Actions is in place.
            schedulers[0].start(loadTask);
        }

        /**
         * Null when the owner had no href at construction.
         */
        public ICSSStyleSheet getStyleSheet() {
            return styleSheet;
        }

        /**
         * Order matters: cancel the chain, drop the sheet from the document's list, then run any
         * pending callback so LINK_PENDING does not stay set; super.detach comes last because it
         * clears the owner that getOwner needs here.
         */
        @Override
        protected void detach(final boolean disposing) {
            if (disposing) {
                if (loadTask != null) {
                    loadTask.cancel();
                }

                if (styleSheet != null) {
                    ((StyleSheetList) getOwner().getOwnerDocument().getStyleSheets()).remove(styleSheet);
                }

                Action onLoaded = this.onLoaded.getAndSet(null);
                if (onLoaded != null) {
                    onLoaded.invoke(this);
                }
            }
            super.detach(disposing);
        }
    }
}
