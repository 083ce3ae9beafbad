/*
 * A container of document elements with a bounding rectangle. The rectangle starts as a default
 * RectangleF and passes through Clone on every get and set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

/**
 * Represents procedure.
 */
public class CmxProcedure extends CmxContainer {
    private RectangleF boundBox;

    public CmxProcedure() {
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
        boundBox = value.Clone();
    }
}
