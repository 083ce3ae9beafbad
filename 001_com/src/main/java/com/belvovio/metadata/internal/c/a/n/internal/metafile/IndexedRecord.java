/*
 * A payload-free record of type 67; replay passes the inherited value to the renderer's applyClip,
 * then runs the base step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class IndexedRecord extends EmfRecordBase {
    IndexedRecord() {
    }

    IndexedRecord(int lnIndex) {
        this.value = lnIndex;
    }

    @Override
    public int getRecordType() {
        return 67;
    }

    @Override
    public void writeTo(Java2DRenderer g2d, Metafile header, int pos)
            throws MetafileException {
        g2d.applyClip(value);
        super.writeTo(g2d, header, pos);
    }
}
