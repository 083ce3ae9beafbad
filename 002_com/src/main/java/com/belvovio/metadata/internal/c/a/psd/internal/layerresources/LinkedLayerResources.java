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
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Hyperlink;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Layer resources whose attributes, clip and hyperlink are loaded lazily from the stream.
 */
public class LinkedLayerResources extends Canvas implements ILayerResources {

    private final Dictionary2<String, LazyValue> resourcesByKey;
    private final List<AttributeNode> layers;

    /**
     * Initializes a new instance of the {@code LinkedLayerResources} class.
     *
     * @param reader The reader.
     * @param layers The layers.
     * @param offsetListener The offset listener.
     */
    public LinkedLayerResources(final StreamReader reader, List<AttributeNode> layers, final OffsetListener offsetListener) {
        // Each resource key maps to a LazyValue bound to the shared reader, so the attributes,
        // clip and hyperlink are only deserialized when first requested.
        Dictionary2<String, LazyValue> dictionary = new Dictionary2<String, LazyValue>();
        dictionary.addItem("Attributes", new LazyValue(reader));
        dictionary.addItem("Clip", new LazyValue(reader));
        dictionary.addItem("Hyperlink", new LazyValue(reader));
        this.resourcesByKey = dictionary;

        // Subscribe data offset listener
        Iterator<KeyValuePair<String, LazyValue>> iterator = resourcesByKey.entryIterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair<String, LazyValue> entry = iterator.next();
                // Each lazy value reports its data offset back under its own key. The entry is
                // captured as final so each callback records under the right key, not the last one
                // iterated.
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
     * Gets the hyperlink.
     *
     * @return the hyperlink
     */
    @Override
    public Hyperlink getHyperlink() {
        // The first access triggers the lazy read from the stream; the cast assumes the entry
        // under this key holds a Hyperlink.
        return (Hyperlink) resourcesByKey.get_Item("Hyperlink").getValue();
    }

    /**
     * Sets the hyperlink.
     *
     * @param value The value.
     */
    @Override
    public void setHyperlink(Hyperlink value) {
        // Setting a value replaces the lazily loaded one under the same key.
        resourcesByKey.get_Item("Hyperlink").setValue(value);
    }

    /**
     * Gets the clip.
     *
     * @return the clip
     */
    @Override
    public ClipPath getClip() {
        return (ClipPath) resourcesByKey.get_Item("Clip").getValue();
    }

    /**
     * Sets the clip.
     *
     * @param value The value.
     */
    @Override
    public void setClip(ClipPath value) {
        resourcesByKey.get_Item("Clip").setValue(value);
    }

    /**
     * Gets the attributes container.
     *
     * @return the attributes container
     */
    @Override
    public AttributeValue getAttributes() {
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
        // Every fetched layer is re-linked to this instance as its owner, so ownership holds even
        // for layers that were added with the owner cleared.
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
        // The new layer is appended at the end, so its index is the count minus one; for example,
        // adding to 2 layers returns 2.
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
        // The key must be one registered in the constructor: "Attributes", "Clip" or "Hyperlink".
        // Any other key fails the dictionary lookup.
        resourcesByKey.get_Item(key).setOffsetAndType(offset, type);
    }
}
