/*
 * Implements the DOM document node. It holds the browsing context, the cookies, the style sheets,
 * the node iterators and the interned node names, and it creates, finds and adopts nodes for the
 * tree beneath it. Loading starts in the navigate overloads. Each builds a NavigationInit and
 * passes it to one synchronized routine, which empties the tree, resets the context's task
 * scheduler and schedules a fetch task followed by a ResponseLoader. ResponseLoader chooses the
 * text encoding and stores a configured DocumentParser in lsParser, which write, writeLn and
 * getParser later use. NavigationWaiter listens for the window's load event and, guided by the
 * init flags, disposes the messages and completes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.binding.ObservableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.continuation.TaskExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.StyleContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DomErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.html.collections.NodeFilterCollection;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.html.collections.StyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventListenerOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IDocumentEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.IDocumentTraversal;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.NodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.TreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ChildElementFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ClassNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ElementIdFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NamespaceTagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathEvaluator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathResult;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ElementFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IUserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.XPathService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.ActionDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.DisposeGuard;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CookieContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.DocumentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.IScriptHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.Task;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.TaskCompletionSource;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.CharacterReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tokenizer.EncodingDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.TreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.useragent.UserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TypeChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.NameValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.NameTable;

import java.util.Iterator;

/**
 * The DOM name given here is Document. Members below carry their own DOMNameAttribute names, which
 * can differ from the Java names, as writeLn carries writeln.
 */
@DOMObjectAttribute()
@DOMNameAttribute(name = "Document")
public class HtmlDocument extends Node implements INonElementParentNode, IParentNode, IDocumentStyle, IDocumentEvent, IDocumentTraversal, IXPathEvaluator {
    /**
     * These are the three readyState strings. setReadyState stores any string it receives without
     * checking it against them, so keeping the value within these three is up to the caller.
     */
    public static final String READY_STATE_LOADING = "loading";
    public static final String READY_STATE_INTERACTIVE = "interactive";
    public static final String READY_STATE_COMPLETE = "complete";
    /**
     * Package-private so the nested ResponseLoader reads document.context directly. The same
     * object is returned by getContext and getBrowsingContext, and dispose disposes it.
     */
    final BrowsingContext context;
    /**
     * Created once in the constructor with this document. getComputedStyle delegates to it and
     * getStyleContainer returns it.
     */
    private final StyleContainer styleContainer;
    /**
     * An empty container is created per document. The field is final and navigate never touches
     * it, so cookies added to it outlive later navigations of the same document.
     */
    private final CookieContainer cookieContainer;
    private final IStyleSheetList styleSheets;
    /**
     * Guard read by dispose. Once it reports disposing or disposed, later dispose calls do
     * nothing, so the context and the base node are not disposed a second time through this path.
     */
    private final DisposeGuard disposable = ActionDisposable.create();
    /**
     * Holds the current readyState string. It is an EventAttributeBinding built at the end of the
     * constructor with the event name readystatechange.
     */
    private final ObservableValue<String> readyState;
    public long revision;

    /**
     * Builds an empty document bound to domContext without loading anything. Content arrives later
     * through a navigate overload or through the second constructor.
     */
    public HtmlDocument(BrowsingContext domContext) {
        // A document has no owner, so the base node receives null. getOwnerDocument also returns
        // null.
        super(null);
        // Java runs the field initializers, including every On* property and the delegate it
        // assigns, after super(null) returns and before this line. So all On*Delegate fields are
        // already set when the constructor body starts.
        this.context = domContext;
        // The implementation has to be set before any element or attribute is created.
        // getDOMElementFactory casts it to ElementFactory on first use and caches the result.
        setImplementation(context.getDOMImplementation());
        this.cookieContainer = new CookieContainer();
        // Installs the list that createNodeIterator appends to. If it were missing, getIterators()
        // would return null and createNodeIterator would throw a NullPointerException.
        setIterators(new NodeIterator.IteratorList());
        // The style sheet list and the style container both receive this document while it is
        // still being constructed, before the interned names and readyState below are set.
        this.styleSheets = new StyleSheetList(this);
        this.styleContainer = new StyleContainer(this);
        // Each node name and reserved string is added to the shared static DomNames.nameTable, and
        // the returned string is kept. Every document therefore reads its names from one table,
        // and getNodeName returns strDocumentName from here.
        this.strDocumentName = DomNames.nameTable.add("#document");
        this.strDocumentFragmentName = DomNames.nameTable.add("#document-fragment");
        this.strCommentName = DomNames.nameTable.add("#comment");
        this.strTextName = DomNames.nameTable.add("#text");
        this.strCDataSectionName = DomNames.nameTable.add("#cdata-section");
        this.strEntityName = DomNames.nameTable.add("#entity");
        this.strXmlns = DomNames.nameTable.add("xmlns");
        this.strXml = DomNames.nameTable.add("xml");
        // These three reserved strings are the XMLNS, XML and XHTML namespace values from
        // DomNames.Namespaces, interned alongside the plain prefixes xmlns and xml above.
        this.strReservedXmlns = DomNames.nameTable.add(DomNames.Namespaces.XMLNS);
        this.strReservedXml = DomNames.nameTable.add(DomNames.Namespaces.XML);
        this.strReservedXhtmlns = DomNames.nameTable.add(DomNames.Namespaces.XHTML);
        // Created last in the constructor. The binding receives this document, the property name
        // ReadyState and the event name readystatechange.
        this.readyState = new EventAttributeBinding<String>(this, "ReadyState", "readystatechange");
    }

    /**
     * Creates the document the same way the one-argument constructor does, then runs the full
     * navigate routine on init before returning.
     */
    public HtmlDocument(BrowsingContext domContext, NavigationEventInit init) {
        this(domContext);

        // An EventTypeFilter attached to init is registered with EventMap before navigation
        // begins. When getEvent returns null, this step is skipped.
        if (init.getEvent() != null) {
            EventMap.register(init.getEvent());
        }

        // NavigationEventInit extends NavigationInit, so the private navigate overload accepts
        // init directly and uses its flags and request unchanged.
        navigate(init);
    }

    /**
     * The base passed to Url is the current working directory with the directory separator
     * appended. For example, /home/app becomes /home/app/ when the separator is a slash.
     */
    public void navigate(String address) {
        navigate(new Url(address, StringHelper.concat(new Object[]{DirectoryHelper.getCurrentDirectory(),
                Character.valueOf(PathHelper.directorySeparatorChar)})));
    }

