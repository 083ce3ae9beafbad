/*
 * Stores a sequence of numbers in a plain int array and answers the NodeSequence operations by
 * indexing that array. It wraps entries in NumberValue only when a caller needs CalcValue objects.
 * The combining methods (mergeSegment, insertItem and mergeItems) never write to this.values. Each
 * copies the chosen range and the other data into a new array, and the result type depends on what
 * it finds: an IntSegment when every added value is a whole number, a DoubleArray when some are
 * fractional, and an ElementArray or a ValueResolver sequence when any item is not a number.
 * getKind lets these methods tell IntSegment and DoubleArray partners apart, so they can cast them
 * and copy their raw arrays.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class IntSegment implements NodeSequence {

    /**
     * The array given to the constructor is kept as is, not copied, and getValues hands out the
     * same reference, so a change made through either one shows up here.
     */
    private final int[] values;

    public IntSegment(final int[] values) {
        this.values = values;
    }

    int[] getValues() {
        return values;
    }

    // 0 marks an int-backed sequence, 1 a double-backed one
    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public boolean matchesAt(final int index, final CalcValue other) {
        // The comparison is done in double, so the int 3 matches a number whose asDouble is 3.0,
        // and a value whose isNumber is false never matches.
        return other.isNumber() && ((NumberValue) other).asDouble() == values[index];
    }

    /**
     * Returns a new sequence holding values[start0, end0) and other's [start1, end1); with prepend
     * true this range comes first, otherwise other's range does. Example: this [1, 2] with start0
     * 0 and end0 2, plus an IntSegment other [5, 6, 7] with start1 1, end1 3 and prepend true,
     * gives [1, 2, 6, 7].
     */
    @Override
    public NodeSequence mergeSegment(final int start0, final int end0, final NodeSequence other, final int start1, final int end1, final boolean prepend) {
        // An int-backed partner needs no conversion, so both ranges are copied straight into one
        // int array.
        if (other.getKind() == 0) {
            final int count = end1 - start1;
            final int len = end0 - start0;
            final int[] ints = new int[len + count];
            if (prepend) {
                System.arraycopy(this.values, start0, ints, 0, len);
                System.arraycopy(((IntSegment) other).getValues(), start1, ints, len, count);
            } else {
                System.arraycopy(((IntSegment) other).getValues(), start1, ints, 0, count);
                System.arraycopy(this.values, start0, ints, count, len);
            }
            return new IntSegment(ints);
        } else if (other.getKind() == 1) {
            // When the whole double sequence is taken, the result is double-backed without
            // checking its values for whole numbers.
            if (start1 == 0 && end1 == other.size()) {
                final int count = end1 - start1;
                final double[] doubles = new double[end0 - start0 + count];
                if (prepend) {
                    for (int k = start0; k < end0; ++k) {
                        doubles[k - start0] = this.values[k];
                    }
                    System.arraycopy(((DoubleArray) other).getValues(), start1, doubles, end0 - start0, count);
                } else {
                    System.arraycopy(((DoubleArray) other).getValues(), start1, doubles, 0, count);
                    // Subtracting start0 here lets the loop index k be used directly: with count 2
                    // and start0 1, k = 1 lands at slot 2, the first slot after the copied
                    // doubles.
                    final int offset = count - start0;
                    for (int k = start0; k < end0; ++k) {
                        doubles[offset + k] = this.values[k];
                    }
                }
                return new DoubleArray(doubles);
            } else {
                // A partial range that holds only whole numbers stays int-backed
                boolean allInts = true;
                final double[] doubles2 = ((DoubleArray) other).getValues();
                for (int k2 = start1; k2 < end1; ++k2) {
                    // A value survives the int cast only if it is whole: 4.0 passes, while 2.5
                    // becomes 2, fails and stops the scan.
                    if ((int) doubles2[k2] != doubles2[k2]) {
                        allInts = false;
                        break;
                    }
                }
                if (allInts) {
                    final int len = end0 - start0;
                    final int[] ints = new int[len + end1 - start1];
                    if (prepend) {
                        System.arraycopy(this.values, start0, ints, 0, len);
                        // This is the same shift applied to the doubles range: with len 3 and
                        // start1 2, k = 2 lands at slot 3, right after this range.
                        final int offset = len - start1;
                        for (int k = start1; k < end1; ++k) {
                            ints[offset + k] = (int) doubles2[k];
                        }
                    } else {
                        for (int k2 = start1; k2 < end1; ++k2) {
                            ints[k2 - start1] = (int) doubles2[k2];
                        }
                        System.arraycopy(this.values, start0, ints, end1 - start1, len);
                    }
                    return new IntSegment(ints);
                }
                // Some value in the range is fractional, so the ints are widened to double and
                // merged in the same way as the full-range case.
                final int count2 = end1 - start1;
                final double[] doubles = new double[end0 - start0 + count2];
                if (prepend) {
                    for (int k2 = start0; k2 < end0; ++k2) {
                        doubles[k2 - start0] = this.values[k2];
                    }
                    System.arraycopy(((DoubleArray) other).getValues(), start1, doubles, end0 - start0, count2);
                } else {
                    System.arraycopy(((DoubleArray) other).getValues(), start1, doubles, 0, count2);
                    final int offset = count2 - start0;
                    for (int k2 = start0; k2 < end0; ++k2) {
                        doubles[offset + k2] = this.values[k2];
                    }
                }
                return new DoubleArray(doubles);
            }
        } else {
            // Any other kind is treated as general values, and both ranges are boxed into a
            // CalcValue array through copyTo.
            final int len = end0 - start0;
            final int count = end1 - start1;
            final CalcValue[] items = new CalcValue[len + count];
            if (prepend) {
                this.copyTo(start0, items, 0, len);
                other.copyTo(start1, items, len, count);
            } else {
                other.copyTo(start1, items, 0, count);
                this.copyTo(start0, items, count, len);
            }
            // Taking the whole of other wraps the items directly in an ElementArray; a partial
            // range goes to ValueResolver.createSequence with a null last argument.
            if (start1 == 0 && (end1 - start1) == other.size()) {
                return new ElementArray(items);
            }
            return ValueResolver.createSequence(items, 0, items.length, null);
        }
    }

    /**
     * Returns values[start, end) together with n copies of item; with atStart true the existing
     * values come first and the copies follow, otherwise the copies lead. Example: [1, 2, 3] with
     * start 0, end 3, the integer 7, n 2 and atStart true gives the IntSegment [1, 2, 3, 7, 7].
     */
    @Override
    public NodeSequence insertItem(final int start, final int end, final CalcValue item, final int n, final boolean atStart) {
        // A non-number item cannot share a numeric array, so every int is boxed as a NumberValue
        // and the result is an ElementArray.
        if (!item.isNumber()) {
            final CalcValue[] items = new CalcValue[end - start + n];
            if (atStart) {
                for (int k = start; k < end; ++k) {
                    items[k - start] = new NumberValue(this.values[k]);
                }
                // With more than one copy, ArrayFill fills the whole trailing range; otherwise
                // only the last slot is set.
                if (n > 1) {
                    ArrayFill.fill(items, end - start, items.length, item);
                } else {
                    items[items.length - 1] = item;
                }
            } else {
                if (n > 1) {
                    ArrayFill.fill(items, 0, n, item);
                } else {
                    items[0] = item;
                }
                // The offset moves each kept value past the n leading copies; for example, n 2 and
                // start 1 put values[1] at slot 2.
                final int offset = n - start;
                for (int k = start; k < end; ++k) {
                    items[offset + k] = new NumberValue(this.values[k]);
                }
            }
            return new ElementArray(items);
        }
        // A whole-number item keeps the result int-backed, and its value is read with asInt.
        if (((NumberValue) item).isInteger()) {
            final int len = end - start;
            final int[] ints = new int[len + n];
            if (atStart) {
                System.arraycopy(this.values, start, ints, 0, len);
                if (n > 1) {
                    ArrayFill.fill(ints, len, ints.length, ((NumberValue) item).asInt());
                } else {
                    ints[len] = ((NumberValue) item).asInt();
                }
            } else {
                if (n > 1) {
                    ArrayFill.fill(ints, 0, n, ((NumberValue) item).asInt());
                } else {
                    ints[0] = ((NumberValue) item).asInt();
                }
                System.arraycopy(this.values, start, ints, n, len);
            }
            return new IntSegment(ints);
        }
        // A fractional item forces a double array, and the ints are widened into it.
        final double[] doubles = new double[end - start + n];
        if (atStart) {
            for (int k = start; k < end; ++k) {
                doubles[k - start] = this.values[k];
            }
            if (n > 1) {
                ArrayFill.fill(doubles, end - start, doubles.length, ((NumberValue) item).asDouble());
            } else {
                doubles[end - start] = ((NumberValue) item).asDouble();
            }
        } else {
            if (n > 1) {
                ArrayFill.fill(doubles, 0, n, ((NumberValue) item).asDouble());
            } else {
                doubles[0] = ((NumberValue) item).asDouble();
            }
            final int offset = n - start;
            for (int k = start; k < end; ++k) {
                doubles[offset + k] = this.values[k];
            }
        }
        return new DoubleArray(doubles);
    }

    /**
     * Joins values[start0, end0) with other[start1, end1); atEnd true puts this range first. The
     * scan returns an ElementArray of boxed ints at the first non-number, and otherwise records in
     * allInts whether every item is an integer.
     */
    @Override
    public NodeSequence mergeItems(final int start0, final int end0, final CalcValue[] other, final int start1, final int end1, final boolean atEnd) {
        boolean allInts = true;
        for (int k1 = start1; k1 < end1; ++k1) {
            if (!other[k1].isNumber()) {
                final int len = end1 - start1;
                final CalcValue[] items = new CalcValue[end0 - start0 + len];
                if (atEnd) {
                    for (int k2 = start0; k2 < end0; ++k2) {
                        items[k2 - start0] = new NumberValue(this.values[k2]);
                    }
                    System.arraycopy(other, start1, items, end0 - start0, len);
                } else {
                    System.arraycopy(other, start1, items, 0, len);
                    for (int k2 = start0; k2 < end0; ++k2) {
                        items[len + k2 - start0] = new NumberValue(this.values[k2]);
                    }
                }
                return new ElementArray(items);
            }
            // Once a fractional item is seen the flag stays false, but the loop keeps going, so a
            // later non-number still switches to the boxed result.
            if (allInts && !((NumberValue) other[k1]).isInteger()) {
                allInts = false;
            }
        }
        if (!allInts) {
            final double[] doubles = new double[end0 - start0 + end1 - start1];
            if (atEnd) {
                for (int k = start0; k < end0; ++k) {
                    doubles[k - start0] = this.values[k];
                }
                final int offset = end0 - start0;
                for (int k = start1; k < end1; ++k) {
                    doubles[offset + k - start1] = ((NumberValue) other[k]).asDouble();
                }
            } else {
                for (int k = start1; k < end1; ++k) {
                    doubles[k - start1] = ((NumberValue) other[k]).asDouble();
                }
                final int offset = end1 - start1;
                for (int k = start0; k < end0; ++k) {
                    doubles[offset + k - start0] = this.values[k];
                }
            }
            return new DoubleArray(doubles);
        }
        // Every item is an integer, so the result stays int-backed. Example: this [1, 2] and items
        // 3 and 4 with atEnd false give [3, 4, 1, 2].
        final int offset = end0 - start0;
        final int[] ints = new int[offset + end1 - start1];
        if (atEnd) {
            System.arraycopy(this.values, start0, ints, 0, offset);
            for (int k = start1; k < end1; ++k) {
                ints[offset + k - start1] = ((NumberValue) other[k]).asInt();
            }
        } else {
            for (int k = start1; k < end1; ++k) {
                ints[k - start1] = ((NumberValue) other[k]).asInt();
            }
            System.arraycopy(this.values, start0, ints, end1 - start1, offset);
        }
        return new IntSegment(ints);
    }

    /**
     * Asking for the whole array returns this same object rather than a copy; any other range gets
     * a fresh array.
     */
    @Override
    public NodeSequence slice(final int start, final int length) {
        if (start == 0 && length == this.values.length) {
            return this;
        }
        final int[] ints = new int[length];
        System.arraycopy(this.values, start, ints, 0, length);
        return new IntSegment(ints);
    }

    @Override
    public CalcValue getElement(final int index) {
        return new NumberValue(this.values[index]);
    }

    @Override
    public Object getValue(final int index, final CellCalcContext context) {
        // The int is widened and boxed as a Double, and the context is not consulted.
        return (double) this.values[index];
    }

    @Override
    public void appendTo(final int index, final StringBuilder sb, final FormatSettings settings) {
        // The settings are not used, and the int is written in plain decimal form.
        sb.append(this.values[index]);
    }

    @Override
    public void copyTo(final int offset, final CalcValue[] dst, final int index, final int length) {
        for (int k = 0; k < length; ++k) {
            dst[index + k] = new NumberValue(this.values[offset + k]);
        }
    }

    /**
     * Widens length ints starting at offset into dst from index on, then returns the count written
     * as a NumberValue; both contexts go unused.
     */
    @Override
    public CalcValue readInto(final int offset, final double[] dst, final int index, final int length, final CellCalcContext context, final CopyContext copyContext) {
        for (int k = 0; k < length; ++k) {
            dst[k + index] = this.values[k + offset];
        }
        return new NumberValue(length);
    }
}
