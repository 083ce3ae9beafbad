/*
 * Holds a path's pen, brush, hyperlink, clip and attributes as lazily loaded values that all share
 * one stream reader, along with a list of child nodes. The constructor creates one LazyValue per
 * key and hooks each one to the offset listener so it reports its own key. writeEntry later tells
 * an entry where to read from and as what type. Each getter casts whatever its lazy value yields,
 * so each key must hold a value of the matching type. A node's owner is set to this path when it
 * is fetched through getItem and cleared when it is added.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layerresources;

import com.belvovio.metadata.internal.psd.internal.codecs.PsdObjectSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.graphics.BrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.graphics.Pen;
import com.belvovio.metadata.internal.psd.internal.lazy.ILayerResources;
import com.belvovio.metadata.internal.psd.internal.lazy.LazyValue;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Hyperlink;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.List2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Watch;

import java.util.Iterator;

public class PathResource extends ClipPath implements ILayerResources {

    /**
     * Holds exactly the five keys added in the constructor. The accessors and writeEntry look
     * entries up by these names.
     */
    private final Dictionary2<String, LazyValue> entries;
    /**
     * This is the caller's list held by reference, so any node added here also shows up in the
     * caller's list.
     */
    private final List2<AttributeNode> items;

    public PathResource(StreamReader reader, List2<AttributeNode> nodes, final PsdObjectSerializer.OffsetListener listener) {
        final Dictionary2<String, LazyValue> map = new Dictionary2<String, LazyValue>();
        // All five lazy values are built on the same reader instance.
        map.addItem("Attributes", new LazyValue(reader));
        map.addItem("Clip", new LazyValue(reader));
        map.addItem("Pen", new LazyValue(reader));
        map.addItem("Brush", new LazyValue(reader));
        map.addItem("Hyperlink", new LazyValue(reader));
        this.entries = map;

        // Report the stream offset of each lazily loaded entry under its key
        Iterator iterator = map.entryIterator();
        try {
            while (iterator.hasNext()) {
                // The entry is final so that the anonymous callback can capture it. Each callback
                // therefore reports the key of its own entry and not the key of the last one
                // iterated.
                final Watch entry = (Watch) iterator.next();
                ((LazyValue) entry.getValue()).setOffsetListener(new Callback<Long>() {
                    @Override
                    public void invoke(Long offset) {
                        listener.recordOffset((String) entry.getKey(), offset);
                    }
                });
            }
        } finally {
            // The iterator is disposed when it supports it, even if hooking a callback throws
            // partway through.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.items = nodes;
    }

    @Override
    public Pen getPen() {
        return (Pen) entries.get_Item("Pen").getValue();
    }

    @Override
    public void setPen(Pen value) {
        entries.get_Item("Pen").setValue(value);
    }

    @Override
    public BrushRecord getBrush() {
        return (BrushRecord) entries.get_Item("Brush").getValue();
    }

    @Override
    public void setBrush(BrushRecord value) {
        entries.get_Item("Brush").setValue(value);
    }

    @Override
    public Hyperlink getHyperlink() {
        return (Hyperlink) entries.get_Item("Hyperlink").getValue();
    }

    @Override
    public void setHyperlink(Hyperlink value) {
        entries.get_Item("Hyperlink").setValue(value);
    }

    @Override
    public ClipPath getClip() {
        return (ClipPath) entries.get_Item("Clip").getValue();
    }

    @Override
    public void setClip(ClipPath value) {
        entries.get_Item("Clip").setValue(value);
    }

    @Override
    public AttributeValue getAttributes() {
        // Attributes can only be read here; there is no matching setter in this class.
        return (AttributeValue) entries.get_Item("Attributes").getValue();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public AttributeNode getItem(int index) {
        // Fetching a node claims it for this path by setting its owner. Code that reads the owner
        // of a node before it is fetched will not see this path.
        AttributeNode pathNode = items.get_Item(index);
        pathNode.setOwner(this);
        return pathNode;
    }

    @Override
    public int addItem(AttributeNode item) {
        // The owner is cleared on add and set again on the next getItem. The returned index is the
        // new last position: a list holding 3 nodes returns 3.
        item.setOwner(null);
        this.items.addItem(item);
        return this.getCount() - 1;
    }

    public final void writeEntry(String key, long value, SystemType type) {
        // The key must be one of the five names set up in the constructor. This sets the offset
        // and type that the lazy value will use when it loads.
        entries.get_Item(key).setOffsetAndType(value, type);
    }
}
