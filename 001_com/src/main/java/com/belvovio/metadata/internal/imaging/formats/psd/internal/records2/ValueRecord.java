/*
 * Holds a short value from ShortValueBlock. On render, it asks the canvas to select the object
 * stored under that value, then runs the base rendering.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.ShortValueBlock;

/**
 * Integer value.
 */
public final class ValueRecord extends ShortValueBlock {

    public ValueRecord() {
        super();
    }

    /**
     * Creates new instance of ValueRecord object.
     * @param value Int value.
     */
    public ValueRecord(int value) {
        super(value);
    }

    @Override
    public int size() {
        return 301;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        // Passes the raw value as the key, without looking up the object first as ReferenceRecord
        // does.
        canvas.selectObject(this.value);
        super.render(canvas, rstate, pass);
    }
}
