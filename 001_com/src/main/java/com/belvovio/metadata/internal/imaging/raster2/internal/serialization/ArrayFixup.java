/*
 * A fixup for an array element addressed by subscripts: it passes the required entry's object and
 * the indices to the target entry.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.serialization;

class ArrayFixup extends Fixup {
    private int[] indices;

    public ArrayFixup(ObjectEntry objectToBeFixed, int[] indices, ObjectEntry objectRequired) {
        super(objectToBeFixed, objectRequired);
        this.indices = indices;
    }

    @Override
    protected void fixup(ObjectManager manager) {
        this.target.applyFixup(manager, this.required.object, this.indices);
    }
}
