/*
 * Works like ObjectSerializer but for pattern records, using a PatternState created through its
 * factory and named in the constructor. setRoot casts the record to ObjectItem and syncs it with
 * the state. transform passes an item's children through the state and stores the resulting list
 * back. commit pushes the state to the root with StateSync.applyTo, and no change listener is
 * registered, so nothing in this class calls commit on its own.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serializers;

import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;

/**
 * Provides core functionality for serialization/deserialization of the pattern
 * record.
 * 
 */
public class PatternSerializer extends Serializer {
    private com.belvovio.metadata.internal.core.port.imaging.internal.states.PatternState state = com.belvovio.metadata.internal.core.port.imaging.internal.states.PatternState
            .create();
    private com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem root;

    public PatternSerializer() {
        // This sets the state's name to a fixed string before any root is attached.
        state.setName("Ptrn");
    }

    /**
     * Transform object-item to the state.
     * 
     * @param item
     *            The object-item.
     */
    @Override
    public void transform(com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem item) {
        // Uses the same list round-trip as ObjectSerializer: copy the children, apply the state,
        // then write the list back into the item.
        com.belvovio.metadata.internal.core.port.imaging.system.collections.Generic.ObjectList list = new com.belvovio.metadata.internal.core.port.imaging.system.collections.Generic.ObjectList<EmfMetafile>(
                item.getItems());
        com.belvovio.metadata.internal.core.port.imaging.internal.states.StateSync.apply(state, list);
        item.setItems((EmfMetafile[]) list.toArray(new EmfMetafile[0]));
    }

    /**
     * Commit to the root record.
     */
    @Override
    public void commit() {
        com.belvovio.metadata.internal.core.port.imaging.internal.states.StateSync.applyTo(state, root);
    }

    @Override
    public com.belvovio.metadata.internal.core.port.imaging.internal.states.SerializerState getState() {
        return state;
    }

    @Override
    public void setRoot(EmfMetafile value) {
        root = (com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem) value;
        com.belvovio.metadata.internal.core.port.imaging.internal.states.StateSync.apply(state, value);
    }
}
