/*
 * Wraps a generic list in the NonGenericList base, so metafile records can be read and edited by
 * index and iterated as MetaObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.NonGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public class MetaObjectList extends NonGenericList {
    private List<MetaObject> genericItems = new List<MetaObject>();

    public MetaObjectList(List list) {
        super(list);
    }

    /**
     * After super runs, genericItems is pointed at the base field lI, replacing the empty list
     * made by its initializer.
     */
    public MetaObjectList() {
        super(new List<MetaObject>());
        this.genericItems = lI;
    }
}
