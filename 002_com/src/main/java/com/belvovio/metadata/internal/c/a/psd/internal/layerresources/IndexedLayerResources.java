package com.belvovio.metadata.internal.c.a.psd.internal.layerresources;

import com.belvovio.metadata.internal.psd.internal.codecs.PsdObjectSerializer.OffsetListener;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.psd.internal.lazy.ILayerResources;
import com.belvovio.metadata.internal.psd.internal.lazy.LazyValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ContainerRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Layer resources for a layer index, with attributes loaded lazily from the stream.
 */
public class IndexedLayerResources extends ContainerRecord implements ILayerResources {

    private final Dictionary2<String, LazyValue> resourcesByKey;
    private final List<AttributeNode> layers;

    /**
     * Initializes a new instance of the {@code IndexedLayerResources} class.
     *
     * @param reader The reader.
     * @param layers The layers.
     * @param offsetListener The offset listener.
     * @param layerIndex Index of the layer.
     */
    public IndexedLayerResources(final StreamReader reader, List<AttributeNode> layers, final OffsetListener offsetListener, int layerIndex) {
        // The base record starts from a copy of the empty size, so later changes to this record's
        // size never touch the shared EMPTY constant.
        super(SizeF.EMPTY.copy(), layerIndex);

        // The dictionary holds a single lazy "Attributes" entry, read from the same reader as the
        // other resources.
        Dictionary2<String, LazyValue> dictionary = new Dictionary2<String, LazyValue>();
        dictionary.addItem("Attributes", new LazyValue(reader));
        this.resourcesByKey = dictionary;

        // Subscribe data offset listener
        Iterator<KeyValuePair<String, LazyValue>> iterator = resourcesByKey.entryIterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair<String, LazyValue> entry = iterator.next();
                // Offsets are forwarded to the listener under the captured entry's key.
                entry.getValue().setOffsetListener(new Callback<Long>() {
                    @Override
                    public void invoke(Long offset) {
                        offsetListener.recordOffset(entry.getKey(), offset);
                    }
                });
            }
        } finally {
            // The iterator is disposed in finally when it supports disposal, even if subscribing
            // throws.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.layers = layers;
    }

    /**
     * Gets the attributes container.
     *
     * @return the attributes container
     */
    @Override
    public AttributeValue getAttributes() {
        // The first access deserializes the attributes lazily from the stream.
        return (AttributeValue) resourcesByKey.get_Item("Attributes").getValue();
    }

    /**
     * Gets the count of nested layers.
     *
     * @return the count of nested layers
     */
    @Override
    public int count() {
        return layers.size();
    }

    /**
     * Gets the nested layer for specified index.
     *
     * @param index The index.
     * @return the nested layer
     */
    @Override
    public AttributeNode getLayer(int index) {
        // Fetching a layer always sets this instance as its owner.
        AttributeNode layer = layers.get_Item(index);
        // Set a link to this (LayerResources) instance
        layer.setOwner(this);
        return layer;
    }

    /**
     * Adds the nested layer.
     *
     * @param layer The layer.
     * @return the index of the added layer
     */
    @Override
    public int addLayer(AttributeNode layer) {
        // Reset a link to this (LayerResources) instance
        layer.setOwner(null);
        // Add the layer to list and get its index
        layers.addItem(layer);
        // The layer is appended, so the new index equals count() - 1.
        return count() - 1;
    }

    /**
     * Sets the offset and type of the entry stored under the key.
     *
     * @param key The key.
     * @param offset The offset.
     * @param type The type.
     */
    public final void writeEntry(String key, long offset, SystemType type) {
        // Only the key "Attributes" is registered in this class, so writeEntry with any other key
        // fails the lookup.
        resourcesByKey.get_Item(key).setOffsetAndType(offset, type);
    }
}
