/*
 * Splits a run of DWG objects into embedded objects. read pulls objects from a DwgReader: each
 * code 101 opens a new DxfEmbeddedObject, and the objects after it are added to that one. It
 * returns the object that ended the run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class DxfEmbeddedObjects {
    private ObjectList<DxfEmbeddedObject> embeddedObjects;

    public final ObjectList<DxfEmbeddedObject> getEmbeddedObjects() {
        return this.embeddedObjects;
    }

    public final void setEmbeddedObjects(ObjectList<DxfEmbeddedObject> value) {
        this.embeddedObjects = value;
    }

    // Reads objects until code 100 or 0; code 101 starts a new embedded object.
    public final DwgObject read(DwgReader reader, DwgObject dwgObject) {
        // Objects that come before the first code 101 are dropped, because there is nothing yet to
        // add them to.
        DxfEmbeddedObject embeddedObject = null;
        // The object passed in is tested first. If it is already code 100 or 0, it is returned at
        // once and nothing is read.
        while (dwgObject.getCode() != 100 && dwgObject.getCode() != 0) {
            switch (dwgObject.getCode()) {
                case 101:
                    embeddedObject = new DxfEmbeddedObject();
                    // The code 101 object only opens the group and is not stored in it.
                    embeddedObjects.addItem(embeddedObject);
                    break;
                default:
                    if (embeddedObject != null) {
                        embeddedObject.getObjects().addItem(dwgObject);
                    }
                    break;
            }
            dwgObject = reader.readNext();
        }
        // The object that stopped the loop has been read but not handled, so the caller must
        // handle it next.
        return dwgObject;
    }

    /**
     * Creates the list up front, because read adds to it without checking for null.
     */
    public DxfEmbeddedObjects() {
        this.embeddedObjects = new ObjectList<DxfEmbeddedObject>();
    }
}
