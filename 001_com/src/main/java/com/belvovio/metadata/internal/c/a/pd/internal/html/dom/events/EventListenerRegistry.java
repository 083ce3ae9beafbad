/*
 * Keeps, per event target, the registered event listeners and the attribute-style handlers,
 * filtered by a replaceable dispatch mode. addEventListener and removeEventListener wrap their
 * arguments in a ListenerEntry and pass it to addListener or removeListener, which keep one list
 * per event type; getListeners hands that list back. getOrCreateHandler builds and caches one
 * EventAttributeHandler per stripped name, and assigning a script or function to it adds, swaps or
 * removes a single entry in the target's EventMap. Entries are the same when type, listener and
 * capture agree, so the once, passive, removed and trusted flags never affect lookup or removal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.TypedListFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners.ScriptEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners.ScriptStringListener;

import java.util.Iterator;

public class EventListenerRegistry implements Disposable {
    /**
     * Shared result of getListeners for a type with no list; it is the same object for every
     * registry and every type.
     */
    private static final FontFaceList<ListenerEntry> emptyListeners = TypedListFactory.empty(ListenerEntry.class);
    private final EventTarget target;
    /**
     * Checked against the raw type in getOrCreateHandler and isEventAllowed; changing it later
     * does not drop handlers already cached.
     */
    private EventTypeFilter dispatchMode = EventTypeFilter.DEFAULT;
    /**
     * Keyed by the name with its prefix dropped, and compared with the comparer from FontFamilies.
     */
    private Dictionary<String, EventHandler> handlers = new Dictionary<String, EventHandler>(FontFamilies.getComparer());
    /**
     * Keyed by the full event type; in each list, entries without once come before those with
     * once, as addListener arranges.
     */
    private Dictionary<String, GenericList<ListenerEntry>> listeners = new Dictionary<String, GenericList<ListenerEntry>>(FontFamilies.getComparer());

    public EventListenerRegistry(EventTarget target) {
        this.target = target;
    }

    public void setDispatchMode(EventTypeFilter dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    /**
     * Returns the cached handler, or creates and caches one on first request, so two calls for
     * "onclick" both yield the handler stored under "click". Returns null when the dispatch mode
     * rejects the type, and the cache is left untouched.
     */
    public EventHandler getOrCreateHandler(String type) {
        if (dispatchMode.accepts(type)) {
            // Drop the two-character prefix of the attribute name
            String name = StringHelper.intern3(StringHelper.substring(type, 2));
            if (handlers.containsKey(name)) {
                return handlers.get_Item(name);
            } else {
                EventAttributeHandler handler = new EventAttributeHandler(target, name);
                handlers.addItem(name, handler);
                return handler;
            }
        }
        return null;
    }

    public void addEventListener(String type, IEventListener listener, EventListenerOptions options) {
        // The once flag is stored but takes no part in matching, so adding the same listener twice
        // with different once values keeps only the first entry.
        addListener(new ListenerEntry(type, listener, options.isCapture(), options.isOnce()));
    }

    public void removeEventListener(String type, IEventListener listener, EventListenerOptions options) {
        // The entry is built only for comparison; removal matches on type, listener and capture,
        // so the once value given here makes no difference.
        removeListener(new ListenerEntry(type, listener, options.isCapture(), options.isOnce()));
    }

    /**
     * Returns the stored list itself, not a copy, so later adds and removes for the type show up
     * in the result.
     */
    public FontFaceList<ListenerEntry> getListeners(String type) {
        if (listeners.containsKey(type)) {
            return listeners.get_Item(type);
        }
        return emptyListeners;
    }

    public boolean isEventAllowed(String type) {
        return dispatchMode.accepts(type);
    }

    /**
     * Ignores entries without a listener. Creates the type's list on first use, then scans it and
     * adds nothing when a matching entry exists, so each type, listener and capture combination is
     * stored once.
     */
    private void addListener(ListenerEntry entry) {
        if (entry.getListener() == null) {
            return;
        }
        if (!listeners.containsKey(entry.getType())) {
            listeners.addItem(entry.getType(), new GenericList<ListenerEntry>());
        }
        GenericList<ListenerEntry> list = listeners.get_Item(entry.getType());
        boolean match = false;
        Iterator<ListenerEntry> iterator = list.iterator();
        try {
            {
                while (iterator.hasNext()) {
                    if (iterator.next().matches(entry)) {
                        match = true;
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed if it is Disposable, whether or not the scan broke early.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Once entries go to the end; others go just before the trailing run of once entries. For
        // [A, B, O1, O2] with O1 and O2 once, adding C starts at index 3, steps back past O2 and
        // O1 to 1 and inserts at 2, giving [A, B, C, O1, O2]. An empty or all-once list gets the
        // entry at index 0.
        if (!match) {
            if (entry.isOnce()) {
                list.addItem(entry);
            } else {
                // Insert before the trailing run of once entries
                int index = list.size() - 1;
                while (index >= 0 && list.get_Item(index).isOnce()) {
                    index--;
                }
                list.insertItem(index + 1, entry);
            }
        }
    }

    /**
     * Does nothing for a type with no list. Loops until removeItem reports nothing removed, so
     * repeated equal entries are all taken out.
     */
    private void removeListener(ListenerEntry entry) {
        if (!listeners.containsKey(entry.getType())) {
            return;
        }
        GenericList<ListenerEntry> list = listeners.get_Item(entry.getType());
        while (list.removeItem(entry)) {
        }
    }

    @Override
    public void dispose() {
        handlers.clear();
        listeners.clear();
    }

    /**
     * One registration: type, listener and flags. The shorter constructors set passive, removed
     * and trusted to false, and only the listener and trusted flag have public setters.
     */
    public static class ListenerEntry {
        private String type;
        private IEventListener listener;
        private boolean capture;
        private boolean once;
        private boolean passive;
        private boolean removed;
        private boolean trusted;

        public ListenerEntry(String type, IEventListener listener) {
            this(type, listener, false, false);
        }

        public ListenerEntry(String type, IEventListener listener, boolean capture, boolean once) {
            this(type, listener, capture, once, false, false, false);
        }

        public ListenerEntry(String type, IEventListener listener, boolean capture, boolean once, boolean passive, boolean removed, boolean trusted) {
            setType(type);
            setListener(listener);
            setCapture(capture);
            setOnce(once);
            setPassive(passive);
            setRemoved(removed);
            setTrusted(trusted);
        }

        public String getType() {
            return type;
        }

        private void setType(String value) {
            type = value;
        }

        public IEventListener getListener() {
            return listener;
        }

        public void setListener(IEventListener value) {
            listener = value;
        }

        public boolean isCapture() {
            return capture;
        }

        private void setCapture(boolean value) {
            capture = value;
        }

        public boolean isOnce() {
            return once;
        }

        private void setOnce(boolean value) {
            once = value;
        }

        public boolean isPassive() {
            return passive;
        }

        private void setPassive(boolean value) {
            passive = value;
        }

        public boolean isRemoved() {
            return removed;
        }

        private void setRemoved(boolean value) {
            removed = value;
        }

        public boolean isTrusted() {
            return trusted;
        }

        public void setTrusted(boolean value) {
            trusted = value;
        }

        @Override
        public boolean equals(Object obj) {
            // Delegates to matches, so equality uses only type, listener and capture.
            return matches(ValueConverter.castTo(obj, ListenerEntry.class));
        }

        /**
         * Null gives false and the same instance gives true; otherwise type is compared ordinally,
         * listener with equals and capture by value. This entry's listener must be non-null once
         * past the identity check.
         */
        private boolean matches(ListenerEntry other) {
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }
            return StringHelper.isEqualOrdinal(this.getType(), other.getType()) && this.getListener().equals(other.getListener()) && BooleanHelper.areEqual(this.isCapture(), other.isCapture());
        }
    }

    /**
     * Attribute-style handler owning at most one entry in the target's EventMap. Its target must
     * be a Node, since both setters cast it to reach the document's browsing context.
     */
    private static class EventAttributeHandler extends com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventHandler {
        private final EventTarget target;
        /**
         * Null until a script or function is first set, and again after one is cleared.
         */
        private ListenerEntry listenerEntry;

        public EventAttributeHandler(EventTarget target, String type) {
            super(type);
            this.target = target;
        }

        /**
         * A null script clears the handler; otherwise the text is wrapped in a
         * ScriptStringListener bound to the target.
         */
        @Override
        public void setScript(String script) {
            if (script == null) {
                removeHandler();
            } else {
                updateListener(new ScriptStringListener(((Node) target).nodeDocument.getBrowsingContext(), target, script));
            }
        }

        /**
         * Same as setScript, but wraps a script function value in a ScriptEventListener.
         */
        @Override
        public void setFunction(JsValue listener) {
            if (listener == null) {
                removeHandler();
            } else {
                updateListener(new ScriptEventListener(((Node) target).nodeDocument.getBrowsingContext(), target, listener));
            }
        }

        /**
         * Removes the owned entry from the target's EventMap, then forgets it so the next
         * assignment creates a fresh one.
         */
        private void removeHandler() {
            if (listenerEntry != null) {
                target.EventMap.removeListener(listenerEntry);
            }
            listenerEntry = null;
        }

        /**
         * The first assignment creates an entry with capture and once off and registers it; later
         * ones only swap the listener inside that entry, so it keeps its place in the type's list
         * instead of moving behind listeners added since.
         */
        private void updateListener(IEventListener listener) {
            if (listenerEntry == null) {
                listenerEntry = new ListenerEntry(getType(), listener);
                target.EventMap.addListener(listenerEntry);
            } else {
                listenerEntry.setListener(listener);
            }
        }
    }
}
