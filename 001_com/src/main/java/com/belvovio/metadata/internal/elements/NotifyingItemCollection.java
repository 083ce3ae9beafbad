/*
 * Keeps Entry items in a SynchronizedCollection and raises four events of its own: inserted after
 * insertAndHook, cleared after clear, removed carrying the removed entry after removeAt, and
 * changed whenever a held entry raises its changed event. The setItem and insertItem overrides
 * route writes through replaceAndHook and insertAndHook, which attach a forwarding handler to each
 * new entry. dispose, also reached through close, disposes every entry, clears the list and then
 * sets the disposed flag. After that, clear, removeAt and both hook methods throw
 * ObjectDisposedException2. Name lookups match on each entry's descriptor name.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.elements.internal.helpers.ObjectUtil;
import com.belvovio.metadata.internal.elements.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.elements.system.ChangeNotifier;
import com.belvovio.metadata.internal.elements.system.EventArgs;
import com.belvovio.metadata.internal.elements.system.EventHandler;
import com.belvovio.metadata.internal.elements.system.EventSlot;
import com.belvovio.metadata.internal.elements.system.collections.objectmodel.SynchronizedCollection;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.elements.system.exceptions.ObjectDisposedException2;
import java.io.Closeable;
import java.util.Iterator;

public final class NotifyingItemCollection extends SynchronizedCollection implements ChangeNotifier, Closeable {

    EventHandler insertedEvent;
    /**
     * Each EventSlot's instance initializer assigns the matching handler field, and because that
     * field has no initializer of its own, the assigned value is not overwritten later in
     * construction.
     */
    final EventSlot<EventHandler> insertedEventSource
            = new EventSlot<EventHandler>() {
        { insertedEvent = new InsertedHandler(this); }
    };

    EventHandler clearedEvent;
    final EventSlot<EventHandler> clearedEventSource
            = new EventSlot<EventHandler>() {
        { clearedEvent = new ClearedHandler(this); }
    };

    EventHandler<LayoutOptions> removedEvent;
    final EventSlot<EventHandler<LayoutOptions>> removedEventSource
            = new EventSlot<EventHandler<LayoutOptions>>() {
        { removedEvent = new RemovedHandler(this); }
    };

    EventHandler<ChangeArgs> changedEvent;
    final EventSlot<EventHandler<ChangeArgs>> changedEventSource
            = new EventSlot<EventHandler<ChangeArgs>>() {
        { changedEvent = new ChangedHandler(this); }
    };

    /**
     * Set only at the end of dispose; every mutator checks it to refuse work, and dispose checks
     * it to make repeat calls do nothing.
     */
    private boolean disposed;

    NotifyingItemCollection() {
    }

    @Override
    public final void dispose() {
        // Returning early here keeps items from being disposed twice and stops clear from running
        // after the flag is set, where it would throw.
        if (disposed)
            return;

        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            Entry item = (Entry) iterator.next();
            // Stop forwarding the item's change notifications before disposing it.
            item.getEvents().changed.remove(new EventHandler() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                }

                public void onChildChanged(Object sender, ChangeArgs e) {
                    NotifyingItemCollection.this.onChildChanged(sender, e);
                }

                @Override
                public void invoke(Object o, EventArgs eventArgs) {
                    onChildChanged(o, (ChangeArgs) eventArgs);
                }
            });
            // Each item is disposed while it is still in the list, and the list is emptied only
            // after the loop.
            item.dispose();
        }

        // clear must run before disposed is set, because clear throws once the flag is true; this
        // call also raises the cleared event.
        clear();

        disposed = true;
    }

    @Override
    public void close() {
        dispose();
    }

    @Override
    public void clear() {
        if (disposed)
            throw new ObjectDisposedException2(ObjectUtil.getType(this).getName());

        super.clear();
        // Raises the cleared event with EventArgs.EMPTY after the base list has been emptied.
        resolveSyncRoot();
    }

    @Override
    public void removeAt(int index) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectUtil.getType(this).getName());

        // The entry is fetched before removal so the removed event can carry it; index bounds are
        // left to get_Item and the base removeAt.
        Entry head = (Entry)get_Item(index);
        super.removeAt(index);
        raiseRemoved(head);
    }

    protected void replaceAndHook(int index, Entry item) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectUtil.getType(this).getName());
        if (item == null)
            throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));

        // Unlike insertAndHook, no inserted event is raised here; only the forwarding handler is
        // attached to the new item.
        super.setItem(index, item);
        // The anonymous handler passes the item's changed events to onChildChanged, which
        // re-raises them as this collection's changed event.
        item.getEvents().changed.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
            }

            public void onChildChanged(Object sender, ChangeArgs e) {
                NotifyingItemCollection.this.onChildChanged(sender, e);
            }

            @Override
            public void invoke(Object o, EventArgs eventArgs) {
                onChildChanged(o, (ChangeArgs) eventArgs);
            }
        });
    }

    public void insertAndHook(int index, Entry item) {
        if (disposed)
            throw new ObjectDisposedException2(ObjectUtil.getType(this).getName());
        if (item == null)
            throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}));

        // The item is inserted and hooked before inserted is raised, so listeners find it in the
        // collection, though they receive EventArgs.EMPTY rather than the item or its index.
        super.insertItem(index, item);
        item.getEvents().changed.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
            }

            public void onChildChanged(Object sender, ChangeArgs e) {
                NotifyingItemCollection.this.onChildChanged(sender, e);
            }

            @Override
            public void invoke(Object o, EventArgs eventArgs) {
                onChildChanged(o, (ChangeArgs) eventArgs);
            }
        });

        raiseInserted();
    }

    /**
     * The child's sender is dropped: listeners receive this collection as sender, with the same
     * ChangeArgs.
     */
    private void onChildChanged(Object sender, ChangeArgs e) {
        raiseChanged(e);
    }

    /**
     * A linear scan that skips entries without a descriptor; null names are handled however
     * StringFormatter.areEqual handles them.
     */
    final boolean containsName(String name) {
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            Entry item = (Entry) iterator.next();
            if (item.getDescriptor() != null
                && StringFormatter.areEqual(item.getDescriptor().getName(), name))
                return true;
        }

        return false;
    }

    /**
     * When several entries share a name, the first in iteration order wins; returns null when none
     * matches.
     */
    final Entry findByName(String name) {
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            Entry item = (Entry) iterator.next();
            if (item.getDescriptor() != null
                    && StringFormatter.areEqual(item.getDescriptor().getName(), name))
                return item;
        }

        return null;
    }

    private void raiseChanged(ChangeArgs e) {
        // The handler field is read once into a local, and that local is null-checked and then
        // invoked.
        EventHandler<ChangeArgs> handler = changedEvent;
        if (handler != null)
            handler.invoke(this, e);
    }

    private void resolveSyncRoot() {
        EventHandler handler = clearedEvent;
        if (handler != null)
            handler.invoke(this, EventArgs.EMPTY);
    }

    private void raiseRemoved(Entry layoutOptions) {
        // The removed entry is wrapped in a LayoutOptions argument for removed listeners.
        LayoutOptions args = new LayoutOptions(layoutOptions);
        EventHandler<LayoutOptions> handler = removedEvent;
        if (handler != null)
            handler.invoke(this, args);
    }

    private void raiseInserted() {
        EventHandler handler = insertedEvent;
        if (handler != null)
            handler.invoke(this, EventArgs.EMPTY);
    }

    @Override
    protected void setItem(int index, Object value) {
        // The cast runs first, so a value that is not an Entry throws ClassCastException before
        // the disposed or null checks; a null still reaches ArgumentNullException2.
        replaceAndHook(index, (Entry) value);
    }

    @Override
    public void insertItem(int index, Object value) {
        // Sends base-class inserts through insertAndHook, so every inserted item is hooked and
        // raises the inserted event.
        insertAndHook(index, (Entry) value);
    }
}
