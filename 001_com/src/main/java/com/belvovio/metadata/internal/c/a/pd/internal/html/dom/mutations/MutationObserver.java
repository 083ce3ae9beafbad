/*
 * Collects mutation records for observed nodes and hands them to a callback in batches. observe
 * adds the observer to the document context and puts a registration holding its options on the
 * target, recording the node in nodes; enqueue queues records, and invoke drains the queue, drops
 * transient registrations on each observed node and calls the callback when anything was queued.
 * takeRecords drains without calling back, and disconnect removes the registrations and discards
 * pending records. subscribe wraps the whole cycle in a Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.disposables.ActionDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericQueue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "MutationObserver")
public class MutationObserver extends DOMObject {
    private MutationCallback callback;

    /**
     * Pending records in arrival order, filled by enqueue and emptied by takeRecords and
     * disconnect.
     */
    private GenericQueue<MutationRecord> records;

    /**
     * Nodes this observer registered on; a node is appended only when observe found no
     * registration of this observer on it.
     */
    private GenericList<Node> nodes;

    @DOMConstructorAttribute
    public MutationObserver(MutationCallback callback) {
        this.callback = callback;
        nodes = new GenericList<Node>();
        records = new GenericQueue<MutationRecord>();
    }

    /**
     * Observes a clone of the options, because observe rewrites the options it receives and the
     * caller's object would change otherwise. The one-element array gives the anonymous Action a
     * final reference to the observer.
     */
    public static Disposable subscribe(Node node, MutationCallback callback, MutationObserverInit options) {
        final MutationObserver[] observer = {new MutationObserver(callback)};
        observer[0].observe(node, options.Clone());

        // Disposing the result disconnects the observer
        return ActionDisposable.create(new Action() {
            @Override
            public void invoke(Object t) {
                observer[0].disconnect();
            }
        });
    }

    @DOMNameAttribute(name = "observe")
    public void observe(Node target, MutationObserverInit options) {

        // Runs before the options are checked, so the observer is added to the context even when
        // an invalid-argument error follows.
        DomContext document = (DomContext) target.nodeDocument.getContext();
        document.addMutationObserver(this);

        // Asking for old attribute values or giving a filter switches attribute observation on;
        // old character data likewise switches character data on. These edits land on the passed
        // options object.
        if (options.getAttributeOldValue() || (options.getAttributeFilter() != null)) {
            if (!options.getAttributes()) {
                options.setAttributes(true);
            }
        }
        if (options.getCharacterDataOldValue() && !options.getCharacterData()) {
            options.setCharacterData(true);
        }
        // At least one of child list, attributes or character data must be on; all three false
        // with only subtree true throws an invalid-argument DOM error here.
        if (!options.getChildList() && !options.getAttributes() && !options.getCharacterData()) {
            throw DomExceptions.invalidArgument();
        }
        if (options.getAttributeOldValue() && !options.getAttributes()) {
            throw DomExceptions.invalidArgument();
        }
        if (options.getAttributeFilter() != null && !options.getAttributes()) {
            throw DomExceptions.invalidArgument();
        }
        if (options.getCharacterDataOldValue() && !options.getCharacterData()) {
            throw DomExceptions.invalidArgument();
        }

        // Collects every registration on the target whose observer is this instance; a non-empty
        // result means the target is already observed.
        GenericList<com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration> existingRegistrations = new GenericList<com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration>();

        Iterator<com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration> iterator = target.getRegisteredObservers().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration registration = iterator.next();
                if (registration.observer == this) {
                    existingRegistrations.addItem(registration);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (existingRegistrations.size() != 0) {
            // Already observing the target: refresh the existing registrations
            Iterator<com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration> existingRegsIterator = existingRegistrations.iterator();
            try {
                while (existingRegsIterator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.pd.internal.observers.RegisteredObserverList.ObserverRegistration existingRegistration = existingRegsIterator.next();

                    // Every observed node drops registrations sourced from this existing
                    // registration before the new options are copied into it.
                    Iterator<Node> nodesIterator = nodes.iterator();
                    try {
                        while (nodesIterator.hasNext()) {
                            nodesIterator.next().getRegisteredObservers().removeBySource(existingRegistration);
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(nodesIterator, Disposable.class))
                            ((Disposable) nodesIterator).dispose();
                    }
                    // Copies into the registration's own options object, so the registration keeps
                    // its identity and position.
                    options.CloneTo(existingRegistration.options);
                }
            } finally {
                if (ValueConverter.isInstanceOf(existingRegsIterator, Disposable.class))
                    ((Disposable) existingRegsIterator).dispose();
            }
        } else {
            // A first registration gets its own clone of the options, so later edits to the
            // argument do not reach it.
            target.getRegisteredObservers().add(this, options.Clone());

            nodes.addItem(target);
        }
    }

    @DOMNameAttribute(name = "disconnect")
    public void disconnect() {
        // Removes this observer's registration from every recorded node; nodes itself is left as
        // is.
        Iterator<Node> iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().getRegisteredObservers().remove(this);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Pending records are dropped without reaching the callback.
        records.clear();
    }

    @DOMNameAttribute(name = "takeRecords")
    public FontFaceList<MutationRecord> takeRecords() {
        // Copies the queue into a new list before clearing, so the result stays intact; an empty
        // queue yields an empty list.
        GenericList<MutationRecord> result = new GenericList<MutationRecord>(records);
        records.clear();
        return result;
    }

    public void invoke() {
        // Records are drained before transient registrations are removed, and the removal runs
        // even when nothing was queued; the callback runs only with at least one record.
        GenericList<MutationRecord> recordList = new GenericList<MutationRecord>(takeRecords());
        Iterator<Node> nodesIterator = nodes.iterator();
        try {
            while (nodesIterator.hasNext()) {
                nodesIterator.next().getRegisteredObservers().removeTransient(this);
            }
        } finally {
            if (ValueConverter.isInstanceOf(nodesIterator, Disposable.class))
                ((Disposable) nodesIterator).dispose();
        }

        if (recordList.size() == 0) {
            return;
        }
        callback.invoke(recordList, this);
    }

    /**
     * Only queues; delivery waits for invoke or takeRecords.
     */
    public void enqueue(MutationRecord record) {
        records.enqueue(record);
    }
}
