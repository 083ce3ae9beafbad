/*
 * Brings a pivot's fields, items and formats in line with its cache after a reload. createEntry
 * refreshes a kind-1 or kind-4 cache's source and returns a bound PivotCacheEntry, or null when
 * nothing should change. update then runs a fixed pipeline over the ChartData: it rebuilds fields
 * against the cache and re-points each field at its new cache field, carrying per-item state over.
 * It then copies item lists onto the axes, remaps or drops format runs and entries whose item
 * indexes moved, and prunes emptied formats. The cache and chartData fields are set by update and
 * shared by every later step.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.text.TextUtil;
import com.belvovio.metadata.internal.shapes.runtime.core.collections.BiMap;
import com.belvovio.metadata.internal.shapes.runtime.core.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

class PivotCacheUpdater {
    private PivotCache cache;
    private ChartData chartData;

    /**
     * Reads through chartData, so it only works once update has set it.
     */
    DocumentContext2 documentContext() {
        return chartData.document.workbook.styleContext;
    }

    /**
     * Returns null without changing state when the cache is already loaded and force is false, and
     * also when the refreshed range source has no range. loaded is set only after prepare, attach
     * and bind succeed, so after an unbound source a later call tries again. A null cache or a
     * kind other than 1 or 4 raises FormulaException code 20.
     */
    PivotCacheEntry createEntry(SourceInfo spec, PivotCache dataSource, boolean force) {
        if (dataSource == null)
            throw new FormulaException(20, "this data source is not supported.");
        if (dataSource.kind() != 1 && dataSource.kind() != 4)
            throw new FormulaException(20, "this data source is not supported.");
        if (dataSource.loaded && !force)
            return null;
        DataSource ds = dataSource.source;
        ds.refresh();
        if (PivotCacheUpdater.isUnbound(dataSource))
            return null;
        PivotCacheEntry entry = new PivotCacheEntry(dataSource);
        entry.info = spec;
        if (dataSource.kind() == 1)
            dataSource.prepare(entry);
        else if (dataSource.kind() == 4) {
            dataSource.prepare(entry);
        }
        dataSource.attach(entry);
        dataSource.bind(entry);
        dataSource.loaded = true;
        return entry;
    }

    /**
     * Always stores source and its cache first, even when entry is null, so documentContext and
     * the helpers see the current pivot; pending is cleared only when there is an entry to apply.
     */
    void update(ChartData source, boolean laxFilter, PivotCacheEntry entry) {
        chartData = source;
        cache = source.cache;
        if (entry == null)
            return;
        source.pending = null;
        // With a kind-4 cache and at least three fields, the field at index 2 loses its items
        // before the refresh.
        if ((cache.kind() == 4) && (source.getFields().getCount() > 2))
            source.getFields().get(2).clearItems();
        // Order matters here. syncFields fills each field's snapshot, which removeOrphanEntries
        // reads through remapItem and then clears. copyItemLists clones the item lists that
        // syncFields has just rebuilt. pruneFormats checks runs against the item counts of the
        // newly assigned cache fields.
        refreshFields(entry);
        syncFields(entry);
        copyItemLists(entry);
        removeOrphanEntries(entry);
        pruneFormats();
        pruneShapes();
    }

    /**
     * Only a range-backed source (type 1) that has a range goes further; all others return at
     * once.
     */
    private void refreshFields(PivotCacheEntry entry) {
        // get data source
        DataSource dataSource_ = cache.source;
        if (dataSource_.type() != 1)
            return;
        RangeSource dataSource = (RangeSource) dataSource_;

        if (dataSource.getRange() == null)
            return;

        // get data view
        RangeView view = dataSource.view;
        // Walks backwards so removeField cannot shift fields not yet visited. Only in-use fields
        // are examined. Past the cache's field count, a field is removed when entry.flags marks
        // its slot index; within it, a flagged field just loses its slot.
        if (entry.dirty) {
            // remove fields that are flagged as dropped from the cache
            for (int i = chartData.getFields().getCount() - 1; i >= 0; i--) {
                ColumnInfo item = chartData.getFields().get(i);
                if (!item.isInUse())
                    continue;
                if ((i >= chartData.cache.fieldCount())) {
                    int fi = item.cacheField.slot.index;
                    if ((entry.dirty && (fi >= 0) && (fi < entry.flags.length) && entry.flags[fi]))
                        chartData.removeField(item);
                } else if (entry.flags[i])
                    item.cacheField.slot = null;
            }
        }
        // Fields are rebuilt when the entry reports a change or the field count no longer matches
        // the cache's column count. apply and finish bracket rebuildFields, and format remapping
        // runs last against the rebuilt list.
        if (entry.changed || (chartData.getFields().getCount() != chartData.cache.columnCount())) {
            entry.apply(chartData);

            rebuildFields(entry);

            entry.finish(chartData);

            refreshFormats(entry);
        }
    }

    /**
     * Does work only when format groups exist and the entry holds pending remaps. Then every
     * format list in every group, and each sheet entry's format, goes through remapFormat.
     */
    private void refreshFormats(PivotCacheEntry entry) {
        int count_ = chartData.getFormatGroups().getCount();
        if (count_ < 1)
            return;
        // detect remapped calculated items
        if ((entry.pending == null) || (entry.pending.size() == 0))
            return;
        Object context = null;
        int total = chartData.getDataFields().getCount() - 1;
        for (int j = 0; j < count_; j++) {
            Group root = chartData.getFormatGroups().get(j);
            ArrayList<FormatList> arr = root.formats;
            for (int i = 0; i < arr.size(); i++)
                remapFormat(arr.get(i), entry);
        }
        int count = chartData.entries.getCount();
        ArrayList path = new ArrayList();
        for (int j = 0; j < count; j++) {
            SheetEntry item = chartData.entries.get(j);
            remapFormat(item.format, entry);
        }
    }

    /**
     * Touches only runs whose low 16 bits are 0xFFFE, the key isDeadRun checks against the data
     * field count. Indexes are walked from the end so a removal leaves earlier positions intact.
     * entry.remap returns -1 to drop an index, -2 to keep it, or a replacement; e.g. [0, 3, 5]
     * with 5→-1, 3→1 and 0→-2 becomes [0, 1].
     */
    private void remapFormat(FormatList formats, PivotCacheEntry entry) {
        RunList runs = formats.runs;
        for (int i = 0; i < runs.getCount(); i++) {
            FormatRun run = runs.runAt(i);
            if ((run.getKey() & 0xFFFF) != 0xFFFE)
                continue;
            ArrayList<Integer> arr = run.indexes;
            for (int j = arr.size() - 1; j >= 0; j--) {
                int index = entry.remap(arr.get(j));
                if (index == -1)
                    arr.remove(j);
                else if (index == -2)
                    ;
                else
                    arr.set(j, index);
            }
        }
    }

    /**
     * Reorders the field list to follow cache.fields, matching by name with TextUtil.areEqual. A
     * matched ColumnInfo leaves the old copy, so it matches only once, and takes its new position
     * in order. A cache field without a match gets a new type-0 ColumnInfo bound to it. Example:
     * old [A, B, C] with cache [B, D] gives [B(0), D(1)], and A and C go to chartData.removeField.
     */
    void rebuildFields(PivotCacheEntry entry) {
        RecordList items = chartData.fieldSet.fields;
        ArrayList items_ = (ArrayList) items.items.clone();
        int count = ((cache.fields == null) ? 0 : cache.fields.size());
        items.items = new ArrayList(((count == 0) ? 0 : count));
        for (int i = 0; i < count; i++) {
            CacheField fld = (CacheField) cache.fields.get(i);
            boolean found = false;
            // search for an existing item
            for (int j = 0; j < items_.size(); j++) {
                ColumnInfo itm = (ColumnInfo) items_.get(j);
                if (!TextUtil.areEqual(itm.getName(), fld.name))
                    continue;
                items.removeItem(itm);

                // Set target field
                itm.order = i;
                ListUtil.add(items.items, itm);
                items_.remove(j);
                found = true;
                break;
            }
            if (found) {

            } else {
                ColumnInfo itm = new ColumnInfo(items);
                itm.type = 0;
                itm.cacheField = fld;
                itm.order = i;
                ListUtil.add(items.items, itm);
            }
        }
        if (items_.size() > 0) {
            // remove obsolete
            for (int i = 0; i < items_.size(); i++) {
                ColumnInfo item = (ColumnInfo) items_.get(i);
                chartData.removeField(item);
            }
        }
    }

    /**
     * Removes dead runs, then format lists left without runs, then groups left without format
     * lists. Each removal steps the loop index back so the element that slid into its place is
     * still checked.
     */
    private void pruneFormats() {
        Group root = null;
        FormatList fmt = null;
        RunList runs = null;
        FormatRun run = null;
        for (int j = 0; j < chartData.getFormatGroups().getCount(); j++) {
            root = chartData.getFormatGroups().get(j);

            ArrayList arr = root.formats;
            for (int i = 0; i < arr.size(); i++) {
                fmt = (FormatList) arr.get(i);
                runs = fmt.runs;
                for (int k = 0; k < runs.getCount(); k++) {
                    run = runs.runAt(k);
                    if (isDeadRun(run)) {
                        runs.removeAt(k);
                        k--;
                    }
                }
                if (runs.getCount() == 0) {
                    arr.remove(i);
                    i--;
                }
            }
            if (arr.size() == 0) {
                chartData.getFormatGroups().removeAt(j);
                j--;
            }
        }
    }

    /**
     * Resolves how many items the run can address: the data field count for key 0xFFFE, otherwise
     * the item count of the referenced field's cache field. A key past the field list, a field
     * without a cache field, or a count of zero makes the run dead. A run with no indexes is kept.
     * Otherwise indexes at or above the count are removed in place, and the run is dead only if
     * none survive. Example: with count 3, [1, 4, 2] becomes [1, 2] and is kept, while [3, 5]
     * empties and is dead.
     */
    private boolean isDeadRun(FormatRun run) {
        int setCount = -1;
        int k = run.getKey() & 0xFFFF;
        if (k == 0xFFFE)
            setCount = chartData.getDataFields().getCount();
        else if (k >= chartData.getFields().getCount())
            return true;
        else if (chartData.getFields().get(k).cacheField != null)
            setCount = chartData.getFields().get(k).cacheField.items.getCount();
        if ((setCount == -1) || (setCount == 0))
            return true;

        ArrayList indexes = run.indexes;
        if (indexes.size() == 0)
            return false;
        for (int i = 0; i < indexes.size(); i++) {
            if (((Integer) indexes.get(i)).intValue() >= setCount) {
                indexes.remove(i);
                i--;
            }
        }
        return (indexes.size() == 0);
    }

    /**
     * Null runs, data-field runs and runs without indexes are left alone. In each other run, every
     * index is mapped through remapItem and dropped on -1. Returns true as soon as one run ends up
     * empty, leaving later runs of that record unmapped, and false for a record with no runs.
     */
    private boolean remapRuns(FormatList record, boolean forCols, HashMap dict[]) {
        // remap run indexes
        if (record.runs.getCount() == 0)
            return false;
        for (int j = 0; j < record.runs.getCount(); j++) {
            FormatRun run = record.runs.runAt(j);
            if (run == null || (run.getKey() & 0xFFFF) == 0xFFFE || run.indexes.size() == 0)
                continue;
            ArrayList indexes = run.indexes;
            for (int i = 0; i < indexes.size(); i++) {
                int t = ((Integer) indexes.get(i)).intValue();
                t = remapItem(run.getKey(), t, dict, forCols); // old index to new index
                if (t == -1) {
                    indexes.remove(i);
                    i--;
                } else
                    indexes.set(i, t);
            }
            if (indexes.size() == 0)
                return true;
        }
        return false;
    }

    /**
     * dict holds one lazily created old-to-new map per field and is shared by both passes, so a
     * resolved index is not searched again. Column formats pass force, so an index still inside
     * the current group keeps its value. Sheet entries are matched by value and removed when
     * remapRuns reports an emptied run, with i-- keeping the next entry in place. Snapshots are
     * cleared at the end so later lookups fall back to the live group lists.
     */
    private void remapColumnItems() {
        HashMap dict[] = new HashMap[chartData.getFields().getCount()]; // old index to new index
        // first remap cols
        for (int i = 0; i < chartData.getFields().getCount(); i++) {
            ColumnInfo field = chartData.getFields().get(i);
            if (field.format == null)
                continue;
            remapRuns(field.format, true, dict);
        }
        // then remap entries
        for (int i = 0; i < chartData.entries.getCount(); i++)
            if (remapRuns(chartData.entries.get(i).getFormat(), false, dict))
                chartData.entries.removeAt(i--);
        // clear snapshots
        for (int j = 0, fieldCount = chartData.getFields().getCount(); j < fieldCount; j++)
            chartData.getFields().get(j).snapshot = null;
    }

    /**
     * Maps an item index of the field named by the key's low 16 bits from the snapshot list to the
     * current group. An index past the snapshot gives -1; with force, an index below the current
     * count is returned unchanged. Otherwise a cached answer is used if present. Failing that, the
     * first current item whose value equals the snapshot item's value (two nulls count as equal)
     * is found, and its position or -1 is cached. Example: snapshot [x, y, z] and group [z, x] map
     * 2 to 0 and 1 to -1.
     */
    private int remapItem(int index, int value, HashMap dict[], boolean force) {
        int count;
        int prior;
        ArrayList<GroupItem> snapshot = chartData.getFields().get(index & 0xFFFF).snapshot;
        if (snapshot == null)
            snapshot = chartData.getFields().get(index & 0xFFFF).getGroup().list;
        if (value >= snapshot.size())
            return -1;
        ColumnGroup items = chartData.getFields().get(index & 0xFFFF).getGroup();
        count = items.getCount();
        if (force && (value < count))
            return value; // use direct mapping
        if ((dict[index & 0xFFFF] != null)) {
            Object r = dict[index & 0xFFFF].get(value);
            if (r != null)
                return ((Integer)r).intValue();
        }
        GroupItem src = snapshot.get(value);
        prior = -1;
        for (int k = 0; k < count; k++) {
            GroupItem item = items.get(k);
            if (item.getValue() == src.getValue() || item.getValue() != null && item.getValue().equals(src.getValue())) {
                prior = k;
                break;
            }
        }
        if ((dict[index & 0xFFFF] == null)) {
            dict[index & 0xFFFF] = new HashMap();
        }
        dict[index & 0xFFFF].put(value, prior);
        return prior; // return new index
    }

    /**
     * Runs remapColumnItems first so indexes are checked in their new numbering. An entry is
     * orphaned when its format code's low byte is neither 0xFF nor a valid field index. It is also
     * orphaned when any run points past the field list, past its field's cache item count, or, for
     * 0xFFFE runs, past the data field count.
     */
    private void removeOrphanEntries(PivotCacheEntry entry) {
        remapColumnItems();
        int count = chartData.entries.getCount();
        ArrayList<SheetEntry> orphans = new ArrayList();
        for (int i = 0; i < count; i++) {
            SheetEntry item = chartData.entries.get(i);
            // If this is not an index entry or applied field is beyond field index cache
            if (((item.format.code & 0xFF) != 0xFF) && ((item.format.code & 0xFF) >= chartData.getFields().getCount())) {
                ListUtil.add(orphans, chartData.entries.get(i));
            } else if (item.format.runs.getCount() > 0) {
                // Check item runs
                for (int j = 0; j < item.format.runs.getCount(); j++) {
                    FormatRun run = item.format.runs.runAt(j);
                    if (run == null)
                        continue;
                    // Get run key
                    int key = run.getKey();
                    // The past-the-field-list test comes first, so such a key short-circuits
                    // before getFields().get is called with it; the break below adds each entry at
                    // most once.
                    if (!(((key & 0xFFFF) != 0xFFFE) && ((key & 0xFFFF) >= chartData.getFields().getCount())
                            || (key & 0xFFFF) != 0xFFFE
                                    && (chartData.getFields().get(key & 0xFFFF).cacheField != null)
                                    && ((chartData.getFields().get(key & 0xFFFF).cacheField.items != null)
                                    && anyAbove(run.indexes,
                                    chartData.getFields().get(key & 0xFFFF).cacheField.items.getCount() - 1))
                            || (key & 0xFFFF) == 0xFFFE
                                    && anyAbove(run.indexes, chartData.getDataFields().getCount() - 1)))
                        continue;
                    ListUtil.add(orphans, chartData.entries.get(i)); // Collect dead item and stop iterating
                    break;
                }
            }
        }
        // Orphans are gathered first and removed afterwards so the scan's indexes stay valid.
        SheetEntry x;
        ArrayList toRemove;
        toRemove = orphans;
        int removeCount = toRemove.size();
        for (int k = 0; k < removeCount; k++) {
            x = (SheetEntry) toRemove.get(k);
            chartData.entries.removeItem(x);
        }
    }

    /**
     * Compares strictly against the largest valid index. An empty list never counts, and a max of
     * -1 (count 0) flags any index.
     */
    private boolean anyAbove(ArrayList values, int max) {
        for (int i = 0; i < values.size(); i++) {
            if (((Integer) values.get(i)).intValue() > max)
                return true;
        }
        return false;
    }

    /**
     * Gives each row, column and page field a shallow clone of the item list of the field its
     * source index names, skipping sources -2 and 0xFFFE. Each axis thus gets its own ArrayList
     * while sharing the GroupItems.
     */
    private void copyItemLists(PivotCacheEntry entry) {
        // Copy item lists from the source fields
        ArrayList rowfields;
        ArrayList columnfields;
        rowfields = chartData.getRowFields().items;
        int rowCount = rowfields.size();
        for (int i = 0; i < rowCount; i++) {
            ColumnInfo x = (ColumnInfo) rowfields.get(i);
            if ((x.getSourceIndex() == -2) || (x.getSourceIndex() == 0xFFFE))
                continue;
            x.items.list = (ArrayList) chartData.getFields().get(x.getSourceIndex()).items.list.clone();
        }
        columnfields = chartData.getColumnFields().items;
        int colCount = columnfields.size();
        for (int i = 0; i < colCount; i++) {
            ColumnInfo x = (ColumnInfo) columnfields.get(i);
            if ((x.getSourceIndex() == -2) || (x.getSourceIndex() == 0xFFFE))
                continue;
            x.items.list = (ArrayList) chartData.getFields().get(x.getSourceIndex()).items.list.clone();
        }
        ArrayList pageFields;
        pageFields = chartData.getPageFields().items;
        int pageCount = pageFields.size();
        for (int i = 0; i < pageCount; i++) {
            ColumnInfo x = (ColumnInfo) pageFields.get(i);
            if ((x.getSourceIndex() == -2) || (x.getSourceIndex() == 0xFFFE))
                continue;
            x.items.list = (ArrayList) chartData.getFields().get(x.getSourceIndex()).items.list.clone();
            // A page selection outside the copied items is reset to 32765, the value syncFields
            // also assigns.
            if ((x.getSelectedIndex() != 32765) && (x.getSelectedIndex() >= x.items.getCount()))
                x.setSelectedIndex((short) 32765);
        }

        // When a total field exists, its item list is cleared. One GroupItem per data field is
        // then added to chartData.target.items, numbered 0 to count-1 and owned by that data
        // field.
        if (chartData.getTotalField() != null) {
            chartData.getTotalField().items.list.clear();
            for (int i = 0, last = chartData.getDataFields().items.size() - 1; i <= last; i++) {
                ColumnInfo fld = (ColumnInfo) chartData.getDataFields().items.get(i);
                GroupItem item = new GroupItem(chartData.target.items);
                chartData.target.items.add(item);
                item.setIndex(i);
                item.owner = fld;
            }
        }
    }

    /**
     * Only a range-backed source (type 1) without a range is unbound; every other source type
     * counts as bound.
     */
    private static boolean isUnbound(PivotCache cache) {
        DataSource source = cache.source;
        if (source.type() == 1) {
            RangeSource range = (RangeSource) source;
            if (range.getRange() == null)
                return true;
        }
        return false;
    }

    /**
     * Pairs cache field i with chartData field i by position; a field already pointing at its
     * cache field is skipped.
     */
    private void syncFields(PivotCacheEntry entry) {
        GroupItem item;
        if (cache == null)
            return;
        int count = cache.fieldCount();
        HashMap itemsCache;
        boolean showAll;
        boolean collapsedAll;
        boolean singleShow;
        ArrayList items;
        for (int i = 0; i < cache.fieldCount(); i++) {
            ColumnInfo srcItem = chartData.getFields().get(i);
            CacheField targetField = (CacheField) cache.fields.get(i);
            if (targetField == srcItem.cacheField)
                continue;
            // keep the original item list
            srcItem.snapshot = srcItem.getGroup().list;
            // The snapshot is taken before this check, so fixed fields also keep their old list
            // for remapItem.
            if (srcItem.isFixed())
                continue;
            // In-use fields, and unused type-0 fields with no items, simply switch cache fields.
            // When the new cache field has no items and is not derived, a type 1, 2 or 4 field
            // loses its items and is detached from the list for its type.
            if (srcItem.isInUse())
                srcItem.cacheField = targetField;
            else if ((srcItem.items == null || srcItem.items.getCount() <= 0) && srcItem.type == 0)
                srcItem.cacheField = targetField;
            else if (targetField.items == null) {
                if (!targetField.isDerived() && (srcItem.type == 1 || srcItem.type == 2 || srcItem.type == 4)) {
                    srcItem.items = null;
                    chartData.listFor(srcItem.type).detach(srcItem);
                }
                srcItem.cacheField = targetField;
            } else {
                // check if we have a default state
                // first selected item index
                GroupItem selected = null;
                // For type 4, the selected item is remembered so its value can be found again
                // after the rebuild.
                if (srcItem.type == 4) {
                    short selectedIndex = srcItem.getSelectedIndex();
                    if ((selectedIndex >= 0) && (selectedIndex < srcItem.getGroup().getCount()))
                        selected = srcItem.getGroup().get(selectedIndex);
                }
                itemsCache = new HashMap();
                // auto all pivot field
                showAll = (srcItem.isAutoAll() && (srcItem.getPosition() == -1));
                // showAll needs auto-all at position -1, and custom layout also sets collapsedAll.
                // collapsedAll decides which side itemsCache indexes: the old items when set, the
                // new ones otherwise.
                collapsedAll = (showAll || chartData.hasCustomLayout());
                singleShow = false;
                items = srcItem.getGroup().list;
                for (int j = 0; j < items.size(); j++) {
                    item = (GroupItem) items.get(j);
                    // One hidden item, unless keepHidden is set, makes every rebuilt item start
                    // hidden.
                    if (item.isHidden() && !srcItem.keepHidden)
                        singleShow = true;
                    Object key = item.getValue();
                    // Double.equals separates 0.0 from -0.0 and never equals an Integer, so both
                    // zeros become Integer 0 to act as one map key; null uses ChartData.NULL_KEY
                    // for the same reason.
                    if (key instanceof Double) {
                        Double dv = (Double) key;
                        if (dv.doubleValue() == 0.0)
                            key = (int) 0; // treat 0.0 and -0.0 as integer 0
                    }
                    item.cachedValue = key;
                    if (collapsedAll)
                        itemsCache.put((key == null ? ChartData.NULL_KEY : key), item);
                }
                // rebuild the items from the new cache field
                srcItem.cacheField = targetField; // switch field
                srcItem.items.list = new ArrayList();
                int cacheCount = srcItem.cacheField.items.getCount();
                for (int j = 0; j < cacheCount; j++) {
                    CacheItem fromItem = srcItem.cacheField.items.getItem(j);
                    Object key = fromItem.getValue();
                    if ((key != null) && (key instanceof Double)) {
                        Double dv = (Double) key;
                        if (dv.doubleValue() == 0.0)
                            key = (int) 0; // treat 0.0 and -0.0 as integer 0
                    }
                    item = new GroupItem(srcItem.items);

                    if (singleShow)
                        item.setHidden(true);
                    if (fromItem.selected)
                        item.setSelected(true);
                    item.setIndex(j);
                    // With collapsedAll, new items go straight into the list in cache order.
                    // Otherwise they wait in itemsCache and are appended below in the old items'
                    // order.
                    if (collapsedAll)
                        ListUtil.add(srcItem.items.list, item);
                    else
                        itemsCache.put((key == null) ? ChartData.NULL_KEY : key, item);
                }
                // The new list is rebuilt in the position order that sortItemOrder returns for the
                // current items.
                if (showAll) {
                    if (srcItem.getPosition() == -1) {
                        // reorder the items by the computed sort order
                        int[] index = PivotLayoutBuilder.sortItemOrder(srcItem, srcItem.getGroup().list,
                                false);
                        items = srcItem.getGroup().list;
                        srcItem.getGroup().list = new ArrayList();
                        for (int j = 0, last = index.length - 1; j <= last; j++)
                            srcItem.getGroup().add((GroupItem) items.get(index[j]));
                    }
                    items = srcItem.getGroup().list;
                }
                // now merge local formats with new formats
                for (int j = 0; j < items.size(); j++) {
                    Object key;
                    GroupItem dst = null;
                    GroupItem src = null;
                    item = (GroupItem) items.get(j);
                    key = (collapsedAll ? item.getValue() : item.cachedValue);
                    if ((key != null) && (key instanceof Double)) {
                        Double dv = (Double) key;
                        if (dv.doubleValue() == 0.0)
                            key = (int) 0; // treat 0.0 and -0.0 as integer 0
                    }
                    key = (key == null ? ChartData.NULL_KEY : key);
                    GroupItem oldItem = (GroupItem) itemsCache.get(key);
                    // In both branches src is the new item and dst the old one with the same key;
                    // src takes hidden, caption and label from dst. When not collapsedAll, a
                    // matched new item leaves itemsCache and is appended, and an old item with no
                    // new match is marked selected.
                    if (collapsedAll) {
                        dst = oldItem;
                        src = item;
                    } else {
                        dst = item;
                        src = oldItem;
                        if (oldItem != null)
                            itemsCache.remove(key);
                        if (src != null)
                            ListUtil.add(srcItem.getGroup().list, src);
                    }
                    if (src == null) {
                        // deleted item
                        if (dst != null)
                            dst.setSelected(true);
                    } else if (dst != null) {
                        src.setHidden(dst.isHidden());
                        src.setCaption(dst.getCaption());
                        src.setLabel(dst.getLabel());
                    }
                }
                // New items that matched no old item follow the matched ones, passed through a
                // BiMap keyed by cache index with the current count as its base.
                if (!collapsedAll && (itemsCache.size() > 0)) {
                    // add leftover cached group items
                    int baseIndex = srcItem.items.getCount();
                    BiMap interval = new BiMap(baseIndex);
                    for (Object cacheItem : itemsCache.values()) {
                        int key = ((GroupItem) cacheItem).getIndex();
                        interval.put(key, cacheItem);
                    }

                    srcItem.items.addAll(interval);
                }
                // Looks for the first item equal to the remembered selection; a Double selection
                // also matches an Integer item through its double value, which covers zeros
                // normalized above. With a null selection, a null item is chosen, while a non-null
                // item met first sets 32765 and ends the search. An index past the list, or one on
                // a blank item, falls back to 0.
                Object selectedValue;
                // restore default state
                if ((selected != null)) {
                    selectedValue = selected.getValue();
                    double b = 0;
                    boolean bnd = false;
                    for (int k = 0; k < srcItem.items.getCount(); k++) {
                        item = srcItem.items.get(k);
                        if ((selectedValue instanceof Double)) {
                            if ((item.getValue() instanceof Integer))
                                b = (Integer) item.getValue();
                            bnd = selectedValue.equals(b);
                        }
                        Object itemValue = item.getValue();
                        if (((selectedValue != null) && (bnd || selectedValue.equals(itemValue)))
                                || ((selectedValue == null) && (itemValue == null))) {
                            srcItem.setSelectedIndex((short) k);
                            break;
                        } else if ((selectedValue == null) && (itemValue != null)) {
                            srcItem.setSelectedIndex((short) 32765);
                            break;
                        }
                    }
                    if (srcItem.getSelectedIndex() >= srcItem.items.getCount())
                        srcItem.setSelectedIndex((short) 0);
                    else if (srcItem.items.get(srcItem.getSelectedIndex()).isBlank())
                        srcItem.setSelectedIndex((short) 0);
                } else if (srcItem.type == 4 && srcItem.getSelectedIndex() == 32765 && singleShow && srcItem.items != null) {
                    // clear invalid selection
                    if (!srcItem.isNoSelection()) {
                        // A type-4 field left on 32765 with hidden items gets its first visible,
                        // non-blank item as the selection when a selection is allowed. Otherwise a
                        // non-clearable group is emptied, and a lone remaining item is unhidden.
                        int position = -1;
                        for (GroupItem x : (Iterable<GroupItem>) srcItem.items) {
                            position++;
                            if (x.isHidden() || x.isBlank())
                                continue;
                            srcItem.setSelectedIndex((short) position);
                            break;
                        }
                    } else if (!srcItem.isClearable())
                        srcItem.getGroup().clear();
                    else if (srcItem.getGroup().getCount() == 1)
                        srcItem.getGroup().get(0).setHidden(false);
                }
            }
        }
    }

    private void pruneShapes() {
        ShapeCollection shapes = documentContext().getShapes();
        Shape shape = null;
        for (int i = 0; i < shapes.getCount(); i++) {
            shape = shapes.get(i);
            // A shape matches when the cache has an id other than -1, the shape id's low 32 bits
            // read unsigned equal it, and the shape reports itself removable.
            if (null != cache && -1 != cache.id && (shape.id & 4294967295L) == cache.id && shape.isRemovable()) {
                i--;
            }
        }
    }
}
