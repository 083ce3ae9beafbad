/*
 * Decodes a binary record for one element scope. The constructor builds a FormulaTable over the
 * byte array at dataOffset. process runs the subclass hook onBeforeLoad; then, if the table holds
 * entries, it builds a FormulaContext from the scope's ancestors, evaluates the table and runs
 * onAfterLoad. The protected read helpers copy fields at given byte offsets into property objects,
 * resolve cell codes against evaluated entries or the optional ValueTable, and rebuild POLYLINE
 * and NURBS formula strings from geometry bytes. readNurbs, readSegments and readPathCoordinates
 * share the position, done and formula fields, so readNurbs must reset them before each scan.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.text.support.DoubleMath;
import com.belvovio.metadata.internal.text.support.StringHelper;

abstract class BaseShapeLoader extends RecordReader {
    private byte[] data;
    private NamedScope shape;
    private int dataOffset;
    /**
     * Scan cursor into the data, used by readSegments and set by readNurbs before each scan.
     */
    private int position;
    /**
     * Set once readSegments has parsed a coordinate block, so the enclosing recursive frames stop
     * scanning; readNurbs resets it.
     */
    private boolean done = false;
    /**
     * Text built up by readSegments and read back by readNurbs after the scan.
     */
    private String formula = "";
    private FormulaTable evaluator;
    /**
     * Optional. When it is null, readFormulaResult and readFormulaValue leave their target
     * unchanged for any code other than -2, -3 and -4.
     */
    private ValueTable lookup;
    private SerialContext context;
    private FormulaContext sheetContext;

    public BaseShapeLoader(final SerialContext context, final byte[] data, final NamedScope shape, final int dataOffset, final ValueTable lookup) {
        this.context = context;
        this.data = data;
        this.shape = shape;
        this.dataOffset = dataOffset;
        this.lookup = lookup;
        // Must stay after the field assignments, because initEvaluator reads context, data and
        // dataOffset.
        initEvaluator();
    }

    public BaseShapeLoader(final SerialContext context, final byte[] data, final NamedScope shape, final int dataOffset) {
        this(context, data, shape, dataOffset, null);
    }

    @Override
    public void load() throws Exception {
        process(2);
    }

    /**
     * Mode 0 runs only onBeforeLoad, and mode 1 runs only the evaluation stage. Any other value,
     * such as the 2 that load passes, runs both in that order. The evaluation stage is skipped
     * when the formula table is empty, so the sheet context then stays unset. Any exception is
     * caught and passed to ErrorThrower.report, with the scope's name and id put before the
     * exception message.
     */
    public void process(final int mode) throws Exception {
        try {

            if (mode == 0) {
                onBeforeLoad();
            } else if (mode == 1) {
                if (evaluator.getCount() > 0) {
                    // Installs the context on the shared expression factory, so it must come
                    // before evaluate.
                    initSheetContext();
                    evaluator.evaluate();
                    onAfterLoad();
                }
            } else {
                onBeforeLoad();
                if (evaluator.getCount() > 0) {
                    initSheetContext();
                    evaluator.evaluate();
                    onAfterLoad();
                }
            }
        } catch (Exception ex) {
            ErrorThrower.report(ResourceStrings.format("elemerr2", shape.getName(), shape.getId()) + " " + ex.getMessage());
        }
    }

    protected FormulaTable getEvaluator() {
        return evaluator;
    }

    protected byte[] getData() {
        return data;
    }

    protected FormulaContext getSheetContext() {
        return sheetContext;
    }

    /**
     * Valid only after process has built the sheet context, since before that getSheetContext()
     * returns null. Returns null when no shape scope was attached from the ancestors.
     */
    protected Shape getShape() {
        if (getSheetContext().getShapeSheet() != null)
            return getSheetContext().getShapeSheet().getShape();
        return null;
    }

    protected void onBeforeLoad() throws Exception {
    }

    protected void onAfterLoad() throws Exception {
    }

    protected void readDoubleValue(final DoubleMeasure measure, final int offset) throws Exception {
        measure.setValue(TabMath.readDouble(getData(), offset));
        // A NaN becomes the most negative finite double, so callers never get NaN from this
        // reader.
        measure.setValue(Double.isNaN(measure.getValue()) ? -1.7976931348623157E+308 : measure.getValue());

        // Values whose format unit is 97 are rounded to zero decimals by
        // DoubleMath.roundToDecimals.
        if (measure.getFormat().getUnit() == 97)
            measure.setValue(DoubleMath.roundToDecimals(measure.getValue(), 0));
    }

    protected void readFlagValue(final Resolution resolution, final int offset) {
        // A zero byte maps to 1 and any non-zero byte maps to 2.
        resolution.setValue(getData()[offset] == 0 ? 1 : 2);
    }

    protected void readIntValue(final Bitstream bitstream, final int offset) {
        bitstream.setValue(TabMath.readUInt32(getData(), offset));
    }

    protected void readShortValue(final IntProp prop, final int offset) {
        // Reads four bytes as a signed 32-bit value, while readShortField reads only two.
        prop.setValue(TabMath.readInt32(getData(), offset));
    }

    protected void readStringValue(final TextField text, final int offset) throws Exception {
        text.setText(TabMath.readString(getData(), offset));
    }

    protected void readShortField(final IntProp prop, final int offset) throws Exception {
        prop.setValue(TabMath.readInt16(getData(), offset));
    }

    protected void readByteValue(final IntProp prop, final int offset) {
        // The byte is sign-extended, so 0xFF stores -1, whereas readCellByte masks the same byte
        // to 255.
        prop.setValue(getData()[offset]);
    }

    protected void readByteAsDouble(final DoubleMeasure measure, final int offset) {
        measure.setValue(getData()[offset]);
    }

    /**
     * Code -3 takes the value of the evaluated entry at index and leaves the cell unchanged if
     * that entry is null. Codes -2 and -4 only set the formula text to Inh or No Formula. Any
     * other code is looked up in the ValueTable when one was given.
     */
    protected void readFormulaResult(final CodedValue cell, final int offset, final int index) {
        int code = TabMath.readInt32(getData(), offset);
        if (code == -3) {
            FormulaEntry entry = getEvaluator().get(index);
            if (entry != null)
                cell.setValue(entry.getValue());
        } else if (code == -2)
            cell.getValueFormat().setFormula("Inh");
        else if (code == -4)
            cell.getValueFormat().setFormula("No Formula");
        else if (lookup != null)
            cell.setValue(lookup.get(code));
    }

    /**
     * The layout is two header bytes, a 32-bit point count, then two 8-byte doubles per point. A
     * count of 2 reads four doubles (32 bytes) and gives POLYLINE(0,0,a,b,c,d). A count of 0 gives
     * POLYLINE(0,0), because trimEnd drops the trailing comma.
     */
    protected void readPolyline(final StringValue stringValue, final int offset) throws Exception {
        // let's build the segment array for the polyline
        String text = "POLYLINE(0,0,";
        int pos = offset;
        // skip the header info
        pos += 2;
        int pointCount = TabMath.readInt32(getData(), pos);
        // get the points and add to formula string

        pos += 4;
        for (int k = 0; k < pointCount * 2; k++) {
            double x = TabMath.readDouble(getData(), pos);
            pos += 8;

            text += NumberFormatter.formatDouble(x) + ",";
        }

        text = StringHelper.trimEnd(text, ',');
        text += ")";

        stringValue.setValue(text);
    }

    /**
     * Appends the coordinates of one block to path and returns the extended text; pos is a local
     * copy, so the caller's cursor does not move. bytesReadQnt counts bytes consumed against size,
     * starting at 7, and the loop stops once it reaches size - 1. The byte just before pos sets
     * the mode: 32 turns on relative handling, and 98 abandons the block by returning an empty
     * string, which replaces all the text built so far.
     */
    protected String readPathCoordinates(final String path, int size, int pos) throws Exception {
        String text = path;
        int bytesReadQnt = 7;
        int absoluteCoords = 0;
        int relativeCoords = 0;
        int relative = 0;
        double dx = 0;

        if (getData()[pos - 1] == 32) relative = 1;
        else if (getData()[pos - 1] == 98) return "";

        double lastY = TabMath.readDouble(getData(), pos);
        // A first value strictly between 0 and 1e-11 also discards the block.
        if (lastY > 0 && lastY < .00000000001) return "";

        pos += 8;
        bytesReadQnt += 8;
        text += NumberFormatter.formatDouble(lastY) + ",";

        int pairCount = 0;
        while ((bytesReadQnt) < size - 1) {
            // check for Relative coords
            if (getData()[pos] == 32 && relative != 0) {
                relativeCoords = 1;
                pos += 1;
                bytesReadQnt += 1;
            } else if (getData()[pos] == 98) {
                // After byte 98, the next byte is written as a signed bulge value and two bytes
                // are skipped. Unless a 32 byte follows, the loop continues without reading a
                // double.
                relativeCoords = 1;
                pos += 1;
                bytesReadQnt += 1;

                // bulge factor
                text += NumberFormatter.formatInt(getData()[pos]) + ",";
                pos += 2;
                bytesReadQnt += 2;

                // check for a relative flag
                // immediately following the
                // bulge flag
                if (getData()[pos] != 32)
                    continue;
                pos += 1;
                bytesReadQnt += 1;
            } else {
                // check for relative->absolute transition
                if (relativeCoords != 0) return text;

                // if this is the first coord. pair
                if (pairCount == 0) {
                    // Only for the first plain pair: a 16-bit value and two single bytes are
                    // appended, and 8 bytes in all are skipped before the double is read.
                    short dbl = TabMath.readInt16(getData(), pos);
                    pos += 2;
                    bytesReadQnt += 2;
                    text += NumberFormatter.formatInt(dbl) + ",";

                    text += NumberFormatter.formatInt(getData()[pos]) + ",";
                    pos += 1;
                    bytesReadQnt += 1;
                    text += NumberFormatter.formatInt(getData()[pos]) + ",";

                    pos += 5;
                    bytesReadQnt += 5;
                    pairCount += 1;
                }
            }

            // read the double coordinate
            double x = TabMath.readDouble(getData(), pos);
            pos += 8;
            bytesReadQnt += 8;
            text += NumberFormatter.formatDouble(x) + ",";
        }
        return text;
    }

    /**
     * Walks length-prefixed blocks starting at position. When the byte after position equals 6, it
     * parses that block with readPathCoordinates and stops. Otherwise it jumps size - 4 bytes
     * ahead, reads the next block's 32-bit size and recurses, one frame per skipped block. After a
     * parse, done makes every enclosing frame break out, and formula holds the result.
     */
    protected void readSegments(final String formula, int size) throws Exception {
        this.formula = formula;
        while (position < getData().length - 1)
            if (getData()[position + 1] == 6) {
                position += 3;
                this.formula = readPathCoordinates(this.formula, size, position);
                // Moves position back four bytes, because readPathCoordinates worked on a copy and
                // did not advance it.
                position -= 4;
                done = true;
                break;
            } else {
                if (done) break;
                position += size - 4;

                size = TabMath.readInt32(getData(), position);
                position += 4;
                readSegments(this.formula, size);
            }
    }

    /**
     * The 32-bit size sits ten bytes past offset, and the scan starts right after it. If no block
     * matches, the result is NURBS(). If the parse discards the block, the text stays empty and no
     * closing parenthesis is added.
     */
    protected void readNurbs(final StringValue stringValue, final int offset) throws Exception {
        String nurbs = "";
        String text = "NURBS(";

        // navigate to the point count after the flags
        int pos = offset + 10;

        int size = TabMath.readInt32(getData(), pos);
        pos += 4;

        // let's build the segment array for the NURBS
        position = pos;
        // Clears state left by an earlier call; a leftover true value would make readSegments stop
        // at its first non-matching block.
        done = false;
        readSegments(text, size);
        text = formula;

        nurbs = StringHelper.trimEnd(text, ',');
        if (nurbs.length() > 0)
            nurbs += ")";
        stringValue.setValue(nurbs);
    }

    /**
     * Handles the codes the same way as readFormulaResult, but writes into a StringValue and its
     * format.
     */
    protected void readFormulaValue(final StringValue stringValue, final int offset, final int index) {
        int code = TabMath.readInt32(getData(), offset);
        if (code == -3) {
            FormulaEntry entry = getEvaluator().get(index);
            if (entry != null)
                stringValue.setValue(entry.getValue());
        } else if (code == -2)
            stringValue.getFormat().setFormula("Inh");
        else if (code == -4)
            stringValue.getFormat().setFormula("No Formula");
        else if (lookup != null)
            stringValue.setValue(lookup.get(code));
    }

    protected void readCellByte(final FormatInfo info, final int offset) {
        // Masking keeps the byte unsigned, in the range 0 to 255.
        info.setRawValue(getData()[offset] & 0xff);
    }

    /**
     * Does nothing when bits & mask is non-zero, for example bits 0x4 with mask 0x4. Otherwise a
     * non-empty entry at index sets the formula (only if its text is non-empty) and then applies
     * the entry. A null entry sets Inh when other exists and is not No Formula, and sets No
     * Formula otherwise. An entry that exists but is empty leaves info untouched.
     */
    protected void readCellFormula(final FormatInfo info, final FormatInfo other, final int index, final int bits, final int mask) throws Exception {

        if ((bits & mask) == 0) {
            FormulaEntry entry = getEvaluator().get(index);

            if (entry != null && !entry.isEmpty()) {
                String name = entry.getFormula();
                if (name.length() > 0)
                    info.setFormula(name);
                info.apply(entry);
            }

            if (entry == null) {
                if (other != null && !"No Formula".equals(other.getFormula()))
                    info.setFormula("Inh");
                else
                    info.setFormula("No Formula");
            }
        }
    }

    protected void readCellFormulaPair(final CellFormatInfo info, final CellFormatInfo other, final int index, final int bits, final int mask) throws Exception {
        // The casts only pass the CellFormatInfo pair on to readCellFormula, and a null other
        // stays null.
        readCellFormula((FormatInfo) info, other == null ? (FormatInfo) null : (FormatInfo) other, index, bits, mask);
    }

    /**
     * Unlike readCellFormula, this sets the formula even when the entry's text is empty, and it
     * has no fallback for a missing entry.
     */
    protected void readCellFormulaAt(final FormatInfo info, final int index) throws Exception {
        FormulaEntry entry = getEvaluator().get(index);

        if (entry != null && !entry.isEmpty()) {
            String name = entry.getFormula();
            info.setFormula(name);
            info.apply(entry);
        }
    }

    protected void readCellFormulaSingle(final CellFormatInfo cell, final int index) throws Exception {
        FormulaEntry entry = getEvaluator().get(index);

        if (entry != null && !entry.isEmpty()) {
            String name = entry.getFormula();
            cell.setFormula(name);
            cell.apply(entry);
        }
    }

    /**
     * Builds the table over the whole byte array from dataOffset on, using the context's
     * expression factory and identity.
     */
    private void initEvaluator() {
        ExpressionItemFactory factory = context.getExpressionFactory();
        int identity = context.getIdentity();
        evaluator = new FormulaTable(factory, getData(), dataOffset, identity);
    }

    /**
     * Attaches the document first, then walks the parent chain upward from this scope. Only the
     * nearest Shape.Scope owner is attached, while every page sheet, diagram and style sheet owner
     * found on the way is attached, nearest first.
     */
    private void initSheetContext() {
        sheetContext = new FormulaContext();
        getSheetContext().attach(context.getDocument());

        NamedScope current = shape;
        while (current != null) {
            if (current instanceof Shape.Scope && getSheetContext().getShapeSheet() == null) {
                getSheetContext().attach(com.belvovio.metadata.internal.text.support.TypeCast.as(current, Shape.Scope.class).getOwner());
            }
            if (current instanceof PageSheet.Scope) {
                getSheetContext().attach(com.belvovio.metadata.internal.text.support.TypeCast.as(current, PageSheet.Scope.class).getOwner());
            }
            if (current instanceof Diagram.Scope) {
                getSheetContext().attach(com.belvovio.metadata.internal.text.support.TypeCast.as(current, Diagram.Scope.class).getOwner());
            }
            if (current instanceof StyleSheet.Scope) {
                getSheetContext().attach(com.belvovio.metadata.internal.text.support.TypeCast.as(current, StyleSheet.Scope.class).getOwner());
            }
            current = current.getParent();
        }

        // The factory is shared through context, so each call replaces the context used by later
        // evaluations.
        context.getExpressionFactory().setContext(getSheetContext());
    }
}
