/*
 * Evaluates database-style lookup functions over a data range whose first row holds column labels.
 * Header labels are read first, then the search column is resolved from a 1-based number or a
 * label, and the criteria range's header columns are mapped to those labels. Each criteria row
 * below that header becomes per-label NodeTest arrays: tests within a row are ANDed and rows are
 * ORed. Data records are then matched by one of three scans, a single-column test, a sparse row
 * walk or a dense per-row scan. Each matching record's search-column value goes to an aggregator
 * chosen by the function code, or its row number goes to a RowCollector when the context asks for
 * rows.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;
import com.belvovio.metadata.internal.cells.core.calc.common.util.StringComparer;
import java.util.ArrayList;

/**
 * Holds only static helpers, and every call builds its own local state, so nothing is shared
 * between evaluations.
 */
abstract class ArrayLookupEvaluator {
    /**
     * Reads args[0] as the data range with its header row, args[1] as the column selector and
     * args[2] as the criteria range with its header row; an error from resolving either range is
     * returned as is.
     */
    public static Value evaluateLookup(int function, Value[] args, EvalContext ctx) {
        Value rangeValue = ValueResolver.resolve(args[0], ctx);
        if (rangeValue.isError()) {
            return rangeValue;
        }

        // Both ranges must resolve to type 11 and be at least two rows high, a header plus at
        // least one row; anything else yields INVALID.
        if (rangeValue.getType() != 11) {
            return ErrorValues.INVALID;
        }

        CellReference rangeRef = ((ArrayValue) rangeValue).getReference();
        if (rangeRef.getHeight() < 2) {
            return ErrorValues.INVALID;
        }

        // One label per data column, defaulting to "" so that columns the cursor never reports
        // still hold a string for StringComparer.
        final String[] labels = new String[rangeRef.getWidth()];
        ArrayFill.fillObjects(labels, 0, labels.length, "");

        // The cursor covers only the first row of the data range, so labels come from the header
        // alone.
        CellCursor labelCursor = StridedIterator.createView(new ArrayValue(64, rangeRef.areaAt(rangeRef.getFirstRow(), rangeRef.getFirstColumn(), rangeRef.getFirstRow(), rangeRef.getLastColumn())).openCursor(ctx, ArrayFactory.identityBits(64)), ctx);
        // While sparseMode holds, jump counts the leading columns the cursor has reported one by
        // one; a dense row keeps column equal to jump at every step and never leaves this mode.
        boolean sparseMode = true;
        int jump = 0;

        for (labelCursor.reset(); labelCursor.next(); ) {
            if (sparseMode) {
                // A column beyond jump means cells were skipped: with columns 0, 1 and 3 reported,
                // column 3 arrives with jump 2, so labels 2 onward take the anchor's text and
                // later cells overwrite their own slots.
                if (labelCursor.column() > jump) {
                    sparseMode = false;
                    final StringValue str = labelCursor.anchor().asString(ctx);
                    if (str != null && !str.isEmpty()) {
                        String prefix = str.text();
                        ArrayFill.fillObjects(labels, jump, labels.length, prefix);
                    }
                } else {
                    jump++;
                }
            }

            // A non-empty header cell always sets its own label, after any anchor fill for the
            // same step.
            final StringValue str2 = labelCursor.current().asString(ctx);
            if (str2 != null && !str2.isEmpty()) {
                String text = str2.text();
                labels[labelCursor.column()] = text;
            }
        }

        labelCursor.release(true);
        int searchColumn = -1;
        // A number is taken as 1-based, so 3 selects label index 2; the fraction is dropped by the
        // int cast.
        Value columnIndex = args[1].evaluate(ctx);
        if (columnIndex.isNumber()) {
            searchColumn = (int) ((NumberValue) columnIndex).value() - 1;
        } else if (columnIndex != BlankValue.BLANK) {
            StringValue str3 = columnIndex.asString(ctx);
            if (str3 != null) {
                String prefix2 = str3.text();
                for (int i = 0; i < labels.length; ++i) {
                    if (StringComparer.matches(labels[i], prefix2)) {
                        searchColumn = i;
                        break;
                    }
                }
            }
        }

        if (searchColumn < 0 || searchColumn >= labels.length) {
            return ErrorValues.INVALID;
        }

        Value arrayValue = ValueResolver.resolve(args[2], ctx);
        if (arrayValue.isError()) {
            return arrayValue;
        }

        if (arrayValue.getType() != 11) {
            return ErrorValues.INVALID;
        }

        // The header row of the criteria range decides which data label each criteria column
        // tests.
        final CellReference dataRef = ((ArrayValue) arrayValue).getReference();
        if (dataRef.getHeight() < 2) {
            return ErrorValues.INVALID;
        }

        ArrayValue dataArray = new ArrayValue(64, dataRef.areaAt(dataRef.getFirstRow(), dataRef.getFirstColumn(), dataRef.getFirstRow(), dataRef.getLastColumn()));
        CellCursor dataCursor = dataArray.openCursor(ctx, ArrayFactory.identityBits(64));
        // labelIndexes maps each criteria column to a label index, -1 when unmatched; labelOffsets
        // counts how many criteria columns map to each label and later sizes the test arrays.
        int[] labelIndexes = new int[dataRef.getWidth()];
        int[] labelOffsets = new int[labels.length];
        ArrayFill.fill(labelIndexes, 0, labelIndexes.length, -1);
        sparseMode = true;
        jump = 0;
        int currentIndex = -1;

        for (dataCursor.reset(); dataCursor.next(); ) {
            if (sparseMode) {
                // Same gap detection as for the labels, but the anchor text must match a label;
                // the skipped columns from jump up to the current one then take that label and its
                // count grows by the gap width.
                if (dataCursor.column() > jump) {
                    sparseMode = false;

                    final StringValue str4 = dataCursor.anchor().asString(ctx);
                    if (str4 != null && !str4.isEmpty()) {
                        String prefix3 = str4.text();
                        for (int j = 0; j < labels.length; ++j) {
                            if (StringComparer.matches(prefix3, labels[j])) {
                                currentIndex = j;
                                int width = dataCursor.column();
                                labelOffsets[currentIndex] += width - jump;

                                while (jump < width) {
                                    labelIndexes[jump++] = currentIndex;
                                }

                                // Steps past the current column, whose own text is handled below.
                                ++jump;
                                break;
                            }
                        }
                    }
                } else {
                    ++jump;
                }
            } else if (currentIndex > -1 && dataCursor.column() > jump) {
                int width = dataCursor.column();
                labelOffsets[currentIndex] += width - jump;

                while (jump < width) {
                    labelIndexes[jump++] = currentIndex;
                }

                ++jump;
            }

            // A criteria header cell with its own text maps its column to the first matching label
            // and adds one to that label's count.
            final StringValue str5 = dataCursor.current().asString(ctx);
            if (str5 != null && !str5.isEmpty()) {
                String prefix4 = str5.text();
                for (int k = 0; k < labels.length; ++k) {
                    if (StringComparer.matches(prefix4, labels[k])) {
                        labelIndexes[dataCursor.column()] = k;
                        ++labelOffsets[k];
                        break;
                    }
                }
            }
        }

        // Cells skipped at the end while still in sparse mode take the anchor's label: with width
        // 4 and only columns 0 and 1 reported, jump is 2, so columns 2 and 3 get that label and
        // its count rises by 2.
        if (sparseMode && jump < dataCursor.limit()) {
            final StringValue str6 = dataCursor.anchor().asString(ctx);
            if (str6 != null && !str6.isEmpty()) {
                String prefix5 = str6.text();
                for (int b = 0; b < labels.length; ++b) {
                    if (StringComparer.matches(prefix5, labels[b])) {
                        int label = b;
                        int width2 = dataCursor.limit();
                        labelOffsets[label] += width2 - jump;

                        while (jump < width2) {
                            labelIndexes[jump++] = label;
                        }
                        break;
                    }
                }
            }
        }

        dataCursor.release(true);
        // Criteria rows are every row below the criteria header.
        CellReference slice = dataRef.areaAt(dataRef.getFirstRow() + 1, dataRef.getFirstColumn(), dataRef.getLastRow(), dataRef.getLastColumn());
        ArrayValue filteredArray = new ArrayValue(64, slice);
        CellCursor criteriaCursor = StridedIterator.createView(filteredArray.openCursor(ctx, ArrayFactory.identityBits(64)), ctx);
        // One flag per criteria row, indexed by cursor row; a false flag drops that row from the
        // criteria.
        boolean[] rowFlags = new boolean[criteriaCursor.count()];
        ArrayFill.fill(rowFlags, 0, rowFlags.length, true);
        // Filled with nulls so that set() can address any criteria row by its index.
        ArrayList<NodeTest[][]> criteriaArrays = new ArrayList<>(rowFlags.length);

        for (int i2 = 0; i2 < rowFlags.length; ++i2) {
            criteriaArrays.add(null);
        }

        NodeTest[][] criteriaSet = null;
        // Write position inside each label's test array for the current criteria row, reset
        // whenever that array is created.
        int[] perColumnIndexes = new int[labels.length];
        int sourceNode = -1;
        // startRow and endRow hold the lowest and highest label index given a test, both starting
        // at the search column so the search column always lies in the range.
        int startRow = searchColumn;
        int endRow = searchColumn;
        // One cache is shared by every CriteriaFactory call of this evaluation.
        CriteriaCache cache = new CriteriaCache();

        for (criteriaCursor.reset(); criteriaCursor.next(); ) {
            // At a row change, the previous row is set to null when it ended with no tests; a null
            // entry is read later as a row without conditions.
            if (criteriaCursor.row() != sourceNode) {
                if (criteriaSet != null && allCriteriaEmpty(criteriaSet)) {
                    criteriaArrays.set(sourceNode, null);
                }

                sourceNode = criteriaCursor.row();
                criteriaSet = new NodeTest[labels.length][];
                criteriaArrays.set(sourceNode, criteriaSet);
            }

            // A cell under an unmatched criteria header keeps its row only if its value probes
            // true; otherwise the whole row is disabled and its tests are dropped.
            if (labelIndexes[criteriaCursor.column()] < 0) {
                ValueProbe probe = criteriaCursor.current().evaluate(ctx).probe(ctx);
                if (probe != null && probe.booleanValue()) {
                    continue;
                }
                rowFlags[sourceNode] = false;
                criteriaSet = null;
                criteriaArrays.set(sourceNode, null);
            } else if (criteriaSet != null) {
                int criterionIndex = labelIndexes[criteriaCursor.column()];
                NodeTest[] criterion = criteriaSet[criterionIndex];
                if (criterion == null) {
                    // Sized by the number of criteria columns sharing this label, so each of them
                    // can add one test.
                    criterion = new NodeTest[labelOffsets[criterionIndex]];
                    criteriaSet[criterionIndex] = criterion;
                    perColumnIndexes[criterionIndex] = 0;
                }

                Value conditionValue = criteriaCursor.current().evaluate(ctx);
                // A blank criteria cell adds no test, leaving that column unconstrained for the
                // row.
                if (!conditionValue.isBlank()) {
                    NodeTest test;
                    if (conditionValue.isString()) {
                        if (((StringValue) conditionValue).isEmpty()) {
                            // An empty string becomes a NameTest built from StringValue.EMPTY
                            // instead of going through CriteriaFactory.
                            test = new NameTest((byte) 11, StringValue.EMPTY, 0, null);
                        } else {
                            final String text2 = ((StringValue) conditionValue).text();
                            final char first = text2.charAt(0);
                            // Plain text criteria without an operator match as a prefix
                            if (first != '>' && first != '<' && first != '=' && ValueResolver.evaluateText(text2, ctx).isString()) {
                                conditionValue = new StringValue(text2 + "*");
                            }
                            test = CriteriaFactory.create(conditionValue, ctx, cache);
                        }
                    } else {
                        test = CriteriaFactory.create(conditionValue, ctx, cache);
                    }

                    // Stores the test at the next free slot and widens the label range that later
                    // scans must cover.
                    criterion[perColumnIndexes[criterionIndex]++] = test;
                    if (criterionIndex < startRow) {
                        startRow = criterionIndex;
                    } else if (criterionIndex > endRow) {
                        endRow = criterionIndex;
                    }
                }
            }
        }

        criteriaCursor.release(true);
        // The last row never sees a row change, so it is checked here.
        if (criteriaSet != null && allCriteriaEmpty(criteriaSet)) {
            criteriaArrays.set(sourceNode, null);
        }

        boolean noActiveRows = true;
        int validCount = 0;

        // If any enabled row has no tests, criteriaArrays becomes null so that every record
        // matches; validCount counts enabled rows before that point.
        for (int i3 = 0; i3 < rowFlags.length; ++i3) {
            if (rowFlags[i3]) {
                noActiveRows = false;
                if (criteriaArrays.get(i3) == null) {
                    criteriaArrays = null;
                    break;
                }
                ++validCount;
            }
        }

        // Records are the rows below the header of the data range.
        CellReference dataArea = rangeRef.moveArea(rangeRef.getFirstRow() + 1, rangeRef.getFirstColumn(), rangeRef.getLastRow(), rangeRef.getLastColumn());
        RowCollector rowCollector = null;
        boolean collectRows = ctx.settings.collectRows;
        Aggregator aggregator;
        // With collectRows set, row numbers are gathered instead of values and no
        // function-specific aggregator is made.
        if (collectRows) {
            rowCollector = new RowCollector();
            aggregator = rowCollector;
        } else {
            // sampleLimit is the record count capped at 100, so 250 records give 100 and 40 give
            // 40.
            aggregator = createAggregator(function, Math.min(dataArea.getHeight(), 100));
        }

        // When every criteria row was disabled, nothing can match and the empty aggregate or BLANK
        // is returned.
        if (noActiveRows) {
            if (aggregator == null) {
                return BlankValue.BLANK;
            }
            return aggregator.getResult();
        }

        // A criteria row without conditions matches every record
        if (criteriaArrays == null) {
            // The search column is mapped to an absolute column and every cell the cursor reports
            // in it is fed in.
            int column = dataArea.getFirstColumn() + searchColumn;
            CellReference columnArea = dataArea.moveArea(dataArea.getFirstRow(), column, dataArea.getLastRow(), column);
            CellCursor columnCursor = new ArrayValue(64, columnArea).openCursor(ctx, ArrayFactory.identityBits(64));
            for (columnCursor.reset(); columnCursor.next(); ) {
                if (collectRows) {
                    rowCollector.addRow(columnCursor.row());
                    continue;
                }
                Value result = aggregator.accumulate(columnCursor.current(), ctx, true);
                if (result != null && result.isError()) {
                    columnCursor.release(true);
                    return result;
                }
            }
            columnCursor.release(true);
            return aggregator.getResult();
        }

        // Keeps only enabled rows; from here on an index into rowFlags means a position in this
        // compacted list, and rowFlags is reused as per-row match flags.
        if (validCount < rowFlags.length) {
            ArrayList<NodeTest[][]> activeCriteria = new ArrayList<>(validCount);
            for (int i4 = 0; i4 < rowFlags.length; ++i4) {
                if (rowFlags[i4] && criteriaArrays.get(i4) != null) {
                    activeCriteria.add(criteriaArrays.get(i4));
                }
            }
            criteriaArrays = activeCriteria;
        }

        // Narrows the data area to the label range with tests; with startRow 2, endRow 4 and
        // searchColumn 3, the new area has 3 columns and searchColumn becomes 1.
        if (startRow > dataArea.getFirstColumn() || endRow < dataArea.getLastColumn()) {
            searchColumn -= startRow;
            dataArea = dataArea.moveArea(dataArea.getFirstRow(), dataArea.getFirstColumn() + startRow, dataArea.getLastRow(), dataArea.getFirstColumn() + endRow);
            int columnCount = endRow - startRow + 1;
            for (int row = 0; row < criteriaArrays.size(); ++row) {
                NodeTest[][] criteria = criteriaArrays.get(row);
                NodeTest[][] trimmed = new NodeTest[columnCount][];
                for (int column = startRow; column <= endRow; ++column) {
                    NodeTest[] tests = criteria[column];
                    // Only the filled prefix of a test array is kept, cut at its first null, so
                    // later loops never meet a null test; arrays with nothing in slot 0 stay null
                    // in the trimmed copy.
                    if (tests != null && tests[0] != null) {
                        if (tests.length > 1) {
                            for (int n = 1; n < tests.length; ++n) {
                                if (tests[n] == null) {
                                    NodeTest[] shortened = new NodeTest[n];
                                    System.arraycopy(tests, 0, shortened, 0, n);
                                    tests = shortened;
                                    break;
                                }
                            }
                        }
                        trimmed[column - startRow] = tests;
                    }
                }
                criteriaArrays.set(row, trimmed);
            }
            // labelOffsets is shifted with the columns so that it stays indexed by the new column
            // numbers.
            int[] trimmedOffsets = new int[columnCount];
            System.arraycopy(labelOffsets, startRow, trimmedOffsets, 0, columnCount);
            labelOffsets = trimmedOffsets;
            endRow -= startRow;
            startRow = 0;
        } else {
            // Same clean-up in place: arrays are cut at their first null and empty ones become
            // null.
            for (int row = 0; row < criteriaArrays.size(); ++row) {
                NodeTest[][] criteria = criteriaArrays.get(row);
                for (int column = startRow; column <= endRow; ++column) {
                    NodeTest[] tests = criteria[column];
                    if (tests != null && tests[0] != null) {
                        if (tests.length > 1) {
                            for (int n = 1; n < tests.length; ++n) {
                                if (tests[n] == null) {
                                    NodeTest[] shortened = new NodeTest[n];
                                    System.arraycopy(tests, 0, shortened, 0, n);
                                    criteria[column] = shortened;
                                    break;
                                }
                            }
                        }
                    } else {
                        criteria[column] = null;
                    }
                }
            }
        }

        // The cursor walks records of the possibly narrowed data area, and is released on every
        // return below.
        CellCursor rowCursor = StridedIterator.createView(new ArrayValue(64, dataArea).openCursor(ctx, ArrayFactory.identityBits(64)), ctx);
        rowCursor.reset();
        if (!rowCursor.next()) {
            rowCursor.release(true);
            return aggregator.getResult();
        }

        // Equal bounds mean only the search column holds tests, so each record needs one value
        // checked against column 0 of each criteria row.
        if (startRow == endRow) {
            do {
                if (matchesSingleColumn(criteriaArrays, rowCursor.current(), ctx)) {
                    if (collectRows) {
                        rowCollector.addRow(rowCursor.row());
                    } else {
                        Value result = aggregator.accumulate(rowCursor.current(), ctx, true);
                        if (result != null && result.isError()) {
                            rowCursor.release(true);
                            return result;
                        }
                    }
                }
            } while (rowCursor.next());
            rowCursor.release(true);
            return aggregator.getResult();
        }

        // Counts the criteria columns as two, for the first and last, plus each inner column where
        // any row has a test; with width 5 and tests only in column 2 this gives 3.
        int criteriaColumns = 2;
        for (int column = dataArea.getWidth() - 2; column > 0; --column) {
            for (int row = 0; row < criteriaArrays.size(); ++row) {
                if (criteriaArrays.get(row)[column] != null) {
                    ++criteriaColumns;
                    break;
                }
            }
        }

        // Walk the cells row by row when most columns carry criteria
        if (criteriaColumns << 1 > dataArea.getWidth() && rowCursor instanceof SparseCellCursor) {
            // nextColumn is the first column not yet seen in the current row, so any gap between
            // reported cells stands for blank cells that still have to pass the criteria.
            int currentRow = -1;
            int nextColumn = 0;
            int width = dataArea.getWidth();
            boolean matches = false;
            Value lookupValue = null;
            int lookupRow = -1;
            do {
                // A row is settled only when the next row starts: trailing blank columns up to
                // width are tested, then a row that still matches and has its search value is
                // aggregated.
                if (rowCursor.row() != currentRow) {
                    if (matches && lookupValue != null) {
                        if (nextColumn < width) {
                            if (width == nextColumn + 1) {
                                if (labelOffsets[nextColumn] > 0) {
                                    matches = applyCriteria(criteriaArrays, BlankValue.BLANK, nextColumn, rowFlags, ctx) > 0;
                                }
                            } else {
                                matches = applyBlankCriteria(criteriaArrays, nextColumn, width, rowFlags) > 0;
                            }
                        }
                        if (matches) {
                            if (collectRows) {
                                if (lookupRow != -1) {
                                    rowCollector.addRow(lookupRow);
                                }
                            } else {
                                Value result = aggregator.accumulate(lookupValue, ctx, true);
                                if (result != null && result.isError()) {
                                    rowCursor.release(true);
                                    return result;
                                }
                            }
                        }
                    }
                    currentRow = rowCursor.row();
                    nextColumn = 0;
                    lookupValue = null;
                    lookupRow = -1;
                    // Each record starts with every criteria row enabled again.
                    rowFlags[0] = true;
                    if (rowFlags.length > 1) {
                        ArrayFill.fill(rowFlags, 1, rowFlags.length, true);
                    }
                    matches = true;
                }
                int column = rowCursor.column();
                if (column > nextColumn) {
                    // A one-column gap is tested with BLANK through the normal tests; a wider gap
                    // goes through applyBlankCriteria in one call.
                    if (column == nextColumn + 1) {
                        if (labelOffsets[nextColumn] > 0) {
                            matches = applyCriteria(criteriaArrays, BlankValue.BLANK, nextColumn, rowFlags, ctx) > 0;
                        }
                    } else {
                        matches = applyBlankCriteria(criteriaArrays, nextColumn, column, rowFlags) > 0;
                    }
                }
                nextColumn = column + 1;
                if (matches) {
                    // The search column's value is kept for aggregation and also tested against
                    // that column's criteria.
                    if (column == searchColumn) {
                        lookupValue = rowCursor.current().evaluate(ctx);
                        lookupRow = rowCursor.row();
                        matches = applyCriteria(criteriaArrays, lookupValue, column, rowFlags, ctx) > 0;
                    } else if (column > searchColumn && lookupValue == BlankValue.BLANK) {
                        matches = false;
                    } else if (labelOffsets[column] > 0) {
                        matches = applyCriteria(criteriaArrays, rowCursor.current().evaluate(ctx), column, rowFlags, ctx) > 0;
                    }
                }
            } while (matches ? rowCursor.next() : rowCursor.moveTo(currentRow + 1, 0));

            // The last row has no following row to trigger its settlement, so the same steps run
            // after the loop.
            if (matches && lookupValue != null) {
                if (nextColumn < width) {
                    if (width == nextColumn + 1) {
                        if (labelOffsets[nextColumn] > 0) {
                            matches = applyCriteria(criteriaArrays, BlankValue.BLANK, nextColumn, rowFlags, ctx) > 0;
                        }
                    } else {
                        matches = applyBlankCriteria(criteriaArrays, nextColumn, width, rowFlags) > 0;
                    }
                }
                if (matches) {
                    if (collectRows) {
                        if (lookupRow != -1) {
                            rowCollector.addRow(lookupRow);
                        }
                    } else {
                        Value result = aggregator.accumulate(lookupValue, ctx, true);
                        if (result != null && result.isError()) {
                            rowCursor.release(true);
                            return result;
                        }
                    }
                }
            }
            rowCursor.release(true);
            return aggregator.getResult();
        }

        // When the search column is the upper bound, endRow becomes the rightmost column where any
        // criteria row has a test, so the scan below stops there.
        if (endRow == searchColumn) {
            boolean found = false;
            for (int column = dataArea.getWidth() - 1; column > -1; --column) {
                for (int row = 0; row < criteriaArrays.size(); ++row) {
                    if (criteriaArrays.get(row)[column] != null) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    endRow = column;
                    break;
                }
            }
        }

        // endRow becomes an exclusive bound for the column loop.
        ++endRow;
        int height = dataArea.getHeight();
        // The dense scan reads each cell by row and column, so it does not depend on which cells
        // the cursor would report.
        for (int row = 0; row < height; ++row) {
            rowFlags[0] = true;
            if (rowFlags.length > 1) {
                ArrayFill.fill(rowFlags, 1, rowFlags.length, true);
            }
            boolean matches = true;
            Value lookupValue = BlankValue.BLANK;
            int lookupRow = -1;
            for (int column = 0; column < endRow; ++column) {
                // Only columns that some criteria header maps to are tested; a row with no test in
                // such a column keeps its flag.
                if (labelOffsets[column] > 0) {
                    if (column == searchColumn) {
                        lookupRow = row;
                        lookupValue = rowCursor.cellAt(row, column).evaluate(ctx);
                        // A blank search value rejects the record, just as in the row walk.
                        if (lookupValue == BlankValue.BLANK || applyCriteria(criteriaArrays, lookupValue, column, rowFlags, ctx) < 1) {
                            matches = false;
                            break;
                        }
                    } else if (applyCriteria(criteriaArrays, rowCursor.cellAt(row, column).evaluate(ctx), column, rowFlags, ctx) < 1) {
                        matches = false;
                        break;
                    }
                }
            }
            if (matches) {
                // When the loop never evaluated the search column, its cell is read directly, and
                // a blank cell is still not aggregated.
                if (lookupValue == BlankValue.BLANK) {
                    lookupRow = row;
                    lookupValue = rowCursor.cellAt(row, searchColumn);
                }
                if (lookupValue != BlankValue.BLANK) {
                    if (collectRows) {
                        if (lookupRow != -1) {
                            rowCollector.addRow(lookupRow);
                        }
                    } else {
                        Value result = aggregator.accumulate(lookupValue, ctx, true);
                        if (result != null && result.isError()) {
                            rowCursor.release(true);
                            return result;
                        }
                    }
                }
            }
        }
        rowCursor.release(true);
        return aggregator.getResult();
    }

