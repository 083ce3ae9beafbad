/*
 * Implements spreadsheet-style lookup functions. Each one finds a key in one row or column of a
 * table and returns either its 1-based position or the value at that position in another row,
 * column or range. The five entry points (lookup, lookupMatch, matchPosition, indexValue,
 * positionOf) first check and convert their arguments. Then, where the table is an ArrayValue,
 * they try an indexed scan through scanIndex or scanIndexOrdered, which return -2 when the array
 * cannot scan. Otherwise they walk a CellCursor with findFirst, findLast, binarySearch or
 * findNearest, and dispatch and dispatchWithValue pick the walker from the match type and
 * direction. Every cursor obtained is released with release(true) once it is finished with. When
 * indexValue gets several lookup values, it returns a lazy LookupView or ReverseLookupView that
 * repeats the search for each cell it reads.
 */
package com.belvovio.metadata.internal.shapes;

class LookupFunctions {
    /**
     * args[0] is the key, args[1] the table, args[2] a 1-based offset and the optional args[3] a
     * flag that forces exact matching when false. With vertical set, the key is searched down the
     * first column and the result is taken from the matched row at the given column. Otherwise the
     * key is searched along the first row and the result comes from the given row of the matched
     * column. Approximate matching (matchType 1) is the default.
     */
    static Value lookup(Value[] args, EvalContext ctx, boolean vertical) {
        Value key = args[0].dereference(ctx);
        if (key.isError()) return key;
        // Text keys longer than 255 characters give a value error before any table work is done.
        if (key.isString() && ((StringValue) key).getText().length() > 255) return ErrorValues.valueError;
        // Only the shared blank instance is caught by this identity check, and it is then searched
        // as the number zero.
        if (key == BlankValue.INSTANCE) key = NumberValue.ZERO;
        Value table = args[1];
        // A blank table gives #N/A and an error table is returned as it is.
        if (table.isBlank() || table.isError()) return table.isBlank() ? ErrorValues.naError : table;
        if (table.getType() == 0 && table.getFlags() == 32) return ErrorValues.naError;
        if (!ctx.isSnapshot) table = ValueResolver.resolveRef(table, ctx);
        if (table.isError()) return table;
        if (table.getFlags() == 64 && table.resultKind(ctx) != 0x60) return ErrorValues.naError;
        int matchType = 1;
        // A text key switches to exact matching when the context settings ask for exact text
        // lookup, even without a fourth argument.
        if (key.isString() && ctx.settings.isExactTextLookup()) matchType = 0;
        double[] resultIndex = new double[1];
        int index = -1;
        // A failed conversion or an offset below 1 is only stored here. It is returned after the
        // search, and only when the key was found, so a missing key reports #N/A ahead of a bad
        // offset.
        ErrorValues indexError = ValueResolver.resolveArg(args, ctx, 2, resultIndex, 7);
        if (indexError != null) {
            index = -1;
        } else {
            // The cast truncates toward zero, so an offset of 2.9 becomes index 1, the second
            // column or row. An offset of 0.5 becomes index -1, which is turned into a value
            // error.
            index = (int) resultIndex[0] - 1;
            if (index < 0) {
                index = -1;
                indexError = ErrorValues.valueError;
            }
        }
        ErrorValues rangeError = null;
        if (args.length > 3) {
            boolean[] approx = new boolean[1];
            rangeError = ValueResolver.resolveArg(args, ctx, 3, approx);
            if (rangeError == null && !approx[0]) matchType = 0;
        }
        CriteriaTerm criteria = null;
        // Exact matching on an array first tries the array's own indexed scan of the searched
        // slice. A result of -2 means no scan is available, and control falls through to the
        // cursor path below.
        if (matchType == 0 && table.isArray()) {
            ArrayValue arr = (ArrayValue) table;
            criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
            int pos = scanIndex((ArrayValue) (vertical
                    ? arr.dereferenceLast(new int[1], ctx, CacheSettings.flags(64))
                    : arr.dereferenceFirst(new int[1], ctx, CacheSettings.flags(64))), criteria, ctx, false);
            // pos is a zero-based position along the searched slice, and -1 means the key was not
            // found.
            if (pos != -2) {
                if (pos < 0) return ErrorValues.naError;
                if (index < 0) {
                    return indexError;
                }
                // For vertical lookups pos picks the row and index the column. An index at or past
                // the table width gives a reference error, so index 3 on a 3-wide table, from an
                // offset of 4, is rejected.
                if (vertical) {
                    if (index < arr.getRange().getWidth())
                        return arr.dereferenceArea(new int[]{pos, index}, ctx, CacheSettings.flags(64));
                    return ErrorValues.refError;
                }
                if (index < arr.getRange().getHeight())
                    return arr.dereferenceArea(new int[]{index, pos}, ctx, CacheSettings.flags(64));
                return ErrorValues.refError;
            }
        }
        // General path: a cursor over the whole table.
        CellCursor cells = table.cursorFor(ctx, CacheSettings.flags(64));
        if (cells.isSingleCell()) {
            // A single cell whose cursor is of kind 4 yields that cell's own value instead of a
            // lookup result.
            if (cells.getKind() == 4) {
                cells.release(true);
                return cells.valueAt(0, 0);
            }
            // Any other single cell gives #N/A only when the table flags equal 64. Otherwise it
            // goes on to the normal search of a one-cell axis.
            if (table.getFlags() == 64) {
                cells.release(true);
                return ErrorValues.naError;
            }
        }
        if (rangeError != null) return rangeError;
        // The axis is the first column for vertical lookups and the first row otherwise. Positions
        // found on it index rows or columns of cells.
        CellCursor axis = vertical ? cells.columnSlice(0) : cells.rowSlice(0);
        int pos;
        if (matchType != 0) {
            CriteriaTerm bound = new CriteriaFactory(0).create((byte) 11, key, ctx);
            // binarySearch returns position+1 on a hit, the negated candidate+1 otherwise, or 0
            // when there is no candidate. A result of -3 maps to position 2, a result of 5 maps to
            // position 4, and 0 maps to -1 (#N/A).
            pos = binarySearch(bound, axis, ctx, true, true, true);
            if (pos < 0) pos = -pos - 1;
            else if (pos == 0) pos = -1;
            else pos--;
        } else {
            // The criteria built for the indexed attempt are reused when that attempt fell
            // through.
            if (criteria == null) criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
            pos = findFirst(criteria, axis, ctx);
        }
        cells.release(true);
        axis.release(true);
        // As on the array path, a miss is reported before any stored offset error.
        if (pos < 0) return ErrorValues.naError;
        if (index < 0) return indexError;
        if (vertical) {
            // The offset is checked against the column count for vertical lookups and the row
            // count otherwise. Past the edge it gives a reference error.
            if (index < cells.columnCount()) return cells.valueAt(pos, index);
            return ErrorValues.refError;
        }
        if (index < cells.rowCount()) return cells.valueAt(index, pos);
        return ErrorValues.refError;
    }

