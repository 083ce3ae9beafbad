/*
 * Holds the per-run state of formula recalculation over one workbook: a stack of packed cell keys
 * being calculated, the frames laid over it, circular-reference tracking, iterative recalculation,
 * and several lookup caches. The constructor reads date, iteration and version settings, sizes the
 * stack from the CalcOptions, and snapshots the extern-sheet tables. Evaluation then drives push,
 * pop, dropTop, pushEntry and growStack as cells nest, while onCircularReference and
 * addCircularCell collect cycles that iterate later recalculates. Dependencies, table cursors and
 * sheet refs are cached here between calls. dispose trims the extern-sheet tables back to the
 * snapshot and clears every cache.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.text.FormatStringUtils;
import com.belvovio.metadata.internal.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.util.logging.Diagnostics;
import com.belvovio.metadata.internal.shapes.runtime.system.StringBuilderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Evaluation state for one recalculation; an instance in mode 3 also serves as the child
 * calculator for one extern link.
 */
class Machine implements ResourceScope {
    /**
     * These three caches are only cleared here, in dispose.
     */
    final ValueCache valueCache = new ValueCache();
    final FormulaCache formulaCache = new FormulaCache();
    final NameCache nameCache = new NameCache();
    /**
     * Source of the workbook and document settings read by the constructor, and of the max-change
     * limit read by iterate.
     */
    public final BiffVersion context;
    public final Workbook sheets;
    public final boolean isLegacyMode;
    public final CellEvaluator settings;
    public final NamespaceResolver calcOptions;

    /**
     * The date fields are fixed by the document's date system in the constructor.
     */
    public final boolean isDate1904;
    public final boolean isPrecisionAsDisplayed;
    /**
     * Upper bound for date values, chosen together with dateBase by the date system.
     */
    public final double maxDateValue;
    public final DateValue dateBase;
    /**
     * True only when iteration is enabled and the iteration count is above zero.
     */
    public final boolean hasIterations;
    public final int maxIterations;
    /**
     * Set for calc mode 4 or when the settings request special mode; it makes the constructor
     * build iterationMasks.
     */
    public final boolean isIterativeMode;
    public final int calcMode;
    public final Encoding defaultStyle;
    public final boolean isSpecialFormat;
    public final boolean isNewVersion;

    /**
     * Workbook's current sheet index, captured once; isLocalSheet, getLocalSheetRef and
     * detectHiddenSheets compare against it.
     */
    final int currentSheetIndex;
    /**
     * Step by which growStack raises stackCapacity and enlarges stackValues; taken from the
     * options' capacity, or 200 without options.
     */
    private final int stackChunkSize;
    /**
     * Calc mode 3: stack storage, frame arrays, recentRefs and iterationMasks are all created
     * lazily on first use.
     */
    private final boolean isArrayMode;
    /**
     * True when some extern entry other than the one at currentSheetIndex is a self reference;
     * otherwise isLocalSheet skips the extern lookup.
     */
    private final boolean hasHiddenSheets;

    /**
     * Created lazily by getFunction, addCacheEntry and getSheetRef respectively.
     */
    HashMap functionCache = null;
    HashMap entryCache = null;
    HashMap styleCache = null;

    /**
     * True only while iterate is recalculating circular cells.
     */
    boolean isFlushing = false;
    /**
     * Number of cells marked with calc state 4; circularRanges holds their single-cell ranges per
     * sheet and is allocated when the first one is added.
     */
    int circularCellCount = 0;
    private IntervalSet[] circularRanges = null;
    /**
     * Becomes true on the first putExternalValue; it gates checkExternal and the onPop call in
     * dropTop.
     */
    boolean hasExternalStack = false;
    CodeSegment[][] cellFlags;
    ExecutionState externalStack;
    /**
     * Packed (sheet, cell index) keys of cells being calculated; entries below stackTop are live.
     */
    long[] stackValues;
    /**
     * Next free slot; -1 in array mode means stackValues has not been allocated yet.
     */
    int stackTop = 0;
    /**
     * growStack keeps frames whose recorded position is below this value and deactivates the ones
     * above it.
     */
    int stackLimit = 1;
    /**
     * Soft limit: push throws SkipException once stackTop reaches it, and growStack raises it by
     * one chunk.
     */
    int stackCapacity;
    CalcOptions trace;
    ArrayFormulaTable iterationState;
    FormulaStringBuilder calcContext;
    ErrorReporter cellResolver;
    /**
     * Count of active frames in stackEntries; stackEntryPositions[i] holds stackTop at the time
     * frame i was pushed.
     */
    int frameDepth = 0;
    /**
     * -1 normally and -2 after dispose; when it is zero or more it is a stack index that
     * checkStackConflict searches from.
     */
    int disposedMarker = -1;
    /**
     * Copied into CodeSegments by setCellStyleIndex.
     */
    short styleIndex;

    private StackEntry[] stackEntries;
    private int[] stackEntryPositions;
    /**
     * Per sheet, slot indices of formula cells that are multi-cell array formulas; an empty array
     * means there are none, and sheets above the highest sheet with circular cells have no slot.
     */
    private int[][] iterationMasks;
    /**
     * Scan position for removeFromStack; -1 means the next call starts from stackTop. growStack
     * resets it.
     */
    private int stackMark = -1;
    private RefSet recentRefs;
    private RefSet pendingRefs;
    /**
     * Name-to-cursor cache; namedCellOrder decides which name is evicted when a new one is added.
     */
    private HashMap namedCells;
    private RefSet namedCellOrder;
    /**
     * One child calculator per extern index, created by getChildCalc.
     */
    private Machine[] childCalcs;
    /**
     * Cache of isVolatileSheet results; contains() tells whether a sheet's answer has been stored
     * yet.
     */
    private BitArrayBase volatileSheets;
    /**
     * Per table number, one cursor slot per table column, filled by getTableColumnValue.
     */
    private StyleMapHolder rangeCache;

    /**
     * Snapshot taken by saveExternSheetCounts: sheet-name counts per extern slot, then the sheet
     * index table count in the last slot.
     */
    private int[] rowCounts;

