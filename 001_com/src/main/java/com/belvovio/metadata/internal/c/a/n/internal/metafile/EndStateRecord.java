/*
 * Payload-free record of type 33 whose render calls the renderer's saveState before passing on to
 * the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class EndStateRecord extends NoPayloadRecord {
    @Override
    public int getType() {
        return RECORD_TYPE_33;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int frameIndex) throws MetafileException {
        graphics.saveState();
        super.render(graphics, metafile, frameIndex);
    }
}
