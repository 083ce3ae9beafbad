/*
 * Typed container whose children are read back by type. The array getters gather every child that
 * castTo accepts for one class, in child order. The single getters return the record findRecord
 * gives for a type code, cast to its class. The limit table pairs each child type code with a
 * count, 1 for 61764 and unbounded for the rest, and reaches the base class through
 * getChildTypeLimits.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.runtime.TypeConverter;

public class PptRecordGroup extends TypedContainerRecord {
    // Pairs of child record type and allowed count.
    private static final int[] childTypeLimits = {4018, Integer.MAX_VALUE, 12000, Integer.MAX_VALUE, 12007, Integer.MAX_VALUE, 12006, Integer.MAX_VALUE, 12010, Integer.MAX_VALUE, 12011, Integer.MAX_VALUE, 11008, Integer.MAX_VALUE, 61764, 1, 11010, Integer.MAX_VALUE};

    /**
     * Children for which castTo yields null are skipped; with no matches the result is an empty
     * array, not null.
     */
    public final RowGrid[] getRowGrids() {
        ItemList itemList = new ItemList();
        for (int i = 0; i < getChildRecords().size(); i++) {
            RowGrid record = TypeConverter.castTo(getChildRecords().get_Item(i), RowGrid.class);
            if (record != null) {
                itemList.addItem(record);
            }
        }
        return (RowGrid[]) itemList.toArray(new RowGrid[0]);
    }

    public final EntryRecord[] getEntryRecords() {
        ItemList itemList = new ItemList();
        for (int i = 0; i < getChildRecords().size(); i++) {
            EntryRecord record = TypeConverter.castTo(getChildRecords().get_Item(i), EntryRecord.class);
            if (record != null) {
                itemList.addItem(record);
            }
        }
        return (EntryRecord[]) itemList.toArray(new EntryRecord[0]);
    }

    /**
     * The type code passed to findRecord here must stay in line with the codes listed in
     * childTypeLimits.
     */
    public final Record12007 getRecord12007() {
        return TypeConverter.castTo(findRecord(12007), Record12007.class);
    }

    /**
     * Same filtering as getRowGrids, applied to ItemRecord children.
     */
    public final ItemRecord[] getItemRecords() {
        ItemList itemList = new ItemList();
        for (int i = 0; i < getChildRecords().size(); i++) {
            ItemRecord record = TypeConverter.castTo(getChildRecords().get_Item(i), ItemRecord.class);
            if (record != null) {
                itemList.addItem(record);
            }
        }
        return (ItemRecord[]) itemList.toArray(new ItemRecord[0]);
    }

    public final Record12010 getRecord12010() {
        return TypeConverter.castTo(findRecord(12010), Record12010.class);
    }

    public final Record12011 getRecord12011() {
        return TypeConverter.castTo(findRecord(12011), Record12011.class);
    }

    public final Record11008 getRecord11008() {
        return TypeConverter.castTo(findRecord(11008), Record11008.class);
    }

    public final Record61764 getRecord61764() {
        return TypeConverter.castTo(findRecord(61764), Record61764.class);
    }

    public final PptContainer getPptContainer() {
        return TypeConverter.castTo(findRecord(11010), PptContainer.class);
    }

    @Override
    protected int[] getChildTypeLimits() {
        return childTypeLimits;
    }
}
