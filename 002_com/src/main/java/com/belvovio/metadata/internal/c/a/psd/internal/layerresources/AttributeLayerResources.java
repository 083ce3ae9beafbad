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
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.LayerResourceBase;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Layer resources whose attributes are loaded lazily from the stream.
 */
public class AttributeLayerResources extends LayerResourceBase implements ILayerResources {

    private final Dictionary2<String, LazyValue> resourcesByKey;
    private final List<AttributeNode> layers;

    /**
     * Initializes a new instance of the {@code AttributeLayerResources} class.
     *
     * @param reader The reader.
     * @param layers The layers.
     * @param offsetListener The offset listener.
     */
    public AttributeLayerResources(final StreamReader reader, List<AttributeNode> layers, final OffsetListener offsetListener) {
        // Only the attributes are lazy here, so this instance holds a single entry, "Attributes".
        Dictionary2<String, LazyValue> dictionary = new Dictionary2<String, LazyValue>();
        dictionary.addItem("Attributes", new LazyValue(reader));
        this.resourcesByKey = dictionary;

        // Subscribe data offset listener
        Iterator<KeyValuePair<String, LazyValue>> iterator = resourcesByKey.entryIterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair<String, LazyValue> entry = iterator.next();
                // The callback captures the final entry so the offset is recorded under that
                // entry's key.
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
        // The first call reads the attributes from the stream through the lazy value.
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
        // The owner is set on every retrieval, which links the layer to this instance when it is
        // read.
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
        // The layer is appended, so the returned index is size minus one.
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
        // Only "Attributes" exists as a key here; any other key fails the lookup.
        resourcesByKey.get_Item(key).setOffsetAndType(offset, type);
    }
}
