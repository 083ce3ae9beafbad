/*
 * Models a browser window for a scripted DOM environment by forwarding almost every operation to
 * the DomContext passed to its constructor. Service lookup goes to the context, timers and
 * intervals go to the context's task scheduler, the current document and location are read from
 * the context's active document, and top, parent and opener come from walking the context's parent
 * chain. The constructor stores the context first and then asks the context's WindowService for
 * the History and Navigator, which are not replaced afterwards. Dialog methods show nothing and
 * return fixed or default answers, and open() loads the URL into a clone of the context. Most of
 * the class is a run of paired fields, one pair per event type: each EventHandlerProperty passes
 * add and remove through to this window's own addEventListener and removeEventListener under that
 * event's type string, and its initializer builds the matching onX handler that calls each entry
 * of externalStream in turn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.window;

import com.belvovio.metadata.internal.c.a.pd.internal.event.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.views.IAbstractView;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.views.IDocumentView;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IServiceProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.WindowService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindowEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Navigator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.History;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventListenerOptions;

import java.util.Iterator;

/**
 * A single object plays the window, its own self, the document view and the default view, which is
 * why several getters return this; event registration is inherited from EventTarget, and
 * dispose(boolean) is where the context is released.
 */
public class BrowserWindow extends EventTarget implements IDocumentView, IServiceProvider, IWindow, IWindowEnvironment, Disposable {
    /**
     * Backs every delegated call in this class. It is written only by the constructor and by
     * dispose, so it is non-null from construction until disposal and null afterwards, when any
     * method that calls getContext() throws NullPointerException.
     */
    private DomContext context;
    
    public DomContext getContext() {
        return context;
    }
    
    /**
     * Private so that only the constructor and dispose can change which context the window
     * forwards to.
     */
    private void setContext(DomContext value) {
        context = value;
    }
    /**
     * Stays null until setName is called; getName is the only reader, because open() shadows it
     * with its own name parameter.
     */
    private String name;
    
    @Override
    public <TService extends IService> TService getService(Class<TService> tServiceClass) {
        // Nothing is cached here, so each call asks the context again and follows whatever the
        // context currently returns; after dispose the context is null and this line throws
        // NullPointerException.
        return getContext().getService(tServiceClass);
    }
    
    /**
     * Java runs every field initializer below, including all the listener properties and the onX
     * handlers they assign, before this body starts, so those objects already exist while
     * getContext() is still null.
     */
    public BrowserWindow(DomContext context) {
        // Stored before the services are asked for anything, so the window handed to createHistory
        // and createNavigator already answers getContext and getService.
        setContext(context);
        EventMap.register(EventTypeFilter.externalStream);
        // Uses the constructor parameter directly; since it is the same object just stored, the
        // result matches what getService would return on this window.
        WindowService windowService = context.<WindowService>getService(WindowService.class);
        // History is created first, so if createHistory reads this window's navigator it still
        // sees null; swapping these two lines would reverse which factory sees the other object
        // missing.
        setHistory(windowService.createHistory(this));
        setNavigator(windowService.createNavigator(this));
    }
    
    @Override
    public int setTimeout(Object handler, int timeout, Object... args) {
        return getContext().getTaskScheduler().setTimeout(handler, timeout, args);
    }
    
    @Override
    public int setTimeout(Object handler) {
        // Passing a bare null to the varargs parameter hands the scheduler a null args array
        // rather than an empty one, so the scheduler sees args == null for this overload.
        return setTimeout(handler, 0, null);
    }
    
    @Override
    public int setTimeout(String handler, int timeout) {
        // The string form goes to the scheduler's two-argument overload, so no args array is
        // involved at all.
        return getContext().getTaskScheduler().setTimeout(handler, timeout);
    }
    
    @Override
    public int setTimeout(String handler) {
        // A missing delay means 0, for example setTimeout("x") becomes setTimeout("x", 0).
        return setTimeout(handler, 0);
    }
    
    @Override
    public void clearTimeout(int timeoutHandle) {
        // Handles come from setTimeout on the same scheduler; what an unknown or already-cleared
        // handle does is up to the scheduler.
        getContext().getTaskScheduler().clearTimeout(timeoutHandle);
    }
    
    @Override
    public int setInterval(Object handler, int timeout, Object... args) {
        // Same forwarding as setTimeout, but to the scheduler's repeating entry point; the handle
        // is cancelled with clearInterval.
        return getContext().getTaskScheduler().setInterval(handler, timeout, args);
    }
    
    @Override
    public int setInterval(Object handler) {
        // As with setTimeout(Object), the scheduler receives a null args array and a period of 0.
        return setInterval(handler, 0, null);
    }
    
    @Override
    public int setInterval(String handler, int timeout) {
        // String handler with an explicit period; no args array is created.
        return getContext().getTaskScheduler().setInterval(handler, timeout);
    }
    
