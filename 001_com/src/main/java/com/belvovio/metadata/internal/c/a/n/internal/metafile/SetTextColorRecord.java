/*
 * Colour record of type 521. Reading and writing come from ColorRecord, and render passes the
 * colour to the renderer's setTextColor.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;

/**
 * Represents a record which sets the text color.
 */
public final class SetTextColorRecord extends ColorRecord {

    public SetTextColorRecord() {
    }

    public SetTextColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getType() {
        return 521;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setTextColor(color);
        super.render(renderer, metafile, recordNumber);
    }
}