    /**
     * Returns the 1-based position of args[0] within the single row or column args[1]. args[2]
     * sets the match type by its sign: positive gives 1, negative gives -1 and zero gives exact
     * matching (0), so -0.5 acts as -1. Type 1 takes the last position not past the key by binary
     * search, -1 uses findLast, and 0 uses findFirst. Without args[2] the type is 1.
     */
    static Value lookupMatch(Value[] args, EvalContext ctx) {
        Value key = args[0].dereference(ctx);
        if (key.isError()) return key;
        if (key.isString() && ((StringValue) key).getText().length() > 255) return ErrorValues.valueError;
        if (key == BlankValue.INSTANCE) key = NumberValue.ZERO;
        Value table = args[1];
        // Volatile and blank tables, and tables with type 0 and flags 32, give #N/A before any
        // cursor is made.
        if (table.isVolatile() || table.isBlank() || table.getType() == 0 && table.getFlags() == 32)
            return ErrorValues.naError;
        CellCursor cells = table.cursorFor(ctx, CacheSettings.flags(64));
        // A cursor of kind 4 returns its single value only when the table flags equal 64.
        // Otherwise the result is #N/A.
        if (cells.getKind() == 4) {
            if (table.getFlags() != 64) return ErrorValues.naError;
            return cells.valueAt(0, 0);
        }
        if (!ctx.isSnapshot && cells.getFlags() == 64) return ErrorValues.naError;
        // A kind-11 cursor has its table resolved to an array, so the indexed scan below can be
        // tried on it.
        if (cells.getKind() == 11) table = ValueResolver.resolveArray(table, ctx);
        int matchType = 1;
        ErrorValues matchTypeError = null;
        if (args.length > 2) {
            double[] mt = new double[1];
            matchTypeError = ValueResolver.resolveArg(args, ctx, 2, mt, 7);
            if (matchTypeError != null) matchType = -2;
            else if (mt[0] > 0) matchType = 1;
            else if (mt[0] < 0) matchType = -1;
            else matchType = 0;
        }
        CriteriaTerm criteria = null;
        if (matchType == 0 && table.isArray()) {
            ArrayValue arr = (ArrayValue) table;
            // Exact matching on an array accepts only a single row or column; a two-dimensional
            // area gives #N/A.
            if (!arr.getRange().isSingleRow() && !arr.getRange().isSingleColumn()) return ErrorValues.naError;
            criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
            // A forward indexed scan. -2 means no scan was available, and the cursor path below
            // then handles the table.
            int pos = scanIndex(arr, criteria, ctx, false);
            if (pos != -2) {
                cells.release(true);
                if (pos < 0) return ErrorValues.naError;
                // Positions are reported 1-based, so a hit at index 0 yields 1.
                return new NumberValue(pos + 1);
            }
        }
        // A one-cell table compares its single value directly instead of searching.
        if (cells.isSingleCell()) {
            cells.release(true);
            if (cells.getKind() == 4) return cells.valueAt(0, 0);
            if (table.getFlags() == 64) return ErrorValues.naError;
            Value v = cells.valueAt(0, 0).dereference(ctx);
            if (v.isError()) return v;
            // Cells of a different value type than the key never match, so the result is #N/A.
            if (v.getType() != key.getType()) return ErrorValues.naError;
            if (matchType != 0) criteria = new CriteriaFactory(0).create((byte) 11, key, ctx);
            else if (criteria == null)
                criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
            int ord = criteria.compareValue(v);
            // An unequal cell is accepted only when ord is negative with a positive matchType,
            // or positive with a negative one.
            if (ord != 0 && (matchType == 0 || ord < 0 == matchType < 0)) return ErrorValues.naError;
            // A one-cell table can only yield position 1 or an error.
            return NumberValue.ONE;
        } else {
            if (cells.isSingleColumn() || cells.isSingleRow()) {
                if (matchType == -2) return matchTypeError;
                int pos;
                if (matchType == 0) {
                    if (criteria == null)
                        criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
                    pos = findFirst(criteria, cells, ctx);
                } else {
                    CriteriaTerm bound = new CriteriaFactory(0).create((byte) 11, key, ctx);
                    // Negative match types walk the vector with findLast. This returns an exact
                    // hit, or the last position before the first cell that compares negative.
                    if (matchType < 0) pos = findLast(bound, cells, ctx);
                    else {
                        // The result of binarySearch is mapped to a zero-based index exactly as in
                        // lookup: negative -r becomes r-1, 0 becomes -1, positive p becomes p-1.
                        pos = binarySearch(bound, cells, ctx, true, true, true);
                        if (pos < 0) pos = -pos - 1;
                        else if (pos == 0) pos = -1;
                        else pos--;
                    }
                }
                cells.release(true);
                if (pos < 0) return ErrorValues.naError;
                return new NumberValue(pos + 1);
            } else {
                cells.release(true);
                return ErrorValues.naError;
            }
        }
    }

    /**
     * Approximate lookup without a column offset. The key is searched in the first column of a
     * table at least as tall as it is wide, or in the first row otherwise. The result comes from
     * the optional result vector args[2], or, with only two arguments, from the last column or row
     * of the table. Without either of those, it is read from the last column or row of the cursor.
     */
    static Value matchPosition(Value[] args, EvalContext ctx) {
        Value key = args[0].dereference(ctx);
        if (key.isError()) return key;
        if (key.isString() && ((StringValue) key).getText().length() > 255) return ErrorValues.valueError;
        if (key == BlankValue.INSTANCE) key = NumberValue.ZERO;
        Value table = args[1];
        if (table == BlankValue.INSTANCE || table.getType() == 0 && table.getFlags() == 32)
            return ErrorValues.naError;
        Value range = null;
        // With a result vector, the table is only cut down to its first row or column. With two
        // arguments, unwrap also stores the table's last row or column in holder, and that becomes
        // the result range. holder stays null when the table is already one row or column, or is
        // not an array.
        if (args.length > 2) {
            table = unwrap(table, null, ctx);
        } else {
            Value[] holder = new Value[1];
            table = unwrap(table, holder, ctx);
            range = holder[0];
        }
        if (table.isError()) return table;
        // The cursor is created on a snapshot of the context.
        CellCursor cells = table.cursorFor(ctx.snapshot(), CacheSettings.flags(64));
        if (cells.getKind() == 4) return cells.valueAt(0, 0);
        int rows = cells.rowCount();
        int cols = cells.columnCount();
        int size;
        boolean horizontal;
        // Square tables search down the first column. A 3x3 table gives horizontal true and size
        // 3; a 2x5 table searches its first row with size 5.
        if (cols <= rows) {
            horizontal = true;
            size = rows;
        } else {
            horizontal = false;
            size = cols;
        }
        boolean resultHorizontal = horizontal;
        if (args.length > 2) {
            // size -1 marks that the result vector's length is not known yet. It is filled in
            // either from an evaluated array or from packedSize below.
            size = -1;
            range = args[2];
            if (range.isBlank()) return ErrorValues.valueError;
            // An argument whose result kind is 32 is evaluated. If that gives an array, the array
            // is treated as a column when taller than one row, and a taller array must be exactly
            // one column wide.
            if (range.resultKind(ctx) == 32) {
                Value adapted = range.evaluateValue(ctx);
                if (adapted.isArray()) {
                    range = adapted;
                    ArrayValue arr = (ArrayValue) range;
                    ArrayRange ar = arr.getRange();
                    size = ar.getHeight();
                    if (size > 1) {
                        if (ar.getWidth() > 1) {
                            cells.release(true);
                            return ErrorValues.naError;
                        }
                        resultHorizontal = true;
                        // A result column shorter than the searched vector is stretched downward
                        // from its first row. With 10 searched cells and a 4-row result column,
                        // the area becomes 10 rows with the same top row.
                        if (size < (horizontal ? rows : cols)) {
                            size = horizontal ? rows : cols;
                            ar = ar.moveArea(ar.getFirstRow(), ar.getFirstColumn(), ar.getFirstRow() + size - 1, ar.getLastColumn());
                            range = new ArrayValue(range.getFlags(), ar);
                        }
                    } else {
                        size = ar.getWidth();
                        resultHorizontal = false;
                        if (ar.getWidth() < (horizontal ? rows : cols)) {
                            size = horizontal ? rows : cols;
                            // A short result row is stretched to the right in the same way, but
                            // never past the sheet's maximum column.
                            ar = ar.moveArea(ar.getFirstRow(), ar.getFirstColumn(), ar.getLastRow(), Math.min(ctx.sharedState.maxColumns(), ar.getFirstColumn() + size - 1));
                            range = new ArrayValue(range.getFlags(), ar);
                        }
                    }
                }
            }
            if (size < 0) {
                // Without an evaluated array, the packed size gives the row and column counts of
                // the result vector. Several rows together with several columns give #N/A.
                long size2 = range.packedSize(ctx, CacheSettings.flags(64));
                size = LayoutElement.rowsOf(size2);
                if (size > 1) {
                    if (LayoutElement.colsOf(size2) > 1) {
                        cells.release(true);
                        return ErrorValues.naError;
                    }
                    resultHorizontal = true;
                } else {
                    resultHorizontal = false;
                    size = LayoutElement.colsOf(size2);
                }
            }
        }
        // The search criteria come from factory variant 4, unlike the variants 0 and 2 used
        // elsewhere in this class.
        CriteriaTerm criteria = new CriteriaFactory(4).create((byte) 11, key, ctx);
        int pos = binarySearch(criteria, horizontal ? cells.columnSlice(0) : cells.rowSlice(0), ctx, true, true, true);
        cells.release(true);
        // 0 from binarySearch means no candidate. Otherwise both a negated candidate and a hit
        // reduce to a zero-based index: -4 gives 3 and 2 gives 1.
        if (pos == 0) return ErrorValues.naError;
        if (pos < 0) pos = -pos - 1;
        else pos--;
        // A match past the end of the result vector gives #N/A rather than a reference error.
        if (pos >= size) return ErrorValues.naError;
        if (range != null) {
            // When the result is a column it is indexed by row (pos, 0); otherwise it is indexed
            // by column (0, pos).
            if (resultHorizontal) {
                return range.dereferenceArea(new int[]{pos, 0}, ctx, CacheSettings.flags(64));
            }
            return range.dereferenceArea(new int[]{0, pos}, ctx, CacheSettings.flags(64));
        }
        // With no result vector, the value at the matched position is read from the last column,
        // or from the last row for row searches.
        if (horizontal) return cells.valueAt(pos, cols - 1);
        return cells.valueAt(rows - 1, pos);
    }

