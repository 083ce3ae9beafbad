package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

public final class SelectBrushRecord extends MetafileRecord2 {

    SelectBrushRecord() {
    }

     // Constructs the record with the index of the region object and the index of the object to select;

    public SelectBrushRecord(int brushObjectIndex, int penObjectIndex) {
        // Indices are narrowed to short, so values above 32767 wrap.
        this.fontIndex = (short) brushObjectIndex;
        this.penIndex = (short) penObjectIndex;
    }

     // Region Object Index;
    short fontIndex;
     // Selected Object Index;
    short penIndex;

    @Override
    public void read(byte[] buffer, int offset,    int size)    throws MetafileException, IOException {
        // On the wire the selected index comes before the region index, which is the reverse of
        // the constructor's argument order. Write keeps the same order.
        penIndex = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
        fontIndex = BinaryCodec.readShort(buffer, offset);
        offset = offset + 2;
    }

    @Override
    public int getRecordType(){
        return 552;
    }

    @Override
    public int getSize(){
        return 4;
    }

    @Override
    public int write(byte[] dst, int offset){
        BinaryCodec.writeShort(dst, offset, penIndex);
        offset = offset + 2;
        BinaryCodec.writeShort(dst, offset, fontIndex);
        offset = offset + 2;
        return offset;
    }

    @Override
    /**
     * Fills the stored region with the selected object.
     *
     * @param     renderer - Target renderer
     * @param     metafile - Metafile object
     * @param     fontIndex - Index to use
     */
    public void render(Java2DRenderer renderer, Metafile metafile, int fontIndex)    throws MetafileException {
        // The region is looked up by the stored index, not by the handleIndex parameter.
        Region shape = renderer.getFontObject(this.fontIndex);

        if ((shape) == null) {
            throw new MetafileException("MetafileImage broken.");
        }
        // State is saved and popped around the selection, so the selected object does not stay
        // current after the fill.
        renderer.saveState();
        renderer.selectObject(penIndex);
        renderer.fillShape(shape);
        renderer.popStateTo(-1);
        super.render(renderer, metafile, fontIndex);
    }
}
