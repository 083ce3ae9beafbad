/*
 * Declares an entity of type code 11 that carries a list of DwgObject entries and dispatches
 * visitors to its own visit overload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ObjectEntries extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    /**
     * Created empty in the constructor, so getEntries returns a list, not null, unless setEntries
     * is given null. The getter returns the list itself, so adding to it changes this entity.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject> entries;

    public final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject> getEntries() {
        return entries;
    }

    public final void setEntries(com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject> value) {
        entries = value;
    }

    public ObjectEntries() {
        setTypeCode(11);
        entries = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject>();
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
