package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.html.collections.NodeListFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations.MutationObserver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations.MutationObserverInit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations.MutationRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetwork;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageSender;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.DeviceInformation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.DomImplementationService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IDeviceInformationService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IServiceProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ServiceContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.WindowService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ActionDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.flags.FlagsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.storage.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.scheduling.TaskDispatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.scheduling.TaskScheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.observers.MutationObserverRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.observers.ObserverList;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.DefaultEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.RegistryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.XmlDomBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.cache.CachedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MethodAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Browsing context that holds the active document, its window, network and
 * services.
 */
public class DomContext extends EventTarget implements IBrowsingContext, IServiceProvider {
    /**
     * The identifier for the document creation.
     */
    public static final String DOCUMENT_CREATED = "document-created";

    private final static Object windowLock = new Object();
    private static DomEventListener defaultFactory;

    static {
        // Create the shared default event factory once
        if (getDefaultFactory() == null) {
            // Checked again under the shared lock so only one default factory is ever installed.
            synchronized (GlobalRegistry.lock) {
                if (getDefaultFactory() == null) {
                    setDefaultFactory(new NodeEventDispatcher());
                    // The environment is set on the factory before any context is constructed.
                    getDefaultFactory().setEnvironment(new DefaultEnvironment());
                }
            }
        }
    }

    private final Dictionary2<Url, CachedResource> responseCache;
    private final FlagsBase microtaskQueue = new MutationMicrotaskQueue();
    private final ResourceLoader resourceRegistry = ActionDisposable.create();
    private IWindow window;
    private Configuration configuration;
    private ServiceContainer services;
    private IDOMImplementation domImplementation;
    private ObserverList mutationObservers;
    private DeviceInformation deviceInformation;
    private int security;
    private DomContext parent;
    private HtmlDocument activeDocument;
    private INetwork network;
    private CascadeResolver storage;
    private HtmlService scriptService;
    private TaskScheduler taskScheduler;
    private TaskDispatcher taskDispatcher;
    private ImageLoader<HTMLImageElement.ImageRequest> imageLoader;
    private NodeListFactory collectionsFactory;

    /**
     * Creates a new context using the provided configuration.
     *
     * @param configuration The configuration of the created context.
     */
    public DomContext(Configuration configuration) {
        // Takes the security from the configuration; the two-argument constructor can override it.
        this(configuration, configuration.getSecurity());
    }

    /**
     * Creates a new context using the provided configuration.
     *
     * @param configuration The configuration of the created context.
     * @param security      The security of the created context.
     */
    public DomContext(Configuration configuration, int security) {
        this.configuration = configuration;
        // Services must exist before anything that resolves them, such as getWindow or
        // getDOMImplementation.
        services = new ServiceContainer(configuration.getContainer());
        setSecurity(security);
        setNetwork(new MessageSender(this));
        setImageLoader(new ImageLoader<HTMLImageElement.ImageRequest>(HTMLImageElement.ImageRequest.class));
        mutationObservers = new ObserverList();
        setTaskScheduler(new TaskScheduler(this));
        setTaskDispatcher(new TaskDispatcher(this));
        // Registers the configuration and attaches this context to the resulting entry in the
        // document registry.
        RegistryEntry entry = DocumentRegistry.getInstance().register(configuration);
        DocumentRegistry.getInstance().attach(entry, this);
        // Started only after the scheduler and dispatcher fields are set, since posted tasks read
        // them through this context.
        getTaskDispatcher().start();
        GlobalRegistry.register(this);
        responseCache = new Dictionary2<>();
    }

    /**
     * Gets the default event factory, available in all contexts.
     *
     * @return The default event factory.
     */
    public static DomEventListener getDefaultFactory() {
        return defaultFactory;
    }

    /**
     * Sets the default event factory of all contexts.
     *
     * @param factory The default event factory.
     */
    private static void setDefaultFactory(DomEventListener factory) {
        defaultFactory = factory;
    }

    /**
     * Creates a child context with the same configuration and security.
     *
     * @return The new child context.
     */
    public DomContext cloneContext() {
        return createChild(getSecurity());
    }

    /**
     * Creates a new child context.
     *
     * @param security Unused; the child gets the security of this context.
     * @return The new child context.
     */
    public DomContext createChild(int security) {
        // The child always copies this context's security and configuration; the argument is not
        // read.
        DomContext child = new DomContext(configuration, getSecurity());
        // The parent link is set after construction, so during the child's constructor its parent
        // is still null.
        child.setParent(this);
        return child;
    }

