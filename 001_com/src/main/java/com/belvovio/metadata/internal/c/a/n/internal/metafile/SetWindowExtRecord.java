/*
 * Sized record of type 526. The two-argument constructor builds size from a width and height, and
 * render passes size to the renderer's setViewportExtent.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Dimension;

final class SetWindowExtRecord extends SizedRecord {

    SetWindowExtRecord() {
    }

    SetWindowExtRecord(int width, int height) {
        size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 526;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setViewportExtent(size);
        super.render(renderer, metafile, recordNumber);
    }
}
