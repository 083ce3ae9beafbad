/*
 * Records, for one data field of a pivot layout, which field lists and item lists act as the
 * primary and secondary axes. By default row fields and row items are primary, and the layout flag
 * follows isCompact. configureAlternate swaps both pairs and takes isTabular instead. The
 * constructor decides once which applies, from the data field's spec kind and, for some kinds, the
 * type of the field the spec points at.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;

class PivotItemScope {
    HashMap itemMap;
    int index;
    RecordList rowFields;
    RecordList columnFields;
    ColumnInfo column;
    ColumnInfo parentColumn;
    ArrayList primaryItems;
    ArrayList secondaryItems;
    boolean layoutFlag = false;

    PivotItemScope(int index, PivotLayoutBuilder builder) {
        this.index = index;
        itemMap = new HashMap();
        column = builder.pivotTable.getDataFields().get(index);
        rowFields = builder.pivotTable.getRowFields();
        columnFields = builder.pivotTable.getColumnFields();
        primaryItems = builder.rowItems;
        secondaryItems = builder.columnItems;
        layoutFlag = builder.pivotTable.isCompact();
        // Kinds 6 and 10 always swap. Kinds 1–4, 11 and 12 swap when the referenced field has type
        // 2, and kinds 13 and 14 when it has type 1. Any other kind keeps the row-first defaults
        // and leaves parentColumn null.
        switch (column.getSpec().kind()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            case 12:
                parentColumn = builder.pivotTable.getFields().get(column.getSpec().getColumnIndex());
                if (parentColumn.type == 2) {
                    configureAlternate(builder);
                }
                break;
            case 6:
                configureAlternate(builder);
                break;
            case 10:
                configureAlternate(builder);
                break;
            case 13:
            case 14:
                parentColumn = builder.pivotTable.getFields().get(column.getSpec().getColumnIndex());
                if (parentColumn.type == 1) {
                    configureAlternate(builder);
                }
                break;
        }
    }

    /**
     * Must run after the constructor has assigned the defaults, since it overwrites all five of
     * them.
     */
    private void configureAlternate(PivotLayoutBuilder builder) {
        rowFields = builder.pivotTable.getColumnFields();
        columnFields = builder.pivotTable.getRowFields();
        primaryItems = builder.columnItems;
        secondaryItems = builder.rowItems;
        layoutFlag = builder.pivotTable.isTabular();
    }
}