    /**
     * args[0] holds one or more lookup values, args[1] the one-dimensional search vector and
     * args[2] the array that results are returned from. The optional args[3] is the value returned
     * for a miss (#N/A by default), args[4] the match type (-1 to 2, default 0) and args[5] the
     * direction (-2, -1, 1 or 2, default 1). A single lookup value gives one value or one row or
     * column of the return array. Several lookup values give a lazy view that searches once for
     * each cell that is read.
     */
    static Value indexValue(Value[] args, EvalContext ctx) {
        CellCursor rowCur = args[0].cursorFor(ctx, CacheSettings.flags(64));
        // A one-cell kind-4 cursor for the lookup value is returned directly.
        if (rowCur.isSingleCell() && rowCur.getKind() == 4) {
            rowCur.release(true);
            return rowCur.valueAt(0, 0);
        }
        Value table = ValueResolver.resolveRef(args[1], ctx);
        // A search vector that resolves to an error becomes the result for each lookup value,
        // through wrapCursor.
        if (table.isError()) return wrapCursor(rowCur, table, ctx);
        ArrayValue arr = null;
        CellCursor searchCur = null;
        int size;
        boolean horizontal;
        if (table.isArray()) {
            arr = (ArrayValue) table;
            size = arr.getRange().getHeight();
            if (size > 1) {
                if (!arr.getRange().isSingleColumn())
                    size = -1;
                horizontal = true;
            } else {
                size = arr.getRange().getWidth();
                horizontal = false;
            }
        } else {
            arr = null;
            searchCur = table.cursorFor(ctx, CacheSettings.flags(64));
            // A one-cell kind-4 search cursor supplies its value as the result for every lookup
            // value.
            if (searchCur.isSingleCell() && searchCur.getKind() == 4) {
                searchCur.release(true);
                return wrapCursor(rowCur, searchCur.valueAt(0, 0), ctx);
            }
            size = searchCur.rowCount();
            if (size > 1) {
                if (!searchCur.isSingleColumn()) size = -1;
                horizontal = true;
            } else {
                size = searchCur.columnCount();
                horizontal = false;
            }
        }
        CellCursor keyCur = args[2].cursorFor(ctx, CacheSettings.flags(64));
        if (keyCur.isSingleCell() && keyCur.getKind() == 4) {
            if (searchCur != null) searchCur.release(true);
            keyCur.release(true);
            return wrapCursor(rowCur, keyCur.valueAt(0, 0), ctx);
        }
        // The return array must be as long as the search vector along the search axis. A 5-row
        // search column needs a return array with exactly 5 rows.
        if (size < 0 || horizontal && keyCur.rowCount() != size || !horizontal && keyCur.columnCount() != size) {
            if (searchCur != null) searchCur.release(true);
            keyCur.release(true);
            return wrapCursor(rowCur, ErrorValues.valueError, ctx);
        }
        Value errorVal = ErrorValues.naError;
        int matchType = 0;
        int dir = 1;
        if (args.length > 3) {
            Value mt = args[3];
            if (!mt.isBlank()) {
                CellCursor mtCur = mt.cursorFor(ctx, CacheSettings.flags(64));
                // The miss value is the first cell of args[3]. Only a multi-cell argument with a
                // cursor of kind 11 is turned into a value error.
                if (mtCur.isSingleCell() || mtCur.getKind() != 11) {
                    errorVal = mtCur.valueAt(0, 0);
                } else {
                    errorVal = ErrorValues.valueError;
                }
                mtCur.release(true);
            }
            if (args.length > 4) {
                mt = args[4];
                if (!mt.isBlank()) {
                    Value mv = mt.dereference(ctx);
                    if (!mv.isError()) {
                        NumberValue n = mv.toNumber(ctx, 7);
                        if (n == null) {
                            mv = ErrorValues.valueError;
                        } else {
                            double mtv = n.getValue();
                            // Zero and subnormal inputs become match type 0 before the flooring
                            // below.
                            if (DoubleChecks.isSubnormalOrZero(mtv)) matchType = 0;
                            else {
                                // round towards negative infinity
                                matchType = (int) mtv;
                                if (mtv < 0.0 && matchType > mtv)
                                    matchType--;
                            }

                            // Only -1, 0, 1 and 2 are kept. 2.7 floors to 2 and is accepted, while
                            // -1.5 floors to -2 and gives a value error.
                            if (matchType < -1 || matchType > 2) mv = ErrorValues.valueError;
                        }
                    }
                    // An error in the match type releases every cursor opened so far before it is
                    // returned.
                    if (mv.isError()) {
                        rowCur.release(true);
                        if (searchCur != null) searchCur.release(true);
                        keyCur.release(true);
                        return mv;
                    }
                }
                if (args.length > 5) {
                    mt = args[5];
                    if (!mt.isBlank()) {
                        Value dv = mt.dereference(ctx);
                        if (!dv.isError()) {
                            NumberValue n = dv.toNumber(ctx, 7);
                            if (n == null) {
                                dv = ErrorValues.valueError;
                            } else {
                                double dvv = n.getValue();
                                if (DoubleChecks.isSubnormalOrZero(dvv)) dir = 0;
                                else {
                                    dir = (int) dvv;
                                    if (dvv < 0.0 && dir > dvv)
                                        dir--;
                                }

                                // The direction must be -2, -1, 1 or 2. Zero, subnormal inputs and
                                // 0.5 (which floors to 0) are rejected along with values outside
                                // that range.
                                if (dir > 2 || dir < -2 || dir == 0) dv = ErrorValues.valueError;
                            }
                        }
                        if (dv.isError()) {
                            rowCur.release(true);
                            if (searchCur != null) searchCur.release(true);
                            keyCur.release(true);
                            return dv;
                        }
                        // Directions ±2 need a cursor, so an array search vector is given one
                        // here. That sends the single-key search through dispatchWithValue instead
                        // of the indexed scans.
                        if (dir != 1 && dir != -1 && searchCur == null)
                            searchCur = arr.cursorFor(ctx, CacheSettings.flags(64));
                    }
                }
            }
        }
        if (rowCur.isSingleCell()) {
            Value key = rowCur.valueAt(0, 0).dereference(ctx);
            rowCur.release(true);
            int pos;
            if (searchCur != null) {
                // With a search cursor, dispatchWithValue builds the criteria itself and maps the
                // outcome to a zero-based index or -1.
                pos = dispatchWithValue(key, searchCur, matchType, dir, ctx);
                searchCur.release(true);
            } else {
                CriteriaTerm criteria;
                // Match type 2 uses criteria from factory variant 2 and an unordered indexed scan.
                // Types 1 and -1 use the ordered scan, and type 0 the unordered one, all with
                // variant 0 criteria. Direction -1 asks each scan to run from the end.
                if (matchType == 2) {
                    criteria = new CriteriaFactory(2).create((byte) 11, key, ctx);
                    pos = scanIndex(arr, criteria, ctx, dir == -1);
                } else {
                    criteria = new CriteriaFactory(0).create((byte) 11, key, ctx);
                    if (matchType == 1) pos = scanIndexOrdered(arr, criteria, ctx, true, dir == -1);
                    else if (matchType == -1) pos = scanIndexOrdered(arr, criteria, ctx, false, dir == -1);
                    else pos = scanIndex(arr, criteria, ctx, dir == -1);
                }

                // the indexed scan was not available: fall back to walking the cells
                if (pos < -1) {
                    CellCursor cursor = arr.cursorFor(ctx, CacheSettings.flags(64));
                    // For direction -1 the fallback walks a transposed cursor. dispatch then
                    // mirrors the index back to a position counted from the start.
                    if (dir == -1) cursor = cursor.transposed();
                    pos = dispatch(criteria, cursor, matchType, dir, ctx);
                    cursor.release(true);
                }
            }

            keyCur.release(true);
            // A miss, or a search that could not run, returns the miss value from args[3] or #N/A.
            if (pos < 0) return errorVal;
            if (horizontal) {
                // A one-column return array yields a single value. A wider one yields the whole
                // matched row, wrapped in an AddressFormatter; the vertical case does the same
                // with columns.
                if (keyCur.isSingleColumn()) return keyCur.valueAtIndex(pos);
                return new AddressFormatter(keyCur.rowSlice(pos));
            } else {
                if (keyCur.isSingleRow()) return keyCur.valueAtIndex(pos);
                return new AddressFormatter(keyCur.columnSlice(pos));
            }
        } else {
            if (horizontal) {
                // For several lookup values only the first column, or first row, of the return
                // array is used.
                if (!keyCur.isSingleColumn()) keyCur = keyCur.columnSlice(0);
            } else if (!keyCur.isSingleRow()) keyCur = keyCur.rowSlice(0);

            if (searchCur != null)
                return AddressFormatter.wrap(new ReverseLookupView(rowCur, searchCur, keyCur, errorVal, matchType, dir, ctx));
            else
                return AddressFormatter.wrap(new LookupView(rowCur, arr, keyCur, errorVal, matchType, dir == -1, ctx));
        }
    }