    @Override
    public int setInterval(String handler) {
        // Defaults the period to 0, so setInterval("x") equals setInterval("x", 0).
        return setInterval(handler, 0);
    }
    
    @Override
    public void clearInterval(int intervalHandle) {
        // Cancels through the same scheduler that issued the handle.
        getContext().getTaskScheduler().clearInterval(intervalHandle);
    }
    
    @Override
    public void alert(String message) {
    }
    
    @Override
    public boolean confirm(String message) {
        // Acts as if the user always declines, so code that branches on confirm takes its negative
        // path.
        return false;
    }
    
    @Override
    public String prompt(String message, String _default) {
        String defaultVal = _default;
        if (defaultVal == null) {
            defaultVal = StringHelper.Empty;
        }
        return defaultVal;
    }
    
    @Override
    public IWindow getWindow() {
        // getWindow, getSelf, getDocumentView and getDefaultView all hand back this same object,
        // so identity comparisons among them hold.
        return this;
    }
    
    @Override
    public IWindow getSelf() {
        return this;
    }
    
    @Override
    public HtmlDocument getDocument() {
        // Read from the context on each call, so after the context loads another document this
        // returns the new one.
        return getContext().getActiveDocument();
    }
    
    @Override
    public IDocumentView getDocumentView() {
        return this;
    }
    
