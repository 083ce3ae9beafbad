/*
 * Pairs a name, fixed at construction, with a list of EntityLayer items. The list starts empty,
 * and the Lombok-generated setter can replace it.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.io.EntityLayer;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;
import lombok.Getter;
import lombok.Setter;

public class NamedEntry {
    @Getter
    @Setter
    private ObjectList<EntityLayer> entries;
    @Getter
    private final String entryName;

    public NamedEntry(String name) {
        setEntries(new ObjectList<EntityLayer>());
        entryName = name;
    }
}
