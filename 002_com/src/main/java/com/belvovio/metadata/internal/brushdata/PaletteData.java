/*
 * Holds a palette as a table of int rows and compares palettes by the table's contents. Equals
 * requires the exact same runtime class. The reported size is a fixed 100 bytes.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Represents color palette.
 */
public class PaletteData extends PaletteDataBase {
    private int[][] colorTable;

    public final void setColorTable(int[][] value) {
        this.colorTable = value;
    }


    protected final boolean isEqualTo(PaletteData obj) {
        // Delegates to MetafileHelper.equalObjectArrays, so two distinct tables can match on
        // content.
        return MetafileHelper.equalObjectArrays(this.colorTable, obj.colorTable);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same class, so a subclass instance never equals a plain PaletteData,
        // even with the same table.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return this.isEqualTo((PaletteData) obj);
    }

    @Override
    public int hashCode() {
        return (this.colorTable != (int[][]) null) ? SystemArray.wrapChecked(this.colorTable, 1, true).hashCode() : 0;
    }

    @Override
    public int sizeInBytes() {
        // Constant, whatever the table's length.
        return 100;
    }

    public PaletteData() {
    }
}