    /**
     * Returns the 1-based position of args[0] in the one-dimensional args[1], with the same
     * optional match type (args[2]) and direction (args[3]) rules as indexValue. It returns #N/A
     * on a miss and a value error for two-dimensional tables.
     */
    static Value positionOf(Value[] args, EvalContext ctx) {
        Value val = args[0].dereference(ctx);
        if (val.isError()) return val;
        Value mainTable = ValueResolver.resolveRef(args[1], ctx);
        if (mainTable.isError()) return mainTable;
        CellCursor mainCursor = null;
        ArrayValue mainArray = null;
        if (mainTable.isArray()) {
            mainArray = (ArrayValue) mainTable;
            // Array tables must be a single row or column; any other area gives a value error
            // before any search.
            if (!mainArray.getRange().isSingleRow() && !mainArray.getRange().isSingleColumn())
                return ErrorValues.valueError;
        } else {
            mainCursor = mainTable.cursorFor(ctx, CacheSettings.flags(64));
            // A one-cell kind-4 cursor returns its value in place of a position.
            if (mainCursor.isSingleCell() && mainCursor.getKind() == 4) {
                mainCursor.release(true);
                return mainCursor.valueAt(0, 0);
            }
            if (!mainCursor.isSingleRow() && !mainCursor.isSingleColumn()) {
                mainCursor.release(true);
                return ErrorValues.valueError;
            }
        }
        int matchType = 0;
        int dir2 = 1;
        if (args.length > 2) {
            Value mt = args[2];
            if (!mt.isBlank()) {
                Value mv = mt.dereference(ctx);
                if (!mv.isError()) {
                    NumberValue n = mv.toNumber(ctx, 7);
                    if (n == null) {
                        mv = ErrorValues.valueError;
                    } else {
                        double mtv = n.getValue();
                        if (DoubleChecks.isSubnormalOrZero(mtv)) matchType = 0;
                        else {
                            // round towards negative infinity
                            matchType = (int) mtv;
                            if (mtv < 0.0 && matchType > mtv)
                                matchType--;
                        }
                        // As in indexValue, the floored match type must lie in -1..2; 2.7 becomes
                        // 2 and -0.2 floors to -1.
                        if (matchType < -1 || matchType > 2) mv = ErrorValues.valueError;
                    }
                }
                if (mv.isError()) {
                    if (mainCursor != null) mainCursor.release(true);
                    return mv;
                }
            }
            if (args.length > 3) {
                mt = args[3];
                if (!mt.isBlank()) {
                    Value dv = mt.dereference(ctx);
                    if (!dv.isError()) {
                        NumberValue n = dv.toNumber(ctx, 7);
                        if (n == null) {
                            dv = ErrorValues.valueError;
                        } else {
                            double dvv = n.getValue();
                            if (DoubleChecks.isSubnormalOrZero(dvv)) dir2 = 0;
                            else {
                                dir2 = (int) dvv;
                                if (dvv < 0.0 && dir2 > dvv)
                                    dir2--;
                            }
                            // The floored direction must be ±1 or ±2; 0.4 floors to 0 and is
                            // rejected.
                            if (dir2 > 2 || dir2 < -2 || dir2 == 0) dv = ErrorValues.valueError;
                        }
                    }
                    if (dv.isError()) {
                        if (mainCursor != null) mainCursor.release(true);
                        return dv;
                    }
                    // Directions ±2 need a cursor, so an array table gets one and is searched
                    // through dispatchWithValue.
                    if (dir2 != 1 && dir2 != -1 && mainCursor == null)
                        mainCursor = mainArray.cursorFor(ctx, CacheSettings.flags(64));
                }
            }
        }
        int pos;
        if (mainCursor != null) {
            pos = dispatchWithValue(val, mainCursor, matchType, dir2, ctx);
            mainCursor.release(true);
        } else {
            CriteriaTerm criteria;
            if (matchType == 2) {
                criteria = new CriteriaFactory(2).create((byte) 11, val, ctx);
                // The array's indexed scan is tried first; -2 or any result below -1 leads to the
                // cell walk after it.
                pos = scanIndex(mainArray, criteria, ctx, dir2 == -1);
            } else {
                criteria = new CriteriaFactory(0).create((byte) 11, val, ctx);
                if (matchType == 1) pos = scanIndexOrdered(mainArray, criteria, ctx, true, dir2 == -1);
                else if (matchType == -1) pos = scanIndexOrdered(mainArray, criteria, ctx, false, dir2 == -1);
                else pos = scanIndex(mainArray, criteria, ctx, dir2 == -1);
            }
            // the indexed scan was not available: fall back to walking the cells
            if (pos < -1) {
                CellCursor cursor = mainArray.cursorFor(ctx, CacheSettings.flags(64));
                if (dir2 == -1) cursor = cursor.transposed();
                pos = dispatch(criteria, cursor, matchType, dir2, ctx);
                cursor.release(true);
            }
        }
        if (pos < 0) return ErrorValues.naError;
        // The zero-based hit index is returned 1-based.
        return ValueResolver.numberOf(pos + 1);
    }

    // Returns -2 when the array offers no indexed scan for the criteria.
    private static int scanIndex(ArrayValue source, CriteriaTerm criteria, EvalContext ctx, boolean reverse) {
        // The array is asked for a cursor over entries that fit the criteria, scanning from the
        // end with bit 32 or from the start with bit 16. Positions that advance() skips are
        // treated as holding firstValue(), so the first position whose value has the criteria
        // kind's type is the answer. With count 5, a matching first value and visits to 0, 1 and 3
        // that do not match, the gap at 2 is returned.
        CellCursor cursor = source.scan(ctx, criteria, 1 | (reverse ? 32 : 16));
        if (cursor == null) return -2;
        cursor.reset();
        if (criteria.kind() == cursor.firstValue().getType()) {
            if (!cursor.advance()) {
                cursor.release(true);
                // No entries at all means every position holds the first value, which matched, so
                // position 0 is the answer.
                return 0;
            }
            int i = 0;
            // i follows the next position not yet visited. Once currentIndex jumps past i,
            // position i is a gap filled by the matching first value.
            while (i >= cursor.currentIndex() && criteria.kind() != cursor.nextValue().getType()) {
                i++;
                if (!cursor.advance()) {
                    cursor.release(true);
                    // Running out of entries with i still inside the range means a trailing gap,
                    // which matches; otherwise nothing matched.
                    return i < cursor.count() ? i : -1;
                }
            }
            cursor.release(true);
            return i;
        }
        // When the first value does not have the wanted type, only visited entries can match.
        while (cursor.advance()) {
            if (criteria.kind() == cursor.nextValue().getType()) {
                cursor.release(true);
                return cursor.currentIndex();
            }
        }
        cursor.release(true);
        return -1;
    }

