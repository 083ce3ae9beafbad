/*
 * Evaluates spreadsheet-style functions by name. evaluate finds the name's position in a name
 * table and hands the evaluated argument list and the writer to a private implementation; the
 * writer's context supplies the current sheet, workbook and cell position. Most implementations
 * first check the argument count against a FunctionSpec, then convert arguments through
 * FormulaValue conversions. They report spreadsheet errors by throwing FormulaErrorException with
 * codes such as #VALUE!, #N/A, #REF!, #NUM! or #DIV/0!. The lookup functions share findApproxIndex
 * and findExactIndex, which walk a one-dimensional Range and return a zero-based offset. SUMIFS
 * maps keys to summable cell values and removes the keys that fail each criterion.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class FormulaFunctions {
    /**
     * Position in this table is the dispatch key. evaluate switches on indexOfName, so entries 0
     * to 30 must stay in the same order as its cases, and CELL reuses the same table for its
     * info-type names at 31 to 33. Inserting or reordering a name shifts every later case. CONCAT
     * and CONCATENATE occupy two slots that reach one implementation.
     */
    private static final AttributeNameTable functionNames = new AttributeNameTable(
            "ABS",
            "AND",
            "AVERAGE",
            "CEILING",
            "CELL",
            "CHOOSE",
            "COUNTA",
            "DATE",
            "DAYS",
            "FIND",
            "FINDB",
            "FORMULATEXT",
            "IF",
            "INDIRECT",
            "INDEX",
            "LEFT",
            "LEN",
            "LOOKUP",
            "MATCH",
            "RIGHT",
            "MAX",
            "SUBSTITUTE",
            "STDEV",
            "SUM",
            "SUMIFS",
            "VLOOKUP",
            "OR",
            "ROUND",
            "CONCAT",
            "CONCATENATE",
            "NUMBERVALUE",
            "address", "col", "row");

    /**
     * Looks up the name and passes the raw argument list and writer to the matching
     * implementation. Argument count and type checks happen inside each implementation, not here.
     * Any index without a case reaches the default branch, including the three CELL info names at
     * 31 to 33, and raises UnsupportedFunctionException naming the function.
     */
    public static FormulaValue evaluate(String name, Collection2<FormulaValue> args, NamedItemWriter writer) {
        switch (FormulaFunctions.functionNames.indexOfName(name)) {
            case 0:
                return FormulaFunctions.abs(args, writer);
            case 1:
                return FormulaFunctions.and(args, writer);
            case 2:
                return FormulaFunctions.average(args, writer);
            case 3:
                return FormulaFunctions.ceiling(args, writer);
            case 4:
                return FormulaFunctions.cell(args, writer);
            case 5:
                return FormulaFunctions.choose(args, writer);
            case 6:
                return FormulaFunctions.countA(args, writer);
            case 7:
                return FormulaFunctions.date(args, writer);
            case 8:
                return FormulaFunctions.days(args, writer);
            case 9:
                return FormulaFunctions.find(args, writer);
            case 10:
                return FormulaFunctions.findB(args, writer);
            case 11:
                return FormulaFunctions.formulaText(args, writer);
            case 12:
                return FormulaFunctions.ifFunction(args, writer);
            case 13:
                return FormulaFunctions.indirect(args, writer);
            case 14:
                return FormulaFunctions.index(args, writer);
            case 15:
                return FormulaFunctions.left(args, writer);
            case 16:
                return FormulaFunctions.len(args, writer);
            case 17:
                return FormulaFunctions.lookup(args, writer);
            case 18:
                return FormulaFunctions.match(args, writer);
            case 19:
                return FormulaFunctions.right(args, writer);
            case 20:
                return FormulaFunctions.max(args, writer);
            case 21:
                return FormulaFunctions.substitute(args, writer);
            case 22:
                return FormulaFunctions.stdev(args, writer);
            case 23:
                return FormulaFunctions.sum(args, writer);
            case 24:
                return FormulaFunctions.sumIfs(args, writer);
            case 25:
                return FormulaFunctions.vlookup(args, writer);
            case 26:
                return FormulaFunctions.or(args, writer);
            case 27:
                return FormulaFunctions.round(args, writer);
            // CONCAT and CONCATENATE are evaluated identically.
            case 28: 
            case 29:
                return FormulaFunctions.concat(args, writer);
            case 30:
                return FormulaFunctions.numberValue(args, writer);
            default:
                throw new UnsupportedFunctionException(StringHelper.concat("Function ", name, " is not supported"));
        }
    }

    /**
     * Accepts the list when its size lies in the inclusive range minArgs to maxArgs of the spec.
     * Otherwise it builds a message whose wording depends on how wide that range is, and throws
     * InvalidRowException carrying the current cell's formatted address. Both comparisons use a
     * non-short-circuit &, which changes nothing here because neither has side effects.
     */
    private static void checkArgCount(FunctionSpec spec, Collection2<FormulaValue> args, NamedItemWriter writer) {
        int txt = args.size();
        if (spec.minArgs <= txt & txt <= spec.maxArgs) {
            return;
        }
        String message;
        // A fixed count, such as min 1 and max 1, gives the single-number wording.
        if (spec.minArgs == spec.maxArgs) {
            message =
                    StringHelper.format("The {0} function must have {1} argument(s).", spec.name, spec.minArgs);
        } else if (spec.minArgs + 1 == spec.maxArgs) {
            message = StringHelper.format("The {0} function must have {1} argument(s).", spec.name, spec.minArgs,
                    " or ", spec.maxArgs);
        } else if (spec.minArgs + 2 == spec.maxArgs) {
            // A spread of exactly two lists every allowed count: for min 2 and max 4 the inner
            // format produces "2,3 or 4".
            message = StringHelper.format("The {0} function must have {1} argument(s).", spec.name,
                    StringHelper.format("{0},{1} or {2}", spec.minArgs, spec.minArgs + 1, spec.maxArgs));
        } else if (txt < spec.minArgs) {
            // Wider ranges fall back to a lower-bound wording when too few arguments were passed.
            message = StringHelper.format("The {0} function must have at least {1} argument(s).",
                    spec.name, spec.minArgs);
        } else {
            // Too many arguments with a wide range reach this branch, whose message names minArgs.
            message = StringHelper.format("The {0} function must have {1} argument(s).",
                    spec.name, spec.minArgs);
        }

        // The error is tied to the cell being written, taken from the writer's context, so the
        // failure can be reported at the cell whose formula raised it.
        String reference = writer.getContext().formatAddress(0, true);

        throw new InvalidRowException(message, reference);
    }

    private static FormulaValue abs(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.SINGLE_ARG, args, writer);

        double num = args.get_Item(0).toDouble(writer);

        return new FormulaValue(MathHelper.abs(num));
    }

    /**
     * Averages every individual value, not every argument. toOperand expands each argument into a
     * ValueEnumerator of doubles, so a range adds one value per number it yields. For AVERAGE(2,
     * r) where r yields 4 and 6, sum is 12 and orig is 3, giving 4.
     */
    private static FormulaValue average(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.AVERAGE, args, writer);

        double sum = 0d;
        int orig = 0;

        Iterator iterator = args.iterator();
        try {
            while (iterator.hasNext()) {
                ValueEnumerator valueEnumerator = ((FormulaValue) iterator.next()).toOperand(writer);
                while (valueEnumerator.hasNext()) {
                    sum += valueEnumerator.next();
                    orig++;
                }
            }
        } finally {
            // The argument iterator is released in finally when it implements Disposable, so an
            // exception thrown by a conversion still disposes it. The same pattern recurs
            // throughout the class.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // With no values at all, 0/0 would give NaN; the spreadsheet error #DIV/0! is raised
        // instead.
        if (orig == 0) {
            throw new FormulaErrorException("#DIV/0!");
        }

        return new FormulaValue(sum / orig);
    }

    private static FormulaValue ceiling(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.CEILING, args, writer);

        double number = args.get_Item(0).toDouble(writer);
        double significance = args.get_Item(1).toDouble(writer);

        // A positive number cannot be rounded toward a negative multiple, so that pairing is
        // #NUM!. A negative number with a negative significance is allowed and goes through the
        // same formula: -7 and -3 give ceiling(2.33) = 3 and a result of -9.
        if (number > 0.0 && significance < 0.0) {
            throw new FormulaErrorException("#NUM!");
        }

        // Checked before dividing, so a zero significance returns 0 instead of dividing by zero.
        if (significance == 0.0) {
            return new FormulaValue(0.0);
        }

        // The quotient is rounded up to a whole number and scaled back. 7 and 3 give ceiling(2.33)
        // = 3 and a result of 9, while -7 and 3 give ceiling(-2.33) = -2 and a result of -6.
        double result = MathHelper.ceiling(number / significance) * significance;

        return new FormulaValue(result);
    }

    /**
     * CELL(info_type, reference) looks up the info type in the shared name table, so only the
     * three entries after the dispatched functions lead to a result.
     */
    private static FormulaValue cell(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.CELL, args, writer);

        // Result type 3 is the kind whose value the code casts to a cell address just below; any
        // other kind of second argument is #VALUE!.
        if (args.get_Item(1).getResultType() != 3) {
            throw new FormulaErrorException("#VALUE!");
        }

        String infoType = args.get_Item(0).getValue().toString();
        CellAddress address = (CellAddress) args.get_Item(1).getValue();

        switch (FormulaFunctions.functionNames.indexOfName(infoType)) {
            case 31: {
                String columnName = CellRefUtil.columnLetters(address.getColumnRef().getColumn());
                // The address info builds an absolute A1 reference from the column letters and the
                // row number, so column letters C and row 5 give $C$5.
                String reference = StringHelper.format("${0}${1}", columnName, address.getRowRef().getRow());
                // A reference on another sheet gets a sheet prefix. When the workbook file name
                // does not need quoting, the bracketed file name is included too, giving
                // '[name]Sheet'!$C$5; otherwise the result is 'Sheet'!$C$5.
                if (!StringHelper.equals(writer.getContext().getCells().getSheetName(), address.getSheetName())) {
                    String fileName = ((ExternalWorkbook) writer.getContext().getCells().getWorkbook()).getFileName();
                    if (!StringHelper.needsQuoting(fileName)) {
                        reference = StringHelper.format("'[{0}]{1}'!{2}", fileName, address.getSheetName(), reference);
                    } else {
                        reference = StringHelper.format("'{0}'!{1}", address.getSheetName(), reference);
                    }
                }
                return new FormulaValue(reference);
            }
            // col and row return the numbers formatted as text, not as numeric values.
            case 32:
                return new FormulaValue(IntegerFormatter.formatInt(address.getColumnRef().getColumn()));
            case 33:
                return new FormulaValue(IntegerFormatter.formatInt(address.getRowRef().getRow()));
            // Any other info-type name is #VALUE!, including a function name from the table such
            // as SUM.
            default:
                throw new FormulaErrorException("#VALUE!");
        }
    }

    /**
     * CHOOSE(index, v1, v2, ...) keeps the index in args[0], so a 1-based index maps straight onto
     * the list position. For CHOOSE(2, a, b, c) the size is 4, valid indexes are 1 to 3, and
     * get_Item(2) returns b. The chosen argument is returned as is, without copyValue.
     */
    private static FormulaValue choose(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.CHOOSE, args, writer);

        int num = args.get_Item(0).toInt(writer);

        if (num < 1 || num > args.size() - 1) {
            throw new FormulaErrorException("#VALUE!");
        }

        return args.get_Item(num);
    }

    /**
     * Counts non-empty cells across reference arguments, and every argument must be a reference.
     * Whole column and row references are scanned over positions 1 to 1000, regions over the
     * bounds of their start and end addresses, and a lone cell is tested directly. A cell counts
     * when it holds a value or an error.
     */
    private static FormulaValue countA(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.COUNTA, args, writer);

        int result = 0;

        // Starts as an empty list, so a single-cell first argument, which counts itself directly,
        // leaves nothing for the shared loop below to iterate.
        Enumerable cells = new ItemList();

        Iterator iterator = args.iterator();

        try {
            while (iterator.hasNext()) {
                FormulaValue current = (FormulaValue) iterator.next();

                // Literal values such as numbers or text are not counted; they make the whole call
                // #VALUE!.
                if (current.getResultType() != 3) {
                    throw new FormulaErrorException("#VALUE!");
                }

                if (TypeConverter.isInstanceOf(current.getValue(), ColumnReference.class)) {
                    ColumnReference column = (ColumnReference) current.getValue();
                    // A column reference covers rows 1 to 1000 of that column on the reference's
                    // own sheet.
                    cells = writer.getContext().getCells().getWorkbook()
                            .getSheet(column.getSheetName())
                            .getRange(1, column.getColumn(), 1000, column.getColumn());

                } else if (TypeConverter.isInstanceOf(current.getValue(), RowReference.class)) {
                    RowReference row = (RowReference) current.getValue();
                    cells = writer.getContext().getCells().getWorkbook()
                            .getSheet(row.getSheetName())
                            .getRange(row.getRow(), 1, row.getRow(), 1000);

                } else if (TypeConverter.isInstanceOf(current.getValue(), RangeRegion.class)) {
                    RangeRegion range = (RangeRegion) current.getValue();

                    // The region's start and end addresses give the row and column bounds passed
                    // to getRange.
                    cells = writer.getContext().getCells().getWorkbook()
                            .getSheet(range.getSheetName())
                            .getRange(
                                    ((CellAddress) range.getStart()).getRowRef().getRow(),
                                    ((CellAddress) range.getStart()).getColumnRef().getColumn(),
                                    ((CellAddress) range.getEnd()).getRowRef().getRow(),
                                    ((CellAddress) range.getEnd()).getColumnRef().getColumn());

                } else if (TypeConverter.isInstanceOf(current.getValue(), CellAddress.class)) {
                    ChartDependent cell = (ChartDependent) writer.getContext().getCells().getWorkbook()
                            .getSheet(((CellAddress) current.getValue()).getSheetName())
                            .getCellAt(
                                    ((CellAddress) current.getValue()).getRowRef().getRow(),
                                    ((CellAddress) current.getValue()).getColumnRef().getColumn());

                    // The single cell is counted here; cells stays empty, so the loop below adds
                    // nothing for it.
                    if (cell.getValueInfo().getValue() != null || cell.getValueInfo().getError() != null) {
                        result++;
                    }
                } else {
                    throw new FormulaErrorException("#VALUE!");
                }

                // For column, row and region arguments this loop does the counting, with the same
                // value-or-error rule.
                Iterator cellsIterator = cells.iterator();

                try {
                    while (cellsIterator.hasNext()) {
                        ChartDependent cell = (ChartDependent) cellsIterator.next();

                        if (cell.getValueInfo().getValue() != null || cell.getValueInfo().getError() != null) {
                            result++;
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(cellsIterator, Disposable.class)) {
                        ((Disposable) cellsIterator).dispose();
                    }
                }

                // a following single-cell argument iterates an empty list
                cells = new ItemList();

            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FormulaValue(result);
    }

    /**
     * DATE(year, month, day) returns a serial date number: the serial of the first day of the
     * resulting month plus day - 1. The workbook's code page is passed to the conversion.
     */
    private static FormulaValue date(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.DATE, args, writer);

        int year = args.get_Item(0).toInt(writer);
        int month = args.get_Item(1).toInt(writer);
        int day = args.get_Item(2).toInt(writer);

        if (year < 0) {
            throw new FormulaErrorException("#NUM!");
        }
        // Years 0 to 1899 are taken as offsets from 1900, so 99 becomes 1999; 1900 or later is
        // kept as given.
        if (year < 1900) {
            year += 1900;
        }

        if (month <= 0) {
            throw new FormulaErrorException("#NUM!");
        }

        // Day 0 passes this check and, through the day - 1 offset below, lands one day before the
        // first of the month.
        if (day < 0) {
            throw new FormulaErrorException("#NUM!");
        }

        // months above 12 roll over into the following years
        int increment = (month - 1) / 12;
        // For month 14, increment is (14 - 1) / 12 = 1, so month becomes 2 and the year grows by
        // one. Month 12 gives 11 / 12 = 0 and stays as is.
        month = month - (increment * 12);
        year += increment;

        int code = writer.getContext().getCells().getWorkbook().getOptions().getCodePage();

        NullableValue<Double> baseDate = new NullableValue<Double>(DateUtil.toSerialDate(year, month, 1, code));
        // When the conversion yields no value for the year and month, the result is #VALUE!.
        if (!baseDate.hasValue()) {
            throw new FormulaErrorException("#VALUE!");
        }

        // Days beyond the month's length run on in serial days, so day 32 of January falls on the
        // first of February.
        double result = (double) baseDate.getValue() + day - 1.0d;

        return new FormulaValue(result);
    }

    /**
     * Both serials go through toInt before subtracting, so the result is a whole number of days:
     * DAYS(45000, 44970) is 30.
     */
    private static FormulaValue days(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.DAYS, args, writer);

        int endDate = args.get_Item(0).toInt(writer);
        int startDate = args.get_Item(1).toInt(writer);

        return new FormulaValue((double) endDate - startDate);
    }

    /**
     * FIND(find, within, [start]) returns the 1-based position of the first occurrence at or after
     * start.
     */
    private static FormulaValue find(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.FIND, args, writer);

        String findText = args.get_Item(0).toText(writer);
        String withinText = args.get_Item(1).toText(writer);

        // A missing start defaults to 1.
        FormulaValue startNumArg = (args.size() < 3) ? new FormulaValue(1.0d) : (FormulaValue) args.get_Item(2);
        int startNum = startNumArg.copyValue().toInt(writer);

        // count is the largest valid start. It is the length of the within text, one more when the
        // find text is empty so the position just past the end is allowed, and 1 when the within
        // text is empty. For within "abc" and find "" it is 4, so FIND("", "abc", 4) returns 4.
        int count = 1;

        if (!StringHelper.equals(withinText, StringHelper.EMPTY)) {
            count = withinText.length();

            if (StringHelper.equals(findText, StringHelper.EMPTY)) {
                count++;
            }
        }

        if (startNum < 1 || startNum > count) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (StringHelper.equals(findText, StringHelper.EMPTY)) {
            return new FormulaValue(startNum);
        }

        // A non-empty find text cannot occur in empty text.
        if (StringHelper.equals(withinText, StringHelper.EMPTY)) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The search starts at zero-based index startNum - 1 and the hit is turned back into a
        // 1-based position. FIND("b", "abcb", 3) searches from index 2, finds index 3 and returns
        // 4.
        int foundIn = StringHelper.indexOfFrom(withinText, findText, startNum - 1);
        if (foundIn == -1) {
            throw new FormulaErrorException("#VALUE!");
        }

        return new FormulaValue(foundIn + 1.0d);
    }

    /**
     * FINDB is FIND measured in bytes. Positions are counted with the byte lengths of the
     * characters in the encoding of the workbook locale's code page, so a two-byte character spans
     * two positions.
     */
    private static FormulaValue findB(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.FINDB, args, writer);

        String findText = args.get_Item(0).toText(writer);
        String withinText = args.get_Item(1).toText(writer);

        FormulaValue startNumArg = (args.size() < 3) ? new FormulaValue(1.0d) : (FormulaValue) args.get_Item(2);
        int startNum = startNumArg.copyValue().toInt(writer);

        CodePageEncoding enc = CodePageEncoding.forCodePage(writer.getContext().getCells().getWorkbook().getOptions()
                .getCultureSettings().getLocale().getCodePage());

        char[] buffer = StringHelper.toCharArray(withinText);

        int count = 1;

        // count is 1 plus the byte count of all characters except the last, plus one more when the
        // find text is empty; for single-byte "abc" that is 1 + 2 = 3.
        if (!StringHelper.equals(withinText, StringHelper.EMPTY)) {
            count += enc.getByteCountFromChars(buffer, 0, buffer.length - 1);

            if (StringHelper.equals(findText, StringHelper.EMPTY)) {
                count++;
            }
        }

        if (startNum < 1 || startNum > count) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (StringHelper.equals(findText, StringHelper.EMPTY)) {
            return new FormulaValue(startNum);
        }

        if (StringHelper.equals(withinText, StringHelper.EMPTY)) {
            throw new FormulaErrorException("#VALUE!");
        }

        // convert the byte position into a character index
        int i = 1;
        int j = 0;
        // Walks characters until the running byte position reaches startNum. With single-byte text
        // and startNum 3, j ends at 2. With a two-byte first character and startNum 3, i goes from
        // 1 to 3 after one character, so the search starts at character index 1.
        while (i < startNum) {
            i += enc.getByteCountFromChars(buffer, j++, 1);
        }

        int foundIn = StringHelper.indexOfFrom(withinText, findText, j);
        if (foundIn == -1) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The character index of the hit is converted back into a 1-based byte position: a hit at
        // character 1 after a two-byte character gives 2 + 1 = 3.
        count = enc.getByteCountOfString(StringHelper.substring(withinText, 0, foundIn)) + 1;

        return new FormulaValue(count);
    }

    private static FormulaValue formulaText(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.FORMULATEXT, args, writer);

        FormulaValue arg = args.get_Item(0).copyValue();
        // Only a reference to one cell is accepted; a whole column, row or region reference fails
        // the CellAddress check and is #VALUE!.
        if (arg.getResultType() != 3 || !TypeConverter.isInstanceOf(arg.getValue(), CellAddress.class)) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The cell is read from the sheet named in the address, which may differ from the sheet
        // being written.
        ChartDependent cell = (ChartDependent) writer.getContext().getCells().getWorkbook()
                .getSheet(((CellAddress) arg.getValue()).getSheetName())
                .getCellAt(
                        ((CellAddress) arg.getValue()).getRowRef().getRow(),
                        ((CellAddress) arg.getValue()).getColumnRef().getColumn());

        return new FormulaValue(cell.getItemValue(0));
    }

    /**
     * Turns a column, row or region reference into the cells it covers, using the same 1 to 1000
     * extent as COUNTA for whole columns and rows. A single cell address gives #VALUE! here, so
     * STDEV handles that case before calling.
     */
    private static Enumerable<Cell> getRangeCells(FormulaValue value, NamedItemWriter writer) {
        Collection2 cells;
        if (TypeConverter.isInstanceOf(value.getValue(), ColumnReference.class)) {
            ColumnReference column = (ColumnReference) value.getValue();
            cells = writer.getContext().getCells().getWorkbook()
                    .getSheet(column.getSheetName())
                    .getRange(1, column.getColumn(), 1000, column.getColumn());
        } else if (TypeConverter.isInstanceOf(value.getValue(), RowReference.class)) {
            RowReference row = (RowReference) value.getValue();
            cells = writer.getContext().getCells().getWorkbook()
                    .getSheet(row.getSheetName())
                    .getRange(row.getRow(), 1, row.getRow(), 1000);
        } else if (TypeConverter.isInstanceOf(value.getValue(), RangeRegion.class)) {
            RangeRegion range = (RangeRegion) value.getValue();
            cells = writer.getContext().getCells().getWorkbook()
                    .getSheet(range.getSheetName())
                    .getRange(
                            ((CellAddress) range.getStart()).getRowRef().getRow(),
                            ((CellAddress) range.getStart()).getColumnRef().getColumn(),
                            ((CellAddress) range.getEnd()).getRowRef().getRow(),
                            ((CellAddress) range.getEnd()).getColumnRef().getColumn());
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        return cells;
    }

    /**
     * IF(cond, [then], [else]) converts the condition with toBoolean. A branch whose value is null
     * yields the number 0 rather than an empty value.
     */
    private static FormulaValue ifFunction(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.IF, args, writer);

        boolean cond = args.get_Item(0).toBoolean(writer);

        // The then-value is prepared before the condition is tested. It is copied, while the
        // else-value is returned as the original argument.
        FormulaValue trueVal = ((args.get_Item(1).getValue() == null) ? new FormulaValue(0.0d)
                : (FormulaValue) args.get_Item(1)).copyValue();

        if (cond) {
            return trueVal;
        }

        // With no else argument, a false condition gives the boolean FALSE, so IF(FALSE, 1) is
        // FALSE.
        if (args.size() < 3) {
            return new FormulaValue(false);
        }

        return (args.get_Item(2).getValue() == null) ? new FormulaValue(0.0d) : (FormulaValue) args.get_Item(2);
    }

    /**
     * INDIRECT turns reference text into a reference value. The text comes from this class's
     * toText, so a reference argument contributes the text of the value it resolves to.
     */
    private static FormulaValue indirect(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.INDIRECT, args, writer);

        String srcRange = toText(args.get_Item(0).copyValue(), writer);
        boolean a1Style = true;
        if (args.size() > 1) {
            boolean[] parsed = new boolean[1];
            // The optional style flag is the argument's text parsed as a boolean, and text that
            // does not parse is #VALUE!. A false flag switches to R1C1 parsing against the current
            // sheet's name and skips all A1 handling.
            if (BooleanHelper.tryParse(toText(args.get_Item(1).copyValue(), writer), parsed)) {
                a1Style = parsed[0];
            } else {
                throw new FormulaErrorException("#VALUE!");
            }

            if (!a1Style) {
                return new FormulaValue(
                        R1C1Parser.parseRowAndColumn(srcRange, writer.getContext().getCells().getSheetName()));
            }
        }

        // The order of these tests matters: text with both a sheet name and a colon, such as
        // Sheet2!A1:B3, goes to the range parser before the sheet-only check is reached.
        if (StringHelper.contains(srcRange, ":")) {
            CellReference range = CellRefUtil.parseRange(srcRange, writer.getContext());
            return new FormulaValue(range);
        }

        // A sheet-qualified single reference is parsed relative to the current column and row.
        if (StringHelper.contains(srcRange, "!")) {
            return new FormulaValue(
                    CellRefUtil.parseSheetRange(srcRange, writer.getContext().getColumn(), writer.getContext().getRow()));
        }

        // Plain A1 text is resolved on the current sheet, again relative to the current cell's
        // column and row.
        return new FormulaValue(
                CellRefUtil.parseCellRef(srcRange, writer.getContext().getColumn(), writer.getContext().getRow(),
                        writer.getContext().getCells().getSheetName()));
    }

    /**
     * OR checks no argument count: a null or empty list is FALSE. Arguments are converted left to
     * right and evaluation stops at the first true one, so a later argument that would fail
     * toBoolean is not converted.
     */
    private static FormulaValue or(Collection2<FormulaValue> args, NamedItemWriter writer) {
        if (args == null || args.size() == 0) {
            return new FormulaValue(false);
        }

        for (int i = 0; i < args.size(); i++) {
            if (args.get_Item(i).toBoolean(writer)) {
                return new FormulaValue(true);
            }
        }
        return new FormulaValue(false);
    }

    /**
     * AND checks no argument count either: a null or empty list is FALSE. The first argument that
     * converts to false ends the scan, so later arguments are not converted.
     */
    private static FormulaValue and(Collection2<FormulaValue> args, NamedItemWriter writer) {
        if (args == null || args.size() == 0) {
            return new FormulaValue(false);
        }

        for (int i = 0; i < args.size(); i++) {
            if (!args.get_Item(i).toBoolean(writer)) {
                return new FormulaValue(false);
            }
        }

        return new FormulaValue(true);
    }

    /**
     * INDEX in reference form takes the reference, rowNum, an optional second index held in
     * rowNumRef and an optional fourth argument held in colNum. The reference is resolved to a
     * Range of the current cells. A single index walks along a one-row or one-column range, while
     * two indexes address a cell by rowNum and relRow.
     */
    private static FormulaValue index(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.INDEX, args, writer);

        FormulaValue reference = args.get_Item(0).copyValue();

        int rowNum = args.get_Item(1).toInt(writer);

        NullableValue<FormulaValue> rowNumRef = new NullableValue<FormulaValue>();
        if (args.size() > 2) {
            rowNumRef = new NullableValue<FormulaValue>(args.get_Item(2).copyValue());
        }

        NullableValue<FormulaValue> colNum = new NullableValue<FormulaValue>();
        if (args.size() > 3) {
            colNum = new NullableValue<FormulaValue>(args.get_Item(3).copyValue());
        }

        // Array or literal first arguments raise UnsupportedFunctionException instead of a
        // spreadsheet error.
        if (reference.getResultType() != 3) {
            throw new UnsupportedFunctionException("The INDEX function supports the reference form only.");
        }

        CellReference cellRef = (CellReference) reference.getValue();
        Range range = writer.getContext().getCells().getRange(cellRef);

        if (range == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (rowNum < 0) {
            throw new FormulaErrorException("#VALUE!");
        }

        // In a horizontal range given only one index, that index runs along the row and is limited
        // by getLength; otherwise rowNum is limited by getExtent. A value above the limit is
        // #REF!, while negatives were already #VALUE!.
        if (range.isHorizontal() && !rowNumRef.hasValue()) {
            if (rowNum > range.getLength()) {
                throw new FormulaErrorException("#REF!");
            }
        } else if (rowNum > range.getExtent()) {
            throw new FormulaErrorException("#REF!");
        }

        int relRow = -1;
        if (rowNumRef.hasValue()) {
            relRow = ((FormulaValue) rowNumRef.getValue()).toInt(writer);

            if (relRow < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            // The second index is limited by getLength, so a range of length 3 accepts 0 to 3.
            if (relRow > range.getLength()) {
                throw new FormulaErrorException("#REF!");
            }
        }

        int relColumn = -1;
        // Any fourth argument ends evaluation. A negative one is #VALUE! and any other raises
        // UnsupportedFunctionException, so only calls without it get further.
        if (colNum.hasValue()) {
            relColumn = ((FormulaValue) colNum.getValue()).toInt(writer);

            if (relColumn < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            throw new UnsupportedFunctionException("The INDEX function does not support reference areas.");
        }

        // Index 0 stands for a whole line. With no second index, the whole reference is returned
        // for a horizontal or vertical range and #REF! for a two-dimensional one. With both
        // indexes 0, the reference is returned as well.
        if (rowNum == 0) {
            if (!rowNumRef.hasValue()) {
                if (!range.isHorizontal() && !range.isVertical()) {
                    throw new FormulaErrorException("#REF!");
                }

                return reference;
            }

            if (relRow == 0) {
                return reference;
            }

            // Row 0 with a nonzero second index returns the cell value that selectAlong gives for
            // that index.
            return new FormulaValue(range.selectAlong(relRow).getCellValue());
        }

        // A single positive index is the column coordinate of a horizontal range and the row
        // coordinate of a vertical one, so a one-row range with index 3 reads getCell(1, 3). A
        // two-dimensional range needs both indexes and is otherwise #REF!.
        if (!rowNumRef.hasValue()) {
            if (range.isHorizontal()) {
                return new FormulaValue(range.getCell(1, rowNum).getValue());
            }

            if (range.isVertical()) {
                return new FormulaValue(range.getCell(rowNum, 1).getValue());
            }

            throw new FormulaErrorException("#REF!");
        }

        // A second index of 0 with a positive rowNum uses selectAcross for that rowNum; two
        // positive indexes read the single cell at rowNum, relRow.
        if (relRow == 0) {
            return new FormulaValue(range.selectAcross(rowNum).getCellValue());
        }

        return new FormulaValue(range.getCell(rowNum, relRow).getValue());
    }

    /**
     * LEFT returns the first count characters. Without a count it returns the first character, and
     * an empty text then gives empty text. A count that does not parse as an integer, or is
     * negative, gives #VALUE!.
     */
    private static FormulaValue left(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.LEFT, args, writer);

        String txt = toText(args.get_Item(0).copyValue(), writer);

        if (args.size() == 1) {
            if (txt.length() == 0) {
                return new FormulaValue(txt);
            }
            return new FormulaValue(CharHelper.ofChar(txt.charAt(0)));
        }

        int[] count = new int[1];
        // The count comes from the text form of the second argument, so a numeric count is
        // formatted and then parsed back as an integer.
        boolean b2 = IntegerFormatter.tryParseInt(toText(args.get_Item(1).copyValue(), writer), count);


        if (b2) {
            if (count[0] < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            // LEFT("abc", 5) returns "abc" unchanged, LEFT("abc", 2) returns "ab", and a count of
            // 0 gives empty text.
            if (txt.length() <= count[0]) {
                return new FormulaValue(txt);
            }

            return new FormulaValue(StringHelper.substring(txt, 0, count[0]));

        }
        throw new FormulaErrorException("#VALUE!");
    }

    private static FormulaValue len(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.SINGLE_ARG, args, writer);

        // LEN measures the text form from toText, so a number is counted after
        // DoubleChecks.formatDouble formats it, and a reference after it is resolved to its value.
        String txt = toText(args.get_Item(0).copyValue(), writer);
        return new FormulaValue(txt.length());
    }

    /**
     * LOOKUP in vector form resolves and copies the lookup value in the current context, and the
     * lookup vector must be a one-row or one-column reference. The ascending approximate search
     * gives a zero-based offset into that vector. The offset is then applied to the result vector,
     * which defaults to the lookup vector.
     */
    private static FormulaValue lookup(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.LOOKUP, args, writer);

        FormulaValue lookupValue = args.get_Item(0).resolveIn(writer.getContext()).copyValue();
        FormulaValue lookupVector = args.get_Item(1).copyValue();
        FormulaValue resultVector = ((args.size() < 3) ? lookupVector : (FormulaValue) args.get_Item(2)).copyValue();

        int index = -1;

        // Non-reference vectors, such as literal arrays, are reported as unsupported rather than
        // as a spreadsheet error.
        if (lookupVector.getResultType() != 3) {
            throw new UnsupportedFunctionException("The LOOKUP function supports the vector form only.");
        }

        CellReference lookupRef = (CellReference) lookupVector.getValue();
        Range lookupRange = writer.getContext().getCells().getRange(lookupRef);

        if (lookupRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (!lookupRange.isHorizontal() && !lookupRange.isVertical()) {
            throw new UnsupportedFunctionException("The LOOKUP function does not support two-dimensional cell ranges.");
        }

        // In the ascending approximate search the last cell not greater than the lookup value
        // wins. A value smaller than the first comparable cell gives -1 and so #N/A.
        index = findApproxIndex(lookupValue.copyValue(), lookupRange, true, writer);
        if (index == -1) {
            throw new FormulaErrorException("#N/A");
        }

        Cell resultCell = null;

        if (resultVector.getResultType() != 3) {
            throw new UnsupportedFunctionException("The LOOKUP function supports the vector form only.");
        }

        CellReference resultRef = (CellReference) resultVector.getValue();
        Range resultRange = writer.getContext().getCells().getRange(resultRef);

        if (resultRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (!resultRange.isHorizontal() && !resultRange.isVertical()) {
            throw new FormulaErrorException("#N/A");
        }

        // The offset is added to the result range's first column when it runs horizontally and to
        // its first row otherwise. With offset 3 and a result vector starting at row 2 of column
        // C, the cell read is row 5 of column C.
        int row = resultRange.getRow();
        int column = resultRange.getColumn();

        if (resultRange.isHorizontal()) {
            column += index;
        } else {
            row += index;
        }

        // The cell is fetched from the sheet's cells by absolute row and column; a missing cell is
        // #N/A.
        resultCell = resultRange.getCells().getCell(row, column);
        if (resultCell == null) {
            throw new FormulaErrorException("#N/A");
        }

        return FormulaValue.fromCell(resultCell);
    }

    /**
     * VLOOKUP(value, table, colIndex, [rangeLookup]) searches the table's first line and reads the
     * cell colIndex columns along the found row. rangeLookup defaults to TRUE, which uses the
     * approximate ascending search; FALSE uses the exact search.
     */
    private static FormulaValue vlookup(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.VLOOKUP, args, writer);

        FormulaValue lookupValue = args.get_Item(0).resolveIn(writer.getContext()).copyValue();
        FormulaValue tableArray = args.get_Item(1).copyValue();

        int colIndex = args.get_Item(2).toInt(writer);

        boolean rangeLookup = ((args.size() < 4) ? new FormulaValue(true) : (FormulaValue) args.get_Item(3)).copyValue()
                .toBoolean(writer);


        if (tableArray.getResultType() != 3) {
            throw new UnsupportedFunctionException("The VLOOKUP function requires a cell range reference as the second argument.");
        }

        CellReference tableArrayRef = (CellReference) tableArray.getValue();
        Range range = writer.getContext().getCells().getRange(tableArrayRef);

        if (range == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        // colIndex is 1-based and checked against the table's getLength: below 1 is #VALUE!,
        // beyond it is #REF!.
        if (colIndex < 1) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (colIndex > range.getLength()) {
            throw new FormulaErrorException("#REF!");
        }

        int index = -1;
        if (rangeLookup) {
            index = findApproxIndex(lookupValue.copyValue(), range.selectAlong(1), true, writer);
        } else {
            index = findExactIndex(lookupValue.copyValue(), range.selectAlong(1), writer);
        }

        if (index == -1) {
            throw new FormulaErrorException("#N/A");
        }

        // The found offset and colIndex become absolute sheet coordinates. For a table starting at
        // row 2, column 2, offset 4 and colIndex 3 read row 6, column 4.
        int row = range.getRow() + index;
        int column = range.getColumn() + colIndex - 1;

        return FormulaValue.fromCell(range.getCells().getCell(row, column));
    }

    /**
     * MATCH returns the 1-based position of the lookup value in a one-row or one-column reference.
     * The match type defaults to 1 and its sign picks the search: positive uses the ascending
     * approximate search, negative the descending one, and zero the exact search.
     */
    private static FormulaValue match(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.MATCH, args, writer);

        FormulaValue lookupValue = args.get_Item(0).resolveIn(writer.getContext()).copyValue();
        FormulaValue lookupVector = args.get_Item(1).copyValue();
        double lookupType = ((args.size() < 3) ? new FormulaValue(1.0d) : (FormulaValue) args.get_Item(2)).copyValue()
                .toDouble(writer);


        if (lookupVector.getResultType() != 3) {
            throw new UnsupportedFunctionException("The MATCH function supports the vector form only.");
        }

        CellReference lookupRef = (CellReference) lookupVector.getValue();
        Range lookupRange = writer.getContext().getCells().getRange(lookupRef);

        if (lookupRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        // A two-dimensional range is #N/A here, whereas LOOKUP reports the same case as
        // unsupported.
        if (!lookupRange.isHorizontal() && !lookupRange.isVertical()) {
            throw new FormulaErrorException("#N/A");
        }

        int index = -1;

        if (lookupType < 0.0d) {
            index = findApproxIndex(lookupValue.copyValue(), lookupRange, false, writer);
        } else if (lookupType > 0.0d) {
            index = findApproxIndex(lookupValue.copyValue(), lookupRange, true, writer);
        } else {
            index = findExactIndex(lookupValue.copyValue(), lookupRange, writer);
        }

        if (index == -1) {
            throw new FormulaErrorException("#N/A");
        }

        // The zero-based offset becomes a position, so a hit in the first cell returns 1.
        return new FormulaValue(index + 1.0d);
    }

    /**
     * RIGHT mirrors LEFT from the end. Without a count it returns the last character, and an empty
     * text then gives empty text.
     */
    private static FormulaValue right(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.RIGHT, args, writer);

        String txt = toText(args.get_Item(0).copyValue(), writer);

        if (args.size() == 1) {
            if (txt.length() == 0) {
                return new FormulaValue(txt);
            }
            return new FormulaValue(CharHelper.ofChar(txt.charAt(txt.length() - 1)));
        }


        int[] count = new int[1];
        // The count is parsed from the text of the second argument. Text that is not an integer
        // fails the parse and is #VALUE!, and so is a negative count.
        boolean b2 = IntegerFormatter.tryParseInt(toText(args.get_Item(1).copyValue(), writer), count);

        if (b2) {
            if (count[0] < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            // A count of at least the text length returns the whole text. Otherwise substringFrom
            // starts at length - count, so RIGHT("abcde", 2) starts at index 3 and gives "de"; a
            // count of 0 gives empty text.
            if (txt.length() <= count[0]) {
                return new FormulaValue(txt);
            }

            return new FormulaValue(StringHelper.substringFrom(txt, txt.length() - count[0]));
        }
        throw new FormulaErrorException("#VALUE!");
    }

    /**
     * MAX starts below every value by using the lowest finite double, then keeps the largest value
     * any argument yields through toOperand.
     */
    private static FormulaValue max(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.MAX, args, writer);

        double currentMax = -1.7976931348623157E308d;

        Iterator iterator = args.iterator();

        try {
            while (iterator.hasNext()) {
                ValueEnumerator valueEnumerator = ((FormulaValue) iterator.next()).toOperand(writer);
                while (valueEnumerator.hasNext()) {
                    double value = valueEnumerator.next();
                    if (value > currentMax) {
                        currentMax = value;
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // If no value replaced the start value, the result is 0 instead of that extreme.
        if (currentMax == -1.7976931348623157E308d)
            currentMax = 0.0d;

        return new FormulaValue(currentMax);
    }

    /**
     * SUBSTITUTE(text, old, new, [instance]) works on the text forms of its arguments. Without an
     * instance number, StringHelper.replace replaces every occurrence.
     */
    private static FormulaValue substitute(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.SUBSTITUTE, args, writer);

        String text = toText(args.get_Item(0).copyValue(), writer);
        String oldText = toText(args.get_Item(1).copyValue(), writer);
        String newText = toText(args.get_Item(2).copyValue(), writer);

        if (args.size() <= 3) {
            return new FormulaValue(StringHelper.replace(text, oldText, newText));
        }

        // The instance argument must have result type 1, the kind toText formats as a double; any
        // other kind is #VALUE!.
        if (args.get_Item(3).getResultType() != 1) {
            throw new FormulaErrorException("#VALUE!");
        }

        double instNum = args.get_Item(3).toDouble(writer);
        int count = 0;

        // Scans every start position, moving one character at a time, so overlapping matches are
        // counted: in "aaa" the text "aa" occurs at 0 and 1. For SUBSTITUTE("a-b-c", "-", "+", 2)
        // the second match is at index 3 and the result is "a-b+c".
        for (int i = 0; i <= text.length() - oldText.length(); i++) {
            if (StringHelper.equals(StringHelper.substring(text, i, oldText.length()), oldText)) {
                count++;

                // count is compared with the double directly, so an instance of 0, a negative one
                // or a fractional one such as 1.5 never matches.
                if (count == instNum) {
                    return new FormulaValue(
                            StringHelper.concat(StringHelper.substring(text, 0, i), newText, StringHelper.substringFrom(text, i + oldText.length())));
                }
            }
        }

        // When the requested occurrence does not exist, the text is returned unchanged.
        return new FormulaValue(text);
    }

    /**
     * Computes the sample standard deviation of the numbers gathered from the arguments.
     * References contribute their cells' values and arguments of result type 1 contribute
     * themselves. Arguments of any other kind are skipped without error.
     */
    private static FormulaValue stdev(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.STDEV, args, writer);

        ItemList items = new ItemList();

        Iterator stdevArgs = args.iterator();
        try {
            while (stdevArgs.hasNext()) {
                FormulaValue stdevArg = (FormulaValue) stdevArgs.next();


                // Result type 3 marks a reference, whose value is then cast to CellAddress or
                // handed to getRangeCells.
                if (stdevArg.getResultType() == 3) {


                    if (TypeConverter.isInstanceOf(stdevArg.getValue(), CellAddress.class)) {
                        ChartDependent cell = (ChartDependent) writer.getContext().getCells().getWorkbook()
                                .getSheet(((CellAddress) stdevArg.getValue()).getSheetName())
                                .getCellAt(
                                        ((CellAddress) stdevArg.getValue()).getRowRef().getRow(),
                                        ((CellAddress) stdevArg.getValue()).getColumnRef().getColumn());

                        // Every referenced cell must have value type 1; a cell of any other value
                        // type anywhere in the reference makes the whole call #VALUE!. For a whole
                        // column or row reference, that covers all 1000 cells.
                        if (cell.getValueInfo().getValueType() != 1) {
                            throw new FormulaErrorException("#VALUE!");
                        }

                        items.addItem(TypeConverter.checkNotNull(cell.getValueInfo().getValue(), double.class));

                    } else {

                        // Column, row and region references go through getRangeCells; a single
                        // cell address was handled just above because getRangeCells rejects it.
                        Enumerable dependents = getRangeCells(stdevArg.copyValue(), writer);
                        Iterator cellIterator = dependents.iterator();
                        try {
                            while (cellIterator.hasNext()) {
                                ChartDependent cell = (ChartDependent) cellIterator.next();


                                if (cell.getValueInfo().getValueType() != 1) {
                                    throw new FormulaErrorException("#VALUE!");
                                }

                                items.addItem(
                                        TypeConverter.checkNotNull(cell.getValueInfo().getValue(), double.class));
                            }
                        } finally {
                            if (TypeConverter.isIterator(cellIterator, Disposable.class)) {
                                ((Disposable) cellIterator).dispose();
                            }
                        }

                    }

                } else if (stdevArg.getResultType() == 1) {
                    items.addItem(TypeConverter.checkNotNull(stdevArg.getValue(), double.class));
                }
            }
        } finally {
            if (TypeConverter.isIterator(stdevArgs, Disposable.class)) {
                ((Disposable) stdevArgs).dispose();
            }
        }


        double avg = 0.0d;

        Iterator values = items.items();
        try {
            while (values.hasNext()) {
                avg += TypeConverter.checkNotNull(values.next(), double.class);
            }
        } finally {
            if (TypeConverter.isIterator(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }

        // The mean comes first, then the sum of squared deviations from it; both passes walk the
        // same list.
        avg /= items.size();


        double sigma = 0.0d;

        Iterator numbers = items.items();
        try {
            while (numbers.hasNext()) {
                double currentValue = TypeConverter.checkNotNull(numbers.next(), double.class);
                sigma = sigma + (currentValue - avg) * (currentValue - avg);
            }
        } finally {
            if (TypeConverter.isIterator(numbers, Disposable.class)) {
                ((Disposable) numbers).dispose();
            }
        }

        // sample variance
        sigma /= items.size() - 1;

        // For 2, 4, 4, 4, 5, 5, 7 and 9 the mean is 5 and the squared deviations sum to 32. The
        // variance is then 32 / 7 ≈ 4.571 and the result ≈ 2.138. A single value gives 0.0 / 0, so
        // the result is NaN.
        return new FormulaValue(Math.sqrt(sigma));
    }

    /**
     * SUM adds every value yielded by each argument's ValueEnumerator, so a range adds each of its
     * numbers; with no values the result is 0.
     */
    private static FormulaValue sum(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.SUM, args, writer);

        double sum = 0d;

        Iterator iterator = args.iterator();
        try {
            while (iterator.hasNext()) {
                ValueEnumerator valueEnumerator = ((FormulaValue) iterator.next()).toOperand(writer);
                while (valueEnumerator.hasNext()) {
                    sum += valueEnumerator.next();
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FormulaValue(sum);
    }

    /**
     * SUMIFS(sumRange, criteriaRange1, criterion1, ...) picks an orientation from the sum range. A
     * column reference, or a region one column wide, sums by row; a row reference, or a region one
     * row high, sums by column. A one-cell region is one column wide, so it takes the row path,
     * and a two-dimensional region is #VALUE!.
     */
    private static FormulaValue sumIfs(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.SUMIFS, args, writer);

        FormulaValue firstArg = args.get_Item(0).copyValue();

        if (TypeConverter.isInstanceOf(firstArg.getValue(), ColumnReference.class) || (
                TypeConverter.isInstanceOf(firstArg.getValue(), RangeRegion.class) && ((CellAddress) ((RangeRegion) firstArg.getValue()).getStart())
                        .getColumnRef().getColumn() == ((CellAddress) ((RangeRegion) firstArg.getValue()).getEnd()).getColumnRef().getColumn())) {
            return new FormulaValue(sumMatchingRows(args, writer));
        } else if (TypeConverter.isInstanceOf(firstArg.getValue(), RowReference.class) || (
                TypeConverter.isInstanceOf(firstArg.getValue(), RangeRegion.class) && ((CellAddress) ((RangeRegion) firstArg.getValue()).getStart())
                        .getRowRef().getRow() == ((CellAddress) ((RangeRegion) firstArg.getValue()).getEnd()).getRowRef().getRow())) {
            return new FormulaValue(sumMatchingColumns(args, writer));
        }

        throw new FormulaErrorException("#VALUE!");
    }

    /**
     * Sums the sum-column cells whose rows pass every criterion. It first maps each row number to
     * the numeric value of that row's sum cell. It then removes rows whose criteria cell text
     * differs from the criterion, and finally adds what is left.
     */
    private static double sumMatchingRows(Collection2<FormulaValue> args, NamedItemWriter writer) {
        // The defaults cover rows 1 to 1000 for a whole column; a region narrows them to its own
        // first and last row.
        int start = 1;
        int end = 1000;

        ColumnReference sumRange = null;
        if (TypeConverter.isInstanceOf(args.get_Item(0).getValue(), ColumnReference.class)) {
            sumRange = (ColumnReference) args.get_Item(0).getValue();
        } else if (TypeConverter.isInstanceOf(args.get_Item(0).getValue(), RangeRegion.class)) {
            sumRange = new ColumnReference(((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getColumnRef().getColumn(),
                    true, ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getColumnRef().getSheetName());
            start = ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getRowRef().getRow();
            end = ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getEnd()).getRowRef().getRow();
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        Enumerable sumCells = writer.getContext().getCells().getWorkbook()
                .getSheet(sumRange.getSheetName())
                .getRange(start, sumRange.getColumn(), end, sumRange.getColumn());

        Dictionary2 matchingCells = new Dictionary2();

        Iterator iterator = sumCells.iterator();

        try {
            while (iterator.hasNext()) {
                ChartDependent cell = (ChartDependent) iterator.next();

                double value = 0.0d;
                double[] parsed = new double[1];
                // Cell text is parsed after commas are turned into dots, so a comma decimal such
                // as 2,5 reaches the parser as 2.5. Cells whose text does not parse are left out
                // of the map and add nothing.
                boolean b2 = DoubleChecks.tryParseWithStyle(cell.getText().replace(",", "."), 239,
                        CultureProvider.getFormatProvider(), parsed);
                value = parsed[0];


                if (b2) {
                    matchingCells.addItem(cell.getRow(), value);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // each criteria range / criterion pair removes the rows that do not match
        for (int i = 1; i < args.size() - 1; i += 2) {
            // The arguments after the sum range come in pairs, with the criteria range at i and
            // the criterion at i + 1. The condition i < size - 1 leaves out a trailing argument
            // with no criterion. Each pair resets the row bounds to the whole column before
            // reading its own range.
            start = 1;
            end = 1000;

            ColumnReference column = sumRange;
            if (TypeConverter.isInstanceOf(args.get_Item(i).getValue(), ColumnReference.class)) {
                column = (ColumnReference) args.get_Item(i).getValue();
            } else if (TypeConverter.isInstanceOf(args.get_Item(i).getValue(), RangeRegion.class)) {
                column = new ColumnReference(((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getColumnRef().getColumn(),
                        true, ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getColumnRef().getSheetName());
                start = ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getRowRef().getRow();
                end = ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getEnd()).getRowRef().getRow();
            } else {
                throw new FormulaErrorException("#VALUE!");
            }

            // Criteria cells are read from the sum range's sheet, at the column and rows given by
            // the criteria argument.
            Enumerable criteriaRange = writer.getContext().getCells().getWorkbook()
                    .getSheet(sumRange.getSheetName())
                    .getRange(start, column.getColumn(), end, column.getColumn());

            // The criterion is compared with each cell's text for equality, so it is a literal
            // value and not an expression such as ">5". A numeric criterion is first formatted by
            // toText.
            String criterion = toText(args.get_Item(i + 1).copyValue(), writer);

            Iterator criterias = criteriaRange.iterator();
            try {
                while (criterias.hasNext()) {
                    ChartDependent cell = (ChartDependent) criterias.next();

                    // Rows outside the criteria range are not visited and stay in the map. Sum
                    // B1:B3 holding 10, x and 30 gives {1:10, 3:30}; criteria A1:A3 holding y, y
                    // and n with criterion y removes row 3, leaving 10.
                    if (!StringHelper.equals(cell.getText(), criterion)) {
                        matchingCells.removeItemByKey(cell.getRow());
                    }
                }
            } finally {
                if (TypeConverter.isIterator(criterias, Disposable.class)) {
                    ((Disposable) criterias).dispose();
                }
            }
        }

        double total = 0d;

        Iterator entries = matchingCells.entries();
        try {
            while (entries.hasNext()) {
                total += ((Double) ((KeyValuePair2) entries.next()).getValue()).doubleValue();
            }
        } finally {
            if (TypeConverter.isIterator(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        return MathHelper.normalizeTotal(total);
    }

    /**
     * Works like sumMatchingRows with rows and columns swapped. Values are keyed by column, region
     * bounds give the first and last column, and each criteria pair removes columns whose cell
     * text in the criteria row differs from the criterion.
     */
    private static double sumMatchingColumns(Collection2<FormulaValue> args, NamedItemWriter writer) {
        int start = 1;
        int end = 1000;

        RowReference sumRange = null;
        if (TypeConverter.isInstanceOf(args.get_Item(0).getValue(), RowReference.class)) {
            sumRange = (RowReference) args.get_Item(0).getValue();
        } else if (TypeConverter.isInstanceOf(args.get_Item(0).getValue(), RangeRegion.class)) {
            sumRange = new RowReference(((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getRowRef().getRow(), true,
                    ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getRowRef().getSheetName());
            start = ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getStart()).getColumnRef().getColumn();
            end = ((CellAddress) ((RangeRegion) args.get_Item(0).getValue()).getEnd()).getColumnRef().getColumn();
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        Enumerable sumCells = writer.getContext().getCells().getWorkbook()
                .getSheet(sumRange.getSheetName())
                .getRange(sumRange.getRow(), start, sumRange.getRow(), end);

        Dictionary2 matchingCells = new Dictionary2();

        Iterator iterator = sumCells.iterator();

        try {
            while (iterator.hasNext()) {
                ChartDependent cell = (ChartDependent) iterator.next();

                double value = 0.0d;

                double[] parsed = new double[1];
                // Unlike the row version, the text is parsed as is with tryParseSimple, without
                // replacing commas.
                boolean b2 = DoubleChecks.tryParseSimple(cell.getText(), parsed);
                value = parsed[0];

                if (b2) {
                    matchingCells.addItem(cell.getColumn(), value);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // each criteria range / criterion pair removes the columns that do not match
        for (int i = 1; i < args.size() - 1; i += 2) {
            start = 1;
            end = 1000;

            RowReference row = sumRange;
            if (TypeConverter.isInstanceOf(args.get_Item(i).getValue(), RowReference.class)) {
                row = (RowReference) args.get_Item(i).getValue();
            } else if (TypeConverter.isInstanceOf(args.get_Item(i).getValue(), RangeRegion.class)) {
                row = new RowReference(
                        ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getRowRef().getRow(), true,
                        ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getRowRef().getSheetName());
                start = ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getStart()).getColumnRef().getColumn();
                end = ((CellAddress) ((RangeRegion) args.get_Item(i).getValue()).getEnd()).getColumnRef().getColumn();
            } else {
                throw new FormulaErrorException("#VALUE!");
            }

            // As in the row version, criteria cells come from the sum range's sheet.
            Enumerable criteriaRange = writer.getContext().getCells().getWorkbook()
                    .getSheet(sumRange.getSheetName())
                    .getRange(row.getRow(), start, row.getRow(), end);

            String criterion = toText(args.get_Item(i + 1).copyValue(), writer);

            Iterator criterias = criteriaRange.iterator();
            try {
                while (criterias.hasNext()) {
                    ChartDependent cell = (ChartDependent) criterias.next();

                    if (!StringHelper.equals(cell.getText(), criterion)) {
                        matchingCells.removeItemByKey(cell.getColumn());
                    }
                }
            } finally {
                if (TypeConverter.isIterator(criterias, Disposable.class)) {
                    ((Disposable) criterias).dispose();
                }
            }
        }

        double total = 0d;

        Iterator entries = matchingCells.entries();
        try {
            while (entries.hasNext()) {
                total += ((Double) ((KeyValuePair2) entries.next()).getValue()).doubleValue();
            }
        } finally {
            if (TypeConverter.isIterator(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        return MathHelper.normalizeTotal(total);
    }

    /**
     * Returns the zero-based offset of the last cell reached before the scan passes the lookup
     * value in the given order, or -1 when no cell qualifies. Cells whose value cannot be read are
     * skipped. So are cells whose result type differs from the lookup value's, so values of
     * different kinds are never compared.
     */
    private static int findApproxIndex(FormulaValue value, Range lookupRange, boolean ascending, NamedItemWriter writer) {
        // The range must run in one direction, and a writer is needed for the comparer.
        ArgumentValidator.require(lookupRange.isHorizontal() || lookupRange.isVertical());
        ArgumentValidator.require(writer != null);

        int index = -1;
        Cell resultCell = null;

        int resultComparatorValue = Integer.MIN_VALUE;

        FormulaComparer comparer = new FormulaComparer(writer);


        Iterator iterator = lookupRange.iterator();
        try {
            while (iterator.hasNext()) {
                Cell cell = (Cell) iterator.next();

                FormulaValue operand2 = new FormulaValue();
                try {
                    FormulaValue.fromCell(cell).copyTo(operand2);
                } catch (FormulaErrorException ignored) {
                    continue;
                }

                if (operand2.getResultType() != value.getResultType()) {
                    continue;
                }

                // The comparer receives the cell's value first and the lookup value second; a
                // positive result means the cell lies past the lookup value.
                FormulaValue comparisonValue = comparer.compare(operand2.copyValue(), value.copyValue()).copyValue();

                if (comparisonValue.getResultType() != 1) {
                    throw new InvalidOperationException2(
                            StringHelper.format("An unknown type of comparison operation result for operands: '{0}', '{1}'.",
                                    operand2.getValue().toString(), value.getValue().toString()));
                }

                int comparatorValue = TypeConverter.toInt32(TypeConverter.checkNotNull(comparisonValue.getValue(), double.class), 14);

                // stop at the first cell past the lookup value in the given sort order
                if (ascending ? comparatorValue > 0
                        : comparatorValue < 0 || resultCell != null && resultComparatorValue == 0) {
                    break;
                }

                // The cell becomes the current answer. Ascending, 10, 20, 30 with lookup 25 keeps
                // 10 and 20, stops at 30 and gives offset 1; lookup 5 stops at the first cell and
                // gives -1. Descending, 30, 20, 10 with lookup 25 keeps 30, stops at 20 and gives
                // 0. Once an equal cell is kept, the next cell ends the scan, so the first of
                // several equal cells is the answer.
                resultCell = cell;
                resultComparatorValue = comparatorValue;
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (resultCell == null) {
            return index;
        }

        // The offset is measured from the range's first column for a horizontal range and from its
        // first row otherwise.
        return (lookupRange.isHorizontal()) ? (resultCell.getColumn() - lookupRange.getColumn())
                : (resultCell.getRow() - lookupRange.getRow());
    }

    /**
     * Returns the zero-based offset of the first cell whose value compares equal to the lookup
     * value, or -1. The approximate search's skipping rules apply here too, so values of a
     * different result type never match.
     */
    private static int findExactIndex(FormulaValue value, Range lookupRange, NamedItemWriter writer) {
        ArgumentValidator.require(lookupRange.isHorizontal() || lookupRange.isVertical());
        ArgumentValidator.require(writer != null);

        int index = -1;
        Cell resultCell = null;

        FormulaComparer comparer = new FormulaComparer(writer);


        Iterator iterator = lookupRange.iterator();
        try {
            while (iterator.hasNext()) {
                Cell cell = (Cell) iterator.next();

                FormulaValue operand2 = new FormulaValue();
                try {
                    FormulaValue.fromCell(cell).copyTo(operand2);
                } catch (FormulaErrorException ignored) {
                    continue;
                }


                if (operand2.getResultType() != value.getResultType()) {
                    continue;
                }

                FormulaValue comparisonValue = comparer.compare(operand2.copyValue(), value.copyValue()).copyValue();

                if (comparisonValue.getResultType() == 1) {
                    int comparatorValue = TypeConverter.toInt32(TypeConverter.checkNotNull(comparisonValue.getValue(), double.class), 14);

                    if (comparatorValue == 0) {
                        resultCell = cell;
                        break;
                    }

                    continue;
                }

                // A comparison that does not produce a number raises InvalidOperationException2
                // instead of counting as a mismatch.
                throw new InvalidOperationException2(
                        StringHelper.format("An unknown type of comparison operation result for operands: '{0}', '{1}'.",
                                operand2.getValue().toString(), value.getValue().toString()));
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (resultCell == null) {
            return index;
        }

        return (lookupRange.isHorizontal()) ? (resultCell.getColumn() - lookupRange.getColumn())
                : (resultCell.getRow() - lookupRange.getRow());
    }

    /**
     * Gives the text form used by INDIRECT, LEFT, RIGHT, LEN, SUBSTITUTE and the SUMIFS criteria.
     * Booleans go through BooleanHelper.format and numbers through DoubleChecks.formatDouble.
     * References are resolved in the writer's context and the resolved value's toString is used;
     * any other kind uses the raw value's toString.
     */
    private static String toText(FormulaValue formulaValue, NamedItemWriter writer) {
        switch (formulaValue.getResultType()) {
            case 0:
                return BooleanHelper.format(formulaValue.toBoolean(writer));
            case 1:
                return DoubleChecks.formatDouble(formulaValue.toDouble(writer));
            case 3:
                return formulaValue.resolveIn(writer.getContext()).getValue().toString();
        }

        return formulaValue.getValue().toString();
    }

    /**
     * ROUND(x, digits) passes non-negative digits straight to MathHelper.roundNumber.
     */
    private static FormulaValue round(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.ROUND, args, writer);

        double x = args.get_Item(0).toDouble(writer);
        int y = args.get_Item(1).toInt(writer);

        if (y >= 0) {
            return new FormulaValue(MathHelper.roundNumber(x, y, (short) 1));
        }

        // negative digits round to the left of the decimal point
        int z = MathHelper.magnitudeOf(y);
        // For z = 2, 1234.5 is scaled to 12.345, rounded to 12 and scaled back to 1200.
        double result = MathHelper.roundNumber(x / MathHelper.pow(10.0, z), 0, (short) 1);

        return new FormulaValue(result * MathHelper.pow(10.0, z));
    }

    /**
     * Joins the text form of each argument in order, using FormulaValue.toText rather than this
     * class's toText.
     */
    private static FormulaValue concat(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.CONCAT, args, writer);

        String result = StringHelper.EMPTY;

        Iterator iterator = args.iterator();
        try {
            while (iterator.hasNext()) {
                result = StringHelper.append(result, ((FormulaValue) iterator.next()).toText(writer));
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FormulaValue(result);
    }

    /**
     * NUMBERVALUE(text, [decimal], [group]) parses text with chosen separators. The current
     * culture supplies the defaults, and only the first character of each separator is used.
     */
    private static FormulaValue numberValue(Collection2<FormulaValue> args, NamedItemWriter writer) {
        checkArgCount(FunctionSpec.NUMBERVALUE, args, writer);

        String text = args.get_Item(0).toText(writer);
        String defaultDecimalSeparator = CultureProvider.getCultureInfo().getNumberFormat().getDecimalSeparator();
        String decimalSeparator = defaultDecimalSeparator;
        String groupSeparator = CultureProvider.getCultureInfo().getNumberFormat().getGroupSeparator();

        if (args.size() > 1) {
            decimalSeparator = args.get_Item(1).toText(writer);
        }

        if (args.size() > 2) {
            groupSeparator = args.get_Item(2).toText(writer);
        }

        String normDecSep = StringHelper.substring(decimalSeparator, 0, 1);
        String normGrpSep = StringHelper.substring(groupSeparator, 0, 1);

        // Empty text gives 0. The check is made before trimming, so text of only spaces is handled
        // after trimming.
        if (text.length() == 0) {
            return new FormulaValue(0.0);
        }

        text = StringHelper.trim(text);

        // At most one decimal separator is allowed, and it must come after every group separator.
        // With decimal "," and group ".", "1.234,5" passes, with the decimal at 5 and the last
        // group at 1. With decimal "." and group ",", "1.5,000" is #VALUE! because the decimal at
        // 1 comes before the group at 3.
        int decIdx = StringHelper.indexOf(text, normDecSep);
        int lastDecIdx = StringHelper.lastIndexOf(text, normDecSep);

        int grpIdx = StringHelper.indexOf(text, normGrpSep);
        int lastGrpIdx = StringHelper.lastIndexOf(text, normGrpSep);

        if (decIdx >= 0 && decIdx != lastDecIdx) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (decIdx >= 0 && grpIdx >= 0 && decIdx <= lastGrpIdx) {
            throw new FormulaErrorException("#VALUE!");
        }

        // Group separators are dropped and the given decimal separator is replaced by the
        // culture's, so the parser sees the culture's format. "1.234,5" becomes 1234, the
        // culture's separator, then 5.
        String workString = StringHelper.replace(text, normGrpSep, "");
        workString = StringHelper.replace(workString, normDecSep, defaultDecimalSeparator);

        // Text that was only spaces, or only group separators, is now empty and gives 0.
        if (workString.length() == 0) {
            return new FormulaValue(0.0);
        }

        // When the first character equals the given decimal separator's character, a 0 is put in
        // front so the number has an integer part.
        if (workString.charAt(0) == normDecSep.charAt(0)) {
            workString = StringHelper.concat("0", workString);
        }

        // each trailing percent sign divides the value by 100
        double mult = 1.0d;
        // "50%%" loses both signs and 50 is multiplied by 0.0001, giving 0.005.
        while (StringHelper.endsWith(workString, "%")) {
            workString = StringHelper.substring(workString, 0, workString.length() - 1);
            mult *= 0.01d;
        }

        double value = 0.0d;

        double[] parsed = new double[1];
        boolean b2 = DoubleChecks.tryParseSimple(workString, parsed);
        value = parsed[0];

        if (b2) {
            return new FormulaValue(value * mult);
        }

        // Text that still fails to parse, such as letters, is #VALUE!.
        throw new FormulaErrorException("#VALUE!");
    }
}
