/*
 * Colour record of type 513. Reading and writing come from ColorRecord, and render passes the
 * colour to the renderer's setFillColor before the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;

/**
 * Represents a record determining the graphics context background color.
 */
public final class SetBkColorRecord extends ColorRecord {

    public SetBkColorRecord() {
    }

    public SetBkColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 513;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setFillColor(color);
        super.render(renderer, metafile, recordNumber);
    }
}
