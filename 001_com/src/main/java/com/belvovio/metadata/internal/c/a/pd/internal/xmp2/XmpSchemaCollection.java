/*
 * Keeps schemas in an ordered list that accepts duplicates and null entries. findByNamespaceUri
 * returns the first non-null schema whose URI matches, and copy builds a new collection of deep
 * copies in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

public final class XmpSchemaCollection implements Enumerable<XmpSchema> {
    private final ObjectList<XmpSchema> schemas = new ObjectList<XmpSchema>();

    public int getCount() {
        return this.schemas.size();
    }

    public void add(XmpSchema schema) {
        this.schemas.addItem(schema);
    }

    public void remove(XmpSchema schema) {
        this.schemas.removeItem(schema);
    }

    public XmpSchema[] toArray() {
        // The result is a new array, so changing it does not alter the collection.
        return this.schemas.toArray(new XmpSchema[0]);
    }

    public XmpSchema findByNamespaceUri(String namespaceUri) {
        {
            Iterator<XmpSchema> iterator = this.schemas.iterator();
            try {
                while (iterator.hasNext()) {
                    XmpSchema xmpSchema = iterator.next();
                    // Null entries are skipped and the first match in list order wins; null is
                    // returned when nothing matches.
                    if (xmpSchema != null && StringHelper.equalsWithComparisonNullSafe(xmpSchema.getNamespaceUri(), namespaceUri, (short) 5))
                        return xmpSchema;
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return null;
    }

    public void clear() {
        this.schemas.clear();
    }

    @Override
    public ObjectList.ObjectListIterator<XmpSchema> iterator() {
        // Returns the list's own iterator, not one over a copy.
        return this.schemas.iterator();
    }

    public final XmpSchemaCollection copy() {
        XmpSchemaCollection newCollection = new XmpSchemaCollection();
        {
            Iterator<XmpSchema> iterator = this.iterator();
            try {
                while (iterator.hasNext()) {
                    XmpSchema current = iterator.next();
                    // Null slots are kept as null so the copy has the same count and positions.
                    newCollection.add((current != null) ? current.deepCopy() : null);
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return newCollection;
    }
}