    /**
     * Gets the security mode of this context.
     *
     * @return The currently applied security mode.
     */
    @Override
    public int getSecurity() {
        return security;
    }

    /**
     * Sets the security mode that should be used within this context.
     *
     * @param security The security mode that should be used.
     */
    private void setSecurity(int security) {
        this.security = security;
    }

    /**
     * Gets the parent context, if existent.
     */
    public DomContext getParentContext() {
        return parent;
    }

    /**
     * Sets the new context as parent of the current one.
     *
     * @param parent The parent to append.
     */
    @MethodAlias(name = "Parent")
    private void setParent(DomContext parent) {
        this.parent = parent;
    }

    /**
     * Returns the DOM implementation that is used within the browsing-context.
     *
     * @return The DOM implementation.
     */
    @Override
    @MethodAlias(name = "DOMImplementation")
    public IDOMImplementation getDOMImplementation() {
        // Created on first use from the service container and then reused; this check holds no
        // lock.
        if (domImplementation == null) {
            domImplementation = getService(DomImplementationService.class).create(this);
        }
        return domImplementation;
    }

    /**
     * Gets the currently active document.
     */
    @Override
    public HtmlDocument getActiveDocument() {
        return activeDocument;
    }

    /**
     * Sets the currently active document.
     */
    public void setActiveDocument(HtmlDocument activeDocument) {
        this.activeDocument = activeDocument;
    }

    /**
     * Gets the Window object of the current browsing context, creating it on
     * first use.
     */
    @Override
    public IWindow getWindow() {
        if (window == null) {
            // The lock is static, so window creation is serialized across all contexts, not just
            // this one.
            synchronized (windowLock) {
                if (window == null) {
                    window = getService(WindowService.class).create(this);
                }
            }
        }
        return window;
    }

    /**
     * Gets the INetwork of the current browsing context.
     */
    @Override
    public INetwork getNetwork() {
        return network;
    }

    /**
     * Gets the collections factory.
     */
    @MethodAlias(name = "CollectionsFactory")
    public final NodeListFactory getCollectionsFactory() {
        return collectionsFactory;
    }

    /**
     * Sets the collections factory.
     */
    @MethodAlias(name = "CollectionsFactory")
    private void setCollectionsFactory(NodeListFactory collectionsFactory) {
        this.collectionsFactory = collectionsFactory;
    }

    /**
     * Sets the INetwork of the current browsing context.
     */
    private void setNetwork(INetwork network) {
        this.network = network;
    }

    /**
     * Gets the storage container of this context.
     */
    public CascadeResolver getStorage() {
        return storage;
    }

    /**
     * Sets the storage container of this context.
     */
    public void setStorage(CascadeResolver storage) {
        this.storage = storage;
    }

    /**
     * Gets the HTML service of this context.
     */
    public HtmlService getScriptService() {
        return scriptService;
    }

    /**
     * Sets the HTML service of this context.
     */
    public void setScriptService(HtmlService scriptService) {
        this.scriptService = scriptService;
    }

    /**
     * The resource registry of this context; it guards the disposal of the
     * context.
     */
    public ResourceLoader getResourceRegistry() {
        return resourceRegistry;
    }

    /**
     * Loads a document from the given URL. This is an asynchronous process.
     *
     * @param url The URL to fetch the document from.
     */
    public void loadDocument(final Url url) {
        // Returns at once; the request, and any exception from createDocumentFromResponse, happen
        // inside the dispatcher task and are not reported to the caller.
        getTaskDispatcher().post(new Action() {
            @Override
            public void execute(Object state) {
                RequestMessage r = new RequestMessage(url);
                ResponseMessage s = getNetwork().send(r);
                createDocumentFromResponse(s);
            }
        });
    }

    /**
     * Loads a document from the given URL. This is an asynchronous process.
     *
     * @param url The URL to fetch the document from.
     */
    public void loadDocument(final String url) {
        getTaskDispatcher().post(new Action() {
            @Override
            public void execute(Object state) {
                RequestMessage r = new RequestMessage(url);
                ResponseMessage s = getNetwork().send(r);
                createDocumentFromResponse(s);
            }
        });
    }