    // Returns -2 when the array offers no indexed scan for the criteria.
    private static int scanIndexOrdered(ArrayValue source, CriteriaTerm criteria, EvalContext ctx, boolean reverse, boolean vertical) {
        // Like scanIndex, but asks for an ordered scan with bit 64 or 128. When the last flag is
        // set, the cursor is transposed and each index is mirrored: with count 6, index 1 on the
        // transposed cursor is reported as 4.
        CellCursor cursor = source.scan(ctx, criteria, 1 | (reverse ? 64 : 128));
        if (cursor == null) return -2;
        if (vertical) cursor = cursor.transposed();
        cursor.reset();
        if (criteria.kind() == cursor.firstValue().getType()) {
            if (!cursor.advance()) {
                cursor.release(true);
                return 0;
            }
            int i = 0;
            while (i >= cursor.currentIndex() && criteria.kind() != cursor.nextValue().getType()) {
                i++;
                if (!cursor.advance()) {
                    cursor.release(true);
                    return i < cursor.count() ? vertical ? cursor.count() - i - 1 : i : -1;
                }
            }
            cursor.release(true);
            return vertical ? cursor.count() - i - 1 : i;
        }
        while (cursor.advance()) {
            if (criteria.kind() == cursor.nextValue().getType()) {
                cursor.release(true);
                return vertical ? cursor.count() - cursor.currentIndex() - 1 : cursor.currentIndex();
            }
        }
        cursor.release(true);
        return -1;
    }

    private static Value unwrap(Value val, Value[] wrapper, EvalContext ctx) {
        // Type 11 values are cut to a row or column by sliceVector. Type 14 values are evaluated
        // and unwrapped again. Type 15 function values are evaluated and unwrapped only outside
        // snapshot mode, and only when their definition kind is 32. Everything else comes back
        // unchanged.
        switch (val.getType()) {
            case 11:
                return sliceVector((ArrayValue) val, wrapper);
            case 14:
                return unwrap(val.evaluateValue(ctx), wrapper, ctx);
            case 15: {
                FunctionPtg fn = (FunctionPtg) val;
                if (!ctx.isSnapshot && fn.getFunction().definition().getKind() == 32)
                    return unwrap(fn.evaluateValue(ctx), wrapper, ctx);
            }
            break;
        }

        return val;
    }

    // Reduces the area to its first row or column; the last one goes to wrapper[0] when given.
    private static ArrayValue sliceVector(ArrayValue arr, Value[] wrapper) {
        ArrayRange ar = arr.getRange();
        // Areas at least as tall as they are wide keep their first column, and wrapper[0] receives
        // the last column. A 5x3 area gives its first column, with its last column in wrapper. A
        // one-column area is returned as it is and wrapper is left unset.
        if (ar.getWidth() <= ar.getHeight()) {
            if (ar.isSingleColumn()) return arr;
            if (ar.isSingleColumn()) return arr;
            int column = ar.getFirstColumn();
            ArrayRange newRange = ar.moveArea(ar.getFirstRow(), column, ar.getLastRow(), column);
            ArrayValue result = new ArrayValue(arr.getFlags(), newRange);
            if (wrapper != null) {
                column = ar.getLastColumn();
                newRange = ar.moveArea(ar.getFirstRow(), column, ar.getLastRow(), column);
                wrapper[0] = new ArrayValue(arr.getFlags(), newRange);
            }
            return result;
        } else if (ar.getHeight() == 1)
            return arr;
        else {
            int row = ar.getFirstRow();
            ArrayRange newRange = ar.moveArea(row, ar.getFirstColumn(), row, ar.getLastColumn());
            ArrayValue result = new ArrayValue(arr.getFlags(), newRange);
            if (wrapper != null) {
                row = ar.getLastRow();
                newRange = ar.moveArea(row, ar.getFirstColumn(), row, ar.getLastColumn());
                wrapper[0] = new ArrayValue(arr.getFlags(), newRange);
            }
            return result;
        }
    }

    /**
     * Returns the zero-based index of the first cell whose type equals the criteria kind and that
     * the criteria match, or -1. Positions skipped by advance() count as holding firstValue(). So
     * if the first value matches and the entries visit 0, 1 and 4, the first gap (index 2) is
     * returned unless an earlier visited entry matched.
     */
    private static int findFirst(CriteriaTerm criteria, CellCursor range, EvalContext ctx) {
        int rtypecode = criteria.kind();
        Value baseValue = range.firstValue().dereference(ctx);
        range.reset();
        if (baseValue.getType() == rtypecode && criteria.matches(baseValue)) {
            int count = range.count();
            int i = 0;
            while (range.advance()) {
                int n = range.currentIndex();
                // A jump in currentIndex past i means position i is a gap holding the matching
                // base value.
                if (n > i) return i;
                i++;

                Value value = range.nextValue().dereference(ctx);
                if (value.getType() == rtypecode && criteria.matches(value)) {
                    return n;
                }
            }

            // A gap after the last entry also holds the matching base value.
            if (i < count) return i;
            return -1;
        } else {
            while (range.advance()) {
                Value value = range.nextValue().dereference(ctx);
                if (value.getType() == rtypecode && criteria.matches(value)) return range.currentIndex();
            }

            return -1;
        }
    }

    /**
     * Walks the cells in order and returns the index of an exact hit (compareValue 0). Otherwise
     * it stops at the first cell that compares negative and returns the last position before it
     * that compared positive, or -1. With signs +, +, - at positions 0, 1 and 2, it returns 1.
     * Cells of another type are skipped.
     */
    private static int findLast(CriteriaTerm criteria, CellCursor range, EvalContext ctx) {
        int rtypecode = criteria.kind();
        int pos = -1;
        Value value = range.firstValue().dereference(ctx);
        range.reset();
        if (value.getType() == rtypecode) {
            int match = criteria.compareValue(value);
            int j = 0;

            while (range.advance()) {
                int n = range.currentIndex();
                // A gap from j to n-1 holds the first value. It is an exact hit when match is 0,
                // it ends the walk when match is negative, and when match is positive the whole
                // gap is accepted, making n-1 the latest candidate.
                if (n > j) {
                    if (match == 0) return j;
                    if (match < 0) return pos;
                    pos = n - 1;
                    // j moves past n because entry n itself is compared just below.
                    j = n + 1;
                } else {
                    j++;
                }

                value = range.nextValue().dereference(ctx);
                if (value.getType() != rtypecode) continue;

                int cmp = criteria.compareValue(value);
                if (cmp == 0) return n;
                if (cmp < 0) return pos;
                pos = range.currentIndex();
            }

            // A trailing gap holding a positive first value makes the last position, count-1, the
            // candidate.
            if (j < range.count()) {
                if (match == 0) return j;
                if (match > 0) pos = range.count() - 1;
            }

            return pos;
        } else {
            while (range.advance()) {
                value = range.nextValue().dereference(ctx);
                if (value.getType() == rtypecode) {
                    int match = criteria.compareValue(value);
                    if (match == 0) return range.currentIndex();
                    if (match < 0) return pos;
                    pos = range.currentIndex();
                }
            }
        }

        return pos;
    }

    // Returns position + 1 on an exact hit, otherwise the negated insertion candidate.
    private static int binarySearch(CriteriaTerm criteria, CellCursor range, EvalContext ctx, boolean inclusive, boolean first, boolean last) {
        int rtypecode = criteria.kind();
        range.reset();
        // With no entries every position holds firstValue(). A hit then returns count, or the
        // middle position+1 when last is false: count 5 gives 5, or (4>>1)+1 = 3. A miss returns
        // either -count or -1, chosen by the sign and flags, or 0.
        if (!range.advance()) {
            Value value = range.firstValue().dereference(ctx);
            if (value.getType() != rtypecode) return 0;

            int match = criteria.compareValue(value);
            if (match == 0) return last ? range.count() : (range.count() - 1 >> 1) + 1;

            if (match < 0 == first) return first == inclusive ? -range.count() : -1;
            return 0;
        }
        int x = 0;
        int y = range.count() - 1;
        int result = 0;
        int pos = x + y >> 1;

        while (x <= y) {
            // If the cursor cannot seek to the probe, the upper half of the window is dropped.
            if (!range.seek(pos)) {
                y = pos - 1;
                pos = (x + y) / 2;
                continue;
            }

            int col = range.currentIndex();
            // The seek landed past the window, so nothing of interest lies at or after the probe.
            if (col > y) {
                y = pos - 1;
                pos = (x + y) / 2;
                continue;
            }

            Value value = range.nextValue().dereference(ctx);
            if (value.getType() != rtypecode) {
                // look ahead for the next cell of the wanted type within the window
                boolean notFound = true;
                search:
                {
                    // Only entries up to y are checked. If none has the wanted type, the window
                    // shrinks below the probe.
                    if (col < y) {
                        do {
                            if (!range.advance()) {
                                break search;
                            }
                            col = range.currentIndex();
                            if (col > y) {
                                break search;
                            }
                            value = range.nextValue().dereference(ctx);
                        } while (value.getType() != rtypecode);
                        notFound = false;
                    }
                }
                if (notFound) {
                    y = pos - 1;
                    pos = (x + y) / 2;
                    continue;
                }
            }

            int match = criteria.compareValue(value);
            if (match == 0) {
                // When last is set, the run of equal cells after col is followed by findLastMatch.
                // Math.max keeps col when that run is empty (-1).
                if (!last) return col + 1;
                return Math.max(col, findLastMatch(criteria, range, col + 1, ctx)) + 1;
            }

            // On this side the target lies after col, so x moves past it, and col becomes the
            // candidate when first equals inclusive.
            if (match < 0 == inclusive) {
                if (first == inclusive) result = col + 1;
                x = col + 1;
                pos = (x + y) / 2;
                continue;
            }
            if (first != inclusive) result = col + 1;
            // The seek may have landed beyond the probe. The next probe then goes halfway between
            // x and col, but never past the new y.
            if (col > pos) {
                y = pos - 1;
                pos = (x + col) / 2;
                if (pos > y) {
                    pos = (x + y) / 2;
                }
                continue;
            }
            y = pos - 1;
            pos = (x + y) / 2;
        }
        // The negated candidate+1 is returned, or 0 when no cell was ever recorded.
        return -result;
    }

