/*
 * Holds the DWG objects collected for one embedded object, and finds the first of them whose level
 * matches a given value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class DxfEmbeddedObject {
    private ObjectList<DwgObject> objects;

    /**
     * The list starts out empty, not null, so DxfEmbeddedObjects.read can add to it as soon as the
     * object is created.
     */
    public DxfEmbeddedObject() {
        setObjects(new ObjectList<DwgObject>());
    }

    public final ObjectList<DwgObject> getObjects() {
        return this.objects;
    }

    public final void setObjects(ObjectList<DwgObject> value) {
        this.objects = value;
    }

    /**
     * Scans in list order and returns the first match, or null when the list is empty or no level
     * matches.
     */
    public final DwgObject findByLevel(int level) {
        if (this.getObjects().size() > 0) {
            for (int i = 0; i < this.getObjects().size(); i++) {
                if (this.getObjects().get_Item(i).getLevel() == level) {
                    return this.getObjects().get_Item(i);
                }
            }
        }
        return null;
    }
}