    public Machine(BiffVersion context, int calcFlags, CalcOptions calcContext) {
        this.context = context;
        trace = calcContext;
        sheets = context.getWorkbook();
        DocumentSettings settings = context.getSettings();
        currentSheetIndex = sheets.getCurrentSheetIndex();
        // The snapshot is taken before any evaluation can append extern sheets, so dispose can
        // trim back to it.
        rowCounts = new int[getExternSheetSlotCount()];
        saveExternSheetCounts();
        hasHiddenSheets = detectHiddenSheets();

        // Non-standalone contexts use the smaller row and column limits of getMaxRowIndex and
        // getMaxColumnIndex.
        isLegacyMode = !context.isStandalone();
        this.settings = settings.getEvaluator();
        this.calcOptions = settings.getNamespaceResolver();

        CalcSettings calcSettings = settings.calcSettings;
        String version = calcSettings.getVersion();
        // The version counts as new only if it has at least six characters, all digits, and parses
        // to at least 180000; for example "180000" gives true, while "16.0" is rejected by the
        // length check and "16.0000" hits '.' and sets -1.
        if (!StringHelper.isNullOrEmpty(version) && version.length() >= 6) {
            int ver = 0;
            for (int i = 0; i < version.length(); i++) {
                char c = version.charAt(i);
                if (c < '0' || c > '9') {
                    ver = -1;
                    break;
                }
                ver *= 10;
                ver += c - '0';
            }
            isNewVersion = ver >= 180000;
        }
        else {
            isNewVersion = false;
        }

        if (settings.isDate1904()) {
            isDate1904 = true;
            dateBase = AlignmentKind.DATE_1904;
            maxDateValue = 2957004.0;
        }
        else {
            isDate1904 = false;
            dateBase = AlignmentKind.DATE_1900;
            maxDateValue = 2958466.0;
        }

        isPrecisionAsDisplayed = calcSettings.isPrecisionAsDisplayed();
        // An enabled iteration setting with a count of zero still leaves hasIterations false, so
        // iterate does nothing.
        if (calcSettings.hasIterations()) {
            maxIterations = calcSettings.getIterationCount();
            hasIterations = maxIterations > 0;
        }
        else {
            maxIterations = 0;
            hasIterations = false;
        }

        calcMode = calcFlags;
        // Mode 3 defers stack allocation; mode 4, or the settings' special mode, turns on
        // iteration masks.
        isArrayMode = calcFlags == 3;
        isIterativeMode = calcFlags == 4 || calcSettings.isSpecialMode();
        if (calcContext != null) {
            // Capacity starts at one chunk while the array holds two, so the first growStack only
            // raises the limit without copying.
            stackChunkSize = calcContext.capacity;
            stackCapacity = stackChunkSize;
            if (isArrayMode) {
                // The -1 marker makes the first push allocate the stack.
                stackTop = -1;
            }
            else {
                stackValues = new long[stackChunkSize << 1];
                stackTop = 0;
                recentRefs = new RefSet(calcContext.getSize());
                stackEntries = new StackEntry[8];
                stackEntryPositions = new int[stackEntries.length];
                // Sheets are scanned from the last one down, so the first sheet with circular
                // cells sizes the table to its index plus one; for example, with three sheets and
                // circular cells only on sheet 1, the table has length 2, slot 1 gets its mask and
                // slot 0 gets the shared empty row.
                if (isIterativeMode) {
                    int[] emptyRow = new int[0];
                    int i = sheets.getCount() - 1;
                    while (i > -1) {
                        if (sheets.getWorksheet(i).getCellCollection().formulaReferences.circularCount > 0) {
                            if (iterationMasks == null) {
                                iterationMasks = new int[i + 1][];
                            }
                            int[] mask = findIterationMask(i);
                            if (mask == null) {
                                mask = emptyRow;
                            }

                            iterationMasks[i] = mask;
                        }
                        else if (iterationMasks != null) {
                            iterationMasks[i] = emptyRow;
                        }

                        --i;
                    }

                    // No sheet has circular cells: a zero-length table makes recordReference find
                    // no mask for any sheet.
                    if (iterationMasks == null) {
                        iterationMasks = new int[0][];
                    }
                }
            }

            if (calcContext.defaultEncoding != null) {
                defaultStyle = calcContext.defaultEncoding;
            }
            else {
                defaultStyle = this.settings.getDefaultEncoding();
            }

            // Only the listed format ids set isSpecialFormat; every other id clears it.
            switch (this.settings.getFormatId()) {
                case 4:
                case 17:
                case 18:
                case 1028:
                case 1041:
                case 1042:
                case 2052:
                case 3076:
                case 4100:
                case 5124:
                case 31748:
                    isSpecialFormat = true;
                    break;

                default:
                    isSpecialFormat = false;
                    break;
            }
        }
        else {
            // Without options there is no trace, no stack storage and no frame arrays.
            stackChunkSize = 200;
            defaultStyle = this.settings.getDefaultEncoding();
            isSpecialFormat = false;
        }

    }

    // Remembers the sheet name counts of every extern sheet and the size of the sheet index table
    void saveExternSheetCounts() {
        // The array is replaced when the number of extern slots changed since the last snapshot.
        if (rowCounts.length != getExternSheetSlotCount()) {
            rowCounts = new int[getExternSheetSlotCount()];
        }

        int i = 0;
        // i counts every extern, so slot positions match extern positions even though only link
        // type 0 entries record a count.
        for (NameEntry readExternSheet : (Iterable<NameEntry>) this.sheets.getExternSheets()) {
            if (readExternSheet.getLinkType() == 0) {
                rowCounts[i] = readExternSheet.getSheetNames() == null ? 0 : readExternSheet.getSheetNames().length;
            }
            i++;
        }

        // The last slot holds the sheet index table count; restoreExternSheets trims the table to
        // it.
        rowCounts[i] = this.sheets.getSheetIndexTable().getCount();
    }

    int getExternSheetSlotCount() {
        return this.sheets.getExternSheets().getCount() + 1;
    }

    // Drops whatever was appended after saveExternSheetCounts()
    void restoreExternSheets() {
        // len is the number of extern slots in the snapshot; externs at that position or later
        // were appended afterwards and are removed from the end backwards. For example, with 3
        // recorded and 5 now, indices 4 and 3 are removed.
        int len = rowCounts.length - 1;
        if (len < this.sheets.getExternSheets().getCount()) {
            for (int i = this.sheets.getExternSheets().getCount() - 1; i >= len; i--) {
                this.sheets.getExternSheets().removeAt(i);
            }
        }

        // Removing the extra externs first keeps n within the snapshot while this loop reads
        // rowCounts[n].
        int n = 0;
        for (NameEntry readExternSheet : (Iterable<NameEntry>) this.sheets.getExternSheets()) {
            if (readExternSheet.getLinkType() == 0) {
                int rc = rowCounts[n];
                // A name array longer than its recorded count is cut back to the first rc names;
                // shorter arrays are kept as they are.
                if (readExternSheet.getSheetNames() != null && rc < readExternSheet.getSheetNames().length) {
                    String[] eraSheetNames = new String[rc];
                    System.arraycopy(readExternSheet.getSheetNames(), 0, eraSheetNames, 0, rc);
                    readExternSheet.setSheetNames(eraSheetNames);
                }
            }
            n++;
        }

        int rc = rowCounts[n];
        if (rc < this.sheets.getSheetIndexTable().getCount()) {
            for (int i = this.sheets.getSheetIndexTable().getCount() - 1; i >= rc; i--) {
                this.sheets.getSheetIndexTable().removeAt(i);
            }
        }
    }

