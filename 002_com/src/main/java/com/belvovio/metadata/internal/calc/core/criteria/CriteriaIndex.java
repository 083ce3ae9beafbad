/*
 * Answers criteria lookups against a range whose distinct values are grouped by type into sorted
 * key arrays. Each key is paired with a row code, or with a negative reference into a list of
 * codes. MatrixPlan.selectByType finds, for one criterion value, either the equal key or the
 * nearest key on the side chosen by descending. It then passes that key and its codes to
 * resolveFallback or resolveWithCodes, which weigh it against an optional fallback value before
 * building a cursor. searchOperand instead walks the value groups in a fixed order (errors, blank,
 * TRUE, FALSE, fallback, numbers, text) and offers each qualifying key to a MatchCursor, returning
 * once the cursor's accept returns true. Most paths test a flags3 bit before reading the arrays of
 * that group.
 */
package com.belvovio.metadata.internal.calc.core.criteria;

import java.util.Arrays;

class CriteriaIndex {

    int count = 0;
    int[] primaryIndexes;
    int[] secondaryIndexes;

    /**
     * Consumer fed by the search methods. A probe first asks acceptCodes, acceptCodeRange,
     * acceptIndex or countMatches whether a key's rows qualify, then stores the key in current and
     * calls accept. A true result from accept ends the whole search.
     */
    private abstract class MatchCursor {
        protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        protected int position;
        /**
         * Set by MatrixPlan immediately before each accept call, so accept can read which key
         * value is being offered; a rejected offer leaves it to be overwritten by the next probe.
         */
        Value current;

        protected MatchCursor(int[][] table, int start, int columnEnd) {
            this.table = table;
            this.start = start;
            this.position = start;
            this.columnEnd = columnEnd;
        }

        abstract long countBits();

        abstract boolean accept();

        abstract boolean acceptCodes(int[] codes);

        abstract boolean acceptCodeRange(int[] starts, int[] limits);

        /**
         * Callers treat a result above -1 as the index, within [start, columnEnd) of the passed
         * row-code array, of the key to report. Any negative result means no row qualified.
         */
        abstract int countMatches(int[] table, int start, int columnEnd);

        abstract boolean acceptIndex(int i);
    }

    /**
     * Keeps each type's distinct keys sorted ascending, because selectByType and the range helpers
     * rely on binary search and on contiguous index ranges. Each key array has a parallel array of
     * row codes.
     */
    private class MatrixPlan extends ArrayShapeSolver {
        /**
         * Extra value group that exists only when bit 10 of flags3 is set; its codes are the start
         * and limit arrays in auxIndexes[10] and auxIndexes[11].
         */
        private final Value fallbackValue;
        // Bits 0-6: error values, 7: blank, 8: TRUE, 9: FALSE, 10: fallback value,
        // 14: integer keys, 15: double keys, 16: string keys.
        private final int flags3;
        /**
         * Ascending, as Arrays.binarySearch requires; read only after bit 14 of flags3 has been
         * tested on most paths.
         */
        private final int[] intKeys;
        /**
         * Row code for the int key at the same index. A non-negative entry is a single code; a
         * negative entry n stands for codeLists[-n - 1], as decoded in resolveFallback.
         */
        private final int[] boundaryRows;
        /**
         * Callers read findDoubleIndex like Arrays.binarySearch: a value above -1 is an exact
         * index, otherwise -(insertion point) - 1.
         */
        private final double[] doubleKeys;
        private final int[] boundaryDoubleRows;
        private final String[] keys;
        /**
         * Null when there is no string group, which selectByType checks before searching keys.
         */
        private final int[] keyRows;
        /**
         * Code lists by slot: 0-6 one per error bit, 7 blank, 8 TRUE, 9 FALSE, 10 and 11 the
         * fallback's start and limit arrays.
         */
        private final int[][] auxIndexes;
        /**
         * Target of negative row codes; -1 maps to codeLists[0], -2 to codeLists[1], and so on.
         */
        private final int[][] codeLists;

