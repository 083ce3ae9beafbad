/*
 * Holds a short value from ShortValueBlock. When rendered, it asks the canvas to delete the object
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
public final class IntValueRecord extends ShortValueBlock {

    public IntValueRecord() {
        super();
    }

    /**
     * Creates new instance of IntValueRecord object.
     * @param value Int value.
     */
    public IntValueRecord(int value) {
        super(value);
    }

    @Override
    public int size() {
        return 496;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        // value is the field inherited from ShortValueBlock and serves as the key for the canvas
        // object to remove.
        canvas.deleteObject(this.value);
        super.render(canvas, rstate, pass);
    }
}
