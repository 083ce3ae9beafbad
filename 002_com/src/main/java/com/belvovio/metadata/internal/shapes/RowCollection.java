/*
 * Holds the rows of one worksheet in a RowStore table, where each stored row is a CellBlock
 * reached by slot, and serves row reads through a RowAccessor chosen from the sheet's mode. The
 * constructor picks the accessor and then installs a default cursor factory and row layout, which
 * initCache and buildStore later replace; buildStore turns stored row heights into the arrays
 * behind the layout. Edits that insert, copy, clear and shift rows or cells work directly on table
 * blocks. They keep the worksheet's rangeStore and shared-formula store in step, releasing entries
 * held by cells of type 5 and type 4. Many of these edits call rowAccessor.reset(), since inserted
 * or removed records change the slot numbers that the accessor and CacheEntry objects hold.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import java.util.HashMap;
import java.util.Iterator;

public class RowCollection implements Iterable {
    /**
     * Cursor factory behind iterator() and the cache-mode lookup in getRow; it starts as an
     * ObjectCursorAdapter and is replaced by initCache only when the table holds rows.
     */
    CursorFactory rowCache;
    /**
     * Row layout; it starts as a DefaultRowLayout and buildStore replaces it with a
     * PairedRowLayout or QuadRowLayout built from stored heights.
     */
    RowLayout cellStore;
    /**
     * Slot-addressed row records; find returns a negative value for an absent key, which callers
     * decode as -r - 1 to get the insertion slot.
     */
    RowStore table;
    /**
     * Chosen in setTable and reset by many edits that insert or remove records, because its cached
     * slots go stale.
     */
    RowAccessor rowAccessor;
    Worksheet worksheet;
    /**
     * Highest level written by applyStyleToRows; it is only raised there and never lowered in this
     * class.
     */
    byte maxStyle;

    /**
     * worksheet must be assigned before setTable, which queries its streaming mode; the cursor
     * factory and layout stay defaults until initCache or buildStore runs.
     */
    RowCollection(Worksheet worksheet, RowStore table) {
        this.worksheet = worksheet;
        setTable(table);
        initCacheDefault();
        initStoreDefault();
    }

    void setTable(RowStore table) {
        this.table = table;

        // Streaming mode takes precedence over table size; a large table gets a LimitedCache built
        // with argument 10, anything else a DirectRowAccessor. Only the accessor changes here, so
        // rowCache and cellStore keep whatever was set before.
        if (worksheet.isStreamingMode())
            rowAccessor = new StreamingRowAccessor(worksheet, this);
        else if (table.isLarge())
            rowAccessor = new LimitedCache(10, worksheet, this);
        else
            rowAccessor = new DirectRowAccessor(worksheet, this);
    }

    void initCache(int anchorIndex) {
        // An empty table keeps the current rowCache, so the default adapter stays in place until
        // rows exist.
        if (table.size() <= 0) {
            return;
        }

        rowCache = table.createCursorFactory(worksheet, this, anchorIndex);
    }

    void rebuildStore(int mode) {
        // With rounding off, no RoundingScaleMapper is ever chosen, so values reach the layout
        // unrounded.
        buildStore(mode, false);
    }

    // Builds the row layout from the whole table
    void buildStore(int mode, boolean rounding) {
        // Rows whose height equals defaultStyle are left out of the arrays and served by the
        // source's default value; lightweight sheets use 0 as that value. Mode 0 gives a
        // PairedRowLayout with a LinearMapper over pre-zoomed values, mode 1 a PairedRowLayout
        // with a ScaleMapper or RoundingScaleMapper over raw values, and any other mode a
        // QuadRowLayout holding both pairs.
        int defaultStyle = worksheet.isLightweight() ? 0 : worksheet.getDefaultRowHeight();
        int rowCount = table.size();

        if (rowCount < 1) {
            // Special case - empty model
            switch (mode) {
                case 0: {
                    // zoom is screen DPI over 1440; at 96 DPI it is 0.0667, so a default of 300
                    // becomes (int)(300 * 0.0667) = 20.
                    double zoom = UnitConverter.getScreenDpi() / 1440.0;
                    cellStore = new PairedRowLayout(new LinearMapper(zoom), new ConstantIndexSource((int) (defaultStyle * zoom)));
                    return;
                }
                case 1:
                    // A RoundingScaleMapper is used only when rounding is requested and the
                    // default itself needs it; the constant source then holds the mapped default
                    // instead of the raw one.
                    if (rounding && RoundingScaleMapper.needsRounding(defaultStyle)) {
                        IndexMapper scale = new RoundingScaleMapper(UnitConverter.getScreenDpi() / 1440.0);
                        int s = scale.map(defaultStyle);

                        cellStore = new PairedRowLayout(scale, new ConstantIndexSource(s));
                        return;
                    }

                    cellStore = new PairedRowLayout(new ScaleMapper(UnitConverter.getScreenDpi() / 1440.0), new ConstantIndexSource(defaultStyle));
                    return;
                default: {
                    double zoom = UnitConverter.getScreenDpi() / 1440.0;
                    // offset comes from the unmapped default, so the linear pair stays unrounded
                    // even when the scale pair rounds.
                    int offset = (int) (defaultStyle * zoom);

                    if (rounding && RoundingScaleMapper.needsRounding(defaultStyle)) {
                        IndexMapper scale = new RoundingScaleMapper(zoom);
                        int s = scale.map(defaultStyle);

                        cellStore = new QuadRowLayout(scale, new ConstantIndexSource(s), new LinearMapper(zoom), new ConstantIndexSource(offset));
                    } else
                        cellStore = new QuadRowLayout(new ScaleMapper(zoom), new ConstantIndexSource(defaultStyle), new LinearMapper(zoom), new ConstantIndexSource(offset));
                    return;
                }
            }
        }

        int[] indexes = null, styles = null;
        // The collected arrays are filled from their last slot down, and later code reads
        // indexes[indexes.length - 1] as the largest key, so this relies on the scan returning
        // rows from highest key to lowest.
        Enumerator enumerator = table.scan(-1, -1, true);

        // Precache rows
        int modifiedRows = (rowCount >> 1) + 1;
        // Capacity is half the row count plus one: 10 rows give 6 slots. Whether those slots fill
        // up decides below between a dense array and sparse pairs.
        indexes = new int[modifiedRows];
        styles = new int[indexes.length];

        int pos = modifiedRows - 1;
        // Stops when every slot holds a non-default row or the scan ends. rowCount drops for every
        // row read, default or not, so afterwards it counts the rows not yet read.
        while (pos > -1) {
            int cellIndex = enumerator.next();
            if (cellIndex < 0) {
                break;
            }

            rowCount--;
            int style = CacheEntry.readHeight(table, cellIndex);
            if (style != defaultStyle) {
                indexes[pos] = table.getKey(cellIndex);
                styles[pos] = style;
                pos--;
            }
        }

        // rowCount stays positive when the slots filled up while rows were still unread; density
        // is then tested before reading the rest.
        if (rowCount > 0) {
            // Dense when the largest collected key is below three times the slot count: with 6
            // slots, keys up to 17 pass and an array of maxKey + 1 entries indexed directly by key
            // is built. Every unread key must fit under that maximum, which holds only under the
            // descending scan order.
            if (indexes[indexes.length - 1] < (indexes.length << 1) + indexes.length) {
                // Dense rows: store a value for every row index
                switch (mode) {
                    case 0: {
                        double zoom = UnitConverter.getScreenDpi() / 1440.0;
                        int offset = (int) (defaultStyle * zoom);
                        // Every key starts at the zoomed default; collected and remaining rows
                        // then overwrite their own key with height * zoom, truncated.
                        int[] offsets = new int[indexes[indexes.length - 1] + 1];

                        ArrayFill.fill(offsets, 0, offsets.length, offset);
                        for (int i = 0; i < indexes.length; i++)
                            offsets[indexes[i]] = (int) (styles[i] * zoom);

                        int index;
                        while ((index = enumerator.next()) >= 0)
                            offsets[table.getKey(index)] = (int) (CacheEntry.readHeight(table, index) * zoom);

                        cellStore = new PairedRowLayout(new LinearMapper(zoom), new IndexSourceArray(offset, offsets));
                        return;
                    }
                    case 1: {
                        int[] values = new int[indexes[indexes.length - 1] + 1];

                        boolean rnd;
                        IndexMapper scale;
                        // Values are mapped at scale 1.0 while the array is built; the screen
                        // scale is set on the mapper only after every value is in place.
                        if (rounding && RoundingScaleMapper.needsRounding(defaultStyle)) {
                            rnd = true;
                            scale = new RoundingScaleMapper(1.0);
                            defaultStyle = scale.map(defaultStyle);
                        } else {
                            rnd = false;
                            scale = new ScaleMapper(1.0);
                        }

                        ArrayFill.fill(values, 0, values.length, defaultStyle);
                        // Walking i downward visits keys from highest to lowest. When a value
                        // first needs rounding, every higher key already holds a raw value and
                        // every lower key still holds the default.
                        for (int i = indexes.length - 1; i > -1; i--)
                            if (rounding)
                                if (rnd)
                                    values[indexes[i]] = scale.map(styles[i]);
                                else {
                                    int s = styles[i];
                                    // Switching to rounding midway: keys below j get the mapped
                                    // default, key j its mapped value, and keys above j are
                                    // remapped in place. Example with 10 keys, collected keys 9, 7
                                    // and 4, and key 7 first needing rounding: key 9 is remapped,
                                    // keys 0 to 6 are refilled, and key 4 is later written through
                                    // the rounding mapper because rnd is now true.
                                    if (RoundingScaleMapper.needsRounding(s)) {
                                        rnd = true;
                                        scale = new RoundingScaleMapper(1.0);
                                        defaultStyle = scale.map(defaultStyle);

                                        int j = indexes[i];
                                        ArrayFill.fill(values, 0, j, defaultStyle);

                                        values[j] = scale.map(s);
                                        j++;

                                        for (; j < values.length; j++)
                                            values[j] = scale.map(values[j]);
                                    } else
                                        values[indexes[i]] = s;
                                }
                            else
                                values[indexes[i]] = styles[i];

                        int index;
                        // Unread rows follow the same rule, switching to rounding at the first
                        // height that needs it and remapping the array as above.
                        while ((index = enumerator.next()) >= 0)
                            if (rounding)
                                if (rnd)
                                    values[table.getKey(index)] = scale.map(CacheEntry.readHeight(table, index));
                                else {
                                    int s = CacheEntry.readHeight(table, index);
                                    if (RoundingScaleMapper.needsRounding(s)) {
                                        rnd = true;
                                        scale = new RoundingScaleMapper(1.0);
                                        defaultStyle = scale.map(defaultStyle);

                                        int j = table.getKey(index);
                                        ArrayFill.fill(values, 0, j, defaultStyle);

                                        values[j] = scale.map(s);
                                        j++;

                                        for (; j < values.length; j++)
                                            values[j] = scale.map(values[j]);
                                    } else
                                        values[table.getKey(index)] = s;
                                }
                            else
                                values[table.getKey(index)] = CacheEntry.readHeight(table, index);

                        // Until here the mapper ran at 1.0, so rounding applied to unscaled
                        // heights; the layout then scales them by screen DPI over 1440.
                        scale.setScale(UnitConverter.getScreenDpi() / 1440.0);
                        cellStore = new PairedRowLayout(scale, new IndexSourceArray(defaultStyle, values));

                        return;
                    }
                    default: {
                        // Builds two arrays over the same keys: offsets always take the raw height
                        // * zoom, truncated, while values go through scale, which may switch to
                        // rounding as in mode 1 but at the real zoom.
                        double zoom = UnitConverter.getScreenDpi() / 1440.0;
                        int offset = (int) (defaultStyle * zoom);
                        int[] values = new int[indexes[indexes.length - 1] + 1];
                        int[] offsets = new int[values.length];

                        ArrayFill.fill(offsets, 0, offsets.length, offset);

                        boolean rnd;
                        IndexMapper scale;
                        if (rounding && RoundingScaleMapper.needsRounding(defaultStyle)) {
                            rnd = true;
                            scale = new RoundingScaleMapper(zoom);
                            defaultStyle = scale.map(defaultStyle);
                        } else {
                            rnd = false;
                            scale = new ScaleMapper(zoom);
                        }

                        ArrayFill.fill(values, 0, values.length, defaultStyle);
                        for (int i = indexes.length - 1; i > -1; i--) {
                            int s = styles[i];
                            int index = indexes[i];

                            // offsets is written before any mapping, so it never sees rounded
                            // values.
                            offsets[index] = (int) (s * zoom);
                            if (rounding)
                                if (rnd)
                                    values[index] = scale.map(s);
                                else if (RoundingScaleMapper.needsRounding(s)) {
                                    rnd = true;
                                    scale = new RoundingScaleMapper(zoom);
                                    defaultStyle = scale.map(defaultStyle);

                                    ArrayFill.fill(values, 0, index, defaultStyle);

                                    values[index] = scale.map(s);
                                    index++;
                                    for (; index < values.length; index++)
                                        values[index] = scale.map(values[index]);
                                } else
                                    values[index] = s;
                            else
                                values[index] = s;
                        }

                        int cellIndex;
                        while ((cellIndex = enumerator.next()) >= 0) {
                            // Same per-key handling for the rows left after the collected ones.
                            int index = table.getKey(cellIndex);

                            int s = CacheEntry.readHeight(table, cellIndex);
                            offsets[index] = (int) (s * zoom);

                            if (rounding)
                                if (rnd)
                                    values[index] = scale.map(s);
                                else if (RoundingScaleMapper.needsRounding(s)) {
                                    rnd = true;
                                    scale = new RoundingScaleMapper(zoom);
                                    defaultStyle = scale.map(defaultStyle);

                                    ArrayFill.fill(values, 0, index, defaultStyle);

                                    values[index] = scale.map(s);
                                    index++;
                                    for (; index < values.length; index++)
                                        values[index] = scale.map(values[index]);
                                } else
                                    values[index] = s;
                            else
                                values[index] = s;
                        }

                        // defaultStyle may have been mapped by now, while offset still comes from
                        // the raw default computed at the start.
                        cellStore = new QuadRowLayout(scale, new IndexSourceArray(defaultStyle, values), new LinearMapper(zoom), new IndexSourceArray(offset, offsets));

                        return;
                    }
                }
            }

            // Sparse path: the remaining non-default rows are prepended to the collected pairs.
            int cellIndex;
            while ((cellIndex = enumerator.next()) >= 0) {
                int s = CacheEntry.readHeight(table, cellIndex);
                if (s != defaultStyle) {
                    if (pos < 0) {
                        // Grow the arrays at the front; they are filled from the end
                        int[] idx = new int[indexes.length + rowCount];
                        System.arraycopy(indexes, 0, idx, rowCount, indexes.length);
                        indexes = idx;

                        idx = new int[indexes.length];
                        System.arraycopy(styles, 0, idx, rowCount, styles.length);
                        styles = idx;

                        pos = rowCount - 1;
                    }

                    indexes[pos] = table.getKey(cellIndex);
                    styles[pos] = s;
                    pos--;
                }
                // Decremented after the growth check, so the growth size counts the row being
                // stored.
                rowCount--;
            }
        }

        if (pos > -1) {
            // pos + 1 is the first used slot; with length 10 and pos 1, slots 2 to 9 are copied
            // into an 8-entry array, so no unused leading slots reach the source.
            pos++;
            if (indexes.length == pos) {
                // Every row has the default value
                indexes = null;
                styles = null;
            } else {
                int[] idx = new int[indexes.length - pos];
                System.arraycopy(indexes, pos, idx, 0, idx.length);
                indexes = idx;

                idx = new int[indexes.length];
                System.arraycopy(styles, pos, idx, 0, idx.length);
                styles = idx;
            }
        }

        switch (mode) {
            case 0: {
                double zoom = UnitConverter.getScreenDpi() / 1440.0;

                if (indexes == null) {
                    cellStore = new PairedRowLayout(new LinearMapper(zoom), new ConstantIndexSource((int) (defaultStyle * zoom)));
                    return;
                }

                // Mode 0 stores pre-zoomed, truncated values, so the stored entries and the
                // default are in the same units.
                for (pos = 0; pos < styles.length; pos++)
                    styles[pos] = (int) (styles[pos] * zoom);

                cellStore = new PairedRowLayout(new LinearMapper(zoom), new IndexSourceWithValues((int) (defaultStyle * zoom), indexes, styles));
                return;
            }
            case 1:
                if (rounding) {
                    // Rounding is chosen for the whole layout when the default or any stored value
                    // needs it; the default and all stored values are then mapped together.
                    boolean rnd = RoundingScaleMapper.needsRounding(defaultStyle);
                    if (!rnd && styles != null)
                        for (pos = 0; pos < styles.length; pos++)
                            if (RoundingScaleMapper.needsRounding(styles[pos])) {
                                rnd = true;
                                break;
                            }

                    if (rnd) {
                        IndexMapper scale = new RoundingScaleMapper(UnitConverter.getScreenDpi() / 1440.0);
                        int s = scale.map(defaultStyle);

                        if (indexes == null) {
                            cellStore = new PairedRowLayout(scale, new ConstantIndexSource(s));
                            return;
                        }

                        for (pos = 0; pos < styles.length; pos++)
                            styles[pos] = scale.map(styles[pos]);

                        cellStore = new PairedRowLayout(scale, new IndexSourceWithValues(s, indexes, styles));
                        return;
                    }
                }

                if (indexes == null) {
                    cellStore = new PairedRowLayout(new ScaleMapper(UnitConverter.getScreenDpi() / 1440.0), new ConstantIndexSource(defaultStyle));
                    return;
                }
                cellStore = new PairedRowLayout(new ScaleMapper(UnitConverter.getScreenDpi() / 1440.0), new IndexSourceWithValues(defaultStyle, indexes, styles));
                return;
            default: {
                double zoom = UnitConverter.getScreenDpi() / 1440.0;
                int offset = (int) (defaultStyle * zoom);

                // No stored values: both pairs use constant sources, and the scale pair rounds
                // only when the default needs it.
                if (indexes == null) {
                    if (rounding && RoundingScaleMapper.needsRounding(defaultStyle)) {
                        IndexMapper scale = new RoundingScaleMapper(zoom);
                        int s = scale.map(defaultStyle);

                        cellStore = new QuadRowLayout(scale, new ConstantIndexSource(s), new LinearMapper(zoom), new ConstantIndexSource(offset));
                    } else
                        cellStore = new QuadRowLayout(new ScaleMapper(zoom), new ConstantIndexSource(defaultStyle), new LinearMapper(zoom), new ConstantIndexSource(offset));
                    return;
                }

                int[] offsets = new int[styles.length];

                // With rounding requested, scale starts as a plain ScaleMapper and switches the
                // first time a value needs rounding; entries before that one are remapped
                // retroactively. Example: for styles a, b and c where only b needs rounding, a and
                // b are mapped at the switch and c is mapped on its own turn.
                if (rounding) {
                    boolean rnd;
                    IndexMapper scale;
                    if (RoundingScaleMapper.needsRounding(defaultStyle)) {
                        rnd = true;
                        scale = new RoundingScaleMapper(zoom);
                        defaultStyle = scale.map(defaultStyle);
                    } else {
                        rnd = false;
                        scale = new ScaleMapper(zoom);
                    }

                    for (pos = 0; pos < styles.length; pos++) {
                        int s = styles[pos];
                        if (rnd) {
                            styles[pos] = scale.map(s);
                            // offsets always come from the raw height, before mapping.
                            offsets[pos] = (int) (s * zoom);
                        } else if (RoundingScaleMapper.needsRounding(s)) {
                            rnd = true;
                            scale = new RoundingScaleMapper(zoom);
                            defaultStyle = scale.map(defaultStyle);

                            styles[pos] = scale.map(s);
                            offsets[pos] = (int) (s * zoom);
                            for (int i = 0; i < pos; i++)
                                styles[i] = scale.map(styles[i]);
                        } else
                            offsets[pos] = (int) (s * zoom);
                    }

                    cellStore = new QuadRowLayout(scale, new IndexSourceWithValues(defaultStyle, indexes, styles), new LinearMapper(zoom), new IndexSourceWithValues(offset, indexes, offsets));
                    return;
                }

                // Without rounding, styles keep raw heights and only offsets are zoomed.
                for (pos = 0; pos < styles.length; pos++)
                    offsets[pos] = (int) (styles[pos] * zoom);

                cellStore = new QuadRowLayout(new ScaleMapper(zoom), new IndexSourceWithValues(defaultStyle, indexes, styles), new LinearMapper(zoom), new IndexSourceWithValues(offset, indexes, offsets));
                return;
            }
        }
    }

    void initCacheDefault() {
        rowCache = new ObjectCursorAdapter(worksheet, this);
    }

    void initStoreDefault() {
        cellStore = new DefaultRowLayout(worksheet, this);
    }

    // Sets the height of all stored rows
    void applyRowHeight(double value, boolean customHeight) {
        // Every stored row gets the height truncated to int, so 12.9 becomes 12; rows without a
        // record are not touched or created.
        Enumerator enumerator = table.enumerateAll();
        int index = enumerator.next();
        int style = (int) value;

        for (; index > -1; index = enumerator.next()) {
            CellBlock row = table.getBlock(index);

            row.setHeight(style);
            CacheEntry.applyCustomHeight(row, customHeight);
        }
    }

    public int getCount() {
        return table.size();
    }

    @Override
    public Iterator iterator() {
        // Uses the current rowCache over the full range (-1, -1), so what the cursor sees depends
        // on which factory initCache installed.
        return new CursorIterator(rowCache.createCursor(-1, -1, false));
    }

    // Returns the row at the given position, or null when the position is past the end.
    public CacheEntry peekRow(int rowIndex) {
        // rowIndex is a position among stored rows, turned into a slot by slotAt, not a row key
        // looked up with find. Nothing is created, and each call wraps the block in a fresh
        // CacheEntry.
        if (rowIndex >= getCount())
            return null;

        return new CacheEntry(worksheet, this, table.getBlock(table.slotAt(rowIndex)), true);
    }

    // Returns Row object for the specified row index.
    public CacheEntry getRow(int rowIndex) {
        // Negative indices are rejected before any lookup.
        if (rowIndex < 0)
            throw new IllegalArgumentException("Row index cannot be negative");

        // In cache mode a cached entry is preferred; a miss only logs a warning when Diagnostics
        // is enabled and then falls through to creating a row.
        if (rowCache.isCacheMode()) {
            // Cache mode, try to get cached record
            CacheEntry result = rowCache.getCached(rowIndex);

            if (result != null)
                return result;

            if (Diagnostics.isEnabled())
                Diagnostics.warn("Current Cells model is in cache mode, instantiating new Row object may cause problem.");
        }

        // Creates the record when none exists, so reading a row through this method can grow the
        // table.
        return getOrCreateRow(rowIndex, false, true, true);
    }

    CellBlock getRowData(int rowIndex) {
        // Read-only lookup by row key; an absent key yields null, not a new record.
        int r = table.find(rowIndex);

        if (r < 0)
            return null;

        return table.getBlock(r);
    }

    // Returns existing row object
    CacheEntry getRowAt(int index, boolean autoRowHeight) {
        // index is a slot, such as a non-negative result of getRowSlot, not a row key.
        return rowAccessor.getRow(index, autoRowHeight);
    }

    // Inserts a new row record at the given table position
    CacheEntry insertRow(int rowIndex, int index, boolean rowHeightProperty) {
        // index is the table slot to insert at, typically -slot - 1 from a failed getRowSlot. The
        // worksheet is marked modified only when rowHeightProperty is set.
        CellFormat style = new CellFormat();
        style.init(rowIndex, worksheet);

        int idx = table.insert(index, style, -1);

        // Assign row
        CellBlock row = table.getBlock(idx);

        if (rowHeightProperty)
            worksheet.markModified();

        // Insertion shifts the slots of every later record, so the accessor's cached slots are
        // discarded.
        rowAccessor.reset();

        return new CacheEntry(worksheet, this, row, true);
    }

    /**
     * Inserts a fresh record for row key mapIndex at slot pos and returns its slot; unlike
     * insertRow it neither resets the accessor nor marks the worksheet.
     */
    int findInsertIndex(int mapIndex, int pos) {
        CellFormat style = new CellFormat();
        style.init(mapIndex, worksheet);

        return table.insert(pos, style, -1);
    }

    // Gets row object and creates it if row does not exists
    CacheEntry getOrCreateRow(int rowIndex, boolean typeFlag, boolean height, boolean styleFlag) {
        return rowAccessor.getOrCreate(rowIndex, typeFlag, height, styleFlag);
    }

    /**
     * Ordinal of the row with key rowIndex, or -1 when no record exists.
     */
    int getRowIndex(int rowIndex) {
        int r = table.find(rowIndex);

        if (r < 0)
            return -1;

        return table.ordinalOf(r);
    }

    int getRowSlot(int rowIndex) {
        // A negative result encodes the insertion slot as -slot - 1, which copyRows decodes before
        // calling insertRow.
        return rowAccessor.findSlot(rowIndex);
    }

    /**
     * Clears cells inside the row and column bounds, first releasing the store entries those cells
     * reference.
     */
    void clearCellsInRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        Worksheet worksheet = this.worksheet;
        // On a null enumerator the method returns before beginOperation or any change.
        Enumerator enumerator = table.range(firstRow, lastRow, false);
        if (enumerator == null) {
            return;
        }

        int index;
        worksheet.workbook.getSettings().beginOperation();
        StorageContext shared = worksheet.getFormulas().sharedFormulas;
        // Bit 1 of flags means the shared-formula store still has entries and bit 2 that
        // rangeStore does; cells are inspected only while a bit is set, and each bit drops as soon
        // as its store empties.
        int flags = 0;
        CellStore storage = worksheet.rangeStore;

        if (shared.size() > 0) {
            flags = 1;
        }
        if (storage.count > 0) {
            flags = flags | 2;
        }

        while ((index = enumerator.next()) >= 0) {
            CellBlock row = table.getBlock(index);
            if (row.size() < 1) {
                continue;
            }
            if (flags != 0) {
                Enumerator level = row.range(firstColumn, lastColumn, false);
                // A null column enumerator skips this row entirely, its clearRange included.
                if (level == null) {
                    continue;
                }

                int level2;
                while ((level2 = level.next()) >= 0) {
                    int data = row.getType(level2);
                    // The value of a type 4 cell is a key into the shared-formula store, and that
                    // of a type 5 cell a key into rangeStore; each is removed before the cell is
                    // cleared.
                    if (data == 4) {
                        shared.remove(row.getValue(level2));
                        if (shared.size() < 1) {
                            flags = flags & ~1;

                            // The column scan stops only once both stores are empty; while one
                            // still holds entries it continues.
                            if ((flags & 2) == 0) {
                                break;
                            }
                        }
                    } else if (data == 5) {
                        storage.remove(row.getValue(level2));
                        if (storage.count < 1) {
                            flags = flags & ~2;

                            if ((flags & 1) == 0) {
                                break;
                            }
                        }
                    }
                }
            }

            // Runs for every non-empty row, even when neither store needs checking.
            row.clearRange(firstColumn, lastColumn);
        }

        worksheet.markModified();
    }

    // Removes all rows and cells from current model.
    public void clear() {
        // An empty table returns before any notification or modification mark.
        if (table.size() < 1) {
            return;
        }

        worksheet.notifyChange(2);

        // rangeStore is emptied wholesale, while the shared-formula store only loses the keys held
        // by type 4 cells.
        worksheet.rangeStore.clear();

        StorageContext shared = worksheet.getFormulas().sharedFormulas;
        if (shared.size() > 0) {
            Enumerator rows = table.range(-1, -1, false);
            // A null row enumerator returns before the table is truncated.
            if (rows == null) {
                return;
            }

            int rowIndex;
            while ((rowIndex = rows.next()) >= 0) {
                CellBlock row = table.getBlock(rowIndex);
                Enumerator columns = row.scan(-1, -1, false);
                if (columns == null) {
                    continue;
                }

                int columnIndex;
                while ((columnIndex = columns.next()) >= 0) {
                    if (row.getType(columnIndex) != 4) {
                        continue;
                    }

                    shared.remove(row.getValue(columnIndex));

                    if (shared.size() < 1) {
                        break;
                    }
                }

                // Stops walking rows as soon as the shared store is empty.
                if (shared.size() < 1) {
                    break;
                }
            }
        }

        // truncate(-1) drops every record; the accessor is reset because all its slots are gone.
        table.truncate(-1);
        rowAccessor.reset();

        worksheet.markModified();
    }

    // Returns Cell object for the specified cell index.
    Cell getCell(int rowIndex, int columnIndex, boolean setValues, boolean allocate, boolean clearSharedFlag) {
        // setValues is passed both as the row's typeFlag and to the cell lookup, and
        // clearSharedFlag both as the row's height flag and to the cell; a null row gives a null
        // cell.
        CacheEntry row = getOrCreateRow(rowIndex, setValues, clearSharedFlag, true);

        return (row == null) ? null : row.getCell(this, columnIndex, setValues, allocate, clearSharedFlag);
    }

    int getRowOrdinal(int rowIndex, int adjacentIndex) {
        // For an absent key r is negative, and table.nearest is asked about adjacentIndex from
        // that miss; a result equal to the miss returns -1. Otherwise r is decoded to its
        // insertion slot, whose ordinal is returned unless n is negative and table.step(-n - 1,
        // true) lies below that slot.
        int r = table.find(rowIndex);
        if (r < 0) {
            int n = table.nearest(adjacentIndex, r);
            if (r == n) {
                return -1;
            }
            r = -r - 1;
            if (n < 0 && table.step(-n - 1, true) < r) {
                return -1;
            }
        }

        return table.ordinalOf(r);
    }

    // Shift rows to insert rows at specified position
    void insertRows(int rowIndex, int rowCount, RowShiftOptions shiftOptions) {
        // The budget is checked between phases, so an expired budget can leave the shift partly
        // done: rangeStore moved but the table not, or the table moved without the row styles
        // updated.
        Budget budget = worksheet.workbook.getSettings().budget;
        rowAccessor.reset();
        // Rows that would be pushed past key 1048575 are removed first: inserting 3 rows deletes
        // keys from 1048573 upward.
        table.deleteRows(1048575 - rowCount + 1, -1);   // Make space for the inserted rows
        // If that leaves no rows, only rangeStore needs clearing and nothing is shifted.
        if (table.size() < 1) {
            if (worksheet.rangeStore.count > 0) {
                worksheet.rangeStore.clear();
            }
            return;
        }

        worksheet.rangeStore.shiftRows(rowIndex, rowCount, -1, -1);

        if (budget.isExpired()) {
            return;
        }

        table.shiftRows(rowIndex, rowCount);

        // Try to restore formatting in new rows
        int oldIndex = rowIndex - 1;
        // By default the format source is the row above the insertion; with format mode 1 it is
        // rowIndex + rowCount, the row that sat at rowIndex before the shift. Example: inserting 2
        // rows at 5 copies from row 4, or from row 7 in mode 1.
        if (shiftOptions.getFormatMode() == 1)
            oldIndex = rowIndex + rowCount;
        // Requires rowIndex > 0 in every mode, so an insert at row 0 never copies formatting, even
        // in mode 1.
        if (shiftOptions.copyFormat && getCount() != 0 && rowIndex > 0) {
            CacheEntry row = getOrCreateRow(oldIndex, true, false, false);
            // The source row is created if missing but used only when it carries flags or
            // non-default formatting.
            if (row != null && (row.getFlags() != 0 || !row.isDefault())) {
                for (int i = 0; i < rowCount; i++) {
                    CacheEntry newRow = getOrCreateRow(rowIndex + i, false, false, false);
                    // Format mode 2 copies only the style; other modes copy the whole row.
                    if (shiftOptions.getFormatMode() == 2) {
                        newRow.copyStyleFrom(row);
                    } else {
                        newRow.copyFrom(row);
                    }
                }
            }
        }

        if (budget.isExpired()) {
            return;
        }

        // Receives the same source row used above, so per-column cell styles follow the row
        // formatting just copied.
        updateRowRefs(oldIndex, rowIndex, rowCount, shiftOptions);
    }

    private void updateRowRefs(int sourceRowIndex, int rowIndex, int rowCount, RowShiftOptions shiftOptions) {
        // Copies the per-column cell styles of the source row onto each new row; skipped for
        // format mode 2, which copies the row style only.
        if (rowIndex < 0) {
            return;
        }
        if (shiftOptions.getFormatMode() == 2) {
            return;
        }

        // A missing or empty source row leaves the new rows as they are.
        CellBlock row = getRowData(sourceRowIndex);

        // If there is nothing to do, then return
        if (row == null || row.size() < 1) {
            return;
        }

        // Collect columns whose style differs from the row style
        HashMap<Integer, Integer> columns = new HashMap<Integer, Integer>();

        int defaultRowStyle = CacheEntry.rowStyleOf(row);
        Enumerator enumerator = row.enumerateAll();

        int index, style;
        while ((index = enumerator.next()) >= 0) {
            style = row.getStyle(index);
            // Only styles that are set and differ from the row's own style are copied.
            if (style != defaultRowStyle && style > -1)
                columns.put(row.getColumn(index), style);
        }

        if (columns.size() == 0) {
            return;
        }

        // Reset before getOrAdd adds records below.
        rowAccessor.reset();

        // Row-level attributes are read once with mask 15 and reused for every new row by changing
        // only its row field.
        CellFormat style2 = new CellFormat(row.readRow(new CellFormat(), 15));
        CellCopyData copy = new CellCopyData();

        Budget budget = worksheet.workbook.getSettings().budget;

        for (int i = 0; i < rowCount; i++) {
            // The budget is checked before each new row, so later rows stay unstyled when it runs
            // out.
            if (budget.checkExpired(50)) {
                return;
            }

            // Create row
            style2.row = rowIndex + i;
            int entry = table.getOrAdd(style2, 0);
            CellBlock row2 = table.getBlock(entry);

            for (Iterator iterator = columns.keySet().iterator(); iterator.hasNext(); ) {
                index = ((Integer) iterator.next()).intValue();
                copy.column = (short) index;
                copy.style = columns.get(index);

                // copy carries only a column and a style here.
                row2.put(copy, 2);
            }
        }
    }

    // Fails if shifting would push non-empty cells past the last row
    void shiftCellsDown(CellArea area, int rowCount) {
        // Checks the rows from area.endRow - rowCount + 1 onward: for endRow 100 and rowCount 3
        // that is row 98 and every stored row after it. Any non-empty cell there in the area's
        // columns throws FormulaException; otherwise those cells are dropped.
        Enumerator rows = table.range(area.endRow - rowCount + 1, -1, false);
        if (rows == null) {
            return;
        }

        int index = rows.next();
        if (index < 0) {
            return;
        }

        // sima is true when the area spans every column from 0 to the settings' max column, so
        // whole rows are scanned and then truncated instead of cleared column by column.
        boolean sima = (area.startColumn <= 0 && area.endColumn >= worksheet.workbook.getSettings().getMaxColumn());

        CellCopyData cell = new CellCopyData();
        int r = index;
        StyleRangeView styles = new StyleRangeView(worksheet, area.startColumn, area.endColumn);

        do {
            CellBlock row = table.getBlock(index);

            if (row.size() > 0) {
                Enumerator cells = (sima) ? row.enumerateAll() : row.range(area.startColumn, area.endColumn, false);

                if (cells != null) {
                    int ca;
                    while ((ca = cells.next()) >= 0) {
                        // Rows are checked and cleared one at a time, so when a later row throws
                        // in the partial-width case, the earlier rows have already been cleared.
                        if (row.getType(ca) != 0) {
                            throw new FormulaException(10, "It's not allowed to push non-empty cells off the end of the worksheet.");
                        }
                    }
                }

                if (!sima) {
                    row.clearRange(area.startColumn, area.endColumn);
                }
            }

            index = rows.next();
        } while (index >= 0);

        // r is the slot of the first checked row; truncating from it removes that row and every
        // later record.
        if (sima) {
            table.truncateFrom(r, -1);
        }
    }

    // Fails if shifting would push non-empty cells past the last column
    void shiftCellsUp(CellArea area, int columnCount) {
        Enumerator rows = table.range(area.startRow, area.endRow, false);
        if (rows == null) {
            return;
        }

        // Within the area's rows, every cell from column area.endColumn - columnCount + 1 to the
        // row's end is checked; with endColumn 20 and columnCount 3 that is column 18 onward. A
        // non-empty cell throws FormulaException; otherwise those cells are removed.
        int scan = area.endColumn - columnCount + 1;
        int index;

        while ((index = rows.next()) >= 0) {
            CellBlock row = table.getBlock(index);
            if (row.size() < 1) {
                continue;
            }

            Enumerator cells = row.range(scan, -1, false);
            if (cells == null) {
                continue;
            }

            // index is reused for the first cell slot; the row enumerator reassigns it on the next
            // pass.
            if ((index = cells.next()) < 0) {
                continue;
            }

            int ca = index;
            do {
                if (row.getType(ca) != 0) {
                    throw new FormulaException(10, "It's not allowed to push non-empty cells off the end of the worksheet.");
                }
            } while ((ca = cells.next()) >= 0);

            // Removes everything from the first such cell to the end of the row.
            row.removeCells(index, -1);
        }
    }

    /**
     * Copies rowCount rows of sourceCollection, which may be this collection, from fromRow onto
     * rows starting at intoRow, creating destination rows as needed and clearing destinations
     * whose source row is missing.
     */
    void copyRows(RowCollection sourceCollection, int fromRow, int intoRow, int rowCount, CacheSlot blockSlot) {
        this.worksheet.markModified();

        rowAccessor.reset();

        // The destination rows are prepared before any copying.
        this.worksheet.prepareRows(intoRow, intoRow + rowCount - 1, false);

        Worksheet sourceSheet = sourceCollection.worksheet;

        // Update markers in source sheet
        if (sourceCollection != this) {
            for (int i = 0; i < sourceSheet.getMarkers().getCount(); i++) {
                MarkerHandler marker = sourceSheet.getMarkers().get(i);

                if (marker.hasStyle() && !marker.sameStyle(this.worksheet.getMarkers().findByIndex(marker.getIndex()))) {
                    for (int row = 0; row < rowCount; row++) {
                        sourceSheet.touchCell(fromRow + row, marker.getIndex(), false);
                    }
                }
            }
        }

        // Copying forward inside the same collection over an overlapping range must go backwards
        boolean reverse = (sourceCollection == this) && (fromRow < intoRow) && (fromRow + rowCount) > intoRow;
        CacheEntry sourceRow, destRow;
        int rowOrdinal, cellIndex;
        Cell destCell, sourceCell;

        // An overlapping forward copy within one collection runs from the last row back: copying
        // rows 10 to 14 onto 12 to 16 front to back would overwrite rows 12 to 14 before they are
        // read.
        if (reverse) {
            for (int rowIndex = rowCount - 1; rowIndex >= 0; rowIndex--) {
                sourceRow = sourceCollection.getOrCreateRow(fromRow + rowIndex, true, true, false);
                if (sourceRow != null) {
                    // A negative slot means the destination row is absent and is inserted at -slot
                    // - 1; insertRow resets the accessor, so the source row is refreshed to
                    // re-read its slot.
                    rowOrdinal = getRowSlot(rowIndex + intoRow);
                    if (rowOrdinal < 0) {
                        destRow = insertRow((rowIndex + intoRow), -rowOrdinal - 1, true);
                        sourceRow.refresh();
                    } else
                        destRow = getRowAt(rowOrdinal, false);

                    // Unlike the forward branch, existing destination cells are not removed first,
                    // so cells present only in the destination stay.
                    destRow.copyFrom(sourceRow);

                    // Refreshed again after copyFrom, before its cells are read.
                    sourceRow.refresh();

                    for (int i = 0; i < sourceRow.getCellCount(); i++) {
                        sourceCell = sourceRow.cellAt(i);
                        cellIndex = destRow.block.find(sourceCell.getColumn());
                        if (cellIndex < 0) {
                            // After a destination cell is inserted, the source cell object is
                            // invalidated.
                            destCell = destRow.insertCell(this, sourceCell.getColumn(), -cellIndex - 1, false, true);
                            sourceCell.invalidate();
                        } else
                            destCell = destRow.cellAtSlot(cellIndex);

                        // rowCount and blockSlot pass through to Cell.copyFrom unchanged.
                        destCell.copyFrom(sourceCell, rowCount, blockSlot);
                    }
                } else {
                    CacheEntry row = getOrCreateRow(intoRow + rowIndex, true, true, false);
                    if (row != null) {
                        row.setModified(false);
                        row.clear();
                    }
                }
            }
        } else {
            // nc marks a copy within one collection, where insertions in the destination can also
            // move the source's slots.
            boolean nc = sourceCollection == this;
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                sourceRow = sourceCollection.getOrCreateRow(fromRow + rowIndex, true, true, false);
                if (sourceRow != null) {
                    rowOrdinal = getRowSlot(rowIndex + intoRow);
                    if (rowOrdinal < 0) {
                        destRow = insertRow((rowIndex + intoRow), -rowOrdinal - 1, true);
                        if (nc) {
                            sourceRow.refresh();
                        }
                    } else {
                        destRow = getRowAt(rowOrdinal, false);
                    }

                    // The destination row is emptied first, so it ends up holding exactly the
                    // source row's cells.
                    destRow.removeCells(0, destRow.getCellCount());

                    // Copy row attributes
                    destRow.copyFrom(sourceRow);

                    if (nc) {
                        sourceRow.refresh();
                    }
                    // Source cells are walked with an enumerator over the block, and a fresh Cell
                    // is wrapped for each column.
                    Enumerator cells = sourceRow.block.enumerateAll();
                    for (int column = cells.next(); column > -1; column = cells.next()) {
                        sourceCell = new Cell(sourceRow, column);
                        cellIndex = destRow.block.find(sourceCell.getColumn());

                        if (cellIndex < 0) {
                            destCell = destRow.insertCell(this, sourceCell.getColumn(), -cellIndex - 1, false, true);
                            if (nc)
                                sourceCell.invalidate();
                        } else
                            destCell = destRow.cellAtSlot(cellIndex);

                        destCell.copyFrom(sourceCell, rowCount, blockSlot);
                        // Within one collection an insertion can shift the source block, so after
                        // each copy the source row is refreshed and the enumerator re-seeked to
                        // the column just copied.
                        if (nc) {
                            sourceRow.refresh();
                            cells.seek(sourceCell.getColumn(), column);
                        }
                    }
                } else {
                    CacheEntry row = getOrCreateRow(intoRow + rowIndex, true, true, false);
                    if (row != null) {
                        row.setModified(false);
                        row.clear();
                    }
                }
            }
        }
    }

    /**
     * Shifts columns: the cells of every stored row and the rangeStore entries move by rowCount
     * columns starting at column rowIndex, across all rows.
     */
    void notifyRowsInserted(int rowIndex, int rowCount) {
        // An empty table only needs rangeStore cleared.
        if (table.size() < 1) {
            if (worksheet.rangeStore.count > 0) {
                worksheet.rangeStore.clear();
            }
            return;
        }

        rowAccessor.reset();

        worksheet.rangeStore.shiftColumns(rowIndex, rowCount, -1, -1);

        Enumerator enumerator = table.enumerateAll();
        enumerator.reset();
        int index;
        while ((index = enumerator.next()) >= 0) {
            CellBlock row = table.getBlock(index);

            if (row.size() > 0)
                row.shiftColumns(rowIndex, rowCount);
        }
    }

    // Shift cells - Insert the specified range of cells
    void insertCells(CellArea area, int cellColumnCount) {
        // Shifts cells in the area's rows right by cellColumnCount from area.startColumn. The
        // opened columns then get a style taken from the cell, row or column to their left, while
        // marker columns get their own styles.
        worksheet.markModified();

        rowAccessor.reset();

        if (table.size() < 1) {
            if (worksheet.rangeStore.count > 0) {
                worksheet.rangeStore.clear();
            }
            return;
        }

        // The marker pass assumes markers ordered by column: search narrows between sid and eid,
        // and its negative result is decoded as -sid - 1.
        MarkerRegistry markers = worksheet.getMarkers();
        int li = -1, ri = -1;

        if (markers.getCount() > 0) {
            // Updating styles of columns with markers
            int lastStyle = area.startColumn;
            int sid = 0, eid = markers.getCount() - 1;
            for (int i = 0; i <= eid; i++) {
                MarkerHandler marker = markers.get(i);
                int col = marker.getIndex();

                if (col < lastStyle || !marker.hasStyle()) {
                    continue;
                }

                // li and ri record the first and last styled markers inside the area's columns;
                // later passes use them to skip or style those columns.
                if (col <= area.endColumn) {
                    if (li < 0) {
                        li = i;
                    }
                    ri = i;
                }

                // When no later marker is left to compare, the marker's style is applied at its
                // own column in the area's rows.
                if (sid > eid) {
                    applyStyleRange(area, col, marker.getStyleIndex());
                    continue;
                }

                if (col > lastStyle) {
                    sid = markers.search(lastStyle + cellColumnCount, sid, eid);
                    if (sid < 0) {
                        sid = -sid - 1;
                    }

                    if (sid <= eid) {
                        MarkerHandler next = markers.get(sid);
                        // ncol is where a later marker's index falls once cellColumnCount is taken
                        // off; styled markers whose ncol lies below col get style 15 applied at
                        // ncol.
                        int ncol = next.getIndex() - cellColumnCount;
                        if (ncol < col) {
                            do {
                                if (next.hasStyle()) {
                                    applyStyleRange(area, ncol, 15);
                                }
                                if (++sid > eid) {
                                    break;
                                }
                                next = markers.get(sid);
                                ncol = next.getIndex() - cellColumnCount;
                            } while (ncol < col);
                        }

                        // Marker lands on the same column
                        if (ncol == col) {
                            if (!marker.sameStyle(next)) {
                                applyStyleRange(area, col, marker.getStyleIndex());
                            }
                            continue;
                        }
                    }
                }

                // sid is kept past the current marker so a marker is never compared with itself.
                if (sid <= i) {
                    sid = i + 1;
                }

                if (sid > eid) {
                    applyStyleRange(area, col, marker.getStyleIndex());
                    continue;
                }

                lastStyle = col + 1;

                // Looks for a marker at col + cellColumnCount; when there is none, or its style
                // differs, the current marker's style is applied at col.
                sid = markers.search(col + cellColumnCount, sid, eid);
                if (sid < 0) {
                    sid = -sid - 1;
                    applyStyleRange(area, col, marker.getStyleIndex());
                } else {
                    if (!marker.sameStyle(markers.get(sid))) {
                        applyStyleRange(area, col, marker.getStyleIndex());
                    }
                    sid++;
                }
            }
        }

        // rangeStore moves with the cells, limited to the area's rows.
        worksheet.rangeStore.shiftColumns(area.startColumn, cellColumnCount, area.startRow, area.endRow);

        // Shift cells for all loaded rows
        Enumerator enumerator = table.range(area.startRow, area.endRow, false);
        int r;
        BitArray parts = null;

        if (enumerator != null) {
            int index;
            // Inserting at column 0 shifts every cell from the row's first slot, and no column to
            // the left supplies a style, so r is -1.
            if (area.startColumn == 0) {
                r = -1;
                while ((index = enumerator.next()) >= 0) {
                    CellBlock row = table.getBlock(index);
                    if (row.size() > 0) {
                        row.shiftCells(row.step(-1, false), cellColumnCount);
                    }
                }
            } else {
                int lc = area.startColumn - 1;
                // r is the style of the column left of the area, used when neither the left cell
                // nor the row has a style.
                r = worksheet.getColumnStyle(lc);

                while ((index = enumerator.next()) >= 0) {
                    CellBlock row = table.getBlock(index);
                    // c is the row's own style; rs ends up as the style for the new cells,
                    // preferring the left cell's style, then the row style, then the column style.
                    int c = CacheEntry.rowStyleOf(row);
                    int n = row.find(lc);
                    int rs;
                    int from;
                    if (n < 0) {
                        if (c > -1) {
                            rs = c;
                        } else if (r > -1) {
                            rs = r;
                        } else {
                            rs = -1;
                        }

                        // n == -1 means lc would be inserted at slot 0, so every cell lies right
                        // of it and the shift starts at the first slot.
                        if (n == -1) {
                            from = row.step(-1, false);
                        } else {
                            int lastColumn = row.step(-1, true);
                            from = -n - 1;
                            // An insertion point past the last slot means no cell lies right of
                            // lc, so nothing is shifted.
                            if (from > lastColumn) {
                                from = -1;
                            }
                        }

                        if (from > -1) {
                            row.shiftCells(from, cellColumnCount);
                        }
                    } else {
                        rs = row.getStyle(n);

                        if (rs < 0) {
                            // Inherit from row or column
                            if (c > -1) {
                                rs = c;
                            } else if (r > -1) {
                                rs = r;
                            }
                        }

                        // The shift starts at the slot after the left cell; -1 means it was the
                        // last cell.
                        from = row.step(n, false);
                        if (from > -1) {
                            row.shiftCells(from, cellColumnCount);
                        }
                    }

                    if (rs > -1) {
                        // Set new cells style
                        if (rs != c) {
                            // New cells are written only when rs differs from the row style c.
                            CellCopyData[] cells = new CellCopyData[area.columnCount()];

                            // With styled markers in the area and no row style, columns whose
                            // marker already has style rs are skipped: for area columns 5 to 9 and
                            // such a marker at 7, cells go to 5, 6, 8 and 9, and ri_n_off ends at
                            // 4.
                            if (li >= 0 && c <= -1) {
                                int ri_n_off = 0;
                                int ri_n_col = area.startColumn;

                                for (int ri_n = li; ri_n <= ri; ri_n++) {
                                    MarkerHandler ri_n_end = markers.get(ri_n);
                                    if (ri_n_end.getStyleIndex() == rs) {
                                        int ri_n_count = ri_n_end.getIndex() - ri_n_col;
                                        for (int ri_n_i = ri_n_count - 1; ri_n_i > -1; ri_n_i--) {
                                            CellCopyData cell = new CellCopyData(ri_n_col + ri_n_i);
                                            cell.style = rs;
                                            cells[ri_n_off + ri_n_i] = cell;
                                        }

                                        ri_n_off += ri_n_count;
                                        ri_n_col = ri_n_end.getIndex() + 1;
                                    }
                                }

                                if (ri_n_col <= area.endColumn) {
                                    int ri_n_count = area.endColumn - ri_n_col + 1;
                                    for (int ri_n_i = ri_n_count - 1; ri_n_i > -1; ri_n_i--) {
                                        CellCopyData cell = new CellCopyData(ri_n_col + ri_n_i);
                                        cell.style = rs;
                                        cells[ri_n_off + ri_n_i] = cell;
                                    }

                                    ri_n_off += ri_n_count;
                                }

                                // Only the filled part of cells, ri_n_off entries, is inserted at
                                // from.
                                row.insertCells(from, cells, 0, ri_n_off);
                            } else {
                                for (int i = 0; i < cells.length; i++) {
                                    CellCopyData cell = new CellCopyData(area.startColumn + i);
                                    cell.style = rs;
                                    cells[i] = cell;
                                }

                                row.insertCells(from, cells, 0, cells.length);
                            }
                        }

                        // Mark the row as already styled
                        if (parts == null) {
                            // parts marks rows already styled here so the later passes skip them;
                            // it is created lazily and sized to the area's row count.
                            parts = BitArray.forLength(area.rowCount());
                        }

                        parts.set(row.getRowIndex() - area.startRow, true);
                    }

                    // Update the used column bound
                    int last = row.step(-1, true);
                    // maxColumn only grows here, since the shift may have moved the last cell
                    // further right.
                    if (last > -1) {
                        int column = row.getColumn(last);
                        if (column > worksheet.maxColumn) {
                            worksheet.maxColumn = (short) column;
                        }
                    }
                }
            }
        } else {
            // No stored rows lie in the area, so only the left column's style, if any, is applied
            // below.
            r = area.startColumn == 0 ? -1 : worksheet.getColumnStyle(area.startColumn - 1);
        }

        // Rows not handled above, including ones without a record, are created and given the left
        // column's style r on the area's columns.
        if (r > -1) {
            boolean parted = parts != null;

            for (int i = area.startRow; i <= area.endRow; i++) {
                // Row was shifted & style updated already
                if (parted && parts.get(i - area.startRow)) {
                    continue;
                }

                CacheEntry pr = getOrCreateRow(i, false, true, true);

                if (li < 0) {
                    for (int n1 = area.startColumn; n1 <= area.endColumn; n1++) {
                        pr.getOrCreateCell(n1, false, true).setStyleIndex(r);
                    }
                } else {
                    // Skip columns whose marker has the same style
                    int a = area.startColumn;
                    // Fills the columns before each marker whose style equals r and skips that
                    // marker's column; the columns after the last such marker are filled next.
                    for (int b = li; b <= ri; b++) {
                        MarkerHandler marker = markers.get(b);

                        if (marker.getStyleIndex() == r) {
                            int c = marker.getIndex();

                            for (; a < c; a++) {
                                pr.getOrCreateCell(a, false, true).setStyleIndex(r);
                            }

                            a++;
                        }
                    }

                    if (a <= area.endColumn) {
                        for (; a <= area.endColumn; a++) {
                            pr.getOrCreateCell(a, false, true).setStyleIndex(r);
                        }
                    }
                }
            }
        } else if (li > -1) {
            // With no left column style, unhandled rows get style 15 only on the area columns
            // whose marker carries a style.
            boolean parted = parts != null;

            for (int i = area.startRow; i <= area.endRow; i++) {
                // Row was shifted & style updated already
                if (parted && parts.get(i - area.startRow)) {
                    continue;
                }

                CacheEntry pr = getOrCreateRow(i, false, true, true);

                for (int marker = li; marker <= ri; marker++) {
                    MarkerHandler obj = markers.get(marker);

                    if (obj.hasStyle()) {
                        pr.getOrCreateCell(obj.getIndex(), false, true).setStyleIndex(15);
                    }
                }
            }
        }
    }

    // Insert the specified range of cells and shift the cells below the area down
    void insertCellsRight(CellArea area, int cellColumnCount) {
        // Moves the cells in the area's columns down by cellColumnCount rows, walking stored rows
        // from the last upward. Vacated cells and the rows in between are filled with styles from
        // row styles, column styles and the row above the area.
        rowAccessor.reset();

        if (table.size() < 1) {
            if (worksheet.rangeStore.count > 0) {
                worksheet.rangeStore.clear();
            }
            return;
        }

        // The walk starts from the slot given by step(-1, true) and treats it as the last row.
        int modRowIndex = table.step(-1, true);
        CellBlock modRow = table.getBlock(modRowIndex);

        // With the last record above the area, the method continues only when that record is the
        // row directly above the area and has a row style; modRowIndex -1 then means no area row
        // is moved.
        if (modRow.getRowIndex() < area.startRow) {
            modRowIndex = -1;

            // Do nothing if all model is above the area and there is no row style
            if (modRow.getRowIndex() < area.startRow - 1 || CacheEntry.rowStyleOf(modRow) < 0) {
                return;
            }
        }

        // rangeStore is shifted once, limited to the area's columns.
        worksheet.rangeStore.shiftRows(area.startRow, cellColumnCount, area.startColumn, area.endColumn);

        CellCopyData[] copy = new CellCopyData[area.columnCount()];
        StyleRangeView styles = new StyleRangeView(worksheet, area.startColumn, area.endColumn);
        // With uniform column styles, styles is dropped and every later styleAt call sits behind a
        // !sima or a sima || check.
        boolean sima = styles.isUniform();

        if (sima) {
            styles = null;
        }

        // Styles of the row above the area
        int[] parent = null;

        // parent holds the per-column styles of row startRow - 1 over the area: its row style
        // fills every entry, explicit cell styles override, and without either, a column style
        // above 0 is used for the cells that exist. It stays null when nothing applies.
        if (area.startRow > 0) {
            CellBlock parentRow = null;

            if (modRow.getRowIndex() == area.startRow - 1) {
                parentRow = modRow;
            } else {
                int cr = table.find(area.startRow - 1);
                if (cr > -1) {
                    parentRow = table.getBlock(cr);
                }
            }

            if (parentRow != null) {
                Enumerator enumerator = parentRow.range(area.startColumn, area.endColumn, false);
                int s = CacheEntry.rowStyleOf(parentRow);

                if (s > -1) {
                    parent = new int[copy.length];
                    ArrayFill.fill(parent, 0, parent.length, s);
                }
                if (enumerator != null) {
                    int c;
                    while ((c = enumerator.next()) >= 0) {
                        int cellStyle = parentRow.getStyle(c);
                        if (cellStyle > -1) {
                            if (parent == null) {
                                parent = new int[copy.length];
                            }

                            parent[parentRow.getColumn(c) - area.startColumn] = cellStyle;
                            continue;
                        }
                        if (s < 0 && !sima) {
                            int column = parentRow.getColumn(c);
                            int columnStyle = styles.styleAt(column);
                            if (columnStyle > 0) {
                                if (parent == null) {
                                    parent = new int[copy.length];
                                }

                                parent[column - area.startColumn] = columnStyle;
                            }
                        }
                    }
                }
            }
        }

        CellBlock fillRow = modRow;
        int fillIndex = modRowIndex;
        // lastColumn is a row bound, not a column: the highest row key still to receive parent
        // styles, starting at the larger of area.endRow and the last row key, and -1 when there
        // are no parent styles.
        int lastColumn = parent == null ? -1 : Math.max(area.endRow, modRow.getRowIndex());
        int si = -1, ri = -1;

        while (true) {
            // Find the cells of the current row that lie in the area
            if (modRowIndex > -1) {
                // si and ri become the slots of the first and last cells of modRow within the
                // area's columns; ri = -ri - 2 turns an insertion point into the slot just before
                // it.
                si = modRow.find(area.startColumn);

                if (si < 0) {
                    if (area.isSingleColumn()) {
                        ri = si;
                    } else {
                        ri = modRow.find(area.endColumn);

                        if (ri < 0 && ri != si) {
                            ri = -ri - 2;
                        }
                    }

                    // A row with no cells in the area and no row style has nothing to move, so the
                    // walk steps to the previous record; reaching rows above the area sets
                    // modRowIndex to -1.
                    if (ri == si && CacheEntry.rowStyleOf(modRow) < 0) {
                        modRowIndex = table.step(modRowIndex, true);

                        if (modRowIndex > -1) {
                            modRow = table.getBlock(modRowIndex);
                            if (modRow.getRowIndex() >= area.startRow) {
                                continue;
                            }
                            modRowIndex = -1;
                        }
                    }

                    if (ri > -1) {
                        si = -si - 1;
                    }
                } else if (area.isSingleColumn()) {
                    ri = si;
                } else {
                    ri = modRow.search(area.endColumn, si, -1);

                    if (ri < 0) {
                        ri = -ri - 2;
                    }
                }
            }

            boolean wasDeleted = false;
            // ri_s is the destination row key: the current row's key plus cellColumnCount, or
            // startRow - 1 + cellColumnCount once no area row remains.
            int ri_s = (modRowIndex < 0 ? area.startRow - 1 : modRow.getRowIndex()) + cellColumnCount;

            // Fill rows that lie below the target row
            if (fillRow.getRowIndex() > ri_s) {
                // Records with keys above ri_s that have a row style get explicit area cells,
                // either style 15 cells or the column styles that differ from the row style.
                do {
                    int rowStyle = CacheEntry.rowStyleOf(fillRow);

                    if (rowStyle > -1) {
                        if (rowStyle != 15) {
                            if (sima) {
                                for (int i = 0; i < copy.length; i++) {
                                    CellCopyData cell = new CellCopyData(area.startColumn + i);
                                    cell.style = 15;
                                    copy[i] = cell;
                                }

                                fillRow.insertCells(-fillRow.find(area.startColumn) - 1, copy, 0, copy.length);
                                wasDeleted = true;
                            } else {
                                int n2 = 0;
                                for (int i = area.startColumn; i <= area.endColumn; i++) {
                                    int s2 = styles.styleAt(i);
                                    if (s2 <= 15) {
                                        CellCopyData cell = new CellCopyData(i);
                                        cell.style = 15;
                                        copy[n2++] = cell;
                                    } else if (s2 != rowStyle) {
                                        CellCopyData cell = new CellCopyData(i);
                                        cell.style = s2;
                                        copy[n2++] = cell;
                                    }
                                }

                                if (n2 > 0) {
                                    fillRow.insertCells(-fillRow.find(area.startColumn) - 1, copy, 0, n2);
                                    wasDeleted = true;
                                }
                            }
                        } else if (!sima) {
                            int n2 = 0;
                            for (int i = area.startColumn; i <= area.endColumn; i++) {
                                int s2 = styles.styleAt(i);
                                if (s2 > 15) {
                                    CellCopyData cell = new CellCopyData(i);
                                    cell.style = s2;
                                    copy[n2++] = cell;
                                }
                            }

                            if (n2 > 0) {
                                fillRow.insertCells(-fillRow.find(area.startColumn) - 1, copy, 0, n2);
                                wasDeleted = true;
                            }
                        }
                    }

                    fillIndex = table.step(fillIndex, true);
                    // Reaching modRow's slot hands fillRow back to modRow and ends the fill.
                    if (fillIndex == modRowIndex) {
                        fillRow = modRow;
                        break;
                    }

                    fillRow = table.getBlock(fillIndex);
                } while (fillRow.getRowIndex() > ri_s);
            }

            // Fill the new rows from the styles of the row above the area
            if (lastColumn > -1) {
                // Rows between the current row and lastColumn, capped at area.endRow, get cells
                // with parent styles above 0, skipping ones equal to the column style when column
                // styles vary; missing rows are created with findInsertIndex.
                int top = ri_s - cellColumnCount;
                if (top < lastColumn && top < area.endRow) {
                    if (lastColumn > area.endRow) {
                        lastColumn = area.endRow;
                    }

                    int n2 = 0;
                    for (int i = area.startColumn; i <= area.endColumn; i++) {
                        int s2 = parent[i - area.startColumn];
                        if (s2 > 0 && (sima || s2 != styles.styleAt(i))) {
                            CellCopyData cell = new CellCopyData(i);
                            cell.style = s2;
                            copy[n2++] = cell;
                        }
                    }

                    if (n2 > 0) {
                        int target = ri_s - cellColumnCount + 1;
                        int slot = modRowIndex;
                        while (true) {
                            slot = table.search(target, slot, -1);
                            if (slot < 0) {
                                slot = findInsertIndex(target, -slot - 1);
                                table.getBlock(slot).insertCells(-1, copy, 0, n2);
                            } else {
                                CellBlock targetRow = table.getBlock(slot);
                                targetRow.insertCells(-targetRow.find(copy[0].column) - 1, copy, 0, n2);
                            }

                            if (++target > lastColumn) {
                                wasDeleted = fillIndex != modRowIndex;
                                fillIndex = fillRow.locate();
                                break;
                            }

                            // Each further row gets its own CellCopyData copies instead of the
                            // objects already inserted.
                            for (int i = 0; i < n2; i++) {
                                copy[i] = new CellCopyData(copy[i]);
                            }
                        }
                    }
                }

                // Moves the bound to just above the current row, so each gap is filled once.
                lastColumn = ri_s - cellColumnCount - 1;
            }

            // With no area row left, only the fills above were needed.
            if (modRowIndex < 0) {
                return;
            }

            // wasDeleted is set after every insertion and means the cached slots must be re-read
            // with locate() before further use.
            if (wasDeleted) {
                modRowIndex = modRow.locate();
                wasDeleted = false;
            }

            int s = CacheEntry.rowStyleOf(modRow);

            CellBlock toRow = null;
            int s2;

            // toRow is the record at ri_s: fillRow when it is already there, or a record found by
            // search. A new one is created only when si > -1, s is above 15, or s is 15 with
            // non-uniform column styles; otherwise toRow stays null.
            if (fillRow.getRowIndex() < ri_s) {
                int rl = table.search(ri_s, fillIndex, -1);

                if (rl < 0) {
                    s2 = -1;
                    if (si > -1 || s > 15 || s == 15 && !sima) {
                        rl = findInsertIndex(ri_s, -rl - 1);
                        toRow = table.getBlock(rl);

                        // Positions may have moved after the insertion
                        if (modRowIndex != fillIndex) {
                            modRowIndex = modRow.locate();
                            fillIndex = fillRow.locate();
                        } else {
                            modRowIndex = modRow.locate();
                        }
                    }
                } else {
                    toRow = table.getBlock(rl);
                    s2 = CacheEntry.rowStyleOf(toRow);
                }
            } else {
                toRow = fillRow;
                s2 = CacheEntry.rowStyleOf(toRow);

                fillIndex = table.step(fillIndex, true);
                fillRow = fillIndex == modRowIndex ? modRow : table.getBlock(fillIndex);
            }

            // cropped stays true only when every entry in copy is a real cell read from modRow;
            // the cells are then moved with copyCells instead of being inserted.
            boolean cropped = true;

            // Style cells are built only when the source and destination row styles differ and
            // either one is above 15 or the column styles are not uniform.
            if (s != s2 && (s > 15 || s2 > 15 || !sima)) {
                int sj = si;
                // When no cell lies in the area, modCopy is a placeholder at column -1 that
                // matches no column.
                CellCopyData modCopy = si < 0 ? new CellCopyData(-1) : modRow.readCell(sj, modRow.isCompact() ? null : new CellCopyData(), 7);
                int length;

                // Uniform column styles: every area column gets an entry, the real cell where one
                // exists and otherwise a cell in the row style, with -1 turned into 15.
                if (sima) {
                    if (s == -1) {
                        s = 15;
                    }

                    length = copy.length;
                    for (int i = area.startColumn; i <= area.endColumn; i++) {
                        if (modCopy.column == i) {
                            copy[i - area.startColumn] = modCopy;
                            if (modCopy.style < 0) {
                                modCopy.style = s;
                                cropped = false;
                            }

                            sj = modRow.step(sj, false);
                            if (sj > -1 && sj <= ri) {
                                modCopy = modRow.readCell(sj, modRow.isCompact() ? null : new CellCopyData(), 7);
                            }
                        } else {
                            CellCopyData cell = new CellCopyData(i);
                            cell.style = s;
                            copy[i - area.startColumn] = cell;
                            cropped = false;
                        }
                    }
                } else if (s == -1 && s2 == 15 || s == 15 && s2 == -1) {
                    length = 0;
                    for (int i = area.startColumn; i <= area.endColumn; i++) {
                        if (modCopy.column == i) {
                            copy[length++] = modCopy;

                            sj = modRow.step(sj, false);
                            if (sj > -1 && sj <= ri) {
                                modCopy = modRow.readCell(sj, modRow.isCompact() ? null : new CellCopyData(), 7);
                            }
                        } else {
                            int columnStyle = styles.styleAt(i);
                            if (columnStyle > 15) {
                                CellCopyData cell = new CellCopyData(i);
                                cell.style = s == -1 ? columnStyle : s;
                                copy[length++] = cell;
                                cropped = false;
                            }
                        }
                    }
                } else {
                    // General case: real cells without a style take the row style, else a column
                    // style above 15, else 15. Gap columns get the column style above 15 or 15
                    // when the row has no style, otherwise the row style unless the column already
                    // matches it and the destination has no row style.
                    length = 0;
                    for (int i = area.startColumn; i <= area.endColumn; i++) {
                        if (modCopy.column == i) {
                            copy[length++] = modCopy;

                            if (modCopy.style < 0) {
                                if (s > -1) {
                                    modCopy.style = s;
                                } else if (styles.styleAt(i) > 15) {
                                    modCopy.style = styles.styleAt(i);
                                } else {
                                    modCopy.style = 15;
                                }

                                cropped = false;
                            }

                            sj = modRow.step(sj, false);
                            if (sj > -1 && sj <= ri) {
                                modCopy = modRow.readCell(sj, modRow.isCompact() ? null : new CellCopyData(), 7);
                            }
                        } else {
                            int columnStyle = styles.styleAt(i);
                            if (s < 0) {
                                CellCopyData cell = new CellCopyData(i);
                                copy[length++] = cell;
                                cropped = false;

                                cell.style = columnStyle > 15 ? columnStyle : 15;
                            } else if (columnStyle < 15 || s2 > -1 || columnStyle != s) {
                                CellCopyData cell = new CellCopyData(i);
                                copy[length++] = cell;
                                cropped = false;

                                cell.style = s;
                            }
                        }
                    }
                }

                // Inserting the combined entries moves the real cells and the style cells into
                // toRow together.
                if (!cropped && length > 0) {
                    toRow.insertCells(-toRow.find(area.startColumn) - 1, copy, 0, length);
                    wasDeleted = true;
                }
            }

            // Move the cells of the area to the target row
            if (si > -1) {
                if (cropped) {
                    if (wasDeleted) {
                        modRowIndex = modRow.locate();
                        wasDeleted = false;
                    }

                    // All cells from si to ri are copied into toRow at the area's start column in
                    // one call.
                    toRow.copyCells(-toRow.find(area.startColumn) - 1, modRow, si, ri - si + 1, 1);
                    fillIndex = fillRow.locate();
                }

                if (wasDeleted) {
                    modRowIndex = modRow.locate();
                    fillIndex = fillRow.locate();
                }

                // The moved cells leave modRow in both branches.
                modRow.removeCells(si, ri);
                wasDeleted = false;
            }

            // Fill the gap left in the current row
            if (modRow.getRowIndex() <= area.endRow) {
                int n2 = 0;

                if (parent != null) {
                    if (s < 0) {
                        for (int i = area.startColumn; i <= area.endColumn; i++) {
                            int parentStyle = parent[i - area.startColumn];
                            if (parentStyle > 0 && (sima || parentStyle != styles.styleAt(i))) {
                                CellCopyData cell = new CellCopyData(i);
                                cell.style = parentStyle;
                                copy[n2++] = cell;
                            }
                        }
                    } else {
                        for (int i = 0; i < parent.length; i++) {
                            int parentStyle = parent[i];
                            if (parentStyle != s) {
                                CellCopyData cell = new CellCopyData(area.startColumn + i);
                                cell.style = parentStyle > 15 ? parentStyle : 15;
                                copy[n2++] = cell;
                            }
                        }
                    }
                } else if (s > -1) {
                    if (sima) {
                        n2 = copy.length;

                        for (int i = 0; i < copy.length; i++) {
                            CellCopyData cell = new CellCopyData(area.startColumn + i);
                            cell.style = 15;
                            copy[i] = cell;
                        }
                    } else {
                        for (int i = area.startColumn; i <= area.endColumn; i++) {
                            int columnStyle = styles.styleAt(i);
                            if (columnStyle != s) {
                                CellCopyData cell = new CellCopyData(i);
                                cell.style = columnStyle > 15 ? columnStyle : 15;
                                copy[n2++] = cell;
                            }
                        }
                    }
                }

                if (n2 > 0) {
                    modRow.insertCells(-modRow.find(area.startColumn) - 1, copy, 0, n2);
                    wasDeleted = true;
                }
            }

            if (wasDeleted) {
                fillIndex = fillRow.locate();
            }

            // Move to the previous row
            modRowIndex = table.step(modRowIndex, true);
            if (modRowIndex > -1) {
                modRow = table.getBlock(modRowIndex);
                if (modRow.getRowIndex() < area.startRow) {
                    modRowIndex = -1;
                }
            }
        }
    }

    // Sets the style of a column in every row of the range when the cell has none
    private void applyStyleRange(CellArea range, int position, int style) {
        // Rows are created for the whole range, but only rows without a style of their own get the
        // cell, and only a cell with style -1 is changed, so explicit cell styles survive.
        for (int row = range.startRow; row <= range.endRow; row++) {
            CacheEntry _entry = getOrCreateRow(row, false, true, true);

            if (_entry.getStyleIndex() <= -1) {
                Cell cell = _entry.getCell(this, position, false, true, true);

                if (cell.getStyleIndex() == -1) {
                    cell.setStyleIndex(style);
                }
            }
        }
    }

    /**
     * Raises the level kept in flag byte 0 of each row in the range by one, capped at 7, and
     * records the highest level in maxStyle.
     */
    void applyStyleToRows(int rowStart, int rowEnd, boolean border) {
        byte rightBottomMode = 0;
        // The range is checked before any row is created.
        UrlValidator.checkRows(rowStart, rowEnd);
        for (int row = rowStart; row <= rowEnd; row++) {
            CacheEntry entry = getOrCreateRow(row, false, true, false);
            byte shared = entry.block.getFlags(0);
            int current = CellFormat.levelOf(shared);

            if (current < 7) {
                current++;
                shared = CellFormat.withLevel(shared, current);
            }

            // rightBottomMode keeps the first row's new level; the hidden bit is set to the value
            // of border whenever border is true or the row's level is no higher than the first
            // row's.
            if (row == rowStart)
                rightBottomMode = (byte) current;

            if (border || rightBottomMode >= current) {
                shared = CellFormat.withHidden(shared, border);
            }

            if (current > maxStyle) {
                maxStyle = (byte) current;
            }

            if (border) {
                // With border set, the row just after rowEnd (when summaryRowBelow holds) or just
                // before rowStart (otherwise) gets the collapsed bit: the current row's flags are
                // stored first, then entry switches to that neighbour and the final setFlags
                // writes it. The checks row < 1048575 and row > 0 stop at the edges.
                if (row == rowEnd && worksheet.workbook.getOutline().summaryRowBelow) {
                    if (row < 1048575) {
                        entry.block.setFlags(0, shared);

                        entry = getOrCreateRow(row + 1, false, true, false);

                        shared = CellFormat.withCollapsed(entry.block.getFlags(0), true);
                    }

                } else if (row == rowStart && !worksheet.workbook.getOutline().summaryRowBelow && (row > 0)) {
                    entry.block.setFlags(0, shared);

                    entry = getOrCreateRow(row - 1, false, true, false);
                    shared = CellFormat.withCollapsed(entry.block.getFlags(0), true);
                }
            }

            // Writes either the current row's flags or, after a switch above, the neighbour's
            // collapsed flags.
            entry.block.setFlags(0, shared);
        }
    }

    /**
     * Sets the hidden bit: on an existing record directly in the table flags, or on a newly
     * created row for non-lightweight sheets; a missing row on a lightweight sheet is left alone.
     */
    void clearRowHeight(int index) {
        int row = getRowSlot(index);

        if (row > -1) {
            byte data = table.getFlags(row, 0);

            if (!CellFormat.hiddenOf(data)) {
                table.setFlags(row, 0, CellFormat.withHidden(data, true));
            }
        } else if (!worksheet.isLightweight()) {
            CacheEntry entry = getOrCreateRow(index, false, false, false);
            entry.setHidden(true);
        }
    }

    /**
     * An existing record changes only while it is hidden: it is unhidden and, for a height above
     * 0, given the new height. A missing row is created only on lightweight sheets.
     */
    void setRowHeight(int index, double height) {
        int row = getRowSlot(index);

        if (row > -1) {
            byte data = table.getFlags(row, 0);

            if (CellFormat.hiddenOf(data)) {
                table.setFlags(row, 0, CellFormat.withHidden(data, false));

                if (height > 0.0) {
                    // The height is stored as height * 20 rounded half up: 15.3 gives (int)(306.5)
                    // = 306.
                    int h = (int) (height * 20.0 + 0.5);

                    if (table.getHeight(row) != h) {
                        table.setHeight(row, h);
                    }
                }
            }
        } else if (worksheet.isLightweight()) {
            CacheEntry entry = getOrCreateRow(index, false, false, false);

            entry.setHidden(false);

            if (height > 0.0) {
                // Here the raw height goes through CacheEntry.setHeight, not the * 20 rounding.
                entry.setHeight(height);
            }
        }
    }

    // Set height for multiple rows
    void setRowHeights(int rowIndex, int rowCount, double height) {
        // A single row goes through setRowHeight.
        if (rowCount == 1) {
            setRowHeight(rowIndex, height);
            return;
        }

        // Lightweight sheets create every row in the range and unhide it; other sheets only touch
        // the stored records below.
        if (worksheet.isLightweight()) {
            int cr = 0;

            if (height > 0.0) {
                while (cr < rowCount) {
                    CacheEntry entry = getOrCreateRow(rowIndex + cr++, false, false, false);

                    entry.setHidden(false);
                    entry.setHeight(height);
                }
            } else {
                while (cr < rowCount) {
                    CacheEntry entry = getOrCreateRow(rowIndex + cr++, false, false, false);

                    entry.setHidden(false);
                }
            }

            return;
        }

        Enumerator rows = table.range(rowIndex, rowIndex + rowCount - 1, false);
        if (rows == null)
            return;

        int r;
        if (height > 0.0) {
            // The rounded value is narrowed to short, so results above 32767 wrap around.
            short h = (short) (int) (height * 20.0 + 0.5);
            int flag = 5;

            CellFormat style = new CellFormat();

            while ((r = rows.next()) >= 0) {
                // Only hidden records are updated: read with mask 1, then written back with mask 5
                // after clearing hidden and setting the height.
                CellFormat current = table.read(r, style, 1);
                if (current.isHidden()) {
                    current.setHidden(false);
                    current.height = h;
                    table.write(r, current, flag);
                }
            }
        } else {
            // Without a height, only the hidden bit of stored records is cleared.
            while ((r = rows.next()) >= 0) {
                byte data = table.getFlags(r, 0);
                if (CellFormat.hiddenOf(data)) {
                    table.setFlags(r, 0, CellFormat.withHidden(data, false));
                }
            }
        }
    }

    // Removes cells with specified area, but does not shift table
    void removeRange(CellArea area) {
        // An empty table only needs rangeStore cleared.
        if (table.size() < 1) {
            if (worksheet.rangeStore.count > 0) {
                worksheet.rangeStore.clear();
            }
            return;
        }

        // rangeStore entries in the area are removed before the row records go.
        worksheet.rangeStore.removeArea(area, true);

        worksheet.markModified();
        rowAccessor.reset();

        // Shared formulas held by type 4 cells in the area's rows are released first; every cell
        // of each row is scanned, not only the area's columns.
        if (worksheet.getFormulas().sharedFormulas.size() > 0) {
            Enumerator rows = table.range(area.startRow, area.endRow, false);
            if (rows != null) {
                StorageContext shared = worksheet.getFormulas().sharedFormulas;
                int ri;
                while ((ri = rows.next()) >= 0) {
                    CellBlock row = table.getBlock(ri);
                    if (row.size() < 1) {
                        continue;
                    }

                    Enumerator cells = row.enumerateAll();
                    int cai;
                    while ((cai = cells.next()) >= 0) {
                        if (row.getType(cai) != 4) {
                            continue;
                        }
                        shared.remove(row.getValue(cai));

                        if (shared.size() < 1) {
                            break;
                        }
                    }

                    // cai > -1 means the inner loop broke because the shared store emptied, so no
                    // further row needs scanning.
                    if (cai > -1) {
                        break;
                    }
                }

                // Whole records in the row range are deleted, whatever the area's columns.
                table.deleteRows(area.startRow, area.endRow);
            }
        } else {
            table.deleteRows(area.startRow, area.endRow);
        }

        // Later rows then move up by the area's row count to close the gap.
        table.shiftRows(area.startRow, -area.rowCount());
    }
}
