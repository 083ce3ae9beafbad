/*
 * Holds a fixed-capacity list of TaggedValue entries, a parent link and a separate count, so nodes
 * can be chained upward. The list is backed by a PixelList when the pool reports pooling, and
 * otherwise by a plain array that starts full of nulls. copyItems moves runs of entries between
 * such lists, using a bulk path when both sides share a backing kind.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.imaging.codecs.engine.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.pool.ArrayPool;
import com.belvovio.metadata.internal.imaging.codecs.engine.internal.types.TypeConverter;
import com.belvovio.metadata.internal.imaging.codecs.engine.system.collections.Generic.IGenericList;

class BufferNode {
    private BufferNode parent;
    private IGenericList<TaggedValue> items;
    /**
     * Starts at zero and is not tied to the list's capacity; callers set it.
     */
    private int count;

    public BufferNode(int size, ArrayPool pool) {
        if (pool.isPooled())
            this.setItems(new PixelList(size, pool));
        else
            this.setItems(SystemArray.asGenericList(new TaggedValue[size]));
    }

    public final BufferNode getParent() {
        return parent;
    }

    public final void setParent(BufferNode parent) {
        this.parent = parent;
    }

    public final IGenericList<TaggedValue> getItems() {
        return items;
    }

    private void setItems(IGenericList<TaggedValue> items) {
        this.items = items;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Copies length entries from source at srcIndex to dest at destIndex. Mixed backings, such as
     * an array source with a PixelList destination, fall through to the element-by-element loop.
     */
    public static void copyItems(IGenericList<TaggedValue> source, int srcIndex, IGenericList<TaggedValue> dest, int destIndex, int length) {
        if (TypeConverter.isInstanceOf(source, TaggedValue[].class) &&
                TypeConverter.isInstanceOf(dest, TaggedValue[].class))
            SystemArray.copy(TypeConverter.checkedCast(source, TaggedValue[].class), srcIndex,
                    TypeConverter.checkedCast(dest, TaggedValue[].class), destIndex, length);
        else if (TypeConverter.isInstanceOf(source, PixelList.class) &&
                TypeConverter.isInstanceOf(dest, PixelList.class))
            PixelList.copyEntries((PixelList) source, srcIndex, (PixelList) dest, destIndex, length);
        else
            while (length-- > 0) {
                dest.set_Item(destIndex++, source.get_Item(srcIndex++));
            }
    }
}
