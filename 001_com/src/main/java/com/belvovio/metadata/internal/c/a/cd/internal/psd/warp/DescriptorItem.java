package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public abstract class DescriptorItem {
    private Holder keyName;

    public DescriptorItem(Holder keyName) {
        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }

        this.keyName = keyName;
    }

    public abstract int getType();

    public Holder getKeyName() {
        return keyName;
    }

    public void setKeyName(Holder value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        keyName = value;
    }

    public abstract int getLength();

    public void write(StreamContainer container) {
        keyName.save(container);
        writeBody(container);

    }

    public final void writeBody(StreamContainer container) {
        writeData(container);
    }

    /**
     * Writes the item data without the key name.
     *
     * @param container Stream to write into.
     */
    protected abstract void writeData(StreamContainer container);

    public int getSize() {
        int result = 4;

        if (keyName != null) {
            result += keyName.getLength();
        }

        return result;
    }

    /**
     * Finds the first item whose key name equals the specified key.
     *
     * @param key  Key name to look for.
     * @param list Items to search.
     * @return The found item, or null.
     */
    public static <T extends DescriptorItem> T findItem(String key, IGenericList<DescriptorItem> list) {
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                DescriptorItem item = (DescriptorItem) iterator.next();
                if (StringHelper.equalsOrdinal(item.getKeyName().getName(), key)) {
                    return (T) item;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Replaces the item with the same key name, or adds the item if there is none.
     *
     * @param item Item to put into the list.
     * @param list Items to update.
     */
    public static void addOrReplace(DescriptorItem item, List<DescriptorItem> list) {
        for (int index = 0; index < list.size(); index++) {
            if (StringHelper.equalsOrdinal(list.get_Item(index).getKeyName().getName(), item.getKeyName().getName())) {
                list.set_Item(index, item);
                return;
            }
        }

        list.addItem(item);
    }
}
