/*
 * Wraps one worksheet cell as a handle over its row's cell store. The handle keeps the row, a
 * position index inside that store, and a CellCopyData record with the column, type code, value,
 * style index and metadata index. Readers and writers first call relocate, refresh or sync to
 * bring the index and record back in step with the store. Writes then go through setContent or
 * applyData, which compare old and new visible values, report changes to the sheet's
 * modified-region tracker, release interned strings or registered formulas, and write the record
 * back. The type codes are 0 empty, 1 Double, 2 boolean, 3 error, 4 string-table entry, 5 formula
 * and 6 an integer packed by RkNumberCodec. Style lookups fall back from cell to row to column to
 * index 15, and static helpers format values for display, resolve styles from raw block data and
 * pack positions into long keys.
 */
package com.belvovio.metadata.internal.office.cells.model;

import com.belvovio.metadata.internal.office.cells.model.core.lang.ArrayUtil;
import com.belvovio.metadata.internal.office.cells.model.core.lang.ErrorCodes;
import com.belvovio.metadata.internal.office.cells.model.core.lang.MathUtil;
import com.belvovio.metadata.internal.office.cells.model.core.lang.NumberText;
import com.belvovio.metadata.internal.office.cells.model.system.base.CharUtil;
import com.belvovio.metadata.internal.office.cells.model.system.base.Convert;
import com.belvovio.metadata.internal.office.cells.model.system.base.StringUtil;
import com.belvovio.metadata.internal.office.cells.model.system.base.collections.ListUtil;
import com.belvovio.metadata.internal.office.cells.model.system.base.drawing.Size;
import com.belvovio.metadata.internal.office.cells.model.system.base.globalization.CultureInfo;
import java.util.ArrayList;

/**
 * A Cell is built from a row and a position in that row's store. Both index and cellData can go
 * stale when the store changes, so almost every public member re-syncs before it reads or writes.
 */
public class Cell
{
    /**
     * Position of this cell inside row.cellStore. findIndex uses the old value as a starting hint,
     * and relocate skips the lookup completely while it is negative.
     */
    int index;
    /**
     * Owning row entry; its cellStore supplies the row index, position lookups and the writes for
     * this cell.
     */
    RowEntry row;
    /**
     * Working record for this cell: column, type code, value, styleIndex, flagged and
     * metadataIndex. Whether it is a private snapshot or the object the store handed back depends
     * on attached.
     */
    CellCopyData cellData;
    final Worksheet sheet;
    /**
     * True when the store filled the buffer this cell supplied, so cellData is a private snapshot
     * that relocate must reload after the store changes. False when the store returned a different
     * object.
     */
    private boolean attached;
    
    /**
     * Re-finds the index for this column without reloading cellData. Callers holding a detached
     * record keep their own values while still getting a valid position.
     */
    void refresh() {
        // A negative store position means the whole row was removed. It is tested before the
        // search, so the error names the row rather than the cell.
        if (this.row.cellStore.getPosition() < 0) {
            throw new FormulaException(7, "Cell's row has been removed: " + this.addressText());
        }
        // The previous index is passed as a search hint. A negative result means the column is no
        // longer stored in this row, for example after the cell was deleted.
        this.index = this.row.cellStore.findIndex(this.cellData.column, this.index);
        if (this.index < 0) {
            throw new FormulaException(7, "Cell has been removed: " + this.addressText());
        }
    }
    
    /**
     * Like refresh, but it leaves a negative index alone and, for attached cells, reloads the
     * record from the store with flag 7, so later reads see current values.
     */
    void relocate() {
        if (this.row.cellStore.getPosition() < 0) {
            throw new FormulaException(7, "Cell's row has been removed: " + this.addressText());
        }
        if (this.index > -1) {
            this.index = this.row.cellStore.findIndex(this.cellData.column, this.index);
            if (this.index < 0) {
                throw new FormulaException(7, "Cell has been removed: " + this.addressText());
            }
            if (this.attached) {
                // The old record is passed in so the store can fill it in place; the returned
                // object becomes the new cellData.
                this.cellData = this.row.cellStore.getCellData(this.index, this.cellData, 7);
            }
        }
    }
    
    /**
     * The lighter check used by most getters. Attached cells relocate fully. A detached record
     * with no style of its own (styleIndex below 0) asks the cell store to update instead of
     * searching for the position.
     */
    void sync() {
        if (this.attached) {
            this.relocate();
        }
        else if (this.cellData.styleIndex < 0) {
            this.row.cellStore.update();
        }
    }
    
