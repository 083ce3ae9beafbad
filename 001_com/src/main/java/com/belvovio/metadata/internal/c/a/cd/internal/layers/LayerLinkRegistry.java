/*
 * Keeps layers linked in numbered groups using two maps that must stay in step: one maps each
 * layer's unique id to its link id, the other maps each link id to the list of layers in that
 * group. linkLayers takes the next id after lastId and detaches each layer from its old group
 * before adding it to the new one. removeFromGroups dissolves a group once one layer or none is
 * left in it. A link id of 0 means unlinked, and rebuild recreates the groups from the ids already
 * stored for a given set of layers.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public final class LayerLinkRegistry {

    /**
     * Maps a link id to the layers in that group; a group is only created for ids above 0.
     */
    private final Dictionary<Short, List<PsdLayer>> groupsById;
    /**
     * Not final, because rebuild swaps in a freshly built map.
     */
    private Dictionary<String, Short> idByKey;
    /**
     * The highest link id in use; it is reset to 0 once no groups remain.
     */
    private short lastId = 0;

    public LayerLinkRegistry() {
        this.groupsById = new Dictionary<Short, List<PsdLayer>>();
        this.idByKey = new Dictionary<String, Short>();
    }

    public final int getGroupCount() {
        return this.groupsById.size();
    }

    /**
     * Gets the link id of the layer.
     */
    public final short getLinkId(PsdLayer layer) {
        // The one-element array acts as an out parameter and stays 0 when the layer has no entry,
        // so unknown layers read as unlinked.
        Short[] linkId = {0};
        this.idByKey.tryGetValue(layer.getUniqueId(), linkId);
        return linkId[0];
    }

    /**
     * Sets the link id of the layer.
     */
    public final void setLinkId(PsdLayer layer, short value) {
        this.idByKey.set_Item(layer.getUniqueId(), value);
    }

    public final short linkLayers(PsdLayer[] layers) {
        // Pre-increment: with lastId at 3, this group gets id 4. An empty array still uses up an
        // id.
        short linkId = ++this.lastId;

        for (PsdLayer layer : layers) {
            // Detaching first keeps each layer in at most one group, even if it was linked before.
            this.unlinkLayer(layer);
            this.setLinkId(layer, linkId);
            this.addToGroup(layer, linkId);
        }

        return linkId;
    }

    public final void unlinkLayer(PsdLayer layer) {
        // A layer with id 0, or with no entry, is in no group, so there is nothing to detach.
        if (this.getLinkId(layer) <= 0) {
            return;
        }
        // Finds group membership by searching the lists, not by reading the stored id.
        this.removeFromGroups(layer);
        this.setLinkId(layer, (short) 0);
    }

    public final PsdLayer[] getLinkedLayers(short linkId) {
        // Raw List array used as an out parameter; an unknown id returns null rather than an empty
        // array.
        List[] group = {null};
        boolean result = this.groupsById.tryGetValue(linkId, group);
        List<PsdLayer> layers = group[0];
        if (result) {
            return layers.toArray(new PsdLayer[0]);
        }
        return null;
    }

    /**
     * Rebuilds both maps from the given layers only; entries for any other layers are dropped from
     * idByKey.
     */
    public final void rebuild(PsdLayer[] layers) {
        this.groupsById.clear();
        this.lastId = 0;

        Dictionary<String, Short> newIdByKay = new Dictionary<String, Short>();

        // With null, empty or single-layer input, nothing is grouped and every stored id is
        // discarded.
        if (layers != null && layers.length > 1) {
            for (PsdLayer layer : layers) {
                // Reads from the old idByKey, which stays in place until the final assignment.
                short id = this.getLinkId(layer);
                this.addToGroup(layer, id);

                newIdByKay.set_Item(layer.getUniqueId(), id);
            }
        }

        this.idByKey = newIdByKay;
    }

    private void addToGroup(PsdLayer layer, short linkId) {
        if (linkId > 0) {
            // Update lastId
            this.lastId = linkId > this.lastId ? linkId : this.lastId;

            List[] linkedList = {null};
            boolean linkedListIsNull = !this.groupsById.tryGetValue(Short.valueOf(linkId), linkedList);
            List<PsdLayer> linked = linkedList[0];

            if (linkedListIsNull) {
                linked = new List<PsdLayer>();
                this.groupsById.set_Item(linkId, linked);
            }
            // Prevents the same layer from being listed twice in one group.
            if (!linked.containsItem(layer)) {
                linked.addItem(layer);
            }
        }
    }

    private void removeFromGroups(PsdLayer layer) {
        short keyToRemove = 0;

        // Only the first group that contains the layer is updated.
        Iterator<KeyValuePair<Short, List<PsdLayer>>> iterator = this.groupsById.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Short, List<PsdLayer>> pair = iterator.next();
                if (pair.getValue().containsItem(layer)) {
                    pair.getValue().removeItem(layer);
                    // A group with one layer left no longer links anything, so its key is marked
                    // for removal.
                    if (pair.getValue().size() <= 1) {
                        keyToRemove = pair.getKey();
                    }
                    break;
                }
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (keyToRemove > 0) {
            // The last remaining layer has its id reset too: unlinking B from group {A, B} leaves
            // A at 0 and removes the group.
            List<PsdLayer> linked = this.groupsById.get_Item(keyToRemove);
            if (linked.size() > 0) {
                this.setLinkId(linked.get_Item(0), (short) 0);
            }

            this.groupsById.removeItemByKey(keyToRemove);
        }

        // With no groups left, new ids start again from 1.
        if (this.groupsById.size() == 0) {
            this.lastId = 0;
        }
    }
}
