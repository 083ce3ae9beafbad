/*
 * A container of document elements that also carries a bounding rectangle. The rectangle goes
 * through Clone on both get and set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxsupport.ObjectToString;

/**
 * Represents a group of objects.
 */
public class CmxGroup extends CmxContainer {
    private RectangleF boundBox;

    public CmxGroup() {
        // Starts as a default RectangleF, so getBoundBox works before setBoundBox is called.
        boundBox = new RectangleF();
    }

    /**
     * Gets bounding rectangle.
     */
    public final RectangleF getBoundBox() {
        return boundBox.Clone();
    }

    /**
     * Sets bounding rectangle.
     */
    public final void setBoundBox(RectangleF value) {
        // A null value fails here on the Clone call.
        boundBox = value.Clone();
    }

    @Override
    public String toString() {
        return ObjectToString.describe(this);
    }
}
