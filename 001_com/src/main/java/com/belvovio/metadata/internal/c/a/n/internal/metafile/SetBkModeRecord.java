/*
 * Short-valued record of type 258. Its value goes to the renderer's setBackgroundMode on render.
 * The no-argument constructor leaves value at 0 until readFrom fills it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents set background mode record.
 */
public final class SetBkModeRecord extends ShortRecord {

    SetBkModeRecord() {
    }

    public SetBkModeRecord(short mode) {
        value = mode;
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setBackgroundMode(value);
        super.render(renderer, metafile, recordNumber);
    }
}