    RefSet getRecentRefs() {
        // Outside array mode the constructor already created the set, or left it null when there
        // were no options.
        if (isArrayMode) {
            if (recentRefs == null) {
                recentRefs = new RefSet(trace.getSize());
            }
        }

        return recentRefs;
    }

    RefSet getPendingRefs() {
        if (pendingRefs == null) {
            // Sized to a quarter of the trace size, but never below 20; a size of 200 gives 50 and
            // a size of 40 gives 20.
            pendingRefs = new RefSet(Math.max(20, trace.getSize() >> 2));
        }

        return pendingRefs;
    }

    CellCursor getNamedCell(String name) {
        HashMap refs = namedCells;
        if (refs == null) {
            return null;
        }
        else {
            Object existed = refs.get(name);
            if (existed == null) {
                return null;
            }
            else {
                // Touching the name in the order set delays its eviction by addNamedCell.
                namedCellOrder.touch(existed);
                return (CellCursor)existed;
            }
        }
    }

    void addNamedCell(String name, CellCursor cursor) {
        if (namedCells == null) {
            // The first add creates the map and an order set of 50 entries.
            namedCells = new HashMap(60);
            namedCellOrder = new RefSet(50);
            namedCells.put(name, cursor);
            namedCellOrder.add(name);
        }
        else {
            // The order set hands back the entry it evicted
            Object existed = namedCellOrder.add(name);
            // The evicted name is also removed from the map, so the map holds only names still in
            // the order set.
            if (existed != null) {
                namedCells.remove(existed);
            }

            namedCells.put(name, cursor);
        }
    }

    void putNamedCell(String name, CellCursor cursor) {
        // Needs addNamedCell to have run first, since the map is created only there; it also
        // leaves the eviction order untouched.
        namedCells.put(name, cursor);
    }

    public Value getTableColumnValue(EvalContext ctx, CellInfoHolder tableRange, int row, int column, ExternalSheetRef linkIndex) {
        // The footer row returns null, as do the header row and rows above the data body; for a
        // table over rows 10..20 with header and footer, data runs from row 11 to 19, row 15 reads
        // cursor row 4, and rows 10 and 20 give null.
        if (row != tableRange.getEndRow() || !tableRange.hasFooter()) {
            int minRow;
            if (tableRange.hasHeader()) {
                minRow = tableRange.getStartRow() + 1;
            }
            else {
                minRow = tableRange.getStartRow();
            }

            if (row < minRow) {
                return null;
            }
            else {
                CellCursor[] cursors;
                if (rangeCache != null) {
                    if (rangeCache.styles != null) {
                        cursors = (CellCursor[])rangeCache.styles.get(tableRange.getNumber());
                        if (cursors != null) {
                            // A cached cursor for this column is reused; an empty slot falls
                            // through to build one.
                            if (cursors[column - tableRange.getStartColumn()] != null) {
                                return cursors[column - tableRange.getStartColumn()].cellAt(row - minRow, 0);
                            }
                        }
                        else {
                            // One slot per table column, indexed by column minus the table's start
                            // column.
                            cursors = new CellCursor[tableRange.getEndColumn() - tableRange.getStartColumn() + 1];
                            rangeCache.styles.put(tableRange.getNumber(), cursors);
                        }
                    }
                    else {
                        rangeCache.styles = new HashMap();
                        cursors = new CellCursor[tableRange.getEndColumn() - tableRange.getStartColumn() + 1];
                        rangeCache.styles.put(tableRange.getNumber(), cursors);
                    }
                }
                else {
                    rangeCache = new StyleMapHolder();
                    rangeCache.styles = new HashMap();
                    cursors = new CellCursor[tableRange.getEndColumn() - tableRange.getStartColumn() + 1];
                    rangeCache.styles.put(tableRange.getNumber(), cursors);
                }

                int maxRow;
                if (tableRange.hasFooter()) {
                    maxRow = tableRange.getEndRow() - 1;
                }
                else {
                    maxRow = tableRange.getEndRow();
                }

                // The cursor spans this column's data rows only; the sheet index is masked to 16
                // bits so it is read as unsigned.
                CellCursor cursor = RecentRef.createCursor(ctx, currentSheetIndex, linkIndex.sheetIndex & '\uffff', CellArea.create(minRow, column, maxRow, column), CellReference.externalSheetArea(linkIndex, minRow, column, maxRow, column), true);
                cursors[column - tableRange.getStartColumn()] = cursor;
                return cursor.cellAt(row - minRow, 0);
            }
        }
        else {
            return null;
        }
    }

    void clearCacheEntries(int sheetIndex) {
        // Keys are copied into an array first, because the second pass removes entries from the
        // map it would otherwise be iterating.
        if (entryCache != null && entryCache.size() > 0) {
            long[] keys = new long[entryCache.size()];
            int index = 0;
            for (Iterator iterator = entryCache.keySet().iterator(); iterator.hasNext(); ) {
                long key = ((Long)iterator.next()).longValue();
                keys[index++] = key;
                // Every entry of another sheet is flagged dirty, so the second pass re-checks each
                // of them.
                if (Cell.sheetOf(key) != sheetIndex) {
                    ((CacheEntry)entryCache.get(key)).dirty = true;
                }
            }
            for (int k = 0; k < keys.length; k++) {
                long key = keys[k];
                int os = Cell.sheetOf(key);
                // Entries of the given sheet are always dropped; entries of other sheets are
                // dropped if already flagged removed, or if dirty and releasable, and otherwise
                // have their dirty flag cleared.
                if (os == sheetIndex) {
                    entryCache.remove(key);
                }
                else {
                    CacheEntry entry = (CacheEntry)entryCache.get(key);
                    if (entry.removed) {
                        entryCache.remove(key);
                    }
                    else if (entry.dirty) {
                        if (isEntryReleasable(entry, os)) {
                            entry.removed = true;
                            entryCache.remove(key);
                        }
                        else {
                            entry.dirty = false;
                        }
                    }
                }
            }
        }

        if (rangeCache != null) {
            rangeCache.clear();
        }
    }

    private boolean isEntryReleasable(CacheEntry entry, int sheetIndex) {
        // The search runs over the entry's range from its top-left cell with bits 0 and 1 of the
        // filter set; the entry is releasable only when nothing is found.
        BitArray flags = BitArray.forLength(5);
        flags.setBit(0, true);
        flags.setBit(1, true);
        return sheets.getWorksheet(sheetIndex).getCellCollection().find(entry.range, entry.range.startRow, entry.range.startColumn, new BitMaskFilter(flags), false, true) == null;
    }

    void addCacheEntry(Object cell, CacheEntry entry) {
        if (entryCache == null) {
            entryCache = new HashMap();
        }

        entryCache.put(cell, entry);
    }

    void putCacheEntry(Object cell, CacheEntry entry) {
        entryCache.put(cell, entry);
    }

