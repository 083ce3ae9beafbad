/*
 * Implements the document node of a DOM tree: it holds the browsing context, cookie and style
 * containers and node-name strings, and creates nodes and attributes through a factory taken from
 * the DOM implementation. Each public navigate overload wraps its input in a NavigationState and
 * calls the private navigate. Under one static lock, that method empties the tree and schedules
 * the request send and a ResponseHandler that picks the encoding. NavigationTask waits for the
 * window's load event, then disposes the response and, depending on the flags, the request. Each
 * OnX property maps add and remove onto one fixed event type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IDocumentEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.IDocumentTraversal;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathResult;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IUserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.l158n.l30l;
import com.belvovio.metadata.internal.c.a.pd.internal.l29v.l3u;
import com.belvovio.metadata.internal.c.a.pd.internal.l32k.l0p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.l0u;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5v;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7n;

import java.util.Iterator;

/**
 * Traversal objects are built here, XPath work goes to a context service, and style queries go to
 * the style container, so most interface methods are thin forwards.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "Document")
/**
 * Represents an HTML or XML document.
 */
public class Document
        extends Node
        implements INonElementParentNode, IParentNode, IDocumentStyle, IDocumentEvent, IDocumentTraversal,
        IXPathEvaluator {
    /**
     * The three readyState values as constants; setReadyState forwards any string to the
     * readyState holder and does not check it against them.
     */
    public static final String READY_STATE_LOADING = "loading";
    public static final String READY_STATE_INTERACTIVE = "interactive";
    public static final String READY_STATE_COMPLETE = "complete";

    /**
     * Browsing context given to the constructor; navigation, services, the window and dispose all
     * go through it, and dispose disposes it before the base node.
     */
    final com.belvovio.metadata.internal.c.a.pd.internal.html.lj context;
    /**
     * Style container built with this document; getStyleContainer returns it and getComputedStyle
     * forwards to it.
     */
    private final l0p styleContainer;
    /**
     * Cookie container created once per document; getCookies hands out this same instance, and
     * navigate does not replace it.
     */
    private final l0u cookieContainer;
    /**
     * Style sheet list built with this document as its argument and returned unchanged by
     * getStyleSheets.
     */
    private final IStyleSheetList styleSheets;
    /**
     * Guard consulted by dispose(boolean): the body there runs only when both its lf() and lI()
     * checks return false.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.l29n.lf disposable = com.belvovio.metadata.internal.c.a.pd.internal.l29n.lt.lf();
    /**
     * Holds the readyState value; getReadyState and setReadyState go through it, and it is built
     * with the event name readystatechange.
     */
    private final l3u<String> readyState;
    public long revision;
    /**
     * Node-name strings filled in by the constructor through the name table that getNameTable
     * returns; getNodeName returns strDocumentName.
     */
    public String strCDataSectionName;
    public String strCommentName;
    public String strDocumentFragmentName;
    public String strDocumentName;
    public String strEntityName;
    public String strTextName;
    public String strReservedXml;
    public String strReservedXmlns;

    //---------------------------------------------------------------------------------------------
    // XHTML namespace
    //---------------------------------------------------------------------------------------------
    public String strReservedXhtmlns;
    public String strSignificantWhitespaceName;
    /// <summary>
    /// Space static <see cref="String"/> representation.
    /// </summary>
    public String strSpace;
    //---------------------------------------------------------------------------------------------
    // Local names
    //---------------------------------------------------------------------------------------------
    public String strXml;

    //---------------------------------------------------------------------------------------------
    // Reserved prefixes & namespaces
    //---------------------------------------------------------------------------------------------
    public String strXmlns;

    public com.belvovio.metadata.internal.c.a.pd.internal.l35t.lI PendingRarsingBlockingScript;
    public com.belvovio.metadata.internal.c.a.pd.internal.l35t.lI CurrentScript;
    public int IgnoreDestructiveWritesCounter;
    /**
     * Fan-out handler for readystatechange, assigned as a side effect of building
     * OnReadyStateChange on the next line; it stays null until field initialization reaches that
     * point.
     */
    public DOMEventHandler OnReadyStateChangeDelegate;
    /**
     * Event property for readystatechange; unlike most properties here, its add path passes an
     * options object rather than the boolean false.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnReadyStateChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            // Instance initializer of the anonymous subclass; Document.this is already bound, so
            // the outer delegate field can be assigned from here.
            OnReadyStateChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    // Calls every handler in the inherited lf_3 list in iteration order with the
                    // same sender and event; a handler that throws stops the rest, and an empty
                    // list does nothing.
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers the handler on this document, not in lf_3, so it runs when readystatechange is
        // dispatched to the document.
        public void addHandler(DOMEventHandler value) {
            com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf options = new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf();
            // Sets the option flag through lf(true) before registering; what the flag selects is
            // decided by the events lf type.
            options.lf(true);
            Document.this.addEventListener("readystatechange", value, options);
        }

        // Removal always passes false, whichever options were used when the handler was added.
        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("readystatechange", value, false);
        }

        // Untyped removal entry point from the base class; the cast throws ClassCastException if
        // value is not a DOMEventHandler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        // Untyped add entry point; it casts and forwards to addHandler, so it shares the options
        // path above.
        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for abort, set while OnAbort is initialized; it calls each handler in lf_3 in turn
     * with the same arguments.
     */
    public DOMEventHandler OnAbortDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnAbort = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnAbortDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value as an abort listener on this document with the boolean false; this path
        // stores nothing in lf_3.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("abort", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("abort", value, false);
        }

        // lI and lf adapt the base class's untyped calls to removeHandler and addHandler; a value
        // that is not a DOMEventHandler fails the cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Blur fan-out, assigned by OnBlur's initializer; with an empty lf_3 it returns without
     * calling anything.
     */
    public DOMEventHandler OnBlurDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnBlur = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnBlurDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers on the document for blur; removeHandler below must pass the same handler
        // object to undo it.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("blur", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("blur", value, false);
        }

        // Casts to DOMEventHandler and removes; any other l7j value throws ClassCastException.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Cancel fan-out; built during field initialization, so it exists before the constructor body
     * runs.
     */
    public DOMEventHandler OnCancelDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnCancel = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnCancelDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Forwards to the document's addEventListener with the type cancel and the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("cancel", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("cancel", value, false);
        }

        // Base-class remove hook for cancel, routed through removeHandler after a cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for canplay; handlers in lf_3 run in list order and the first exception ends the
     * loop.
     */
    public DOMEventHandler OnCanplayDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnCanplay = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnCanplayDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for canplay on this document, not on the window.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("canplay", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("canplay", value, false);
        }

        // Untyped removal for canplay; a wrong value type fails the cast before anything is
        // removed.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for canplaythrough, assigned from OnCanPlayThrough's initializer block.
     */
    public DOMEventHandler OnCanPlayThroughDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnCanPlayThrough = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnCanPlayThroughDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for canplaythrough; the event string must match the one used in removeHandler
        // for removal to find it.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("canplaythrough", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("canplaythrough", value, false);
        }

        // Removes through the typed method after casting the base-class value.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Change fan-out; the same sender and event reach every handler in lf_3.
     */
    public DOMEventHandler OnChangeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers a change listener on the document with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("change", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("change", value, false);
        }

        // Untyped remove hook; forwards to removeHandler for change.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Click fan-out, set when OnClick is constructed during field initialization.
     */
    public DOMEventHandler OnClickDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnClick = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnClickDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for click on this document; handlers added here are dispatched by the
        // document, not by the delegate above.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("click", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("click", value, false);
        }

        // Base-class remove call for click, cast then forwarded.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for cuechange; iterates lf_3 once per call.
     */
    public DOMEventHandler OnCueChangeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnCueChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnCueChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for cuechange with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("cuechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("cuechange", value, false);
        }

        // Removes a cuechange handler given as the base-class type; the cast throws for any other
        // type.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Double-click fan-out, assigned while OnDblClick is built.
     */
    public DOMEventHandler OnDblClickDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnDblClick = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnDblClickDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // The DOM event type registered is dblclick, matching the string used for removal.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("dblclick", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("dblclick", value, false);
        }

        // Untyped removal for dblclick, routed through removeHandler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for durationchange over the inherited lf_3 list.
     */
    public DOMEventHandler OnDurationChangeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnDurationChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnDurationChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value as a durationchange listener on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("durationchange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("durationchange", value, false);
        }

        // Casts and removes a durationchange handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for emptied; a throwing handler prevents later ones from running.
     */
    public DOMEventHandler OnEmptiedDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnEmptied = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnEmptiedDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for emptied with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("emptied", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("emptied", value, false);
        }

        // Untyped remove hook for emptied.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for ended, assigned by the initializer of OnEnded.
     */
    public DOMEventHandler OnEndedDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnEnded = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnEndedDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds an ended listener on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("ended", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("ended", value, false);
        }

        // Removes an ended handler after casting the base-class value.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Error fan-out; calls lf_3 handlers in iteration order.
     */
    public DOMEventHandler OnErrorDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnError = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnErrorDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for error on the document; the boolean false is passed as the third
        // argument.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("error", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("error", value, false);
        }

        // Untyped error removal, forwarded after a cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Focus fan-out, created during field initialization before the constructor body.
     */
    public DOMEventHandler OnFocusDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnFocus = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnFocusDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for focus on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("focus", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("focus", value, false);
        }

        // Casts the base-class value and removes the focus handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for input over lf_3.
     */
    public DOMEventHandler OnInputDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnInput = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnInputDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value as an input listener with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("input", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("input", value, false);
        }

        // Untyped removal for input.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for invalid, set by OnInvalid's initializer.
     */
    public DOMEventHandler OnInvalidDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnInvalid = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnInvalidDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for invalid on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("invalid", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("invalid", value, false);
        }

        // Removes an invalid handler; a wrong value type throws ClassCastException.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Keydown fan-out; every lf_3 handler gets the same event object.
     */
    public DOMEventHandler OnKeyDownDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnKeyDown = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnKeyDownDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for keydown with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("keydown", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("keydown", value, false);
        }

        // Untyped remove hook for keydown.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Keypress fan-out, assigned while OnKeyPress is built.
     */
    public DOMEventHandler OnKeyPressDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnKeyPress = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnKeyPressDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds a keypress listener on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("keypress", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("keypress", value, false);
        }

        // Casts and removes a keypress handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Keyup fan-out over lf_3 in iteration order.
     */
    public DOMEventHandler OnKeyUpDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnKeyUp = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnKeyUpDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for keyup on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("keyup", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("keyup", value, false);
        }

        // Untyped keyup removal, routed through removeHandler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Load fan-out for the document, assigned by OnLoad's initializer; NavigationTask registers
     * its own load listener on the window instead.
     */
    public DOMEventHandler OnLoadDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnLoad = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnLoadDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Like readystatechange, load registration passes an options object instead of false.
        public void addHandler(DOMEventHandler value) {
            com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf options = new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf();
            // Sets the option flag through lf(true), the same call NavigationTask makes for its
            // window load listener.
            options.lf(true);
            Document.this.addEventListener("load", value, options);
        }

        // Removal passes false regardless of the options used when adding.
        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("load", value, false);
        }

        // Untyped removal for load; the cast fails for a non-DOMEventHandler value.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for loadeddata, set during field initialization.
     */
    public DOMEventHandler OnLoadedDataDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnLoadedData = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnLoadedDataDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for loadeddata with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("loadeddata", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("loadeddata", value, false);
        }

        // Casts and removes a loadeddata handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for loadedmetadata over the inherited lf_3 list.
     */
    public DOMEventHandler OnLoadedMetadataDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnLoadedMetadata = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnLoadedMetadataDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value as a loadedmetadata listener on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("loadedmetadata", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("loadedmetadata", value, false);
        }

        // Untyped remove hook for loadedmetadata.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for loadstart, assigned by OnLoadStart's initializer.
     */
    public DOMEventHandler OnLoadStartDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnLoadStart = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnLoadStartDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for loadstart on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("loadstart", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("loadstart", value, false);
        }

        // Removes a loadstart handler given as the base-class type.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mousedown fan-out; one throwing handler stops the remaining ones.
     */
    public DOMEventHandler OnMouseDownDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseDown = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseDownDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for mousedown with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mousedown", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mousedown", value, false);
        }

        // Untyped mousedown removal after a cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mouseenter fan-out, created while OnMouseEnter is built.
     */
    public DOMEventHandler OnMouseEnterDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseEnter = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseEnterDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for mouseenter on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mouseenter", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mouseenter", value, false);
        }

        // Casts and removes a mouseenter handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mouseleave fan-out over lf_3.
     */
    public DOMEventHandler OnMouseLeaveDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseLeave = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseLeaveDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds a mouseleave listener on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mouseleave", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mouseleave", value, false);
        }

        // Untyped remove hook for mouseleave.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mousemove fan-out, assigned during field initialization.
     */
    public DOMEventHandler OnMouseMoveDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseMove = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseMoveDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for mousemove with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mousemove", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mousemove", value, false);
        }

        // Removes a mousemove handler after casting.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mouseout fan-out; handlers run in lf_3 iteration order.
     */
    public DOMEventHandler OnMouseOutDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseOut = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseOutDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for mouseout on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mouseout", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mouseout", value, false);
        }

        // Untyped mouseout removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mouseover fan-out, set by OnMouseOver's initializer.
     */
    public DOMEventHandler OnMouseOverDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseOver = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseOverDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for mouseover on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mouseover", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mouseover", value, false);
        }

        // Casts and removes a mouseover handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Mouseup fan-out over lf_3.
     */
    public DOMEventHandler OnMouseUpDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseUp = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseUpDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for mouseup with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("mouseup", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("mouseup", value, false);
        }

        // Untyped remove hook for mouseup.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for the OnMouseWheel property; the DOM event type it maps to is wheel, not
     * mousewheel.
     */
    public DOMEventHandler OnMouseWheelDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnMouseWheel = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnMouseWheelDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for the wheel event type; removeHandler uses the same string.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("wheel", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("wheel", value, false);
        }

        // Casts and removes a wheel handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Pause fan-out, assigned while OnPause is constructed.
     */
    public DOMEventHandler OnPauseDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnPause = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnPauseDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for pause on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("pause", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("pause", value, false);
        }

        // Untyped pause removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Play fan-out over lf_3 in iteration order.
     */
    public DOMEventHandler OnPlayDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnPlay = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnPlayDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for play with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("play", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("play", value, false);
        }

        // Casts and removes a play handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Playing fan-out, set by OnPlaying's initializer.
     */
    public DOMEventHandler OnPlayingDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnPlaying = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnPlayingDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for playing on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("playing", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("playing", value, false);
        }

        // Untyped remove hook for playing.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Progress fan-out; an empty lf_3 makes the call a no-op.
     */
    public DOMEventHandler OnProgressDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnProgress = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnProgressDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for progress on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("progress", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("progress", value, false);
        }

        // Removes a progress handler after a cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Ratechange fan-out, created during field initialization.
     */
    public DOMEventHandler OnRateChangeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnRateChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnRateChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for ratechange with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("ratechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("ratechange", value, false);
        }

        // Untyped ratechange removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Reset fan-out over lf_3.
     */
    public DOMEventHandler OnResetDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnReset = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnResetDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for reset on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("reset", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("reset", value, false);
        }

        // Casts and removes a reset handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Resize fan-out, assigned by OnResize's initializer.
     */
    public DOMEventHandler OnResizeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnResize = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnResizeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds a resize listener on this document, not on the window.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("resize", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("resize", value, false);
        }

        // Untyped remove hook for resize.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Scroll fan-out; the same sender and event reach each handler.
     */
    public DOMEventHandler OnScrollDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnScroll = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnScrollDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for scroll with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("scroll", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("scroll", value, false);
        }

        // Removes a scroll handler given as the base-class type.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Seeked fan-out, set while OnSeeked is built.
     */
    public DOMEventHandler OnSeekedDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnSeeked = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnSeekedDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for seeked on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("seeked", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("seeked", value, false);
        }

        // Untyped seeked removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Seeking fan-out over lf_3 in iteration order.
     */
    public DOMEventHandler OnSeekingDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnSeeking = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnSeekingDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for seeking on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("seeking", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("seeking", value, false);
        }

        // Casts and removes a seeking handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Select fan-out, assigned during field initialization.
     */
    public DOMEventHandler OnSelectDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnSelect = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnSelectDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for select with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("select", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("select", value, false);
        }

        // Untyped remove hook for select.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Show fan-out, set by OnShow's initializer.
     */
    public DOMEventHandler OnShowDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnShow = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnShowDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for show on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("show", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("show", value, false);
        }

        // Removes a show handler after casting.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Stalled fan-out over lf_3.
     */
    public DOMEventHandler OnStalledDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnStalled = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnStalledDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for stalled on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("stalled", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("stalled", value, false);
        }

        // Untyped stalled removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Submit fan-out; the first handler that throws ends the loop.
     */
    public DOMEventHandler OnSubmitDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnSubmit = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnSubmitDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for submit with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("submit", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("submit", value, false);
        }

        // Casts and removes a submit handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Suspend fan-out, created while OnSuspend is built.
     */
    public DOMEventHandler OnSuspendDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnSuspend = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnSuspendDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for suspend on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("suspend", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("suspend", value, false);
        }

        // Untyped remove hook for suspend.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Timeupdate fan-out over lf_3 in iteration order.
     */
    public DOMEventHandler OnTimeUpdateDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnTimeUpdate = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnTimeUpdateDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for timeupdate on the document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("timeupdate", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("timeupdate", value, false);
        }

        // Removes a timeupdate handler after a cast.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Toggle fan-out, assigned by OnToggle's initializer.
     */
    public DOMEventHandler OnToggleDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnToggle = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnToggleDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for toggle with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("toggle", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("toggle", value, false);
        }

        // Untyped toggle removal.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Volumechange fan-out over lf_3.
     */
    public DOMEventHandler OnVolumeChangeDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnVolumeChange = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnVolumeChangeDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Registers value for volumechange on this document.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("volumechange", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("volumechange", value, false);
        }

        // Casts and removes a volumechange handler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };

    /**
     * Waiting fan-out, the last property initialized before the constructor body runs.
     */
    public DOMEventHandler OnWaitingDelegate;
    public com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf<DOMEventHandler> OnWaiting = new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lf() {
        {
            OnWaitingDelegate = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = lf_3.iterator(); iterator.hasNext();) {
                        ((DOMEventHandler) iterator.next()).invoke(sender, e);
                    }
                }
            };
        }

        // Adds value for waiting on the document with the boolean false.
        public void addHandler(DOMEventHandler value) {
            Document.this.addEventListener("waiting", value, false);
        }

        public void removeHandler(DOMEventHandler value) {
            Document.this.removeEventListener("waiting", value, false);
        }

        // Untyped remove hook for waiting, routed through removeHandler.
        @Override
        public void lI(l7j value) {
            removeHandler((DOMEventHandler) value);
        }

        @Override
        public void lf(l7j value) {
            addHandler((DOMEventHandler) value);
        }
    };
    /**
     * Stored and returned by the strictErrorChecking accessors.
     */
    private boolean strictErrorChecking;
    /**
     * Quirks mode as a raw byte; it is 0 until setQuirksMode changes it.
     */
    private byte quirksMode = 0;
    /**
     * MIME type set through setContentType; createElement and createAttribute compare it with
     * fixed MimeType constants to decide how names are handled.
     */
    MimeType contentType;
    /**
     * Chosen by ResponseHandler.readResponse; getCharacterSet dereferences it, so reading the
     * character set before a response has been read throws NullPointerException.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l158u.l0p encoding;
    /**
     * Parser attached from outside this class; write and writeLn do nothing while it is null, but
     * getParser dereferences it directly.
     */
    com.belvovio.metadata.internal.c.a.pd.internal.l40t.ly lsParser;
    /**
     * Element factory cached on first use by getDOMElementFactory.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.html.services.lt factory;
    private IDOMImplementation auto_Implementation;
    private Location auto_Location;
    /**
     * Registry of node iterators; createNodeIterator adds each iterator it creates here, while
     * tree walkers are not added.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI.lI_2 auto_Iterators;
    /**
     * Static lock, so navigations of all Document instances in the JVM run one at a time.
     */
    private static final Object SyncObject = new Object();

    //---------------------------------------------------------------------------------------------
    // Creation methods
    //---------------------------------------------------------------------------------------------
    public Document(final com.belvovio.metadata.internal.c.a.pd.internal.html.lj context) {
        // Field initializers, including every OnX property and its delegate, run after this super
        // call and before the block below.
        super(null);
        {
            this.context = context;
            // The implementation stored here is later cast to the element factory type by
            // getDOMElementFactory, and a null context throws NullPointerException on this line.
            setImplementation(context.getDOMImplementation());
            cookieContainer = new l0u();
            // Iterator registry must exist before createNodeIterator is first called.
            setIterators(new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI.lI_2());
            styleSheets = new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lk(this);
            styleContainer = new l0p(this);

            //---------------------------------------------------------------------------------------------
            // Non-Element Node Constants
            //---------------------------------------------------------------------------------------------
            strDocumentName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#document");
            // Like strDocumentName, each node-name constant is taken through the name table that
            // getNameTable exposes.
            strDocumentFragmentName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#document-fragment");
            strCommentName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#comment");
            strTextName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#text");
            strCDataSectionName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#cdata-section");
            strEntityName = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("#entity");

            //---------------------------------------------------------------------------------------------
            // Local names
            //---------------------------------------------------------------------------------------------
            strXmlns = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("xmlns");
            strXml = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI("xml");
            // Reserved names come from constants in the lf.le holder; the constant behind
            // strReservedXhtmlns is the same one createElement uses as its namespace.
            strReservedXmlns = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.ld);
            strReservedXml = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lb);

            //---------------------------------------------------------------------------------------------
            // XHTML namespace
            //---------------------------------------------------------------------------------------------
            strReservedXhtmlns = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lI);
            // Built last, after all other state is in place.
            readyState = new lh<>(this, "ReadyState", "readystatechange");
        }
    }

    public Document(final com.belvovio.metadata.internal.c.a.pd.internal.html.lj context, final NavigationInit init) {
        // Runs the full one-argument construction first, so navigation below sees a fully
        // initialized document.
        this(context);
        {
            // The event map is optional; when present it is passed to EventMap before navigation
            // starts.
            if (init.getEventMap() != null) {
                EventMap.lI(init.getEventMap());
            }

            // NavigationInit extends NavigationState, so this resolves to the private
            // navigate(NavigationState) and keeps the caller's request, response and flags as
            // given.
            navigate(init);
        }
    }

    //---------------------------------------------------------------------------------------------
    // Loading
    //---------------------------------------------------------------------------------------------
    public void navigate(final String address) {
        // Builds a Url from the address and a second value made by l10l.lI, then follows the Url
        // path, which sets FLAG_DISPOSE_REQUEST.
        navigate(new Url(address,
                l10l.lI(new Object[]{com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.lt.lf(),
                Character.valueOf(l1y.lj)})));
    }

    public void navigate(final Url url) {
        // FLAG_DISPOSE_REQUEST alone (value 2) means the request built here is disposed after
        // load, and NavigationTask calls l0t() at construction because FLAG_COMPLETE (1) is clear.
        NavigationState state = new NavigationState();
        state.setFlags(NavigationState.FLAG_DISPOSE_REQUEST);
        // The SVGDocument test runs first; if neither type test passes, no request is set and
        // navigate(state) continues with a null request.
        if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(SVGDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lf(url));
        } else if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(HTMLDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(url));
        }

        navigate(state);
    }

    public void navigate(final String content, final String baseUri) {
        // Same flag and type selection as the Url overload, but the request is built from literal
        // content and a base URI.
        NavigationState state = new NavigationState();
        state.setFlags(NavigationState.FLAG_DISPOSE_REQUEST);
        if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(SVGDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lf(content, baseUri));
        } else if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(HTMLDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(content, baseUri));
        }

        navigate(state);
    }

    public void navigate(final Stream content, final String baseUri) {
        // Same as the string overload, with the content read from a Stream.
        NavigationState state = new NavigationState();
        state.setFlags(NavigationState.FLAG_DISPOSE_REQUEST);
        if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(SVGDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lf(content, baseUri));
        } else if (com.belvovio.metadata.internal.c.a.pd.internal.l38v.lf.lI(HTMLDocument.class, this)) {
            state.setRequest(com.belvovio.metadata.internal.c.a.pd.internal.l41y.lI.lI(content, baseUri));
        }

        navigate(state);
    }

    public void navigate(final RequestMessage request) {
        // No flags are set (0), so NavigationTask never disposes this request and the caller keeps
        // ownership of it.
        NavigationState state = new NavigationState();
        state.setRequest(request);

        navigate(state);
    }

    public void navigate(final ResponseMessage response, final byte flags) {
        // Request and response both come from the caller, so the private navigate skips the
        // network send; flags are used as given, for example 3 sets both FLAG_COMPLETE and
        // FLAG_DISPOSE_REQUEST.
        NavigationState state = new NavigationState();
        state.setRequest(response.getRequest());
        state.setResponse(response);
        state.setFlags(flags);

        navigate(state);
    }

    private void navigate(final NavigationState init) {
        // Holding the static SyncObject makes a second navigation, on this or any other document,
        // wait until this one has queued its work and returned.
        synchronized (SyncObject) {
            {
                // The context.lk() and context.lh() calls are made in this fixed order, and the
                // clearing loop runs between lk().lf() and lk().lj().
                context.lk().lf();
                // Removes children from the front until none are left; each removed node is
                // disposed even if removeChild throws, and in that case the exception ends the
                // loop.
                while (getFirstChild() != null) {
                    Node firstChild = getFirstChild();
                    try {
                        removeChild(firstChild);
                    } finally {
                        if (firstChild != null) {
                            firstChild.dispose();
                        }
                    }
                }
                context.lk().lj();
                context.lh().lI();
                context.lk().lI();
                // Hands this document to the browsing context before the navigation task is built.
                getBrowsingContext().lI(this);
                // One-element arrays let the anonymous callbacks read and replace the task and the
                // pending step, since captured locals must be effectively final.
                final NavigationTask[] task = {new NavigationTask(this, init)};
                try {
                    final com.belvovio.metadata.internal.c.a.pd.internal.l35l.lt[] pending = new com.belvovio.metadata.internal.c.a.pd.internal.l35l.lt[1];
                    // Without a response, the first step sends init's request through the network
                    // service and stores the reply in init; with one, it is a step that does
                    // nothing, so later steps read the response from init in both cases.
                    if (init.getResponse() == null) {
                        pending[0] = getBrowsingContext().lk().lI(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf() {
                            @Override
                            public void lI(Object o) {
                                init.setResponse(Document.this.getBrowsingContext().getNetwork().send(init.getRequest()));
                            }
                        });
                    } else {
                        pending[0] = getBrowsingContext().lk().lI(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf() {
                            @Override
                            public void lI(Object o) {
                            }
                        });
                    }

                    // pending[0] becomes whatever l35v.lI.lI returns for the first step combined
                    // with the callback below.
                    pending[0] = com.belvovio.metadata.internal.c.a.pd.internal.l35v.lI.lI(pending[0],
                            new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf() {
                        @Override
                        public void lI(Object o) {
                            // Inside the callback, the ResponseHandler becomes the new pending
                            // step, combined with an exception callback that reports the error to
                            // the task and then calls its l0t().
                            pending[0] = new ResponseHandler(Document.this, task[0]);
                            pending[0] = com.belvovio.metadata.internal.c.a.pd.internal.l35v.lI.lf(pending[0],
                                    new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf<Exception>() {
                                @Override
                                public void lI(Exception e) {
                                    task[0].lI(e);
                                    task[0].l0t();
                                }
                            });

                            // Queues the handler step with the browsing context, passing the
                            // argument 4.
                            Document.this.getBrowsingContext().lk().lI(pending[0], 4);
                        }
                    });

                    // Passes the combined step built by the outer l35v call to the browsing
                    // context's lk().lf().
                    getBrowsingContext().lk().lf(pending[0]);
                } finally {
                    // The task is disposed when this method exits, whether it returns or throws,
                    // after the steps have been handed over.
                    if (task[0] != null) {
                        task[0].dispose();
                    }
                }
            }
        }
    }

    /**
     * Returns the same container on every call.
     */
    public l0u getCookies() {
        return cookieContainer;
    }

    /**
     * Returns the shared name table that the constructor used for the node-name strings.
     */
    public l30l getNameTable() {
        return com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lj;
    }

    /**
     * A document has no owner document, so this returns null.
     */
    public Document getOwnerDocument() {
        return null;
    }

    /**
     * getContext and getBrowsingContext both return the constructor's context, typed as
     * IBrowsingContext here and as the concrete context type below.
     */
    public IBrowsingContext getContext() {
        return context;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.html.lj getBrowsingContext() {
        return context;
    }

    /**
     * Set once from the context in the constructor; the matching setter is private.
     */
    @DOMNameAttribute(name = "implementation")
    public IDOMImplementation getImplementation() {
        return auto_Implementation;
    }

    @DOMNameAttribute(name = "implementation")
    private void setImplementation(IDOMImplementation value) {
        auto_Implementation = value;
    }

    /**
     * Location is null until setLocation is called; getDocumentURI, getOrigin and getBaseURI
     * dereference it and throw NullPointerException before then.
     */
    public Location getLocation() {
        return auto_Location;
    }

    public void setLocation(Location value) {
        auto_Location = value;
    }

    /**
     * documentURI and origin both read straight from the current Location.
     */
    @DOMNameAttribute(name = "documentURI")
    public String getDocumentURI() {
        return getLocation().getHref();
    }

    @DOMNameAttribute(name = "origin")
    public String getOrigin() {
        return getLocation().getOrigin();
    }

    public String getBaseURI() {
        // Takes one element from the first tag query, or null when l38v.lI.lI returns none, then
        // scans its descendants of the second tag for an href attribute.
        Element head = com.belvovio.metadata.internal.c.a.pd.internal.l38v.lI.lI(getElementsByTagName(com.belvovio.metadata.internal.c.a.pd.internal.html.l0t.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lf)));
        if (head != null) {
            Iterator iterator = head.getElementsByTagName(com.belvovio.metadata.internal.c.a.pd.internal.html.l0t.lI(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.lt))
                    .iterator();
            try {
                while (iterator.hasNext()) {
                    String href = ((Element) iterator.next()).getAttribute("href");
                    // The first href that resolves against the current Location wins; values for
                    // which l10l.lf is true are skipped, and an l5v failure moves on to the next
                    // element.
                    if (!l10l.lf(href)) {
                        try {
                            return getContext().getService(INetworkService.class)
                                    .getUrlResolver()
                                    .resolve(getLocation(), href)
                                    .getHref();
                        } catch (l5v ignored) {
                            // An unresolvable address is skipped and the next one is tried
                        }
                    }
                }
            } finally {
                // The iterator is disposed here when it is an l5f, also when the loop returns
                // early.
                if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                    ((l5f) iterator).dispose();
                }
            }
        }

        // With no matching element or no usable href, the base URI falls back to the document's
        // own address.
        return getLocation().getHref();
    }

    /**
     * Returns the name-table string for #document set in the constructor.
     */
    public String getNodeName() {
        return strDocumentName;
    }

    /**
     * 9 is the DOM node type for a document.
     */
    public int getNodeType() {
        return 9;
    }

    public byte getQuirksMode() {
        return quirksMode;
    }

    public void setQuirksMode(byte value) {
        quirksMode = value;
    }

    /**
     * characterSet, charset and inputEncoding all return the name l0v.lb gives for the chosen
     * encoding, so the three always agree.
     */
    @DOMNameAttribute(name = "characterSet")
    public String getCharacterSet() {
        return com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lb(encoding.l0p());
    }

    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getCharacterSet();
    }

    @DOMNameAttribute(name = "inputEncoding")
    public String getInputEncoding() {
        return getCharacterSet();
    }

    /**
     * contentType is stored as a MimeType and converted back to text on each read.
     */
    @DOMNameAttribute(name = "contentType")
    public String getContentType() {
        return MimeType.to_String(contentType);
    }

    @DOMNameAttribute(name = "contentType")
    public void setContentType(String value) {
        contentType = MimeType.to_MimeType(value);
    }

    /**
     * Reads and writes go through the readyState holder, which was built with the readystatechange
     * event name.
     */
    @DOMNameAttribute(name = "readyState")
    public String getReadyState() {
        return readyState.lI();
    }

    @DOMNameAttribute(name = "readyState")
    public void setReadyState(String value) {
        readyState.lI(value);
    }

    public MimeType getMimeType() {
        return contentType;
    }

    /**
     * Scans only direct children in order and returns the first of DOM node type 10, a document
     * type node, or null if there is none; the iterator is disposed in finally when it is an l5f,
     * including on the early return.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "doctype")
    public DocumentType getDoctype() {
        Iterator iterator = getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node node = (Node) iterator.next();
                if (node.getNodeType() == 10) {
                    return (DocumentType) node;
                }
            }

            return null;
        } finally {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // Utilities
    //---------------------------------------------------------------------------------------------
    @DOMNameAttribute(name = "documentElement")
    public Element getDocumentElement() {
        // Same scan as getDoctype but for node type 1: the first direct child element, or null for
        // an empty document.
        Iterator iterator = getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node node = (Node) iterator.next();
                if (node.getNodeType() == 1) {
                    return (Element) node;
                }
            }

            return null;
        } finally {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }

    /**
     * When contentType equals one of three MimeType constants, the local name goes through l10l.ld
     * and the element gets the namespace constant also used for strReservedXhtmlns; for any other
     * content type the name is kept as given and the namespace is null.
     */
    @DOMNameAttribute(name = "createElement")
    public Element createElement(String localName) {
        String namespace = null;
        if (MimeType.op_Equality(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lu.ld, contentType)
                || MimeType.op_Equality(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lu.lI, contentType)
                || MimeType.op_Equality(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lu.lv, contentType)) {
            localName = l10l.ld(localName);
            namespace = com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lI;
        }

        // The name is built by le.lI with a null second argument, then the factory from
        // getDOMElementFactory creates the element for this document.
        return getDOMElementFactory().lI(le.lI(localName, null, namespace, this), this);
    }

    @DOMNameAttribute(name = "createElementNS")
    public Element createElementNS(String namespaceURI, String qualifiedName) {
        // Namespace and qualified name go to the two-string le.lI overload, so none of
        // createElement's name handling applies.
        return getDOMElementFactory().lI(le.lI(namespaceURI, qualifiedName, this), this);
    }

    /**
     * These creators construct the node directly, passing this document; none of them inserts the
     * node into the tree.
     */
    @DOMNameAttribute(name = "createDocumentFragment")
    public DocumentFragment createDocumentFragment() {
        return new DocumentFragment(this);
    }

    @DOMNameAttribute(name = "createTextNode")
    public Text createTextNode(String data) {
        return new Text(data, this);
    }

    @DOMNameAttribute(name = "createComment")
    public Comment createComment(String data) {
        return new Comment(data, this);
    }

    @DOMNameAttribute(name = "createCDATASection")
    public CDATASection createCDATASection(String data) {
        return new CDATASection(data, this);
    }

    @DOMNameAttribute(name = "createProcessingInstruction")
    public ProcessingInstruction createProcessingInstruction(String target, String data) {
        return new ProcessingInstruction(target, data, this);
    }

    @DOMNameAttribute(name = "createAttribute")
    public Attr createAttribute(String localName) {
        // A localName failing the lf.lI check throws the error from l34y.lI.lh() before any other
        // work.
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l38if.lf.lI(localName)) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lh();
        }

        // Only two of the three MimeType constants that createElement tests trigger the l10l.ld
        // step here, and no namespace is given for plain attributes.
        if (MimeType.op_Equality(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lu.lI, contentType)
                || MimeType.op_Equality(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lu.ld, contentType)) {
            localName = l10l.ld(localName);
        }

        return createAttribute(le.lI(localName, null, null, this));
    }

    @DOMNameAttribute(name = "createAttributeNS")
    public Attr createAttributeNS(String namespaceURI, String qualifiedName) {
        return createAttribute(le.lI(namespaceURI, qualifiedName, this));
    }

    /**
     * Both public attribute creators meet here; the element factory builds the Attr for this
     * document.
     */
    private Attr createAttribute(le name) {
        return getDOMElementFactory().lf(name, this);
    }

    @DOMNameAttribute(name = "createEntityReference")
    public EntityReference createEntityReference(String name) {
        return new EntityReference(name, this);
    }

    /**
     * Forwards name, publicId and systemId to the DOM implementation.
     */
    @DOMNameAttribute(name = "createDocumentType")
    public DocumentType createDocumentType(String name, String publicId, String systemId, String internalSubset) {
        return getImplementation().createDocumentType(name, publicId, systemId);
    }

    /**
     * Each call builds a new collection over this document with a tag-name filter;
     * getElementsByTagNameNS uses the namespace filter with a third argument of an asterisk.
     */
    @DOMNameAttribute(name = "getElementsByTagName")
    public HTMLCollection getElementsByTagName(final String tagname) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ld(tagname));
    }

    @DOMNameAttribute(name = "getElementsByTagNameNS")
    public HTMLCollection getElementsByTagNameNS(String namespaceURI, String localName) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lb(namespaceURI,
                localName, "*"));
    }

    public Element getElementById(final String elementId) {
        // Walks elements only (whatToShow 1, the DOM show-element bit) with an id filter; the
        // walker's first nextNode result is returned, and the walker is disposed before returning.
        ITreeWalker walker = createTreeWalker(this, 1L,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lj(elementId));

        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(walker.nextNode(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    /**
     * New collection per call, filtered by the given class names.
     */
    @DOMNameAttribute(name = "getElementsByClassName")
    public HTMLCollection getElementsByClassName(String classNames) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lt(classNames));
    }

    /**
     * 4294967295 is 0xFFFFFFFF, every DOM whatToShow bit set, so the short overloads show all node
     * types with no filter.
     */
    public final INodeIterator createNodeIterator(Node root) {
        return createNodeIterator(root, 4294967295L);
    }

    public final INodeIterator createNodeIterator(Node root, long whatToShow) {
        return createNodeIterator(root, whatToShow, null);
    }

    public INodeIterator createNodeIterator(final Node root, final long whatToShow, final INodeFilter filter) {
        // A null root throws the error from l34y.lI.lc(); otherwise the iterator is recorded in
        // getIterators before it is returned.
        if (root == null) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lc();
        }

        com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI iterator = new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI(root,
                whatToShow, filter);
        getIterators().addItem(iterator);
        return iterator;
    }

    public final ITreeWalker createTreeWalker(Node root) {
        return createTreeWalker(root, 4294967295L);
    }

    public final ITreeWalker createTreeWalker(Node root, long whatToShow) {
        return createTreeWalker(root, whatToShow, null);
    }

    public ITreeWalker createTreeWalker(Node root, long whatToShow, INodeFilter filter) {
        // Same null check as createNodeIterator, but the walker is not recorded in the iterator
        // registry.
        if (root == null) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lc();
        }

        return new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lj(root, whatToShow, filter);
    }

    //---------------------------------------------------------------------------------------------
    // Extensions
    //---------------------------------------------------------------------------------------------
    public Element getFirstElementChild() {
        // Element-only walker rooted at this document; firstChild gives the first child element,
        // and the walker is disposed in finally.
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(walker.firstChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    public Element getLastElementChild() {
        // Same as getFirstElementChild but asks the walker for lastChild.
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    public Element getPreviousElementSibling() {
        // With no previous sibling the answer is null without creating an iterator; otherwise a
        // registered node iterator rooted at this document is asked for previousNode and then
        // disposed.
        if (getPreviousSibling() == null) {
            return null;
        }

        INodeIterator iterator = createNodeIterator(this, 1L, null);
        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(iterator.previousNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    public Element getNextElementSibling() {
        if (getNextSibling() == null) {
            return null;
        }

        // The element-only iterator is rooted at the next sibling, and its first nextNode result
        // is returned after the iterator is disposed.
        INodeIterator iterator = createNodeIterator(getNextSibling(), 1L, null);
        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(iterator.nextNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    /**
     * Builds a fresh children collection on each call and returns its length.
     */
    public int getChildElementCount() {
        return getChildren().getLength();
    }

    /**
     * New collection over this document whose filter is built with this document as its argument.
     */
    public HTMLCollection getChildren() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.html.collections.lt(this,
                new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.lI(this));
    }

    /**
     * Selector work goes to the object returned by context.lb(), with this document as the scope
     * argument.
     */
    public NodeList querySelectorAll(String selector) {
        return context.lb().lI(selector, this);
    }

    public Element querySelector(String selector) {
        return context.lb().lf(selector, this);
    }

    @DOMNameAttribute(name = "importNode")
    public Node importNode(Node importedNode, boolean deep) {
        // A null node or another document (type 9) throws the error from l34y.lI.lc(); anything
        // else is copied by deepClone into this document with true as its last argument.
        if (importedNode == null || importedNode.getNodeType() == 9) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lc();
        }

        return deepClone(importedNode, this, true);
    }

    /**
     * The xml accessors are fixed: encoding and version read null, standalone reads false, and the
     * setters store nothing.
     */
    @DOMNameAttribute(name = "xmlEncoding")
    private String getXmlEncoding() {
        return null;
    }

    @DOMNameAttribute(name = "xmlStandalone")
    public boolean getXmlStandalone() {
        return false;
    }

    @DOMNameAttribute(name = "xmlStandalone")
    public void setXmlStandalone(boolean value) {

    }

    @DOMNameAttribute(name = "xmlVersion")
    public String getXmlVersion() {
        return null;
    }

    @DOMNameAttribute(name = "xmlVersion")
    public void setXmlVersion(String value) {

    }

    @DOMNameAttribute(name = "strictErrorChecking")
    public boolean getStrictErrorChecking() {
        return strictErrorChecking;
    }

    @DOMNameAttribute(name = "strictErrorChecking")
    public void setStrictErrorChecking(boolean value) {
        strictErrorChecking = value;
    }

    @DOMNameAttribute(name = "adoptNode")
    public Node adoptNode(Node source) {
        // Documents cannot be adopted; the node type is read first, so a null source throws
        // NullPointerException.
        if (source.getNodeType() == 9) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lc();
        }

        // Type 11 is a document fragment; one that is a ShadowRoot is refused with the error from
        // l34y.lI.lu().
        if (source.getNodeType() == 11
                && com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(source, ShadowRoot.class)) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lu();
        }

        // The old document is read before detaching; a node already owned by this document is only
        // detached, and the two-argument adoptNode runs only when the owner changes.
        Document oldDocument = source.nodeDocument;
        if (source.getParentNode() != null) {
            source.getParentNode().removeChild(source);
        }

        if (this != oldDocument) {
            adoptNode(source, this);
        }

        return source;
    }

    /**
     * Always throws l7n.
     */
    @DOMNameAttribute(name = "renameNode")
    private Node renameNode(Node n, String namespaceURI, String qualifiedName) {
        throw new l7n();
    }

    /**
     * Event creation by type name is delegated to Event.createEventByType.
     */
    public Event createEvent(String eventType) {
        return Event.createEventByType(eventType);
    }

    @DOMNameAttribute(name = "write")
    public void write(String... texts) {
        // Text reaches the parser only while one is attached; otherwise the call has no effect,
        // and writeLn follows the same rule.
        if (lsParser != null) {
            lsParser.lI(texts);
        }
    }

    @DOMNameAttribute(name = "writeln")
    public void writeLn(String... texts) {
        if (lsParser != null) {
            lsParser.lf(texts);
        }
    }

    /**
     * Returns the context's window, or null when context is null.
     */
    @DOMNameAttribute(name = "defaultView")
    public IWindow getDefaultView() {
        return context != null ? context.getWindow() : null;
    }

    /**
     * Each call asks the context for the l0l service and compiles the expression with this
     * document and the resolver.
     */
    public IXPathExpression createExpression(String expression, IXPathNSResolver resolver) {
        return context.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.l0l.class)
                .lI(expression, this, resolver);
    }

    public IXPathNSResolver createNSResolver(Node nodeResolver) {
        return getContext().getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.l0l.class)
                .lI(nodeResolver);
    }

    /**
     * Compiles a fresh expression on every call and evaluates it at contextNode with the given
     * result type; nothing is cached.
     */
    public IXPathResult evaluate(String expression, Node contextNode, IXPathNSResolver resolver, int type, Object result) {
        return createExpression(expression, resolver).evaluate(contextNode, type, result);
    }

    public IStyleSheetList getStyleSheets() {
        return styleSheets;
    }

    public l0p getStyleContainer() {
        return styleContainer;
    }

    /**
     * Forwards the pseudo-element name to the style container.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.l32k.l0u getComputedStyle(String pseudoElement) {
        return styleContainer.lI(pseudoElement);
    }

    public void renderTo(IDevice device) {

    }

    private com.belvovio.metadata.internal.c.a.pd.internal.html.services.lt getDOMElementFactory() {
        // The implementation is cast to the factory type on first use and kept; a different
        // implementation type throws ClassCastException here, and the lazy check is not
        // synchronized.
        if (factory == null) {
            factory = (com.belvovio.metadata.internal.c.a.pd.internal.html.services.lt) getImplementation();
        }

        return factory;
    }

    //---------------------------------------------------------------------------------------------
    // Internal members
    //---------------------------------------------------------------------------------------------
    public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI.lI_2 getIterators() {
        return auto_Iterators;
    }

    private void setIterators(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.lI.lI_2 value) {
        auto_Iterators = value;
    }

    /**
     * Throws NullPointerException while no parser is attached, unlike write and writeLn.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.l40v.lj getParser() {
        return lsParser.lt();
    }

    @Override
    protected void dispose(boolean disposing) {
        // Runs only when both guard checks are false; the l5f from disposable.lI is disposed in
        // finally even if disposing the context or the base node throws, and the context is
        // disposed first.
        if (!disposable.lf() && !disposable.lI()) {
            l5f disposable1 = disposable.lI(Document.class);
            try {
                context.dispose();
                super.dispose(disposing);
            } finally {
                if (disposable1 != null) {
                    disposable1.dispose();
                }
            }
        }
    }

    /**
     * Navigation step that asks the lk service for a decoder and runs readResponse on the task's
     * response.
     */
    private static class ResponseHandler extends com.belvovio.metadata.internal.c.a.pd.internal.l35l.lt {
        public ResponseHandler(final Document document, final NavigationTask task) {
            super(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf() {
                @Override
                public void lI(Object o) {
                    // The response is read from the task's state when the step runs, so the send
                    // step must have stored it by then.
                    readResponse(document.context.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class).lf(),
                            document, task.getState().getResponse());
                }
            });
        }

        /**
         * Picks document.encoding in up to four stages and then gives it to the decoder; the user
         * agent service is cast to l50y.lc, so another service type throws ClassCastException.
         */
        static com.belvovio.metadata.internal.c.a.pd.internal.l40t.lf readResponse(com.belvovio.metadata.internal.c.a.pd.internal.l40t.lf decoder,
                Document document, ResponseMessage message) {
            com.belvovio.metadata.internal.c.a.pd.internal.l50y.lc userAgent = (com.belvovio.metadata.internal.c.a.pd.internal.l50y.lc) document.context.getService(IUserAgentService.class);
            // Stage one applies when the user agent's lf() or lj() is true and its charset passes
            // both checks. document.encoding is not cleared first, so a value from an earlier read
            // keeps stages two to four from running.
            if ((userAgent.lf() || userAgent.lj())
                    && !l10l.lf(userAgent.getCharSet())
                    && com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lf(userAgent.getCharSet())) {
                document.encoding = com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lj(userAgent.getCharSet());
            }

            // Stage two: the charset parameter of the response's Content-Type header, used only if
            // it passes the same two checks.
            if (document.encoding == null) {
                String charSet = message.getHeaders().getContentType().getCharSet();
                if (!l10l.lf(charSet)
                        && com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lf(charSet)) {
                    document.encoding = com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lj(charSet);
                }
            }

            // Stage three: a detector from the same lk service reads the content stream, and the
            // result comes from the lt and lu wrappers around it; the detector is disposed in
            // finally.
            if (document.encoding == null) {
                com.belvovio.metadata.internal.c.a.pd.internal.l40t.lf detector = document.context.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class)
                        .lf();

                try {
                    detector.lI(message.getContent().readAsStream());
                    document.encoding = new com.belvovio.metadata.internal.c.a.pd.internal.l40v.lt(new com.belvovio.metadata.internal.c.a.pd.internal.l40v.lu(detector))
                            .lI();
                } finally {
                    if (detector != null) {
                        detector.dispose();
                    }
                }
            }

            // Stage four takes the user agent's charset without the checks; for example, no user
            // agent override, a Content-Type without charset and a detector yielding null leave
            // this stage to decide.
            if (document.encoding == null) {
                document.encoding = com.belvovio.metadata.internal.c.a.pd.internal.html.l0v.lj(userAgent.getCharSet());
            }

            // The decoder receives the chosen encoding, so document.encoding must be non-null here
            // or this line throws.
            decoder.lb(document.encoding.l0p());

            // Requests for about:string also push the whole content into the decoder as a string.
            if ("about:string".equals(message.getRequest().getRequestUri().getHref())) {
                decoder.lI(message.getContent().readAsString());
            }

            return decoder;
        }
    }

    /**
     * Tracks one navigation: it holds the state and, once the window's load event fires, disposes
     * the response and, depending on the flags, the request.
     */
    public static class NavigationTask extends com.belvovio.metadata.internal.c.a.pd.internal.l35l.lh {
        private NavigationState state;
        private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf onComplete;

        public NavigationTask(final Document document, final NavigationState state) {
            setState(state);

            // The window is cast to EventTarget, so a window of another type throws
            // ClassCastException.
            final EventTarget[] target = {(EventTarget) document.getBrowsingContext().getWindow()};
            final DOMEventHandler loadHandler = null;
            // Completion callback run by onLoaded; it disposes the response, which must be
            // non-null by then, and then checks the flags.
            onComplete = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf() {
                @Override
                public void lI(Object o1) {
                    target[0].removeEventListener("load", loadHandler, false);
                    state.getResponse().dispose();
                    // Flags are widened with & 0xFF; flags 2 dispose the request, 3 also run l0t()
                    // after load, and 0 do neither.
                    if ((state.getFlags() & 0xFF & NavigationState.FLAG_DISPOSE_REQUEST) == NavigationState.FLAG_DISPOSE_REQUEST) {
                        state.getRequest().dispose();
                    }

                    if ((state.getFlags() & 0xFF & NavigationState.FLAG_COMPLETE) == NavigationState.FLAG_COMPLETE) {
                        NavigationTask.this.l0t();
                    }
                }
            };

            // Load listener that runs onLoaded and so the completion callback.
            final DOMEventHandler onLoad = new DOMEventHandler() {
                public void invoke(Object sender, Event e) {
                    NavigationTask.this.onLoaded();
                }
            };

            com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf options = new com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lf();
            // Registers on the window with the options flag set through lf(true), the same way
            // OnLoad registers on the document.
            options.lf(true);
            target[0].addEventListener("load", onLoad, options);
            // Without FLAG_COMPLETE, l0t() is called here at construction rather than after load;
            // flags 2 from navigate(Url) take this path.
            if ((state.getFlags() & 0xFF & NavigationState.FLAG_COMPLETE) == 0) {
                l0t();
            }
        }

        public NavigationState getState() {
            return state;
        }

        private void setState(NavigationState value) {
            state = value;
        }

        /**
         * Runs the completion callback with this task as its argument.
         */
        public void onLoaded() {
            onComplete.lI((Object) this);
        }

    }

    /**
     * Plain holder for a navigation's request, response and flag byte; flags start at 0.
     */
    public static class NavigationState {
        /**
         * Bit 0 (value 1): call l0t() after load instead of at construction.
         */
        public static final byte FLAG_COMPLETE = (byte) (1 << 0);
        /**
         * Bit 1 (value 2): dispose the request after load.
         */
        public static final byte FLAG_DISPOSE_REQUEST = (byte) (1 << 1);
        private RequestMessage request;
        private ResponseMessage response;
        private byte flags;

        public RequestMessage getRequest() {
            return request;
        }

        public void setRequest(RequestMessage value) {
            request = value;
        }

        public ResponseMessage getResponse() {
            return response;
        }

        public void setResponse(ResponseMessage value) {
            response = value;
        }

        public byte getFlags() {
            return flags;
        }

        public void setFlags(byte value) {
            flags = value;
        }

    }

    /**
     * NavigationState plus an optional event map, read by the two-argument Document constructor.
     */
    public static class NavigationInit extends NavigationState {
        private com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lb eventMap;

        public com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lb getEventMap() {
            return eventMap;
        }

        public void setEventMap(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.lb value) {
            eventMap = value;
        }

    }
}
