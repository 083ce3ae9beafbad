/*
 * Short-valued record of type 259. Its render passes value to the renderer's setMapMode and then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class SetPolyFillModeRecord extends ShortRecord {

    SetPolyFillModeRecord() {
    }

    SetPolyFillModeRecord(short mode) {
        value = mode;
    }

    @Override
    public int getType() {
        return 259;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setMapMode(value);
        super.render(renderer, metafile, recordNumber);
    }
}
