package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Strokes the outline of the current path with the current pen and fills its interior using the current brush.
 */
public final class EmfStrokeAndFillPath extends EmfDrawingRecordType {
    private Rectangle bounds;

    /**
     * Initializes a new instance of the EmfStrokeAndFillPath class.
     *
     * @param prototype The prototype.
     */
    public EmfStrokeAndFillPath(EmfRecord prototype) {
        super(prototype);
        // bounds is always created, so getBounds never returns null after either constructor.
        this.bounds = new Rectangle();
    }

    public EmfStrokeAndFillPath() {
        // 63 is the record type number handed to the base class.
        super(63);
        this.bounds = new Rectangle();
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public void setBounds(Rectangle value) {
        // Copies into the existing rectangle, so the caller keeps ownership of value.
        value.CloneTo(this.bounds);
    }
}