    public void navigate(Url url) {
        NavigationInit init = new NavigationInit();
        // Only FLAG_DISPOSE_REQUEST is set. The request built here is disposed when loading
        // finishes, and because FLAG_FINISH is clear, the NavigationWaiter completes as soon as it
        // is constructed.
        init.setFlags((byte) (NavigationInit.FLAG_DISPOSE_REQUEST));

        // SVGDocument is tested before HTMLDocument. A document that matches neither leaves init's
        // request null and still calls navigate(init).
        if (TypeChecks.isOfType(SVGDocument.class, this)) {
            init.setRequest(RequestFactory.createSvgRequest(url));
        } else if (TypeChecks.isOfType(HTMLDocument.class, this)) {
            init.setRequest(RequestFactory.createHtmlRequest(url));
        }

        navigate(init);
    }

    /**
     * Loads markup given as a string, with baseUri as its base. Flags and the document-type test
     * work as in navigate(Url), with the string passed to the request factory.
     */
    public void navigate(String content, String baseUri) {
        NavigationInit init = new NavigationInit();
        init.setFlags((byte) (NavigationInit.FLAG_DISPOSE_REQUEST));

        if (TypeChecks.isOfType(SVGDocument.class, this)) {
            init.setRequest(RequestFactory.createSvgRequest(content, baseUri));
        } else if (TypeChecks.isOfType(HTMLDocument.class, this)) {
            init.setRequest(RequestFactory.createHtmlRequest(content, baseUri));
        }

        navigate(init);
    }

    /**
     * Same as the string form, except the caller's Stream is passed to the request factory in
     * place of a string.
     */
    public void navigate(Stream content, String baseUri) {
        NavigationInit init = new NavigationInit();
        init.setFlags((byte) (NavigationInit.FLAG_DISPOSE_REQUEST));

        if (TypeChecks.isOfType(SVGDocument.class, this)) {
            init.setRequest(RequestFactory.createSvgRequest(content, baseUri));
        } else if (TypeChecks.isOfType(HTMLDocument.class, this)) {
            init.setRequest(RequestFactory.createHtmlRequest(content, baseUri));
        }

        navigate(init);
    }

    /**
     * No flags are set here, unlike the overloads above. Worked through: 0 & 2 is 0, so the
     * caller's request is not disposed, and 0 & 1 is 0, so the waiter completes at once.
     */
    public void navigate(RequestMessage request) {
        NavigationInit init = new NavigationInit();
        init.setRequest(request);

        navigate(init);
    }

    /**
     * No network call is made. Because a response is already present, the private navigate
     * schedules an empty first task and then ResponseLoader. The request is taken from the
     * response, and flags are used as given, so passing FLAG_FINISH delays completion until the
     * window fires load.
     */
    public void navigate(ResponseMessage response, byte flags) {
        NavigationInit init = new NavigationInit();
        init.setRequest(response.getRequest());
        init.setResponse(response);
        init.setFlags(flags);

        navigate(init);
    }

    // Clears the current content, then fetches (if needed) and loads the response described by init.
    private void navigate(final NavigationInit init) {
        // Locks on the class object, not on the instance. Navigations of all HtmlDocument
        // instances in the process therefore pass through this block one at a time.
        synchronized (HtmlDocument.class) {
            // The scheduler is suspended before the old tree is torn down and cleared before it is
            // resumed. Tasks that were queued for the old content are discarded rather than
            // resumed.
            context.getTaskScheduler().suspend();

            // Removes children from the front until none remain. getFirstChild is read again on
            // each pass because each removal changes it.
            while (getFirstChild() != null) {
                Node firstChild = getFirstChild();
                try {
                    removeChild(firstChild);
                } finally {
                    // Disposal sits in finally, so a child is disposed even when removeChild
                    // throws. That exception still propagates afterwards and ends the loop.
                    if (firstChild != null) {
                        firstChild.dispose();
                    }
                }
            }
            context.getTaskScheduler().clear();
            // Pending operations of the context are dropped together with the scheduled tasks
            // before the scheduler runs again.
            context.getPendingOperations().clear();
            context.getTaskScheduler().resume();
            // Marks this document as the context's active document before any new content is
            // requested.
            getBrowsingContext().setActiveDocument(this);

            // Single-element arrays let the anonymous Action classes below read and replace these
            // values, because Java requires captured locals to be effectively final.
            final NavigationWaiter[] waiter = {new NavigationWaiter(this, init)};
            try {
                final Task[] tasks = new Task[1];
                // With no response yet, the first task sends init's request through the context's
                // network service and stores the result back into init. When a response was
                // supplied, the first task does nothing, and the continuation below runs the same
                // way in both cases.
                if (init.getResponse() == null) {
                    tasks[0] = getBrowsingContext().getTaskScheduler().createTask(new Action() {
                        @Override
                        public void invoke(Object _o) {
                            init.setResponse(HtmlDocument.this.getBrowsingContext().getNetwork().send(init.getRequest()));
                        }
                    });
                } else {
                    tasks[0] = getBrowsingContext().getTaskScheduler().createTask(new Action() {
                        @Override
                        public void invoke(Object _o) {
                        }
                    });
                }

                // After this assignment tasks[0] refers to the task returned by continueWith, and
                // that task is the one passed to start below.
                tasks[0] = TaskExtensions.continueWith(tasks[0],
                        new Action() {
                            @Override
                            public void invoke(Object _o) {
                                // Inside the continuation, tasks[0] is reused for the
                                // ResponseLoader. It is created after the first task, so it reads
                                // the response that task stored in init.
                                tasks[0] = new ResponseLoader(HtmlDocument.this, waiter[0]);
                                // If the loader fails, the exception is set on the waiter and the
                                // waiter is completed, so the navigation ends with the error
                                // rather than waiting for a load event.
                                tasks[0] = TaskExtensions.onFailure(tasks[0],
                                        new Action<Exception>() {
                                            @Override
                                            public void invoke(Exception _e) {
                                                waiter[0].setException(_e);
                                                waiter[0].complete();
                                            }
                                        });

                                // The loader is run through the browsing context's scheduler with
                                // the argument 4 rather than being started directly.
                                HtmlDocument.this.getBrowsingContext().getTaskScheduler().runTask(tasks[0], 4);
                            }
                        });

                // Starts the chain on the scheduler that was resumed above.
                getBrowsingContext().getTaskScheduler().start(tasks[0]);
            } finally {
                // The waiter is disposed in finally on every path out of this block, including
                // when creating or starting a task throws.
                if (waiter[0] != null) {
                    waiter[0].dispose();
                }
            }
        }
    }

    /**
     * Returns the same container on every call. It is created in the constructor and never
     * replaced.
     */
    public CookieContainer getCookies() {
        return cookieContainer;
    }