    /**
     * Creates and prepares a new document from the given response.
     *
     * @param response The response that carries the document.
     * @return The newly constructed document.
     */
    public HtmlDocument createDocumentFromResponse(ResponseMessage response) {
        // A failed response throws a DOM exception naming the request URI, and the active document
        // is left as it was.
        if (!response.isSuccess()) {
            throw DomExceptions.create(StringHelper.format("'{0}' could not be found.",
                    new Object[]{response.getRequest().getRequestUri()}));
        }

        // Only the HTML media type gives an HTML-namespace document; every other content type gets
        // a document with no namespace.
        String namespace = DOMNamespaces.MediaTypes.HTML.equals(response.getHeaders()
                .getContentType().getMediaType()) ? DOMNamespaces.NamespaceUri.HTML
                : DOMNamespaces.NamespaceUri.NONE;
        // The new document replaces the active one before navigation, so code run while navigating
        // already sees it as active.
        setActiveDocument(getDOMImplementation().createDocument(namespace, StringHelper.Empty, null));
        getActiveDocument().navigate(response, (byte) 3);
        // Fired after navigation, so DOCUMENT_CREATED listeners see the loaded document.
        dispatchEvent(Event.createEvent(DOCUMENT_CREATED));
        return getActiveDocument();
    }

    /**
     * Parses the given fragment as if it was used as a child of the given node.
     *
     * @param parent The node to act as a parent of the fragment.
     * @param text   The associated string, i.e., the source code of the fragment.
     * @return The root node of the fragment.
     */
    public Node parseFragment(Node parent, String text) {
        // Needs an active document, whose content type selects the parser; the parser is cast to
        // XmlDomBuilder, so any other parser type throws.
        ParserContext context = this.<ResourceService>getService(ResourceService.class).create();
        context.setInput(text);
        XmlDomBuilder builder = (XmlDomBuilder) getService(ResourceService.class).createParser(this, 1,
                getActiveDocument().getContentType());
        return builder.parse(context, parent, 0);
    }

    /**
     * Adds the given mutation observer to the context.
     *
     * @param observer The observer to add.
     */
    public void addMutationObserver(MutationObserver observer) {
        // Duplicates are ignored, so an observer is invoked at most once per delivery.
        if (!mutationObservers.containsItem(observer)) {
            mutationObservers.addItem(observer);
        }
    }

    /**
     * Performs queueing of a mutation in the data storage of the document.
     *
     * @param parent          The parent node of the inserted or removed nodes.
     * @param added           The added nodes.
     * @param removed         The removed nodes.
     * @param previousSibling The previous sibling of the affected nodes.
     * @param nextSibling     The next sibling of the affected nodes.
     */
    public void queueChildListMutation(Node parent, IGenericList<Node> added,
                                       IGenericList<Node> removed, Node previousSibling, Node nextSibling) {
        queueMutation("childList", parent, null, null, null, added, removed, previousSibling,
                nextSibling);
    }

    /**
     * Performs queueing of a mutation in the data storage of the document.
     *
     * @param target             The target node whose attribute was modified.
     * @param attributeName      The name of the attribute that was changed.
     * @param attributeNamespace The namespace of the changed attribute.
     * @param oldValue           The old value of the changed attribute.
     */
    public void queueAttributeMutation(Node target, String attributeName, String attributeNamespace, String oldValue) {
        // Attribute mutations carry no node changes, so both node lists are the shared empty list
        // and both siblings are null.
        queueMutation("attributes", target, attributeName, attributeNamespace, oldValue,
                MutationRecord.EMPTY_NODES, MutationRecord.EMPTY_NODES, null, null);
    }

