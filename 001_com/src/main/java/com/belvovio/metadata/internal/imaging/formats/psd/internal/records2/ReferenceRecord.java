/*
 * On render, looks up the canvas object stored under the inherited value and makes it current
 * through useObject, then runs the base rendering.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.ShortValueBlock;

/**
 * Record referencing an object by its index.
 */
public final class ReferenceRecord extends ShortValueBlock {

    @Override
    public int size() {
        return 300;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {

        // getObject resolves the value to an object before useObject receives it.
        canvas.useObject(canvas.getObject(this.value));
        super.render(canvas, rstate, pass);
    }

}
