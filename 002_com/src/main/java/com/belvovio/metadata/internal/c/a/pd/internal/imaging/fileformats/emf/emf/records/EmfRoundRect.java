package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;

/**
 * Emf EmrRoundRect record type class.
 */
public final class EmfRoundRect extends EmfDrawingRecordType {

    private Rectangle box = new Rectangle();
    /**
     * Both the box and the corner are owned instances that are filled by copying, never replaced.
     */
    private Size corner = new Size();

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfRoundRect(EmfRecord previousRecord) {
        // Only the base type and size are copied; the box and corner stay at their defaults.
        super(previousRecord);
    }

    /**
     * Creates new EmfRoundRect record type
     */
    public EmfRoundRect() {
        super(44); // EMR_ROUNDRECT
    }

    /**
     * Gets EmfRoundRect box bounds
     * 
     * @return
     */
    public Rectangle getBox() {
        return this.box;
    }

    /**
     * Sets EmfRoundRect box bounds
     * 
     * @param value Rectangle to set as EmfRoundRect box bounds
     */
    public void setBox(Rectangle value) {
        // Copies by value into the owned rectangle; a null argument throws.
        value.CloneTo(this.box);
    }

    /**
     * Gets EmrRoundRect corner
     * 
     * @return EmrRoundRect corner
     */
    public Size getCorner() {
        return this.corner;
    }

    /**
     * Sets EmrRoundRect corner size
     * 
     * @param value Size instance
     */
    public void setCorner(Size value) {
        // Copies the values into the owned size, so changes to the argument afterwards are not
        // seen here.
        value.CloneTo(this.corner);
    }
}
