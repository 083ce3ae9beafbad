/*
 * Table mapping string keys to lists of NamedEntry. The map starts empty and is exposed through a
 * getter only, so callers fill it in place.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;
import lombok.Getter;

public class NamedEntryTable {
    @Getter
    private ItemMap<String, ObjectList<NamedEntry>> namedEntries;

    public NamedEntryTable() {
        namedEntries = new ItemMap<String, ObjectList<NamedEntry>>();
    }
}