    CacheEntry getCacheEntry(Object cell) {
        return entryCache == null ? null : (CacheEntry) entryCache.get(cell);
    }

    void removeCacheEntry(Object cell) {
        if (entryCache == null) {
            return;
        }

        entryCache.remove(cell);
    }

    int growStack() {
        // The array is reallocated only when the new capacity exceeds its length, and only the
        // used part is copied; with chunk 200 and array 400, the first call raises capacity to 400
        // without copying and the next one grows the array to 600.
        stackCapacity += stackChunkSize;
        if (stackCapacity > stackValues.length) {
            long[] newStack = new long[stackValues.length + stackChunkSize];
            System.arraycopy(stackValues, 0, newStack, 0, stackTop);
            stackValues = newStack;
        }

        stackMark = -1;
        // Frames are walked from the top; each one recorded at or above stackLimit is deactivated,
        // and the index of the first frame below it is returned, or -1 if there is none.
        // frameDepth itself is not changed.
        if (frameDepth > 0) {
            int i = frameDepth - 1;
            while (i > -1) {
                if (stackEntryPositions[i] < stackLimit) {
                    return i;
                }

                StackEntry entry = stackEntries[i];
                entry.setActive(false);
                --i;
            }
        }

        return -1;
    }

    void resetStackCapacity() {
        stackCapacity = stackChunkSize;
    }

    void push(long item) {
        int j;
        // In array mode the first push allocates two chunks and also starts the trail if it is
        // enabled.
        if (isArrayMode && stackTop < 0) {
            stackValues = new long[stackChunkSize << 1];
            stackValues[0] = item;
            stackTop = 1;
            if (trace.log.isTrailEnabled()) {
                if (trace.log.startDepth < 0) {
                    trace.log.startDepth = 1;
                }

                trace.log.trail.append('|');
            }
        }
        else {
            // The item is stored before the capacity check below, so it is already on the stack
            // when SkipException is thrown.
            stackValues[stackTop++] = item;
            if (trace.log.isTrailEnabled()) {
                // The trail holds one '|' per stack level; past 50 levels it ends in "..." and the depth
                j = trace.log.startDepth;
                // i is the depth relative to the first traced push; the first push records its
                // absolute depth and counts as level 0.
                int i;
                if (j < 0) {
                    trace.log.startDepth = stackTop;
                    i = 0;
                }
                else {
                    i = stackTop - j;
                }

                StringBuilder trail = trace.log.trail;
                j = trail.length();
                // Beyond 50 levels the trail is padded to 50 bars followed by "..." and the
                // absolute depth; when it already ends in a depth, the digits are stripped back to
                // the last '.' and the new depth is written.
                if (i >= 51) {
                    if (j < 50) {
                        FormatStringUtils.appendRepeated(trail, '|', 50 - j);
                        trail.append("...");
                        trail.append(stackTop);
                    }
                    else {
                        if (trail.charAt(j - 1) == '|') {
                            trail.append("...");
                        }
                        else {
                            do {
                                --j;
                            } while (trail.charAt(j - 1) != '.');

                            trail.setLength(j);
                        }

                        trail.append(stackTop);
                    }
                }
                else if (j < i) {
                    FormatStringUtils.appendRepeated(trail, '|', i - j);
                }
                else if (j > i) {
                    trail.setLength(i);
                }
            }

            // The caller has to handle the exception, for example with growStack, before pushing
            // further.
            if (stackTop == stackCapacity) {
                throw new SkipException();
            }
        }
    }

    void markStackVisited() {
        // Walks down from the top and stops at the first cell already visited, so cells below it
        // are left as they are.
        for (int i = stackTop - 1; i > -1; --i) {
            long item = stackValues[i];
            Worksheet calcSheet = sheets.getWorksheet(BasicBlock.sheetOf(item));
            BasicBlock cell = calcSheet.getCellCollection().formulaReferences.cellAt(BasicBlock.indexOf(item));
            if (cell.isVisited()) {
                return;
            }

            cell.setVisited(true);
        }

    }

    void dropTop() {
        // Frames recorded at or above the current top are dropped before the top goes down; for
        // example, with positions [0,5,5], frameDepth 3 and stackTop 5, frames 2 and 1 are
        // deactivated and frameDepth ends at 1.
        if (frameDepth > 0 && stackEntryPositions[frameDepth - 1] >= stackTop) {
            stackEntries[frameDepth - 1].setActive(false);
            // Stepping back two lands on the frame below the one just deactivated; the ++ after
            // the loop turns the last checked index back into a count.
            frameDepth -= 2;
            while (frameDepth > -1 && stackEntryPositions[frameDepth] >= stackTop) {
                stackEntries[frameDepth].setActive(false);
                --frameDepth;
            }

            ++frameDepth;
        }

        --stackTop;
        if (trace.log.isTrailEnabled()) {
            StringBuilder trail = trace.log.trail;
            // The trail is cut to the new depth counted one level higher than in pop.
            int j = stackTop - trace.log.startDepth + 1;
            if (j < 51 && trail.length() > j) {
                trail.setLength(j < 0 ? 0 : j);
            }
        }

        // Only dropTop notifies the external stack; pop does not.
        if (hasExternalStack && externalStack != null) {
            externalStack.onPop(this);
        }

    }

    long pop() {
        // Same frame cleanup as dropTop, based on the top before it is decremented.
        if (frameDepth > 0 && stackEntryPositions[frameDepth - 1] >= stackTop) {
            stackEntries[frameDepth - 1].setActive(false);
            frameDepth -= 2;

            while (frameDepth > -1 && stackEntryPositions[frameDepth] >= stackTop) {
                stackEntries[frameDepth].setActive(false);
                --frameDepth;
            }

            ++frameDepth;
        }

        --stackTop;
        if (trace.log.isTrailEnabled()) {
            StringBuilder trail = trace.log.trail;
            int j = stackTop - trace.log.startDepth;
            if (j < 51 && trail.length() > j) {
                trail.setLength(j < 0 ? 0 : j);
            }
        }

        // The popped value stays in the array until it is overwritten.
        return stackValues[stackTop];
    }

    void pushEntry(StackEntry entry) {
        // In array mode the frame arrays are created on first use with eight slots; otherwise they
        // double when full, for example 8 to 16.
        if (isArrayMode && stackEntries == null) {
            stackEntries = new StackEntry[8];
            stackEntryPositions = new int[stackEntries.length];
        }
        else if (frameDepth == stackEntries.length) {
            StackEntry[] newEntries = new StackEntry[stackEntries.length << 1];
            System.arraycopy(stackEntries, 0, newEntries, 0, stackEntries.length);
            stackEntries = newEntries;

            int[] newPositions = new int[newEntries.length];
            System.arraycopy(stackEntryPositions, 0, newPositions, 0, stackEntryPositions.length);
            stackEntryPositions = newPositions;
        }

        entry.setActive(true);
        stackEntries[frameDepth] = entry;
        // Records the stack height at push time; dropTop, pop and growStack compare it with
        // stackTop to decide when the frame ends.
        stackEntryPositions[frameDepth] = stackTop;
        ++frameDepth;
    }