    private static int findLastMatch(CriteriaTerm criteria, CellCursor range, int start, EvalContext ctx) {
        // Continues from where the cursor was left by the caller's seek, starting at position
        // start. It returns the last position of the unbroken run of matching cells, or -1 when
        // the run is empty. Gaps count as holding firstValue(), and they extend the run only when
        // that value matches.
        Value value = range.firstValue().dereference(ctx);
        int rtypecode = criteria.kind();
        boolean matched = value.getType() == rtypecode && criteria.matches(value);
        int pos = -1;
        int j = start;

        while (range.advance()) {
            int n = range.currentIndex();
            // A gap from j to n-1 either ends the run (non-matching first value) or adds all of
            // its positions to it.
            if (n > j) {
                if (!matched) return pos;
                pos = n - 1;
                j = n + 1;
            } else {
                ++j;
            }

            value = range.nextValue().dereference(ctx);
            if (value.getType() != rtypecode || !criteria.matches(value)) {
                return pos;
            }

            pos = n;
        }

        if (!matched) return pos;
        // A trailing gap of matching first values extends the run to count-1.
        if (j < range.count()) return range.count() - 1;
        return pos;
    }

    /**
     * A single-cell cursor is released and replaced by the fallback value. Larger cursors are
     * wrapped so that each cell reads as the fallback, except error cells, which stay as they are.
     */
    private static Value wrapCursor(CellCursor cursor, Value fallback, EvalContext ctx) {
        if (cursor.isSingleCell()) {
            cursor.release(true);
            return fallback;
        } else {
            return new AddressFormatter(new FallbackView(cursor, fallback, ctx));
        }
    }

    // Returns position + 1 on an exact hit, otherwise -(closest position) - 1.
    private static int findNearest(CriteriaTerm criteria, CellCursor range, EvalContext ctx, boolean direction) {
        // direction picks the side of the key that candidates must lie on (compareValue > 0 when
        // true). Among those, the closest one according to criteria.compare wins. With no
        // candidate, bestPos stays -1 and the method returns 0; a best position of 3 returns -4.
        int rtypecode = criteria.kind();
        Value bestValue = null;
        int bestPos = -1;
        range.reset();
        Value first = range.firstValue();
        if (first.getType() == rtypecode) {
            boolean acceptBeyond = true;
            int match = criteria.compareValue(first);
            // The first value is looked at only when it is an exact hit or lies on the accepted
            // side, and the entries are walked only in that case too. Otherwise the result is 0.
            if (match == 0 || match > 0 == direction) {
                int count = range.count();
                int i = 0;

                while (range.advance()) {
                    int n = range.currentIndex();
                    if (acceptBeyond) {
                        // A jump past i reveals a gap at i holding the first value. It is either
                        // returned as a hit or offered once as the best candidate, after which
                        // acceptBeyond stops further gap checks.
                        if (n > i) {
                            if (match == 0) return i + 1;
                            acceptBeyond = false;
                            if (bestPos < 0 || criteria.compare(first, bestValue) < 0 == direction) {
                                bestPos = i;
                                bestValue = first;
                            }
                        } else {
                            i++;
                        }
                    }

                    Value value = range.nextValue().dereference(ctx);
                    if (value.getType() == rtypecode) {
                        int cmpr = criteria.compareValue(value);
                        if (cmpr == 0) return n + 1;
                        if (cmpr > 0 == direction && (bestPos < 0 || criteria.compare(value, bestValue) < 0 == direction)) {
                            bestPos = n;
                            bestValue = value;
                        }
                    }
                }
                // A gap after the last entry is offered in the same way.
                if (acceptBeyond && i < count) {
                    if (match == 0) return i + 1;
                    if (bestPos < 0 || criteria.compare(first, bestValue) < 0 == direction) {
                        bestPos = i;
                        bestValue = first;
                    }
                }
            }
        } else {
            while (range.advance()) {
                Value value = range.nextValue().dereference(ctx);
                if (value.getType() != rtypecode) continue;
                int cmpr = criteria.compareValue(value);
                if (cmpr == 0) return range.currentIndex() + 1;
                if (cmpr > 0 == direction && (bestValue == null || criteria.compare(value, bestValue) < 0 == direction)) {
                    bestPos = range.currentIndex();
                    bestValue = value;
                }
            }
        }

        return -bestPos - 1;
    }

    /**
     * Runs the search that fits matchType and sortDir and returns a zero-based index, or a
     * negative value for a miss. For sortDir -1 the caller has already transposed the cursor, so
     * each index found is mirrored back. Match type 2 uses findFirst when its constant matcher
     * reports isAny(), and is otherwise searched like type 0.
     */
    private static int dispatch(CriteriaTerm criteria, CellCursor cursor, int matchType, int sortDir, EvalContext ctx) {
        switch (matchType) {
            case -1:
            case 1:
                switch (sortDir) {
                    case -2:
                    case 2: {
                        // Sorted directions use binarySearch, with inclusive set when sortDir is
                        // 2, first when matchType is -1, and last when sortDir is not 2. The
                        // result is mapped to a zero-based index as in lookup.
                        int pos = binarySearch(criteria, cursor, ctx, sortDir == 2, matchType == -1, sortDir != 2);
                        if (pos == 0) {
                            return -1;
                        }
                        return pos < 0 ? -pos - 1 : pos - 1;
                    }
                    case -1: {
                        int pos = findNearest(criteria, cursor, ctx, matchType == 1);
                        if (pos == 0) {
                            return -1;
                        }
                        if (pos < 0) {
                            // Indexes from the transposed cursor are mirrored. With count 6, a
                            // best candidate of 2 arrives as -3 and becomes 3, and an exact hit at
                            // 2 arrives as 3 and becomes 3.
                            return cursor.count() + pos;
                        }
                        return cursor.count() - pos;
                    }
                    case 1: {
                        int pos = findNearest(criteria, cursor, ctx, matchType == 1);
                        if (pos == 0) {
                            return -1;
                        }
                        return pos < 0 ? -pos - 1 : pos - 1;
                    }
                    default:
                        return -1;
                }
            case 0:
                switch (sortDir) {
                    case -2:
                    case 2:
                        // For exact matching a hit p becomes p-1, while 0 and negative candidates
                        // stay negative, so callers treat them as misses.
                        return binarySearch(criteria, cursor, ctx, sortDir == 2, true, sortDir != 2) - 1;
                    case -1: {
                        int pos = findFirst(criteria, cursor, ctx);
                        if (pos < 0) return -1;
                        // Mirrors the first hit on the transposed cursor, so with count 5 a hit at
                        // 1 becomes 3.
                        return cursor.count() - pos - 1;
                    }
                    case 1:
                        return findFirst(criteria, cursor, ctx);
                    default:
                        return -1;
                }
            case 2:
                if (criteria.kind() == 2 && ((ConstantCriteria) criteria).getMatcher().isAny()) {
                    return findFirst(criteria, cursor, ctx);
                }
                return dispatch(criteria, cursor, 0, sortDir, ctx);
            default:
                return -1;
        }
    }