    /**
     * Drops whatever the current value holds in shared structures before it is overwritten. A
     * type-4 value is removed from the workbook string table. A formula is taken out of its shared
     * group when shared and removed from the sheet's modified registry by id. Other types hold
     * nothing and need no cleanup.
     */
    void releaseValue() {
        switch (this.cellData.type) {
            // Type 4 values are StringEntry objects owned by the workbook string table, so each
            // one a cell stops using has to be handed back.
            case 4: {
                this.sheet.getWorkbook().stringTable.remove((StringEntry)this.cellData.value);
                break;
            }
            case 5: {
                final FormulaValue formula = (FormulaValue)this.cellData.value;
                if (formula.isShared()) {
                    SharedFormulaHelper.remove(this.sheet, (ArrayFormula)formula, this.sheet.worksheet.getBook().getTokenReader());
                }
                // markChanged runs while cellData still holds the old formula, so the change is
                // reported at this cell's row and column before the registry entry goes away.
                this.markChanged();
                this.sheet.modified.remove(formula.id);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Interns the text in the workbook string table and writes only type and value into data.
     * Style and other fields are left untouched, so it works on this cell's record and on scratch
     * records alike.
     */
    void setStringValue(final String text, final CellCopyData data) {
        data.type = 4;
        data.value = this.sheet.getWorkbook().stringTable.add(text);
    }
    
    /**
     * Order matters here. The old value is released before the new text is interned, then the
     * record is written to the store, and only then is the change reported.
     */
    void setSharedString(final String text) {
        this.releaseValue();
        this.setStringValue(text, this.cellData);
        this.row.cellStore.setCellData(this.index, this.cellData);
        this.markChanged();
    }
    
    /**
     * Central value writer. It decides whether the visible value changed, optionally releases the
     * old value, stores the new type and value, and writes the record to the store at index. Every
     * branch below only decides whether markChanged fires; the write happens in all cases.
     */
    void setContent(final int type, final Object value, final boolean release) {
        // Same type on both sides: two empties never count as a change, and other values compare
        // with equals. For formulas, only a different cached result counts, and only when the old
        // formula had a computed result (resultType not 0).
        if (this.cellData.type == type) {
            if (type == 0) {
                return;
            }
            if (this.cellData.value.equals(value)) {
                return;
            }
            if (type == 5) {
                final FormulaValue current = (FormulaValue)this.cellData.value;
                final FormulaValue other = (FormulaValue)value;
                if (current.resultType != 0 && (current.resultType != other.resultType || !current.result.equals(other.result))) {
                    this.markChanged();
                }
            }
            else {
                this.markChanged();
            }
        }
        else if (type == 5) {
            final FormulaValue other = (FormulaValue)value;
            if (this.cellData.type != other.resultType || (other.resultType != 0 && !this.cellData.value.equals(value))) {
                this.markChanged();
            }
        }
        else if (this.cellData.type == 5) {
            final FormulaValue current = (FormulaValue)this.cellData.value;
            if (type != current.resultType || (type != 0 && !current.result.equals(value))) {
                this.markChanged();
            }
        }
        else {
            this.markChanged();
        }
        // Callers pass false when they already released the value or swapped a registry entry
        // themselves. That keeps a string entry or formula from being removed twice.
        if (release) {
            this.releaseValue();
        }
        // Type and value are set on the record before the full record is written back, so style,
        // column and metadata travel with it unchanged.
        this.cellData.type = type;
        this.cellData.value = value;
        this.row.cellStore.setCellData(this.index, this.cellData);
    }
    
    /**
     * Writes selected fields of data in one store call: mask bit 0x2 is the style index and bit
     * 0x4 the type and value pair. Each bit is dropped when the field already matches, and the
     * method returns with no store write once nothing is left. For example, mask 6 with an equal
     * style but a new string becomes mask 4, so only the value is written.
     */
    void applyData(final CellCopyData data, int mask, final boolean release) {
        if ((mask & 0x2) != 0x0) {
            if (data.styleIndex == this.cellData.styleIndex) {
                mask &= ~0x2;
                if (mask == 0) {
                    return;
                }
            }
            else if (this.attached) {
                this.cellData.styleIndex = data.styleIndex;
            }
        }
        if ((mask & 0x4) != 0x0) {
            // Values count as equal when both types match and either both are empty or the values
            // are equal, mirroring the first branch of setContent.
            if (this.cellData.type == data.type && (data.type == 0 || this.cellData.value.equals(data.value))) {
                mask &= ~0x4;
                if (mask == 0) {
                    return;
                }
            }
            else {
                // The old value is released only when it actually differs, so an unchanged string
                // entry keeps its place in the string table.
                if (release) {
                    this.releaseValue();
                }
                this.markChanged();
                if (this.attached) {
                    this.cellData.type = data.type;
                    this.cellData.value = data.value;
                }
            }
        }
        // The mask decides which fields of data the store copies; fields of this cell's record
        // that were not touched stay as they were.
        this.row.cellStore.updateCellData(this.index, data, mask);
    }
    
    /**
     * Sets the style index in the snapshot and the store directly. There is no change tracking and
     * no bounds check against the style table; setStyleIfValid adds that check.
     */
    void setStyleId(final int styleIndex) {
        this.cellData.styleIndex = styleIndex;
        this.row.cellStore.setStyle(this.index, styleIndex);
    }
    
    /**
     * The flag is always set in the snapshot, but it is written to the store only for string
     * cells.
     */
    void setFlagged(final boolean flagged) {
        this.cellData.flagged = flagged;
        if (this.cellData.type == 4) {
            this.row.cellStore.setCellData(this.index, this.cellData);
        }
    }
    
    /**
     * Evaluates this cell's formula alone; non-formula cells return right after the relocate. With
     * pool flag 8388609 an evaluator is borrowed from the workbook pool and attached to this
     * worksheet. Otherwise a fresh EvalContext is built, so the two paths must also release it
     * differently at the end.
     */
    public void calculate(final PortionFormat options) {
        this.sheet.beginChange(2);
        this.relocate();
        if (this.cellData.type != 5) {
            return;
        }
        EvalContext context;
        if (this.sheet.worksheet.poolFlags.has(8388609)) {
            context = this.sheet.worksheet.getOwnerBook().pool.getEvaluator(options);
            context.attach(this.sheet.worksheet);
        }
        else {
            context = new EvalContext(this.sheet.worksheet, 3, options);
        }
        final FormulaValue formula = (FormulaValue)this.cellData.value;
        // A formula already waiting for calculation is re-flagged according to whether this
        // context performs a full calculation.
        if (formula.isCalculationPending()) {
            formula.setNeedsCalculation(context.isFullCalculation());
        }
        // The stack is always reset first. In a recursive engine it is also cleared, the formula's
        // state zeroed and the context marked busy. Option-driven recursion only resets the stack
        // state, and a plain run zeroes just the formula's own state.
        context.engine.stack.reset();
        if (context.engine.recursive) {
            context.engine.stack.clear();
            formula.setCalculationState((byte)0);
            context.busy = true;
        }
        else if (options.isRecursive()) {
            context.engine.stack.setState((byte)0);
        }
        else {
            formula.setCalculationState((byte)0);
        }
        context.calculate(formula);
        // busy is cleared before release so the context goes back idle, whether it came from the
        // pool or not.
        context.busy = false;
        context.engine.release(context);
        // A pooled engine is finished and kept for reuse; a privately built context is disposed.
        if (this.sheet.worksheet.poolFlags.has(8388609)) {
            context.engine.finish();
        }
        else {
            context.dispose();
        }
    }
    
    /**
     * Returns the worksheet object held by sheet; most settings and formatting lookups in this
     * class go through it.
     */
    public Worksheet3 getWorksheet() {
        return this.sheet.worksheet;
    }
    
    /**
     * Reads the record at index into a fresh buffer. attached stays true only if the store filled
     * that very buffer rather than returning another object.
     */
    Cell(final RowEntry row, final int index) {
        this.attached = true;
        this.row = row;
        this.sheet = row.sheet;
        this.index = index;
        final CellCopyData data = new CellCopyData();
        this.cellData = this.row.cellStore.getCellData(index, data, 7);
        this.attached = (this.cellData == data);
    }
    
    /**
     * No store read happens here: the caller supplies the record and states whether it is a
     * private snapshot.
     */
    Cell(final RowEntry row, final int index, final CellCopyData cellData, final boolean attached) {
        this.attached = true;
        this.row = row;
        this.sheet = row.sheet;
        this.cellData = cellData;
        this.index = index;
        this.attached = attached;
    }
    
    /**
     * Adds this cell's row and column to the sheet's modified-region tracker. It does so only
     * while calculation tracking is on and a tracker exists; otherwise the call does nothing.
     */
    private void markChanged() {
        if (this.sheet.getWorkbook().getData().getSettings().getCalculation().isTracking()) {
            final ModifiedRegions tracker = this.sheet.modified.tracker;
            if (tracker != null) {
                tracker.add(this.row.getIndex(), this.cellData.column);
            }
        }
    }
    
    /**
     * Public setters share one order: sheet.beginChange first, relocate so index and record are
     * current, prepareWrite to reject or detach array and data-table members, and only then
     * setContent.
     */
    public void setBoolean(final boolean b) {
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        // Booleans are stored as the shared BooleanValues.TRUE or FALSE objects, so equals
        // comparisons in setContent see identical values for repeated writes.
        this.setContent(2, b ? BooleanValues.TRUE : BooleanValues.FALSE, true);
    }
    
    /**
     * Writes n as the cell's numeric value, not as a style reference. RkNumberCodec.encodeInt
     * fills cellData, the new type and value are copied out, and the old ones are put back.
     * setContent can then compare old with new for change tracking.
     */
    public void setStyleIndex(final int n) {
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        final int type = this.cellData.type;
        final Object value = this.cellData.value;
        RkNumberCodec.encodeInt(n, this.cellData);
        final int newType = this.cellData.type;
        final Object newValue = this.cellData.value;
        this.cellData.type = type;
        this.cellData.value = value;
        this.setContent(newType, newValue, true);
    }
    
    /**
     * NaN and infinities are not stored as numbers; they become an error value of type 3 from
     * ErrorCodes.get(42). Finite values go through setNumeric.
     */
    public void setDouble(final double n) {
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        if (Double.isNaN(n) || Double.isInfinite(n)) {
            this.setContent(3, ErrorCodes.get((byte)42), true);
        }
        else {
            this.setNumeric(n);
        }
    }
    
    /**
     * For attached cells RkNumberCodec.encodeDouble decides the stored form, type 6 or type 1.
     * Because the encoder writes into cellData, the old type and value are restored before
     * setContent compares them.
     */
    private void setNumeric(final double n) {
        if (this.attached) {
            final int type = this.cellData.type;
            final Object value = this.cellData.value;
            RkNumberCodec.encodeDouble(n, this.cellData);
            final int newType = this.cellData.type;
            final Object newValue = this.cellData.value;
            this.cellData.type = type;
            this.cellData.value = value;
            this.setContent(newType, newValue, true);
        }
        else if (n < 2.2250738585072014E-308 && n > -2.2250738585072014E-308) {
            this.setContent(6, Integer.valueOf(2), true);
        }
        else {
            this.setContent(1, Double.valueOf(n), true);
        }
    }
    
    boolean isFormulaEnabled() {
        return this.cellData.isFormulaEnabled();
    }
    
    /**
     * Empties the cell after prepareWrite. It neither begins a change nor relocates, so callers
     * must already have synced the handle.
     */
    void clearValue() {
        this.prepareWrite();
        this.setContent(0, null, true);
    }
    
    /**
     * null clears the cell. With quote-prefix handling on, a leading apostrophe is stripped and
     * kept as the style's quote-prefix flag instead of as text. Otherwise, text that parses as an
     * error name becomes an error value, and anything else is interned as a string unless the cell
     * already holds the same plain string.
     */
    public void setText(final String text) {
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        if (text == null) {
            this.setContent(0, null, true);
            return;
        }
        // Example: "'123" stores the string "123" with the quote prefix set in the style; the
        // apostrophe never reaches the string table.
        if (this.sheet.getWorkbook().getData().getSettings().isQuotePrefixHandled() && text.length() > 0 && text.charAt(0) == '\'') {
            final String substring = text.substring(1);
            // The length check applies to the stripped text; more than 32767 characters is passed
            // with the address to CellValues.checkTooLong.
            if (this.getWorksheet().getBook().getSettings().isStringLengthChecked() && substring.length() > 32767) {
                CellValues.checkTooLong(this.addressText());
            }
            // A private copy of the stored style, so setting the quote prefix on it does not
            // change the shared style entry until it is registered again.
            final TableStyleElement style = styleWithRelocate(this.sheet, this.row, this.cellData, this.index, false);
            // The same text is already stored, so only the style needs the prefix, and nothing is
            // written when it already has it.
            if (this.matchesString(substring, this.cellData)) {
                if (style.isQuotePrefix()) {
                    return;
                }
                style.setQuotePrefix(true);
                this.setStyleId(this.sheet.getWorkbook().getStyles().add(style));
            }
            else if (style.isQuotePrefix()) {
                this.setSharedString(substring);
            }
            else {
                // Both string and style change. The old value is released here, and the new record
                // is applied with mask 6 (style and value) in one store write; release is false
                // because it was already done.
                this.releaseValue();
                final CellCopyData data = new CellCopyData();
                this.setStringValue(substring, data);
                style.setQuotePrefix(true);
                data.styleIndex = this.sheet.getWorkbook().getStyles().add(style);
                this.applyData(data, 6, false);
            }
        }
        else {
            if (this.getWorksheet().getBook().getSettings().isStringLengthChecked() && text.length() > 32767) {
                CellValues.checkTooLong(this.addressText());
            }
            // ErrorValues.parse returns non-null for text that names an error, and that text is
            // stored as the matching error code instead of as a string.
            final ErrorValues error = ErrorValues.parse(text);
            if (error != null) {
                this.setContent(3, ErrorCodes.get(error.getCode()), true);
            }
            else {
                // Re-setting identical plain text writes nothing and reports no change.
                if (this.matchesString(text, this.cellData)) {
                    return;
                }
                this.setSharedString(text);
            }
        }
    }
    
    /**
     * Matches only plain string-table entries. A rich entry never matches even with equal text, so
     * setting the same text on a rich cell replaces it with a plain string.
     */
    private boolean matchesString(final String s, final CellCopyData cellCopyData) {
        if (cellCopyData.type != 4) {
            return false;
        }
        final StringEntry stringEntry = (StringEntry)cellCopyData.value;
        return !stringEntry.isRich() && stringEntry.text.equals(s);
    }
    
    /**
     * Converts the date to a serial number with the workbook's date mode. A negative serial is
     * stored as formatted text in the string table; any other serial goes through setNumeric like
     * a number.
     */
    public void setDate(final DateValue dateValue) {
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        final double serial = CellAddressFormatter.toSerial(dateValue, this.sheet.getWorkbook().getData().getSettings().getDateMode());
        if (serial < 0.0) {
            this.setContent(4, this.sheet.getWorkbook().stringTable.add(this.formatDateText(dateValue)), true);
        }
        else {
            this.setNumeric(serial);
        }
    }
    
    /**
     * Uses the cell's own number format when its kind is 3, formatting the date with code 16;
     * every other format kind falls back to Convert.toText.
     */
    private String formatDateText(final DateValue dateValue) {
        final CellEvaluator formats = this.getWorksheet().getBook().getSettings().getNumberFormats();
        final FormatSection section = formats.getFormat(this.getStyleOrDefault());
        if (section.getKind() == 3) {
            return section.format(formats.getContext(), 16, dateValue).getText();
        }
        return Convert.toText(dateValue);
    }
    
    /**
     * Accepts type 1 and packed type 6 values, and formula results of those two types, converting
     * the serial back with the workbook's date mode. Empty cells and every other type throw
     * FormulaException.
     */
    public DateValue getDateValue() {
        if (this.attached) {
            this.relocate();
        }
        // A null value is rejected before the switch, so no cast below runs on a missing value.
        if (this.cellData.value == null) {
            throw new FormulaException(7, "Cell contains no data in Cell " + this.addressText());
        }
        switch (this.cellData.type) {
            case 0: {
                throw new FormulaException(7, "Cell contains no data in Cell " + this.addressText());
            }
            case 1: {
                return CellAddressFormatter.fromSerial((Double)this.cellData.value, this.sheet.getWorkbook().getData().getSettings().getDateMode());
            }
            case 5: {
                final FormulaValue formulaValue = (FormulaValue)this.cellData.value;
                switch (formulaValue.resultType) {
                    case 1: {
                        return CellAddressFormatter.fromSerial((Double)formulaValue.result, this.sheet.getWorkbook().getData().getSettings().getDateMode());
                    }
                    case 6: {
                        return CellAddressFormatter.fromSerial(RkNumberCodec.decode(((Integer)formulaValue.result).intValue()), this.sheet.getWorkbook().getData().getSettings().getDateMode());
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 6: {
                return CellAddressFormatter.fromSerial(RkNumberCodec.decode(((Integer)this.cellData.value).intValue()), this.sheet.getWorkbook().getData().getSettings().getDateMode());
            }
            default: {
                break;
            }
        }
        throw new FormulaException(7, "Not a DateTime value in Cell " + this.addressText());
    }
    
    /**
     * null clears the cell. Otherwise CellCopyData.assign maps the object by its type code. When
     * assign returns false, dates and strings are rerouted to setDate and setText so they get
     * serial conversion, interning and quote handling. Any other outcome is stored as assign
     * produced it.
     */
    public void assignValue(final Object value) {
        if (value == null) {
            this.sheet.beginChange(2);
            this.relocate();
            this.prepareWrite();
            this.setContent(0, null, true);
            return;
        }
        final int typeCode = ObjectValue.getTypeCode(value.getClass());
        final CellCopyData data = new CellCopyData();
        // The attached flag is passed to assign along with the value.
        if (!data.assign(typeCode, value, this.attached)) {
            switch (data.type) {
                case 1: {
                    this.setDate((DateValue)data.value);
                    return;
                }
                case 4: {
                    this.setText((String)data.value);
                    return;
                }
                default: {
                    break;
                }
            }
        }
        // Only the fall-through path begins the change here; setDate and setText do it themselves.
        this.sheet.beginChange(2);
        this.relocate();
        this.prepareWrite();
        this.setContent(data.type, data.value, true);
    }
    
    /**
     * Read from the row's cell store on each call instead of being cached in this handle.
     */
    public int getRowIndex() {
        return this.row.cellStore.getRowIndex();
    }
    
    public int getColumn() {
        return this.cellData.column;
    }
    
    /**
     * Copies value, metadata and style from cell. For formula sources in a shared range, the
     * formula is re-applied from its text. When the rows differ, references are shifted by the row
     * distance. Array formulas also get their shared tokens shifted and their area moved, using
     * column for the area shift.
     */
    void copyCell(final Cell cell, final int column, final CacheSlot cacheSlot) {
        this.copyStyleOnly(cell, cacheSlot);
        if (cell.cellData.type == 5) {
            if (cell.hasDataTableChange()) {
                this.setFormula(cell.getFormulaText());
            }
            if (cell.getRowIndex() != this.getRowIndex() && this.cellData.type == 5) {
                final int rowIndex = cell.getRowIndex();
                final int rowIndex2 = this.getRowIndex();
                final FormulaValue formulaValue = (FormulaValue)this.cellData.value;
                // The row delta is target minus source. For example, copying from row 4 to row 10
                // passes 6, moving relative row references six rows down; columns stay unshifted
                // here.
                Strings2.adjust(this.sheet.getWorkbook(), rowIndex2, rowIndex2 - rowIndex, rowIndex, 0, 0, 0, formulaValue.tokens, -1, -1, cacheSlot);
                if (cell.isArrayFormula()) {
                    Strings2.adjust(this.sheet.getWorkbook(), rowIndex2, rowIndex2 - rowIndex, rowIndex, 0, 0, 0, ((ArrayFormula)formulaValue).getSharedTokens(), -1, -1, cacheSlot);
                    ((RangeReference)formulaValue).setArea((CellArea)AreaHelper.shift(((ArrayFormula)cell.getFormula()).getArea(), rowIndex, column, rowIndex2));
                }
            }
        }
    }
    
    /**
     * Public form of isFormulaCell that re-syncs attached cells before reading the type.
     */
    public boolean isFormula() {
        if (this.attached) {
            this.relocate();
        }
        return this.cellData.type == 5;
    }
    
    boolean isFormulaCell() {
        return this.cellData.type == 5;
    }
    
    FormulaValue getFormula() {
        if (this.cellData.type == 5) {
            return (FormulaValue)this.cellData.value;
        }
        return null;
    }
    
    /**
     * Maps the stored type code to the public value-type number through typeOf; a null value
     * counts as empty and gives 1.
     */
    public int getType() {
        if (this.attached) {
            this.relocate();
        }
        if (this.cellData.value == null) {
            return 1;
        }
        return this.typeOf(this.cellData.type, this.cellData.value);
    }
    
    /**
     * Mapping: 0 gives 1, strings 8, booleans 16 and errors 32. Numbers give 4 when they lie in
     * [0, 2958466) and the style has a date format, otherwise 2. Formulas recurse on their cached
     * result type. For example, 45000.0 under a date style gives 4, and under a general style 2.
     */
    private int typeOf(final int n, final Object o) {
        int n2 = 0;
        switch (n) {
            case 0: {
                n2 = 1;
                break;
            }
            case 4: {
                n2 = 8;
                break;
            }
            case 1: {
                final double doubleValue = (Double)o;
                if (doubleValue >= 0.0 && doubleValue < 2958466.0 && this.getStyleOrDefault().isDateFormat()) {
                    n2 = 4;
                    break;
                }
                n2 = 2;
                break;
            }
            case 6: {
                // Packed integers are decoded before the date-range test, so the same bounds apply
                // as for Doubles.
                final double serial = RkNumberCodec.decode(((Integer)o).intValue());
                if (serial >= 0.0 && serial < 2958466.0 && this.getStyleOrDefault().isDateFormat()) {
                    n2 = 4;
                    break;
                }
                n2 = 2;
                break;
            }
            case 2: {
                n2 = 16;
                break;
            }
            case 3: {
                n2 = 32;
                break;
            }
            case 5: {
                final FormulaValue formula = (FormulaValue)o;
                // An uncalculated formula has result type 0 and therefore reports 1, the same as
                // an empty cell.
                n2 = this.typeOf(formula.resultType, formula.result);
                break;
            }
            default: {
                break;
            }
        }
        return n2;
    }
    
    /**
     * Returns the same address string as addressText, built from the store's row index and the
     * record's column.
     */
    public String getName() {
        return CellAddressFormatter.toAddress(this.getRowIndex(), this.cellData.column);
    }
    
    String addressText() {
        return CellAddressFormatter.toAddress(this.getRowIndex(), this.cellData.column);
    }
    
    public boolean hasFlagBit() {
        if (this.attached) {
            this.relocate();
        }
        return this.cellData.hasFlagBit();
    }
    
    /**
     * Mode 0 returns the raw record text, mode 2 the formatted text, mode 3 text cut to what fits
     * the cell's width, and any other mode the plain string value.
     */
    public String getText(final int n) {
        if (n == 0) {
            if (this.attached) {
                this.relocate();
            }
            // toText is called with true and the workbook settings; no style or width is involved.
            return this.cellData.toText(true, this.sheet.getWorkbook().getData().getSettings());
        }
        if (n == 2) {
            return this.getFormattedText();
        }
        if (n != 3) {
            return this.getStringValue();
        }
        this.sync();
        // Empty cells show nothing. Uncalculated formulas (result type 0) also show nothing,
        // except in plain-text mode, where the formula text itself is measured.
        if (this.cellData.type == 0 || (this.cellData.type == 5 && !this.sheet.worksheet.isPlainTextMode() && ((FormulaValue)this.cellData.value).resultType == 0)) {
            return "";
        }
        // Settings start from this cell's own style and are then extended by hyperlink and
        // conditional styling, so the measured font and colour match what is shown.
        final CellSettings settings = new CellSettings(this.sheet);
        settings.setCell(this);
        applyConditions(settings, 16384, -196609);
        // The fitter measures against the cell's column width with the resolved style. The last
        // argument is true only for a shared style at index 15.
        final RangeStringFitter fitter = new SegmentTextMeasurer(this.sheet, this.getRowIndex(), this.cellData.column, settings.style, settings.styleShared && settings.styleIndex == 15);
        // Plain-text mode truncates the raw text to the number of characters the fitter accepts.
        // For example, a 20-character text where only 12 fit returns its first 12 characters.
        if (this.getWorksheet().isPlainTextMode()) {
            final String textValue = this.textValue();
            if (textValue.length() < 1) {
                return textValue;
            }
            final char[] value = textValue.toCharArray();
            final int fitted = fitter.fit(value);
            if (fitted < value.length) {
                return new String(value, 0, fitted);
            }
            return textValue;
        }
        else {
            final FormulaContext context = new FormulaContext();
            context.setErrorNames(this.sheet.worksheet.getOwnerBook().getSettings().getErrorNames());
            context.setFitter(fitter);
            // resolve gives the formula's cached result for formula cells, so the formatting below
            // works on the value actually shown.
            final CellCopyData data = this.cellData.resolve();
            // The last argument enables the fit check for everything except a number under format
            // 0 with no custom format. Text that does not fit, or a number with an explicit format
            // that does not fit, therefore becomes a run of '#'.
            return formatResult(formatFor(data, context, settings.style, this.sheet), context.getFitter(), settings.style, (data.type != 1 && data.type != 6) || settings.style.getNumber() > 0 || !StringUtil.isNullOrEmpty(settings.style.getCustomFormat()));
        }
    }
    
    /**
     * Resyncs and returns the display string formatted with the cell's stored style, without
     * conditional styles or width fitting.
     */
    public String getStringValue() {
        this.sync();
        return this.stringValue();
    }
    
    String stringValue() {
        return stringFromCell(this.sheet, this.row.cellStore, this.cellData);
    }
    
    /**
     * A built-in number format with a non-zero built-in id is returned directly. Custom formats,
     * and built-ins without an id, resolve the section that applies to the current value.
     */
    public int getNumberFormatId() {
        this.sync();
        final TableStyleElement styleOrDefault = this.getStyleOrDefault();
        final String customFormat = styleOrDefault.getCustomFormat();
        if (customFormat == null || "".equals(customFormat)) {
            final int id = CellEvaluator.getBuiltinFormatId(styleOrDefault.getNumber());
            if (id != 0) {
                return id;
            }
        }
        return this.resolveFormat().getId();
    }
    
    /**
     * Kind 6 formats hold several sections, and one is chosen by the resolved value's type: type 2
     * maps to 3, 1 to 14, 6 to 9 and others to 18. Empty and error values, or a value that no
     * section accepts, fall back to the general format.
     */
    FormatSection resolveFormat() {
        FormatSection formatSection = this.getWorksheet().getBook().getSettings().getNumberFormats().getFormat(this.getStyleOrDefault());
        if (formatSection.getKind() == 6) {
            final CellCopyData data = this.cellData.resolve();
            int n;
            switch (data.type) {
                case 0:
                case 3: {
                    return this.getWorksheet().getBook().getSettings().getNumberFormats().getGeneralFormat();
                }
                case 2: {
                    n = 3;
                    break;
                }
                case 1: {
                    n = 14;
                    break;
                }
                case 6: {
                    n = 9;
                    break;
                }
                default: {
                    n = 18;
                    break;
                }
            }
            formatSection = ((FunctionNode)formatSection).selectSection(null, n, data.value);
            if (formatSection == null) {
                return this.getWorksheet().getBook().getSettings().getNumberFormats().getGeneralFormat();
            }
        }
        return formatSection;
    }
    
    /**
     * Returns the value as an object after resolving formulas to their cached result. Numbers in
     * [0, 2958466) under a date format become DateValue. Errors go through getError, and
     * everything else is returned as stored.
     */
    Object rawValue() {
        final CellCopyData data = this.cellData.resolve();
        switch (data.type) {
            case 1: {
                final double doubleValue = (Double)data.value;
                if (doubleValue >= 0.0 && doubleValue < 2958466.0 && this.getStyleOrDefault().isDateFormat()) {
                    return DateConverter.fromSerial(doubleValue, this.sheet.getWorkbook().getData().getSettings().getDateMode());
                }
                return data.value;
            }
            case 3: {
                return data.getError();
            }
            case 6: {
                final int intValue = (Integer)data.value;
                if (intValue >= 0 && intValue < 2958466.0 && this.getStyleOrDefault().isDateFormat()) {
                    return DateConverter.fromSerial(intValue, this.sheet.getWorkbook().getData().getSettings().getDateMode());
                }
                return data.value;
            }
            default: {
                return data.value;
            }
        }
    }
    
    /**
     * Unformatted text used in plain-text mode. Doubles use the invariant culture, errors their
     * display name, strings their text, formulas their formula text, and packed integers
     * RkNumberCodec.toText.
     */
    private String textValue() {
        switch (this.cellData.type) {
            case 0: {
                return "";
            }
            case 1: {
                return NumberText.format(((Double)this.cellData.value).doubleValue(), CultureInfo.getInvariantCulture());
            }
            case 3: {
                return this.sheet.worksheet.getOwnerBook().getSettings().getErrorNames().getErrorText(this.cellData.getError());
            }
            case 4: {
                return ((StringEntry)this.cellData.value).text;
            }
            case 5: {
                return this.formulaText();
            }
            case 6: {
                return RkNumberCodec.toText((Integer)this.cellData.value);
            }
            default: {
                return Convert.toText(this.cellData.value);
            }
        }
    }
    
    /**
     * Formatted display text with hyperlink and conditional styles applied. Unlike getText(3), the
     * fit check is off, so only formats that overflow produce '#' runs.
     */
    public String getFormattedText() {
        this.sync();
        if (this.getWorksheet().isPlainTextMode()) {
            return this.textValue();
        }
        final CellCopyData data = this.cellData.resolve();
        if (data.type == 0) {
            return "";
        }
        if (data.type == 3) {
            // Errors skip the styling steps and return the error name from the workbook's
            // error-name table.
            return this.getWorksheet().getOwnerBook().getSettings().getErrorNames().getErrorText(data.getError());
        }
        final CellSettings settings = new CellSettings(this.sheet);
        settings.setCell(this);
        applyConditions(settings, 16384, -196609);
        final FormulaContext context = new FormulaContext();
        context.setErrorNames(this.sheet.worksheet.getOwnerBook().getSettings().getErrorNames());
        context.setFitter(new SegmentTextMeasurer(this.sheet, this.getRowIndex(), this.cellData.column, settings.style, settings.styleShared && settings.styleIndex == 15));
        return formatResult(formatFor(data, context, settings.style, this.sheet), context.getFitter(), settings.style, false);
    }
    
    /**
     * Formats with the cell's stored style only; n is the available length passed on to
     * formatWithLength.
     */
    String formatAt(final int n, final boolean b) {
        return formatCellText(this.sheet, this.row.cellStore, this.cellData, n, b);
    }
    
    /**
     * Doubles inside the int range are rounded with MathUtil.round, so 2.6 gives 3. Larger
     * magnitudes throw, and a packed type 6 value is returned as the stored integer.
     */
    public int getIntValue() {
        if (this.attached) {
            this.relocate();
        }
        final CellCopyData data = this.cellData.resolve();
        switch (data.type) {
            case 0: {
                throw new FormulaException(7, "Cell contains no data in Cell " + this.addressText());
            }
            case 1: {
                final double doubleValue = (Double)data.value;
                if (doubleValue <= 2.147483647E9 && doubleValue >= -2.147483648E9) {
                    return (int)MathUtil.round(doubleValue);
                }
                throw new FormulaException(7, "Cell value type is double , but the value is out of integer range.");
            }
            case 6: {
                return (Integer)data.value;
            }
            default: {
                throw new FormulaException(7, "Not a numeric value in Cell " + this.sheet.worksheet.getName() + "!" + this.addressText());
            }
        }
    }
    
    /**
     * Type 1 returns the Double. Type 6 returns the stored integer widened to double. Anything
     * else, including empty, throws with the sheet-qualified address.
     */
    public double getDoubleValue() {
        if (this.attached) {
            this.relocate();
        }
        final CellCopyData data = this.cellData.resolve();
        switch (data.type) {
            case 1: {
                return (Double)data.value;
            }
            case 6: {
                return ((Integer)data.value).intValue();
            }
            default: {
                throw new FormulaException(7, "Not a numeric value in Cell " + this.sheet.worksheet.getName() + "!" + this.addressText());
            }
        }
    }
    
    /**
     * Reads the record directly without resolve, accepting type 2 or a formula with result type 2;
     * every other case throws.
     */
    public boolean getBoolValue() {
        if (this.attached) {
            this.relocate();
        }
        switch (this.cellData.type) {
            case 0: {
                throw new FormulaException(7, "Cell contains no datain in Cell " + this.addressText());
            }
            case 2: {
                return (Boolean)this.cellData.value;
            }
            case 5: {
                final FormulaValue formula = (FormulaValue)this.cellData.value;
                if (formula.resultType == 2) {
                    return (Boolean)formula.result;
                }
                break;
            }
            default: {
                break;
            }
        }
        throw new FormulaException(7, "Cell value type is not boolean in Cell " + this.addressText());
    }
    
    /**
     * Uses the column width and row height in pixels, or their sums over every column and row of a
     * merged area, as the layout box, with the cell's stored style. For example, two 64-pixel
     * columns and three 20-pixel rows give a 128 by 60 box.
     */
    Size measure() throws Exception {
        final Worksheet sheet = this.sheet;
        int width = 0;
        int height = 0;
        final MergedRange mergedArea = this.getMergedArea();
        if (mergedArea == null) {
            width = sheet.getColumnWidthPixels(this.getColumn());
            height = sheet.getRowHeightPixels(this.getRowIndex());
        }
        else {
            final CellArea area = mergedArea.getArea();
            for (int i = area.startColumn; i <= area.endColumn; ++i) {
                width += sheet.getColumnWidthPixels(i);
            }
            for (int j = area.startRow; j <= area.endRow; ++j) {
                height += sheet.getRowHeightPixels(j);
            }
        }
        return this.measureWith(width, height, this.getStyleOrDefault());
    }
    
    /**
     * Lays the cell's text runs out in an n by n2 box and converts the measured size from points
     * to pixels at the current DPI, rounding to nearest. For example, 12 points at 96 DPI gives 12
     * * 96 / 72 = 16 pixels.
     */
    Size measureWith(final int n, final int n2, final TableStyleElement tableStyleElement) throws Exception {
        final Worksheet sheet = this.sheet;
        final FontFamily fontFamily = new FontFamily(this.getRowIndex(), this.getColumn());
        fontFamily.setCell(this);
        fontFamily.setStyle(tableStyleElement);
        fontFamily.setRuns(this.buildRuns());
        fontFamily.setClip(false);
        MeasureUtil.prepare(fontFamily.getParagraphs(), 0, fontFamily.getAvailableWidth(), false);
        final MeasureUtil measured = MeasureUtilFactory.measure(fontFamily, n, n2);
        final int height = (int)(measured.height * UnitConverter.getDpi() / 72.0f + 0.5);
        final int width = (int)(measured.width * UnitConverter.getDpi() / 72.0f + 0.5);
        Size size = new Size(width, height);
        // Rotated text gets the bounding box of the rotated rectangle: w·cos + h·sin by w·sin +
        // h·cos. At 90 degrees width and height swap; a rotation of 255 is left unrotated.
        final int abs = Math.abs(fontFamily.getStyle().getRotation());
        if (abs > 0 && abs != 255) {
            size = new Size((int)(width * Math.cos(3.141592653589793 * abs / 180.0) + height * Math.sin(3.141592653589793 * abs / 180.0)), (int)(width * Math.sin(3.141592653589793 * abs / 180.0) + height * Math.cos(3.141592653589793 * abs / 180.0)));
        }
        return size;
    }
    
    /**
     * Style with row, column, hyperlink and conditional styling applied, using masks 234881023 and
     * -196609. While the style is still shared, a copy is returned, so changing the result does
     * not change the workbook's style table.
     */
    public TableStyleElement getStyle() {
        return this.styleFor(false, 234881023, -196609);
    }
    
    /**
     * b additionally copies borders 2 and 8 from the last cell of a merged area into this cell's
     * style before conditions apply.
     */
    TableStyleElement styleFor(final boolean b, final int n, final int n2) {
        if (this.attached) {
            this.relocate();
        }
        final CellSettings settings = new CellSettings(this.sheet);
        settings.setCell(this);
        resolveValue(settings);
        if (b) {
            applyTableStyle(settings);
        }
        applyConditions(settings, n, n2);
        // styleShared means settings.style is still an object of the style table, which is why a
        // private copy is returned.
        if (settings.styleShared) {
            final TableStyleElement tableStyleElement = new TableStyleElement(this.sheet.getWorkbook());
            tableStyleElement.copy(settings.style, null);
            return tableStyleElement;
        }
        return settings.style;
    }
    
    /**
     * A fresh copy of the effective style index (cell, row, column or 15), detached from the
     * workbook table and free to change.
     */
    TableStyleElement newStyleCopy() {
        final TableStyleElement tableStyleElement = new TableStyleElement(this.sheet.getWorkbook());
        tableStyleElement.copyFrom(this.sheet.getWorkbook(), this.styleIndexOrDefault());
        return tableStyleElement;
    }
    
    /**
     * A copy of the stored style with row and column styles folded in, ready to be changed and
     * handed back through applyStyle.
     */
    public TableStyleElement getStyleForUpdate() {
        this.relocate();
        return this.resolveStyle(true);
    }
    
    /**
     * b chooses a full relocate plus the row and column merge; otherwise only sync and the plain
     * stored style.
     */
    public TableStyleElement getStyleFor(final boolean b) {
        if (b) {
            this.relocate();
        }
        else {
            this.sync();
        }
        return this.resolveStyle(b);
    }
    
    TableStyleElement resolveStyle(final boolean b) {
        return styleWithRelocate(this.sheet, this.row, this.cellData, this.index, b);
    }
    
    /**
     * null resets the cell to no own style (-1). If flag 31 is set on a rich string that other
     * cells also use (refCount above 1), the string is copied first so the font change stays
     * local. With b and a border change, the new style is registered and the facing border of each
     * adjacent styled cell is updated so shared edges agree.
     */
    void applyStyle(final TableStyleElement tableStyleElement, final boolean b) {
        if (tableStyleElement == null) {
            this.setStyleIfValid(-1);
        }
        else {
            final Workbook workbook = this.sheet.getWorkbook();
            // A style with no workbook is bound to this one before it is registered.
            if (tableStyleElement.getWorkbook() == null) {
                tableStyleElement.setWorkbook(workbook);
            }
            if (this.isSharedString() && tableStyleElement.isModified(31)) {
                // Copy-on-write: the copy takes the runs, the old entry loses one reference, and
                // the cell is pointed at the copy without releasing the old entry.
                RichStringEntry richStringEntry = (RichStringEntry)this.cellData.value;
                if (richStringEntry.refCount > 1) {
                    final RichStringEntry copy = new RichStringEntry(richStringEntry.text, null, 0);
                    copy.copyFrom(richStringEntry, this.getWorksheet().workbook);
                    --richStringEntry.refCount;
                    richStringEntry = copy;
                    this.sheet.getStringTable().addEntry(richStringEntry);
                    this.setContent(4, richStringEntry, false);
                }
                richStringEntry.setFont(tableStyleElement.getFont());
            }
            // Without border sync, or when none of the flags in 16224 are set, the style is only
            // registered and applied; the neighbour logic below needs the previous style.
            if (!b || !tableStyleElement.isModified(16224)) {
                this.setStyleIfValid(workbook.getStyles().add(tableStyleElement));
                return;
            }
            // The old style must be captured before setStyleIfValid overwrites the index, so
            // border changes can be detected.
            final TableStyleElement previous = this.newStyleCopy();
            this.setStyleIfValid(workbook.getStyles().add(tableStyleElement));
            // Border index 1 faces column-1. When it changed, the neighbour there gets the same
            // line style in its index-2 border, and the colour when the line style is non-zero.
            // Neighbours with no own style are left alone.
            if (this.cellData.column > 0 && tableStyleElement.isModified(256) && !tableStyleElement.getBorders().get(1).isSame(previous.getBorders().get(1))) {
                final Cell neighbor = this.sheet.getCell(this.getRowIndex(), this.cellData.column - 1);
                if (neighbor != null && neighbor.hasStyle()) {
                    final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                    final ScalingAwareElement border = tableStyleElement.getBorders().get(1);
                    neighborStyle.getBorders().get(2).setLineStyle(border.getLineStyle());
                    if (border.getLineStyle() != 0) {
                        neighborStyle.getBorders().get(2).color.copyFrom(border.color);
                    }
                    neighbor.applyStyleIndex(neighborStyle);
                }
            }
            // The row above is updated whenever flag 1024 is set; its border 8 mirrors this cell's
            // border 4.
            if (this.getRowIndex() > 0 && tableStyleElement.isModified(1024)) {
                final Cell neighbor = this.sheet.getCell(this.getRowIndex() - 1, this.cellData.column);
                if (neighbor != null && neighbor.hasStyle()) {
                    final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                    final ScalingAwareElement border = tableStyleElement.getBorders().get(4);
                    neighborStyle.getBorders().get(8).setLineStyle(border.getLineStyle());
                    if (border.getLineStyle() != 0) {
                        neighborStyle.getBorders().get(8).color.copyFrom(border.color);
                    }
                    neighbor.applyStyleIndex(neighborStyle);
                }
            }
            // The bounds 16383 and 1048575 keep the column+1 and row+1 lookups on the sheet.
            if (this.cellData.column < 16383 && tableStyleElement.isModified(512) && !tableStyleElement.getBorders().get(2).isSame(previous.getBorders().get(2))) {
                final Cell neighbor = this.sheet.getCell(this.getRowIndex(), this.cellData.column + 1);
                if (neighbor != null && neighbor.hasStyle()) {
                    final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                    final ScalingAwareElement border = tableStyleElement.getBorders().get(2);
                    neighborStyle.getBorders().get(1).setLineStyle(border.getLineStyle());
                    if (border.getLineStyle() != 0) {
                        neighborStyle.getBorders().get(1).color.copyFrom(border.color);
                    }
                    neighbor.applyStyleIndex(neighborStyle);
                }
            }
            if (this.getRowIndex() < 1048575 && tableStyleElement.isModified(2048) && !tableStyleElement.getBorders().get(8).isSame(previous.getBorders().get(8))) {
                final Cell neighbor = this.sheet.getCell(this.getRowIndex() + 1, this.cellData.column);
                if (neighbor != null && neighbor.hasStyle()) {
                    final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                    final ScalingAwareElement border = tableStyleElement.getBorders().get(8);
                    neighborStyle.getBorders().get(4).setLineStyle(border.getLineStyle());
                    if (border.getLineStyle() != 0) {
                        neighborStyle.getBorders().get(4).color.copyFrom(border.color);
                    }
                    neighbor.applyStyleIndex(neighborStyle);
                }
            }
        }
    }
    
    /**
     * Public replace-style entry. It begins the change and relocates; border sync follows the
     * workbook setting.
     */
    public void applyStyleSet(final TableStyleElement tableStyleElement) {
        this.sheet.beginChange(2);
        this.relocate();
        this.applyStyle(tableStyleElement, this.sheet.worksheet.getBook().getSettings().isBorderSyncEnabled());
    }
    
    void applyStyleIndex(final TableStyleElement tableStyleElement) {
        this.applyStyleWithOptions(tableStyleElement, (CacheSlot)null);
    }
    
    /**
     * cacheSlot is passed to the style table's add so bulk copies can reuse mappings; null
     * registers the style directly.
     */
    void applyStyleWithOptions(final TableStyleElement tableStyleElement, final CacheSlot cacheSlot) {
        if (tableStyleElement == null) {
            this.setStyleIfValid(-1);
        }
        else {
            if (tableStyleElement.getWorkbook() == null) {
                tableStyleElement.setWorkbook(this.sheet.getWorkbook());
            }
            this.setStyleIfValid(this.sheet.getWorkbook().getStyles().add(tableStyleElement, cacheSlot));
        }
    }
    
    /**
     * With b, starts from a copy of the cell's effective style and copies over only the attributes
     * whose modified flags are set in the given style, group by group: alignment, font, borders,
     * number format, fill, protection. The merged result is then registered. Without b, the given
     * style replaces the cell's style through applyStyleSet.
     */
    public void mergeStyle(final TableStyleElement tableStyleElement, final boolean b) {
        if (b) {
            if (tableStyleElement == null) {
                return;
            }
            this.sheet.beginChange(2);
            this.relocate();
            final Workbook workbook = this.sheet.getWorkbook();
            if (tableStyleElement.getWorkbook() == null) {
                tableStyleElement.setWorkbook(workbook);
            }
            final TableStyleElement tableStyleElement2 = new TableStyleElement(workbook);
            // The base is the effective style, so inherited row or column formatting survives a
            // partial merge.
            tableStyleElement2.copyFrom(workbook, this.styleIndexOrDefault());
            if (tableStyleElement.hasAlignmentChanges()) {
                if (tableStyleElement.isModified(32768)) {
                    tableStyleElement2.setHorizontalAlignment(tableStyleElement.getHorizontalAlignment());
                }
                if (tableStyleElement.isModified(65536)) {
                    tableStyleElement2.setVerticalAlignment(tableStyleElement.getVerticalAlignment());
                }
                if (tableStyleElement.isModified(131072)) {
                    tableStyleElement2.setIndentLevel(tableStyleElement.getIndentLevel());
                }
                if (tableStyleElement.isModified(524288)) {
                    tableStyleElement2.setTextWrapped(tableStyleElement.isTextWrapped());
                }
                if (tableStyleElement.isModified(1048576)) {
                    tableStyleElement2.setShrinkToFit(tableStyleElement.isShrinkToFit());
                }
                if (tableStyleElement.isModified(262144)) {
                    tableStyleElement2.setRotation(tableStyleElement.getRotation());
                }
                if (tableStyleElement.isModified(2097152)) {
                    tableStyleElement2.setTextDirection(tableStyleElement.getTextDirection());
                }
            }
            if (tableStyleElement.hasFontChanges()) {
                if (tableStyleElement.isModified(2)) {
                    tableStyleElement2.getFont().setName(tableStyleElement.getFont().getName());
                }
                if (tableStyleElement.isModified(3)) {
                    // The colour change also sets flag 3 on the target copy, as the fill colours
                    // do below.
                    tableStyleElement2.setModified(3);
                    tableStyleElement2.getFont().copyColor(tableStyleElement.getFont());
                }
                if (tableStyleElement.isModified(10)) {
                    tableStyleElement2.getFont().setSize(tableStyleElement.getFont().getSize());
                }
                if (tableStyleElement.isModified(9)) {
                    tableStyleElement2.getFont().setFamily(tableStyleElement.getFont().getFamily());
                }
                if (tableStyleElement.isModified(5)) {
                    tableStyleElement2.getFont().setItalic(tableStyleElement.getFont().isItalic());
                }
                if (tableStyleElement.isModified(8)) {
                    tableStyleElement2.getFont().setSuperscript(tableStyleElement.getFont().isSuperscript());
                    tableStyleElement2.getFont().setSubscript(tableStyleElement.getFont().isSubscript());
                }
                if (tableStyleElement.isModified(1)) {
                    tableStyleElement2.getFont().setBold(tableStyleElement.getFont().isBold());
                }
                if (tableStyleElement.isModified(7)) {
                    tableStyleElement2.getFont().setStrikeout(tableStyleElement.getFont().isStrikeout());
                }
                if (tableStyleElement.isModified(6)) {
                    tableStyleElement2.getFont().setUnderline(tableStyleElement.getFont().getUnderline());
                }
                if (tableStyleElement.isModified(4)) {
                    tableStyleElement2.getFont().setScheme(tableStyleElement.getFont().getScheme());
                }
            }
            if (tableStyleElement.hasBorderChanges()) {
                // Each border side is copied only when it differs from the current one. With
                // border sync on, the copied side is mirrored onto the adjacent styled cell, the
                // same way applyStyle does it.
                final boolean syncBorders = workbook.getData().getSettings().isBorderSyncEnabled();
                if (tableStyleElement.isModified(1024) && !tableStyleElement.getBorders().get(4).isSame(tableStyleElement2.getBorders().get(4))) {
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 4);
                    if (this.getRowIndex() > 0 && syncBorders) {
                        final Cell neighbor = this.sheet.getCell(this.getRowIndex() - 1, this.cellData.column);
                        if (neighbor != null && neighbor.hasStyle()) {
                            final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                            final ScalingAwareElement border = tableStyleElement.getBorders().get(4);
                            neighborStyle.getBorders().get(8).setLineStyle(border.getLineStyle());
                            if (border.getLineStyle() != 0) {
                                neighborStyle.getBorders().get(8).color.copyFrom(border.color);
                            }
                            neighbor.applyStyleIndex(neighborStyle);
                        }
                    }
                }
                if (tableStyleElement.isModified(2048) && !tableStyleElement.getBorders().get(8).isSame(tableStyleElement2.getBorders().get(8))) {
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 8);
                    if (this.getRowIndex() < 1048575 && syncBorders) {
                        final Cell neighbor = this.sheet.getCell(this.getRowIndex() + 1, this.cellData.column);
                        if (neighbor != null && neighbor.hasStyle()) {
                            final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                            final ScalingAwareElement border = tableStyleElement.getBorders().get(8);
                            neighborStyle.getBorders().get(4).setLineStyle(border.getLineStyle());
                            if (border.getLineStyle() != 0) {
                                neighborStyle.getBorders().get(4).color.copyFrom(border.color);
                            }
                            neighbor.applyStyleIndex(neighborStyle);
                        }
                    }
                }
                if (tableStyleElement.isModified(256) && !tableStyleElement.getBorders().get(1).isSame(tableStyleElement2.getBorders().get(1))) {
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 1);
                    if (this.cellData.column > 0 && syncBorders) {
                        final Cell neighbor = this.sheet.getCell(this.getRowIndex(), this.cellData.column - 1);
                        if (neighbor != null && neighbor.hasStyle()) {
                            final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                            final ScalingAwareElement border = tableStyleElement.getBorders().get(1);
                            neighborStyle.getBorders().get(2).setLineStyle(border.getLineStyle());
                            if (border.getLineStyle() != 0) {
                                neighborStyle.getBorders().get(2).color.copyFrom(border.color);
                            }
                            neighbor.applyStyleIndex(neighborStyle);
                        }
                    }
                }
                if (tableStyleElement.isModified(512) && !tableStyleElement.getBorders().get(2).isSame(tableStyleElement2.getBorders().get(2))) {
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 2);
                    if (this.cellData.column < 16383 && syncBorders) {
                        final Cell neighbor = this.sheet.getCell(this.getRowIndex(), this.cellData.column + 1);
                        if (neighbor != null && neighbor.hasStyle()) {
                            final TableStyleElement neighborStyle = neighbor.newStyleCopy();
                            final ScalingAwareElement border = tableStyleElement.getBorders().get(2);
                            neighborStyle.getBorders().get(1).setLineStyle(border.getLineStyle());
                            if (border.getLineStyle() != 0) {
                                neighborStyle.getBorders().get(1).color.copyFrom(border.color);
                            }
                            neighbor.applyStyleIndex(neighborStyle);
                        }
                    }
                }
                if (tableStyleElement.isModified(8192)) {
                    // Flags 8192 and 4096 copy borders 32 and 16, which are not mirrored to any
                    // neighbour.
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 32);
                }
                if (tableStyleElement.isModified(4096)) {
                    tableStyleElement2.getBorders().copy(tableStyleElement.getBorders(), 16);
                }
            }
            if (tableStyleElement.hasNumberChanges() && tableStyleElement.isModified(16384)) {
                tableStyleElement2.setFormat(tableStyleElement.getFormatKey(), tableStyleElement.getFormatFlag());
                // The date flag is recomputed on the copy after its format changed.
                tableStyleElement2.setDateFormat(tableStyleElement2.isDateFormat());
            }
            if (tableStyleElement.hasFillChanges()) {
                tableStyleElement2.setFillModified(true);
                if (tableStyleElement.isModified(4194304)) {
                    tableStyleElement2.setPattern(tableStyleElement.getPattern());
                }
                if (tableStyleElement.isModified(8388608)) {
                    tableStyleElement2.backgroundColor.copyFrom(tableStyleElement.backgroundColor);
                    tableStyleElement2.setModified(8388608);
                }
                if (tableStyleElement.isModified(16777216)) {
                    tableStyleElement2.foregroundColor.copyFrom(tableStyleElement.foregroundColor);
                    tableStyleElement2.setModified(16777216);
                }
            }
            if (tableStyleElement.hasProtectionChanges()) {
                // A full, non-partial style also forces locked and hidden, even when their flags
                // are not set.
                if (tableStyleElement.isModified(67108864) || !tableStyleElement.isPartial()) {
                    tableStyleElement2.setLocked(tableStyleElement.isLocked());
                }
                if (tableStyleElement.isModified(134217728) || !tableStyleElement.isPartial()) {
                    tableStyleElement2.setHidden(tableStyleElement.isHidden());
                }
            }
            this.setStyleIfValid(this.sheet.getWorkbook().getStyles().add(tableStyleElement2));
        }
        else {
            this.applyStyleSet(tableStyleElement);
        }
    }
    
    /**
     * Merges only the parts of the given style that StyleFlags selects into the cell's current
     * style. When every flag is set, the given style replaces the cell's style through
     * applyStyleSet.
     */
    public void applyStyleWithFlags(final TableStyleElement tableStyleElement, final StyleFlags styleFlags) {
        if (styleFlags.isAll()) {
            this.applyStyleSet(tableStyleElement);
        }
        else {
            this.sheet.beginChange(2);
            this.relocate();
            if (tableStyleElement == null) {
                this.setStyleIfValid(-1);
            }
            else {
                if (tableStyleElement.getWorkbook() == null) {
                    tableStyleElement.setWorkbook(this.sheet.getWorkbook());
                }
                // The base style includes row and column styles only when border sync is on,
                // because getStyleFor(true) folds them in.
                final TableStyleElement styleFor = this.getStyleFor(this.sheet.worksheet.getBook().getSettings().isBorderSyncEnabled());
                StyleMerger.merge(tableStyleElement, styleFor, styleFlags);
                this.setStyleIfValid(this.sheet.getWorkbook().getStyles().add(styleFor));
            }
        }
    }
    
    /**
     * Stored style, else row style, else column style, else the workbook default style object.
     */
    TableStyleElement getStyleOrDefault() {
        return styleFromCell(this.sheet, this.row.cellStore, this.cellData);
    }
    
    /**
     * Index 15 counts as no own style, like -1.
     */
    public boolean hasStyle() {
        final int rawStyleIndex = this.getRawStyleIndex();
        return rawStyleIndex != -1 && rawStyleIndex != 15;
    }
    
    /**
     * Fallback chain: cell, then row, then column, then 15. For example, a cell with -1 in a row
     * with -1 and a column with style 20 gives 20.
     */
    int styleIndexOrDefault() {
        final int rawStyleIndex = this.getRawStyleIndex();
        if (rawStyleIndex != -1) {
            return rawStyleIndex;
        }
        final int styleIndex = orDefault(this.sheet, RowEntry.getStyleIndex(this.row.cellStore), this.cellData.column);
        if (styleIndex == -1) {
            return 15;
        }
        return styleIndex;
    }
    
    int getRawStyleIndex() {
        return this.cellData.styleIndex;
    }
    
    /**
     * Indexes at or beyond the style table's count are ignored. Negative indexes pass the test and
     * clear the cell's own style.
     */
    void setStyleIfValid(final int n) {
        if (n < this.sheet.getWorkbook().getStyles().getCount()) {
            this.setStyleId(n);
        }
    }
    
    /**
     * null for non-formula cells; otherwise the text is rebuilt from the tokens each time it is
     * asked for.
     */
    public String getFormulaText() {
        if (this.attached) {
            this.relocate();
        }
        if (this.cellData.type != 5) {
            return null;
        }
        return this.formulaText();
    }
    
    /**
     * null or blank text clears the value. Otherwise the trimmed text is validated, the cell
     * prepared for writing, and the text parsed non-localised at this cell's position. The tokens
     * become the formula with no cached result, so calculation is flagged pending. With pool flag
     * 4194305 the parser is borrowed and not disposed; a fresh parser is disposed.
     */
    public void setFormula(final String formula) {
        this.sheet.beginChange(2);
        // Attached cells reload their data; detached ones only get their index refreshed.
        if (this.attached) {
            this.relocate();
        }
        else {
            this.refresh();
        }
        if (formula == null) {
            this.clearValue();
            return;
        }
        final String trim = formula.trim();
        if (trim.length() < 1) {
            this.clearValue();
            return;
        }
        // Validation runs before prepareWrite, so rejected text leaves the cell untouched.
        FormulaHelper.validate(trim);
        this.prepareWrite();
        ErrorReporter parser;
        if (this.sheet.worksheet.poolFlags.has(4194305)) {
            parser = this.sheet.worksheet.getOwnerBook().pool.getParser(false);
            parser.attach(this.sheet.worksheet);
            parser.localized = false;
        }
        else {
            parser = new ErrorReporter(this.sheet.worksheet, 0, false);
        }
        this.applyParser(parser);
        this.setFormulaBytes(parser.parse(trim), null, parser.dynamic);
        if (!this.sheet.worksheet.poolFlags.has(4194305)) {
            parser.dispose();
        }
    }
    
    /**
     * Builds formula text from the formula's tokens. The builder comes from the pool when flag
     * 2097153 is set, otherwise it is fresh and disposed afterwards. includeSheet false leaves out
     * the sheet name.
     */
    String formulaText() {
        FormulaStringBuilder builder;
        if (this.sheet.worksheet.poolFlags.has(2097153)) {
            builder = this.sheet.worksheet.getOwnerBook().pool.getWriter(false);
            builder.attach(this.sheet.worksheet);
            builder.localized = false;
        }
        else {
            builder = new FormulaStringBuilder(this.sheet.worksheet, 0, false);
        }
        // A pooled builder may hold state from earlier use, so it is reset before writing.
        builder.reset();
        builder.includeSheet = false;
        final String text = ((FormulaValue)this.cellData.value).toFormulaText(builder, true);
        if (!this.sheet.worksheet.poolFlags.has(2097153)) {
            builder.dispose();
        }
        return text;
    }
    
    /**
     * Empty text stores o as a plain value. Options choose between parsing now and storing raw
     * encoded text. Parsed tokens become the formula with o as its cached result, and a null parse
     * stores o instead. Unparsed text is marked for calculation and sets the workbook's
     * pending-parse flag.
     */
    public void setFormulaWithOptions(final String s, final FormulaOptions formulaOptions, final Object o) {
        this.sheet.beginChange(2);
        if (this.attached) {
            this.relocate();
        }
        else {
            this.refresh();
        }
        if (StringUtil.isNullOrEmpty(s)) {
            this.assignValue(o);
            return;
        }
        // The 8192-character limit is checked before prepareWrite, so too-long text changes
        // nothing.
        if (s.length() > 8192) {
            throw new FormulaException(5, "The formula is too long. Formulas should not be longer than 8192 characters");
        }
        this.prepareWrite();
        if (formulaOptions.requiresParsing()) {
            ErrorReporter parser;
            if (this.sheet.worksheet.poolFlags.has(4194305)) {
                parser = this.sheet.worksheet.getOwnerBook().pool.getParser(formulaOptions.r1c1);
                parser.attach(this.sheet.worksheet);
            }
            else {
                parser = new ErrorReporter(this.sheet.worksheet, 0, formulaOptions.r1c1);
            }
            this.applyParser(parser);
            parser.localized = formulaOptions.localized;
            parser.ignoreErrors = formulaOptions.ignoreErrors;
            parser.checkNames = formulaOptions.checkNames;
            parser.context = formulaOptions.context;
            if (formulaOptions.hasCustomFunction) {
                parser.customFunction = formulaOptions.customFunction;
            }
            final byte[] tokens = parser.parse(s);
            if (tokens != null) {
                this.setFormulaBytes(tokens, o, parser.dynamic);
            }
            else {
                this.assignValue(o);
            }
            if (!this.sheet.worksheet.poolFlags.has(4194305)) {
                parser.dispose();
            }
        }
        else {
            // The raw text is encoded without parsing; setNeedsCalculation and the pending-parse
            // flag tell later calculation that these tokens still need a proper parse.
            this.setFormulaBytes(FormulaHelper.encode(s, formulaOptions.localized, formulaOptions.r1c1, false), o, false);
            ((FormulaValue)this.cellData.value).setNeedsCalculation(true);
            this.sheet.worksheet.getOwnerBook().getSettings().getCalculation().setPendingParse(true);
        }
    }
    
    /**
     * Clears metadataIndex on every write and guards formula members. A single-cell range formula
     * passes. Data tables, and arrays without members, throw. Arrays with members are detached. A
     * shared formula is removed from its group and replaced by the standalone formula the registry
     * detaches for it. Non-range formulas that belong to an array or data table throw.
     */
    private void prepareWrite() {
        this.cellData.metadataIndex = 0;
        if (this.cellData.type != 5) {
            return;
        }
        final FormulaValue formula = (FormulaValue)this.cellData.value;
        if (formula.isRangeFormula()) {
            if (((RangeReference)formula).getArea().isSingleCell()) {
                return;
            }
            if (formula.isDataTable()) {
                throw new FormulaException(5, "Cannot change part of a data table");
            }
            final ArrayFormula arrayFormula = (ArrayFormula)formula;
            if (formula.isArray()) {
                if (arrayFormula.getMemberCount() != 0) {
                    arrayFormula.detach(this.sheet, false);
                    return;
                }
                throw new FormulaException(5, "Cannot change part of an array");
            }
            else {
                // The shared group is cleaned up first, then the registry returns this cell's own
                // formula object, which becomes the record's value.
                SharedFormulaHelper.remove(this.sheet, arrayFormula, this.sheet.worksheet.getBook().getTokenReader());
                final FormulaValue detached = this.sheet.modified.detach(formula.id);
                this.cellData.value = detached;
            }
        }
        else {
            if (formula.isInArray()) {
                throw new FormulaException(5, "Cannot change part of an array");
            }
            // The data-table test passes whether the workbook is not loading.
            if (formula.isInDataTable(!this.sheet.worksheet.getOwnerBook().isLoading())) {
                throw new FormulaException(5, "Cannot change part of a data table");
            }
        }
    }
    
    /**
     * Parses relative to this cell: mode 1 with the cell's row and column, so relative references
     * are encoded from here.
     */
    private void applyParser(final EvalContext2 context) {
        context.mode = 1;
        context.row = this.row.cellStore.getRowIndex();
        context.column = this.cellData.column;
    }
    
    /**
     * Array formula over n rows and n2 columns starting at this cell, with default options and no
     * preset values.
     */
    public void setFormulaAt(final String s, final int n, final int n2) {
        this.setFormulaRange(s, n, n2, new FormulaOptions(), (Object[][])null);
    }
    
    /**
     * Array formula over rows by columns anchored here. The area is checked and reserved, and
     * multi-cell arrays inside a table are refused. The text is parsed as an array formula. The
     * anchor and every other cell of the area then receive the tokens, with cached results from
     * values when given.
     */
    public void setFormulaRange(final String formula, final int rows, final int columns, final FormulaOptions options, final Object[][] values) {
        if (formula == null) {
            return;
        }
        final String trim = formula.trim();
        if (trim.length() < 1) {
            return;
        }
        this.sheet.beginChange(2);
        FormulaHelper.validate(trim);
        // rangeOf throws IllegalArgumentException for zero or negative sizes before anything is
        // parsed.
        final CellArea rangeOf = this.rangeOf(rows, columns);
        this.reserveRange(rows, columns);
        // Only the area's top-left cell is looked up in the tables collection.
        if ((rows > 1 || columns > 1) && this.sheet.worksheet.tables != null && this.sheet.worksheet.tables.findTable(rangeOf.startRow, rangeOf.startColumn) != null) {
            throw new FormulaException(7, "Mutli-Cell array formulas are not allowed in tables.");
        }
        if (this.attached) {
            this.relocate();
        }
        else {
            this.refresh();
        }
        ErrorReporter parser;
        if (this.sheet.worksheet.poolFlags.has(4194305)) {
            parser = this.sheet.worksheet.getOwnerBook().pool.getParser(options.r1c1);
            parser.attach(this.sheet.worksheet);
        }
        else {
            parser = new ErrorReporter(this.sheet.worksheet, 0, options.r1c1);
        }
        this.applyParser(parser);
        parser.array = true;
        parser.localized = options.localized;
        parser.ignoreErrors = options.ignoreErrors;
        parser.context = options.context;
        if (options.hasCustomFunction) {
            parser.customFunction = options.customFunction;
        }
        // A row index of -1 when values is null makes every cell start without a cached result.
        this.applyFormulaArray(parser.parse(trim), rangeOf, parser, values, (values == null) ? -1 : 0, 0);
        if (!this.sheet.worksheet.poolFlags.has(4194305)) {
            parser.dispose();
        }
    }
    
    /**
     * Copies the tokens so the formula does not share the parser's buffer, then builds an
     * ArrayFormula for the area anchored at this cell. Its shared tokens come from the parser's
     * token list, and its array and dynamic flags from the parser. Without a preset result the
     * workbook is flagged for pending calculation.
     */
    private void applyArrayFormula(final byte[] b, final CellArea cellArea, final ErrorReporter errorReporter, final Object o) {
        final byte[] array = new byte[b.length];
        System.arraycopy(b, 0, array, 0, b.length);
        final ArrayFormula arrayFormula = new ArrayFormula(this.getRowIndex(), this.cellData.column, cellArea, array);
        arrayFormula.tokens = ErrorReporter.buildSharedTokens(arrayFormula.row, arrayFormula.column, errorReporter.tokenList, (byte)1);
        if (errorReporter.array) {
            arrayFormula.setArrayFlag(true);
        }
        if (errorReporter.dynamic) {
            arrayFormula.setDynamic(true);
        }
        if (o == null) {
            this.sheet.worksheet.getOwnerBook().getSettings().getCalculation().setPendingCalculation(true);
        }
        else {
            arrayFormula.setResult(this.sheet, o);
        }
        this.setFormulaValue(arrayFormula);
    }
    
    void reserveRange(final int n, final int n2) {
    }
    
    /**
     * Sets a copy of the token array as this cell's formula, with o as cached result, and marks it
     * as an array member when b is true. Used for the non-anchor cells of an array area.
     */
    void setBytesFormula(final byte[] array, final boolean b, final boolean b2, final Object o) {
        final byte[] array2 = new byte[array.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        this.setFormulaBytes(array2, o, b2);
        if (b) {
            ((FormulaValue)this.cellData.value).setArrayFlag(true);
        }
    }
    
    /**
     * The anchor's preset result is values[n][n2] when both indexes exist; n = -1 means no values
     * at all. Multi-cell areas then spread the tokens to the other cells.
     */
    void applyFormulaArray(final byte[] b, final CellArea cellArea, final ErrorReporter errorReporter, final Object[][] array, final int n, final int n2) {
        Object o = null;
        if (n > -1 && n < array.length) {
            final Object[] array2 = array[n];
            if (array2 != null && n2 < array2.length) {
                o = array2[n2];
            }
        }
        this.applyArrayFormula(b, cellArea, errorReporter, o);
        if (!cellArea.isSingleCell()) {
            this.spillArray(cellArea, array, n, n2);
        }
    }
    
    /**
     * Gives every non-anchor cell in the area the anchor's tokens and flags. Values are read row
     * by row from array starting at [n][n2]. The anchor's slot is skipped but still consumed, and
     * once a row or column of values runs out, the index drops to -1 so the remaining cells get no
     * result. For example, a one-row area over columns 2..4 anchored at column 2 with values {{a,
     * b, c}} gives column 3 b and column 4 c.
     */
    void spillArray(final CellArea cellArea, final Object[][] array, final int n, final int n2) {
        final FormulaValue formulaValue = (FormulaValue)this.cellData.value;
        final boolean inArray = formulaValue.isInArray();
        final boolean dynamic = formulaValue.isDynamic();
        final byte[] tokens = formulaValue.tokens;
        if (cellArea.isSingleRow()) {
            final RowEntry rowEntry = this.sheet.getRows().getRow(cellArea.startRow, false, true, false);
            Object[] array2 = null;
            int n3 = -1;
            if (n > -1 && n < array.length) {
                array2 = array[n];
                if (array2 != null && n2 < array2.length) {
                    n3 = n2;
                }
            }
            final short column = this.cellData.column;
            for (int n4 = cellArea.startColumn; n4 <= cellArea.endColumn; ++n4) {
                if (n4 != column) {
                    Object o = null;
                    if (n3 > -1) {
                        if (n3 < array2.length) {
                            o = array2[n3];
                            ++n3;
                        }
                        else {
                            n3 = -1;
                        }
                    }
                    rowEntry.getCell(n4, false, true).setBytesFormula(tokens, inArray, dynamic, o);
                }
                else if (n3 > -1) {
                    ++n3;
                }
            }
        }
        else if (cellArea.isSingleColumn()) {
            final int rowIndex = this.row.getIndex();
            // In a single-column area the values row advances per sheet row, while the column
            // within each values row stays n2.
            int n5 = -1;
            if (n > -1 && n < array.length) {
                n5 = n;
            }
            for (int n6 = cellArea.startRow; n6 <= cellArea.endRow; ++n6) {
                if (rowIndex != n6) {
                    Object o2 = null;
                    if (n5 > -1) {
                        if (n5 < array.length) {
                            final Object[] array3 = array[n5];
                            if (array3 != null && n2 < array3.length) {
                                o2 = array3[n2];
                            }
                            ++n5;
                        }
                        else {
                            n5 = -1;
                        }
                    }
                    this.sheet.getRows().getRow(n6, false, true, false).getCell(cellArea.startColumn, false, true).setBytesFormula(tokens, inArray, dynamic, o2);
                }
                else if (n5 > -1) {
                    ++n5;
                }
            }
        }
        else {
            // In a full block, each sheet row restarts its column index at n2, and the values row
            // index advances once per sheet row.
            final int rowIndex2 = this.row.getIndex();
            int n7 = -1;
            if (n > -1 && n < array.length) {
                n7 = n;
            }
            for (int n8 = cellArea.startRow; n8 <= cellArea.endRow; ++n8) {
                Object[] array4 = null;
                int n9 = -1;
                if (n7 > -1) {
                    if (n7 < array.length) {
                        array4 = array[n7];
                        if (array4 != null && n2 < array4.length) {
                            n9 = n2;
                        }
                        ++n7;
                    }
                    else {
                        n7 = -1;
                    }
                }
                final RowEntry rowEntry2 = this.sheet.getRows().getRow(n8, false, true, false);
                final short column2 = this.cellData.column;
                for (int n10 = cellArea.startColumn; n10 <= cellArea.endColumn; ++n10) {
                    // The anchor is skipped by both row and column, but its value slot still
                    // advances n9.
                    if (n10 == column2 && n8 == rowIndex2) {
                        if (n9 > -1) {
                            ++n9;
                        }
                    }
                    else {
                        Object o3 = null;
                        if (n9 > -1) {
                            if (n9 < array4.length) {
                                o3 = array4[n9];
                                ++n9;
                            }
                            else {
                                n9 = -1;
                            }
                        }
                        rowEntry2.getCell(n10, false, true).setBytesFormula(tokens, inArray, dynamic, o3);
                    }
                }
            }
        }
        // The final relocate brings index and record back in step after the other cells of the
        // area were written.
        this.relocate();
    }
    
    /**
     * Returns the formula's own token array, not a copy, or null for non-formula cells.
     */
    byte[] getFormulaBytes() {
        if (this.cellData.type == 5) {
            return ((FormulaValue)this.cellData.value).tokens;
        }
        return null;
    }
    
    /**
     * Three cases. A non-formula cell gets a new registered FormulaValue. A range-formula member
     * is replaced in the registry by a standalone formula. A plain formula keeps its object and
     * only swaps tokens and updates. With o null, the workbook is flagged for pending calculation
     * and a change is reported when a result had been computed.
     */
    void setFormulaBytes(final byte[] b, final Object o, final boolean b2) {
        if (this.cellData.type != 5) {
            final FormulaValue formulaValue = new FormulaValue(this.row.getIndex(), this.cellData.column, b);
            if (o == null) {
                this.sheet.worksheet.getOwnerBook().getSettings().getCalculation().setPendingCalculation(true);
            }
            else {
                formulaValue.setResult(this.sheet, o);
            }
            if (b2) {
                formulaValue.setDynamic(true);
            }
            this.setFormulaValue(formulaValue);
        }
        else {
            final FormulaValue formulaValue2 = (FormulaValue)this.cellData.value;
            if (formulaValue2.isRangeFormula()) {
                final FormulaValue formulaValue3 = new FormulaValue(this.row.getIndex(), this.cellData.column, b);
                this.sheet.modified.replace(formulaValue2.id, formulaValue3);
                if (o == null) {
                    this.sheet.worksheet.getOwnerBook().getSettings().getCalculation().setPendingCalculation(true);
                    if (formulaValue2.resultType != 0) {
                        this.markChanged();
                    }
                }
                else {
                    // The old result is copied first so setResult can tell whether o changes it,
                    // and isChanged then decides markChanged.
                    formulaValue3.resultType = formulaValue2.resultType;
                    formulaValue3.result = formulaValue2.result;
                    formulaValue3.setResult(this.sheet, o);
                    if (formulaValue3.isChanged()) {
                        this.markChanged();
                    }
                }
                this.cellData.value = formulaValue3;
                if (b2) {
                    formulaValue3.setDynamic(true);
                }
            }
            else {
                formulaValue2.tokens = b;
                formulaValue2.update(this.sheet);
                if (o == null) {
                    this.sheet.worksheet.getOwnerBook().getSettings().getCalculation().setPendingCalculation(true);
                    if (formulaValue2.resultType != 0) {
                        // The stale result is cleared so readers see an uncalculated formula until
                        // calculation runs.
                        formulaValue2.resultType = 0;
                        formulaValue2.result = null;
                        this.markChanged();
                    }
                }
                else {
                    formulaValue2.setResult(this.sheet, o);
                    if (formulaValue2.isChanged()) {
                        this.markChanged();
                    }
                }
                if (b2) {
                    formulaValue2.setDynamic(true);
                }
            }
        }
    }
    
    public boolean isArrayFormula() {
        if (this.attached) {
            this.relocate();
        }
        if (this.cellData.type == 5) {
            return ((FormulaValue)this.cellData.value).isArray();
        }
        return false;
    }
    
    /**
     * True when the formula's isShared holds; reformatArray relies on this before casting to
     * ArrayFormula.
     */
    boolean isDataTable() {
        return this.cellData.type == 5 && ((FormulaValue)this.cellData.value).isShared();
    }
    
    public boolean isSpill() {
        if (this.attached) {
            this.relocate();
        }
        return this.isSpillValue();
    }
    
    boolean isSpillValue() {
        return this.cellData.type == 5 && ((FormulaValue)this.cellData.value).isInArray();
    }
    
    /**
     * Checks membership in a shared range, passing whether the workbook is not loading.
     */
    boolean hasDataTableChange() {
        return this.cellData.type == 5 && ((FormulaValue)this.cellData.value).isInSharedRange(!this.sheet.worksheet.getOwnerBook().isLoading());
    }
    
    /**
     * Both sizes must be at least 1. The area runs from this cell to row+n-1 and column+n2-1 and
     * is reserved in the modified registry. For example, row 5, column 2, n 3 and n2 2 give rows
     * 5..7 and columns 2..3.
     */
    private CellArea rangeOf(final int n, final int n2) {
        if (n <= 0 || n2 <= 0) {
            throw new IllegalArgumentException();
        }
        this.reserveRange(n, n2);
        if (this.attached) {
            this.relocate();
        }
        else {
            this.refresh();
        }
        final CellArea area = CellArea.create(this.row.getIndex(), this.cellData.column, this.row.getIndex() + n - 1, this.cellData.column + n2 - 1);
        this.sheet.modified.reserve(area);
        return area;
    }
    
    /**
     * For a shared formula, replaces the anchor's value with a standalone formula whose tokens are
     * the shared tokens rebased to the anchor. Then every cell in the area is walked; a formula
     * that is a single reference token to the anchor gets its own copy of the shared tokens
     * rebased to its own position. The anchor's new formula is skipped by identity.
     */
    void reformatArray() {
        if (!this.isDataTable()) {
            return;
        }
        final ArrayFormula arrayFormula = (ArrayFormula)this.cellData.value;
        final byte[] s = arrayFormula.getSharedTokens();
        final byte[] array = new byte[s.length];
        System.arraycopy(s, 0, array, 0, s.length);
        // Rebasing works on a copy, so the ArrayFormula's shared tokens stay intact for the member
        // cells below.
        Strings2.rebase(array, -1, -1, arrayFormula.row, arrayFormula.column, this.sheet.getWorkbook());
        final FormulaValue formulaValue = new FormulaValue(arrayFormula.row, arrayFormula.column);
        formulaValue.copyFrom(arrayFormula);
        formulaValue.tokens = array;
        this.sheet.modified.replace(arrayFormula.id, formulaValue);
        this.cellData.value = formulaValue;
        final TokenReader reader = this.sheet.worksheet.getOwnerBook().getTokenReader();
        final CellArea area = arrayFormula.getArea();
        final int startColumn = area.startColumn;
        final int endColumn = area.endColumn;
        final RowCollection rows = this.sheet.getRows();
        // Rows are prepared before the row cache is iterated over the area's rows.
        this.sheet.prepareRows();
        final RowIterator iterator = rows.rowCache.iterate(area.startRow, area.endRow, false);
        // One buffer is reused for every read; each getCellData may overwrite it, so data is used
        // before the next read.
        final CellCopyData buffer = new CellCopyData();
        final CellCopyData spare = buffer;
        while (iterator.moveNext()) {
            final CellBlock block = iterator.current();
            final Enumerator positions = block.enumerate(startColumn, endColumn, false);
            if (positions != null) {
                while (true) {
                    final int position = positions.next();
                    if (position < 0) {
                        break;
                    }
                    final CellCopyData data = block.getCellData(position, buffer, 7);
                    if (data.type == 5) {
                        final FormulaValue other = (FormulaValue)data.value;
                        if (other == formulaValue) {
                            continue;
                        }
                        reader.reset(other.tokens, 0, -1);
                        // Only single-token formulas can be pointers to the anchor; after
                        // moveTo(1), that token's row and column are compared with the anchor's
                        // position.
                        if (reader.getCount() == 1) {
                            reader.moveTo(1);
                            if (reader.getRow() == formulaValue.row && reader.getColumn() == formulaValue.column) {
                                final byte[] copy = new byte[s.length];
                                System.arraycopy(s, 0, copy, 0, s.length);
                                Strings2.rebase(copy, -1, -1, block.getRowIndex(), data.column, this.sheet.getWorkbook());
                                other.tokens = copy;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * If this formula's tokens start with token byte 1, reads the row and column they point to.
     * When that cell holds a shared formula, it is turned into standalone formulas through
     * reformatArray. Targets in this row are looked up through the row entry, others through the
     * sheet.
     */
    void refreshDependents() {
        if (!this.isFormulaCell()) {
            return;
        }
        final byte[] b = ((FormulaValue)this.cellData.value).tokens;
        if (!this.sheet.getWorkbook().getTokenHelper().startsWith((byte)1, b)) {
            return;
        }
        final int[] rows = { 0 };
        final int[] columns = { 0 };
        this.sheet.getWorkbook().getTokenHelper().readReference(b, rows, columns);
        final int n = rows[0];
        final int n2 = columns[0];
        Cell target;
        if (n == this.getRowIndex()) {
            if (n2 == this.cellData.column) {
                target = this;
            }
            else {
                target = this.row.getCell(n2, true, true);
            }
        }
        else {
            target = this.sheet.getCell(n, n2);
        }
        if (target != null && target.isFormulaCell() && ((FormulaValue)target.cellData.value).isShared()) {
            target.reformatArray();
        }
    }
    
    /**
     * n selects what is copied: 0 and 1 the whole cell, 2 and 3 the value plus most style
     * attributes, 7 the style only, 8 the value only, 9 the value plus number format. 11 to 13
     * copy the value via getValue with nothing, the full style, or the number format. A null
     * source clears the style for 7 and 8, and clears value and style for the other listed modes.
     */
    void copyFromCell(final Cell cell, final int n, final CacheSlot cacheSlot) {
        if (cell == null) {
            switch (n) {
                case 7:
                case 8: {
                    this.setStyleIfValid(-1);
                    return;
                }
                case 0:
                case 1:
                case 9:
                case 11:
                case 13: {
                    this.clearValue();
                    this.setStyleIfValid(-1);
                    return;
                }
                case 2:
                case 3:
                case 12: {
                    this.clearValue();
                    this.setStyleIfValid(-1);
                    return;
                }
                default: {
                    return;
                }
            }
        }
        else {
            boolean b = false;
            switch (n) {
                case 0:
                case 1: {
                    this.copyCellWith(cell, cacheSlot);
                    break;
                }
                case 2:
                case 3: {
                    // b records whether the source value was a formula, so references can be
                    // shifted once the copy is done.
                    b = cell.isFormulaCell();
                    this.copyValueFrom(cell, cacheSlot);
                    final TableStyleElement styleForUpdate = this.getStyleForUpdate();
                    final StyleFlags flags = new StyleFlags();
                    flags.setNumber(true);
                    flags.setFont(true);
                    flags.setAlignments(true);
                    flags.setLocked(true);
                    flags.setHidden(true);
                    flags.setTopBorder(true);
                    flags.setBottomBorder(true);
                    flags.setLeftBorder(true);
                    flags.setRightBorder(true);
                    flags.setShrinkToFit(true);
                    flags.setWrapText(true);
                    flags.setCellShading(true);
                    // The listed flags select number format, font, alignment, protection, four
                    // borders, shrink, wrap and shading from the source style.
                    StyleMerger.merge(cell.getStyleForUpdate(), styleForUpdate, flags);
                    this.applyStyleIndex(styleForUpdate);
                    break;
                }
                case 7: {
                    // Across workbooks the source style object is registered in this workbook;
                    // within one workbook the index is reused.
                    if (cell.sheet.getWorkbook() != this.sheet.getWorkbook()) {
                        this.applyStyleIndex(cell.getStyleOrDefault());
                        break;
                    }
                    this.setStyleIfValid(cell.styleIndexOrDefault());
                    break;
                }
                case 8: {
                    this.copyValueFrom(cell, cacheSlot);
                    b = cell.isFormulaCell();
                    break;
                }
                case 9: {
                    this.copyValueFrom(cell, cacheSlot);
                    final StyleFlags flags2 = new StyleFlags();
                    flags2.setNumber(true);
                    final TableStyleElement styleForUpdate2 = this.getStyleForUpdate();
                    StyleMerger.merge(cell.getStyleForUpdate(), styleForUpdate2, flags2);
                    this.applyStyleIndex(styleForUpdate2);
                    b = cell.isFormulaCell();
                    break;
                }
                case 11: {
                    this.assignValue(cell.getValue());
                    break;
                }
                case 12: {
                    this.assignValue(cell.getValue());
                    if (cell.sheet.getWorkbook() != this.sheet.getWorkbook()) {
                        this.applyStyleIndex(cell.getStyleOrDefault());
                        break;
                    }
                    this.setStyleIfValid(cell.styleIndexOrDefault());
                    break;
                }
                case 13: {
                    this.assignValue(cell.getValue());
                    final StyleFlags flags3 = new StyleFlags();
                    flags3.setNumber(true);
                    final TableStyleElement styleForUpdate3 = this.getStyleForUpdate();
                    StyleMerger.merge(cell.getStyleForUpdate(), styleForUpdate3, flags3);
                    this.applyStyleIndex(styleForUpdate3);
                    break;
                }
                default: {
                    break;
                }
            }
            // Only modes that copy the formula itself set b. Modes using getValue store plain
            // results and need no shifting. For example, from B2 (row 1, column 1) to D5 (row 4,
            // column 3) the deltas passed are 3 rows and 2 columns.
            if (b && this.isFormulaCell() && (cell.getRowIndex() != this.getRowIndex() || cell.cellData.column != this.cellData.column)) {
                final FormulaValue formulaValue = (FormulaValue)this.cellData.value;
                Strings2.adjust(this.sheet.getWorkbook(), this.getRowIndex(), this.getRowIndex() - cell.getRowIndex(), cell.getRowIndex(), this.cellData.column, this.cellData.column - cell.cellData.column, cell.cellData.column, formulaValue.tokens, -1, -1, cacheSlot);
                if (formulaValue.hasSharedTokens()) {
                    ((ArrayFormula)formulaValue).adjustArea(this.sheet.worksheet, this.sheet == cell.sheet, ((RangeReference)cell.getFormula()).getArea(), this.getRowIndex(), this.cellData.column, cacheSlot);
                }
            }
        }
    }
    
    /**
     * Full copy of cell onto this one, with a CacheSlot built from 2, the source and this cell.
     */
    public void copyFrom(final Cell cell) {
        this.sheet.beginChange(2);
        this.copyCellWith(cell, new CacheSlot(2, cell, this));
    }
    
    /**
     * Returns early when copying onto itself. Otherwise it marks the workbook uncalculated and
     * clears this cell so its old value is released. When the source sits in a shared range, that
     * formula is made standalone first. Value, metadata and style are then copied, and references
     * are shifted when the slot asks for it and the positions differ.
     */
    private void copyCellWith(final Cell cell, final CacheSlot cacheSlot) {
        this.relocate();
        if (this.sameCell(cell)) {
            return;
        }
        this.sheet.getWorkbook().getData().setCalculated(false);
        this.clearValue();
        if (cell.hasDataTableChange()) {
            cell.refreshDependents();
        }
        this.copyStyleOnly(cell, cacheSlot);
        if (this.isFormulaCell() && cacheSlot.adjustReferences && (cell.getRowIndex() != this.getRowIndex() || cell.cellData.column != this.cellData.column)) {
            final FormulaValue formulaValue = (FormulaValue)this.cellData.value;
            Strings2.adjust(this.sheet.getWorkbook(), this.getRowIndex(), this.getRowIndex() - cell.getRowIndex(), cell.getRowIndex(), this.cellData.column, this.cellData.column - cell.cellData.column, cell.cellData.column, formulaValue.tokens, -1, -1, cacheSlot);
            if (formulaValue.hasSharedTokens()) {
                ((ArrayFormula)formulaValue).adjustArea(this.sheet.worksheet, this.sheet == cell.sheet, ((RangeReference)cell.getFormula()).getArea(), this.getRowIndex(), this.cellData.column, cacheSlot);
            }
        }
    }
    
    /**
     * Strings go through copySharedString because of string-table ownership, formulas through
     * copyFormulaRef so tokens suit the new position, and other values directly. The metadata
     * index is copied last.
     */
    void copyValueFrom(final Cell cell, final CacheSlot cacheSlot) {
        if (cell.cellData.type == 4) {
            this.copySharedString(cell, cacheSlot);
        }
        else if (cell.isFormulaCell()) {
            this.copyFormulaRef(cell, cacheSlot);
        }
        else {
            this.setContent(cell.cellData.type, cell.cellData.value, true);
        }
        this.copyStyleIndex(cell, cacheSlot);
    }
    
    /**
     * Copies the metadata index. A source without one (below 1) leaves this cell alone. When both
     * the workbook and the sheet differ, the entry is copied into this workbook's metadata;
     * otherwise the index is reused.
     */
    private void copyStyleIndex(final Cell cell, final CacheSlot cacheSlot) {
        if (cell.cellData.metadataIndex < 1) {
            return;
        }
        if (cacheSlot != null && !cacheSlot.isSameWorkbook() && !cacheSlot.isSameSheet()) {
            this.cellData.metadataIndex = this.getWorksheet().workbook.getMetadata().copy(cell.cellData.metadataIndex, cacheSlot);
            return;
        }
        this.cellData.metadataIndex = cell.cellData.metadataIndex;
    }
    
    /**
     * Copies value and metadata through copyValueFrom, then the style. Within one workbook the
     * effective index is reused; across workbooks it is mapped through cacheSlot or the style
     * object is registered.
     */
    void copyStyleOnly(final Cell cell, final CacheSlot cacheSlot) {
        this.copyValueFrom(cell, cacheSlot);
        if (cell.sheet.getWorkbook() != this.sheet.getWorkbook()) {
            if (cacheSlot != null) {
                this.setStyleIfValid(cacheSlot.mapStyle(cell.styleIndexOrDefault()));
            }
            else {
                this.applyStyleWithOptions(cell.getStyleOrDefault(), cacheSlot);
            }
        }
        else {
            this.setStyleIfValid(cell.styleIndexOrDefault());
        }
    }
    
    /**
     * Within one workbook the same entry is shared and its refCount raised. Across workbooks,
     * cacheSlot.strings maps source keys to entries already copied, so a repeated string is copied
     * once. Plain strings are interned. Rich or copy entries are rebuilt with run fonts mapped
     * into this workbook and matched against existing table entries.
     */
    void copySharedString(final Cell cell, final CacheSlot cacheSlot) {
        final StringEntry stringEntry = (StringEntry)cell.cellData.value;
        this.cellData.flagged = cell.cellData.flagged;
        if (this.sheet.getWorkbook() == cell.sheet.getWorkbook()) {
            ++stringEntry.refCount;
            // release true releases this cell's previous value; the new entry's count was raised
            // just above.
            this.setContent(4, stringEntry, true);
            return;
        }
        final StringEntry cached = (StringEntry)cacheSlot.strings.get(stringEntry.key);
        if (cached != null) {
            ++cached.refCount;
            this.setContent(4, cached, true);
            return;
        }
        if (!stringEntry.isRich() && !stringEntry.isCopy()) {
            final StringEntry added = this.sheet.getStringTable().add(stringEntry.text);
            cacheSlot.strings.put(stringEntry.key, added);
            this.setContent(4, added, true);
        }
        else {
            final RichStringEntry richStringEntry = (RichStringEntry)stringEntry;
            final RichStringEntry richStringEntry2 = stringEntry.isCopy() ? new RichStringCopy(richStringEntry.text) : new RichStringEntry(richStringEntry.text, null);
            richStringEntry2.copyBetween(cell.sheet, richStringEntry, cell.styleIndexOrDefault(), this.sheet, cacheSlot);
            // An equal entry already in the table is reused with one more reference instead of
            // adding a duplicate.
            StringEntry found = this.sheet.getStringTable().find(richStringEntry2);
            if (found != null) {
                ++found.refCount;
            }
            else {
                this.sheet.getStringTable().addEntry(richStringEntry2);
                found = richStringEntry2;
            }
            this.setContent(4, found, true);
            cacheSlot.strings.put(stringEntry.key, found);
        }
    }
    
    /**
     * In slot mode 2, a source in a shared range first gets standalone tokens rebased to its
     * position, and a data-table member is not copied as a formula. A copied formula is moved to
     * this cell with copyTo. Otherwise, or when formulaCopied is false after copyTo, the cached
     * result is stored as a plain value, with strings going through setText.
     */
    void copyFormulaRef(final Cell cell, final CacheSlot cacheSlot) {
        FormulaValue formulaValue = (FormulaValue)cell.cellData.value;
        boolean b = true;
        if (cacheSlot != null) {
            // The flag is set before copyTo, and the check after copyTo reads it again.
            cacheSlot.formulaCopied = true;
            if (cacheSlot.mode == 2) {
                final RangeReference range = formulaValue.getRange(cell.sheet);
                if (range != null) {
                    if (range.isShared()) {
                        final byte[] s = ((ArrayFormula)range).getSharedTokens();
                        final byte[] array = new byte[s.length];
                        System.arraycopy(s, 0, array, 0, s.length);
                        Strings2.rebase(array, -1, -1, formulaValue.row, formulaValue.column, cell.sheet.getWorkbook());
                        final FormulaValue formulaValue2 = new FormulaValue(formulaValue.row, formulaValue.column);
                        formulaValue2.copyFrom(formulaValue);
                        formulaValue2.tokens = array;
                        formulaValue = formulaValue2;
                    }
                    else if (range.isDataTable()) {
                        b = false;
                    }
                }
            }
        }
        if (b) {
            final FormulaValue moved = formulaValue.copyTo(this.getRowIndex(), this.getColumn(), cell.sheet.getWorkbook(), this.sheet.getWorkbook(), cacheSlot);
            if (cacheSlot == null || cacheSlot.formulaCopied) {
                this.setFormulaValue(moved);
                return;
            }
        }
        if (formulaValue.resultType == 4) {
            this.setText((String)formulaValue.result);
        }
        else {
            this.setContent(formulaValue.resultType, formulaValue.result, true);
        }
    }
    
    /**
     * An existing formula is swapped in the registry and written with release false, since the old
     * entry is already replaced. Otherwise the new formula is registered and the previous constant
     * released.
     */
    void setFormulaValue(final FormulaValue formulaValue) {
        if (this.cellData.type == 5) {
            this.sheet.modified.replace(((FormulaValue)this.cellData.value).id, formulaValue);
            this.setContent(5, formulaValue, false);
        }
        else {
            this.sheet.modified.add(formulaValue);
            this.setContent(5, formulaValue, true);
        }
    }
    
    /**
     * For formulas only the cached result is replaced, without change tracking. Other values are
     * written with release false, and strings are interned first.
     */
    void setRawValue(final int n, final Object o) {
        if (this.cellData.type == 5) {
            final FormulaValue formula = (FormulaValue)this.cellData.value;
            formula.resultType = n;
            formula.result = o;
            return;
        }
        if (n == 4) {
            this.setContent(4, this.sheet.getWorkbook().stringTable.add((String)o), false);
        }
        else {
            this.setContent(n, o, false);
        }
    }
    
    public Object getValue() {
        this.sync();
        return this.rawValue();
    }
    
    public void setValue(final Object value) {
        this.assignValue(value);
    }
    
    /**
     * With no runs or one run the text is stored plain, and a single run's font becomes the font
     * of the cell's style. Two or more runs create a rich entry that is added to the table.
     */
    void setRichTextList(final String s, final ArrayList list) {
        if (list.size() == 0 || list.size() == 1) {
            this.setText(s);
            if (list.size() == 1) {
                final StyledElement styledElement = (StyledElement)list.get(0);
                final TableStyleElement styleForUpdate = this.getStyleForUpdate();
                styleForUpdate.getFont().copy(styledElement.getFont(), null);
                this.applyStyleIndex(styleForUpdate);
            }
        }
        else {
            final RichStringEntry richStringEntry = new RichStringEntry(s, null);
            richStringEntry.setRunList(list);
            this.sheet.getStringTable().addEntry(richStringEntry);
            this.setContent(4, richStringEntry, true);
        }
    }
    
    /**
     * Returns the run with exactly this start and length, creating it if needed. A zero length
     * returns a new run not stored anywhere, and a negative start is clamped to 0. Before runs
     * change, the string is made private: a rich entry shared by several cells is copied, and a
     * plain entry is removed and replaced by a rich one with an empty run list.
     */
    public StyledElement richTextRun(int start, final int length) {
        this.relocate();
        if (this.cellData.type != 4) {
            throw new FormulaException(7, "This method only works on cell with string value.");
        }
        if (start < 0) {
            start = 0;
        }
        if (length == 0) {
            return new StyledElement(start, length, this.sheet.getWorkbook());
        }
        final StringEntry entry = (StringEntry)this.cellData.value;
        RichStringEntry richStringEntry;
        if (entry.isRich()) {
            richStringEntry = (RichStringEntry)this.cellData.value;
            if (richStringEntry.hasRuns()) {
                if (richStringEntry.refCount > 1) {
                    final RichStringEntry richStringEntry2 = new RichStringEntry(richStringEntry.text, null, 0);
                    richStringEntry2.copyFor(richStringEntry, this);
                    --richStringEntry.refCount;
                    richStringEntry = richStringEntry2;
                    this.sheet.getStringTable().addEntry(richStringEntry);
                    this.setContent(4, richStringEntry, false);
                }
                else {
                    richStringEntry.prepare(this);
                }
            }
        }
        else {
            this.sheet.getStringTable().remove(entry);
            richStringEntry = new RichStringEntry(((StringEntry)this.cellData.value).text, null, 0);
            richStringEntry.setRunList(new ArrayList());
            this.sheet.getStringTable().addEntry(richStringEntry);
            this.setContent(4, richStringEntry, false);
        }
        final ArrayList runs = richStringEntry.getRuns();
        for (int i = 0; i < runs.size(); ++i) {
            final StyledElement run = (StyledElement)runs.get(i);
            // An exact match on start and length returns the existing run, so repeated calls edit
            // the same object.
            if (run.getLength() == length && run.getStartIndex() == start) {
                return run;
            }
        }
        final StyledElement created = new StyledElement(start, length, this.sheet.getWorkbook());
        boolean b = false;
        // A new run takes the font of a run that fully contains it, the last such run in list
        // order winning, else the cell style's font. For example, a new run at 2 of length 3
        // inside a run at 0 of length 10 inherits that run's font.
        for (int j = 0; j < runs.size(); ++j) {
            final StyledElement run = (StyledElement)runs.get(j);
            if (run.getStartIndex() <= start && run.getLength() + run.getStartIndex() >= length + start) {
                b = true;
                created.getFont().copy(run.getFont(), null);
            }
        }
        if (!b) {
            created.getFont().copy(this.getStyleOrDefault().getFont(), null);
        }
        created.getFont().refresh();
        ListUtil.add(runs, created);
        return created;
    }
    
    /**
     * True only for rich string entries; plain interned strings give false.
     */
    public boolean isSharedString() {
        if (this.attached) {
            this.relocate();
        }
        return this.hasSharedString();
    }
    
    boolean hasSharedString() {
        return this.cellData.type == 4 && ((StringEntry)this.cellData.value).isRich();
    }
    
    public StyledElement[] getRichText() {
        return this.getRichTextRuns(false);
    }
    
    /**
     * Returns null for cells without a rich string. Runs are split over the whole text, with the
     * style font for gaps. With b, a hyperlink on this cell whose style sets flag 31 lays its font
     * over every run.
     */
    public StyledElement[] getRichTextRuns(final boolean b) {
        if (this.hasSharedString()) {
            final ArrayList list = ((RichStringEntry)this.cellData.value).splitRuns(this.sheet.getWorkbook(), this.stringValue().length(), this.getStyleOrDefault().getFont());
            final StyledElement[] array = new StyledElement[list.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = (StyledElement)list.get(i);
            }
            if (b) {
                final HyperlinkCollection links = this.sheet.worksheet.getHyperlinks();
                if (links != null && links.getCount() > 0) {
                    final int a = links.indexOf(this.getRowIndex(), this.getColumn());
                    if (a > -1) {
                        final ObjectHolder holder = links.get(a);
                        final int a2 = holder.indexOf(this.getRowIndex(), this.getColumn());
                        if (a2 > -1) {
                            final TableStyleElement linkStyle = holder.getStyle(a2);
                            final TableStyleElement defaultStyle = this.sheet.worksheet.workbook.getDefaultStyle();
                            if (linkStyle.isModified(31)) {
                                for (int j = 0; j < array.length; ++j) {
                                    CellFormatter.applyFont(array[j].getFont(), linkStyle, defaultStyle);
                                }
                            }
                        }
                    }
                }
            }
            return array;
        }
        return null;
    }
    
    /**
     * Requires a string cell. A null or empty array turns a rich string back into plain text. A
     * single run covering the whole text is applied to the cell style instead of creating runs.
     * Otherwise the entry is made private and its runs replaced, and cache is cleared.
     */
    public void setRichText(final StyledElement[] array) {
        if (this.cellData.type != 4) {
            throw new FormulaException(7, "This method only works on cell with string value.");
        }
        if (array == null || array.length == 0) {
            if (this.isSharedString()) {
                this.setText(this.getStringValue());
            }
            return;
        }
        this.sheet.beginChange(2);
        final StringEntry entry = (StringEntry)this.cellData.value;
        if (array.length == 1) {
            final StyledElement styledElement = array[0];
            // Example: text "hello" with one run at 0 of length 5 only changes the cell style's
            // font; the string stays plain.
            if (styledElement.getStartIndex() == 0 && entry.text.length() == styledElement.getLength()) {
                if (entry.isRich()) {
                    this.setText(entry.text);
                }
                final TableStyleElement style = this.newStyleCopy();
                style.getFont().copy(styledElement.getFont(), null);
                this.applyStyleSet(style);
                return;
            }
        }
        RichStringEntry richStringEntry;
        if (entry.isRich()) {
            richStringEntry = (RichStringEntry)entry;
            // A shared rich entry loses one reference and this cell moves to a new entry, so the
            // other cells keep their runs.
            if (richStringEntry.refCount > 1) {
                final RichStringEntry richStringEntry2 = new RichStringEntry(richStringEntry.text, null, 0);
                --richStringEntry.refCount;
                richStringEntry = richStringEntry2;
                this.sheet.getStringTable().addEntry(richStringEntry);
                this.setContent(4, richStringEntry, false);
            }
        }
        else {
            this.sheet.getStringTable().remove(entry);
            richStringEntry = new RichStringEntry(((StringEntry)this.cellData.value).text, null, 1);
            this.sheet.getStringTable().addEntry(richStringEntry);
            this.setContent(4, richStringEntry, false);
        }
        richStringEntry.runs = new ArrayList<>();
        richStringEntry.setRuns(array, this.getWorksheet().workbook);
        richStringEntry.cache = null;
    }
    
    /**
     * Text parts for measurement: one part with the explicit style font for a plain cell, or one
     * per split run for a rich string. A run without its own font takes the style font, and each
     * font's owner is cleared.
     */
    ArrayList buildRuns() {
        final ArrayList list = new ArrayList<>();
        final TableStyleElement styleForUpdate = this.getStyleForUpdate();
        if (!this.hasSharedString()) {
            final RichTextPart richTextPart = new RichTextPart();
            richTextPart.text = this.stringValue();
            richTextPart.font = styleForUpdate.getExplicitFont();
            if (richTextPart.font != null) {
                richTextPart.font.owner = null;
            }
            ListUtil.add(list, richTextPart);
        }
        else {
            final RichStringEntry richStringEntry = (RichStringEntry)this.cellData.value;
            final ArrayList runs = richStringEntry.splitRuns(this.sheet.getWorkbook(), this.stringValue().length(), this.getStyleOrDefault().getFont());
            for (int i = 0; i < runs.size(); ++i) {
                final StyledElement styledElement = (StyledElement)runs.get(i);
                final RichTextPart richTextPart2 = new RichTextPart();
                richTextPart2.text = richStringEntry.text.substring(styledElement.getStartIndex(), styledElement.getStartIndex() + styledElement.getLength());
                richTextPart2.font = ((styledElement.getExplicitFont() == null) ? styleForUpdate.getFont() : styledElement.getFont());
                richTextPart2.font.owner = null;
                ListUtil.add(list, richTextPart2);
            }
        }
        return list;
    }
    
    /**
     * Like buildRuns, but the text is the formatted display text, or raw text in plain-text mode.
     * Each part gets a fresh copy of its font, taken from the run or else the given style.
     */
    ArrayList buildRunsWith(final FormulaContext formulaContext, final TableStyleElement tableStyleElement) {
        final ArrayList list = new ArrayList<>();
        if (!this.hasSharedString()) {
            final RichTextPart richTextPart = new RichTextPart();
            if (this.getWorksheet().isPlainTextMode()) {
                richTextPart.text = this.textValue();
            }
            else {
                richTextPart.text = formatText(this.cellData.resolve(), formulaContext, tableStyleElement, this.sheet, false);
            }
            final FontInfo2 font = tableStyleElement.getExplicitFont();
            if (font != null) {
                richTextPart.font = new FontInfo2(this.sheet.getWorkbook(), null, false);
                richTextPart.font.copy(font, null);
            }
            ListUtil.add(list, richTextPart);
        }
        else {
            final RichStringEntry richStringEntry = (RichStringEntry)this.cellData.value;
            final ArrayList runs = richStringEntry.splitRuns(this.sheet.getWorkbook(), this.stringValue().length(), this.getStyleOrDefault().getFont());
            final FontInfo2 styleFont = tableStyleElement.getExplicitFont();
            for (int i = 0; i < runs.size(); ++i) {
                final StyledElement styledElement = (StyledElement)runs.get(i);
                final RichTextPart richTextPart2 = new RichTextPart();
                richTextPart2.text = richStringEntry.text.substring(styledElement.getStartIndex(), styledElement.getStartIndex() + styledElement.getLength());
                FontInfo2 runFont = styledElement.getExplicitFont();
                if (runFont == null) {
                    runFont = styleFont;
                }
                if (runFont != null) {
                    richTextPart2.font = new FontInfo2(this.sheet.getWorkbook(), null, false);
                    richTextPart2.font.copy(runFont, null);
                }
                ListUtil.add(list, richTextPart2);
            }
        }
        return list;
    }
    
    public boolean isInMergedArea() {
        return this.sheet.mergedCells.contains(this.getRowIndex(), this.cellData.column);
    }
    
    public MergedRange getMergedArea() {
        return this.sheet.mergedCells.get(this.sheet, this.getRowIndex(), this.cellData.column);
    }
    
    /**
     * Returns the first colour source whose area contains this cell, or null, scanning every one
     * in order.
     */
    ColorSource getMergedEntry() {
        for (final ColorSource colorSource : (Iterable<ColorSource>)this.sheet.worksheet.getColorSources()) {
            final CellArea area = colorSource.area;
            if (this.getRowIndex() >= area.startRow && this.getRowIndex() <= area.endRow && this.getColumn() >= area.startColumn && this.getColumn() <= area.endColumn) {
                return colorSource;
            }
        }
        return null;
    }
    
    /**
     * Address, value-type name, the display value for non-empty cells and the formula text for
     * formulas.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Aspose.Cells.Cell [ ");
        sb.append(this.addressText());
        sb.append("; ValueType : ");
        sb.append(ValueTypeNames.getName(this.getType()));
        if (this.getType() != 1) {
            sb.append("; Value : ");
            sb.append(this.stringValue());
        }
        if (this.isFormulaCell()) {
            sb.append("; Formula");
            sb.append(this.formulaText());
        }
        sb.append(" ]");
        return Convert.toText(sb);
    }
    
    /**
     * Equal means the same position on the same sheet through sameCell. hashCode matches it by
     * adding row << 16 | column to the sheet's hash; row 3, column 2 adds 196610.
     */
    @Override
    public boolean equals(final Object o) {
        return o == this || (o instanceof Cell && this.sameCell((Cell)o));
    }
    
    @Override
    public int hashCode() {
        return this.sheet.hashCode() + (this.getRowIndex() << 16 | this.getColumn());
    }
    
    /**
     * Compares sheet and column, then either the same row store or equal row indexes, so separate
     * handles for one cell compare equal.
     */
    public boolean sameCell(final Cell cell) {
        return cell == this || (this.sheet == cell.sheet && cell.getColumn() == this.getColumn() && (cell.row.cellStore == this.row.cellStore || cell.getRowIndex() == this.getRowIndex()));
    }
    
    /**
     * metadataIndex is 1-based with 0 meaning none, so entry k-1 is read. prepareWrite resets it
     * on every value write.
     */
    public byte[] getCommentBytes() {
        final int metadataIndex = this.cellData.metadataIndex;
        if (metadataIndex > 0) {
            return this.sheet.getWorkbook().getMetadata().getBytes(metadataIndex - 1, this.sheet.getWorkbook());
        }
        return null;
    }
    
    int getCommentIndex() {
        final int metadataIndex = this.cellData.metadataIndex;
        if (metadataIndex > 0) {
            return this.sheet.getWorkbook().getMetadata().getIndex(metadataIndex - 1, this.sheet.getWorkbook());
        }
        return -1;
    }
    
    /**
     * The same fallback chain as styleIndexOrDefault, but reading the raw block at position n
     * instead of a Cell.
     */
    static int styleIndexFromRow(final Worksheet worksheet, final CellBlock cellBlock, final int n) {
        final int styleIndex = cellBlock.getStyleIndex(n);
        if (styleIndex > -1) {
            return styleIndex;
        }
        int rowStyle = RowEntry.getStyleIndex(cellBlock);
        if (rowStyle < 0) {
            rowStyle = worksheet.getColumnStyleIndex(cellBlock.getColumn(n));
        }
        if (rowStyle < 0) {
            return 15;
        }
        return rowStyle;
    }
    
    /**
     * n is a precomputed row style, and only positive values count, so a row style of 0 falls
     * through to the column.
     */
    static int styleIndexFromCell(final Worksheet worksheet, final int n, final CellCopyData cellCopyData) {
        if (cellCopyData.styleIndex < 0) {
            if (n > 0) {
                return n;
            }
            final int columnStyle = worksheet.getColumnStyleIndex(cellCopyData.column);
            if (columnStyle != -1) {
                return columnStyle;
            }
            return 15;
        }
        else {
            return cellCopyData.styleIndex;
        }
    }
    
    /**
     * The same chain as styleIndexFromRow, ending at the workbook's default style object instead
     * of index 15.
     */
    static TableStyleElement styleFromRow(final Worksheet worksheet, final CellBlock cellBlock, final int n) {
        int n2 = cellBlock.getStyleIndex(n);
        if (n2 < 0) {
            n2 = RowEntry.getStyleIndex(cellBlock);
            if (n2 < 0) {
                n2 = worksheet.getColumnStyleIndex(cellBlock.getColumn(n));
                if (n2 < 0) {
                    return worksheet.getWorkbook().getDefaultStyle();
                }
            }
        }
        return worksheet.getWorkbook().getStyle(n2);
    }
    
    static TableStyleElement styleFromCell(final Worksheet worksheet, final CellBlock cellBlock, final CellCopyData cellCopyData) {
        int n = cellCopyData.styleIndex;
        if (n < 0) {
            n = RowEntry.getStyleIndex(cellBlock);
            if (n < 0) {
                n = worksheet.getColumnStyleIndex(cellCopyData.column);
                if (n < 0) {
                    return worksheet.getWorkbook().getDefaultStyle();
                }
            }
        }
        return worksheet.getWorkbook().getStyle(n);
    }
    
    /**
     * n is the row style index; a negative value means the row has none.
     */
    static TableStyleElement styleFromColumn(final Worksheet worksheet, final int n, final CellCopyData cellCopyData) {
        int n2 = cellCopyData.styleIndex;
        if (n2 < 0) {
            if (n < 0) {
                n2 = worksheet.getColumnStyleIndex(cellCopyData.column);
                if (n2 < 0) {
                    return worksheet.getWorkbook().getDefaultStyle();
                }
            }
            else {
                n2 = n;
            }
        }
        return worksheet.getWorkbook().getStyle(n2);
    }
    
    /**
     * Column style when n is negative, and 15 when that is negative too.
     */
    static int orDefault(final Worksheet worksheet, int n, final int n2) {
        if (n < 0) {
            n = worksheet.getColumnStyleIndex(n2);
            if (n < 0) {
                return 15;
            }
        }
        return n;
    }
    
    /**
     * A private copy of the stored style. With b, row and column styles are folded in over the
     * full row and column ranges.
     */
    static TableStyleElement styleWithRelocate(final Worksheet sheet, final RowEntry row, final CellCopyData data, final int position, final boolean b) {
        TableStyleElement style = new TableStyleElement(sheet.getWorkbook());
        style.copy(styleFromCell(sheet, row.cellStore, data), null);
        if (b) {
            style = sheet.applyColumnStyle(sheet.applyRowStyle(style, row.cellStore.getRowIndex(), data.column, 0, 1048575, false, row.rows.rowCache), row.cellStore, data.column, position, 0, 16383, false, false);
        }
        return style;
    }
    
    /**
     * Formulas are resolved first. Empty gives "", errors their name, strings their text, and
     * anything else is formatted with the stored style and no width limit.
     */
    static String stringFromCell(final Worksheet worksheet, final CellBlock cellBlock, final CellCopyData cellCopyData) {
        final CellCopyData resolved = cellCopyData.resolve();
        switch (resolved.type) {
            case 0: {
                return "";
            }
            case 3: {
                return worksheet.worksheet.getOwnerBook().getSettings().getErrorNames().getErrorText(resolved.getError());
            }
            case 4: {
                return (String)resolved.value;
            }
            default: {
                return displayText(formatFor(resolved, worksheet.worksheet.getBook().getSettings().getNumberFormats().getContext(), styleFromCell(worksheet, cellBlock, cellCopyData), worksheet));
            }
        }
    }
    
    /**
     * Same as stringFromCell, but with a style chosen by the caller.
     */
    static String stringFromStyle(final Worksheet worksheet, final TableStyleElement tableStyleElement, final CellCopyData cellCopyData) {
        final CellCopyData resolved = cellCopyData.resolve();
        switch (resolved.type) {
            case 0: {
                return "";
            }
            case 3: {
                return worksheet.worksheet.getOwnerBook().getSettings().getErrorNames().getErrorText(resolved.getError());
            }
            case 4: {
                return (String)resolved.value;
            }
            default: {
                return displayText(formatFor(resolved, worksheet.worksheet.getBook().getSettings().getNumberFormats().getContext(), tableStyleElement, worksheet));
            }
        }
    }
    
    /**
     * An overflowing result becomes a fixed run of '#'; null or empty results give "".
     */
    private static String displayText(final FormatResult formatResult) {
        if (formatResult != null && !formatResult.isEmpty()) {
            if (formatResult.isOverflow()) {
                return "###############################################################################################################################################################################################################################################################";
            }
            return formatResult.render(0, true);
        }
        return "";
    }
    
    /**
     * Resolves formulas, handles empty and error values directly, and formats other values with
     * the stored style at length n.
     */
    static String formatCellText(final Worksheet worksheet, final CellBlock cellBlock, final CellCopyData cellCopyData, final int n, final boolean b) {
        final CellCopyData resolved = cellCopyData.resolve();
        if (resolved.type == 0) {
            return "";
        }
        if (resolved.type == 3) {
            return worksheet.worksheet.getOwnerBook().getSettings().getErrorNames().getErrorText(resolved.getError());
        }
        return formatWithLength(formatFor(resolved, worksheet.worksheet.getBook().getSettings().getNumberFormats().getContext(), styleFromCell(worksheet, cellBlock, cellCopyData), worksheet), n, b);
    }
    
    /**
     * An overflow with room for at most one character gives "#". A negative n with no overflow
     * gives the full text. Every other case calls render(n, b); for example, n 0 on an overflow
     * gives "#".
     */
    static String formatWithLength(final FormatResult formatResult, final int n, final boolean b) {
        if (formatResult == null) {
            return "";
        }
        if (formatResult.isOverflow()) {
            if (n <= 1) {
                return "#";
            }
        }
        else if (n < 0) {
            return formatResult.getText();
        }
        return formatResult.render(n, b);
    }
    
    /**
     * Picks the value code (14 Double, 3 boolean, 9 packed integer, 18 others), returns null for
     * empty and a text result for errors, then formats with the style's format. When the sheet
     * hides zeros and the value is zero, only a three-section format whose third condition is kind
     * 6, or kind 1 with value zero, produces text, through that third section; otherwise null.
     */
    static FormatResult formatFor(final CellCopyData cellCopyData, final FormulaContext formulaContext, final TableStyleElement style, final Worksheet worksheet) {
        int n = 18;
        boolean zeroValue = false;
        switch (cellCopyData.type) {
            case 0: {
                return null;
            }
            case 1: {
                if (!worksheet.worksheet.isDisplayZeros() && DoubleHelper.isZero(((Double)cellCopyData.value).doubleValue())) {
                    zeroValue = true;
                }
                n = 14;
                break;
            }
            case 2: {
                n = 3;
                break;
            }
            case 3: {
                final FormatResult formatResult = new FormatResult();
                formatResult.set(1, (formulaContext.getErrorNames() == null) ? cellCopyData.getError() : formulaContext.getErrorNames().getErrorText(cellCopyData.getError()));
                return formatResult;
            }
            case 6: {
                if (!worksheet.worksheet.isDisplayZeros() && ((Integer)cellCopyData.value).intValue() == 0) {
                    zeroValue = true;
                }
                n = 9;
                break;
            }
            default: {
                break;
            }
        }
        if (zeroValue) {
            final String customFormat = style.getCustomFormat();
            if (customFormat != null) {
                // Two ';' characters (code 59) are needed for a third section. For example,
                // 0;-0;"zero" passes, while 0;-0 does not.
                final int index = customFormat.indexOf(59);
                if (index > -1 && customFormat.indexOf(59, index + 1) > 0) {
                    final CellEvaluator formats = worksheet.worksheet.getBook().getSettings().getNumberFormats();
                    final FormatSection section = formats.getFormat(style);
                    if (section.getKind() == 6) {
                        final NumberRule[] conditions = ((FunctionNode)section).getConditions();
                        if (conditions.length == 3 && (conditions[2].getKind() == 6 || (conditions[2].getKind() == 1 && DoubleHelper.isZero(conditions[2].getValue())))) {
                            return ((FunctionNode)section).getSections()[2].format(formats.getContext(), 9, Integer.valueOf(0));
                        }
                    }
                }
            }
            return null;
        }
        return worksheet.worksheet.getBook().getSettings().getNumberFormats().getFormat(style).format(formulaContext, n, cellCopyData.value);
    }
    
    /**
     * The fit check is on only when b holds and the value is not a number under format 0 without a
     * custom format.
     */
    static String formatText(final CellCopyData cellCopyData, final FormulaContext formulaContext, final TableStyleElement tableStyleElement, final Worksheet worksheet, final boolean b) {
        return formatResult(formatFor(cellCopyData, formulaContext, tableStyleElement, worksheet), formulaContext.getFitter(), tableStyleElement, b && ((cellCopyData.type != 1 && cellCopyData.type != 6) || tableStyleElement.getNumber() > 0 || !StringUtil.isNullOrEmpty(tableStyleElement.getCustomFormat())));
    }
    
    /**
     * Turns a format result into display text for the available width. Overflow gives as many '#'
     * as fit, and shrink-to-fit renders unchanged. With b, text that does not fit also becomes
     * '#'. Then fill characters repeat to the width, alignment 807 spreads spaces over word
     * breaks, and 1284 repeats the whole text.
     */
    static String formatResult(final FormatResult formatResult, final RangeStringFitter fitter, final TableStyleElement tableStyleElement, final boolean b) {
        if (formatResult != null && !formatResult.isEmpty()) {
            if (formatResult.isOverflow()) {
                if (fitter == null) {
                    return "#";
                }
                // fitCount with '#' returns how many copies fit; none gives "". For example, a
                // width that holds 5 gives "#####".
                final int count = fitter.fitCount(null, '#');
                if (count < 1) {
                    return "";
                }
                return StringUtil.repeat('#', count);
            }
            if (tableStyleElement.isShrinkToFit()) {
                return formatResult.render(0, true);
            }
            char[] chars = null;
            String text = null;
            if (b) {
                chars = formatResult.toChars(0, false);
                text = new String(chars);
                if (fitter != null && !fitter.fits(text)) {
                    final int count = fitter.fitCount(null, '#');
                    if (count < 1) {
                        return "";
                    }
                    return StringUtil.repeat('#', count);
                }
            }
            // Fill sections are searched from the last one back; the first fill found takes as
            // many copies of its character as fit, and applyFill decides the text when none fit.
            if (formatResult.getFillCount() > 0) {
                for (int i = formatResult.getFillCount() - 1; i > -1; --i) {
                    if (formatResult.isFill(i)) {
                        if (!b) {
                            chars = formatResult.toChars(0, false);
                            text = new String(chars);
                        }
                        final int n = (fitter == null) ? 1 : fitter.fitCount(text, formatResult.getFillChar(i));
                        if (n <= 0) {
                            if (formatResult.applyFill(chars, 0, true)) {
                                return new String(chars);
                            }
                            return text;
                        }
                        return formatResult.render(n, true);
                    }
                }
            }
            switch (tableStyleElement.getHorizontalAlignment()) {
                case 807: {
                    // Wrapped cells skip the spreading and fall to the default path.
                    if (fitter != null && fitter.isWrapped()) {
                        break;
                    }
                    boolean filled;
                    if (b) {
                        filled = formatResult.applyFill(chars, 0, true);
                    }
                    else {
                        chars = formatResult.toChars(0, true);
                        filled = true;
                    }
                    if (chars.length < 1) {
                        return "";
                    }
                    int length = chars.length;
                    String trimmed;
                    // Trailing whitespace is trimmed before measuring, and text that is whitespace
                    // only is returned unchanged.
                    if (CharUtil.isWhiteSpace(chars[length - 1])) {
                        length -= 2;
                        for (; length > -1 && CharUtil.isWhiteSpace(chars[length]); length--) {
                        }
                        if (length < 0) {
                            return filled ? new String(chars) : text;
                        }
                        length++;
                        trimmed = new String(chars, 0, length);
                        if (filled) {
                            if (formatResult.applyFill(chars, 0, false)) {
                                text = new String(chars, 0, length);
                            }
                            else {
                                filled = false;
                                text = trimmed;
                            }
                        }
                        else {
                            text = trimmed;
                        }
                    }
                    else if (b) {
                        if (filled) {
                            filled = false;
                            trimmed = new String(chars);
                        }
                        else {
                            trimmed = text;
                        }
                    }
                    else {
                        trimmed = new String(chars);
                        if (formatResult.applyFill(chars, 0, false)) {
                            text = new String(chars);
                        }
                        else {
                            filled = false;
                            text = trimmed;
                        }
                    }
                    if (fitter == null) {
                        return trimmed;
                    }
                    // spaces is how many extra spaces fit. findBreaks looks for up to spaces+1
                    // break points, and spreading happens only when at least one and at most
                    // spaces breaks are found.
                    final int spaces = fitter.fitCount(text, ' ');
                    if (spaces < 1) {
                        return trimmed;
                    }
                    final PointIndexList breaks = new PointIndexList();
                    MeasureUtil.findBreaks(trimmed, 0, false, spaces + 1, breaks);
                    if (breaks.getCount() != 0 && breaks.getCount() <= spaces) {
                        if (filled) {
                            formatResult.applyFill(chars, 0, true);
                        }
                        // spread the spare width evenly over the word breaks
                        final int perBreak = spaces / breaks.getCount();
                        // Example: 7 spare spaces over 2 breaks gives 3 per break, leaving 1
                        // unused. Segments are moved right from the last break backwards, each
                        // preceded by 3 spaces.
                        final char[] array = new char[length + perBreak * breaks.getCount()];
                        int end = array.length;
                        for (int i1 = breaks.getCount() - 1; i1 > -1; i1--) {
                            final int start = breaks.get(i1);
                            final int segment = length - start;
                            final int target = end - segment;
                            System.arraycopy(chars, start, array, target, segment);
                            ArrayUtil.fill(array, target - perBreak, target, ' ');
                            end = target - perBreak;
                            length = start;
                        }
                        final int first = breaks.get(0);
                        System.arraycopy(chars, 0, array, 0, first);
                        ArrayUtil.fill(array, first, first + perBreak, ' ');
                        return new String(array);
                    }
                    return trimmed;
                }
                case 1284: {
                    if (!b) {
                        chars = formatResult.toChars(0, false);
                        text = new String(chars);
                    }
                    if (chars.length < 1) {
                        return "";
                    }
                    // fitRepeat gives how many copies of the text fit. Fewer than 2 leaves the
                    // text single; otherwise copies are laid end to end, so "ab" with 3 copies
                    // gives "ababab".
                    int repeat = (fitter == null) ? 1 : fitter.fitRepeat(null, text);
                    if (repeat < 2) {
                        if (formatResult.applyFill(chars, 0, true)) {
                            return new String(chars);
                        }
                        return text;
                    }
                    formatResult.applyFill(chars, 0, true);
                    int total = repeat * chars.length;
                    final char[] array2 = new char[total];
                    repeat--;
                    for (; repeat > -1; repeat--) {
                        total -= chars.length;
                        System.arraycopy(chars, 0, array2, total, chars.length);
                    }
                    return new String(array2);
                }
                default: {
                    break;
                }
            }
            // Default alignments: with b the chars already built are reused, otherwise the result
            // is rendered.
            if (b) {
                if (formatResult.applyFill(chars, 0, true)) {
                    return new String(chars);
                }
                return text;
            }
            return formatResult.render(0, true);
        }
        return "";
    }
    
    /**
     * Folds row and then column styles into the settings style. Whenever a different object comes
     * back, styleShared becomes false, so later steps may change it in place.
     */
    static void resolveValue(final CellSettings cellSettings) {
        final TableStyleElement style = cellSettings.sheet.applyRowStyle(cellSettings.style, cellSettings.row, cellSettings.column, 0, 1048575, cellSettings.styleShared, cellSettings.sheet.getRows().rowCache);
        if (style != cellSettings.style) {
            cellSettings.style = style;
            cellSettings.styleShared = false;
        }
        if (cellSettings.rowCells != null) {
            final TableStyleElement style2 = cellSettings.sheet.applyColumnStyle(cellSettings.style, cellSettings.rowCells, cellSettings.column, -1, 0, 16383, cellSettings.styleShared, true);
            if (style2 != cellSettings.style) {
                cellSettings.style = style2;
                cellSettings.styleShared = false;
            }
        }
    }
    
    /**
     * For a multi-cell merged area whose last cell's style has borders, copies borders 2 and 8
     * onto this cell's style. A shared style is replaced by a copy first so the shared entry stays
     * unchanged.
     */
    static void applyTableStyle(final CellSettings cellSettings) {
        final MergedRange merged = cellSettings.sheet.mergedCells.get(cellSettings.sheet, cellSettings.row, cellSettings.column);
        if (merged == null || merged.getArea().isSingleCell()) {
            return;
        }
        final CellArea area = merged.getArea();
        final TableStyleElement lastStyle = cellSettings.mergedStyles.getStyleAt(cellSettings.sheet.getKey(area.endRow, area.endColumn));
        if (!lastStyle.hasBorders()) {
            return;
        }
        if (cellSettings.styleShared) {
            final TableStyleElement shared = cellSettings.style;
            cellSettings.style = new TableStyleElement(cellSettings.sheet.getWorkbook());
            cellSettings.style.copy(shared, null);
            cellSettings.styleShared = false;
        }
        cellSettings.style.getBorders().get(2).copy(lastStyle.getBorders().get(2));
        cellSettings.style.getBorders().get(8).copy(lastStyle.getBorders().get(8));
    }
    
    /**
     * Applies hyperlink styling, then conditional formats, whose result style replaces the
     * settings style. When bit 0 or 1 of n is set, the colour of the number-format section chosen
     * by a '[' (code 91) format becomes the font colour. A conditional format with flag 3 turns
     * that off, as do empty and error values and hidden zeros.
     */
    static void applyConditions(final CellSettings cellSettings, final int n, final int n2) {
        final HyperlinkCollection links = cellSettings.sheet.worksheet.getHyperlinks();
        if (links != null && links.getCount() > 0) {
            final int a = links.indexOf(cellSettings.row, cellSettings.column);
            if (a > -1) {
                final int a2 = links.get(a).indexOf(cellSettings.row, cellSettings.column);
                if (a2 > -1) {
                    links.styler.apply(a, a2, cellSettings);
                }
            }
        }
        final RuleCollection rules = cellSettings.sheet.worksheet.conditionalFormats;
        boolean b = (n & 0x3) != 0x0;
        if (rules != null && rules.getCount() > 0) {
            final ShapeHit hit = CellFormatter.evaluate(cellSettings, n, n2);
            if (hit.style != null || hit.icon != null) {
                cellSettings.conditionStyle = hit.style;
                cellSettings.icon = hit.icon;
                final DoubleIntPair doubleIntPair = new DoubleIntPair(hit);
                if (hit.style != null || doubleIntPair.getIcon() != null) {
                    // When the conditional result is built on the shared style itself, a private
                    // copy is made first and the hit rebased onto it.
                    if (cellSettings.styleShared && hit.baseStyle == cellSettings.style) {
                        cellSettings.ensureOwnStyle();
                        hit.baseStyle = cellSettings.style;
                    }
                    cellSettings.style = doubleIntPair.getResultStyle();
                    cellSettings.styleShared = false;
                    if (b && doubleIntPair.getFormatStyle() != null && doubleIntPair.getFormatStyle().isModified(3)) {
                        b = false;
                    }
                }
            }
        }
        if (b && !cellSettings.sheet.worksheet.isPlainTextMode()) {
            String format = cellSettings.style.getCustomFormat();
            if (StringUtil.isNullOrEmpty(format)) {
                format = cellSettings.sheet.worksheet.getBook().getSettings().getNumberFormats().getFormatString(cellSettings.style.getNumber());
            }
            if (format != null && format.indexOf(91) > -1 && cellSettings.getData() != null) {
                final CellCopyData data = cellSettings.getData().resolve();
                int n3 = 18;
                switch (data.type) {
                    case 0:
                    case 3: {
                        b = false;
                        break;
                    }
                    case 1: {
                        if (!cellSettings.sheet.worksheet.isDisplayZeros() && DoubleHelper.isZero(((Double)data.value).doubleValue())) {
                            b = false;
                            break;
                        }
                        n3 = 14;
                        break;
                    }
                    case 2: {
                        n3 = 3;
                        break;
                    }
                    case 6: {
                        if (!cellSettings.sheet.worksheet.isDisplayZeros() && ((Integer)data.value).intValue() == 0) {
                            b = false;
                            break;
                        }
                        n3 = 9;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (b) {
                    // The format string is parsed again here, and a kind 6 format is narrowed to
                    // the section for this value before its colour is read.
                    FormatSection formatSection = cellSettings.sheet.worksheet.getBook().getSettings().getNumberFormats().parse(format, cellSettings.styleShared);
                    if (formatSection.getKind() == 6) {
                        formatSection = ((FunctionNode)formatSection).selectSection(null, n3, data.value);
                    }
                    if (formatSection != null && !formatSection.getColorInfo().getColor().isEmpty()) {
                        cellSettings.ensureOwnStyle();
                        cellSettings.style.getFont().setColor(formatSection.getColorInfo().getColor());
                    }
                }
            }
        }
    }
    
    /**
     * Reuses an existing formula object by swapping its tokens, or registers a new one and writes
     * the record to the block at n; the formula is returned either way.
     */
    static FormulaValue setCellFormula(final Worksheet worksheet, final CellBlock cellBlock, final int n, final CellCopyData cellCopyData, final byte[] array) {
        if (cellCopyData.type == 5) {
            final FormulaValue formula = (FormulaValue)cellCopyData.value;
            formula.tokens = array;
            return formula;
        }
        final FormulaValue formula = new FormulaValue(cellBlock.getRowIndex(), cellCopyData.column, array);
        worksheet.modified.add(formula);
        cellCopyData.type = 5;
        cellCopyData.value = formula;
        cellBlock.setCellData(n, cellCopyData);
        return formula;
    }
    
    /**
     * True only for empty values whose style is none, equals n, or, when n is negative, equals the
     * column style that queryMatch reports.
     */
    static boolean isEmptyAt(final CellCopyData cellCopyData, final int n, final QueryMatch queryMatch) {
        if (cellCopyData.type != 0) {
            return false;
        }
        if (cellCopyData.styleIndex < 0) {
            return true;
        }
        if (cellCopyData.styleIndex == n) {
            return true;
        }
        if (n > -1) {
            return false;
        }
        final int styleIndex = queryMatch.getStyleIndex(cellCopyData.column);
        return styleIndex > -1 && cellCopyData.styleIndex == styleIndex;
    }
    
    /**
     * Row goes in bits 40 and up, column in bits 16 to 39, slot in the low 16 bits. For example,
     * packKey(2, 3, 4) is 2199023452164, and the unpack methods return 2, 3 and 4.
     */
    static long packKey(final int n, final int n2, final int n3) {
        return ((long)n << 40) | ((long)n2 << 16) | (long)n3;
    }
    
    /**
     * Reads 20 bits of row from bit 40.
     */
    static int unpackRow(final long n) {
        return (int)(n >> 40 & 0xFFFFFL);
    }
    
    /**
     * Reads 24 bits of column from bit 16.
     */
    static int unpackColumn(final long n) {
        return (int)(n >> 16 & 0xFFFFFFL);
    }
    
    static int unpackSlot(final long n) {
        return (int)(n & 0xFFFFL);
    }
    
    /**
     * Row from bit 43, column from bit 27, and the third value in the low 27 bits. packPair leaves
     * the low bits zero, so packPair(1, 1) is 8796093022208 + 134217728 = 8796227239936.
     */
    static long packKeyWide(final int n, final int n2, final int n3) {
        return ((long)n << 43) | ((long)n2 << 27) | (long)n3;
    }
    
    static long packPair(final int n, final int n2) {
        return ((long)n << 43) | ((long)n2 << 27);
    }
    
    /**
     * Reads 20 bits of row from bit 43.
     */
    static int unpackWideRow(final long n) {
        return (int)(n >> 43 & 0xFFFFFL);
    }
    
    /**
     * Reads 16 bits of column from bit 27.
     */
    static int unpackWideColumn(final long n) {
        return (int)(n >> 27 & 0xFFFFL);
    }
}
