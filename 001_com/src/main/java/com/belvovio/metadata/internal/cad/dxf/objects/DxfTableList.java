/*
 * Holds an ordered list of string tags under type code 55. The list starts empty in the
 * constructor, and the getter returns the stored list rather than a copy.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfTableList extends TypedObject {
    private ObjectList<StringTag> items;

    public DxfTableList() {
        this.setTypeCode(55);
        this.items = new ObjectList<StringTag>();
    }

    /**
     * Callers fill this object by adding to the returned list directly.
     */
    public final ObjectList<StringTag> getItems() {
        return this.items;
    }
}
