/*
 * Keeps an ObjectItem root and an ObjectState in step through StateSync. setRoot stores the root
 * and syncs it with the state, and transform runs an item's children through the state and stores
 * the result back in the item. commit applies the state to the root, and every change event raised
 * by the state triggers commit, so edits reach the root without a separate call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serializers;

import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.events.RectangleF2;
import com.belvovio.metadata.internal.core.port.imaging.internal.events.ClipShape;

/**
 * Provides core functionality for serialization/deserialization of the object
 * record.
 * 
 */
public class ObjectSerializer extends Serializer {
    private com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem root;
    private com.belvovio.metadata.internal.core.port.imaging.internal.states.ObjectState state = new com.belvovio.metadata.internal.core.port.imaging.internal.states.ObjectState();

    /**
     * The listener is registered once per serializer, and commit uses the stored root, which is
     * null until setRoot has been called.
     */
    public ObjectSerializer() {
        // Writes the state back to the root whenever the state changes
        state.changed.add(new ClipShape() {
            @Override
            public void invoke(Object sender, RectangleF2 e) {
                onChanged(sender, e);
            }
        });
    }

    private void onChanged(Object sender, RectangleF2 e) {
        commit();
    }

    @Override
    public com.belvovio.metadata.internal.core.port.imaging.internal.states.SerializerState getState() {
        return state;
    }

    @Override
    public void setRoot(EmfMetafile value) {
        // The cast throws ClassCastException for any record that is not an ObjectItem, and it does
        // so before the state is touched.
        root = (com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem) value;
        com.belvovio.metadata.internal.core.port.imaging.internal.states.StateSync.apply(state, value);
    }

    /**
     * Transform object-item to the state.
     * 
     * @param item
     *            The object-item.
     */
    @Override
    public void transform(com.belvovio.metadata.internal.c.a.i.internal.items.ObjectItem item) {
        // The children are copied into a list for StateSync.apply, and the array is then rebuilt
        // from that list, so any change apply makes to the list is stored in the item.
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
        com.belvovio.metadata.internal.core.port.imaging.internal.states.StateSync.apply(state, root);
    }
}
