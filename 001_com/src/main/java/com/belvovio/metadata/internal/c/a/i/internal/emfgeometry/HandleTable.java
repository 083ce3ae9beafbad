package com.belvovio.metadata.internal.c.a.i.internal.emfgeometry;

import com.belvovio.metadata.internal.vendor.graphics.core.fileformats.emf.emfplus.objects.EmfPlusObject;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.emfplus.EmfPlusHandle;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.collections.ObjectList;

/// <summary>
/// Stores handles Table from EMF+
/// </summary>
public class HandleTable {

    private final ObjectList<EmfPlusObject> objects = new ObjectList<EmfPlusObject>();
    private final ObjectList<EmfPlusHandle> secondaryObjects = new ObjectList<EmfPlusHandle>();
    /**
     * Holds -1 until an index is set. Stored as a short, so values above 32767 do not fit.
     */
    private short currentIndex = -1;

    /**
     * Gets the objects.
     */
    public ObjectList<EmfPlusObject> getObjects() {
        // Returns the live list rather than a copy, so changes made by callers affect this table.
        return objects;
    }

    /// <summary>
    /// Gets the secondary objects.
    /// </summary>
    public ObjectList<EmfPlusHandle> getSecondaryObjects() {
        return secondaryObjects;
    }

    /// <summary>
    /// Gets the index of the current.
    /// </summary>
    public short getCurrentIndex() {
        return currentIndex;
    }
    
    public void setCurrentIndex(short value) {
        this.currentIndex = value;
    }
}