    /**
     * Performs queueing of a mutation in the data storage of the document.
     *
     * @param type               The type of change that applies.
     * @param target             The target node that applies to the mutation.
     * @param attributeName      The name of the changed attribute.
     * @param attributeNamespace The namespace of the changed attribute.
     * @param oldValue           The old value of the changed attribute.
     * @param added              The added nodes that apply.
     * @param removed            The removed nodes that apply.
     * @param previousSibling    The previous sibling that is affected.
     * @param nextSibling        The next sibling that is affected.
     */
    public void queueMutation(String type, Node target, String attributeName, String attributeNamespace,
                              String oldValue, IGenericList<Node> added, IGenericList<Node> removed, Node previousSibling, Node nextSibling) {
        // Maps each interested observer to the old value its record will carry, or null.
        Dictionary2<MutationObserver, String> interestedObservers = new Dictionary2<>();
        Node ancestor = target;

        // Walk up and gather the relevant callbacks
        while (ancestor != null) {
            // The registration iterator is disposed in finally whenever it is disposable, even if
            // a check throws.
            Iterator registrations = ancestor.getRegisteredObservers().iterator();
            try {
                while (registrations.hasNext()) {
                    MutationObserverRegistry.Registration registration = (MutationObserverRegistry.Registration) registrations.next();
                    // Only registrations on the target itself count unless the registration asked
                    // for subtree; a registration on an ancestor without subtree is skipped.
                    MutationObserverInit options = registration.options.Clone();

                    if (ancestor != target && !options.getSubtree()) {
                        continue;
                    }

                    if ("attributes".equals(type) && !options.getAttributes()) {
                        continue;
                    }

                    // An attribute filter also excludes every namespaced attribute, because any
                    // non-null attributeNamespace skips the registration even when the name is in
                    // the filter.
                    if ("attributes".equals(type) && options.getAttributeFilter() != null && (!options
                            .getAttributeFilter().containsItem(attributeName) || attributeNamespace != null)) {
                        continue;
                    }

                    if ("characterData".equals(type) && !options.getCharacterData()) {
                        continue;
                    }

                    if ("childList".equals(type) && !options.getChildList()) {
                        continue;
                    }

                    MutationObserver observer = registration.observer;

                    // Keyed by observer, so an observer registered on several ancestors gets one
                    // record per mutation. The entry starts with a null old value.
                    if (!interestedObservers.containsKey(observer)) {
                        interestedObservers.set_Item(observer, null);
                    }

                    // The old value is written only when this registration asks for it. A later
                    // registration for the same observer that does not ask for it leaves the
                    // stored value alone, so any registration that asks is enough.
                    if ("attributes".equals(type) && options.getAttributeOldValue()
                            || "characterData".equals(type) && options.getCharacterDataOldValue()) {
                        interestedObservers.set_Item(observer, oldValue);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(registrations, Disposable.class)) {
                    ((Disposable) registrations).dispose();
                }
            }

            ancestor = ancestor.getParentNode();
        }

        // Enqueue a record for each interested observer
        Iterator pairs = interestedObservers.iterator();
        try {
            while (pairs.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) pairs.next();
                // All records share the same added, removed and sibling lists; only the old value
                // differs per observer.
                MutationRecord record = new MutationRecord(type, target, added, removed, previousSibling, nextSibling,
                        attributeName, attributeNamespace, (String) pair.getValue());

                ((MutationObserver) pair.getKey()).enqueue(record);
            }
        } finally {
            if (ValueConverter.isInstanceOf(pairs, Disposable.class)) {
                ((Disposable) pairs).dispose();
            }
        }

        // Runs even when no observer was interested; the flag below keeps it to one pending
        // delivery.
        scheduleMutationDelivery();
    }

    /**
     * Schedules delivery of mutation records in a compound microtask queue.
     */
    private void scheduleMutationDelivery() {
        // Coalesces many mutations into a single delivery task per context until that task starts.
        if (microtaskQueue.isSet(MutationMicrotaskQueue.queuedTaskId)) {
            return;
        }

        microtaskQueue.set(MutationMicrotaskQueue.queuedTaskId);
        getTaskDispatcher().postWithPriority(new Action() {
            @Override
            public void execute(Object state) {
                // Cleared first, so mutations made by observer callbacks during this delivery
                // schedule a fresh delivery rather than being lost.
                microtaskQueue.clear(MutationMicrotaskQueue.queuedTaskId);

                // Iterates a copy, so observers added while delivering do not disturb this pass;
                // they are picked up by the next delivery.
                Iterator observers = new GenericList<MutationObserver>(mutationObservers).iterator();
                try {
                    while (observers.hasNext()) {
                        MutationObserver observer = (MutationObserver) observers.next();
                        // One dispatched action per observer, so an InvalidDataException2 from one
                        // callback becomes an ErrorEvent on the active document and does not stop
                        // the others. Other exceptions are not caught here.
                        final MutationObserver[] observerHolder = {observer};
                        getTaskDispatcher().dispatch(new Action() {
                            @Override
                            public void execute(Object state) {
                                try {
                                    observerHolder[0].invoke();
                                } catch (InvalidDataException2 ex) {
                                    getActiveDocument().dispatchEvent(new ErrorEvent(ex));
                                }
                            }
                        });
                    }
                } finally {
                    if (ValueConverter.isInstanceOf(observers, Disposable.class)) {
                        ((Disposable) observers).dispose();
                    }
                }
            }
        }, 2);
    }

