/*
 * Loads a geom's four borders and its NoQuickDrag value from a record's flag bytes. loadValues
 * sets each value from one bit of flags[0]. loadInheritance passes each value holder to
 * inheritValue together with the matching holder of the master's geom at the same index, a slot
 * number and the matching bit of flags[2].
 */
package com.belvovio.metadata.internal.digest;

class GeomBorderLoader extends RowLoader
{
    private Geom geom;
    private byte[] flags;

    public GeomBorderLoader(RecordStream stream, Geom geom, byte[] flags)
    {
        super(stream, flags, geom.getKey(), 3);
        this.geom = geom;
        this.flags = flags;
    }

    @Override
    protected void loadInheritance() throws Exception
    {
        // Bits 1, 2, 4, 8 and 32 pair with slots 0, 1, 2, 3 and 5, the same bits the value setters
        // read from flags[0].
        int flag = this.flags[2] & 0xFF;
        // The parent holder passed on is null when there is no master or when the master has no
        // geom at this index.
        Geom parentGeom = getMaster() == null ? null : getMaster().getGeoms().findByIndex(this.geom.getIndex());
        inheritValue(this.geom.getLeftBorder().getValueHolder(), parentGeom == null ? null : parentGeom.getLeftBorder().getValueHolder(), 0, flag, 1);
        inheritValue(this.geom.getRightBorder().getValueHolder(), parentGeom == null ? null : parentGeom.getRightBorder().getValueHolder(), 1, flag, 2);
        inheritValue(this.geom.getTopBorder().getValueHolder(), parentGeom == null ? null : parentGeom.getTopBorder().getValueHolder(), 2, flag, 4);
        inheritValue(this.geom.getBottomBorder().getValueHolder(), parentGeom == null ? null : parentGeom.getBottomBorder().getValueHolder(), 3, flag, 8);
        inheritValue(this.geom.getNoQuickDrag().getValueHolder(), parentGeom == null ? null : parentGeom.getNoQuickDrag().getValueHolder(), 5, flag, 32);
    }

    @Override
    protected void loadValues()
    {
        applyLeftBorder();
        applyRightBorder();
        applyTopBorder();
        applyBottomBorder();
        applyInnerBorder();
    }

    private void applyLeftBorder()
    {
        int flag = this.flags[0] & 0xFF;
        // A clear bit 1 stores 1 and a set bit stores 2. The other setters do the same with bits
        // 2, 4, 8 and 32.
        this.geom.getLeftBorder().setValue((flag & 1) == 0 ? 1 : 2);
    }

    private void applyRightBorder()
    {
        int flag = this.flags[0] & 0xFF;
        this.geom.getRightBorder().setValue((flag & 2) == 0 ? 1 : 2);
    }

    private void applyTopBorder()
    {
        int flag = this.flags[0] & 0xFF;
        this.geom.getTopBorder().setValue((flag & 4) == 0 ? 1 : 2);
    }

    private void applyBottomBorder()
    {
        int flag = this.flags[0] & 0xFF;
        this.geom.getBottomBorder().setValue((flag & 8) == 0 ? 1 : 2);
    }

    private void applyInnerBorder()
    {
        int flag = this.flags[0] & 0xFF;
        this.geom.getNoQuickDrag().setValue((flag & 32) == 0 ? 1 : 2);
    }
}