    StackEntry popEntry() {
        // Needs at least one active frame; there is no bounds check.
        StackEntry result = stackEntries[--frameDepth];
        result.setActive(false);
        return result;
    }

    void unwind(int oldTop, int oldCapacity) {
        // Each discarded cell gets calc state 0 again; frames and the trail are not touched here.
        while (stackTop > oldTop) {
            --stackTop;
            long item = stackValues[stackTop];
            Worksheet calcSheet = sheets.getWorksheet(BasicBlock.sheetOf(item));
            BasicBlock cell = calcSheet.getCellCollection().formulaReferences.cellAt(BasicBlock.indexOf(item));
            cell.setCalcState((byte)0);
        }

        stackCapacity = oldCapacity;
    }

    void checkStackConflict(long item) {
        boolean notFound;
        // Searches only one side of disposedMarker, picking the shorter side. When the marker is
        // at least half of stackTop, it scans from the marker to the top and throws if the key is
        // absent; otherwise it scans below the marker and throws if the key is present. With
        // marker 8 and top 10 it scans slots 8..9; with marker 2 and top 10 it scans slots 1..0.
        if (disposedMarker << 1 >= stackTop) {
            int i = disposedMarker;

            for (notFound = true; i < stackTop; ++i) {
                if (stackValues[i] == item) {
                    notFound = false;
                    break;
                }
            }
            if (notFound) {
                throw new StackConflictException(1, item);
            }
        }
        else {
            int i = disposedMarker - 1;

            while (i > -1 && stackValues[i] != item) {
                --i;
            }
            if (i > -1) {
                throw new StackConflictException(1, item);
            }
        }
    }

    void onCircularReference(BasicBlock cell, int sheet, EvalContext calc) {
        long key = BasicBlock.pack(sheet, cell.index);
        if (disposedMarker > -1) {
            checkStackConflict(key);
        }

        int first;
        // Finds the topmost occurrence of the cell's key, i.e. where the cycle begins.
        for (first = stackTop - 1; first > -1 && stackValues[first] != key; --first) {
        }

        // The cell is flagged as calculating but is not on the stack: it is logged and moved to
        // calc state 2 instead of being treated as circular.
        if (first < 0) {
            if (Diagnostics.isEnabled()) {
                StringBuilder info = new StringBuilder();
                info.append(sheets.getWorksheet(sheet).getName());
                info.append('!');
                CellAddressFormatter.appendTo(info, cell.row, cell.col);
                info.append(": Flag is InCalculating but it is not in current stack.");
                Diagnostics.log(StringBuilderUtil.build(info));
            }

            cell.setCalcState((byte)2);
        }
        else if (calc.allowsFallback) {
            throw new RetryException(sheet, cell, null);
        }
        else {
            if (Diagnostics.isEnabled()) {
                StringBuilder info = new StringBuilder(128);
                info.append("Circular reference: ");
                info.append(sheets.getWorksheet(sheet).getName());
                info.append('!');
                CellAddressFormatter.appendTo(info, cell.row, cell.col);
                // The log lists the chain from the cycle start to the top, and a sheet name is
                // printed only when it changes, e.g. "Sheet1!A1->B2->Sheet2!C3".
                int previous = sheet;

                for (int i = first + 1; i < stackTop; ++i) {
                    info.append("->");
                    long calcItem = stackValues[i];
                    int sheetIndex = BasicBlock.sheetOf(calcItem);
                    if (sheetIndex != previous) {
                        previous = sheetIndex;
                        info.append(sheets.getWorksheet(sheetIndex).getName());
                        info.append('!');
                    }

                    BasicBlock calcCell = sheets.getWorksheet(sheetIndex).getCellCollection().formulaReferences.cellAt(BasicBlock.indexOf(calcItem));
                    CellAddressFormatter.appendTo(info, calcCell.row, calcCell.col);
                }

                Diagnostics.log(StringBuilderUtil.build(info));
            }

            // The filter sees an iterator over the cycle from its first occurrence to the top;
            // with no filter, the cycle is always recorded.
            if (trace.filter == null || trace.filter.accepts(new CursorIterator(new CircularCellIterator(calc, first)))) {
                if (circularCellCount == 0) {
                    circularRanges = new IntervalSet[sheets.getCount()];
                }

                // Marks every cell on the stack, from the bottom, not only the cycle, as circular
                // with calc state 4; cells already in state 4 are neither counted nor logged
                // twice.
                for (int i = 0; i < stackTop; ++i) {
                    long item = stackValues[i];
                    int sheetIndex = BasicBlock.sheetOf(item);
                    BasicBlock itemCell = sheets.getWorksheet(sheetIndex).getCellCollection().formulaReferences.cellAt(BasicBlock.indexOf(item));
                    if (itemCell.getCalcState() != 4) {
                        ++circularCellCount;
                        itemCell.setCalcState((byte)4);
                        if (circularRanges[sheetIndex] == null) {
                            circularRanges[sheetIndex] = new NodeList2(16);
                        }

                        circularRanges[sheetIndex].addRange(itemCell.row, itemCell.col, itemCell.row, itemCell.col);
                        if (trace.log.isEnabled()) {
                            trace.log.write("AddCircular: " + sheets.getWorksheet(sheetIndex).getName() + "!" + CellAddressFormatter.format(itemCell.row, itemCell.col));
                        }
                    }

                    // A cell of kind 0 is given kind 6 and value 2.
                    if (itemCell.kind == 0) {
                        itemCell.kind = 6;
                        itemCell.value = 2;
                    }
                }

            }
        }
    }

    void addCircularCell(int sheet, BasicBlock cell) {
        // Needs circularRanges to exist, which onCircularReference creates with the first circular
        // cell.
        if (cell.getCalcState() != 4) {
            if (trace.log.isEnabled()) {
                trace.log.write("AddCircular: " + sheets.getWorksheet(sheet).getName() + "!" + CellAddressFormatter.format(cell.row, cell.col));
            }

            ++circularCellCount;
            cell.setCalcState((byte)4);
            if (circularRanges[sheet] == null) {
                circularRanges[sheet] = new NodeList2(16);
            }

            circularRanges[sheet].addRange(cell.row, cell.col, cell.row, cell.col);
        }
    }

    boolean isInCircularRange(int sheet, CellArea range) {
        // The count check comes first so circularRanges is not read before it exists; a result
        // above -1 counts as an intersection.
        return circularCellCount > 0 && circularRanges[sheet] != null && circularRanges[sheet].collectIntersections(range, null) > -1;
    }

