/*
 * Holds one workbook document in memory and runs its lifecycle: building or loading it,
 * recalculating formulas, converting between the two record versions kept in formatVersion, and
 * saving to files or streams. A bit mask of document edits and each worksheet's own change state
 * together decide whether changes are pending, and clearFlags resets both after construction and
 * loading. Every save goes through writeTo(Stream, WriteOptions), which turns the session guard
 * off, prepares pivot data, numbers the sheets, switches formats through setFormat and then hands
 * the stream to a format-specific writer. calculate, runReporter and convert each walk every
 * worksheet's formula reference table. accept runs a visitor over names, drawings and the parts of
 * each sheet, and polls the checkpoint so a long run can stop early.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.interop.streams.PathNames;
import com.belvovio.metadata.internal.shapes.interop.streams.StreamAdapters;
import com.belvovio.metadata.internal.shapes.system.runtime.ByteConverter;
import com.belvovio.metadata.internal.shapes.system.runtime.Conversions;
import com.belvovio.metadata.internal.shapes.system.runtime.Disposable;
import com.belvovio.metadata.internal.shapes.system.runtime.Finalizers;
import com.belvovio.metadata.internal.shapes.system.runtime.StringUtil;
import com.belvovio.metadata.internal.shapes.system.runtime.UniqueId;
import com.belvovio.metadata.internal.shapes.system.runtime.io.DirectoryUtil;
import com.belvovio.metadata.internal.shapes.system.runtime.io.FileStream;
import com.belvovio.metadata.internal.shapes.system.runtime.io.FileUtil;
import com.belvovio.metadata.internal.shapes.system.runtime.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.system.runtime.io.PathUtil;
import com.belvovio.metadata.internal.shapes.system.runtime.io.Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/// <summary>
/// Provides access to document's properties and methods.
/// </summary>
public class BiffVersion implements Disposable {
    /**
     * Bit mask of document-level edits: setColorAt sets 4, calculate sets 2, and title, signature
     * and revision changes set 16. Any nonzero bit makes hasPendingChanges return true without
     * scanning the sheets.
     */
    private int changeFlags = 0;
    private static final WorkbookDefaults DEFAULTS = new WorkbookDefaults();

    /**
     * Bits are ORed in, so they build up until clearFlags runs, and adding a bit that is already
     * set changes nothing.
     */
    void addFlags(int flags) {
        changeFlags |= flags;
    }

    /**
     * The cheap document mask is checked first; after that each worksheet is asked in turn, and
     * the method returns on the first sheet that reports changes.
     */
    boolean hasPendingChanges() {
        if (changeFlags != 0) {
            return true;
        }
        for (Worksheet ws : (Iterable<Worksheet>) getWorkbook()) {
            if (ws.hasChanges())
                return true;
        }
        return false;
    }

    /**
     * Resets the document mask and the change state of each worksheet. The int constructor and
     * loadFrom both call it last, so a new or freshly loaded document reports no pending changes.
     */
    void clearFlags() {
        changeFlags = 0;
        for (Worksheet ws : (Iterable<Worksheet>) workbook) {
            ws.clearChanges();
        }
    }

    /**
     * An empty string means no file name; getFolderPrefix treats empty and null alike, and dispose
     * sets the field to null.
     */
    private String fileName = "";
    ContextState contextState;
    /**
     * Handles digitally-signed workbooks.
     */
    SignatureHandler signatureHandler = null;

    public ContextState getContextState() {
        return contextState;
    }

    /**
     * Assigned in every constructor; writeTo and loadFrom turn it off while they work and restore
     * it afterwards.
     */
    final SessionGuard guard;
    private Workbook workbook;

    /**
     * Uses format code 6, the same value the fileFormat field starts with.
     */
    public BiffVersion() {
        this(6);
    }

    /**
     * setFileFormat runs first so formatVersion is settled before the context state and workbook
     * are built, and clearFlags runs last so that building the document does not count as an edit.
     */
    public BiffVersion(int format) {
        UsageTracker.trackCount(1L);

        setFileFormat(format);
        contextState = new ContextState(this);
        workbook = new Workbook(this, false);
        fontSchemeSet = new FontSchemeSet(true);
        guard = new SessionGuard(this);
        clearFlags();
    }

    /**
     * Loads the workbook from a stream.
     *
     * @param stream The stream with workbook data.
     * @param slot   Settings, used for loading the document.
     */

    public BiffVersion(InputStream stream, AxisSlot slot) throws Exception {
        // The guard must exist before loadFrom runs, because loadFrom turns it off at once and
        // restores it after loading.
        guard = new SessionGuard(this);

        // Wraps the caller's InputStream in the internal Stream type before loading.
        loadFrom(StreamAdapters.fromInputStream(stream), slot, true);
    }


    /**
     * The old workbook is cleared before it is dropped, then a new context state and an empty
     * workbook replace it; fileName and the signature handler are reset as well. writeTo calls
     * this after a save when the options ask for data to be cleared.
     */
    void reset() {
        fileName = "";
        workbook.clear();
        workbook = null;
        contextState = new ContextState(this);
        workbook = new Workbook(this, false);
        signatureHandler = null;
    }

    /**
     * Runs an unforced recalculation, then drops the formula reference tables if the calc state
     * still reports dirty.
     */
    void refreshFormulas() {
        recalculate(false);
        pruneFormulas();
    }

    /**
     * Tables are cleared only when the calc state is dirty; otherwise they stay for later
     * calculate calls.
     */
    void pruneFormulas() {
        if (contextState.calcState.isDirty()) {
            for (Worksheet ws : (Iterable<Worksheet>) workbook) {
                ws.getCellCollection().formulaReferences.clearReferences();
            }
        }
    }

    /**
     * Recalculating formula cells value.
     *
     * @param forceRefresh Specify if forcing to re-calculate
     */
    public void recalculate(boolean forceRefresh) {
        // Returns at once when the calc state says no recalculation is needed, so forceRefresh has
        // no effect in that case.
        if (!contextState.calcState.needsRecalc())
            return;

        // skipCheck is the inverse of forceRefresh, so only a forced refresh makes the reporter
        // run its checks.
        ErrorReporter reporter = new ErrorReporter(this, 1, false);
        reporter.skipCheck = !forceRefresh;
        runReporter(reporter);
        reporter.dispose();
    }

    /**
     * Walks the sheets from last to first and each formula table from its highest slot down, so
     * removeAt(j) on a stale entry never moves a slot that is still to be visited. Every sheet is
     * added to the reporter, even one with no formulas, and the recalc-pending flag is cleared at
     * the end.
     */
    void runReporter(ErrorReporter reporter) {
        reporter.stage = 1;
        // A single LookupResult serves as the search key for every lookup; only its index, the
        // entry's column, changes per entry.
        LookupResult copyEx = new LookupResult();
        for (int i = workbook.getCount() - 1; i > -1; i--) {
            CellCollection ws = workbook.getWorksheet(i).getCellCollection();
            reporter.addSheet(ws.worksheet);

            FormulaReferences refs = ws.formulaReferences;
            if (refs.count < 1)
                continue;

            CellLookup lu = ws.getCellStore().lookup;
            for (int j = refs.size - 1; j > -1; j--) {
                FormulaEntry fe = refs.cells[j];
                if (fe == null || !fe.isLive())
                    continue;

                copyEx.index = fe.column;
                // An entry stays only if the cell store still holds this same object at its row
                // and column and the entry is live. For example, an entry at row 5, column 2 whose
                // cell was overwritten finds a different value and is removed.
                LookupResult cl = lu.find(fe.row, copyEx, 4);
                if (cl == null || cl.value != fe || !fe.isLive()) {
                    refs.removeAt(j);
                } else {
                    // writeTo returns a reporter, and that result replaces the current one for the
                    // entries that follow.
                    reporter = fe.writeTo(reporter);
                }
            }
        }
        contextState.calcState.setRecalcPending(false);
    }

    /**
     * Turns the guard off, puts in a new workbook built with the true flag, loads into it,
     * restores the guard and clears change state so that loading is not reported as an edit. If
     * the load throws, the guard restore and clearFlags calls are not reached.
     */
    private void loadFrom(Stream source, AxisSlot slot, boolean flag) throws Exception {
        guard.setEnabled(false);
        workbook = new Workbook(this, true);
        new DocumentLoader(this).load(null, source, slot);
        guard.restore();
        clearFlags();
    }

    /**
     * Saves the workbook to a file with a specific <c>FileFormat</c>.
     * Use this method when you have to save workbook in a specific <c>FileFormat</c>.
     *
     * @param fileName     A string that represents the file name.
     * @param fileFormat   The <c>FileFormat</c> type value.
     */

    public void save(String fileName, int fileFormat) throws Exception {
        // Codes 0 and 255 both mean unspecified, and then the format is resolved from the file
        // name and the current file format; 255 is also unsetFormat's starting value. For example,
        // save(name, 0) resolves a format, while save(name, 6) uses 6 directly.
        saveTo(fileName, FormatUtil.fromCode(fileFormat != 0 && fileFormat != 255 ? fileFormat : FormatUtil.resolve(fileName, getFileFormat())));
    }

    /**
     * Stores the path on the options, creates the parent folder if asked, may take the save format
     * from the extension, records the path as fileName for most formats, and writes through a
     * newly created file stream.
     */
    public void saveTo(String path, WriteOptions options) throws Exception {
        options.savePath = path;

        // The folder is created only when DirectoryUtil.exists reports it missing.
        if (options.isCreateDirectory()) {
            String folder = PathUtil.getDirectoryName(path);
            if (!DirectoryUtil.exists(folder))
                DirectoryUtil.create(folder);
        }

        // For FormatOptions the extension decides the format when detectFormat is set or when the
        // current format is outside 6 to 10. For example, format 6 with detectFormat false stays
        // 6, while format 3 triggers detection. Detection replaces the format only when the
        // extension maps to 6 to 10; any other result leaves the format as it was.
        if (options instanceof FormatOptions) {
            boolean a = ((FormatOptions) options).detectFormat;

            if (!a) {
                switch (options.getSaveFormat()) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        break;
                    default:
                        a = true;
                        break;
                }
            }

            if (a) {
                int auto = FormatUtil.fromExtension(PathUtil.getExtension(path));
                switch (auto) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        options.setSaveFormat(auto);
                        break;
                    default:
                        break;
                }
            }
        } else if (options instanceof TemplateOptions) {
            // The template format is set only when the extension string equals ".xlt" exactly, so
            // the test is case-sensitive.
            if (".xlt".equals(PathUtil.getExtension(path))) {
                ((TemplateOptions) options).setTemplateFormat(32);
            }
        }
        // The listed save formats leave fileName unchanged; any other format stores a non-empty
        // path as the document's file name.
        switch (options.getSaveFormat()) {
            case 13:
            case 20:
            case 21:
            case 28:
            case 51:
            case 258:
            case 261:
            case 262:
            case 263:
            case 322:
            case 513:
            case 514:
                break;
            default:
                if (!StringUtil.isNullOrEmpty(path))
                    this.fileName = path;
                break;
        }

        // The finally block closes the file whether writeTo succeeds or throws, and the catch
        // block only rethrows.
        FileStream target = FileUtil.create(path);
        try {
            writeTo(target, options);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (target != null)
                target.close();
        }
    }

    /**
     * Saves the spreadsheet to the stream.
     *
     * @param stream  The output stream.
     * @param options The save options.
     */
    public void saveTo(OutputStream stream, WriteOptions options) throws Exception {
        // When a cached-file folder is set, output goes to a temporary file in that folder and is
        // then copied to the caller's stream; otherwise it goes through memory or straight to the
        // stream.
        String s = options.getCachedFileFolder();

        if (s != null && s.length() > 0) {
            // A slash is added unless the folder already ends in a slash or backslash, so the
            // temporary name falls inside the folder.
            switch (s.charAt(s.length() - 1)) {
                case '\\':
                case '/':
                    break;
                default:
                    s += '/';
                    break;
            }

            // A new unique id gives each save its own temporary file name.
            UniqueId tempId = UniqueId.newId();
            // write through a temporary file in the given folder
            s += "Aspose.Cells" + Conversions.toText(tempId);

            String resultPath = s + ".xls";

            FileStream tempStream = FileUtil.create(resultPath);
            writeTo(tempStream, options);
            // The temporary file is rewound so the copy starts at its first byte.
            tempStream.setPosition(0L);

            byte[] content = new byte[4096];
            int read;
            // Copies in blocks of up to 4096 bytes until read returns zero or less.
            while (true) {
                read = tempStream.read(content, 0, content.length);
                if (read > 0)
                    stream.write(content, 0, read);
                else
                    break;
            }

            tempStream.close();
            FileUtil.delete(resultPath);
        } else {
            // protected or signed BIFF output goes through a memory stream
            boolean notBiff = true;
            // notBiff starts true, so every format other than 6 to 9 is buffered in memory. For 6
            // to 9 it stays true only when a non-empty password is set, when workbook protection
            // has any of its low 16 flag bits set, or when a signature set exists; since && binds
            // tighter than ||, these are three separate alternatives. In every other case the
            // writer gets an adapter over the caller's stream.
            switch (options.getSaveFormat()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    notBiff = getContextState().getPassword() != null
                            && !"".equals(getContextState().getPassword())
                            || getWorkbook().workbookProtection != null
                            && (getWorkbook().workbookProtection.getProtectionFlags() & 65535) != 0 || signatureSet != null;
                    break;
            }
            if (notBiff) {
                // The whole output is built in memory, then rewound with seek(0, 0) before it is
                // copied into the caller's stream.
                MemoryStream memStream = new MemoryStream();
                writeTo(memStream, options);
                memStream.seek(0L, 0);
                memStream.writeTo(stream);
            } else {
                Stream notClosedStream = StreamAdapters.fromOutputStream(stream);
                writeTo(notClosedStream, options);
            }
        }
    }

    /**
     * Saves the spreadsheet to the stream with a prior file format.
     *
     * @param stream     The output stream.
     * @param fileFormat The file format value.
     */
    public void save(OutputStream stream, int fileFormat) throws Exception {
        // Resolves codes 0 and 255 the same way as the file overload, but with no file name to
        // work from.
        saveTo(stream, FormatUtil.fromCode(fileFormat != 0 && fileFormat != 255 ? fileFormat : FormatUtil.resolve(null, getFileFormat())));
    }

    void writeTo(Stream stream, int fileFormat) throws Exception {
        // Resolves the format code the same way as the public overloads, then uses the
        // options-based writeTo.
        writeTo(stream, FormatUtil.fromCode(fileFormat != 0 && fileFormat != 255 ? fileFormat : FormatUtil.resolve(null, getFileFormat())));
    }

    void writeTo(Stream stream, WriteOptions options) throws Exception {
        // needsReset records whether the guard was on at entry. Only then are pivot caches
        // rebuilt, pivot tables prepared and data cleared after the save, so nested calls that
        // find the guard already off skip those steps.
        boolean needsReset = guard.isEnabled();
        guard.disable();

        if (null != options) {
            if (options instanceof FormatOptions) {
                // A FormatOptions with save format 0 is given format 6 only when the document's
                // formatVersion is 0.
                if (options.getSaveFormat() == 0) {
                    if (getFormatVersion() == 0) {
                        options.setSaveFormat(6);
                    }
                }

                if (needsReset) {
                    FormatOptions formatOpts = (FormatOptions) options;
                    // Rebuilds the items of each non-empty pivot cache, sharing one MapiProperty
                    // across all sheets.
                    if (formatOpts.isRefreshPivotCache()) {
                        MapiProperty clearParams = new MapiProperty();

                        for (Worksheet ws : (Iterable<Worksheet>) getWorkbook()) {
                            if (!ws.getPivotCacheInfo().isEmpty()) {
                                ItemCollector collector = new ItemCollector(ws, clearParams);
                                ws.getPivotCacheInfo().setItems(collector.collect());
                            }
                        }
                    }
                }
            } else if (options instanceof PostProcessOptions) {
                ((PostProcessOptions)options).prepare();
            }

            // Save format 5 forces a full recalculation before anything is written.
            if (options.getSaveFormat() == 5) {
                recalculate(true);
            }
        }

        // Passes the writer the file format the document had before setFormat below changes it.
        options.sourceFormat = getFileFormat();

        if (needsReset && options.isRefreshPivotTables()) {
            for (int i = 0; i < getWorkbook().getCount(); i++) {
                Worksheet ws = getWorkbook().getWorksheet(i);
                for (int j = 0; j < ws.getPivotTables().getCount(); j++) {
                    PivotTable pt = ws.getPivotTables().getPivotTable(j);
                    pt.prepareForSave();
                }
            }
        }

        // init sequence before saving
        for (int i = 0; i < workbook.getCount(); i++) {
            // The indexes follow the current workbook order; for example, three sheets get 0, 1
            // and 2.
            workbook.getWorksheet(i).saveIndex = i;
        }

        // ff is resolved from the requested save format and the current fileFormat. setFormat is
        // called with crc set to true, so content is converted whenever the target record version
        // differs from the current one.
        int ff = FormatUtil.resolveSaveFormat(options.getSaveFormat(), this.fileFormat);
        boolean keepFormula = false;
        if (options instanceof OptionsWithFlag) {
            keepFormula = ((OptionsWithFlag) options).isKeepFormulas();
        }
        setFormat(ff, keepFormula, true);

        try {
            // The inner finally releases the writer even when write throws.
            FormatWriter writer = FormatSaver.create(this, ff, options);

            try {
                writer.write(stream);
            } finally {
                if (writer != null)
                    writer.release();
            }

            // Data is cleared only after a successful write, and only when the guard was on at
            // entry.
            if (needsReset && options.isClearData()) {
                reset();
            }

            guard.restore();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Size tracking runs in finally, so it happens on failure too, but only when the depth
            // is negative and the usage mode is nonzero. savePath is cleared on every exit, so the
            // options object does not keep the path.
            if (SessionGuard.depth < 0 && UsageMode.getMode() != 0) {
                UsageTracker.trackSize((double) stream.getLength());
            }

            options.savePath = null;
        }
    }

    /**
     * Returns the collection of all the worksheets in the workbook.
     */
    public Workbook getWorkbook() {
        return workbook;
    }

    /**
     * Instantiates a new <c>Style</c> object for this workbook.
     */
    public Style createStyle() {
        Style style = new Style(workbook);

        // initialize style
        style.applyStyleAt(workbook, 15);

        return style;
    }

    public TagEntry createTagEntry() {
        return new TagEntry(this);
    }

    /**
     * Gets the Style object at the specified index.
     *
     * @param index The specified index.
     * @return Returns <c>Style</c> object by index.
     */
    public Style getStyleAt(int index) {
        return getWorkbook().getStyles().getStyle(index);
    }

    /**
     * Set the RGB value corresponding to a color index.
     *
     * @param cl    Specified color.
     * @param index Color index.
     */
    public void setColorAt(DrawingColor cl, int index) {
        // The palette-change bit is set before the range check, so an out-of-range index still
        // sets bit 4. Valid indexes 0 to 55 are stored 8 slots higher in the style table; for
        // example, index 0 writes slot 8 and index 55 writes slot 63.
        changeFlags |= 4;

        if (index < 0 || index > 55)
            throw new IllegalArgumentException("Index is out of range.");

        this.contextState.getStyleTable().set(index + 8, cl);
    }

    /**
     * Returns if color exists in color palette.
     *
     * @param cl The color to look for.
     */
    public boolean hasColor(DrawingColor cl) {
        return contextState.getStyleTable().contains(cl);
    }

    /**
     * Executes a calculation on the workbook.
     *
     * @param context The calculation settings.
     */
    public void calculate(PortionFormat context) {
        // A first pass over the sheets decides whether there is anything to do. It refreshes
        // references when the calc state is dirty, looks for a live entry when a recalc is needed,
        // and tracks whether every sheet is empty. Evaluation then runs between beginUpdate and
        // endUpdate on each cell store.
        changeFlags |= 2;

        CalcState state = contextState.calcState;
        // Stays true until the first live entry is found; after that, later sheets skip the scan.
        boolean modeIfDirty = state.needsRecalc();
        boolean allEmpty = true;
        boolean hasLiveEntries = false;
        boolean residualDirty = state.isDirty();

        for (Worksheet sheet : (Iterable<Worksheet>) workbook) {
            FormulaReferences dependencies = sheet.getCellCollection().formulaReferences;

            if (residualDirty)
                dependencies.refresh();

            if (dependencies.count < 1)
                continue;

            FormulaEntry[] pool = dependencies.cells;

            if (modeIfDirty) {
                for (int k = dependencies.size - 1; k > -1; k--) {
                    if (pool[k] != null && pool[k].isLive()) {
                        hasLiveEntries = true;
                        modeIfDirty = false;
                        break;
                    }
                }
            }

            // When the state is not dirty, each sheet with formulas has its mode reset to 0 and
            // counts as non-empty. When it is dirty, a sheet counts only if hasEntries reports
            // entries, so a dirty workbook whose tables all report none returns below without
            // evaluating anything.
            if (residualDirty) {
                if (allEmpty && dependencies.hasEntries()) {
                    allEmpty = false;
                }
            } else {
                dependencies.setMode((byte) 0);
                allEmpty = false;
            }
        }

        if (allEmpty)
            return;

        // External sheets are finalized before the evaluation context is built.
        workbook.finalizeExternSheets();

        EvalContext ctx = new EvalContext(this, 1, context);
        FormulaException formulaEx = null;

        try {
            for (Worksheet sheet : (Iterable<Worksheet>) workbook) {
                // beginUpdate runs on every store inside the try block and is matched by endUpdate
                // on every sheet in finally, even after an early return or an exception.
                sheet.getCellCollection().getCellStore().beginUpdate(16);
            }

            // The range calculation visitor runs over the whole document only when the first pass
            // found a live entry.
            if (hasLiveEntries)
                accept(ctx.getRangeCalc());

            LookupResult cl = new LookupResult();
            for (Worksheet ws : (Iterable<Worksheet>) workbook) {
                FormulaReferences refs = ws.getCellCollection().formulaReferences;
                if (refs.count < 1)
                    continue;

                CellLookup indexTable = ws.getCellCollection().getCellStore().lookup;
                ctx.setCell(ws);

                // Formula cells in each holder's columns that have a source are evaluated before
                // the sheet's own formula list, and only for holders spanning more than 8 rows
                // once header and footer rows are excluded. For example, start row 10 with a
                // header and end row 30 without a footer gives firstRow 11 and lastRow 30; since
                // 30 minus 11 is 19, which is more than 8, rows 11 to 29 are visited.
                if (ws.getConditionalFormats() != null) {
                    for (ObjectHolder conditionHolder : (Iterable<ObjectHolder>) ws.getConditionalFormats()) {
                        int firstRow = conditionHolder.hasHeader() ? conditionHolder.getStartRow() + 1 : conditionHolder.getStartRow();
                        int lastRow = conditionHolder.hasFooter() ? conditionHolder.getEndRow() - 1 : conditionHolder.getEndRow();

                        if (lastRow - firstRow > 8) {
                            for (ColumnEntry localVar : (Iterable<ColumnEntry>) conditionHolder.getColumns()) {
                                if (localVar.source == null)
                                    continue;

                                cl.index = (short) localVar.getIndex();
                                for (int k = firstRow; k < lastRow; k++) {
                                    LookupResult found = indexTable.find(k, cl, 4);
                                    if ((found != null) && (found.type == 5)) {
                                        FormulaEntry refEx = (FormulaEntry) found.value;
                                        // Entries of kind 2 are skipped in these ranges.
                                        if (refEx.getKind() == 2) {
                                            continue;
                                        }

                                        // When the checkpoint says stop, calculate returns
                                        // quietly: finally still ends the updates, but the
                                        // calc-pending flag stays set and no exception is raised.
                                        if (checkpoint.shouldStop(100)) {
                                            return;
                                        }

                                        ctx.evaluateCell(refEx);
                                    }
                                }
                            }
                        }
                    }
                }

                int max = refs.size;
                // Only kind-0 entries are evaluated, and an entry whose cell no longer holds it is
                // removed instead of evaluated.
                for (int i = 0; i < max; i++) {
                    FormulaEntry fe = refs.getAt(i);
                    if (fe == null || fe.getKind() != 0)
                        continue;

                    cl.index = fe.column;
                    LookupResult found = indexTable.find(fe.row, cl, 4);
                    if (found == null || found.value != fe) {
                        refs.removeAt(i);
                        continue;
                    }

                    if (checkpoint.shouldStop(100)) {
                        return;
                    }

                    ctx.evaluateCell(fe);
                }

                // Each sheet is marked done after its formulas; the shared state is completed
                // once, after all sheets.
                ctx.sharedState.markDone(ws.getIndex());
            }

            ctx.sharedState.complete(ctx);
        } catch (FormulaException ex) {
            // Special case code.
            if (ex.getCode() == 17) {
                // A code-17 exception with a null or empty message is dropped. With a message, it
                // is kept like an exception of any other code and rethrown after the finally
                // block.
                if (StringUtil.isNullOrEmpty(ex.getMessage())) {
                    // Do nothing.
                } else {
                    formulaEx = ex;
                }
            } else {
                formulaEx = ex;
            }
        } finally {
            for (Worksheet sheet : (Iterable<Worksheet>) workbook) {
                sheet.getCellCollection().getCellStore().endUpdate();
            }

            ctx.dispose();
        }

        // The rethrow happens only after cleanup, and the calc-pending flag stays set when
        // evaluation failed.
        if (formulaEx != null) {
            throw formulaEx;
        }

        // Reached only when every sheet was evaluated without a stop or a kept exception.
        state.setCalcPending(false);
    }

    /**
     * <c>Style</c> instance, which represents the default style for workbook.
     */
    public Style getDefaultStyle() {
        return workbook.getDefaultStyle();
    }

    public void setDefaultStyle(Style style) {
        // Delegates to the workbook's default cell format setter; the change mask is not touched
        // here.
        workbook.setDefaultCellXf(style);
    }

    public boolean isFlagged() {
        return getContextState().flagged;
    }

    public void clearSignatures() throws Exception {
        // Marks a change, detaches the handler, deletes both signature streams when OLE storage
        // exists, and drops all signature state. Unlike invalidateSignatures, it does this
        // regardless of keepSignatures.
        changeFlags |= 16;
        if (signatureHandler != null)
            signatureHandler.detach(this);

        OleStorage storage = getWorkbook().getOleStorage();
        if (storage != null) {
            storage.getStorage().deleteStream("_signatures");
            storage.getStorage().deleteStream("_xmlsignatures");
        }

        getContextState().flagged = false;
        signatureHolder = null;
        signatureSet = null;
    }

    /**
     * Accepts all revisions in the workbook.
     */
    public void acceptAllRevisions() throws Exception {
        // Sets change bit 16 before RevisionAcceptor accepts every revision.
        changeFlags |= 16;
        new RevisionAcceptor(this).acceptAll();
    }

    /**
     * Detects if the workbook contains some content, which support was not
     * implemented.
     */
    public boolean hasSpecialContent() {
        // Returns true when a calc engine is present or any sheet has type 3; in every other case
        // the result is false.
        if (workbook.getCalcEngine() != null)
            return true;

        for (Worksheet ws : (Iterable<Worksheet>) workbook) {
            int type = ws.getType();
            if (type == 3)
                return true;
        }

        if (getWorkbook().getOleStorage() != null && (!workbook.isStorageLoaded() || workbook.isStorageModified()))
            return false;

        return false;
    }

    /// <summary>
    /// Indicates that the workbook contains revisions (changes).
    /// </summary>
    public boolean hasRevisions() throws Exception {
        return new RevisionAcceptor(this).hasRevisions();
    }

    /**
     * Represents the name of a workbook file.
     * By default this property equals to an empty string ("").
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    private FontSchemeSet fontSchemeSet = null;

    FontSchemeSet getFontSchemeSet() {
        return fontSchemeSet;
    }

    /**
     * Returns the directory part of fileName, including its trailing separator, or null when there
     * is no name or no directory part. For example, "docs/a.xls" whose file-name part is "a.xls"
     * gives substring(0, 10 - 5), which is "docs/".
     */
    String getFolderPrefix()
    {
        if (fileName == null || "".equals(fileName))
            return null;

        String name = PathNames.getFileName(fileName);
        if (name.length() == fileName.length())
            return null;

        return fileName.substring(0, 0 + (fileName.length() - name.length()));
    }

    public AutoFilters getAutoFilters() {
        return workbook.getOrCreateAutoFilters();
    }

    public ChartTypeChecker getSheetViews() {
        return workbook.getOrCreateSheetViews();
    }

    boolean stateFlag = false;
    /**
     * 255 is the same "unspecified" code that the save methods resolve.
     */
    int unsetFormat = 255;
    int fileFormat = 6;
    private int formatVersion = 1; // 0 = BIFF5, 1 = BIFF8
    private PageSetup pageSetup;

    public int getFileFormat() {
        return fileFormat;
    }

    /**
     * The listed codes return without changing anything, so both the file format and the version
     * keep their values. Otherwise fileFormat is set first, and the parameter is then reused to
     * hold the target version. When crc is true and that version differs, convertFormat rewrites
     * content before formatVersion is stored.
     */
    void setFormat(int extension, boolean keepFormula, boolean crc) throws Exception {
        switch (extension) {
            case 13:
            case 26:
            case 27:
            case 51:
            case 54:
            case 258:
            case 259:
            case 261:
            case 262:
            case 322:
            case 514:
                return;
            default:
                break;
        }

        fileFormat = extension;
        extension = FormatUtil.toVersion(extension, formatVersion, keepFormula);
        if (crc && extension != formatVersion) {
            convertFormat(formatVersion, extension);
        }
        formatVersion = extension;
    }

    int getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets both fields without converting any content, which fits the constructor, where there is
     * no content yet.
     */
    void setFileFormat(int extension) {
        fileFormat = extension;
        this.formatVersion = FormatUtil.toVersion(extension, this.formatVersion, false);
    }

    boolean isBiff8() {
        return formatVersion == 1;
    }

    OleShape createTokenReader() {
        // Any formatVersion other than 1 gets the Biff5Tokens reader.
        if (formatVersion == 1)
            return new Biff8Tokens();
        else
            return new Biff5Tokens();
    }

    int getMaxRows() {
        // The limits are 0xFFFFF (1048575) for version 1 and 0xFFFF (65535) otherwise.
        return formatVersion == 1 ? 0xFFFFF : 0xFFFF;
    }

    int getMaxColumns() {
        // The limits are 0x3FFF (16383) for version 1 and 0xFF (255) otherwise.
        return formatVersion == 1 ? 0x3FFF : 0xFF;
    }

    /**
     * Only 0 to 1 and 1 to 0 convert anything. The token reader passed in matches the old version,
     * and compress is true only when going from 1 to 0.
     */
    private void convertFormat(int src, int dst) throws Exception {
        if (src == 0) {
            if (dst == 1)
                convert(new Biff5Tokens(), false);
        } else if (src == 1) {
            if (dst == 0)
                convert(new Biff8Tokens(), true);
        }
    }

    /**
     * Rewrites the length prefixes of external sheet records, re-serializes column ranges for
     * biff8 reporters, runs an ExportWriter over the whole document, and then runs it over the
     * revision history if there is any.
     */
    private void convert(OleShape src, boolean compress) throws Exception {
        ErrorReporter reporter = new ErrorReporter(this, 0, false, getFileFormat(), compress);
        reporter.skipCheck = false;

        for (ExternalBook externalBook : (Iterable<ExternalBook>) workbook.getExternalBooks()) {
            if (externalBook.getExternalSheets() != null && externalBook.getExternalSheets().size() > 0) {
                for (ExternalSheet externalSheet : (ArrayList<ExternalSheet>) externalBook.getExternalSheets()) {
                    RawRecord record = externalSheet.record;
                    byte[] bytes = record.data;
                    if (bytes != null && bytes.length > 2) {
                        byte[] array;

                        // rewrite the length prefix for the target record layout
                        if (reporter.biff8) {
                            // The length is read as a 32-bit value at offset 0. The first two
                            // bytes are kept, and strLength bytes starting at offset 4 follow
                            // them. For example, a 10-byte record with length 6 becomes 8 bytes.
                            // arraycopy throws if the length claims more bytes than remain.
                            int strLength = ByteConverter.toInt32(bytes, 0);
                            array = new byte[2 + strLength];
                            array[0] = bytes[0];
                            array[1] = bytes[1];
                            System.arraycopy(bytes, 4, array, 2, array.length - 2);
                        } else {
                            // The length is read as an unsigned 16-bit value at offset 0. The
                            // output keeps the first two bytes, leaves bytes 2 and 3 at zero, and
                            // copies strLength bytes from offset 2 to offset 4. For example,
                            // length 6 turns 8 bytes into 10.
                            int strLength = ByteConverter.toInt16(bytes, 0) & 0xFFFF;
                            array = new byte[4 + strLength];
                            array[0] = bytes[0];
                            array[1] = bytes[1];
                            System.arraycopy(bytes, 2, array, 4, array.length - 4);
                        }

                        record.data = array;
                    }
                }
            }
        }

        for (Worksheet sheet : (Iterable<Worksheet>) workbook) {
            // For biff8 reporters only, each sheet lazily builds one extra reporter the first time
            // a column reports a nonzero hasRange. It then reuses that reporter for every such
            // column, pointing its target at each one.
            if (reporter.biff8) {
                ObjectList hyperLinks = sheet.getConditionalFormats();
                if (hyperLinks != null && hyperLinks.getCount() > 0) {
                    ErrorReporter hlkReporter = null;
                    for (ObjectHolder hyperLink : (Iterable<ObjectHolder>) hyperLinks) {
                        for (ColumnEntry localVar : (Iterable<ColumnEntry>) hyperLink.getColumns()) {
                            if (localVar.hasRange() != 0) {
                                if (hlkReporter == null) {
                                    hlkReporter = new ErrorReporter(this, 0, false, getFileFormat(), false);
                                    hlkReporter.owner = sheet;
                                    hlkReporter.setNarrowPrecedence();
                                }

                                hlkReporter.target = localVar;
                                localVar.writeTo(hlkReporter);
                            }
                        }
                    }
                }
            }
        }

        // accept drives the ExportWriter, which pairs the old version's token reader with the
        // reporter, over every part of the document.
        ExportWriter writer = new ExportWriter(src, reporter);
        accept(writer);

        // Revisions are rewritten only when they exist, after the reporter's precedence and number
        // mode and the source flag are adjusted.
        if (hasRevisions()) {
            reporter.resetMaxPrecedence();
            reporter.inNumber = true;
            src.setFlag(true);
            for (ExternalEntry rev : (Iterable<ExternalEntry>) this.workbook.loadRevisionHistory()) {
                rev.writer.accept(writer);
            }
        }
    }

    void accept(VisitContext writer) {
        // The visiting order is: items (capability 14), names (2), drawings (12), and then for
        // each sheet its pivot table (3), pictures (6), formatting, formula references (1), list
        // objects (9), shapes (8) and hyperlinks (13). The method returns at once when the writer
        // reports it has stopped or the checkpoint says stop.
        ItemCollection items = this.items;
        if (this.items != null && this.items.getCount() > 0 && (writer.supports(14))) {
            for (ItemBase item : (Iterable<ItemBase>) this.items) {
                item.accept(writer);
            }
        }

        if (checkpoint.shouldStop(100)) {
            return;
        }

        NamedRangeList names = workbook.getNamedRanges();
        // For each name with record data, the value sink first points at the record if the writer
        // keeps values. When tryApply succeeds, the record bytes are replaced by takeResult.
        if (names.getCount() > 0 && writer.supports(2)) {
            int count = names.getCount();
            boolean hasValues = writer.keepValues();
            ValueSink ctx = writer.getValueSink();
            for (int i = 0; i < count; i++) {
                RawRecord nr = names.getName(i).record;
                byte[] bytes = nr.data;
                if (bytes != null) {
                    if (checkpoint.shouldStop(100)) {
                        return;
                    }

                    if (hasValues)
                        ctx.value = nr;

                    if (writer.tryApply(bytes, 0, -1)) {
                        nr.data = writer.takeResult();
                    }

                    if (writer.isStopped())
                        return;
                }
            }
        }

        if (workbook.drawings != null && workbook.drawings.getCount() > 0) {
            if (writer.supports(12)) {
                for (ObjectEntry object : (Iterable<ObjectEntry>) workbook.drawings) {
                    if (checkpoint.shouldStop(10)) {
                        return;
                    }

                    object.accept(writer);
                    if (writer.isStopped())
                        return;
                }
            }
        }

        for (Worksheet ws : (Iterable<Worksheet>) workbook) {
            if (!writer.accepts(ws))
                continue;

            int type = ws.getType();

            // For type-2 sheets with pivot tables, only the first pivot table is visited and the
            // rest of that sheet is skipped.
            if (type == 2 && ws.getPivotTables().getCount() > 0 && writer.supports(3)) {
                ws.getPivotTables().getPivotTable(0).accept(writer);

                if (writer.isStopped())
                    return;
                continue;
            }

            if (checkpoint.shouldStop(10)) {
                return;
            }

            if (ws.pictures != null && ws.pictures.getCount() > 0) {
                if (writer.supports(6)) {
                    ws.getPictures().accept(writer);
                    if (writer.isStopped())
                        return;
                }
            }

            if (checkpoint.shouldStop(10)) {
                return;
            }

            // Formatting is visited without a supports check, unlike the other sheet parts.
            FormattingList formats = ws.formatting;
            if (formats != null && formats.getCount() > 0) {
                formats.accept(writer);
                if (writer.isStopped()) return;
            }

            FormulaReferences refs = ws.getCellCollection().formulaReferences;
            if (refs.count > 0 && writer.supports(1)) {
                refs.accept(writer);
                if (writer.isStopped()) return;
            }
            ListObjects objects = ws.getListObjects();
            if (objects.getCount() > 0 && writer.supports(9)) {
                objects.accept(writer);
                if (writer.isStopped()) return;
            }

            ShapeCollection shapes = ws.shapesCollection;
            if (shapes != null && shapes.getCount() > 0 && writer.supports(8)) {
                shapes.accept(writer);
                if (writer.isStopped()) return;
            }

            ObjectList hyperLinks = ws.hyperlinks;
            if (hyperLinks != null && hyperLinks.getCount() > 0 && writer.supports(13)) {
                hyperLinks.accept(writer);
                if (writer.isStopped()) return;
            }
        }
    }

    /**
     * Starts as the default; setCheckpoint never stores null, though dispose does.
     */
    private TableReader checkpoint = PageWriter.DEFAULT;
    chartSettings chartSettingsCache;
    ExtraSettings extraSettings;
    MailAddressList mailAddresses;

    public TableReader getCheckpointSnapshot() {
        return checkpoint.snapshot();
    }

    /**
     * Null restores the default, a ProgressSink is stored as it is, and any other reader is
     * wrapped in a CheckpointWrapper.
     */
    public void setCheckpoint(TableReader value) {
        if (value == null) {
            this.checkpoint = PageWriter.DEFAULT;
        } else if (value instanceof ProgressSink) {
            this.checkpoint = value;
        } else {
            this.checkpoint = new CheckpointWrapper(value);
        }
    }

    ItemCollection items;

    /**
     * Built once and cached. ExtraSettings is created and storage is loaded only when
     * extraSettings is not loaded yet and OLE storage exists, while apply runs on every first
     * build.
     */
    public chartSettings getChartSettings() throws Exception {
        if (chartSettingsCache == null) {
            chartSettingsCache = new chartSettings();

            PropertyLookup lookup = new PropertyLookup(this);
            OleStorage storage = getWorkbook().getOleStorage();
            if (extraSettings == null && storage != null) {
                extraSettings = new ExtraSettings();
                lookup.loadStorage(storage);
            }
            lookup.apply();
        }
        return chartSettingsCache;
    }

    public ExtraSettings getExtraSettings() throws Exception {
        // Created on first use; storage is read only then, and only when OLE storage exists.
        if (extraSettings == null) {
            extraSettings = new ExtraSettings();
            OleStorage storage = getWorkbook().getOleStorage();
            if (storage != null) {
                PropertyLookup lookup = new PropertyLookup(this);
                lookup.loadStorage(storage);
            }
        }

        return extraSettings;
    }

    private String title;

    /**
     * Gets or sets a document title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        // A title change sets change bit 16.
        changeFlags |= 16;
        title = value;
    }

    MetadataStore metadataStore;

    /**
     * Represents absolute path.
     */
    public String getAbsolutePath() {
        return workbook.getGroupName();
    }

    public void setAbsolutePath(String value) {
        workbook.setGroupName(value);
    }

    public ItemCollection getItems() {
        // Created lazily and cached; accept reads the field directly, so it sees null until this
        // getter has been called.
        if (items == null) {
            return items = new ItemCollection(this);
        }
        return items;
    }

    private boolean disposed = false;

    void loadSheet(Stream stream, String sheetName, int loadType, int xorTime) throws Exception {
        // Throws IllegalArgumentException when no sheet has that name; otherwise a SheetLoader
        // runs on the stream.
        Worksheet ws = getWorkbook().getWorksheetByName(sheetName);
        if (ws == null)
            throw new IllegalArgumentException("There is no sheet named: " + sheetName);

        new SheetLoader(stream, this, ws, loadType, xorTime).run("FromStream");
    }

    SignatureHolder signatureHolder;

    SignatureSet signatureSet;

    public SignatureSet getSignatures() {
        // Returns null when there is no holder, even if signatureSet is set.
        if (signatureHolder == null)
            return null;
        return signatureHolder.getSignatureSet();
    }

    boolean keepSignatures;

    void invalidateSignatures() throws Exception {
        // Acts only on a non-empty signature set. When the document is flagged and keepSignatures
        // is false, it removes the handler, both signature streams and the holder; in either case
        // the calc state is then turned off and set to stage 2.
        if (signatureSet != null && signatureSet.size() > 0) {
            if (isFlagged() && !keepSignatures) {
                if (signatureHandler != null)
                    signatureHandler.detach(this);

                OleStorage storage = getWorkbook().getOleStorage();
                if (storage != null) {
                    storage.getStorage().deleteStream("_signatures");
                    storage.getStorage().deleteStream("_xmlsignatures");
                }

                signatureHolder = null;
                getContextState().flagged = false;
            }

            CalcState calc = contextState.calcState;
            calc.setEnabled(false);
            calc.setStage(2);
        }
    }

    @Override
    public void dispose() {
        if (disposed)
            return;
        guard.dispose();

        metadataStore = null;
        items = null;
        chartSettingsCache = null;
        extraSettings = null;
        pageSetup = null;
        fileName = null;
        checkpoint = null;
        title = null;

        if (contextState != null)
            contextState.dispose();
        contextState = null;

        if (signatureHandler != null)
            signatureHandler.dispose();
        signatureHandler = null;

        fontSchemeSet = null;

        if (workbook != null) {
            workbook.releaseResources();
            workbook = null;
        }

        signatureSet = null;

        // A static call that resets the current font provider rather than anything held by this
        // instance.
        FontProviders.setCurrent(null);
        disposed = true;
        Finalizers.suppress(this);
    }
}
