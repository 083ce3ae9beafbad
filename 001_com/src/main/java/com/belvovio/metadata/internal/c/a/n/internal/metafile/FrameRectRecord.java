/*
 * A bounded record that, when rendered, asks the renderer to fill its bounds with mode 4 and then
 * runs the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class FrameRectRecord extends BoundedRecord2 {
     // Creates Frame Rectangle Record;

    public FrameRectRecord() {
    }

    @Override
    public int getRecordType(){
        return 1045;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int handleIndex)    throws MetafileException {
        renderer.fillRectWithMode(bounds, 4);
        super.render(renderer, metafile, handleIndex);
    }
}