    // Picks the aggregate that matches the database function code
    private static Aggregator createAggregator(int function, int sampleLimit) {
        // Codes not listed give null; 45 and 195 share StdevAggregator, which alone receives the
        // code and sampleLimit, while 196 and 199 differ from 47 and 40 only by the first flag.
        switch (function) {
            case 40:
                return new CountAggregator(false, false);
            case 41:
                return new SumAggregator(false);
            case 42:
                return new AverageAggregator(false, false);
            case 43:
                return new MinAggregator(false, false);
            case 44:
                return new MaxAggregator(false, false);
            case 45:
            case 195:
                return new StdevAggregator(sampleLimit, function, false);
            case 47:
                return new VarianceAggregator(false, false, false);
            case 189:
                return new ProductAggregator(false);
            case 196:
                return new VarianceAggregator(true, false, false);
            case 199:
                return new CountAggregator(true, false);
            case 235:
                return new GetAggregator();
            default:
                return null;
        }
    }

    /**
     * Returns true when no label slot of the row holds a test; checking slot 0 first covers the
     * usual case, because slots are filled from 0.
     */
    private static boolean allCriteriaEmpty(NodeTest[][] criteriaSet) {
        for (int i = 0; i < criteriaSet.length; i++) {
            NodeTest[] tests = criteriaSet[i];
            if (tests != null) {
                if (tests[0] != null) {
                    return false;
                }
                if (tests.length > 1) {
                    for (int j = 1; j < tests.length; j++) {
                        if (tests[j] != null) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true if the tests at column 0 of any criteria row all accept the value, trying the
     * first row and then the rest; each row must have tests there.
     */
    private static boolean matchesSingleColumn(ArrayList<NodeTest[][]> criteriaArrays, Value value, EvalContext ctx) {
        NodeTest[] tests = criteriaArrays.get(0)[0];
        if (tests[0].test(value)) {
            if (tests.length <= 1) {
                return true;
            }
            boolean all = true;
            for (int i = 1; i < tests.length; i++) {
                if (!tests[i].test(value)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        if (criteriaArrays.size() > 1) {
            for (int i = 1; i < criteriaArrays.size(); i++) {
                NodeTest[] rowTests = criteriaArrays.get(i)[0];
                if (rowTests[0].test(value)) {
                    if (rowTests.length > 1) {
                        boolean all = true;
                        for (int j = 1; j < rowTests.length; j++) {
                            if (!rowTests[j].test(value)) {
                                all = false;
                                break;
                            }
                        }
                        if (all) {
                            return true;
                        }
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Clears the flag of every criteria row that rejects the value; returns how many rows still match
    private static int applyCriteria(ArrayList<NodeTest[][]> criteriaArrays, Value value, int column, boolean[] rowFlags, EvalContext ctx) {
        // Rows whose flag is already false are neither tested nor counted; with row 0 needing >5
        // and row 1 needing <3, a value of 7 leaves only row 0 and returns 1, and 4 returns 0.
        int remaining = 0;
        if (rowFlags[0]) {
            remaining++;
            NodeTest[][] criteria = criteriaArrays.get(0);
            if (criteria[column] != null) {
                NodeTest[] tests = criteria[column];
                if (tests[0].test(value)) {
                    if (tests.length > 1) {
                        for (int i = 1; i < tests.length; i++) {
                            if (!tests[i].test(value)) {
                                rowFlags[0] = false;
                                remaining--;
                                break;
                            }
                        }
                    }
                } else {
                    rowFlags[0] = false;
                    remaining--;
                }
            }
        }
        // Rows after the first follow the same rule: a row without tests at this column stays
        // enabled and counts.
        if (criteriaArrays.size() > 1) {
            for (int row = 1; row < criteriaArrays.size(); row++) {
                if (rowFlags[row]) {
                    remaining++;
                    NodeTest[][] criteria = criteriaArrays.get(row);
                    if (criteria[column] != null) {
                        NodeTest[] tests = criteria[column];
                        if (tests[0].test(value)) {
                            if (tests.length > 1) {
                                for (int i = 1; i < tests.length; i++) {
                                    if (!tests[i].test(value)) {
                                        rowFlags[row] = false;
                                        remaining--;
                                        break;
                                    }
                                }
                            }
                        } else {
                            rowFlags[row] = false;
                            remaining--;
                        }
                    }
                }
            }
        }
        return remaining;
    }

    // Same as applyCriteria for a run of blank cells between the given columns
    private static int applyBlankCriteria(ArrayList<NodeTest[][]> criteriaArrays, int fromColumn, int toColumn, boolean[] rowFlags) {
        // A row fails as soon as any test in any column of the half-open range [fromColumn,
        // toColumn) does not accept a blank.
        int remaining = 0;
        if (rowFlags[0]) {
            remaining++;
            NodeTest[][] criteria = criteriaArrays.get(0);
            for (int column = fromColumn; column < toColumn; column++) {
                if (criteria[column] != null) {
                    NodeTest[] tests = criteria[column];
                    if (!acceptsBlank(tests[0])) {
                        rowFlags[0] = false;
                        remaining--;
                        break;
                    }
                    if (tests.length > 1) {
                        for (int i = 1; i < tests.length; i++) {
                            if (!acceptsBlank(tests[i])) {
                                rowFlags[0] = false;
                                remaining--;
                                break;
                            }
                        }
                        // The break above leaves only the inner loop, so this stops the column
                        // loop once the row is disabled.
                        if (!rowFlags[0]) {
                            break;
                        }
                    }
                }
            }
        }
        if (criteriaArrays.size() > 1) {
            for (int row = 1; row < criteriaArrays.size(); row++) {
                if (rowFlags[row]) {
                    remaining++;
                    NodeTest[][] criteria = criteriaArrays.get(row);
                    for (int column = fromColumn; column < toColumn; column++) {
                        if (criteria[column] != null) {
                            NodeTest[] tests = criteria[column];
                            if (!acceptsBlank(tests[0])) {
                                rowFlags[row] = false;
                                remaining--;
                                break;
                            }
                            if (tests.length > 1) {
                                for (int i = 1; i < tests.length; i++) {
                                    if (!acceptsBlank(tests[i])) {
                                        rowFlags[row] = false;
                                        remaining--;
                                        break;
                                    }
                                }
                                if (!rowFlags[row]) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return remaining;
    }

    /**
     * Whether a test is satisfied by a blank cell depends only on its value type and operator:
     * type 11 needs operator 5, type 14 needs any operator but 5, and every other type rejects
     * blanks.
     */
    private static boolean acceptsBlank(NodeTest test) {
        if (test.getValueType() == 11) {
            return test.getOperator() == 5;
        }
        if (test.getValueType() == 14) {
            return test.getOperator() != 5;
        }
        return false;
    }
}
