/*
 * Wraps a PointText body. read, getSize and write all delegate to it, and render draws it as a
 * text run with mode 2 and zero offsets.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class TextRecord extends MetafileRecord2 {
     // Creates Text Record;

    public TextRecord() {
    }

     // Text Data;
    PointText text;

    @Override
    public void read(byte[] buffer, int offset,    int size)    throws MetafileException, IOException {
        text = new PointText();
        text.readBody(buffer, offset, size);
    }

    @Override
    public int getRecordType(){
        return 2610;//0x0A32;
    }

    @Override
    public int getSize(){
        // text must be set, by read or directly, before getSize or write is called.
        return text.getSize();
    }

    @Override
    public int write(byte[] dst, int offset){
        return text.writeBody(dst, offset);
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int handleIndex)    throws MetafileException {
        renderer.drawTextRun(metafile, text, 2, 0.0F, 0.0F);
        super.render(renderer, metafile, handleIndex);
    }
}