    /**
     * Invokes an event handler with a given parameter.
     *
     * @param element      The element to fetch the handler from.
     * @param eventType    The event in mind.
     * @param eventHandler The function to work on.
     */
    public void invokeEventHandler(Node element, String eventType, String eventHandler) {
        // Does nothing when the node has no handler for the event type.
        if (element.EventMap.containsKey(eventType)) {
            element.EventMap.get(eventType).invoke(eventHandler);
        }
    }

    /**
     * Tries to fetch the resource from the cache, or fetches it from the given
     * location. Retrieved resources will be stored in the cache for reuse.
     *
     * @param url The url of the resource.
     * @return The retrieved or just cached resource.
     */
    public CachedResource fetchResource(Url url) {
        // Try to find the given resource in the cache
        CachedResource[] cached = {null};
        // A URL that failed before is stored with a null value, so found is true and null is
        // returned without another request.
        boolean found = responseCache.tryGetValue(url, cached);
        CachedResource resource = cached[0];
        if (found) {
            return resource;
        }

        // Each URL is fetched at most once per context; entries are only ever added, never
        // removed.
        RequestMessage r = new RequestMessage(url);
        try {
            ResponseMessage s = getNetwork().send(r);

            try {
                // Only a successful response yields a resource; a failure is cached as null
                if (s.isSuccess()) {
                    // The whole body is read into memory before the response is disposed below; a
                    // failed response leaves resource null.
                    resource = new CachedResource(s.getHeaders().getContentType().getMediaType(), s.getContent()
                            .readAsByteArray());
                }

                responseCache.addItem(url, resource);
            } finally {
                // Request and response are disposed even when send or reading the body throws; a
                // throw leaves nothing cached, so the next call retries.
                if (s != null) {
                    s.dispose();
                }
            }

        } finally {
            if (r != null) {
                r.dispose();
            }
        }

        return resource;
    }

    /**
     * Gets the device information hint.
     *
     * @return The device information object.
     */
    public DeviceInformation getDeviceInformation() {
        // Falls back to the registered device information service on first use; the cast throws if
        // that service is not a DeviceInformation.
        if (deviceInformation == null) {
            deviceInformation = (DeviceInformation) getService(IDeviceInformationService.class);
        }

        return deviceInformation;
    }

    /**
     * Sets the device information hint.
     *
     * @param value The device information object.
     */
    public void setDeviceInformation(DeviceInformation value) {
        // Both caches the value and registers it, so getService for IDeviceInformationService
        // returns the same object afterwards.
        deviceInformation = value;
        addService(value, IDeviceInformationService.class);
    }

    /**
     * Gets a service of the specified type.
     *
     * @param <TService> The service type.
     * @param service    The type of the service to get.
     * @return The service instance.
     */
    @Override
    public <TService extends IService> TService getService(Class<TService> service) {
        return services.getService(service);
    }

    /**
     * Adds the specified service to the current context.
     *
     * @param <TService> The service type.
     * @param instance   The service to add.
     * @param service    The type of the service that should be added.
     */
    @Override
    public <TService extends IService> void addService(TService instance, Class<TService> service) {
        services.addService(instance, service);
    }

    /**
     * Gets the current task scheduler.
     */
    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    /**
     * Sets the current task scheduler.
     */
    private void setTaskScheduler(TaskScheduler value) {
        taskScheduler = value;
    }

    /**
     * Gets the current task dispatcher.
     */
    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    /**
     * Sets the current task dispatcher.
     */
    private void setTaskDispatcher(TaskDispatcher taskDispatcher) {
        this.taskDispatcher = taskDispatcher;
    }

    /**
     * Gets the current image loader.
     */
    public ImageLoader<HTMLImageElement.ImageRequest> getImageLoader() {
        return imageLoader;
    }