    /**
     * Builds the criteria from the lookup value itself and then searches like dispatch. It differs
     * in transposing the range itself for sortDir -1, and in passing first as matchType == -1 for
     * exact binary searches.
     */
    private static int dispatchWithValue(Value val, CellCursor range, int matchType, int sortDir, EvalContext ctx) {
        switch (matchType) {
            case -1:
            case 1: {
                CriteriaTerm criteria = new CriteriaFactory(0).create((byte) 11, val, ctx);
                switch (sortDir) {
                    case -2:
                    case 2: {
                        int pos = binarySearch(criteria, range, ctx, sortDir == 2, matchType == -1, sortDir != 2);
                        if (pos == 0) {
                            return -1;
                        }
                        return pos < 0 ? -pos - 1 : pos - 1;
                    }
                    case -1: {
                        int pos = findNearest(criteria, range.transposed(), ctx, matchType == 1);
                        if (pos == 0) {
                            return -1;
                        }
                        if (pos < 0) {
                            return range.count() + pos;
                        }
                        return range.count() - pos;
                    }
                    case 1: {
                        int pos = findNearest(criteria, range, ctx, matchType == 1);
                        // 0 (no candidate) maps to -1, a negated candidate -r maps to r-1, and a
                        // hit p maps to p-1.
                        return pos <= 0 ? -pos - 1 : pos - 1;
                    }
                    default:
                        return -1;
                }
            }
            case 0: {
                CriteriaTerm criteria = new CriteriaFactory(0).create((byte) 11, val, ctx);
                switch (sortDir) {
                    case -2:
                    case 2:
                        return binarySearch(criteria, range, ctx, sortDir == 2, matchType == -1, sortDir != 2) - 1;
                    case -1: {
                        int pos = findFirst(criteria, range.transposed(), ctx);
                        if (pos < 0) return -1;
                        return range.count() - pos - 1;
                    }
                    case 1:
                        return findFirst(criteria, range, ctx);
                    default:
                        return -1;
                }
            }
            case 2: {
                CriteriaTerm criteria = new CriteriaFactory(2).create((byte) 11, val, ctx);
                if (criteria.kind() == 2 && ((ConstantCriteria) criteria).getMatcher().isAny()) {
                    return findFirst(criteria, range, ctx);
                }
                return dispatch(criteria, range, 0, sortDir, ctx);
            }
            default:
                return -1;
        }
    }

    /**
     * Lazy view over many lookup values that searches a cursor rather than an array. Each value is
     * searched in keyCursor with dispatch, using the stored direction, and mapped to a cell of the
     * result cursor. Direction -1 transposes both the lookup cells and keyCursor.
     */
    private static class ReverseLookupView extends LookupViewBase {
        private final CellCursor keyCursor;
        /**
         * The search direction from args[5]: -2, -1, 1 or 2.
         */
        private final int reverse;

        ReverseLookupView(CellCursor baseCells, CellCursor keyCursor, CellCursor resultCursor, Value def, int matchType, int reverse, EvalContext ctx) {
            super(reverse == -1 ? baseCells.transposed() : baseCells, resultCursor, def, matchType, ctx);
            this.keyCursor = keyCursor;
            this.reverse = reverse;
        }

        private ReverseLookupView(ReverseLookupView other, CellCursor cells) {
            super(other, cells);
            this.reverse = other.reverse;
            this.keyCursor = other.keyCursor;
        }

        @Override
        protected CellCursor rewrap(CellCursor cells) {
            return new ReverseLookupView(this, cells);
        }

        @Override
        protected int matchIndex(Value key) {
            CellCursor cursor = reverse == -1 ? keyCursor.transposed() : keyCursor;
            // New criteria are built for each lookup value, using factory variant 2 when the match
            // type is 2 and variant 0 otherwise.
            return LookupFunctions.dispatch(factory.create((byte) 11, key, ctx), cursor, matchType, reverse, ctx);
        }

        @Override
        protected CellCursor baseCursor() {
            // The search cursor is what findBlank walks when a lookup value is blank.
            return keyCursor;
        }

        @Override
        public boolean isConstant() {
            return wrapped.isConstant() && keyCursor.isConstant();
        }

        @Override
        public void release(boolean force) {
            // The view owns and releases all three cursors.
            wrapped.release(force);
            keyCursor.release(force);
            resultCursor.release(force);
        }

        @Override
        public boolean isVolatile() {
            return wrapped.isVolatile() || keyCursor.isVolatile() || resultCursor.isVolatile();
        }

        @Override
        public CellCursor copyCursor() {
            return new ReverseLookupView(wrapped.copyCursor(), keyCursor.copyCursor(), resultCursor.copyCursor(), defaultValue, matchType, reverse, ctx);
        }

        @Override
        public CellCursor rebind(EvalContext ctx) {
            // The rebound cursors come from the given context, while the new view keeps this
            // view's own context.
            return new ReverseLookupView(wrapped.rebind(ctx), keyCursor.rebind(ctx), resultCursor.rebind(ctx), defaultValue, matchType, reverse, this.ctx);
        }
    }

    /**
     * Lazy view over many lookup values that searches an ArrayValue. It first asks the array for
     * an indexed scan for each value. The first time the array offers none, useRange is cleared
     * for good, and from then on a cached cursor over the array is searched with dispatch.
     */
    private static class LookupView extends LookupViewBase {
        private final ArrayValue arrayValue;
        private final int flags;
        private final boolean reversed;
        private boolean useRange;
        /**
         * Built on the first fallback search, transposed when reversed, and released with the
         * view.
         */
        private CellCursor cachedCursor;

        LookupView(CellCursor baseCells, ArrayValue arrayValue, CellCursor resultCursor, Value def, int matchType, boolean reversed, EvalContext ctx) {
            super(reversed ? baseCells.transposed() : baseCells, resultCursor, def, matchType, ctx);
            this.useRange = true;
            this.arrayValue = arrayValue;
            this.reversed = reversed;
            // The scan flags always include 3. Ordered match types add 64 or 128, and unordered
            // ones add 32 for a reversed search or 16 for a forward one.
            int flags = 3;
            if (matchType == 1) {
                flags |= 64;
            } else if (matchType == -1) {
                flags |= 128;
            } else if (reversed) {
                flags |= 32;
            } else {
                flags |= 16;
            }

            this.flags = flags;
        }

        private LookupView(LookupView other, CellCursor cells) {
            super(other, cells);
            this.useRange = true;
            this.arrayValue = other.arrayValue;
            this.flags = other.flags;
            this.reversed = other.reversed;
            this.useRange = other.useRange;
            if (other.cachedCursor != null) {
                // A copied view rebinds the cached cursor to its own context instead of sharing
                // the original.
                this.cachedCursor = other.cachedCursor.rebind(ctx);
            }
        }

        @Override
        protected CellCursor rewrap(CellCursor cells) {
            return new LookupView(this, cells);
        }

        @Override
        protected int matchIndex(Value key) {
            CriteriaTerm criteria = factory.create((byte) 11, key, ctx);
            if (this.useRange) {
                CellCursor cursor = arrayValue.scan(ctx, criteria, this.flags);
                if (cursor != null) {
                    // A negative packed row count is handled by looking only at the first value:
                    // index 0 if its type fits the criteria kind, otherwise a miss.
                    if (cursor.packedRows() < 0) {
                        if (cursor.firstValue().getType() == criteria.kind()) return 0;
                        cursor.release(true);
                        return -1;
                    }

                    // Reversed ordered scans read the first entry of the transposed cursor and
                    // mirror its index, so with count 8 an index of 2 is reported as 5.
                    if (reversed && (matchType == 1 || matchType == -1)) {
                        CellCursor reversedCursor = cursor.transposed();
                        reversedCursor.reset();
                        if (reversedCursor.advance() && reversedCursor.nextValue().getType() == criteria.kind()) {
                            cursor.release(true);
                            reversedCursor.release(true);
                            return reversedCursor.count() - reversedCursor.currentIndex() - 1;
                        }
                        cursor.release(true);
                        reversedCursor.release(true);
                        return -1;
                    }

                    cursor.reset();
                    // Otherwise the scan's first visited entry is the hit, if its type fits the
                    // criteria kind.
                    if (cursor.advance() && cursor.nextValue().getType() == criteria.kind()) {
                        cursor.release(true);
                        return cursor.currentIndex();
                    } else {
                        cursor.release(true);
                        return -1;
                    }
                }
                this.useRange = false;
            }

            if (cachedCursor == null) {
                cachedCursor = arrayValue.cursorFor(ctx, CacheSettings.flags(64));
                if (reversed) {
                    cachedCursor = cachedCursor.transposed();
                }
            }

            // Direction -1 is passed for reversed views, matching the transposed cached cursor.
            return LookupFunctions.dispatch(criteria, cachedCursor, matchType, reversed ? -1 : 1, ctx);
        }

