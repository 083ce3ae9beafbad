/*
 * Holds a piece of text with a location and an integer set from the language argument. Only the
 * location can change after construction, and visitors receive the run only while it is visible.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.internal.bO.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.system.Holder;

/**
 * Text run.
 */
@Holder
public class TextRun extends Element2 {
    private FloatPoint origin = FloatPoint.ZERO.copy();
    private final int index;
    private final String text;

    public TextRun(FloatPoint origin, int language, String text) {
        // The origin is written into this run's own point, so the run keeps its own point object
        // rather than holding a reference to the caller's.
        origin.copyTo(this.origin);
        this.index = language;
        this.text = text;
    }

    @Override
    public void accept(Rectangle2 visitor) {
        if (this.isVisible()) {
            visitor.accept(this);
        }
    }

    /**
     * Specifies a text location.
     */
    public FloatPoint getOrigin() {
        return this.origin;
    }

    public void setOrigin(FloatPoint value) {
        value.copyTo(this.origin);
    }

    public int getIndex() {
        return this.index;
    }

    public String getText() {
        return this.text;
    }
}