    void iterate(EvalContext ctx) {
        // Each pass recalculates the circular cells of every sheet in order; a pass in which the
        // ChangeTracker sees no change ends the loop, otherwise it stops after maxIterations
        // passes. For example, with 100 iterations and no change in the second pass, the log reads
        // "Iteration finished at 99".
        if (circularCellCount >= 1 && hasIterations) {
            isFlushing = true;
            ChangeTracker changeRec = new ChangeTrackerImpl(context.getSettings().calcSettings.getMaxChange());
            boolean tracing = trace.log.isEnabled();
            boolean printingIteration = trace.log.listener != null;
            boolean update = false;
            boolean stop = false;
            int index = maxIterations;

            while(index > 0) {
                if (tracing) {
                    trace.log.write("Iteration-" + (maxIterations - index));
                }

                // toStop stays true until some cell in this pass changes by more than the tracker
                // allows.
                boolean toStop = true;

                int sheetIndex;
                int cellIndex;
                for(sheetIndex = 0; sheetIndex < sheets.getCount(); ++sheetIndex) {
                    CellStore cells = sheets.getWorksheet(sheetIndex).getCellCollection().formulaReferences;
                    if (cells.circularCount >= 1) {
                        String iterationLog = tracing ? "    [I" + (maxIterations - index) + "-S" + sheetIndex + "]" : null;
                        BasicBlock[] circularCells = cells.getCircularCells();
                        if (circularCells == null) {
                            if (tracing) {
                                trace.log.write(iterationLog.substring(2) + cells.owner.getName() + ": no cell in circular");
                            }
                        }
                        else {
                            if (tracing) {
                                trace.log.write(iterationLog.substring(2) + cells.owner.getName() + ": cells count in circular is " + circularCells.length);
                            }

                            ctx.setCellIndex(sheetIndex);
                            cellIndex = 0;

                            for (BasicBlock cell : circularCells) {
                                ctx.evaluating = true;
                                boolean recordChange;
                                // With a listener, trail mode forces value comparison; when the
                                // trail is off and the selected cell is being evaluated,
                                // comparison is forced and tracing stops after the first unchanged
                                // value.
                                if (printingIteration) {
                                    update = trace.log.isTrailEnabled();
                                    recordChange = !update&&trace.log.hasSelectedCell()&&ctx.isSelectedCell();
                                    if (recordChange) {
                                        update = true;
                                        stop = true;
                                    }
                                }

                                // Once a change is already seen in this pass and nothing is being
                                // traced, old values need not be compared, because the pass will
                                // continue either way.
                                if (!toStop && !tracing && !update) {
                                    cell.calculate(ctx);
                                }
                                else {
                                    int oldKind = cell.kind;
                                    Object oldValue = cell.value;
                                    cell.calculate(ctx);
                                    recordChange = changeRec.hasChanged(oldKind, oldValue, cell.kind, cell.value);
                                    if (recordChange) {
                                        toStop = false;
                                        if (tracing) {
                                            // Progress is logged after every 30 changed cells in a
                                            // sheet.
                                            if (cellIndex % 30 == 0 && cellIndex > 0) {
                                                trace.log.write(iterationLog + cellIndex);
                                            }

                                            ++cellIndex;
                                            StringBuilder tip = new StringBuilder(64);
                                            tip.append("    ");
                                            CellAddressFormatter.appendTo(tip, cell.row, cell.col);
                                            tip.append(": ");
                                            tip.append(CellCopyData.format(oldKind, oldValue, false, context.numberFormats));
                                            tip.append("->");
                                            tip.append(CellCopyData.format(cell.kind, cell.value, false, context.numberFormats));
                                            trace.log.write(StringBuilderUtil.build(tip));
                                        }
                                    }
                                    else if (update) {
                                        StringBuilder prefix = ctx.buildErrorPrefix(cell);
                                        prefix.append("(In circular within MaxChange)");
                                        cell.addWarning(ctx, prefix);
                                        if (stop) {
                                            trace.log.setTrailEnabled(false);
                                            trace.log.flush();
                                            printingIteration = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (toStop) {
                    if (tracing) {
                        trace.log.write("Iteration finished at " + index);
                    }
                    break;
                }

                --index;
            }

            isFlushing = false;
        }
    }

    void recordReference(EvalContext ctx, int externalIndex, int internalRow, int internalColumn) {
        int[] mask;
        // In array mode the table is sized on first use to the highest sheet with circular cells
        // plus one, and each sheet's mask is filled on demand; outside array mode the table built
        // by the constructor is read.
        if (isArrayMode) {
            if (iterationMasks == null) {
                for(int i = sheets.getCount() - 1; i > -1; --i) {
                    if (sheets.getWorksheet(i).getCellCollection().formulaReferences.circularCount > 0) {
                        iterationMasks = new int[i + 1][];
                        break;
                    }
                }

                if (iterationMasks == null) {
                    iterationMasks = new int[0][];
                }
            }

            if (externalIndex < iterationMasks.length) {
                mask = iterationMasks[externalIndex];
                if (mask == null) {
                    mask = findIterationMask(externalIndex);
                    if (mask == null) {
                        mask = new int[0];
                    }

                    iterationMasks[externalIndex] = mask;
                }
            }
            else {
                mask = null;
            }
        }
        else {
            mask = externalIndex < iterationMasks.length ? iterationMasks[externalIndex] : null;
        }

        // A target inside a multi-cell array formula is redirected to that formula's top-left
        // cell; with an array formula over B2:C3, a reference to C3 is recorded as B2.
        if (mask != null && mask.length > 0) {
            BasicBlock[] cells = sheets.getWorksheet(externalIndex).getCellCollection().formulaReferences.cells;

            for(int i = 0; i < mask.length; ++i) {
                CellArea range = ((RangeReference)cells[mask[i]]).getRange();
                if (range.containsCell(internalRow, internalColumn)) {
                    internalRow = range.startRow;
                    internalColumn = range.startColumn;
                    break;
                }
            }
        }

        BasicBlock calcCell = (BasicBlock)ctx.currentCell;
        // For a shared, non-array formula, the dependency is recorded on the cell the formula
        // resolves to: the parser skips one byte, then reads a 16-bit and an 8-bit value to find
        // it.
        if (calcCell.isSharedFormula() && !calcCell.isArrayFormula()) {
            FormulaTokenReader parser = ctx.createEmptyResult();
            parser.parseBytes(calcCell.formula, 0, -1);
            parser.advanceBy(1);
            int mode = parser.readFlags16();
            calcCell = calcCell.resolve(ctx.sheet, mode, parser.readFlags8());
        }

        ctx.sheet.formulaReferences.refGraph.addDependency(calcCell.index, externalIndex, internalRow, internalColumn);
    }

    private int[] findIterationMask(int sheetIndex) {
        CellCollection sheet = sheets.getWorksheet(sheetIndex).getCellCollection();
        // Returns null when the sheet has no circular cells or no multi-cell array formulas;
        // callers then store an empty mask.
        if (sheet.formulaReferences.circularCount < 1) {
            return null;
        }
        else {
            BasicBlock[] cells = sheet.formulaReferences.cells;
            PointIndexList keyPoints = new PointIndexList();

            for(int i = sheet.formulaReferences.cellSlots - 1; i > -1; --i) {
                BasicBlock cell = cells[i];
                // Only array formulas whose range covers more than one cell are kept.
                if (cell != null && cell.isArrayFormula() && !((RangeReference)cell).getRange().isSingleCell()) {
                    keyPoints.add(i);
                }
            }

            if (keyPoints.size() < 1) {
                return null;
            }
            else {
                return keyPoints.toArray(false);
            }
        }
    }

    void putExternalValue(long key, Value entry) {
        // Needs externalStack to be set; the first call creates its value map and turns on
        // hasExternalStack.
        if (hasExternalStack) {
            externalStack.values.put(key, entry);
        }
        else {
            if (externalStack.values == null) {
                externalStack.values = new HashMap<>();
            }

            externalStack.values.put(key, entry);
            hasExternalStack = true;
        }

    }

    void setCellStyleIndex(int sheet, BasicBlock cell) {
        // Needs the outer cellFlags array to exist; each sheet's row is created on demand, sized
        // to its formula cell slots and indexed by cell.index.
        if (cellFlags[sheet] == null) {
            cellFlags[sheet] = new CodeSegment[sheets.getWorksheet(sheet).getCellCollection().formulaReferences.cellSlots];
        }

        if (cellFlags[sheet][cell.index] == null) {
            cellFlags[sheet][cell.index] = new CodeSegment(cell, styleIndex);
        }
        else {
            cellFlags[sheet][cell.index].styleIndex = styleIndex;
        }
    }

    void updateCellFlags(int sheet, BasicBlock cell) {
        if (cellFlags[sheet] == null) {
            cellFlags[sheet] = new CodeSegment[sheets.getWorksheet(sheet).getCellCollection().formulaReferences.cellSlots];
        }

        if (cellFlags[sheet][cell.index] == null) {
            cellFlags[sheet][cell.index] = new CodeSegment(cell);
        }
        else {
            cellFlags[sheet][cell.index].update(cell);
        }
    }

    void notifyPush(long key) {
        if (externalStack != null) {
            // The stack height is passed along with the key, so the external stack can record
            // where the item sits.
            externalStack.onPush(key, stackTop);
        }
    }

    boolean checkExternal(int sheet, BasicBlock cell, boolean checkOnly) {
        // Always false until putExternalValue has stored a value.
        return hasExternalStack && externalStack.check(sheet, cell, checkOnly, this);
    }

    // Removes the entries between the given key and the current mark from the stack
    void removeFromStack(long key) {
        if (stackMark < 0) {
            stackMark = stackTop;
        }

        // Scans down from the mark to the key, then removes the entries strictly between the key
        // and the old mark, shifting down the entries above it. For [a,b,c,d,e,f] with top 6, mark
        // 4 and key b, c and d are removed, giving [a,b,e,f] with top 4 and the mark left at b.
        // The key must lie below the mark.
        int pointer = stackMark--;

        while(stackValues[stackMark] != key) {
            --stackMark;
        }

        stackTop -= pointer - stackMark - 1;
        System.arraycopy(stackValues, pointer, stackValues, stackMark + 1, stackTop - stackMark - 1);
    }

    public int getMaxRowIndex() {
        // Legacy mode selects the smaller zero-based limits.
        return isLegacyMode ? 65535 : 1048575;
    }

    public int getMaxColumnIndex() {
        return isLegacyMode ? 255 : 16383;
    }

    Machine getChildCalc(int index, BiffVersion context) {
        if (childCalcs == null) {
            // Sized to the extern count at the first call; each child runs in mode 3 with its own
            // non-root options.
            childCalcs = new Machine[sheets.getExternSheets().getCount()];
        }

        Machine calc = childCalcs[index];
        if (calc == null) {
            CalcOptions options = new CalcOptions();
            options.isRoot = false;
            calc = new Machine(context, 3, options);
            childCalcs[index] = calc;
        }

        return calc;
    }

    boolean isVolatileSheet(int sheetIndex) {
        if (volatileSheets == null) {
            // On first use the cache is created and the answer is computed below; later calls
            // return the stored bit.
            volatileSheets = BitArrayBase.create(sheets.getCount() << 1);
        }
        else if (volatileSheets.contains(sheetIndex)) {
            return volatileSheets.get(sheetIndex);
        }

        Worksheet sheet = sheets.getWorksheet(sheetIndex);
        // A sheet counts as volatile when its own autofilter, or any of its tables' autofilters,
        // is active.
        if (sheet.hasAutoFilter() && sheet.getAutoFilter().isActive()) {
            volatileSheets.set(sheetIndex, true);
            return true;
        }
        else {
            if (sheet.tables != null && sheet.tables.getCount() > 0) {
                for (CellInfoHolder table : (Iterable<CellInfoHolder>) sheet.tables) {
                    if (table.hasAutoFilter() && table.getAutoFilter().isActive()) {
                        volatileSheets.set(sheetIndex, true);
                        return true;
                    }
                }
            }

            volatileSheets.set(sheetIndex, false);
            return false;
        }
    }

    FormatSection2 getFunction(String name) {
        FormatSection2 function = null;
        HashMap cache = functionCache;
        if (cache != null) {
            function = (FormatSection2) functionCache.get(name);
        }

        // Lookup order: instance cache, then the built-in function map (not cached here), then
        // findFunction. A null result is stored too, but a null from the cache counts as a miss,
        // so the lookup repeats.
        if (function != null) {
            return function;
        }
        else {
            if (settings.getBuiltInFunctions() != null) {
                function = (FormatSection2) settings.getBuiltInFunctions().get(name);
                if (function != null) {
                    return function;
                }
            }

            function = settings.findFunction(name, false);
            if (functionCache == null) {
                functionCache = new HashMap();
            }

            functionCache.put(name, function);
            return function;
        }
    }

    RelationshipLookup invokeFunction(String functionName, int argc, Object extractor) {
        FormatSection2 function = getFunction(functionName);
        return function.invoke(settings.getContext(), argc, extractor);
    }

    boolean isLocalSheet(int sheet) {
        if (sheet == currentSheetIndex) {
            return true;
        }
        else {
            // Without any self-referencing extern, only the current index is local.
            return hasHiddenSheets ? sheets.getExternSheets().get(sheet).isSelfReference() : false;
        }
    }

    ExternalSheetRef getLocalSheetRef(int row) {
        return getSheetRef(currentSheetIndex, row, row);
    }

    ExternalSheetRef getSheetRef(int sheetIndex, int row1, int row2) {
        SheetIndexTable table = sheets.getSheetIndexTable();
        // An existing entry in the sheet index table wins; otherwise the ref is cached by a key
        // packed as sheet << 32 | row2 << 16 | row1, so sheet 2 with rows 5..5 gives 2 << 32 | 5
        // << 16 | 5. New refs are never added to the table.
        int row = table.find(sheetIndex, row1, row2, false);
        if (row > -1) {
            return table.at(row);
        }
        else {
            long rowId = (long)sheetIndex << 32 | (long)row2 << 16 | row1;
            ExternalSheetRef info;
            if (styleCache != null) {
                info = (ExternalSheetRef) styleCache.get(rowId);
                if (info != null) {
                    return info;
                }
            }
            else {
                // On the very first miss the cache is also seeded with the fallback ref, under a
                // key built from its book index.
                styleCache = new HashMap();
                ExternalSheetRef style = findFallbackStyle();
                if (style != null) {
                    long lid = (long)(style.bookIndex & '\uffff') << 32 | 4294901758L;
                    styleCache.put(lid, style);
                }
            }

            info = new ExternalSheetRef(sheetIndex & '\uffff', row1 & '\uffff', row2 & '\uffff');
            styleCache.put(rowId, info);
            return info;
        }
    }

    ExternalSheetRef findFallbackStyle() {
        ExternSheetList externs = sheets.getExternSheets();
        int i = 0;

        for(int len = externs.getCount(); i < len; ++i) {
            // Uses the first extern of link type 5 only: its existing table entry if one exists,
            // else a new ref.
            if (externs.get(i).getLinkType() == 5) {
                SheetIndexTable table = sheets.getSheetIndexTable();
                int row = table.find(i, 65534, 65534, false);
                if (row > -1) {
                    return table.at(row);
                }

                return new ExternalSheetRef(i & '\uffff', 65534, 65534);
            }
        }

        return null;
    }

    boolean isExtendedMode() {
        return iterationState != null && iterationState.isExtended;
    }

    void invalidateRange(int sheetIndex, CellArea range) {
        ArrayList cachedRefs = null;
        // Drops recent refs owned by the sheet whose target is local and whose range overlaps; a
        // single match uses remove, several use removeAll.
        if (recentRefs != null && recentRefs.size() > 0) {
            cachedRefs = new ArrayList(Math.min(recentRefs.size(), 4));

            RecentRef ref;
            for(Iterator iterator = recentRefs.iterator(); iterator.hasNext(); ) {
                ref = (RecentRef)iterator.next();
                if (ref.ownerSheet == sheetIndex && isLocalSheet(ref.sheetId) && range.intersects(ref.range)) {
                    ListUtil.add(cachedRefs, ref);
                }
            }

            if (cachedRefs.size() == 1) {
                recentRefs.remove((RecentRef)cachedRefs.get(0));
            }
            else if (cachedRefs.size() > 1) {
                recentRefs.removeAll(cachedRefs);
            }
        }

        if (pendingRefs != null && pendingRefs.size() > 0) {
            if (cachedRefs == null) {
                cachedRefs = new ArrayList(Math.min(pendingRefs.size(), 4));
            }
            else {
                cachedRefs.clear();
            }

            ArrayShapeSolver shapeSolver;
            for(Iterator iterator = pendingRefs.iterator(); iterator.hasNext(); ) {
                shapeSolver = (ArrayShapeSolver)iterator.next();
                // posY is compared with the sheet and posX goes through isLocalSheet, mirroring
                // the recent-ref check.
                if (shapeSolver.posY == sheetIndex && isLocalSheet(shapeSolver.posX) && range.intersects(shapeSolver.bounds)) {
                    ListUtil.add(cachedRefs, shapeSolver);
                }
            }

            if (cachedRefs.size() == 1) {
                pendingRefs.remove((ArrayShapeSolver)cachedRefs.get(0));
            }
            else if (cachedRefs.size() > 1) {
                pendingRefs.removeAll(cachedRefs);
            }
        }

        // The pending set is then disposed entirely; getPendingRefs builds a fresh one on demand.
        if (pendingRefs != null) {
            pendingRefs.dispose();
            pendingRefs = null;
        }

        // Every cached name is dropped, whichever sheet it refers to.
        if (namedCells != null) {
            namedCells.clear();
            namedCellOrder.clear();
        }

    }

    private boolean detectHiddenSheets() {
        ExternSheetList externs = sheets.getExternSheets();

        for(int i = externs.getCount() - 1; i > -1; --i) {
            // The extern at currentSheetIndex is skipped, so only other self references count.
            if (i != currentSheetIndex && externs.get(i).isSelfReference()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dispose() {
        // Trims the extern sheets and the sheet index table back to the construction snapshot
        // before the caches are released.
        restoreExternSheets();
        // The -2 is what isDisposed checks.
        disposedMarker = -2;
        if (recentRefs != null) {
            recentRefs.dispose();
            recentRefs = null;
        }

        if (pendingRefs != null) {
            pendingRefs.dispose();
            pendingRefs = null;
        }

        if (externalStack != null) {
            externalStack.dispose();
            externalStack = null;
        }

        if (functionCache != null) {
            functionCache.clear();
        }

        if (entryCache != null) {
            entryCache.clear();
        }

        if (styleCache != null) {
            styleCache.clear();
        }

        if (namedCells != null) {
            namedCells.clear();
            namedCellOrder.clear();
        }

        if (rangeCache != null) {
            rangeCache.clear();
        }

        if (iterationState != null) {
            iterationState.reset();
        }

        valueCache.clear();
        formulaCache.clear();
        nameCache.clear();
    }

    boolean isDisposed() {
        // -1 is the normal state and -2 follows dispose.
        return disposedMarker < -1;
    }

    private class StyleMapHolder {
        HashMap styles;

        void clear() {
            // Empties the map but keeps the instance, so getTableColumnValue can refill it.
            if (styles != null && styles.size() > 0) {
                styles.clear();
            }
        }
    }

    /**
     * Walks the live stack of the EvalContext's shared state from the cycle start to the current
     * top, yielding one CircularCell per key.
     */
    private class CircularCellIterator extends ValueCursor {
        private final EvalContext owner;
        private final int startIndex;
        private int index;

        public CircularCellIterator(EvalContext owner, int startIndex) {
            this.owner = owner;
            this.startIndex = startIndex;
            // Starts one before startIndex, so the first moveNext lands on the cycle's first
            // entry.
            index = startIndex - 1;
        }

        @Override
        public Object current() {
            long item = owner.sharedState.stackValues[index];
            return new CircularCell(owner, BasicBlock.sheetOf(item), BasicBlock.indexOf(item));
        }

        @Override
        public boolean moveNext() {
            ++index;
            // The end is read from the live stackTop on each call, so pushes and pops during
            // iteration change where it stops.
            if (index >= owner.sharedState.stackTop) {
                return false;
            }

            return index < owner.sharedState.stackTop;
        }

        @Override
        public void reset() {
            index = startIndex - 1;
        }
    }
}
