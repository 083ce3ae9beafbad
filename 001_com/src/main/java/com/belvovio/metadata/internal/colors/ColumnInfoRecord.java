/*
 * Builds the fixed 12-byte payload of a record of type 125 from a Column: two 16-bit fields from
 * the caller's cialM and cialD, a width scaled by 256, an XF index, a flag byte and an
 * outline-level byte. The constructor sets the type and size, and each setColumnInfo call replaces
 * data with a new array, so bytes 10 and 11 stay zero.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.office.colors.framework.system.Atan2Function;

/**
 * The ColumnInfoRecord keeps information about the Column Info Record.
 */
class ColumnInfoRecord extends Record {

    ColumnInfoRecord() {
        setType(125);
    	setDataSize(12);
    }

    void setColumnInfo(Column column, int sumex, int externSheetId, int cialM, int cialD) {
        data = new byte[getDataSize()];
        System.arraycopy(Atan2Function.getBytes(cialM), 0, data, 0, 2);
        System.arraycopy(Atan2Function.getBytes(cialD), 0, data, 2, 2);

        double width = column.getWidth();

        if (width > 255d)
            width = 255d;

        int setWidth;

        // Width 8.43 with externSheetId 0 gives 8.43*256+0.5 = 2158.58, stored as 2158; width 0.5
        // with externSheetId 20 gives 0.5*276+0.5 = 138.5, stored as 138.
        if (width >= 1.0) {
            setWidth = ((int) (width * 256.0 + externSheetId + 0.5)) & 0xffff;
        }
        else {
            setWidth = ((int) ((width * (256.0 + externSheetId)) + 0.5)) & 0xffff;
        }

        System.arraycopy(Atan2Function.getBytes(setWidth), 0, data, 4, 2);

        // 0x0f is used when getXfIndex returns -1.
        int xf_index = 0x0f;

        if (column.getXfIndex() != -1)
            xf_index = column.getXfIndex();

        System.arraycopy(Atan2Function.getBytes(xf_index), 0, data, 6, 2);

        byte flag = 0;
        if (column.isHidden())
            flag |= 0x01;
        if (!column.hasDefaultWidth())
            flag |= 0x02;
        if (column.isBestFit())
            flag |= 0x04;

        data[8] = flag;

        byte levelFlags = column.getOutlineLevel();

        if (column.isCollapsed())
            levelFlags |= 0x10;

        data[9] = levelFlags;

    }

}