        /**
         * Picks the key that an approximate lookup lands on for the term's value, searching only
         * the group of that value's kind. It takes an equal key if one exists. Otherwise it takes
         * the nearest smaller key when descending is false, or the nearest larger key when
         * descending is true. Every case ends in resolveFallback or resolveWithCodes, where a null
         * value means no key qualified. The row and column bounds are handed on unchanged.
         */
        private CellCursor selectByType(CriteriaTerm term, EvalContext context, int rowStart, int rowEnd, int colStart, int colEnd, boolean descending) {
            Value value = term.value();
            switch (value.kind()) {
                // bound and rowIndex carry the best int candidate into the double search further
                // down, and found says whether bound holds a real candidate.
                case 1: {
                    double number = ((NumberValue) value).number();
                    double bound = 0.0D;
                    int rowIndex = -1;
                    int found = 0;
                    if ((flags3 & 16384) != 0) {
                        int intKey;
                        intSearch:
                        {
                            // Values from just above Integer.MAX_VALUE upward are not cast. An
                            // ascending lookup takes the largest int key directly, and a
                            // descending one has no int key above it.
                            if (number >= 2.147483647000005E9D) {
                                if (!descending) {
                                    found = 1;
                                    intKey = intKeys.length - 1;
                                    bound = intKeys[intKey];
                                    rowIndex = boundaryRows[intKey];
                                }
                            } else if (number <= -2.147483648000005E9D) {
                                if (descending) {
                                    found = 1;
                                    intKey = 0;
                                    bound = intKeys[intKey];
                                    rowIndex = boundaryRows[intKey];
                                }
                            } else {
                                // Truncates toward zero and then tries the truncation and the next
                                // integer with DoubleUtil.matchesInt. On success it snaps number
                                // to that integer, so the double search uses the same value. At
                                // this point found only records that number is integral.
                                intKey = (int) number;
                                if (DoubleUtil.matchesInt(number, intKey)) {
                                    found = 1;
                                    number = (double) intKey;
                                } else if (DoubleUtil.matchesInt(number, intKey + 1)) {
                                    ++intKey;
                                    found = 1;
                                    number = (double) intKey;
                                }

                                // Example with intKeys {1, 3, 5}: number 4 misses and binarySearch
                                // returns -3, which the else branch turns into insertion point 2.
                                // Ascending then takes key 3 and descending takes key 5.
                                rowIndex = Arrays.binarySearch(intKeys, intKey);
                                if (rowIndex > -1) {
                                    if (found != 0) {
                                        // An integral number equal to an int key returns
                                        // immediately, without consulting the double group.
                                        return this.resolveFallback(term, new NumberValue(intKey), boundaryRows[rowIndex], rowStart, rowEnd, colStart, colEnd, descending);
                                    }

                                    // An int key equal to the truncation was found but number is
                                    // not integral (3.5 truncates to 3), so step past that key
                                    // when number lies above it. The insertion point then lies
                                    // between 3 and the next key.
                                    if (number > (double) intKey) {
                                        ++rowIndex;
                                    }
                                } else {
                                    rowIndex = -rowIndex - 1;
                                }

                                // rowIndex is now an insertion point. Descending takes the key at
                                // it (the smallest larger key), ascending takes the key before it
                                // (the largest smaller key).
                                if (descending) {
                                    if (rowIndex < intKeys.length) {
                                        found = 1;
                                        bound = intKeys[rowIndex];
                                        rowIndex = boundaryRows[rowIndex];
                                        break intSearch;
                                    }
                                } else if (rowIndex > 0) {
                                    found = 1;
                                    --rowIndex;
                                    bound = intKeys[rowIndex];
                                    rowIndex = boundaryRows[rowIndex];
                                    break intSearch;
                                }

                                // Reached only when no int key exists on the requested side. This
                                // clears found, which may still be 1 from the integral check, so
                                // the unset bound is not treated as a candidate below.
                                found = 0;
                            }
                        }
                    }

                    // The double group is searched even after an int candidate. Its neighbour
                    // replaces the int one only when it is nearer: smaller than bound when
                    // descending, larger when ascending.
                    if ((flags3 & '耀') != 0) {
                        int doubleIndex = this.findDoubleIndex(number);
                        if (doubleIndex > -1) {
                            return this.resolveFallback(term, new NumberValue(number), boundaryDoubleRows[doubleIndex], rowStart, rowEnd, colStart, colEnd, descending);
                        }

                        int insertion = -doubleIndex - 1;
                        if (descending) {
                            if (insertion < doubleKeys.length && (found == 0 || doubleKeys[insertion] < bound)) {
                                found = 1;
                                bound = doubleKeys[insertion];
                                rowIndex = boundaryDoubleRows[insertion];
                            }
                        } else if (insertion > 0 && (found == 0 || doubleKeys[insertion - 1] > bound)) {
                            found = 1;
                            bound = doubleKeys[insertion - 1];
                            rowIndex = boundaryDoubleRows[insertion - 1];
                        }
                    }

                    // rowIndex is still -1 when nothing was found; resolveFallback never decodes
                    // it then because the value passed is null.
                    return this.resolveFallback(term, found != 0 ? new NumberValue(bound) : null, rowIndex, rowStart, rowEnd, colStart, colEnd, descending);
                }
                // Strings are ordered by Arrays.binarySearch with String.compareTo, so keys must
                // be sorted the same way; the neighbour rules follow the numeric case.
                case 2: {
                    if (keyRows == null) {
                        return this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending);
                    }

                    int found = Arrays.binarySearch(keys, ((StringValue) value).text());
                    if (found > -1) {
                        return this.resolveFallback(term, value, keyRows[found], rowStart, rowEnd, colStart, colEnd, descending);
                    }

                    int index = -found - 1;
                    StringValue text;
                    if (descending) {
                        if (index < keys.length) {
                            text = new StringValue(keys[index]);
                            index = keyRows[index];
                        } else {
                            text = null;
                        }
                    } else if (index > 0) {
                        --index;
                        text = new StringValue(keys[index]);
                        index = keyRows[index];
                    } else {
                        text = null;
                    }

                    return this.resolveFallback(term, text, index, rowStart, rowEnd, colStart, colEnd, descending);
                }
                // FALSE is treated as ordered below TRUE. A missing TRUE falls back to FALSE in an
                // ascending lookup, a missing FALSE falls back to TRUE in a descending one, and
                // the opposite directions find nothing.
                case 3: {
                    if ((flags3 & 768) == 0) {
                        return this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending);
                    } else if (((ValueProbe) value).booleanValue()) {
                        if ((flags3 & 256) != 0) {
                            return this.resolveWithCodes(term, ValueProbe.TRUE_VALUE, auxIndexes[8], rowStart, rowEnd, colStart, colEnd, descending);
                        } else {
                            return descending ? this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending) : this.resolveWithCodes(term, ValueProbe.FALSE_VALUE, auxIndexes[9], rowStart, rowEnd, colStart, colEnd, descending);
                        }
                    } else if ((flags3 & 512) != 0) {
                        return this.resolveWithCodes(term, ValueProbe.FALSE_VALUE, auxIndexes[9], rowStart, rowEnd, colStart, colEnd, descending);
                    } else {
                        return !descending ? this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending) : this.resolveWithCodes(term, ValueProbe.TRUE_VALUE, auxIndexes[8], rowStart, rowEnd, colStart, colEnd, descending);
                    }
                }
                // Scans error bits from 6 down to 0 and returns the first present error the term
                // matches. Otherwise best keeps the present error that lies on the requested side,
                // and among those, the one compare ranks first for that direction.
                case 4: {
                    if ((flags3 & 127) == 0) {
                        return this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending);
                    } else {
                        ErrorValues best = null;

                        for (int bit = 6; bit > -1; --bit) {
                            if ((flags3 & 1 << bit) != 0) {
                                ErrorValues error = ErrorValues.forIndex(bit);
                                if (term.matches(error)) {
                                    return this.resolveWithCodes(term, error, auxIndexes[bit], rowStart, rowEnd, colStart, colEnd, descending);
                                }

                                if (descending == term.compareWith(error) > 0 && (best == null || descending == term.compare(error, best) < 0)) {
                                    best = error;
                                }
                            }
                        }

                        return best == null ? this.resolveFallback(term, null, -1, rowStart, rowEnd, colStart, colEnd, descending) : this.resolveWithCodes(term, best, auxIndexes[best.index()], rowStart, rowEnd, colStart, colEnd, descending);
                    }
                }
                default:
                    // Any value kind other than 1 to 4 is rejected with a FormulaException.
                    throw new FormulaException(6, "Unsupported data model for " + term);
            }
        }

        /**
         * Combines the chosen key with the optional fallback group. The fallback competes only
         * when its bit is set, it has the term's kind and it lies on the requested side. An equal
         * key then goes to buildSelector with its codes, and a key nearer to the term than the
         * fallback gets a single selector. Otherwise, including when no key was found, the
         * fallback's code range is used. Without a competing fallback, a missing key yields a
         * ConstantGrid and a found key a single selector.
         */
        private CellCursor resolveFallback(CriteriaTerm term, Value value, int codeIndex, int rowStart, int rowEnd, int colStart, int colEnd, boolean fallbackDescending) {
            if ((flags3 & 1024) != 0 && fallbackValue.kind() == term.kind() && fallbackDescending == term.compareWith(fallbackValue) >= 0) {
                if (value != null) {
                    int cmp = term.compare(value, fallbackValue);
                    if (cmp == 0) {
                        int[] codes;
                        if (codeIndex < 0) {
                            codes = codeLists[-codeIndex - 1];
                        } else {
                            codes = new int[]{codeIndex};
                        }

                        return this.buildSelector(codes, codes.length, rowStart, rowEnd, colStart, colEnd, value, term.domain());
                    }

                    // For an ascending lookup the key is nearer when it is above the fallback (cmp
                    // > 0); for a descending one, when it is below (cmp < 0).
                    boolean beforeFallback = fallbackDescending == cmp < 0;
                    if (beforeFallback) {
                        int[] codes;
                        if (codeIndex < 0) {
                            codes = codeLists[-codeIndex - 1];
                        } else {
                            codes = new int[]{codeIndex};
                        }

                        return this.createSingleSelector(rowStart, rowEnd, colStart, colEnd, codes, value, term.domain());
                    }
                }

                return this.createSelector(rowStart, rowEnd, colStart, colEnd, auxIndexes[10], auxIndexes[11], fallbackValue, term.domain());
            } else if (value == null) {
                return new ConstantGrid(term.domain(), 64, 15, colStart, colEnd);
            } else {
                int[] codes;
                if (codeIndex < 0) {
                    codes = codeLists[-codeIndex - 1];
                } else {
                    codes = new int[]{codeIndex};
                }

                return this.createSingleSelector(rowStart, rowEnd, colStart, colEnd, codes, value, term.domain());
            }
        }

        /**
         * Same decision as resolveFallback, for callers that already hold a code list (booleans
         * and errors), so no negative code has to be decoded. The kind check here uses the value's
         * kind rather than the term's.
         */
        private CellCursor resolveWithCodes(CriteriaTerm term, Value value, int[] codes, int rowStart, int rowEnd, int colStart, int colEnd, boolean fallbackDescending) {
            if ((flags3 & 1024) != 0 && fallbackValue.kind() == value.kind() && fallbackDescending == term.compareWith(fallbackValue) >= 0) {
                if (value != null) {
                    int cmp = term.compare(value, fallbackValue);
                    if (cmp == 0) {
                        return this.buildSelector(codes, codes.length, rowStart, rowEnd, colStart, colEnd, value, term.domain());
                    }

                    boolean beforeFallback = fallbackDescending == cmp < 0;
                    if (beforeFallback) {
                        return this.createSingleSelector(rowStart, rowEnd, colStart, colEnd, codes, value, term.domain());
                    }
                }

                return this.createSelector(rowStart, rowEnd, colStart, colEnd, auxIndexes[10], auxIndexes[11], fallbackValue, term.domain());
            } else {
                return value == null ? new ConstantGrid(term.domain(), 64, 15, colStart, colEnd) : this.createSingleSelector(rowStart, rowEnd, colStart, colEnd, codes, value, term.domain());
            }
        }

        /**
         * Tries the groups in a fixed order and returns on the first accept that returns true. A
         * rejected accept lets the search continue with later groups, so cursor.current may be
         * overwritten several times. If nothing is accepted, the method simply returns.
         */
        private void searchOperand(CriteriaTerm term, EvalContext context, MatchCursor cursor) {
            if ((flags3 & 127) != 0) {
                // Error slots are offered from the highest bit down, each only when its bit is
                // set, the term matches that error and the cursor accepts its codes.
                for (int bit = 6; bit > -1; --bit) {
                    if ((flags3 & 1 << bit) != 0 && term.matches(ErrorValues.forIndex(bit)) && cursor.acceptCodes(auxIndexes[bit])) {
                        cursor.current = ErrorValues.forIndex(bit);
                        if (cursor.accept()) {
                            return;
                        }
                    }
                }
            }

            if ((flags3 & 128) != 0 && term.matches(BlankValue.INSTANCE) && cursor.acceptCodes(auxIndexes[7])) {
                cursor.current = BlankValue.INSTANCE;
                if (cursor.accept()) {
                    return;
                }
            }

            if ((flags3 & 256) != 0 && term.matches(ValueProbe.TRUE_VALUE) && cursor.acceptCodes(auxIndexes[8])) {
                cursor.current = ValueProbe.TRUE_VALUE;
                if (cursor.accept()) {
                    return;
                }
            }

            if ((flags3 & 512) != 0 && term.matches(ValueProbe.FALSE_VALUE) && cursor.acceptCodes(auxIndexes[9])) {
                cursor.current = ValueProbe.FALSE_VALUE;
                if (cursor.accept()) {
                    return;
                }
            }

            // The fallback group is offered through its start and limit arrays rather than a
            // single code list.
            if ((flags3 & 1024) != 0 && term.matches(fallbackValue) && cursor.acceptCodeRange(auxIndexes[10], auxIndexes[11])) {
                cursor.current = fallbackValue;
                if (cursor.accept()) {
                    return;
                }
            }

            // A numeric term is offered the whole int group and then the whole double group
            // through countMatches. Other known terms go through matchOperand, which narrows the
            // key ranges by operator.
            if (term.isNumeric()) {
                if ((flags3 & 16384) != 0 && this.matchExactInt(cursor)) {
                    return;
                }

                if ((flags3 & '耀') != 0 && this.matchExactDouble(cursor)) {
                    return;
                }
            } else if (!term.isUnknown() && (flags3 & '쀀') != 0 && this.matchOperand(term, cursor, context)) {
                return;
            }

            // Text terms are offered the whole string group. Other non-blank terms are passed to
            // matchTextConditions when string keys exist.
            if (term.isText()) {
                if ((flags3 & 65536) != 0 && this.matchExactString(cursor)) {
                    return;
                }
            } else if (!term.isBlank() && (flags3 & 65536) != 0 && matchTextConditions(term, cursor, context)) {
                return;
            }

        }

        /**
         * Lets the cursor scan every int key's row code and reports the key at the returned index.
         */
        private boolean matchExactInt(MatchCursor cursor) {
            int index = cursor.countMatches(boundaryRows, 0, boundaryRows.length);
            if (index > -1) {
                cursor.current = new NumberValue(intKeys[index]);
                return cursor.accept();
            } else {
                return false;
            }
        }

        private boolean matchExactDouble(MatchCursor cursor) {
            int index = cursor.countMatches(boundaryDoubleRows, 0, boundaryDoubleRows.length);
            if (index > -1) {
                cursor.current = new NumberValue(doubleKeys[index]);
                return cursor.accept();
            } else {
                return false;
            }
        }

        private boolean matchExactString(MatchCursor cursor) {
            int matched = cursor.countMatches(keyRows, 0, keyRows.length);
            if (matched > -1) {
                cursor.current = new StringValue(keys[matched]);
                return cursor.accept();
            } else {
                return false;
            }
        }

        /**
         * Restricts the scan to int key indexes [from, lim). Zero reuses the shared
         * NumberValue.ZERO instead of a new instance.
         */
        private boolean matchIntRange(MatchCursor cursor, int from, int lim) {
            int matched = cursor.countMatches(boundaryRows, from, lim);
            if (matched > -1) {
                int key = intKeys[matched];
                cursor.current = key == 0 ? NumberValue.ZERO : new NumberValue(key);
                return cursor.accept();
            } else {
                return false;
            }
        }

        private boolean matchDoubleRange(MatchCursor cursor, int from, int lim) {
            int matched = cursor.countMatches(boundaryDoubleRows, from, lim);
            if (matched > -1) {
                cursor.current = new NumberValue(doubleKeys[matched]);
                return cursor.accept();
            } else {
                return false;
            }
        }

        /**
         * Equality probe for one number. An integral number (in int range and matching its
         * truncation or the next integer) is looked up only among int keys, and anything else only
         * among double keys. In both cases only that one key's row is offered through acceptIndex.
         * Example: 7.0 looks for int key 7, while 7.25 looks for double key 7.25.
         */
        private boolean matchDouble(MatchCursor cursor, double number) {
            int whole = 0;
            boolean integral;
            if (DoubleChecks.fitsInt32(number)) {
                whole = (int) number;
                if (DoubleUtil.matchesInt(number, whole)) {
                    integral = true;
                } else {
                    // Trying the next integer up catches values just below an integer. If that
                    // also fails, whole is left unused because integral is false.
                    ++whole;
                    integral = DoubleUtil.matchesInt(number, whole);
                }
            } else {
                integral = false;
            }

            int index;
            if (integral) {
                if ((flags3 & 16384) == 0) {
                    return false;
                } else {
                    index = Arrays.binarySearch(intKeys, whole);
                    if (index > -1 && cursor.acceptIndex(boundaryRows[index])) {
                        cursor.current = whole == 0 ? NumberValue.ZERO : new NumberValue(whole);
                        return cursor.accept();
                    } else {
                        return false;
                    }
                }
            } else if ((flags3 & '耀') != 0) {
                index = this.findDoubleIndex(number);
                if (index > -1 && cursor.acceptIndex(boundaryDoubleRows[index])) {
                    cursor.current = new NumberValue(number);
                    return cursor.accept();
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }

        /**
         * Offers every numeric key except the one equal to number, splitting the group that holds
         * it into the index ranges before and after it. Example: intKeys {1, 3, 5} and number 3
         * give index 1, so ranges [0, 1) and [2, 3) are tried, skipping key 3.
         */
        private boolean matchDoubleBounds(MatchCursor cursor, double number) {
            int whole = 0;
            boolean integral;
            if (DoubleChecks.fitsInt32(number)) {
                whole = (int) number;
                if (DoubleUtil.matchesInt(number, whole)) {
                    integral = true;
                } else {
                    ++whole;
                    integral = DoubleUtil.matchesInt(number, whole);
                }
            } else {
                integral = false;
            }

            int index;
            if (integral) {
                // For an integral number the double group is offered whole first, then the int
                // group without the matching key.
                if ((flags3 & '耀') != 0) {
                    if (this.matchExactDouble(cursor)) {
                        return true;
                    }

                    if ((flags3 & 16384) == 0) {
                        return false;
                    }
                }

                index = Arrays.binarySearch(intKeys, whole);
                // No int key equals number, so the whole int group is offered.
                if (index < 0) {
                    return this.matchExactInt(cursor);
                } else {
                    if (index > 0 && this.matchIntRange(cursor, 0, index)) {
                        return true;
                    }

                    ++index;
                    if (index >= intKeys.length) {
                        return false;
                    } else {
                        return this.matchIntRange(cursor, index, intKeys.length);
                    }
                }
            } else if ((flags3 & 16384) != 0) {
                if (this.matchExactInt(cursor)) {
                    return true;
                }

                if ((flags3 & '耀') == 0) {
                    return false;
                }
            }

            index = this.findDoubleIndex(number);
            if (index < 0) {
                return this.matchExactDouble(cursor);
            } else {
                if (index > 0 && this.matchDoubleRange(cursor, 0, index)) {
                    return true;
                }

                ++index;
                if (index >= doubleKeys.length) {
                    return false;
                } else {
                    return this.matchDoubleRange(cursor, index, doubleKeys.length);
                }
            }
        }

        private boolean matchOperand(CriteriaTerm term, MatchCursor cursor, EvalContext context) {
            int position;
            if (term.kind() == 1) {
                double number = ((NumericCriteriaTerm) term).getValue();
                switch (term.op()) {
                    // Keys strictly below number: the double range ends at the insertion point, or
                    // at an exact match's index, which excludes that key.
                    case 9:
                        if ((flags3 & '耀') != 0) {
                            position = this.findDoubleIndex(number);
                            if (position < 0) {
                                position = -position - 1;
                            }

                            if (position > 0 && this.matchDoubleRange(cursor, 0, position)) {
                                return true;
                            }
                        }

                        if ((flags3 & 16384) != 0) {
                            // Beyond the int range no cast is done: below it no int key qualifies,
                            // and above it every int key does.
                            if (number < -2.147483648000005E9D) {
                                position = 0;
                            } else if (number >= 2.147483647000005E9D) {
                                position = intKeys.length;
                            } else {
                                // The truncation is searched. When it is found and number lies
                                // above it, that key is also below number and is included.
                                // Example: intKeys {1, 3, 5}, number 3.5: key 3 is at index 1, so
                                // the range is [0, 2), giving 1 and 3.
                                position = Arrays.binarySearch(intKeys, (int) number);
                                if (position < 0) {
                                    position = -position - 1;
                                } else if (number > (double) (int) number) {
                                    ++position;
                                }
                            }

                            if (position > 0 && this.matchIntRange(cursor, 0, position)) {
                                return true;
                            }
                        }

                        return false;
                    // Keys at or below number: an exact double match is included by ending the
                    // range just after it.
                    case 10:
                        if ((flags3 & '耀') != 0) {
                            position = this.findDoubleIndex(number);
                            position = position < 0 ? -position - 1 : position + 1;
                            if (position > 0 && this.matchDoubleRange(cursor, 0, position)) {
                                return true;
                            }
                        }

                        if ((flags3 & 16384) != 0) {
                            if (number < -2.147483648000005E9D) {
                                position = 0;
                            } else if (number >= 2.147483647000005E9D) {
                                position = intKeys.length;
                            } else {
                                position = Arrays.binarySearch(intKeys, (int) number);
                                // A found truncation is included unless number lies below it, as a
                                // negative fraction does: -2.5 truncates to -2, and key -2 is left
                                // out.
                                position = position < 0 ? -position - 1 : (number < (double) (int) number ? position : position + 1);
                            }

                            if (position > 0 && this.matchIntRange(cursor, 0, position)) {
                                return true;
                            }
                        }

                        return false;
                    // Plain equality uses the single-key probe.
                    case 11:
                        return this.matchDouble(cursor, number);
                    // Keys at or above number. The double range starts at the insertion point or
                    // at the exact match. The int start is computed as for strictly-below, so
                    // number 3.5 starts after key 3.
                    case 12:
                        if ((flags3 & '耀') != 0) {
                            position = this.findDoubleIndex(number);
                            if (position < 0) {
                                position = -position - 1;
                            }

                            if (position < doubleKeys.length && this.matchDoubleRange(cursor, position, boundaryDoubleRows.length)) {
                                return true;
                            }
                        }

                        if ((flags3 & 16384) != 0) {
                            if (number < -2.147483648000005E9D) {
                                position = 0;
                            } else if (number >= 2.147483647000005E9D) {
                                position = intKeys.length;
                            } else {
                                position = Arrays.binarySearch(intKeys, (int) number);
                                if (position < 0) {
                                    position = -position - 1;
                                } else if (number > (double) (int) number) {
                                    ++position;
                                }
                            }

                            if (position < intKeys.length && this.matchIntRange(cursor, position, boundaryRows.length)) {
                                return true;
                            }
                        }

                        return false;
                    // Keys strictly above number: the double range starts after an exact match,
                    // and the int range starts after a found truncation.
                    case 13:
                        if ((flags3 & '耀') != 0) {
                            position = this.findDoubleIndex(number);
                            position = position < 0 ? -position - 1 : position + 1;
                            if (position < doubleKeys.length && this.matchDoubleRange(cursor, position, boundaryDoubleRows.length)) {
                                return true;
                            }
                        }

                        if ((flags3 & 16384) != 0) {
                            if (number < -2.147483648000005E9D) {
                                position = 0;
                            } else if (number >= 2.147483647000005E9D) {
                                position = intKeys.length;
                            } else {
                                position = Arrays.binarySearch(intKeys, (int) number);
                                position = position < 0 ? -position - 1 : position + 1;
                            }

                            if (position < intKeys.length && this.matchIntRange(cursor, position, boundaryRows.length)) {
                                return true;
                            }
                        }

                        return false;
                    // Every key except an equal one.
                    case 14:
                        return this.matchDoubleBounds(cursor, number);
                }
            }

            double[] numbers = term.toDoubleArray();
            if (numbers != null) {
                double[] exactNumbers = numbers;
                position = numbers.length;

                for (int n = 0; n < position; ++n) {
                    double exact = exactNumbers[n];
                    if (this.matchDouble(cursor, exact)) {
                        return true;
                    }
                }

                return false;
            } else {
                numbers = term.toDoubleArrayOrNull();
                if (numbers != null) {
                    if (numbers.length == 1) {
                        return this.matchDoubleBounds(cursor, numbers[0]);
                    } else {
                        PointIndexList excluded = new PointIndexList(Math.min(4, numbers.length));
                        if ((flags3 & 16384) != 0) {
                            // Records whether any excluded number cannot be an int key; the double
                            // group is then processed even if the double bit alone would not
                            // require it.
                            boolean hasNonInteger = false;
                            for (int n = 0; n < numbers.length; ++n) {
                                double excludedNumber = numbers[n];
                                if (!DoubleChecks.fitsInt32(excludedNumber)) {
                                    hasNonInteger = true;
                                } else {
                                    int whole = (int) excludedNumber;
                                    if (!DoubleUtil.matchesInt(excludedNumber, whole)) {
                                        ++whole;
                                        if (!DoubleUtil.matchesInt(excludedNumber, whole)) {
                                            hasNonInteger = true;
                                            continue;
                                        }
                                    }

                                    int found = Arrays.binarySearch(intKeys, whole);
                                    if (found > -1) {
                                        excluded.add(found);
                                    }
                                }
                            }

                            if (excluded.size() > 0) {
                                int[] bounds = excluded.array();
                                Arrays.sort(bounds, 0, 0 + excluded.size());
                                int last = intKeys.length;

                                // Walks excluded indexes from the highest, offering the run
                                // between each one and the current upper limit. An excluded index
                                // just below last only shrinks last. Example: 6 int keys with
                                // excluded {1, 4} offer [5, 6), then [2, 4), and the final check
                                // offers [0, 1).
                                for (int i = excluded.size() - 1; i > -1; --i) {
                                    int rangeStart = bounds[i] + 1;
                                    if (rangeStart == last) {
                                        --last;
                                    } else {
                                        if (this.matchIntRange(cursor, rangeStart, last)) {
                                            return true;
                                        }

                                        last = rangeStart - 1;
                                    }
                                }

                                if (last > 0 && this.matchIntRange(cursor, 0, last)) {
                                    return true;
                                }
                            } else if (this.matchExactInt(cursor)) {
                                return true;
                            }

                            // With only integral exclusions and no double keys, nothing remains to
                            // try.
                            if (!hasNonInteger && (flags3 & '耀') == 0) {
                                return false;
                            }

                            // The same list is reused for double key indexes.
                            excluded.clear();
                        }

                        double[] doubleBounds = numbers;
                        int boundCount = numbers.length;

                        // Only non-integral numbers remove double keys; integral ones were handled
                        // in the int pass.
                        for (int n = 0; n < boundCount; ++n) {
                            double value = doubleBounds[n];
                            boolean integral = false;
                            if (DoubleChecks.fitsInt32(value)) {
                                int whole = (int) value;
                                if (DoubleUtil.matchesInt(value, whole) || DoubleUtil.matchesInt(value, whole + 1)) {
                                    integral = true;
                                }
                            }

                            if (!integral) {
                                int index = this.findDoubleIndex(value);
                                if (index > -1) {
                                    excluded.add(index);
                                }
                            }
                        }

                        if (excluded.size() > 0) {
                            int[] bounds = excluded.array();
                            Arrays.sort(bounds, 0, 0 + excluded.size());
                            int last = doubleKeys.length;

                            for (int i = excluded.size() - 1; i > -1; --i) {
                                int rangeStart = bounds[i] + 1;
                                if (rangeStart == last) {
                                    --last;
                                } else {
                                    if (this.matchDoubleRange(cursor, rangeStart, last)) {
                                        return true;
                                    }

                                    last = rangeStart - 1;
                                }
                            }

                            return last > 0 && this.matchDoubleRange(cursor, 0, last);
                        } else {
                            if (this.matchExactDouble(cursor)) {
                                return true;
                            }

                            return false;
                        }
                    }
                } else {
                    // Neither list form applies, so each key is wrapped in a NumberValue and
                    // tested with term.matches, int keys first and then double keys, each from its
                    // highest index down.
                    int index;
                    NumberValue candidate;
                    if ((flags3 & 16384) != 0) {
                        for (index = intKeys.length - 1; index > -1; --index) {
                            candidate = new NumberValue(intKeys[index]);
                            if (term.matches(candidate) && cursor.acceptIndex(boundaryRows[index])) {
                                cursor.current = candidate;
                                if (cursor.accept()) {
                                    return true;
                                }
                            }
                        }
                    }

                    if ((flags3 & '耀') != 0) {
                        for (index = doubleKeys.length - 1; index > -1; --index) {
                            candidate = new NumberValue(doubleKeys[index]);
                            if (term.matches(candidate) && cursor.acceptIndex(boundaryDoubleRows[index])) {
                                cursor.current = candidate;
                                if (cursor.accept()) {
                                    return true;
                                }
                            }
                        }
                    }

                    return false;
                }
            }
        }

        /**
         * String counterpart of the int step in matchDoubleBounds. A negative index offers every
         * key; otherwise it offers the ranges before and after the key at index.
         */
        private boolean matchStringAt(MatchCursor cursor, int index) {
            if (index < 0) {
                return this.matchExactString(cursor);
            } else {
                if (index > 0 && this.matchStringRange(cursor, 0, index)) {
                    return true;
                }

                ++index;
                if (index >= keys.length) {
                    return false;
                } else {
                    return this.matchStringRange(cursor, index, keys.length);
                }
            }
        }

        /**
         * Restricts the cursor's scan to string key indexes [from, lim) and reports the key at the
         * returned index.
         */
        private boolean matchStringRange(MatchCursor cursor, int from, int lim) {
            int index = cursor.countMatches(keyRows, from, lim);
            if (index > -1) {
                cursor.current = new StringValue(keys[index]);
                return cursor.accept();
            } else {
                return false;
            }
        }
    }
}
