/*
 * Short-valued record of type 264. Its render passes value to the renderer's setTextSpacing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class SetRelAbsRecord extends ShortRecord {

    @Override
    public int getType() {
        return 264;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setTextSpacing(value);
        super.render(renderer, metafile, recordNumber);
    }
}