    @Override
    public IAbstractView getDefaultView() {
        return this;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void setName(String value) {
        name = value;
    }
    
    @Override
    public Location getLocation() {
        // Builds a new Url and Location from the active document's URI on every call, so two calls
        // give two distinct objects; with no active document the getDocumentURI call throws
        // NullPointerException.
        return new Location(new Url(getContext().getActiveDocument().getDocumentURI()));
    }
    /**
     * Assigned once in the constructor from WindowService and never reassigned; there is no public
     * setter.
     */
    private History history;
    
    @Override
    public History getHistory() {
        return history;
    }
    
    private void setHistory(History value) {
        history = value;
    }
    
    @Override
    public Navigator getNavigator() {
        return navigator;
    }
    /**
     * Declared after its getter, which Java allows; like history it is assigned once in the
     * constructor.
     */
    private Navigator navigator;
    
    private void setNavigator(Navigator value) {
        navigator = value;
    }
    
    @Override
    public IWindow getTop() {
        // Climbs parent contexts until one has no parent and returns that root's window. Example:
        // with contexts A, then B whose parent is A, then C whose parent is B, calling from C
        // steps C to B to A and returns A's window; from a root context the loop does not run.
        DomContext windowContext = getContext();
        while (windowContext.getParentContext() != null) {
            windowContext = windowContext.getParentContext();
        }
        return windowContext.getWindow();
    }
    
    @Override
    public IWindow getOpener() {
        // Uses the direct parent context, the same lookup as getParent, so both return the same
        // window, or null when this context has no parent.
        DomContext windowContext = getContext().getParentContext();
        return windowContext != null ? windowContext.getWindow() : null;
    }
    
    @Override
    public IWindow getParent() {
        // One level up only; getTop is the one that walks to the root.
        DomContext windowContext = getContext().getParentContext();
        return windowContext != null ? windowContext.getWindow() : null;
    }
    
    @Override
    public Element getFrameElement() {
        // No element is linked to this window, so callers always get null here.
        return null;
    }
    
    @Override
    public IWindow open(String url, String name, String specs, boolean replace) {
        String urlValue = url;
        // A null url becomes "about:blank", so the clone below always receives a non-null address
        // to load.
        if (urlValue == null) {
            urlValue = "about:blank";
        }
        String nameValue = name;
        // A null name is replaced with "_blank".
        if (nameValue == null) {
            nameValue = "_blank";
        }
        String specsValue = specs;
        // A null specs string becomes StringHelper.Empty.
        if (specsValue == null) {
            specsValue = StringHelper.Empty;
        }
        {
            {
                // Every call clones the current context and loads urlValue into the copy before
                // its window is read, so each open() yields the window of a fresh context rather
                // than this window.
                DomContext windowContext = getContext().cloneContext();
                windowContext.loadDocument(urlValue);
                return windowContext.getWindow();
            }
        }
    }
    
    @Override
    protected void dispose(boolean disposing) {
        if (disposing && getContext() != null) {
            DomContext windowContext = getContext();
            // The field is cleared before the context is disposed, so a second dispose, or one
            // reached again while windowContext.dispose() is running, finds null and skips.
            setContext(null);
            windowContext.dispose();
        }
    }
    /**
     * Dispatch helper for "abort", assigned by the initializer of the property on the next line;
     * it has no initializer of its own, so that assignment is not overwritten later in
     * construction.
     */
    public DOMEventHandler onAbort;
    /**
     * Passes "abort" registrations through to this window's EventTarget methods with capture
     * false; the anonymous subclass is created once per window while fields are initialized.
     */
    public EventHandlerProperty<DOMEventHandler> abortListeners = new EventHandlerProperty() {
        
        {
            // Runs inside the anonymous property's instance initializer, which Java executes when
            // abortListeners is initialized, so onAbort is set before the BrowserWindow
            // constructor body starts.
            onAbort = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is looked up when invoke runs, not when the handler is built,
                    // so the entries present at dispatch time are the ones called; an empty stream
                    // makes invoke return with no effect.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Every entry receives the same sender and event object; if one handler
                        // throws, the exception leaves the loop and later entries are not called.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registers on this window through BrowserWindow.this, not on the property, so the
            // listener lives in the window's EventTarget under the type "abort".
            BrowserWindow.this.addEventListener("abort", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            // Uses capture false, the same flag as addListener, so both sides name the same
            // registration.
            BrowserWindow.this.removeEventListener("abort", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            // The OperationBase is cast to DOMEventHandler; any other kind of delegate throws
            // ClassCastException before removal starts.
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "blur"; filled in when blurListeners is constructed.
     */
    public DOMEventHandler onBlur;
    /**
     * Add and remove for "blur" go straight through to this window's addEventListener and
     * removeEventListener; this property holds no list of its own in the code shown.
     */
    public EventHandlerProperty<DOMEventHandler> blurListeners = new EventHandlerProperty() {
        
        {
            onBlur = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Each element is cast to DOMEventHandler, so an entry of another type in
                    // externalStream throws ClassCastException part way through the dispatch.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // The listener is stored under "blur" with capture false on this window.
            BrowserWindow.this.addEventListener("blur", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("blur", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        // Generic entry point: the delegate must be a DOMEventHandler or the cast in add fails
        // with ClassCastException.
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "cancel"; assigned during field initialization, as for the other event
     * types.
     */
    public DOMEventHandler onCancel;
    /**
     * "cancel" property: add, remove and their OperationBase forms all end in this window's
     * EventTarget calls with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> cancelListeners = new EventHandlerProperty() {
        
        {
            onCancel = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Handlers run in the order externalStream's iterator returns them.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registration key is the lowercase string "cancel"; dispatching under another
            // spelling would not reach this listener.
            BrowserWindow.this.addEventListener("cancel", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("cancel", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "canplay", built while canPlayListeners is initialized.
     */
    public DOMEventHandler onCanPlay;
    /**
     * Note the type string is "canplay" in lowercase although the field names are camel-cased;
     * only the string matters to addEventListener.
     */
    public EventHandlerProperty<DOMEventHandler> canPlayListeners = new EventHandlerProperty() {
        
        {
            onCanPlay = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty externalStream means invoking onCanPlay does nothing.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Adds to this window, not to a media element, under "canplay" with capture false.
            BrowserWindow.this.addEventListener("canplay", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("canplay", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "canplaythrough"; set by the property's initializer and not reassigned
     * anywhere in this class.
     */
    public DOMEventHandler onCanPlayThrough;
    /**
     * Forwards "canplaythrough" add and remove to the window's EventTarget; the property's add and
     * remove cast their argument first.
     */
    public EventHandlerProperty<DOMEventHandler> canPlayThroughListeners = new EventHandlerProperty() {
        
        {
            onCanPlayThrough = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // The same event object goes to every handler, so a change one handler
                        // makes to it is visible to the handlers called after it.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered with capture false; removeListener must pass the same flag, which it
            // does.
            BrowserWindow.this.addEventListener("canplaythrough", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("canplaythrough", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "change", assigned when changeListeners is constructed.
     */
    public DOMEventHandler onChange;
    /**
     * "change" property; all four methods end in the window's own addEventListener or
     * removeEventListener.
     */
    public EventHandlerProperty<DOMEventHandler> changeListeners = new EventHandlerProperty() {
        
        {
            onChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // An exception from one handler stops the loop, so a failing "change"
                        // handler hides the event from any remaining handlers.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored on this window under "change" with capture false.
            BrowserWindow.this.addEventListener("change", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("change", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        // add casts to DOMEventHandler, so only DOMEventHandler delegates are accepted here.
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "click", built during field initialization before the constructor body
     * runs.
     */
    public DOMEventHandler onClick;
    /**
     * Forwards "click" subscriptions to the window's EventTarget with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> clickListeners = new EventHandlerProperty() {
        
        {
            onClick = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is iterated fresh on each invoke; nothing about its contents
                    // is captured when onClick is created.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Uses the string "click"; the listener is matched on removal by the same type,
            // listener and capture flag.
            BrowserWindow.this.addEventListener("click", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("click", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "cuechange", filled in by the property's initializer.
     */
    public DOMEventHandler onCueChange;
    /**
     * "cuechange" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> cueChangeListeners = new EventHandlerProperty() {
        
        {
            onCueChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Each handler gets sender and event unchanged; the loop returns nothing.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registration type is "cuechange", all lowercase.
            BrowserWindow.this.addEventListener("cuechange", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("cuechange", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "dblclick"; like the others it is public and can be replaced by callers
     * after construction.
     */
    public DOMEventHandler onDblClick;
    /**
     * Forwards "dblclick" add and remove to the window; note the type string is "dblclick", not
     * the field's "dblClick".
     */
    public EventHandlerProperty<DOMEventHandler> dblClickListeners = new EventHandlerProperty() {
        
        {
            onDblClick = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // A non-DOMEventHandler entry in externalStream causes ClassCastException
                    // during dispatch.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Capture false, matching removeListener below.
            BrowserWindow.this.addEventListener("dblclick", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("dblclick", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "durationchange", assigned while durationChangeListeners is initialized.
     */
    public DOMEventHandler onDurationChange;
    /**
     * "durationchange" property; passes subscriptions through to this window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> durationChangeListeners = new EventHandlerProperty() {
        
        {
            onDurationChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty externalStream leaves invoke with nothing to do.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "durationchange" with capture false.
            BrowserWindow.this.addEventListener("durationchange", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("durationchange", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "emptied", built at field initialization.
     */
    public DOMEventHandler onEmptied;
    /**
     * Forwards "emptied" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> emptiedListeners = new EventHandlerProperty() {
        
        {
            onEmptied = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // The first handler that throws ends the dispatch for "emptied".
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored on this window under "emptied".
            BrowserWindow.this.addEventListener("emptied", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("emptied", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "ended", assigned by the property's initializer.
     */
    public DOMEventHandler onEnded;
    /**
     * "ended" property; the OperationBase forms cast to DOMEventHandler and then call the typed
     * methods.
     */
    public EventHandlerProperty<DOMEventHandler> endedListeners = new EventHandlerProperty() {
        
        {
            onEnded = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Iteration order is whatever externalStream's iterator yields.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Listener is added under "ended" with capture false.
            BrowserWindow.this.addEventListener("ended", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("ended", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "error", created during field initialization.
     */
    public DOMEventHandler onError;
    /**
     * Forwards "error" subscriptions to this window's EventTarget with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> errorListeners = new EventHandlerProperty() {
        
        {
            onError = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Every handler sees the same sender and event; an exception in one stops
                        // the others.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Uses the type "error" and capture false, so removeListener with the same listener
            // targets this entry.
            BrowserWindow.this.addEventListener("error", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("error", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "focus", set when focusListeners is constructed.
     */
    public DOMEventHandler onFocus;
    /**
     * "focus" property, passing registrations through to this window.
     */
    public EventHandlerProperty<DOMEventHandler> focusListeners = new EventHandlerProperty() {
        
        {
            onFocus = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is read at dispatch time, so its current contents decide
                    // which handlers run.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "focus" with capture false.
            BrowserWindow.this.addEventListener("focus", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("focus", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "input", assigned by the property's initializer.
     */
    public DOMEventHandler onInput;
    /**
     * Forwards "input" add and remove to the window's EventTarget with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> inputListeners = new EventHandlerProperty() {
        
        {
            onInput = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Handlers are called one after another on the same thread, each with the
                        // same event object.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "input".
            BrowserWindow.this.addEventListener("input", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("input", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "invalid", built during field initialization.
     */
    public DOMEventHandler onInvalid;
    /**
     * "invalid" property; add and remove cast their OperationBase to DOMEventHandler.
     */
    public EventHandlerProperty<DOMEventHandler> invalidListeners = new EventHandlerProperty() {
        
        {
            onInvalid = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // With no entries in externalStream, dispatch is a no-op.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "invalid" with capture false.
            BrowserWindow.this.addEventListener("invalid", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("invalid", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "keydown", assigned when keyDownListeners is created.
     */
    public DOMEventHandler onKeyDown;
    /**
     * Forwards "keydown" subscriptions to this window; the type string is lowercase "keydown".
     */
    public EventHandlerProperty<DOMEventHandler> keyDownListeners = new EventHandlerProperty() {
        
        {
            onKeyDown = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A handler that throws stops delivery to the handlers after it.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Capture false, the same flag removeListener passes.
            BrowserWindow.this.addEventListener("keydown", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("keydown", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "keypress", filled in during field initialization.
     */
    public DOMEventHandler onKeyPress;
    /**
     * "keypress" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> keyPressListeners = new EventHandlerProperty() {
        
        {
            onKeyPress = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream elements are cast to DOMEventHandler, so any other type fails
                    // mid-loop.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "keypress".
            BrowserWindow.this.addEventListener("keypress", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("keypress", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "keyup", assigned by the property's initializer.
     */
    public DOMEventHandler onKeyUp;
    /**
     * Forwards "keyup" add and remove to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> keyUpListeners = new EventHandlerProperty() {
        
        {
            onKeyUp = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Each handler receives the same sender and event.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "keyup" with capture false.
            BrowserWindow.this.addEventListener("keyup", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("keyup", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "load", assigned when loadListeners is constructed.
     */
    public DOMEventHandler onLoad;
    /**
     * The "load" property differs from every other one in this class: it registers with capture
     * set to true rather than false.
     */
    public EventHandlerProperty<DOMEventHandler> loadListeners = new EventHandlerProperty() {
        
        {
            onLoad = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // As elsewhere, the handlers present in externalStream when invoke runs are
                    // the ones called.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Builds an options object instead of passing a boolean, so the capture flag travels
            // through the options overload of addEventListener.
            EventListenerOptions options = new EventListenerOptions();
            // Capture true here must agree with the true passed in removeListener; changing one
            // without the other leaves both naming different registrations.
            options.setCapture(true);
            BrowserWindow.this.addEventListener("load", listener, options);
        }
        
        public void removeListener(DOMEventHandler listener) {
            // Passes true to match the capture option set in addListener, so removal targets the
            // "load" listener registered there.
            BrowserWindow.this.removeEventListener("load", listener, true);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        // The cast requires a DOMEventHandler; other delegates throw ClassCastException before the
        // capture listener is added.
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "loadeddata", built at field initialization.
     */
    public DOMEventHandler onLoadedData;
    /**
     * "loadeddata" property; unlike "load" it registers with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> loadedDataListeners = new EventHandlerProperty() {
        
        {
            onLoadedData = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty externalStream makes dispatch do nothing.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "loadeddata" on this window.
            BrowserWindow.this.addEventListener("loadeddata", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("loadeddata", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "loadedmetadata", assigned by the property's initializer.
     */
    public DOMEventHandler onLoadedMetadata;
    /**
     * Forwards "loadedmetadata" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> loadedMetadataListeners = new EventHandlerProperty() {
        
        {
            onLoadedMetadata = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A throwing handler ends the loop early.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "loadedmetadata".
            BrowserWindow.this.addEventListener("loadedmetadata", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("loadedmetadata", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "loadstart", set when loadStartListeners is created.
     */
    public DOMEventHandler onLoadStart;
    /**
     * "loadstart" property, passing through to this window's EventTarget with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> loadStartListeners = new EventHandlerProperty() {
        
        {
            onLoadStart = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Order of calls follows externalStream's iterator.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Type string "loadstart", all lowercase.
            BrowserWindow.this.addEventListener("loadstart", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("loadstart", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mousedown", assigned during field initialization.
     */
    public DOMEventHandler onMouseDown;
    /**
     * Forwards "mousedown" subscriptions to the window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> mouseDownListeners = new EventHandlerProperty() {
        
        {
            onMouseDown = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is consulted anew on every invoke.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "mousedown".
            BrowserWindow.this.addEventListener("mousedown", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mousedown", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mouseenter", built by the property's initializer.
     */
    public DOMEventHandler onMouseEnter;
    /**
     * "mouseenter" property; add and remove go to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> mouseEnterListeners = new EventHandlerProperty() {
        
        {
            onMouseEnter = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // All handlers get the same event object.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "mouseenter".
            BrowserWindow.this.addEventListener("mouseenter", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mouseenter", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mouseleave", assigned when mouseLeaveListeners is constructed.
     */
    public DOMEventHandler onMouseLeave;
    /**
     * Forwards "mouseleave" add and remove to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> mouseLeaveListeners = new EventHandlerProperty() {
        
        {
            onMouseLeave = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Elements are cast to DOMEventHandler; a mismatched entry throws
                    // ClassCastException.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Capture false, matching removeListener.
            BrowserWindow.this.addEventListener("mouseleave", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mouseleave", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mousemove", set at field initialization.
     */
    public DOMEventHandler onMouseMove;
    /**
     * "mousemove" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> mouseMoveListeners = new EventHandlerProperty() {
        
        {
            onMouseMove = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Every call of onMouseMove walks the whole externalStream.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "mousemove".
            BrowserWindow.this.addEventListener("mousemove", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mousemove", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mouseout", assigned by the property's initializer.
     */
    public DOMEventHandler onMouseOut;
    /**
     * Forwards "mouseout" subscriptions to this window.
     */
    public EventHandlerProperty<DOMEventHandler> mouseOutListeners = new EventHandlerProperty() {
        
        {
            onMouseOut = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // If a handler throws, the later handlers are skipped.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "mouseout" with capture false.
            BrowserWindow.this.addEventListener("mouseout", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mouseout", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mouseover", created during field initialization.
     */
    public DOMEventHandler onMouseOver;
    /**
     * "mouseover" property; OperationBase delegates are cast before use.
     */
    public EventHandlerProperty<DOMEventHandler> mouseOverListeners = new EventHandlerProperty() {
        
        {
            onMouseOver = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // With nothing in externalStream, invoke returns straight away.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "mouseover".
            BrowserWindow.this.addEventListener("mouseover", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mouseover", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "mouseup", assigned when mouseUpListeners is initialized.
     */
    public DOMEventHandler onMouseUp;
    /**
     * Forwards "mouseup" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> mouseUpListeners = new EventHandlerProperty() {
        
        {
            onMouseUp = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Same sender and event for each handler.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "mouseup".
            BrowserWindow.this.addEventListener("mouseup", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("mouseup", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "wheel", built by the property's initializer.
     */
    public DOMEventHandler onWheel;
    /**
     * "wheel" property, passing registrations through to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> wheelListeners = new EventHandlerProperty() {
        
        {
            onWheel = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is read at dispatch time.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "wheel" with capture false.
            BrowserWindow.this.addEventListener("wheel", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("wheel", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "pause", assigned during field initialization.
     */
    public DOMEventHandler onPause;
    /**
     * Forwards "pause" subscriptions to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> pauseListeners = new EventHandlerProperty() {
        
        {
            onPause = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A throwing handler stops the rest of the "pause" dispatch.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "pause".
            BrowserWindow.this.addEventListener("pause", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("pause", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "play", set when playListeners is constructed.
     */
    public DOMEventHandler onPlay;
    /**
     * "play" property; a separate "playing" property follows, with its own type string.
     */
    public EventHandlerProperty<DOMEventHandler> playListeners = new EventHandlerProperty() {
        
        {
            onPlay = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Handlers run in iterator order.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "play", which does not match listeners registered under "playing".
            BrowserWindow.this.addEventListener("play", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("play", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "playing", assigned by the property's initializer.
     */
    public DOMEventHandler onPlaying;
    /**
     * Forwards "playing" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> playingListeners = new EventHandlerProperty() {
        
        {
            onPlaying = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Each handler gets the unchanged sender and event.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "playing".
            BrowserWindow.this.addEventListener("playing", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("playing", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "progress", created at field initialization.
     */
    public DOMEventHandler onProgress;
    /**
     * "progress" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> progressListeners = new EventHandlerProperty() {
        
        {
            onProgress = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty externalStream makes onProgress a no-op.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "progress".
            BrowserWindow.this.addEventListener("progress", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("progress", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "ratechange", assigned when rateChangeListeners is constructed.
     */
    public DOMEventHandler onRateChange;
    /**
     * Forwards "ratechange" subscriptions to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> rateChangeListeners = new EventHandlerProperty() {
        
        {
            onRateChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Entries are cast to DOMEventHandler as they are read.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "ratechange" with capture false.
            BrowserWindow.this.addEventListener("ratechange", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("ratechange", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "reset", built by the property's initializer.
     */
    public DOMEventHandler onReset;
    /**
     * "reset" property; add and remove end in this window's listener calls.
     */
    public EventHandlerProperty<DOMEventHandler> resetListeners = new EventHandlerProperty() {
        
        {
            onReset = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A handler exception ends the loop.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "reset".
            BrowserWindow.this.addEventListener("reset", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("reset", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "resize", assigned during field initialization.
     */
    public DOMEventHandler onResize;
    /**
     * Forwards "resize" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> resizeListeners = new EventHandlerProperty() {
        
        {
            onResize = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // The handlers called are those in externalStream at the moment of dispatch.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "resize".
            BrowserWindow.this.addEventListener("resize", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("resize", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "scroll", set when scrollListeners is created.
     */
    public DOMEventHandler onScroll;
    /**
     * "scroll" property, passing through to this window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> scrollListeners = new EventHandlerProperty() {
        
        {
            onScroll = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Every handler receives the same event object.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "scroll" with capture false.
            BrowserWindow.this.addEventListener("scroll", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("scroll", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "seeked", assigned by the property's initializer.
     */
    public DOMEventHandler onSeeked;
    /**
     * Forwards "seeked" subscriptions; a separate "seeking" property follows with a different type
     * string.
     */
    public EventHandlerProperty<DOMEventHandler> seekedListeners = new EventHandlerProperty() {
        
        {
            onSeeked = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Iteration follows externalStream's order.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "seeked", distinct from "seeking".
            BrowserWindow.this.addEventListener("seeked", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("seeked", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "seeking", created during field initialization.
     */
    public DOMEventHandler onSeeking;
    /**
     * "seeking" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> seekingListeners = new EventHandlerProperty() {
        
        {
            onSeeking = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // No entries means no calls.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "seeking".
            BrowserWindow.this.addEventListener("seeking", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("seeking", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "select", assigned when selectListeners is constructed.
     */
    public DOMEventHandler onSelect;
    /**
     * Forwards "select" add and remove to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> selectListeners = new EventHandlerProperty() {
        
        {
            onSelect = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A throwing handler stops delivery to later entries.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "select" with capture false.
            BrowserWindow.this.addEventListener("select", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("select", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "show", built by the property's initializer.
     */
    public DOMEventHandler onShow;
    /**
     * "show" property; OperationBase arguments are cast to DOMEventHandler.
     */
    public EventHandlerProperty<DOMEventHandler> showListeners = new EventHandlerProperty() {
        
        {
            onShow = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is read each time onShow is invoked.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "show".
            BrowserWindow.this.addEventListener("show", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("show", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "stalled", assigned during field initialization.
     */
    public DOMEventHandler onStalled;
    /**
     * Forwards "stalled" subscriptions to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> stalledListeners = new EventHandlerProperty() {
        
        {
            onStalled = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Same sender and event passed to each handler.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "stalled".
            BrowserWindow.this.addEventListener("stalled", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("stalled", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "submit", set when submitListeners is created.
     */
    public DOMEventHandler onSubmit;
    /**
     * "submit" property, registering on this window rather than on any form element.
     */
    public EventHandlerProperty<DOMEventHandler> submitListeners = new EventHandlerProperty() {
        
        {
            onSubmit = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Entries of another type in externalStream cause ClassCastException.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "submit" with capture false.
            BrowserWindow.this.addEventListener("submit", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("submit", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "suspend", assigned by the property's initializer.
     */
    public DOMEventHandler onSuspend;
    /**
     * Forwards "suspend" add and remove to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> suspendListeners = new EventHandlerProperty() {
        
        {
            onSuspend = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty stream leaves invoke with nothing to run.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "suspend".
            BrowserWindow.this.addEventListener("suspend", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("suspend", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "timeupdate", created during field initialization.
     */
    public DOMEventHandler onTimeUpdate;
    /**
     * "timeupdate" property; the type string is lowercase "timeupdate".
     */
    public EventHandlerProperty<DOMEventHandler> timeUpdateListeners = new EventHandlerProperty() {
        
        {
            onTimeUpdate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A handler exception ends the loop early.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Capture false, as in removeListener.
            BrowserWindow.this.addEventListener("timeupdate", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("timeupdate", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "toggle", assigned when toggleListeners is constructed.
     */
    public DOMEventHandler onToggle;
    /**
     * Forwards "toggle" subscriptions to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> toggleListeners = new EventHandlerProperty() {
        
        {
            onToggle = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Handlers run in iterator order.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "toggle".
            BrowserWindow.this.addEventListener("toggle", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("toggle", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "volumechange", built by the property's initializer.
     */
    public DOMEventHandler onVolumeChange;
    /**
     * "volumechange" property, registering on this window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> volumeChangeListeners = new EventHandlerProperty() {
        
        {
            onVolumeChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Each handler receives the same event object.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "volumechange" with capture false.
            BrowserWindow.this.addEventListener("volumechange", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("volumechange", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "waiting", assigned during field initialization.
     */
    public DOMEventHandler onWaiting;
    /**
     * Forwards "waiting" add and remove to the window.
     */
    public EventHandlerProperty<DOMEventHandler> waitingListeners = new EventHandlerProperty() {
        
        {
            onWaiting = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is read at dispatch time.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "waiting".
            BrowserWindow.this.addEventListener("waiting", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("waiting", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "afterprint", set when afterPrintListeners is created; from here on the
     * event types are window-level ones.
     */
    public DOMEventHandler onAfterPrint;
    /**
     * "afterprint" property, registering with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> afterPrintListeners = new EventHandlerProperty() {
        
        {
            onAfterPrint = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A throwing handler stops the rest.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "afterprint".
            BrowserWindow.this.addEventListener("afterprint", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("afterprint", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "beforeprint", assigned by the property's initializer.
     */
    public DOMEventHandler onBeforePrint;
    /**
     * Forwards "beforeprint" subscriptions to this window.
     */
    public EventHandlerProperty<DOMEventHandler> beforePrintListeners = new EventHandlerProperty() {
        
        {
            onBeforePrint = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // No entries means invoke does nothing.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "beforeprint" with capture false.
            BrowserWindow.this.addEventListener("beforeprint", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("beforeprint", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "beforeunload", created during field initialization.
     */
    public DOMEventHandler onBeforeUnload;
    /**
     * "beforeunload" property; add and remove cast their delegate first.
     */
    public EventHandlerProperty<DOMEventHandler> beforeUnloadListeners = new EventHandlerProperty() {
        
        {
            onBeforeUnload = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Handlers get the event in turn; nothing is returned to the caller from
                        // this loop.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "beforeunload".
            BrowserWindow.this.addEventListener("beforeunload", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("beforeunload", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "hashchange", assigned when hashChangeListeners is constructed.
     */
    public DOMEventHandler onHashChange;
    /**
     * Forwards "hashchange" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> hashChangeListeners = new EventHandlerProperty() {
        
        {
            onHashChange = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Entries are cast to DOMEventHandler as they are read.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "hashchange".
            BrowserWindow.this.addEventListener("hashchange", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("hashchange", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "message", built by the property's initializer.
     */
    public DOMEventHandler onMessage;
    /**
     * "message" property, registering on this window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> messageListeners = new EventHandlerProperty() {
        
        {
            onMessage = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // One handler throwing ends delivery for this message.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "message" with capture false.
            BrowserWindow.this.addEventListener("message", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("message", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "offline", assigned during field initialization.
     */
    public DOMEventHandler onOffline;
    /**
     * Forwards "offline" subscriptions; "online" has its own property below.
     */
    public EventHandlerProperty<DOMEventHandler> offlineListeners = new EventHandlerProperty() {
        
        {
            onOffline = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is consulted at each dispatch.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "offline".
            BrowserWindow.this.addEventListener("offline", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("offline", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "online", set when onlineListeners is created.
     */
    public DOMEventHandler onOnline;
    /**
     * "online" property, registering on this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> onlineListeners = new EventHandlerProperty() {
        
        {
            onOnline = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Same sender and event for each handler.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "online".
            BrowserWindow.this.addEventListener("online", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("online", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "pagehide", assigned by the property's initializer.
     */
    public DOMEventHandler onPageHide;
    /**
     * Forwards "pagehide" add and remove to the window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> pageHideListeners = new EventHandlerProperty() {
        
        {
            onPageHide = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // An empty stream makes invoke a no-op.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "pagehide" with capture false.
            BrowserWindow.this.addEventListener("pagehide", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("pagehide", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "pageshow", created during field initialization.
     */
    public DOMEventHandler onPageShow;
    /**
     * "pageshow" property; the counterpart to "pagehide" above.
     */
    public EventHandlerProperty<DOMEventHandler> pageShowListeners = new EventHandlerProperty() {
        
        {
            onPageShow = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // A handler exception stops later handlers.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "pageshow".
            BrowserWindow.this.addEventListener("pageshow", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("pageshow", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "popstate", assigned when popStateListeners is constructed.
     */
    public DOMEventHandler onPopState;
    /**
     * Forwards "popstate" subscriptions to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> popStateListeners = new EventHandlerProperty() {
        
        {
            onPopState = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // Handlers are called in externalStream's iteration order.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "popstate".
            BrowserWindow.this.addEventListener("popstate", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("popstate", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "storage", built by the property's initializer.
     */
    public DOMEventHandler onStorage;
    /**
     * "storage" property, registering on this window's EventTarget.
     */
    public EventHandlerProperty<DOMEventHandler> storageListeners = new EventHandlerProperty() {
        
        {
            onStorage = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        // Each handler receives the same sender and event.
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Registered under "storage" with capture false.
            BrowserWindow.this.addEventListener("storage", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            BrowserWindow.this.removeEventListener("storage", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            addListener((DOMEventHandler) delegate);
        }
    };
    /**
     * Dispatch helper for "unload", the last of the per-event pairs; assigned during field
     * initialization like the rest.
     */
    public DOMEventHandler onUnload;
    /**
     * Forwards "unload" add and remove to this window with capture false.
     */
    public EventHandlerProperty<DOMEventHandler> unloadListeners = new EventHandlerProperty() {
        
        {
            onUnload = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event arguments) {
                    // externalStream is read when onUnload runs, and an empty stream means no
                    // calls.
                    for (Iterator iterator = externalStream.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, arguments);
                    }
                }
            };
        }
        
        public void addListener(DOMEventHandler listener) {
            // Stored under "unload".
            BrowserWindow.this.addEventListener("unload", listener, false);
        }
        
        public void removeListener(DOMEventHandler listener) {
            // Capture false, matching addListener, so this removes the registration made there.
            BrowserWindow.this.removeEventListener("unload", listener, false);
        }
        
        @Override
        public void remove(OperationBase delegate) {
            removeListener((DOMEventHandler) delegate);
        }
        
        @Override
        public void add(OperationBase delegate) {
            // The delegate must be a DOMEventHandler, or the cast throws ClassCastException before
            // the listener is added.
            addListener((DOMEventHandler) delegate);
        }
    };
}