    /**
     * Sets the current image loader.
     */
    private void setImageLoader(ImageLoader<HTMLImageElement.ImageRequest> imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Makes dispose idempotent and stops re-entry while a dispose is already running.
            if (resourceRegistry.isDisposed() || resourceRegistry.isClosing()) {
                return;
            }

            // Held for the whole teardown and released in finally, even if a step below throws.
            Disposable ctx = resourceRegistry.acquire(HtmlDocument.class);

            try {
                // Unregistered first, so the global registry no longer hands out this context
                // while it is torn down.
                GlobalRegistry.unregister(this);

                // Cleanup the document
                if (getActiveDocument() != null) {
                    getActiveDocument().dispose();
                    setActiveDocument(null);
                }

                // Cleanup the window
                if (window != null) {
                    window.dispose();
                    window = null;
                }

                // Cleanup all observers
                if (mutationObservers != null) {
                    mutationObservers.clear();
                    mutationObservers = null;
                }

                // Cleanup the task scheduler
                if (getTaskScheduler() != null) {
                    getTaskScheduler().dispose();
                    setTaskScheduler(null);
                }

                // Fields set to null here make a later use of this context fail instead of
                // reaching disposed objects.
                configuration = null;

                // Cleanup all services
                if (services != null) {
                    services.dispose();
                    services = null;
                }

                if (getNetwork() != null) {
                    getNetwork().dispose();
                    setNetwork(null);
                }

                // The dispatcher is disposed last, after the document, window, scheduler, services
                // and network.
                if (getTaskDispatcher() != null) {
                    getTaskDispatcher().dispose();
                    setTaskDispatcher(null);
                }
            } finally {
                if (ctx != null) {
                    ctx.dispose();
                }
            }
        }

        super.dispose(disposing);
    }

    @Override
    public IBrowsingContext getParent() {
        return getParentContext();
    }


    /**
     * Shared default factory that fans each node notification out to every live listener
     * registration.
     */
    private static class NodeEventDispatcher implements DomEventListener {
        private final GenericList<ListenerRegistration> registrations = new GenericList<>();

        @Override
        public Disposable createRegistration(DocumentHandle listener) {
            // The returned registration is the only handle for removing the listener; disposing it
            // unregisters it.
            ListenerRegistration registration = new ListenerRegistration(this, listener);
            registrations.addItem(registration);
            return registration;
        }

        private void unregister(ListenerRegistration registration) {
            registrations.removeItem(registration);
        }


        @Override
        public void notifyNodeMoved(Node node, Node rootNode) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    // A disposed registration has a null listener and is skipped.
                    if (registration.getListener() != null) {
                        registration.getListener().notifyNodeMoved(node, rootNode);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeRemoved(Node node) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    if (registration.getListener() != null) {
                        registration.getListener().notifyNodeRemoved(node);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeInserted(Node node, Node rootNode, HtmlDocument document, boolean isConnected) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    if (registration.getListener() != null) {
                        registration.getListener().notifyNodeInserted(node, rootNode, document, isConnected);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyDocumentChanged(Node node, HtmlDocument document) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    if (registration.getListener() != null) {
                        registration.getListener().notifyDocumentChanged(node, document);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyAttributeChanged(Element element, String namespace, String name, String oldValue, String newValue) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    if (registration.getListener() != null) {
                        registration.getListener().notifyAttributeChanged(element, namespace, name, oldValue, newValue);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void notifyNodeCreated(Node node) {
            Iterator iterator = registrations.iterator();
            try {
                while (iterator.hasNext()) {
                    ListenerRegistration registration = (ListenerRegistration) iterator.next();
                    if (registration.getListener() != null) {
                        registration.getListener().notifyNodeCreated(node);
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        private static final class ListenerRegistration implements Disposable {
            private NodeEventDispatcher owner;
            private AtomicReference<DocumentHandle> listener = new AtomicReference<>();

            public ListenerRegistration(NodeEventDispatcher dispatcher, DocumentHandle listener) {
                this.owner = dispatcher;
                this.listener.set(listener);
            }

            @Override
            public void dispose() {
                // getAndSet makes dispose idempotent; only the first call unregisters and drops
                // the owner.
                if (listener.getAndSet(null) == null) {
                    return;
                }

                owner.unregister(this);
                owner = null;
            }

            public DocumentHandle getListener() {
                return listener.get();
            }
        }
    }

    /**
     * Per-context flag set recording whether a mutation delivery task is already queued.
     */
    private static class MutationMicrotaskQueue extends FlagsBase {
        public static final int queuedTaskId;
        private static AtomicReference<FlagsBuilder> sharedQueueInfo = new AtomicReference<FlagsBase.FlagsBuilder>(null);

        static {
            // The flag id is allocated once for the class; every instance shares this builder, so
            // queuedTaskId is valid for each context's own flags.
            FlagsBuilder builder = new FlagsBuilder();
            queuedTaskId = builder.addFlag("MUTATION_OBSERVER_COMPOUND_MICROTASK_QUEUED");
            sharedQueueInfo.set(builder);
        }

        public MutationMicrotaskQueue() {
            super(sharedQueueInfo.get());
        }
    }
}
