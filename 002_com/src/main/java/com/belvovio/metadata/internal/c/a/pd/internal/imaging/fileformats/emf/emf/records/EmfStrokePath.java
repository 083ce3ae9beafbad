/*
 * Holds the bounds rectangle of one stroke-path record. Both constructors allocate it, and the
 * no-argument one passes the constant 64 to the base. setBounds fills the existing rectangle
 * through CloneTo rather than replacing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Renders the specified path by using the current pen.
 */
public final class EmfStrokePath extends EmfDrawingRecordType {
    private Rectangle bounds;

    public EmfStrokePath(EmfRecord prototype) {
        super(prototype);
        this.bounds = new Rectangle();
    }

    public EmfStrokePath() {
        super(64);
        this.bounds = new Rectangle();
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }
}