    /**
     * Every document returns the one static table, not a per-document copy.
     */
    public NameTable getNameTable() {
        return DomNames.nameTable;
    }

    @Override
    public HtmlDocument getOwnerDocument() {
        return null;
    }

    /**
     * Returns the context under its interface type. getBrowsingContext returns the same object
     * with its concrete type.
     */
    public IBrowsingContext getContext() {
        return context;
    }

    public BrowsingContext getBrowsingContext() {
        return context;
    }

    @DOMNameAttribute(name = "implementation")
    public IDOMImplementation getImplementation() {
        return implementation;
    }

    /**
     * Called only from the constructor, with the value from the context's getDOMImplementation.
     */
    @DOMNameAttribute(name = "implementation")
    private void setImplementation(IDOMImplementation value) {
        implementation = value;
    }

    private IDOMImplementation implementation;

    /**
     * Null until setLocation is called. getDocumentURI, getOrigin and getBaseURI dereference it
     * without a check, so a location must be set before they are used.
     */
    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location value) {
        location = value;
    }

    @DOMNameAttribute(name = "documentURI")
    public String getDocumentURI() {
        return getLocation().getHref();
    }

    @DOMNameAttribute(name = "origin")
    public String getOrigin() {
        return getLocation().getOrigin();
    }

    /**
     * Returns the first usable base href inside the first head element, resolved against the
     * location, and otherwise the location href. For example, with two base elements whose href
     * values are null and then x/, the first is skipped and the second is resolved. If resolving
     * throws FormatException, the loop moves on to the next base element.
     */
    @Override
    public String getBaseURI() {
        // Only the first head element in the collection is examined. Base elements outside it are
        // not considered.
        Element element = CollectionHelper.firstOrDefault(getElementsByTagName(InternedName.of(DomNames.TagNames.HEAD)));

        if (element != null) {
            // Base elements are found through the head element's own getElementsByTagName and are
            // visited in the order its collection yields them.
            Iterator iterator = element.getElementsByTagName(InternedName.of(DomNames.TagNames.BASE)).iterator();

            try {
                while (iterator.hasNext()) {
                    String attribute = ((Element) iterator.next()).getAttribute("href");

                    if (!StringHelper.isNullOrEmpty(attribute)) {
                        try {
                            // Resolution goes through the URL resolver of the context's
                            // INetworkService, with the current Location as base. A
                            // FormatException from that call is swallowed.
                            return getContext().<INetworkService>getService(INetworkService.class).getUrlResolver().resolve(getLocation(), attribute).getHref();
                        } catch (FormatException e) {
                        }
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable. The same guard
                // follows each iterator loop in this class.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Reached when there is no head, no base element with a non-empty href, or every href
        // failed to resolve.
        return getLocation().getHref();
    }

    @Override
    public String getNodeName() {
        return strDocumentName;
    }

    @Override
    public int getNodeType() {
        return Node.DOCUMENT_NODE;
    }

    /**
     * A byte that starts at 0. This class stores and returns it without interpreting it.
     */
    public byte getQuirksMode() {
        return quirksMode;
    }

    public void setQuirksMode(byte value) {
        quirksMode = value;
    }

    /**
     * Maps the web name of the encoding chosen by ResponseLoader.configureParser through
     * CharsetResolver. encoding is null until a navigation has configured a parser, and this call
     * dereferences it.
     */
    @DOMNameAttribute(name = "characterSet")
    public String getCharacterSet() {
        return CharsetResolver.getCharsetName(encoding.getWebName());
    }

    /**
     * charset and inputEncoding both return exactly what getCharacterSet returns.
     */
    @DOMNameAttribute(name = "charset")
    public String getCharset() {
        return getCharacterSet();
    }

    @DOMNameAttribute(name = "inputEncoding")
    public String getInputEncoding() {
        return getCharacterSet();
    }

    /**
     * Stored as a MimeType and converted to a string on each read. The setter parses the string
     * with MimeType.to_MimeType, and createElement and createAttribute compare against the stored
     * value.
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
     * Reads through the readyState binding rather than a plain field.
     */
    @DOMNameAttribute(name = "readyState")
    public String getReadyState() {
        return readyState.getValue();
    }

    /**
     * Writes go through the binding that was built with the readystatechange event name. The value
     * is not checked against the READY_STATE constants.
     */
    @DOMNameAttribute(name = "readyState")
    public void setReadyState(String value) {
        readyState.setValue(value);
    }

    /**
     * Assigned by the instance initializer of OnReadyStateChange. Invoking it calls every handler
     * in that property's externalStream, in iteration order, with the sender and event it
     * received.
     */
    public DOMEventHandler OnReadyStateChangeDelegate;
    /**
     * Handlers added through this property register persistent listeners, so each one runs for
     * every "readystatechange" event. Only OnLoad registers with once=true. All the other On*
     * properties register persistent listeners.
     */
    public EventHandlerProperty<DOMEventHandler> OnReadyStateChange = new EventHandlerProperty() {
        {
            // This runs during field initialization of HtmlDocument, so the delegate exists before
            // the constructor body runs.
            HtmlDocument.this.OnReadyStateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    // A handler that throws ends the loop, so handlers later in externalStream are
                    // not called for that event.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers the handler as a readystatechange listener on this document with capture
        // false. It does not put the handler into externalStream, so the delegate above never sees
        // it.
        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("readystatechange", _handler, false);
        }

        // Removal passes the same capture value, false, that add used. DOM listener lists match a
        // registration by type, callback and capture.
        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("readystatechange", _handler, false);
        }

        // The OperationBase overloads cast to DOMEventHandler and forward. Passing any other
        // OperationBase throws ClassCastException.
        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    /**
     * Assigned by OnAbort's initializer. Invoking it calls each handler in OnAbort's
     * externalStream with the given sender and event.
     */
    public DOMEventHandler OnAbortDelegate;
    /**
     * Maps to the abort event. add and remove go straight to this document's addEventListener and
     * removeEventListener with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnAbort = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnAbortDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("abort", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("abort", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    /**
     * Assigned while OnBlur is initialized. It forwards an event to every handler in OnBlur's
     * externalStream, stopping if one throws.
     */
    public DOMEventHandler OnBlurDelegate;
    /**
     * Registers blur handlers on the document itself with capture false. The OperationBase
     * overloads cast and forward to the typed add and remove.
     */
    public EventHandlerProperty<DOMEventHandler> OnBlur = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnBlurDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("blur", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("blur", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnCancelDelegate;
    /**
     * Bound to the event name cancel. add and remove here bypass externalStream, which only
     * OnCancelDelegate reads.
     */
    public EventHandlerProperty<DOMEventHandler> OnCancel = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnCancelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("cancel", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("cancel", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnCanplayDelegate;
    /**
     * The Java name is OnCanplay, while the registered event string is canplay in lower case.
     */
    public EventHandlerProperty<DOMEventHandler> OnCanplay = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnCanplayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("canplay", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("canplay", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnCanPlayThroughDelegate;
    /**
     * Handlers go to this document's listener list under canplaythrough, with capture false for
     * both adding and removing.
     */
    public EventHandlerProperty<DOMEventHandler> OnCanPlayThrough = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnCanPlayThroughDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("canplaythrough", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("canplaythrough", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnChangeDelegate;
    /**
     * Bound to change. Each add registers another persistent listener on the document, and remove
     * unregisters with the matching capture flag.
     */
    public EventHandlerProperty<DOMEventHandler> OnChange = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("change", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("change", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnClickDelegate;
    /**
     * Bound to click. The typed add and remove are the only places the event name appears for this
     * property.
     */
    public EventHandlerProperty<DOMEventHandler> OnClick = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("click", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("click", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnCueChangeDelegate;
    /**
     * Uses the event string cuechange. The delegate above iterates the property's externalStream,
     * not the document's listeners.
     */
    public EventHandlerProperty<DOMEventHandler> OnCueChange = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnCueChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("cuechange", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("cuechange", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnDblClickDelegate;
    /**
     * The property name spells DblClick, but the registered event name is dblclick.
     */
    public EventHandlerProperty<DOMEventHandler> OnDblClick = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnDblClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("dblclick", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("dblclick", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnDurationChangeDelegate;
    /**
     * Registers on durationchange with capture false. The OperationBase overloads cast before
     * forwarding.
     */
    public EventHandlerProperty<DOMEventHandler> OnDurationChange = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnDurationChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("durationchange", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("durationchange", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnEmptiedDelegate;
    /**
     * Bound to emptied. A handler of another OperationBase type fails the cast in the generic
     * overloads.
     */
    public EventHandlerProperty<DOMEventHandler> OnEmptied = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnEmptiedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("emptied", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("emptied", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnEndedDelegate;
    /**
     * Registers on ended, with add and remove both using capture false so a removal finds the
     * listener that was added.
     */
    public EventHandlerProperty<DOMEventHandler> OnEnded = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnEndedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("ended", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("ended", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnErrorDelegate;
    /**
     * Handlers for error become persistent listeners on this document. Adding the same handler
     * twice is left to addEventListener's handling of duplicates.
     */
    public EventHandlerProperty<DOMEventHandler> OnError = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnErrorDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("error", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("error", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnFocusDelegate;
    /**
     * Bound to focus on the document itself with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnFocus = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnFocusDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("focus", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("focus", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnInputDelegate;
    /**
     * Bound to input. Like its neighbours, it touches only the document's listener list and never
     * externalStream.
     */
    public EventHandlerProperty<DOMEventHandler> OnInput = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnInputDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("input", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("input", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnInvalidDelegate;
    /**
     * Registers on invalid. remove must receive the same handler instance that add received for
     * the listener to be found.
     */
    public EventHandlerProperty<DOMEventHandler> OnInvalid = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnInvalidDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("invalid", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("invalid", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnKeyDownDelegate;
    /**
     * Bound to keydown with capture false for both adding and removing.
     */
    public EventHandlerProperty<DOMEventHandler> OnKeyDown = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnKeyDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("keydown", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("keydown", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnKeyPressDelegate;
    /**
     * Bound to keypress. The delegate assigned above forwards to externalStream handlers in
     * iteration order.
     */
    public EventHandlerProperty<DOMEventHandler> OnKeyPress = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnKeyPressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("keypress", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("keypress", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnKeyUpDelegate;
    /**
     * Bound to keyup on this document, with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnKeyUp = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnKeyUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("keyup", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("keyup", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    /**
     * Assigned by OnLoad's initializer and iterates OnLoad's externalStream like every other
     * delegate. Only the add method below differs from the other properties.
     */
    public DOMEventHandler OnLoadDelegate;
    public EventHandlerProperty<DOMEventHandler> OnLoad = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnLoadDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // A load handler fires at most once and then detaches itself.
        public void add(DOMEventHandler _handler) {
            // A new options object is created for each add and has once set to true. Its capture
            // setting is not touched here.
            EventListenerOptions options = new EventListenerOptions();
            options.setOnce(true);

            HtmlDocument.this.addEventListener("load", _handler, options);
        }

        public void remove(DOMEventHandler _handler) {
            // Removal passes false for capture rather than the options object that add used.
            HtmlDocument.this.removeEventListener("load", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnLoadedDataDelegate;
    /**
     * Bound to loadeddata with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnLoadedData = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnLoadedDataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("loadeddata", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("loadeddata", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnLoadedMetadataDelegate;
    /**
     * Bound to loadedmetadata. The generic overloads cast to DOMEventHandler before registering.
     */
    public EventHandlerProperty<DOMEventHandler> OnLoadedMetadata = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnLoadedMetadataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("loadedmetadata", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("loadedmetadata", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnLoadStartDelegate;
    /**
     * Registers on loadstart with capture false, as a persistent listener.
     */
    public EventHandlerProperty<DOMEventHandler> OnLoadStart = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnLoadStartDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("loadstart", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("loadstart", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseDownDelegate;
    /**
     * Bound to mousedown on this document.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseDown = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mousedown", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mousedown", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseEnterDelegate;
    /**
     * Bound to mouseenter. add and remove pass the same capture flag so a registration can be
     * undone.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseEnter = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseEnterDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mouseenter", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mouseenter", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseLeaveDelegate;
    /**
     * Bound to mouseleave with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseLeave = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseLeaveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mouseleave", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mouseleave", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseMoveDelegate;
    /**
     * Registers on mousemove. Each event reaches every registered handler, because the listener is
     * not added with once.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseMove = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseMoveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mousemove", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mousemove", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseOutDelegate;
    /**
     * Bound to mouseout, with the typed add and remove doing all the work.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseOut = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseOutDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mouseout", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mouseout", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseOverDelegate;
    /**
     * Bound to mouseover with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseOver = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseOverDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mouseover", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mouseover", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseUpDelegate;
    /**
     * Bound to mouseup with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseUp = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("mouseup", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("mouseup", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnMouseWheelDelegate;
    /**
     * Named OnMouseWheel, but add and remove use the event name wheel, not mousewheel. Listeners
     * registered under mousewheel elsewhere are not reached through this property.
     */
    public EventHandlerProperty<DOMEventHandler> OnMouseWheel = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnMouseWheelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("wheel", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("wheel", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnPauseDelegate;
    /**
     * Bound to pause with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnPause = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnPauseDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("pause", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("pause", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnPlayDelegate;
    /**
     * Bound to play. The delegate above forwards only to externalStream handlers.
     */
    public EventHandlerProperty<DOMEventHandler> OnPlay = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnPlayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("play", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("play", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnPlayingDelegate;
    /**
     * Bound to playing, which is a separate event name from play above.
     */
    public EventHandlerProperty<DOMEventHandler> OnPlaying = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnPlayingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("playing", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("playing", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnProgressDelegate;
    /**
     * Registers on progress with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnProgress = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnProgressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("progress", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("progress", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnRateChangeDelegate;
    /**
     * Bound to ratechange.
     */
    public EventHandlerProperty<DOMEventHandler> OnRateChange = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnRateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("ratechange", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("ratechange", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnResetDelegate;
    /**
     * Bound to reset on this document with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnReset = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnResetDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("reset", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("reset", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnResizeDelegate;
    /**
     * Bound to resize. Listeners are registered on the document, not on the window.
     */
    public EventHandlerProperty<DOMEventHandler> OnResize = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnResizeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("resize", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("resize", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnScrollDelegate;
    /**
     * Bound to scroll with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnScroll = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnScrollDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("scroll", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("scroll", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnSeekedDelegate;
    /**
     * Bound to seeked, which is a separate event from seeking below.
     */
    public EventHandlerProperty<DOMEventHandler> OnSeeked = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnSeekedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("seeked", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("seeked", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnSeekingDelegate;
    /**
     * Bound to seeking with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnSeeking = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnSeekingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("seeking", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("seeking", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnSelectDelegate;
    /**
     * Bound to select with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnSelect = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnSelectDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("select", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("select", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnShowDelegate;
    /**
     * Bound to show. The OperationBase overloads cast to DOMEventHandler and forward.
     */
    public EventHandlerProperty<DOMEventHandler> OnShow = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnShowDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("show", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("show", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnStalledDelegate;
    /**
     * Bound to stalled with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnStalled = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnStalledDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("stalled", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("stalled", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnSubmitDelegate;
    /**
     * Bound to submit on the document with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnSubmit = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnSubmitDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("submit", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("submit", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnSuspendDelegate;
    /**
     * Bound to suspend, which is an event name here and unrelated to the task scheduler's suspend
     * used by navigate.
     */
    public EventHandlerProperty<DOMEventHandler> OnSuspend = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnSuspendDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("suspend", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("suspend", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnTimeUpdateDelegate;
    /**
     * Bound to timeupdate with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnTimeUpdate = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnTimeUpdateDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("timeupdate", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("timeupdate", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnToggleDelegate;
    /**
     * Bound to toggle with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnToggle = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnToggleDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("toggle", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("toggle", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnVolumeChangeDelegate;
    /**
     * Bound to volumechange with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnVolumeChange = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnVolumeChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("volumechange", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("volumechange", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    public DOMEventHandler OnWaitingDelegate;
    /**
     * Bound to waiting, the last of the On* properties. Like the others, it registers a persistent
     * listener with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> OnWaiting = new EventHandlerProperty() {
        {
            HtmlDocument.this.OnWaitingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler _handler) {
            HtmlDocument.this.addEventListener("waiting", _handler, false);
        }

        public void remove(DOMEventHandler _handler) {
            HtmlDocument.this.removeEventListener("waiting", _handler, false);
        }

        @Override
        public void remove(OperationBase value) {
            remove((DOMEventHandler) value);
        }

        @Override
        public void add(OperationBase value) {
            add((DOMEventHandler) value);
        }
    };

    /**
     * Stored and returned by its accessors. Nothing else in this class reads it.
     */
    private boolean strictErrorChecking;

    @DOMNameAttribute(name = "strictErrorChecking")
    public boolean getStrictErrorChecking() {
        return strictErrorChecking;
    }

    @DOMNameAttribute(name = "strictErrorChecking")
    public void setStrictErrorChecking(boolean value) {
        strictErrorChecking = value;
    }

    /**
     * Walks the direct children in order and returns the first element child. A doctype, comments
     * or text before it are skipped, and a document without element children yields null.
     */
    @DOMNameAttribute(name = "documentElement")
    public Element getDocumentElement() {
        Iterator iterator = getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node child = (Node) iterator.next();
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    return (Element) child;
                }
            }

            return null;
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Uses the same scan as getDocumentElement but looks for the first doctype child.
     * DOMNullableAttribute marks null as a valid result.
     */
    @DOMNameAttribute(name = "doctype")
    @DOMNullableAttribute
    public DocumentType getDoctype() {
        Iterator iterator = getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node child = (Node) iterator.next();
                if (child.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
                    return (DocumentType) child;
                }
            }

            return null;
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * For HTML, XHTML and MHTML content types, the name is lowercased with invariant rules and
     * placed in the XHTML namespace. Other types keep the name as given with no namespace. For
     * example, createElement("DIV") makes div in the XHTML namespace in an HTML document, but DIV
     * with a null namespace in any other content type.
     */
    @DOMNameAttribute(name = "createElement")
    public Element createElement(String localName) {
        String namespace = null;

        if (MimeType.op_Equality(DomNames.MimeTypes.XHTML, contentType) ||
                MimeType.op_Equality(DomNames.MimeTypes.HTML, contentType) ||
                MimeType.op_Equality(DomNames.MimeTypes.MHTML, contentType)) {
            localName = StringHelper.toLowerInvariant(localName);
            namespace = DomNames.Namespaces.XHTML;
        }

        // QualifiedName.create receives the local name, a null prefix, the namespace and this
        // document. The element factory comes from the DOM implementation.
        return getDOMElementFactory().createElement(QualifiedName.create(localName, null, namespace, this), this);
    }

    @DOMNameAttribute(name = "createElementNS")
    public Element createElementNS(String namespaceURI, String qualifiedName) {
        // No lowercasing or namespace defaulting happens here. The namespace and qualified name go
        // to QualifiedName.create as given.
        return getDOMElementFactory().createElement(QualifiedName.create(namespaceURI, qualifiedName, this), this);
    }

    @DOMNameAttribute(name = "createDocumentFragment")
    public DocumentFragment createDocumentFragment() {
        // This and the create methods below build a new node owned by this document. None of them
        // insert the node into the tree.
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
        // The name is validated before case folding, so an invalid name throws regardless of
        // content type. Lowercasing covers HTML and XHTML only, unlike createElement, which also
        // covers MHTML. For example, createAttribute("ID") yields id in an HTML document but ID in
        // an MHTML one.
        if (!NameValidator.isValidName(localName)) {
            throw DomErrors.invalidCharacterError();
        } else if (MimeType.op_Equality(DomNames.MimeTypes.HTML, contentType) ||
                MimeType.op_Equality(DomNames.MimeTypes.XHTML, contentType)) {
            localName = StringHelper.toLowerInvariant(localName);
        }

        // Attributes created this way have no prefix and no namespace.
        return createAttribute(QualifiedName.create(localName, null, null, this));
    }

    @DOMNameAttribute(name = "createAttributeNS")
    public Attr createAttributeNS(String namespaceURI, String qualifiedName) {
        return createAttribute(QualifiedName.create(namespaceURI, qualifiedName, this));
    }

    /**
     * Both public attribute creators end here, so the element factory is the one place where
     * attributes are built.
     */
    private Attr createAttribute(QualifiedName name) {
        return getDOMElementFactory().createAttribute(name, this);
    }

    @DOMNameAttribute(name = "createEntityReference")
    public EntityReference createEntityReference(String name) {
        return new EntityReference(name, this);
    }

    @DOMNameAttribute(name = "createDocumentType")
    public DocumentType createDocumentType(String name, String publicId, String systemId, String internalSubset) {
        return getImplementation().createDocumentType(name, publicId, systemId);
    }

    @DOMNameAttribute(name = "getElementsByTagName")
    public HTMLCollection getElementsByTagName(String tagname) {
        // Returns a new collection on each call that filters this document's nodes with
        // TagNameFilter.
        return new NodeFilterCollection(this, new TagNameFilter(tagname));
    }

    @DOMNameAttribute(name = "getElementsByTagNameNS")
    public HTMLCollection getElementsByTagNameNS(String namespaceURI, String localName) {
        return new NodeFilterCollection(this, new NamespaceTagNameFilter(namespaceURI, localName, "*"));
    }

    @Override
    public Element getElementById(String elementId) {
        // Walks from the document with mask 1L and an ElementIdFilter, then returns the first node
        // the walker yields, cast to Element. The result is null when nothing matches, and the
        // walker is disposed in finally.
        ITreeWalker walker = createTreeWalker(this, 1L, new ElementIdFilter(elementId));

        try {
            return ValueConverter.castTo(walker.nextNode(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @DOMNameAttribute(name = "getElementsByClassName")
    public HTMLCollection getElementsByClassName(String classNames) {
        // Each call builds a fresh collection filtered by ClassNameFilter over this document.
        return new NodeFilterCollection(this, new ClassNameFilter(classNames));
    }

    /**
     * Both shorter overloads pass the same fixed mask value. The two-argument overload adds a null
     * filter.
     */
    public final INodeIterator createNodeIterator(Node root) {
        return createNodeIterator(root, 4294967295L);
    }

    public final INodeIterator createNodeIterator(Node root, long whatToShow) {
        return createNodeIterator(root, whatToShow, null);
    }

    @Override
    public INodeIterator createNodeIterator(Node root, long whatToShow, INodeFilter filter) {
        // A null root is rejected with a not-supported error before anything is created.
        if (root == null) {
            throw DomErrors.notSupportedError();
        }

        NodeIterator i = new NodeIterator(root, whatToShow, filter);

        // Every iterator is added to the document's iterator list before it is returned. Tree
        // walkers are not added to that list.
        getIterators().addItem(i);
        return i;
    }

    public final ITreeWalker createTreeWalker(Node root) {
        return createTreeWalker(root, 4294967295L);
    }

    public final ITreeWalker createTreeWalker(Node root, long whatToShow) {
        return createTreeWalker(root, whatToShow, null);
    }

    @Override
    public ITreeWalker createTreeWalker(Node root, long whatToShow, INodeFilter filter) {
        // Same null check as for iterators, but the walker is returned without being recorded
        // anywhere.
        if (root == null) {
            throw DomErrors.notSupportedError();
        }

        return new TreeWalker(root, whatToShow, filter);
    }

    @Override
    public Element getFirstElementChild() {
        // Walks with mask 1L from the document. firstChild gives the first accepted child, which
        // is cast to Element, and the walker is disposed whether or not that succeeds.
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return ValueConverter.castTo(walker.firstChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public Element getLastElementChild() {
        // Same as getFirstElementChild, but asks the walker for lastChild.
        ITreeWalker walker = createTreeWalker(this, 1L, null);
        try {
            return ValueConverter.castTo(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public Element getPreviousElementSibling() {
        // Returns null at once when there is no previous sibling. Otherwise it asks a NodeIterator
        // rooted at this document for previousNode.
        if (getPreviousSibling() == null) {
            return null;
        }

        // This iterator comes from createNodeIterator, so it is also added to the document's
        // iterator list before being disposed in finally.
        INodeIterator iterator = createNodeIterator(this, 1L, null);

        try {
            return ValueConverter.castTo(iterator.previousNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    @Override
    public Element getNextElementSibling() {
        if (getNextSibling() == null) {
            return null;
        }

        // The iterator is rooted at the next sibling itself, and its first nextNode result is cast
        // to Element.
        INodeIterator iterator = createNodeIterator(getNextSibling(), 1L, null);

        try {
            return ValueConverter.castTo(iterator.nextNode(), Element.class);
        } finally {
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    @Override
    public int getChildElementCount() {
        // Counts by building a new ChildElementFilter collection, so each call scans again.
        return getChildren().getLength();
    }

    @Override
    public HTMLCollection getChildren() {
        return new NodeFilterCollection(this, new ChildElementFilter(this));
    }

    @Override
    public NodeList querySelectorAll(String selector) {
        // Both selector methods pass the selector text and this document to the context's selector
        // engine.
        return context.getSelectorEngine().querySelectorAll(selector, this);
    }

    @Override
    public Element querySelector(String selector) {
        return context.getSelectorEngine().querySelector(selector, this);
    }

    @DOMNameAttribute(name = "importNode")
    public Node importNode(Node importedNode, boolean deep) {
        // Null and document nodes are rejected with a not-supported error. Any other node is
        // cloned into this document by deepClone with true as its last argument.
        if (importedNode == null || importedNode.getNodeType() == Node.DOCUMENT_NODE) {
            throw DomErrors.notSupportedError();
        } else {
            return deepClone(importedNode, this, true);
        }
    }

    @DOMNameAttribute(name = "xmlEncoding")
    private String getXmlEncoding() {
        return null;
    }

    @DOMNameAttribute(name = "xmlStandalone")
    public boolean getXmlStandalone() {
        // The xml properties are fixed: xmlStandalone reads false, xmlVersion reads null, and
        // their setters discard the value.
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

    @DOMNameAttribute(name = "adoptNode")
    public Node adoptNode(Node source) {
        // Documents cannot be adopted, and shadow roots raise a hierarchy-request error. Both
        // checks happen before the tree is changed.
        if (source.getNodeType() == Node.DOCUMENT_NODE) {
            throw DomErrors.notSupportedError();
        } else if (source.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE && ValueConverter.isInstanceOf(source, ShadowRoot.class)) {
            throw DomErrors.hierarchyRequestError();
        }

        // The owning document is read before the node is detached, so the comparison below uses
        // the document the node came from.
        HtmlDocument nodeDocument = source.nodeDocument;
        // A node with a parent is removed from it first, even when it already belongs to this
        // document.
        if (source.getParentNode() != null) {
            source.getParentNode().removeChild(source);
        }

        // The two-argument adoptNode runs only for a node from another document. A node from this
        // document is only detached and then returned.
        if (this != nodeDocument) {
            adoptNode(source, this);
        }
        return source;
    }

    @DOMNameAttribute(name = "renameNode")
    private Node renameNode(Node n, String namespaceURI, String qualifiedName) {
        throw new NotSupportedException();
    }

    @Override
    public Event createEvent(String eventType) {
        // The event is created from its type string by Event.createEventByType. The document plays
        // no part.
        return Event.createEventByType(eventType);
    }

    @DOMNameAttribute(name = "write")
    public void write(String... texts) {
        // Before a navigation has created lsParser, the texts are dropped. After that, all strings
        // go to the parser's write.
        if (lsParser != null) {
            lsParser.write(texts);
        }
    }

    @DOMNameAttribute(name = "writeln")
    public void writeLn(String... texts) {
        // Same guard as write, forwarding to the parser's writeln.
        if (lsParser != null) {
            lsParser.writeln(texts);
        }
    }

    @DOMNameAttribute(name = "defaultView")
    public IWindow getDefaultView() {
        // Null when there is no context, otherwise the context's window.
        return context != null ? context.getWindow() : null;
    }

    @Override
    public IXPathExpression createExpression(String expression, IXPathNSResolver resolver) {
        // The expression is compiled by the context's XPathService, with this document passed
        // along together with the resolver.
        return this.context.<XPathService>getService(XPathService.class).createExpression(expression, this, resolver);
    }

    @Override
    public IXPathNSResolver createNSResolver(Node nodeResolver) {
        // getContext returns the same object as the context field, so both XPath methods look up
        // the service from one context.
        return this.getContext().<XPathService>getService(XPathService.class).createNSResolver(nodeResolver);
    }

    @Override
    public IXPathResult evaluate(String expression, Node contextNode, IXPathNSResolver resolver, int type, Object result) {
        // Compiles the expression again on each call and evaluates it against contextNode. type
        // and result are passed through unchanged.
        return this.createExpression(expression, resolver).evaluate(contextNode, type, result);
    }

    @Override
    public IStyleSheetList getStyleSheets() {
        return styleSheets;
    }

    public StyleContainer getStyleContainer() {
        return styleContainer;
    }

    public CssProperty getComputedStyle(String pseudoElement) {
        // The pseudo-element string goes unchanged to the style container that was created in the
        // constructor.
        return styleContainer.getComputedStyle(pseudoElement);
    }

    public void renderTo(IDevice device) {
    }

    /**
     * Package-private, so code in this package may assign it directly as well as through
     * setContentType.
     */
    MimeType contentType;

    /**
     * Chosen again by ResponseLoader.configureParser on each navigation. getCharacterSet reads its
     * web name.
     */
    private CodePageEncoding encoding;

    private byte quirksMode = 0;

    /**
     * Set by ResponseLoader to the configured parser. write, writeLn and getParser all go through
     * it.
     */
    DocumentParser lsParser;

    public String strCDataSectionName;
    public String strCommentName;
    public String strDocumentFragmentName;
    public String strDocumentName;
    public String strEntityName;
    public String strTextName;
    public String strReservedXml;
    public String strReservedXmlns;
    public String strReservedXhtmlns;
    /**
     * Unlike the other str fields, these two are not assigned by the constructor and stay null
     * unless set from outside.
     */
    public String strSignificantWhitespaceName;
    public String strSpace;
    public String strXml;
    public String strXmlns;

    private ElementFactory factory;

    /**
     * Resolved lazily from the implementation on first use and then cached. The cast throws
     * ClassCastException if the implementation is not an ElementFactory.
     */
    private ElementFactory getDOMElementFactory() {
        if (factory == null) {
            factory = (ElementFactory) getImplementation();
        }

        return factory;
    }

    /**
     * Holds each NodeIterator made by createNodeIterator. It is set once, by the constructor.
     */
    private NodeIterator.IteratorList iterators;

    public NodeIterator.IteratorList getIterators() {
        return iterators;
    }

    private void setIterators(NodeIterator.IteratorList value) {
        iterators = value;
    }

    public IScriptHolder PendingRarsingBlockingScript;
    public IScriptHolder CurrentScript;
    public int IgnoreDestructiveWritesCounter;

    public TreeBuilder getParser() {
        // Dereferences lsParser, so a navigation must have created the parser first.
        return lsParser.getTreeBuilder();
    }

    @Override
    protected void dispose(boolean disposing) {
        // Skips the body when disposal has already happened or is in progress, so a re-entrant
        // call made during context.dispose or super.dispose returns at once.
        if (!disposable.isDisposed() && !disposable.isDisposing()) {
            // The scope returned by enter is disposed in finally, even if disposing the context or
            // the base node throws.
            Disposable scope = disposable.enter(HtmlDocument.class);
            try {
                // The browsing context is disposed before the base node.
                this.context.dispose();
                super.dispose(disposing);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
    }

    /**
     * Describes one navigation: the request to send, the response once it is known, and the flag
     * byte that NavigationWaiter reads.
     */
    public static class NavigationInit {
        // Complete the navigation only after the window has fired "load".
        public static final byte FLAG_FINISH = 1;
        // Dispose the request once loading has finished.
        public static final byte FLAG_DISPOSE_REQUEST = 2;

        /**
         * Set by each navigate overload that builds a NavigationInit. navigate(ResponseMessage,
         * byte) copies it from the response.
         */
        private RequestMessage request;

        public RequestMessage getRequest() {
            return request;
        }

        public void setRequest(RequestMessage value) {
            request = value;
        }

        /**
         * Null until the fetch task fills it, unless the caller supplied a response.
         * ResponseLoader and the waiter's completion action both read it.
         */
        private ResponseMessage response;

        public ResponseMessage getResponse() {
            return response;
        }

        public void setResponse(ResponseMessage value) {
            response = value;
        }

        /**
         * A byte of bit flags. The navigate overloads set FLAG_DISPOSE_REQUEST or leave it 0, and
         * navigate(ResponseMessage, byte) takes the caller's value.
         */
        private byte flags;

        public byte getFlags() {
            return flags;
        }

        public void setFlags(byte value) {
            flags = value;
        }
    }

    /**
     * Adds an EventTypeFilter, which the two-argument HtmlDocument constructor registers with
     * EventMap before navigating.
     */
    public static class NavigationEventInit extends NavigationInit {

        private EventTypeFilter event;

        public EventTypeFilter getEvent() {
            return event;
        }

        public void setEvent(EventTypeFilter value) {
            event = value;
        }
    }

    /**
     * A Task whose body builds a DocumentParser for the document and stores it as lsParser after
     * configureParser has chosen the encoding.
     */
    private static class ResponseLoader extends Task {

        public ResponseLoader(final HtmlDocument document, final NavigationWaiter waiter) {
            super(
                    new Action() {
                        @Override
                        public void invoke(Object _o) {
                            DocumentParser parser = new DocumentParser(document);
                            // The encoding, and for about:string requests the content, are set on
                            // the parser before it is assigned to lsParser.
                            document.lsParser = (DocumentParser) configureParser(parser, document, waiter.getInit().getResponse());
                        }
                    });
        }

        /**
         * Chooses the encoding in four steps, each taken only if the previous ones left it null: a
         * forced or preferred user-agent charset, the charset in the Content-Type header,
         * detection from the response bytes, and finally the user-agent charset without checks.
         * For example, with nothing forced and a header charset that CharsetResolver supports, the
         * header charset is used and detection never reads the content.
         */
        static TextSource configureParser(TextSource parser, HtmlDocument document, ResponseMessage message) {
            UserAgentService service = (UserAgentService) document.context.getService(IUserAgentService.class);
            // The previous navigation's encoding is cleared first, so no earlier value can skip
            // the steps below.
            document.encoding = null;
            // The user-agent charset counts only when it is forced or preferred, non-empty and
            // supported by CharsetResolver.
            if ((service.isCharSetForced() || service.isCharSetPreferred()) && !StringHelper.isNullOrEmpty(service.getCharSet()) && CharsetResolver.isSupported(service.getCharSet())) {
                document.encoding = CharsetResolver.getEncoding(service.getCharSet());
            }

            if (document.encoding == null) {
                // Only a non-empty charset parameter that CharsetResolver supports is accepted
                // from the header.
                String charSet = message.getHeaders().getContentType().getCharSet();
                if (!StringHelper.isNullOrEmpty(charSet) && CharsetResolver.isSupported(charSet)) {
                    document.encoding = CharsetResolver.getEncoding(charSet);
                }
            }

            if (document.encoding == null) {
                // Detection reads the response content through a temporary text source from the
                // ResourceService. That source is disposed in finally whether detection succeeds
                // or throws.
                TextSource buffer = document.context.getService(ResourceService.class).createTextSource();

                try {
                    buffer.setStream(message.getContent().readAsStream());
                    document.encoding = new EncodingDetector(new CharacterReader(buffer)).detect();
                } finally {
                    if (buffer != null) {
                        buffer.dispose();
                    }
                }
            }

            if (document.encoding == null) {
                // Last resort: the user-agent charset is used here without the support check
                // applied in the first step.
                document.encoding = CharsetResolver.getEncoding(service.getCharSet());
            }

            // The parser receives only the web name of the chosen encoding.
            parser.setEncoding(document.encoding.getWebName());

            // Only when the request URI's href is exactly about:string is the whole content read
            // as a string and set on the parser.
            if ("about:string".equals(message.getRequest().getRequestUri().getHref())) {
                parser.setContent(message.getContent().readAsString());
            }

            return parser;
        }
    }

    /**
     * A TaskCompletionSource that listens once for the window's load event and then runs its
     * completion action. Depending on FLAG_FINISH, it completes either in the constructor or only
     * from that action.
     */
    public static class NavigationWaiter extends TaskCompletionSource {

        private Action completion;

        public NavigationWaiter(HtmlDocument document, final NavigationInit init) {
            setInit(init);

            // The browsing context's window is cast to EventTarget. A window that is not an
            // EventTarget makes this constructor throw ClassCastException.
            final EventTarget[] targets = {(EventTarget) document.getBrowsingContext().getWindow()};

            final DOMEventHandler handler = null;
            // The completion action always disposes the response, disposes the request only under
            // FLAG_DISPOSE_REQUEST, and completes the waiter only under FLAG_FINISH. For example,
            // flags 3 disposes both and completes. Flags 2, as set by most navigate overloads,
            // disposes both and leaves completion to the constructor.
            completion = new Action() {
                @Override
                public void invoke(Object _o) {
                    targets[0].removeEventListener("load", handler, false);

                    // The response is disposed unconditionally, so it must be set on init by the
                    // time this action runs.
                    init.getResponse().dispose();

                    // flags is a byte, and & 0xff widens it to an unsigned int before the bit is
                    // tested. For flags 2 the test is 2 & 2 == 2, so the request is disposed.
                    if ((init.getFlags() & 0xff & NavigationInit.FLAG_DISPOSE_REQUEST) == NavigationInit.FLAG_DISPOSE_REQUEST) {
                        init.getRequest().dispose();
                    }

                    if ((init.getFlags() & 0xff & NavigationInit.FLAG_FINISH) == NavigationInit.FLAG_FINISH) {
                        NavigationWaiter.this.complete();
                    }
                }
            };

            // On load this handler calls finishLoad, which runs the completion action built above.
            DOMEventHandler loadHandler = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    NavigationWaiter.this.finishLoad();
                }
            };

            // once is set, so under DOM listener rules the window drops this listener after its
            // first load event.
            EventListenerOptions options = new EventListenerOptions();
            options.setOnce(true);

            targets[0].addEventListener("load", loadHandler, options);

            // Without FLAG_FINISH the waiter completes here, before any load event. The completion
            // action later only disposes the messages.
            if ((init.getFlags() & 0xff & NavigationInit.FLAG_FINISH) == 0) {
                complete();
            }
        }

        private NavigationInit init;

        public NavigationInit getInit() {
            return init;
        }

        private void setInit(NavigationInit value) {
            init = value;
        }

        /**
         * Runs the same completion action that the load listener triggers.
         */
        public void finishLoad() {
            completion.invoke(this);
        }
    }
}
