/*
 * Sized record of type 524. The two-argument constructor builds size from a width and height, and
 * render passes size to the renderer's setWindowExtent.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Dimension;

final class SetViewportExtRecord extends SizedRecord {

    SetViewportExtRecord() {
    }

    SetViewportExtRecord(int width, int height) {
        size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 524;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setWindowExtent(size);
        super.render(renderer, metafile, recordNumber);
    }
}
