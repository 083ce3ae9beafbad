/*
 * Decodes a geom's five flags from a binary chunk. readFlags takes each value from one bit of byte
 * 0, and inheritFlags combines byte 2 with the geom of the same IX in the parent shape.
 */
package com.belvovio.metadata.internal.c.a.d;

class GeomMapperBin extends BinShapeMapper {
    private Geom geom;
    private byte[] data;

    public GeomMapperBin(BinContext context, Geom geom, BinChunk chunk) {
        super(context, chunk.getData(), geom.getContext(), 3);
        this.geom = geom;
        this.data = chunk.getData();
    }

    @Override
    protected void inheritFlags() throws Exception {
        // Byte 2 is read as unsigned, and each flag uses the same mask here as it does in byte 0.
        int b2 = data[2] & 0xFF;
        // The parent geom is matched by IX, not by list position; with no parent shape or no
        // match, null goes in as the parent property.
        Geom pg = (getParentShape() == null) ? null : getParentShape().getGeoms().find(geom.getIx());
        // The fourth argument is the bit position of the mask (0x05 goes with 0x20), and bit
        // position 4, mask 0x10, is not used.
        inheritFlag(geom.getNoFill().getProperty(),
                (pg == null) ? null : pg.getNoFill().getProperty(), 0x00, b2, 0x01);
        inheritFlag(geom.getNoLine().getProperty(),
                (pg == null) ? null : pg.getNoLine().getProperty(), 0x01, b2, 0x02);
        inheritFlag(geom.getNoShow().getProperty(),
                (pg == null) ? null : pg.getNoShow().getProperty(), 0x02, b2, 0x04);
        inheritFlag(geom.getNoSnap().getProperty(),
                (pg == null) ? null : pg.getNoSnap().getProperty(), 0x03, b2, 0x08);
        inheritFlag(geom.getNoQuickDrag().getProperty(),
                (pg == null) ? null : pg.getNoQuickDrag().getProperty(), 0x05, b2, 0x20);
    }

    @Override
    protected void readFlags() {
        readNoFill();
        readNoLine();
        readNoShow();
        readNoSnap();
        readNoQuickDrag();
    }

    private void readNoFill() {
        int b0 = data[0] & 0xFF;
        // A clear bit gives 1 and a set bit gives 2; for data[0] = 0x05, NoFill and NoShow become
        // 2 and the other three flags become 1.
        int value = ((b0 & 0x01) == 0) ? 1 : 2;
        geom.getNoFill().setValue(value);
    }

    private void readNoLine() {
        int b0 = data[0] & 0xFF;
        int value = ((b0 & 0x02) == 0) ? 1 : 2;
        geom.getNoLine().setValue(value);
    }

    private void readNoShow() {
        int b0 = data[0] & 0xFF;
        int value = ((b0 & 0x04) == 0) ? 1 : 2;
        geom.getNoShow().setValue(value);
    }

    private void readNoSnap() {
        int b0 = data[0] & 0xFF;
        int value = ((b0 & 0x08) == 0) ? 1 : 2;
        geom.getNoSnap().setValue(value);
    }

    private void readNoQuickDrag() {
        int b0 = data[0] & 0xFF;
        int value = ((b0 & 0x20) == 0) ? 1 : 2;
        geom.getNoQuickDrag().setValue(value);
    }
}
