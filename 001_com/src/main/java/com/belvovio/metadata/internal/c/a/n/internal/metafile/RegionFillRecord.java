/*
 * A bounded record that, when rendered, fills its bounds through the renderer with mode 1, the
 * same call the frame record makes with mode 4.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class RegionFillRecord extends BoundedRecord2 {
     // Creates Region Fill Record;

    public RegionFillRecord() {
    }

    @Override
    public int getRecordType(){
        return 1046;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int handleIndex)    throws MetafileException {
        renderer.fillRectWithMode(bounds, 1);
        super.render(renderer, metafile, handleIndex);
    }
}
