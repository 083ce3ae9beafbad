/*
 * Turns a criteria term into the set of rows whose key satisfies it, and turns selected cell
 * indexes into a cell cursor. MatrixPlan keeps sorted int, double and string keys, each with a
 * parallel array of row numbers. It answers numeric and string comparisons, equality, inclusion
 * and exclusion lists by binary search, writing rows into a Filler or returning a constant Value
 * when the answer is uniform. buildSelector merges selected cells with precomputed runs into
 * sorted run bounds, and createSelector and createRangeSelector pick a cursor shape. Runs covering
 * most of a window are swapped for their gaps, with the two values exchanged.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

// MatrixPlan picks the rows and cells whose keys satisfy a criteria term and builds cell cursors for them.
class ArrayShapeReducer {
    int count = 0;
    int[] intKeys;
    int[] intValues;

    /**
     * Each key array is searched with Arrays.binarySearch or findDoubleIndex, so it must be sorted
     * ascending, and its row array must hold the row of key i at index i.
     */
    private class MatrixPlan extends ArrayShapeSolver {
        /**
         * When this is 1, selectors lay runs along columnStart and columns with vertical set to
         * false.
         */
        private final int columnCount;
        /**
         * Cells are numbered row by row, so a cell index splits into row cell / colCount and
         * column cell % colCount, as createSingleSelector does.
         */
        private final int colCount;
        /**
         * Bit 0x4000 enables the int keys and bit 0x8000 the double keys; a value of exactly 16384
         * or 32768 means only that one bit is set, which lets several paths return a constant true
         * or false instead of filling the filter.
         */
        private final int flags3;
        /**
         * Ascending; boundaryRows holds, at the same index, the row whose key this is.
         */
        private final int[] sortedIntKeys;
        private final int[] boundaryRows;
        /**
         * Searched through findDoubleIndex, whose result is read like a binarySearch result: a
         * negative value encodes the insertion point as -point - 1.
         */
        private final double[] doubleKeys;
        private final int[] boundaryDoubleRows;
        /**
         * Must be sorted in the form used for lookups, because text is upper-cased before each
         * binary search when isCaseSensitive is false.
         */
        private final String[] keys;
        private final int[] keyRows;
        /**
         * Only slots 10 and 11 are read here, as the starts and exclusive ends of precomputed runs
         * used by buildSelector; a null slot 10 means there are no runs.
         */
        private final int[][] auxIndexes;

        /**
         * Keeps references to the given arrays without copying them.
         */
        private MatrixPlan(int columnCount, int colCount, int flags3, int[] sortedIntKeys, int[] boundaryRows, double[] doubleKeys, int[] boundaryDoubleRows, String[] keys, int[] keyRows, int[][] auxIndexes) {
            this.columnCount = columnCount;
            this.colCount = colCount;
            this.flags3 = flags3;
            this.sortedIntKeys = sortedIntKeys;
            this.boundaryRows = boundaryRows;
            this.doubleKeys = doubleKeys;
            this.boundaryDoubleRows = boundaryDoubleRows;
            this.keys = keys;
            this.keyRows = keyRows;
            this.auxIndexes = auxIndexes;
        }

        /**
         * Returns null when the selection was written into filter, or a constant ValueProbe result
         * when all keys or none match. Kind 1 terms are numeric comparisons dispatched by
         * operator; other terms fall through to inclusion lists, exclusion lists and finally a
         * test of each key. For comparisons, each branch computes a split point in the int and
         * double arrays, the count of keys on the low side of the value, and hands both to
         * applyRangeExclusion or applyRangeInclusion, with -1 marking a key kind that is absent.
         */
        private Value collectMatches(Filler filter, CriteriaTerm criteria, EvalContext ctx) {
            if (criteria.getKind() == 1) {
                NumberComparisonBase number;
                double value;
                int doubleIndex;
                int intIndex;
                switch(criteria.getOperator()) {
                    case 9:
                        number = (NumberComparisonBase)criteria;
                        value = number.getValue();
                        doubleIndex = -1;
                        if ((this.flags3 & 0x8000) != 0) {
                            // An exact hit keeps its own index here, so an equal key ends up on
                            // the high side of the split.
                            doubleIndex = this.findDoubleIndex(value);
                            if (doubleIndex < 0) {
                                doubleIndex = -doubleIndex - 1;
                            }
                        }

                        intIndex = -1;
                        if ((this.flags3 & 0x4000) != 0) {
                            // Values beyond the int range, by a small margin past
                            // Integer.MIN_VALUE and Integer.MAX_VALUE, put the split at either end
                            // without searching.
                            if (value < -2.147483648000005E9) {
                                intIndex = 0;
                            } else if (value >= 2.147483647000005E9) {
                                intIndex = this.sortedIntKeys.length;
                            } else if (number.hasSpecialFlag()) {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, number.toInt());
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                }
                            } else {
                                // The cast truncates toward zero, so a fractional value that finds
                                // its truncated key steps past it only when the value lies above
                                // that key. With keys [1, 3, 5], 3.5 finds 3 at index 1 and steps
                                // to 2, leaving 1 and 3 below; 3.0 stays at 1. With keys [-3, -2,
                                // 0], -2.5 finds -2 at 1 and stays, since -2.5 is below -2.
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, (int)value);
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else if (value > (double)((int)value)) {
                                    ++intIndex;
                                }
                            }
                        }

                        return this.applyRangeExclusion(criteria, intIndex, doubleIndex, filter);
                    case 10:
                        number = (NumberComparisonBase)criteria;
                        value = number.getValue();
                        doubleIndex = -1;
                        if ((this.flags3 & 0x8000) != 0) {
                            intIndex = this.findDoubleIndex(value);
                            // Here an exact hit moves one past, so an equal key falls on the low
                            // side: a hit at 4 gives 5, a miss with insertion point 4 gives 4.
                            doubleIndex = intIndex < 0 ? -intIndex - 1 : intIndex + 1;
                        }

                        intIndex = -1;
                        if ((this.flags3 & 0x4000) != 0) {
                            if (value < -2.147483648000005E9) {
                                intIndex = 0;
                            } else if (value >= 2.147483647000005E9) {
                                intIndex = this.sortedIntKeys.length;
                            } else if (number.hasSpecialFlag()) {
                                // An exact hit on toInt also moves one past so the equal key is
                                // counted below.
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, number.toInt());
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else {
                                    ++intIndex;
                                }
                            } else {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, (int)value);
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else if (value >= (double)((int)value)) {
                                    ++intIndex;
                                }
                            }
                        }

                        return this.applyRangeExclusion(criteria, intIndex, doubleIndex, filter);
                    case 11:
                        // Operators 11 and 14 go straight to applyIntFilter and applyIntExclusion
                        // without computing split points.
                        return this.applyIntFilter(filter, (NumberComparisonBase)criteria);
                    case 12:
                        number = (NumberComparisonBase)criteria;
                        value = number.getValue();
                        doubleIndex = -1;
                        if ((this.flags3 & 0x8000) != 0) {
                            doubleIndex = this.findDoubleIndex(value);
                            if (doubleIndex < 0) {
                                doubleIndex = -doubleIndex - 1;
                            }
                        }

                        intIndex = -1;
                        if ((this.flags3 & 0x4000) != 0) {
                            if (value < -2.147483648000005E9) {
                                intIndex = 0;
                            } else if (value >= 2.147483647000005E9) {
                                intIndex = this.sortedIntKeys.length;
                            } else if (number.hasSpecialFlag()) {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, number.toInt());
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                }
                            } else {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, (int)value);
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else if (value > (double)((int)value)) {
                                    ++intIndex;
                                }
                            }
                        }

                        // Same split points as operator 9, passed to applyRangeInclusion instead.
                        return this.applyRangeInclusion(criteria, intIndex, doubleIndex, filter);
                    case 13:
                        number = (NumberComparisonBase)criteria;
                        value = number.getValue();
                        doubleIndex = -1;
                        if ((this.flags3 & 0x8000) != 0) {
                            intIndex = this.findDoubleIndex(value);
                            doubleIndex = intIndex < 0 ? -intIndex - 1 : intIndex + 1;
                        }

                        intIndex = -1;
                        if ((this.flags3 & 0x4000) != 0) {
                            if (value < -2.147483648000005E9) {
                                intIndex = 0;
                            } else if (value >= 2.147483647000005E9) {
                                intIndex = this.sortedIntKeys.length;
                            } else if (number.hasSpecialFlag()) {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, number.toInt());
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else {
                                    ++intIndex;
                                }
                            } else {
                                intIndex = Arrays.binarySearch(this.sortedIntKeys, (int)value);
                                if (intIndex < 0) {
                                    intIndex = -intIndex - 1;
                                } else if (value >= (double)((int)value)) {
                                    ++intIndex;
                                }
                            }
                        }

                        // Same split points as operator 10, passed to applyRangeInclusion.
                        return this.applyRangeInclusion(criteria, intIndex, doubleIndex, filter);
                    case 14:
                        return this.applyIntExclusion(filter, (NumberComparisonBase)criteria);
                }
            }

            // An inclusion list asks applyDoubleFilter once per value; the first non-null result
            // ends the search and is returned, and null is returned when none gives one.
            double[] included = criteria.getIncludedNumbers();
            if (included != null) {
                for (double item : included) {
                    Value result = this.applyDoubleFilter(filter, item);
                    if (result != null) {
                        return result;
                    }
                }

                return null;
            }

            double[] excluded = criteria.getExcludedNumbers();
            if (excluded != null) {
                // A single excluded value goes to applyDoubleExclusion; longer lists are split
                // into whole values, looked up among the int keys, and the rest, looked up among
                // the double keys.
                if (excluded.length == 1) {
                    return this.applyDoubleExclusion(filter, excluded[0]);
                }

                // Collects the positions of excluded keys that were found; the initial capacity is
                // capped at four.
                PointIndexList found = new PointIndexList(Math.min(4, excluded.length));
                // The whole-number pass over the int keys runs only when int keys exist.
                if ((this.flags3 & 0x4000) != 0) {
                    boolean hasNonInteger = false;
                    for (double item : excluded) {
                        int whole = 0;
                        boolean isWhole;
                        // A value counts as whole when it fits an int and is approximately equal
                        // to its truncation or to one above it, so a value that truncates to 2 but
                        // is approximately 3 is looked up as 3.
                        if (DoubleChecks.fitsInt32(item)) {
                            whole = (int)item;
                            if (DoubleUtil.approximatelyEquals(item, whole)) {
                                isWhole = true;
                            } else {
                                ++whole;
                                isWhole = DoubleUtil.approximatelyEquals(item, whole);
                            }
                        } else {
                            isWhole = false;
                        }

                        if (isWhole) {
                            int index = Arrays.binarySearch(this.sortedIntKeys, whole);
                            if (index > -1) {
                                found.add(index);
                            }
                        } else {
                            // Any value that is not whole means the double pass below must still
                            // run.
                            hasNonInteger = true;
                        }
                    }

                    // Walking the sorted positions from the top, each excluded key splits off the
                    // rows above it. With 6 keys and found [1, 4]: start 5 adds [5, 6) and end
                    // becomes 4; start 2 adds [2, 4) and end becomes 1; then [0, 1) is added, so
                    // keys 1 and 4 are left out. Adjacent hits only lower end: found [2, 3] with 5
                    // keys adds [4, 5) and then [0, 2).
                    if (found.size() > 1) {
                        int[] indices = found.getBuffer();
                        Arrays.sort(indices, 0, 0 + found.size());
                        int end = this.sortedIntKeys.length;

                        for (int i = found.size() - 1; i > -1; --i) {
                            int start = indices[i] + 1;
                            if (start == end) {
                                --end;
                            } else {
                                filter.addRange(this.boundaryRows, start, end);
                                end = start - 1;
                            }
                        }

                        if (end > 0) {
                            filter.addRange(this.boundaryRows, 0, end);
                        }
                    } else if (found.size() == 1) {
                        // With int keys only and a single key, excluding that key leaves nothing,
                        // so a constant false replaces an empty filter.
                        if (this.flags3 == 16384 && this.boundaryRows.length == 1) {
                            return ValueProbe.FALSE_VALUE;
                        }

                        int index = found.get(0);
                        // Rows before and after the one excluded position are added, and the side
                        // before is skipped when it is empty.
                        if (index > 0) {
                            filter.addRange(this.boundaryRows, 0, index);
                        }

                        if (index < this.boundaryRows.length) {
                            filter.addRange(this.boundaryRows, index + 1, this.boundaryRows.length);
                        }
                    } else {
                        // No excluded value is an int key, so with int keys only every row matches
                        // and a constant true is returned.
                        if (this.flags3 == 16384) {
                            return ValueProbe.TRUE_VALUE;
                        }

                        filter.addAll(this.boundaryRows);
                    }

                    // All excluded values were whole and no double keys exist, so the double pass is skipped.
                    if (!hasNonInteger && (this.flags3 & 0x8000) == 0) {
                        return null;
                    }

                    // found is reused for the double positions.
                    found.clear();
                }

                // Values that test as whole are skipped here whether or not int keys exist; only
                // the rest are looked up with findDoubleIndex.
                for (double item : excluded) {
                    if (DoubleChecks.fitsInt32(item)) {
                        int whole = (int)item;
                        if (DoubleUtil.approximatelyEquals(item, whole) || DoubleUtil.approximatelyEquals(item, whole + 1)) {
                            continue;
                        }
                    }

                    int index = this.findDoubleIndex(item);
                    if (index > -1) {
                        found.add(index);
                    }
                }

                // Same top-down split as for the int keys, over doubleKeys and boundaryDoubleRows.
                if (found.size() > 1) {
                    int[] indices = found.getBuffer();
                    Arrays.sort(indices, 0, 0 + found.size());
                    int end = this.doubleKeys.length;

                    for (int i = found.size() - 1; i > -1; --i) {
                        int start = indices[i] + 1;
                        if (start == end) {
                            --end;
                        } else {
                            filter.addRange(this.boundaryDoubleRows, start, end);
                            end = start - 1;
                        }
                    }

                    if (end > 0) {
                        filter.addRange(this.boundaryDoubleRows, 0, end);
                    }
                } else if (found.size() == 1) {
                    // The double-only counterparts of the constant false and true shortcuts above.
                    if (this.flags3 == 32768 && this.boundaryDoubleRows.length == 1) {
                        return ValueProbe.FALSE_VALUE;
                    }

                    int index = found.get(0);
                    if (index > 0) {
                        filter.addRange(this.boundaryDoubleRows, 0, index);
                    }

                    if (index < this.boundaryDoubleRows.length) {
                        filter.addRange(this.boundaryDoubleRows, index + 1, this.boundaryDoubleRows.length);
                    }
                } else {
                    if (this.flags3 == 32768) {
                        return ValueProbe.TRUE_VALUE;
                    }

                    filter.addAll(this.boundaryDoubleRows);
                }

                return null;
            }

            // Other criteria are tested key by key: with a single key kind, collectSequenceMatches
            // can return a constant when all keys agree, and with both kinds each matching key
            // adds its row.
            if (this.flags3 == 16384) {
                return this.collectSequenceMatches(filter, criteria, new IntArraySequence(this.sortedIntKeys), this.boundaryRows);
            }

            if (this.flags3 == 32768) {
                return this.collectSequenceMatches(filter, criteria, new DoubleArraySequence(this.doubleKeys), this.boundaryDoubleRows);
            }

            if ((this.flags3 & 0x4000) != 0) {
                for (int i = this.sortedIntKeys.length - 1; i > -1; --i) {
                    if (criteria.matches(new NumberValue(this.sortedIntKeys[i]))) {
                        filter.add(this.boundaryRows[i]);
                    }
                }
            }

            if ((this.flags3 & 0x8000) != 0) {
                for (int i = this.doubleKeys.length - 1; i > -1; --i) {
                    if (criteria.matches(new NumberValue(this.doubleKeys[i]))) {
                        filter.add(this.boundaryDoubleRows[i]);
                    }
                }
            }

            return null;
        }

        /**
         * Defers writing rows until two items disagree, so nothing is added while each item
         * matches like item 0. On the first match after non-matching items only that row is added,
         * since earlier rows did not match; on the first miss after matching items, rows 0 to i-1
         * are all added. For match, match, miss, match, the miss at 2 adds rows 0 and 1 and item 3
         * adds row 3. Item 0 is read unconditionally, so the sequence must not be empty, and a
         * one-item sequence yields a constant.
         */
        private Value collectSequenceMatches(Filler filter, CriteriaTerm criteria, NodeSequence sequence, int[] map) {
            boolean firstMatches = criteria.matches(sequence.getItem(0));
            boolean mixed = false;
            int size = sequence.getCount();

            for (int i = 1; i < size; ++i) {
                if (mixed) {
                    if (criteria.matches(sequence.getItem(i))) {
                        filter.add(map[i]);
                    }
                } else if (criteria.matches(sequence.getItem(i))) {
                    if (!firstMatches) {
                        mixed = true;
                        filter.add(map[i]);
                    }
                } else if (firstMatches) {
                    mixed = true;

                    for (int j = 0; j < i; ++j) {
                        filter.add(map[j]);
                    }
                }
            }

            // A single shared result when every item matched alike.
            return mixed ? null : ValueProbe.of(firstMatches);
        }

        /**
         * Takes a binarySearch result and adds every key row except the one at idx; a negative idx
         * means the key is absent, so all rows are added. For idx 2 of 5 keys it adds [0, 2) and
         * [3, 5).
         */
        private void writeKeyRange(Filler filter, int idx) {
            if (idx < 0) {
                filter.addAll(this.keyRows);
            } else {
                if (idx > 0) {
                    filter.addRange(this.keyRows, 0, idx);
                }

                ++idx;
                if (idx < this.keyRows.length) {
                    filter.addRange(this.keyRows, idx, this.keyRows.length);
                }
            }

        }

        /**
         * String counterpart of collectMatches that writes only into filter and has no constant
         * result. Kind 2 terms hold a matcher: a pattern is tested against each key, while literal
         * text is binary searched, upper-cased first when matching is not case-sensitive, and the
         * operator picks which side of the split point is added.
         */
        private void collectKeyMatches(Filler filter, CriteriaTerm criteria, EvalContext ctx) {
            if (criteria.getKind() == 2) {
                ConstantCriteria constant = (ConstantCriteria)criteria;
                if (constant.getMatcher().isPattern()) {
                    for (int i = 0; i < this.keys.length; ++i) {
                        if (constant.matchesLocal(this.keys[i])) {
                            filter.add(this.keyRows[i]);
                        }
                    }

                    return;
                }

                String text = this.isCaseSensitive() ? constant.getMatcher().getText() : constant.getMatcher().getText().toUpperCase();
                // The result is a hit index or -(insertion point) - 1, and each case below turns
                // it into a split point.
                int index = Arrays.binarySearch(this.keys, text);
                switch(criteria.getOperator()) {
                    // Rows of keys strictly before the text.
                    case 9:
                        if (index < 0) {
                            index = -index - 1;
                        }

                        if (index > 0) {
                            filter.addRange(this.keyRows, 0, index);
                        }

                        return;
                    // An exact hit moves one past, so rows of keys up to and including the text
                    // are added.
                    case 10:
                        index = index < 0 ? -index - 1 : index + 1;
                        if (index > 0) {
                            filter.addRange(this.keyRows, 0, index);
                        }

                        return;
                    // Only an exact hit adds a row.
                    case 11:
                        if (index > -1) {
                            filter.add(this.keyRows[index]);
                        }

                        return;
                    // Rows from the first key not before the text to the end.
                    case 12:
                        if (index < 0) {
                            index = -index - 1;
                        }

                        if (index < this.keys.length) {
                            filter.addRange(this.keyRows, index, this.keyRows.length);
                        }

                        return;
                    // Rows of keys strictly after the text.
                    case 13:
                        index = index < 0 ? -index - 1 : index + 1;
                        if (index < this.keys.length) {
                            filter.addRange(this.keyRows, index, this.keyRows.length);
                        }

                        return;
                    // Every row except an exact hit.
                    case 14:
                        this.writeKeyRange(filter, index);
                        return;
                }
            }

            // Each included string found among the keys adds its row; absent ones are ignored.
            String[] included = criteria.getIncludedStrings();
            if (included != null) {
                for (String item : included) {
                    String key = this.isCaseSensitive() ? item : item.toUpperCase();
                    int index = Arrays.binarySearch(this.keys, key);
                    if (index > -1) {
                        filter.add(this.keyRows[index]);
                    }
                }

            } else {
                String[] excluded = criteria.getExcludedStrings();
                if (excluded != null) {
                    if (excluded.length == 1) {
                        String key = this.isCaseSensitive() ? excluded[0] : excluded[0].toUpperCase();
                        this.writeKeyRange(filter, Arrays.binarySearch(this.keys, key));
                    } else {
                        // Several excluded strings use the same top-down split as the numeric
                        // exclusion; when none is found, every row is added.
                        PointIndexList found = new PointIndexList(Math.min(4, excluded.length));

                        for (String item : excluded) {
                            String key = this.isCaseSensitive() ? item : item.toUpperCase();
                            int index = Arrays.binarySearch(this.keys, key);
                            if (index > -1) {
                                found.add(index);
                            }
                        }

                        if (found.size() > 0) {
                            int[] indices = found.getBuffer();
                            Arrays.sort(indices, 0, 0 + found.size());
                            int end = this.keys.length;

                            for (int i = found.size() - 1; i > -1; --i) {
                                int start = indices[i] + 1;
                                if (start == end) {
                                    --end;
                                } else {
                                    filter.addRange(this.keyRows, start, end);
                                    end = start - 1;
                                }
                            }

                            if (end > 0) {
                                filter.addRange(this.keyRows, 0, end);
                            }
                        } else {
                            filter.addAll(this.keyRows);
                        }

                    }
                } else {
                    // Any other term is tested against each key wrapped as a StringValue.
                    for (int i = 0; i < this.keys.length; ++i) {
                        if (criteria.matches(new StringValue(this.keys[i]))) {
                            filter.add(this.keyRows[i]);
                        }
                    }

                }
            }
        }

        // Merges the selected cell indexes with the precomputed runs (auxIndexes[10] starts, auxIndexes[11] ends)
        // into sorted run starts and ends.
        private CellCursor buildSelector(int[] indexMap, int matchHint, int rowStart, int columnStart, int rows, int columns, Value predicate, Value singleValue) {
            // indexMap holds selected cell indexes in ascending order and matchHint is how many of
            // them to read; indexMap[0] is read before any check, so at least one must exist. With
            // no runs, createSingleSelector receives indexMap whole.
            int[] runStarts = this.auxIndexes[10];
            if (runStarts == null) {
                return this.createSingleSelector(rowStart, columnStart, rows, columns, indexMap, predicate, singleValue);
            }

            int[] runEnds = this.auxIndexes[11];
            // Output capacity starts at the run count plus at most 16 selected cells and grows
            // later when needed.
            int[] starts = new int[runStarts.length + Math.min(matchHint, 16)];
            int[] ends = new int[starts.length];
            int selectedPos = 0;
            int runPos = 0;
            // outIndex is the slot of the run being built, current the next selected cell,
            // nextRunStart the next unused run start or -1 once all are used, and runEnd the
            // exclusive end of the open run, -1 before the first.
            int outIndex = -1;
            int current = indexMap[0];
            int nextRunStart = runStarts[0];
            int runEnd = -1;

            while(true) {
                // A selected cell right at the open run's end extends it by one.
                if (current == runEnd) {
                    runEnd++;
                    if (++selectedPos < matchHint) {
                        current = indexMap[selectedPos];
                        continue;
                    }
                } else {
                    // The next precomputed run starts where the open run ends, so it is absorbed;
                    // if the selected cell then sits at the new end it extends the run too,
                    // otherwise the run is closed.
                    if (nextRunStart == runEnd) {
                        runEnd = runEnds[runPos];
                        runPos++;
                        nextRunStart = runPos < runStarts.length ? runStarts[runPos] : -1;
                        if (current == runEnd) {
                            runEnd++;
                            if (++selectedPos < matchHint) {
                                current = indexMap[selectedPos];
                                continue;
                            }
                            break;
                        }

                        ends[outIndex] = runEnd;
                    } else if (runEnd > -1) {
                        ends[outIndex] = runEnd;
                    }

                    // Opens a new output slot; when full, capacity grows by the remaining selected
                    // cells and runs, but by no more than doubling.
                    outIndex++;
                    if (outIndex == starts.length) {
                        int[] grownStarts = new int[outIndex + Math.min(matchHint - selectedPos + runStarts.length - runPos, outIndex)];
                        System.arraycopy(starts, 0, grownStarts, 0, outIndex);
                        starts = grownStarts;
                        int[] grownEnds = new int[grownStarts.length];
                        System.arraycopy(ends, 0, grownEnds, 0, outIndex);
                        ends = grownEnds;
                    }

                    // A selected cell just before the next precomputed run starts a run that
                    // absorbs that run.
                    if (current == nextRunStart - 1) {
                        starts[outIndex] = current;
                        runEnd = runEnds[runPos];
                        runPos++;
                        nextRunStart = runPos < runStarts.length ? runStarts[runPos] : -1;
                        if (++selectedPos < matchHint) {
                            current = indexMap[selectedPos];
                            continue;
                        }
                    } else {
                        // A precomputed run that comes before the current cell is emitted first,
                        // and current is kept for the next pass.
                        if (current >= nextRunStart && nextRunStart >= 0) {
                            starts[outIndex] = nextRunStart;
                            runEnd = runEnds[runPos];
                            runPos++;
                            nextRunStart = runPos < runStarts.length ? runStarts[runPos] : -1;
                            continue;
                        }

                        // Otherwise the selected cell starts a run of its own, one cell long.
                        starts[outIndex] = current;
                        runEnd = current + 1;
                        if (++selectedPos < matchHint) {
                            current = indexMap[selectedPos];
                            continue;
                        }
                    }
                }

                break;
            }

            // Closes the last run, merging the next precomputed run when it begins exactly at its
            // end. With runs [5, 8) and indexMap [2, 8]: cell 2 becomes [2, 3), run [5, 8) is
            // emitted before cell 8, cell 8 extends it to [5, 9), and no runs remain, giving
            // starts [2, 5] and ends [3, 9].
            if (runEnd > -1) {
                if (nextRunStart > -1) {
                    if (runEnd < nextRunStart) {
                        ends[outIndex] = runEnd;
                    } else {
                        ends[outIndex] = runEnds[runPos];
                        ++runPos;
                    }
                } else {
                    ends[outIndex] = runEnd;
                }

                ++outIndex;
            }

            // Resizes both arrays to the built runs plus the untouched precomputed runs, which are
            // then appended after them.
            if (ends.length != outIndex + runStarts.length - runPos) {
                int[] trimmedStarts = new int[outIndex + runStarts.length - runPos];
                System.arraycopy(starts, 0, trimmedStarts, 0, outIndex);
                starts = trimmedStarts;
                int[] trimmedEnds = new int[outIndex + runStarts.length - runPos];
                System.arraycopy(ends, 0, trimmedEnds, 0, outIndex);
                ends = trimmedEnds;
            }

            if (runPos < runStarts.length) {
                System.arraycopy(runStarts, runPos, starts, outIndex, runStarts.length - runPos);
                System.arraycopy(runEnds, runPos, ends, outIndex, runStarts.length - runPos);
            }

            return this.createSelector(rowStart, columnStart, rows, columns, starts, ends, predicate, singleValue);
        }

        /**
         * Chooses the cursor by grid shape: when columnCount is 1 the runs lie along columnStart
         * and columns, when colCount is 1 along rowStart and rows with vertical set, and otherwise
         * a SparseRegionIterator maps runs onto the two-dimensional window.
         */
        private CellCursor createSelector(int rowStart, int columnStart, int rows, int columns, int[] starts, int[] ends, Value predicate, Value singleValue) {
            if (this.columnCount == 1) {
                return this.createRangeSelector(starts, ends, columnStart, columns, false, predicate, singleValue);
            } else if (this.colCount == 1) {
                return this.createRangeSelector(starts, ends, rowStart, rows, true, predicate, singleValue);
            } else {
                return new SparseRegionIterator(64, 15, singleValue, predicate, starts, ends, this.columnCount, this.colCount, rowStart, columnStart, rows, columns, -1, -1, false);
            }
        }

        /**
         * Picks a one-dimensional cursor for runs over the window of the given length from offset.
         * bounds is read as first run, run after the last, and first and last covered positions
         * relative to offset; a negative last position means nothing is covered and every cell
         * takes singleValue. When covered cells dominate, the gaps go to createBoundedSelector,
         * which swaps the two values, so fewer cells are stored as runs.
         */
        private CellCursor createRangeSelector(int[] starts, int[] ends, int offset, int length, boolean vertical, Value predicate, Value singleValue) {
            int[] bounds = SparseGrid.findBounds(starts, ends, offset, length);
            if (bounds[3] < 0) {
                return new ConstantGrid(singleValue, 64, 15, vertical ? length : 1, vertical ? 1 : length);
            }

            int firstRun = bounds[0];
            int lastRun = bounds[1] - 1;
            int lowBound = bounds[2];
            int highBound = bounds[3] + 1;
            // With one run, full coverage is a constant predicate grid; otherwise the complement
            // is used when the run fills more than half from the start, leaves a short head when
            // reaching the end, or covers over three quarters in the middle. With length 10, a run
            // [0, 7) gives the gap [7, 10); with length 20, a run [2, 18) has 16 * 4 = 64 > 60 and
            // gives gaps [0, 2) and [18, 20).
            if (firstRun == lastRun) {
                if (lowBound == 0) {
                    if (highBound == length) {
                        return new ConstantGrid(predicate, 64, 15, vertical ? length : 1, vertical ? 1 : length);
                    }

                    if (highBound << 1 > length) {
                        return this.createBoundedSelector(new int[]{highBound}, new int[]{length}, 0, length, vertical, bounds, predicate, singleValue);
                    }
                } else if (highBound == length) {
                    // With length 10 and the run starting at 3, 3 + 3 + 2 = 8 < 10, so the head
                    // [0, 3) is stored instead.
                    if (lowBound + lowBound + 2 < length) {
                        return this.createBoundedSelector(new int[]{0}, new int[]{lowBound}, 0, length, vertical, bounds, predicate, singleValue);
                    }
                } else if (highBound - lowBound << 2 > (length << 1) + length) {
                    return this.createBoundedSelector(new int[]{0, highBound}, new int[]{lowBound, length}, 0, length, vertical, bounds, predicate, singleValue);
                }
            } else {
                // Counts covered cells, clipping the first run at the window start and the last at
                // the window end when they reach those edges; middle runs count in full.
                int covered = 0;
                if (lowBound == 0) {
                    covered += ends[firstRun] - offset;
                } else {
                    covered += ends[firstRun] - starts[firstRun];
                }

                if (highBound == length) {
                    covered += offset + length - starts[lastRun];
                } else {
                    covered += ends[lastRun] - starts[lastRun];
                }

                if (firstRun + 1 < lastRun) {
                    for (int i = firstRun + 1; i < lastRun; ++i) {
                        covered += ends[i] - starts[i];
                    }
                }

                int[] gapStarts;
                int[] gapEnds;
                // When runs span the whole window, more than half covered is enough to store the
                // gaps between runs: for offset 0, length 10 and runs [0, 4) and [5, 10), 4 + 5 =
                // 9 > 5 gives the one gap [4, 5).
                if (lowBound == 0 && highBound == length) {
                    if (covered << 1 > length) {
                        gapStarts = new int[lastRun - firstRun];
                        gapEnds = new int[gapStarts.length];

                        // Gap i runs from the end of run firstRun + i to the start of the run
                        // after it.
                        for (int i = gapStarts.length - 1; i > -1; --i) {
                            gapStarts[i] = ends[i + firstRun];
                            gapEnds[i] = starts[i + firstRun + 1];
                        }

                        return this.createBoundedSelector(gapStarts, gapEnds, offset, length, vertical, bounds, predicate, singleValue);
                    }
                } else if (covered << 2 > (length << 1) + length) {
                    if (lowBound > 0) {
                        if (highBound < length) {
                            gapStarts = new int[lastRun - firstRun + 2];
                            gapEnds = new int[gapStarts.length];
                            gapStarts[gapStarts.length - 1] = ends[lastRun];
                            gapEnds[gapEnds.length - 1] = offset + length;

                            // Interior gaps shift up by one slot to leave slot 0 for the head gap.
                            for (int i = gapStarts.length - 2; i > 0; --i) {
                                gapStarts[i] = ends[i + firstRun - 1];
                                gapEnds[i] = starts[i + firstRun];
                            }
                        } else {
                            gapStarts = new int[lastRun - firstRun + 1];
                            gapEnds = new int[gapStarts.length];

                            for (int i = gapStarts.length - 1; i > 0; --i) {
                                gapStarts[i] = ends[i + firstRun - 1];
                                gapEnds[i] = starts[i + firstRun];
                            }
                        }

                        // The head gap runs from the window start to the first run.
                        gapStarts[0] = offset;
                        gapEnds[0] = starts[firstRun];
                    } else {
                        gapStarts = new int[lastRun - firstRun + 1];
                        gapEnds = new int[gapStarts.length];
                        gapStarts[gapStarts.length - 1] = ends[lastRun];
                        gapEnds[gapEnds.length - 1] = offset + length;

                        for (int i = gapStarts.length - 2; i > -1; --i) {
                            gapStarts[i] = ends[i + firstRun];
                            gapEnds[i] = starts[i + firstRun + 1];
                        }
                    }

                    return this.createBoundedSelector(gapStarts, gapEnds, offset, length, vertical, bounds, predicate, singleValue);
                }
            }

            // Runs that are sparse enough are stored as given.
            return new SparseGrid(64, 15, singleValue, predicate, starts, ends, offset, length, vertical, -1, false, bounds);
        }

        /**
         * Rewrites the shared bounds array in place to describe the gap runs: all of them, from
         * the first gap start to the last gap end, inclusive and relative to offset. The
         * SparseGrid gets predicate and singleValue in the reverse order from the plain SparseGrid
         * call, matching the inverted runs.
         */
        private CellCursor createBoundedSelector(int[] starts, int[] ends, int offset, int length, boolean vertical, int[] bounds, Value predicate, Value singleValue) {
            bounds[0] = 0;
            bounds[1] = starts.length;
            bounds[2] = starts[0] - offset;
            bounds[3] = ends[ends.length - 1] - offset - 1;
            return new SparseGrid(64, 15, predicate, singleValue, starts, ends, offset, length, vertical, -1, false, bounds);
        }

        /**
         * Used when there are no precomputed runs: a null indexMap gives a constant singleValue
         * grid, one cell a SingleCellGrid at its row and column relative to the window, a
         * single-row or single-column grid a ListResult, and anything else a BoundedResult.
         */
        private CellCursor createSingleSelector(int rowStart, int columnStart, int rows, int columns, int[] indexMap, Value predicate, Value singleValue) {
            if (indexMap == null) {
                return new ConstantGrid(singleValue, 64, 15, rows, columns);
            } else if (indexMap.length == 1) {
                int cell = indexMap[0];
                // With colCount 4 and a window starting at row 1, column 0, cell 9 maps to row 9 /
                // 4 - 1 = 1 and column 9 % 4 - 0 = 1.
                return new SingleCellGrid(64, 15, predicate, singleValue, rows, columns, cell / this.colCount - rowStart, cell % this.colCount - columnStart, 0, 0, false, false, false);
            } else if (this.columnCount == 1) {
                return new ListResult(64, 15, singleValue, predicate, indexMap, false, columnStart, columns, -1, false);
            } else if (this.colCount == 1) {
                return new ListResult(64, 15, singleValue, predicate, indexMap, true, rowStart, rows, -1, false);
            } else {
                return new BoundedResult(64, 15, singleValue, predicate, indexMap, this.columnCount, this.colCount, rowStart, columnStart, rows, columns, -1, -1, false);
            }
        }
    }
}
