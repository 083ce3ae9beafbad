/*
 * Holds FaceItem entries in the inherited entries list, with typed positional access and two ways
 * to duplicate items: copy builds a new collection, while copyFrom appends to this one. Both
 * create fresh FaceItem objects but assign key, value and flag by reference, so whatever those
 * fields point to stays shared between source and copy.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.core.collections.ListUtil;

import java.util.Iterator;

class FaceCollection extends FaceCollectionBase {
    void add(FaceItem item) {
        ListUtil.add(entries, item);
    }

    public FaceItem itemAt(int i) {
        return (FaceItem) entries.get(i);
    }

    FaceCollection copy() {
        FaceCollection dst = new FaceCollection();
        Iterator iterator = iterator();

        while (iterator.hasNext()) {
            FaceItem x = (FaceItem) iterator.next();
            FaceItem c = new FaceItem();
            c.key = x.key;
            c.value = x.value;
            c.flag = x.flag;
            ListUtil.add(dst.entries, c);
        }

        return dst;
    }

    void copyFrom(FaceCollection src, CacheSlot scope) {
        Iterator iterator = src.iterator();

        while (iterator.hasNext()) {
            FaceItem x = (FaceItem) iterator.next();
            FaceItem c = new FaceItem();
            c.key = x.key;
            c.value = x.value;
            c.flag = x.flag;
            add(c);
        }
    }

    /**
     * Routes the base class's untyped positional access through itemAt, so both accessors read the
     * same entries list.
     */
    @Override
    public Object get(int index) {
        return itemAt(index);
    }
}
