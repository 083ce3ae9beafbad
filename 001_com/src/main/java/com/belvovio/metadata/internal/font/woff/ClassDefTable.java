package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.ObjectList;

/// <summary>
/// Represents the ClassDefTable table.
/// </summary>
class ClassDefTable extends LookupRecordSorter {
    private ObjectList<LookupRecord> ranges = new ObjectList<LookupRecord>();
    private ObjectList<Integer> classValues = new ObjectList<Integer>();
    private int count;

    /// <summary>
    /// Method of reading table as structured data.
    /// </summary>
    /// <param name="reader">Reader from which reading is done.</param>
    @Override
    void read(BigEndianReader reader) {
        // Position reader to table data
        reader.seek(ColorMath.toOffset(offset, 10));

        // Read counts
        count = ColorMath.asIndex(reader.readUInt16(), 8);
        // Both counts come before any data, so the layout is count, rangeCount, the class values,
        // then the range pairs.
        int rangeCount = ColorMath.asIndex(reader.readUInt16(), 8);

        // Read count - 1 class values
        for (int i = 0; i < count - 1; i++) {
            // Only count - 1 values are stored, so a count of 0 or 1 reads none.
            classValues.addItem((int) reader.readUInt16());
        }

        // Read the range records
        for (int i = 0; i < rangeCount; i++) {
            int start = reader.readUInt16();
            int end = reader.readUInt16();
            ranges.add(new LookupRecord(start, end));
        }
        // Ranges are sorted only after all pairs are read, and count is handed to the sorter with
        // them.
        sortRecords(ranges, count);
    }

    /**
     * Returns a fresh, empty table; createInstance relies on this.
     */
    ClassDefTable newTable() {
        return new ClassDefTable();
    }

    @Override
    LookupRecordSorter createInstance() {
        return newTable();
    }
}