        @Override
        protected CellCursor baseCursor() {
            // A new cursor over the array is made on each call; findBlank walks it.
            return arrayValue.cursorFor(ctx, CacheSettings.flags(64));
        }

        @Override
        public boolean isConstant() {
            return wrapped.isConstant();
        }

        @Override
        public void release(boolean force) {
            wrapped.release(force);
            resultCursor.release(force);
            if (cachedCursor != null) cachedCursor.release(force);
        }

        @Override
        public boolean isVolatile() {
            return wrapped.isVolatile() || resultCursor.isVolatile();
        }

        @Override
        public CellCursor copyCursor() {
            return new LookupView(wrapped.copyCursor(), arrayValue, resultCursor.copyCursor(), defaultValue, matchType, reversed, ctx);
        }

        @Override
        public CellCursor rebind(EvalContext ctx) {
            return new LookupView(wrapped.rebind(ctx), arrayValue, resultCursor.rebind(ctx), defaultValue, matchType, reversed, this.ctx);
        }
    }

    /**
     * Cursor wrapper over the lookup-value cells that replaces each value read with the looked-up
     * result. Errors pass through unchanged. A blank value maps to the result at the first blank
     * search cell, and other values map through matchIndex into resultCursor, or to defaultValue
     * on a miss. cachedFirst holds the mapped first value, noMatch the mapped blank result, and
     * cachedNext the mapped current entry.
     */
    private abstract static class LookupViewBase extends RunIteratorWrapper {
        protected final CellCursor resultCursor;
        protected final Value defaultValue;
        protected final EvalContext ctx;
        protected final int matchType;
        protected final CriteriaBuilder factory;
        private Value cachedFirst;
        private Value noMatch;
        private Value cachedNext;

        LookupViewBase(CellCursor baseCells, CellCursor resultCursor, Value defaultValue, int matchType, EvalContext ctx) {
            super(baseCells, 64, 15);
            this.resultCursor = resultCursor;
            this.defaultValue = defaultValue;
            this.ctx = ctx;
            this.matchType = matchType;
            // Match type 2 builds criteria with factory variant 2; every other type uses variant
            // 0.
            this.factory = new CriteriaFactory(this.matchType == 2 ? 2 : 0);
        }

        /**
         * Copies share the result cursor, default value, context and factory. The three caches
         * start empty in the copy.
         */
        protected LookupViewBase(LookupViewBase other, CellCursor cells) {
            super(cells);
            this.resultCursor = other.resultCursor;
            this.defaultValue = other.defaultValue;
            this.ctx = other.ctx;
            this.matchType = other.matchType;
            this.factory = other.factory;
        }

        protected abstract int matchIndex(Value key);

        protected abstract CellCursor baseCursor();

        @Override
        public boolean isDeferred() {
            return true;
        }

        @Override
        public CellCursor bind(EvalContext ctx) {
            // A negative offset returns the view itself. Otherwise it is wrapped in a
            // ClippedRegion, with a block builder for two-dimensional cells or a column builder
            // for a single row or column, seeded with cachedFirst, which may still be null.
            if (wrapped.offset() < 0) return this;
            if (!wrapped.isSingleRow() && !wrapped.isSingleColumn()) {
                return new ClippedRegion(this, new BlockRefBuilder(this, this.cachedFirst), this.ctx);
            }

            return new ClippedRegion(this, new ColumnRefBuilder(this, cachedFirst), this.ctx);
        }

        @Override
        public Value firstValue() {
            if (cachedFirst == null)
                cachedFirst = mapValue(wrapped.firstValue().dereference(ctx));
            return cachedFirst;
        }

        @Override
        public Value cachedValue() {
            return cachedFirst;
        }

        @Override
        public boolean matches(Value value) {
            if (cachedFirst == null)
                cachedFirst = mapValue(wrapped.firstValue().dereference(ctx));
            return cachedFirst.matches(value);
        }

        @Override
        public Value valueAt(int row, int col) {
            // Direct reads are dereferenced and mapped each time, without touching cachedNext.
            return mapResult(wrapped.valueAt(row, col).dereference(ctx));
        }

        @Override
        public Value valueAtIndex(int index) {
            return mapResult(wrapped.valueAtIndex(index).dereference(ctx));
        }

        @Override
        public void reset() {
            super.reset();
            // The mapped current value belongs to the old position, so it is dropped on reset and
            // on advance.
            cachedNext = null;
        }

        @Override
        public boolean advance() {
            cachedNext = null;
            return wrapped.advance();
        }

        @Override
        public Value nextValue() {
            if (cachedNext == null)
                cachedNext = mapResult(wrapped.nextValue().dereference(ctx));
            return cachedNext;
        }

        private Value mapResult(Value value) {
            if (value.isError())
                return value;
            else if (wrapped.matches(value)) {
                if (cachedFirst == null)
                    cachedFirst = mapValue(value);
                return cachedFirst;
            }
            return mapValue(value);
        }

        private Value mapValue(Value value) {
            int k;
            if (value.isBlank()) {
                if (noMatch == null) {
                    // The position of the first blank search cell is found once and the result
                    // stored in noMatch. Later blank values reuse it, and when no blank exists
                    // they get defaultValue.
                    k = findBlank(baseCursor());
                    if (k < 0) noMatch = defaultValue;
                    else noMatch = resultCursor.valueAtIndex(k);
                }
                return noMatch;
            }

            k = matchIndex(value);
            return k < 0 ? defaultValue : resultCursor.valueAtIndex(k);
        }

        /**
         * Returns the index of the first blank cell, treating positions that advance() skips as
         * holding firstValue(). If the first value is blank and the entries visit 0 and 3, the gap
         * at 1 is returned; otherwise -1 when nothing is blank.
         */
        protected int findBlank(CellCursor cursor) {
            boolean takeFirst = true;
            cursor.reset();
            int i = 0;

            while (cursor.advance()) {
                if (takeFirst) {
                    if (cursor.currentIndex() > i) {
                        if (cursor.firstValue().dereference(ctx).isBlank()) {
                            return i;
                        }
                        takeFirst = false;
                    } else {
                        i++;
                    }
                }

                if (cursor.nextValue().dereference(ctx).isBlank()) {
                    return cursor.currentIndex();
                }
            }

            return -1;
        }
    }

    /**
     * Cursor wrapper that shows the fallback value in place of every cell, while error cells keep
     * their error. The wrapped first value is cached in firstCache and the current entry in
     * nextCache.
     */
    private static class FallbackView extends RunIteratorWrapper {
        private final Value fallback;
        private final EvalContext ctx;
        private Value firstCache;
        private Value nextCache;

        FallbackView(CellCursor cells, Value fallback, EvalContext ctx) {
            super(cells, 64, 15);
            this.fallback = fallback;
            this.ctx = ctx;
        }

        @Override
        protected CellCursor rewrap(CellCursor cells) {
            return new FallbackView(cells, fallback, ctx);
        }

        @Override
        public Value firstValue() {
            if (firstCache == null) firstCache = wrapped.firstValue();
            return firstCache.isError() ? firstCache : fallback;
        }

        @Override
        public Value cachedValue() {
            if (firstCache == null) {
                // When the wrapped cursor has no cached value yet, null is returned and firstCache
                // stays unset, so a later call asks again.
                firstCache = wrapped.cachedValue();
                if (firstCache == null) return null;
            }

            return firstCache.isError() ? firstCache : fallback;
        }

        @Override
        public boolean matches(Value value) {
            if (firstCache == null) firstCache = wrapped.firstValue();
            return (firstCache.isError() ? firstCache : fallback).matches(value);
        }

        @Override
        public Value valueAt(int row, int col) {
            Value value = wrapped.valueAt(row, col).dereference(ctx);
            if (value.isError()) return value;
            return fallback;
        }

        @Override
        public Value valueAtIndex(int index) {
            Value value = wrapped.valueAtIndex(index).dereference(ctx);
            if (value.isError()) return value;
            return fallback;
        }

        @Override
        public void reset() {
            super.reset();
            nextCache = null;
        }

        @Override
        public boolean advance() {
            nextCache = null;
            return wrapped.advance();
        }

        @Override
        public Value nextValue() {
            // The current entry is dereferenced once per position; advance and reset clear the
            // cache.
            if (nextCache == null) nextCache = wrapped.nextValue().dereference(ctx);
            return nextCache.isError() ? nextCache : fallback;
        }
    }
}
