/*
 * Answers a criterion over a matrix of cells without testing every cell, by searching sorted
 * per-kind key tables and merging the cell indexes they point to. MatrixPlan records in flags3
 * which value kinds occur. It keeps sorted integer, double and text keys, each paired with an
 * array of cell indexes, plus ready-made cell lists for errors, blanks and booleans. selectRows
 * builds a Filler for the requested window and feeds it kind by kind. It returns a constant grid
 * as soon as one kind decides every cell, and otherwise a single-cell, list or bounded result. The
 * numeric helpers either return such a deciding Value or add slices to the filler and return null,
 * while text matching walks keys through a MatchCursor.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class ArrayShapeReducer {
    int count = 0;
    int[] intKeys;
    int[] intValues;
    int maxDepth = 0;

    /**
     * Cursor driven by matchTextConditions: for each candidate key it first asks acceptIndex
     * whether the key's cell index belongs to it, then stores the key in current, then calls
     * accept, and the first true ends the search.
     */
    private abstract class MatchCursor {
        /**
         * When matchTextConditions calls accept, this holds the text key being offered at that
         * moment.
         */
        Value current;
        protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        protected int position;

        protected MatchCursor(int[][] table, int start, int columnEnd) {
            this.table = table;
            this.start = start;
            this.position = start;
            this.columnEnd = columnEnd;
        }

        abstract long countBits();

        abstract boolean accept();

        abstract boolean acceptCodes(int[] codes);

        abstract boolean acceptCodeRange(int[] codes, int[] range);

        abstract int countMatches(int[] codes, int width, int categoryCount);

        abstract boolean acceptIndex(int index);
    }

    /**
     * Evaluates one criterion against a rowTotal by colCount matrix whose cells are numbered
     * linearly as row * colCount + column, as the decoding near the end of selectRows shows.
     */
    private class MatrixPlan extends ArrayShapeSolver {
        private final int rowTotal;
        private final int colCount;
        private final Value fallbackValue;
        // Bits 0-6: error kinds, 7: blank, 8: true, 9: false, 10: fallback value,
        // 14: integer keys, 15: double keys, 16: text keys.
        private final int flags3;
        /**
         * Must be sorted ascending because it is searched with Arrays.binarySearch; boundaryRows
         * is parallel, so boundaryRows[i] is the cell index taken when intKeys[i] matches.
         */
        private final int[] intKeys;
        private final int[] boundaryRows;
        /**
         * Same pairing as intKeys and boundaryRows, for non-integer numbers; lookups go through
         * findDoubleIndex so that near-equal values still match.
         */
        private final double[] doubleKeys;
        private final int[] boundaryDoubleRows;
        /**
         * Sorted text keys with keyRows parallel; when isCaseSensitive is false each probe is
         * uppercased before searching, so stored keys are only found if they are already in that
         * form.
         */
        private final String[] keys;
        private final int[] keyRows;
        /**
         * Cell lists per kind, indexed by flags3 bit number (0-6 errors, 7 blank, 8 true, 9
         * false); entries 10 and 11 are handed to createSelector when only the fallback value
         * matches.
         */
        private final int[][] auxIndexes;
        /**
         * Passed unchanged to every Filler that selectRows builds.
         */
        private final int[][] codeLists;

        /**
         * Offers to the cursor each text key that satisfies expr and returns true as soon as the
         * cursor accepts one. The branch depends on the shape of expr: a single comparison, a list
         * of element names, attribute exclusions, or finally a test of each key.
         */
        private boolean matchTextConditions(CriteriaTerm expr, MatchCursor cursor, EvalContext context) {
            if (expr.kind() == 2) {
                ConstantCriteria nameTest = (ConstantCriteria) expr;
                // A matcher that is not a plain text test has to be tried against every key,
                // scanning from the last key down.
                if (nameTest.getMatcher().isAll()) {
                    for (int i = keys.length - 1; i > -1; i--) {
                        if (nameTest.getMatcher().matches(keys[i]) && cursor.acceptIndex(keyRows[i])) {
                            cursor.current = new StringValue(keys[i]);
                            if (cursor.accept()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                // The insertion point of an absent text splits the keys just as an exact hit does,
                // so each comparison kind becomes a half-open range. With keys A, C, E, text C
                // gives 1: kind 9 takes {A}, 10 {A, C}, 12 {C, E}, 13 {E}. Text B gives -2,
                // insertion 1, so kinds 9 and 10 take {A} while 12 and 13 take {C, E}.
                int binarySearch = Arrays.binarySearch(keys, isCaseSensitive() ? nameTest.getMatcher().text() : nameTest.getMatcher().text().toUpperCase());
                switch (expr.comparisonKind()) {
                    case 9:
                        if (binarySearch < 0) {
                            binarySearch = -binarySearch - 1;
                        }
                        // Nothing lies below index 0, so an empty range is reported as no match
                        // without calling acceptRange.
                        return binarySearch > 0 && acceptRange(cursor, 0, binarySearch);
                    case 10:
                        int upper = binarySearch < 0 ? -binarySearch - 1 : binarySearch + 1;
                        return upper > 0 && acceptRange(cursor, 0, upper);
                    case 11:
                        if (binarySearch > -1 && cursor.acceptIndex(keyRows[binarySearch])) {
                            cursor.current = new StringValue(keys[binarySearch]);
                            return cursor.accept();
                        }
                        return false;
                    case 12:
                        if (binarySearch < 0) {
                            binarySearch = -binarySearch - 1;
                        }
                        return binarySearch < keys.length && acceptRange(cursor, binarySearch, keyRows.length);
                    case 13:
                        int lower = binarySearch < 0 ? -binarySearch - 1 : binarySearch + 1;
                        return lower < keys.length && acceptRange(cursor, lower, keyRows.length);
                    case 14:
                        // Kind 14 passes the raw search result, which is negative when the text is
                        // not among the keys.
                        return acceptAllExcept(cursor, binarySearch);
                    default:
                        break;
                }
            }
            // Each listed name is looked up exactly; the first one whose cell the cursor accepts
            // ends the search.
            String[] names = expr.getElementNames();
            if (names != null) {
                for (String name : names) {
                    int binarySearch = Arrays.binarySearch(keys, isCaseSensitive() ? name : name.toUpperCase());
                    if (binarySearch > -1 && cursor.acceptIndex(keyRows[binarySearch])) {
                        cursor.current = new StringValue(keys[binarySearch]);
                        if (cursor.accept()) {
                            return true;
                        }
                    }
                }
                return false;
            }
            String[] attributes = expr.getAttributeNames();
            if (attributes != null) {
                // A single excluded attribute needs no gap walk and goes straight to
                // acceptAllExcept with its search result.
                if (attributes.length == 1) {
                    return acceptAllExcept(cursor, Arrays.binarySearch(keys, isCaseSensitive() ? attributes[0] : attributes[0].toUpperCase()));
                }
                // Gathers the key indexes of the attribute names that are present; names not found
                // exclude nothing.
                PointIndexList found = new PointIndexList(Math.min(4, attributes.length));
                for (String attribute : attributes) {
                    int binarySearch = Arrays.binarySearch(keys, attribute.toUpperCase());
                    if (binarySearch > -1) {
                        found.add(binarySearch);
                    }
                }
                if (found.size() > 0) {
                    int[] indexes = found.values();
                    // Sorts only the first size entries, the ones added just above, so the gaps
                    // can be walked in order.
                    Arrays.sort(indexes, 0, 0+found.size());
                    // Walk the gaps between the excluded keys from the top down.
                    int length = keys.length;
                    // Each excluded index becomes the exclusive upper bound of the next lower gap.
                    // With five keys and exclusions {1, 3}, range 4..5 is tried and length becomes
                    // 3, then range 2..3 is tried and length becomes 1, and the final call takes
                    // 0..1. An exclusion right below the bound only lowers the bound to it, so
                    // exclusions {2, 3} give ranges 4..5 and then 0..2.
                    for (int i = found.size() - 1; i > -1; i--) {
                        int next = indexes[i] + 1;
                        if (next == length) {
                            length--;
                        } else {
                            if (acceptRange(cursor, next, length)) {
                                return true;
                            }
                            length = next - 1;
                        }
                    }
                    return length > 0 && acceptRange(cursor, 0, length);
                } else if (acceptAll(cursor)) {
                    return true;
                }
                return false;
            }
            // Any other criterion: each key is wrapped and tested with expr.matches, top key
            // first.
            for (int i = keys.length - 1; i > -1; i--) {
                StringValue candidate = new StringValue(keys[i]);
                if (expr.matches(candidate) && cursor.acceptIndex(keyRows[i])) {
                    cursor.current = candidate;
                    if (cursor.accept()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Builds the match grid for a window of rowCount rows and colSpan columns starting at
         * rowStart, colStart. A Filler gathers matching cell indexes kind by kind, guided by
         * flags3. Whenever flags3 holds only one kind's bit, the answer is the same for every cell
         * and a ConstantGrid is returned at once. Otherwise the gathered list chooses between a
         * constant FALSE, one cell, or a list result.
         */
        @Override
        CellCursor selectRows(CriteriaTerm expr, EvalContext context, int rowStart, int colStart, int rowCount, int colSpan) {
            Filler filler;
            // The filler depends on the window shape. A partial column span uses RangeMergeBuffer
            // for a one-row matrix and AlignedFiller otherwise. A full-width window from row 0
            // uses ColumnFiller when it covers every row and BoundedCollector when not. A
            // full-width window lower down is one linear range, since colSpan equals colCount
            // there: rowStart 2, rowCount 3 and 4 columns give cells 8 to 20.
            if (colStart != 0 || colSpan != colCount) {
                if (rowTotal == 1) {
                    filler = new RangeMergeBuffer(codeLists, colStart, colStart + colSpan);
                } else {
                    filler = new AlignedFiller(codeLists, rowStart, colStart, rowCount, colSpan, colCount);
                }
            } else if (rowStart == 0) {
                if (rowCount == rowTotal) {
                    filler = new ColumnFiller(codeLists, rowCount * colSpan);
                } else {
                    filler = new BoundedCollector(codeLists, rowCount * colSpan);
                }
            } else {
                filler = new RangeMergeBuffer(codeLists, rowStart * colSpan, (rowStart + rowCount) * colSpan);
            }
            if ((flags3 & 127) != 0) {
                // Error kinds are checked from bit 6 down; a flags3 equal to exactly one error bit
                // makes that error's match result the value of every cell.
                for (int bit = 6; bit > -1; bit--) {
                    if (flags3 == 1 << bit) {
                        return new ConstantGrid(ValueProbe.of(expr.matches(ErrorValues.forIndex(bit))), 64, 15, rowCount, colSpan);
                    }
                    if ((flags3 & 1 << bit) != 0 && expr.matches(ErrorValues.forIndex(bit))) {
                        filler.addAll(auxIndexes[bit]);
                    }
                }
            }
            // Blank, true and false follow the same pattern: if the kind is the only one, a
            // constant grid results; otherwise the kind's cell list is added when expr matches a
            // value of that kind.
            if (flags3 == 128) {
                return new ConstantGrid(ValueProbe.of(expr.matches(BlankValue.INSTANCE)), 64, 15, rowCount, colSpan);
            } else if ((flags3 & 128) != 0 && expr.matches(BlankValue.INSTANCE)) {
                filler.addAll(auxIndexes[7]);
            }
            if (flags3 == 256) {
                return new ConstantGrid(ValueProbe.of(expr.matches(ValueProbe.TRUE_VALUE)), 64, 15, rowCount, colSpan);
            } else if ((flags3 & 256) != 0 && expr.matches(ValueProbe.TRUE_VALUE)) {
                filler.addAll(auxIndexes[8]);
            }
            if (flags3 == 512) {
                return new ConstantGrid(ValueProbe.of(expr.matches(ValueProbe.FALSE_VALUE)), 64, 15, rowCount, colSpan);
            } else if ((flags3 & 512) != 0 && expr.matches(ValueProbe.FALSE_VALUE)) {
                filler.addAll(auxIndexes[9]);
            }
            // With isMissing every numeric cell is added; if no bit other than the two numeric
            // ones is set, the whole window is TRUE without filling.
            if (expr.isMissing()) {
                if ((flags3 & ~0xc000) == 0) {
                    return new ConstantGrid(ValueProbe.TRUE_VALUE, 64, 15, rowCount, colSpan);
                }
                if ((flags3 & 16384) != 0) {
                    filler.addAllSorted(boundaryRows);
                }
                if ((flags3 & 32768) != 0) {
                    filler.addAllSorted(boundaryDoubleRows);
                }
            } else if (!expr.isNullable() && (flags3 & 0xc000) != 0) {
                // A non-null result from collectNumericMatches becomes the value of every cell;
                // null means only the filler was updated.
                Value result = collectNumericMatches(filler, expr, context);
                if (result != null) {
                    return new ConstantGrid(result, 64, 15, rowCount, colSpan);
                }
            }
            // isAnyElement takes every text cell, isAnyAttribute adds no text cells, and any other
            // criterion is resolved key by key in collectTextMatches.
            if (expr.isAnyElement()) {
                if (flags3 == 65536) {
                    return new ConstantGrid(ValueProbe.TRUE_VALUE, 64, 15, rowCount, colSpan);
                }
                if ((flags3 & 65536) != 0) {
                    filler.addAllSorted(keyRows);
                }
            } else if (!expr.isAnyAttribute() && (flags3 & 65536) != 0) {
                collectTextMatches(filler, expr, context);
            }
            // Fallback cells are never added to the filler. When the fallback value matches, the
            // gathered list, or auxIndexes 10 and 11 if nothing was gathered, goes to a selector
            // built with TRUE and FALSE.
            if ((flags3 & 1024) != 0 && expr.matches(fallbackValue)) {
                if (flags3 == 1024) {
                    return new ConstantGrid(ValueProbe.TRUE_VALUE, 64, 15, rowCount, colSpan);
                }
                if (filler.size() < 1) {
                    return createSelector(rowStart, colStart, rowCount, colSpan, auxIndexes[10], auxIndexes[11], ValueProbe.TRUE_VALUE, ValueProbe.FALSE_VALUE);
                }
                return buildSelector(filler.finish(), filler.size(), rowStart, colStart, rowCount, colSpan, ValueProbe.TRUE_VALUE, ValueProbe.FALSE_VALUE);
            } else if (filler.size() < 1) {
                return new ConstantGrid(ValueProbe.FALSE_VALUE, 64, 15, rowCount, colSpan);
            } else {
                int[] list = filler.finish();
                if (filler.size() == 1) {
                    // Indexes count over the whole matrix, so division and remainder by colCount
                    // recover the window-relative cell. With colCount 4, rowStart 1 and colStart
                    // 0, index 9 maps to row 1, column 1.
                    int only = list[0];
                    return new SingleCellGrid(64, 15, ValueProbe.TRUE_VALUE, ValueProbe.FALSE_VALUE, rowCount, colSpan, only / colCount - rowStart, only % colCount - colStart, 0, 0, false, false, false);
                }
                // finish can return an array longer than size; the result objects get an
                // exact-length copy.
                if (filler.size() < list.length) {
                    int[] trimmed = new int[filler.size()];
                    System.arraycopy(list, 0, trimmed, 0, trimmed.length);
                    list = trimmed;
                }
                // A one-row matrix is addressed by column and a one-column matrix by row, so both
                // use ListResult with the matching window; other shapes need BoundedResult with
                // the full dimensions.
                if (rowTotal == 1) {
                    return new ListResult(64, 15, ValueProbe.FALSE_VALUE, ValueProbe.TRUE_VALUE, list, false, colStart, colSpan, -1, false);
                } else if (colCount == 1) {
                    return new ListResult(64, 15, ValueProbe.FALSE_VALUE, ValueProbe.TRUE_VALUE, list, true, rowStart, rowCount, -1, false);
                } else {
                    return new BoundedResult(64, 15, ValueProbe.FALSE_VALUE, ValueProbe.TRUE_VALUE, list, rowTotal, colCount, rowStart, colStart, rowCount, colSpan, -1, -1, false);
                }
            }
        }

        // Binary search that also accepts a neighbouring key equal within tolerance.
        private int findDoubleIndex(double value) {
            // Tolerance is tried only after an exact search misses, comparing the key at the
            // insertion point and the one below it. With keys {1.0, 2.0} and a value just above
            // 2.0 the insertion is 2, past the end, so only keys[1] is compared. A miss keeps the
            // usual negative insertion encoding.
            int binarySearch = Arrays.binarySearch(doubleKeys, value);
            if (binarySearch > -1) {
                return binarySearch;
            }
            int insertion = -binarySearch - 1;
            if (insertion < doubleKeys.length) {
                if (DoubleUtil.areEqual(doubleKeys[insertion], value)) {
                    return insertion;
                }
                if (insertion > 0 && DoubleUtil.areEqual(doubleKeys[insertion - 1], value)) {
                    return insertion - 1;
                }
            } else if (DoubleUtil.areEqual(doubleKeys[insertion - 1], value)) {
                return insertion - 1;
            }
            return -insertion - 1;
        }

        /**
         * Equality against a NumberComparisonBase: a number with the special flag is looked up
         * among intKeys via toInt, any other among doubleKeys. With a single key of a single
         * numeric kind the answer is returned as a constant. Otherwise null is returned after
         * adding the one matching cell, if any.
         */
        private Value collectEqualNumber(Filler filler, NumberComparisonBase number) {
            if (flags3 == 16384 && intKeys.length == 1) {
                return ValueProbe.of(number.hasSpecialFlag() && intKeys[0] == number.toInt());
            }
            if (flags3 == 32768 && doubleKeys.length == 1) {
                return ValueProbe.of(!number.hasSpecialFlag() && DoubleUtil.areEqual(doubleKeys[0], number.getValue()));
            }
            if (number.hasSpecialFlag()) {
                if ((flags3 & 16384) != 0) {
                    int binarySearch = Arrays.binarySearch(intKeys, number.toInt());
                    if (binarySearch > -1) {
                        filler.addValue(boundaryRows[binarySearch]);
                    }
                }
            } else if ((flags3 & 32768) != 0) {
                int index = findDoubleIndex(number.getValue());
                if (index > -1) {
                    filler.addValue(boundaryDoubleRows[index]);
                }
            }
            return null;
        }

        /**
         * Complement of collectEqualNumber. A special-flag number is only compared with integer
         * keys, so all double cells are added, then every integer cell except the matching one. A
         * plain number mirrors this with the kinds swapped, and each branch returns early when the
         * other numeric kind is absent.
         */
        private Value collectNotEqualNumber(Filler filler, NumberComparisonBase number) {
            if (flags3 == 16384 && intKeys.length == 1) {
                return ValueProbe.of(!number.hasSpecialFlag() || intKeys[0] != number.toInt());
            }
            if (flags3 == 32768 && doubleKeys.length == 1) {
                return ValueProbe.of(number.hasSpecialFlag() || !DoubleUtil.areEqual(doubleKeys[0], number.getValue()));
            }
            if (number.hasSpecialFlag()) {
                if ((flags3 & 32768) != 0) {
                    filler.addAllSorted(boundaryDoubleRows);
                    if ((flags3 & 16384) == 0) {
                        return null;
                    }
                }
                int binarySearch = Arrays.binarySearch(intKeys, number.toInt());
                if (binarySearch < 0) {
                    filler.addAllSorted(boundaryRows);
                } else {
                    // The matched index is skipped by adding the slices before and after it; for
                    // integer keys {2, 5, 9} and the number 5, the cells of 2 and 9 are added.
                    if (binarySearch > 0) {
                        filler.addSorted(boundaryRows, 0, binarySearch);
                    }
                    binarySearch++;
                    if (binarySearch < boundaryRows.length) {
                        filler.addSorted(boundaryRows, binarySearch, boundaryRows.length);
                    }
                }
            } else {
                if ((flags3 & 16384) != 0) {
                    filler.addAllSorted(boundaryRows);
                    if ((flags3 & 32768) == 0) {
                        return null;
                    }
                }
                int index = findDoubleIndex(number.getValue());
                if (index < 0) {
                    filler.addAllSorted(boundaryDoubleRows);
                } else {
                    if (index > 0) {
                        filler.addSorted(boundaryDoubleRows, 0, index);
                    }
                    index++;
                    if (index < boundaryDoubleRows.length) {
                        filler.addSorted(boundaryDoubleRows, index, boundaryDoubleRows.length);
                    }
                }
            }
            return null;
        }

        /**
         * Like collectEqualNumber but for a raw double: a non-zero kind from encodeFlags sends it
         * to intKeys. The integer probe is (int) value, plus one when the kind is 24, so 3.7
         * probes 4 with kind 24 and 3 with any other non-zero kind.
         */
        private Value collectEqualDouble(Filler filler, double value) {
            int kind = NumberComparisonBase.encodeFlags(value);
            if (flags3 == 16384 && intKeys.length == 1) {
                return ValueProbe.of(kind != 0 && intKeys[0] == (kind == 24 ? (int) value + 1 : (int) value));
            }
            if (flags3 == 32768 && doubleKeys.length == 1) {
                return ValueProbe.of(kind == 0 && DoubleUtil.areEqual(doubleKeys[0], value));
            }
            if (kind != 0) {
                if ((flags3 & 16384) != 0) {
                    int binarySearch = Arrays.binarySearch(intKeys, kind == 24 ? (int) value + 1 : (int) value);
                    if (binarySearch > -1) {
                        filler.addValue(boundaryRows[binarySearch]);
                    }
                }
            } else if ((flags3 & 32768) != 0) {
                int index = findDoubleIndex(value);
                if (index > -1) {
                    filler.addValue(boundaryDoubleRows[index]);
                }
            }
            return null;
        }

        /**
         * Raw-double counterpart of collectNotEqualNumber, using the same kind test and integer
         * probe as collectEqualDouble.
         */
        private Value collectNotEqualDouble(Filler filler, double value) {
            int kind = NumberComparisonBase.encodeFlags(value);
            if (flags3 == 16384 && intKeys.length == 1) {
                return ValueProbe.of(kind == 0 || intKeys[0] != (kind == 24 ? (int) value + 1 : (int) value));
            }
            if (flags3 == 32768 && doubleKeys.length == 1) {
                return ValueProbe.of(kind != 0 || !DoubleUtil.areEqual(doubleKeys[0], value));
            }
            if (kind != 0) {
                if ((flags3 & 32768) != 0) {
                    filler.addAllSorted(boundaryDoubleRows);
                    if ((flags3 & 16384) == 0) {
                        return null;
                    }
                }
                int binarySearch = Arrays.binarySearch(intKeys, kind == 24 ? (int) value + 1 : (int) value);
                if (binarySearch < 0) {
                    filler.addAllSorted(boundaryRows);
                } else {
                    if (binarySearch > 0) {
                        filler.addSorted(boundaryRows, 0, binarySearch);
                    }
                    binarySearch++;
                    if (binarySearch < boundaryRows.length) {
                        filler.addSorted(boundaryRows, binarySearch, boundaryRows.length);
                    }
                }
            } else {
                if ((flags3 & 16384) != 0) {
                    filler.addAllSorted(boundaryRows);
                    if ((flags3 & 32768) == 0) {
                        return null;
                    }
                }
                int index = findDoubleIndex(value);
                if (index < 0) {
                    filler.addAllSorted(boundaryDoubleRows);
                } else {
                    if (index > 0) {
                        filler.addSorted(boundaryDoubleRows, 0, index);
                    }
                    index++;
                    if (index < boundaryDoubleRows.length) {
                        filler.addSorted(boundaryDoubleRows, index, boundaryDoubleRows.length);
                    }
                }
            }
            return null;
        }

        /**
         * Handles a range whose matching keys run from intIndex and doubleIndex to the end of each
         * table; an index of -1 adds nothing for that kind. If both indexes are at most 0, with no
         * non-numeric kind or only a matching fallback, every cell matches. If both lie outside
         * their tables, with no non-numeric kind or only a non-matching fallback, none does.
         * Otherwise the tail slices are added and null is returned.
         */
        private Value applyRangeBounds(CriteriaTerm expr, int intIndex, int doubleIndex, Filler filler) {
            if (intIndex <= 0 && doubleIndex <= 0) {
                int mask = flags3 & ~0xc000;
                // && binds tighter than ||, so the fallback test applies only when the fallback
                // bit is the sole non-numeric bit.
                if (mask == 0 || mask == 1024 && expr.matches(fallbackValue)) {
                    return ValueProbe.TRUE_VALUE;
                }
            } else if ((intIndex < 0 || intIndex >= intKeys.length) && (doubleIndex < 0 || doubleIndex >= doubleKeys.length)) {
                int mask = flags3 & ~0xc000;
                if (mask == 0 || mask == 1024 && !expr.matches(fallbackValue)) {
                    return ValueProbe.FALSE_VALUE;
                }
            }
            if (intIndex > -1 && intIndex < intKeys.length) {
                filler.addSorted(boundaryRows, intIndex, boundaryRows.length);
            }
            if (doubleIndex > -1 && doubleIndex < doubleKeys.length) {
                filler.addSorted(boundaryDoubleRows, doubleIndex, boundaryDoubleRows.length);
            }
            return null;
        }

        /**
         * Mirror of applyRangeBounds for the opposite side: the keys below each index match, so
         * the TRUE and FALSE verdicts swap and the head slices starting at 0 are added.
         */
        private Value applyRangeExclusion(CriteriaTerm expr, int intIndex, int doubleIndex, Filler filler) {
            if (intIndex <= 0 && doubleIndex <= 0) {
                int mask = flags3 & ~0xc000;
                if (mask == 0 || mask == 1024 && !expr.matches(fallbackValue)) {
                    return ValueProbe.FALSE_VALUE;
                }
            } else if ((intIndex < 0 || intIndex >= intKeys.length) && (doubleIndex < 0 || doubleIndex >= doubleKeys.length)) {
                int mask = flags3 & ~0xc000;
                if (mask == 0 || mask == 1024 && expr.matches(fallbackValue)) {
                    return ValueProbe.TRUE_VALUE;
                }
            }
            if (intIndex > -1) {
                filler.addSorted(boundaryRows, 0, intIndex);
            }
            if (doubleIndex > -1) {
                filler.addSorted(boundaryDoubleRows, 0, doubleIndex);
            }
            return null;
        }
    }
}
