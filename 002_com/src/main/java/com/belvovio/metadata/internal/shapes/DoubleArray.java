/*
 * Stores a sequence of numbers as a primitive double array and builds new sequences when a range
 * of it is joined with an array of Values, another sequence or a repeated value. Each join picks
 * the narrowest storage for its result: an ElementArray of boxed Values as soon as a non-number
 * enters, an IntSegment when only part of this array is used and every number is whole, and
 * otherwise a new DoubleArray. Elements are boxed into NumberValue only when asked for, through
 * getElement and copyTo, while readInto copies raw doubles. The backing array is shared by
 * reference through the constructor and getValues, and a full-range slice returns this same
 * object.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class DoubleArray implements NodeSequence {
    /**
     * Held by reference and never copied here, so anyone holding the array passed to the
     * constructor or returned by getValues shares it with this sequence.
     */
    private final double[] values;

    public DoubleArray(double[] values) {
        this.values = values;
    }

    double[] getValues() {
        return this.values;
    }

    @Override
    public int getKind() {
        // Kind 1 marks this class; concatSequence below switches on the same codes, casting kind 0
        // to IntSegment and kind 1 to DoubleArray.
        return 1;
    }

    @Override
    public int size() {
        return this.values.length;
    }

    @Override
    public boolean matchesAt(int index, Value value) {
        // Uses ==, so a stored NaN never matches and 0.0 matches -0.0; a non-number value is
        // rejected before the cast.
        return value.isNumber() && ((NumberValue) value).doubleValue() == this.values[index];
    }

    @Override
    public NodeSequence concat(int start, int end, Value[] items, int itemsStart, int itemsEnd, boolean append) {
        // only a partial range of this array is narrowed to ints
        boolean allInts = start > 0 || end < this.values.length;
        // Scans the added items once: the first non-number forces boxed storage and returns at
        // once, while a fractional number only clears allInts.
        for (int k = itemsStart; k < itemsEnd; k++) {
            if (!items[k].isNumber()) {
                // The result holds end - start values of this array plus itemsEnd - itemsStart
                // items; append puts this range first, otherwise the items come first.
                Value[] values = new Value[(end - start) + (itemsEnd - itemsStart)];
                if (append) {
                    for (int j = start; j < end; j++) {
                        values[j - start] = new NumberValue(this.values[j]);
                    }
                    System.arraycopy(items, itemsStart, values, end - start, itemsEnd - itemsStart);
                } else {
                    System.arraycopy(items, itemsStart, values, 0, itemsEnd - itemsStart);
                    // offset maps source index j to its slot after the items; e.g. 2 items and
                    // start 3 give offset -1, so j = 3 lands in slot 2.
                    int offset = (itemsEnd - itemsStart) - start;
                    for (int j = start; j < end; j++) {
                        values[offset + j] = new NumberValue(this.values[j]);
                    }
                }
                return new ElementArray(values);
            } else if (allInts && !((NumberValue) items[k]).isInteger()) {
                allInts = false;
            }
        }
        if (allInts) {
            for (int k = start; k < end; k++) {
                // A value counts as whole when the int cast leaves it unchanged; 2.5 casts to 2
                // and fails, and NaN or a value beyond the int range fails too because the cast
                // turns it into 0 or a clamped bound.
                if (((int) this.values[k]) != this.values[k]) {
                    allInts = false;
                }
            }
        }
        if (allInts) {
            int[] ints = new int[(end - start) + (itemsEnd - itemsStart)];
            if (append) {
                for (int k = start; k < end; k++) {
                    ints[k - start] = (int) this.values[k];
                }
                // Places item k right after the copied range; e.g. start 1, end 4, itemsStart 2
                // give offset 1, so item 2 goes to slot 3, after the three copied values.
                int offset = end - (start + itemsStart);
                for (int k = itemsStart; k < itemsEnd; k++) {
                    ints[offset + k] = ((NumberValue) items[k]).intValue();
                }
            } else {
                for (int k = itemsStart; k < itemsEnd; k++) {
                    ints[k - itemsStart] = ((NumberValue) items[k]).intValue();
                }
                // With the items first, this range begins at slot itemsEnd - itemsStart; e.g.
                // items 0..2 and start 5 give offset -3, so value 5 goes to slot 2.
                int offset = itemsEnd - (itemsStart + start);
                for (int k = start; k < end; k++) {
                    ints[offset + k] = (int) this.values[k];
                }
            }
            return new IntSegment(ints);
        }
        // Reached when some number is fractional or when all of this array is used; every value
        // then stays a double.
        double[] doubles = new double[(end - start) + (itemsEnd - itemsStart)];
        if (append) {
            System.arraycopy(this.values, start, doubles, 0, end - start);
            // Item k lands at (end - start) + (k - itemsStart), just after the copied range.
            int offset = (end - start) - itemsStart;
            for (int k = itemsStart; k < itemsEnd; k++) {
                doubles[offset + k] = ((NumberValue) items[k]).doubleValue();
            }
        } else {
            for (int k = itemsStart; k < itemsEnd; k++) {
                doubles[k - itemsStart] = ((NumberValue) items[k]).doubleValue();
            }
            System.arraycopy(this.values, start, doubles, itemsEnd - itemsStart, end - start);
        }
        return new DoubleArray(doubles);
    }

    @Override
    public NodeSequence concatSequence(int start, int end, NodeSequence other, int otherStart, int otherEnd, boolean append) {
        boolean allInts;
        // Picks a typed path by the other sequence's kind; any other kind, and kind 3 with a
        // non-number first element, fall through to the boxed path after the switch.
        switch (other.getKind()) {
            case 0:
                // Using all of this array keeps double storage even if every value is whole; only
                // a partial range is tried as ints.
                if (start == 0 && end == this.values.length) {
                    allInts = false;
                } else {
                    allInts = true;
                    for (int k = start; k < end; k++) {
                        if (((int) this.values[k]) != this.values[k]) {
                            allInts = false;
                        }
                    }
                }
                if (allInts) {
                    int[] ints = new int[(end - start) + (otherEnd - otherStart)];
                    // The other ints are copied as they are, so only this range needed the
                    // whole-number check.
                    int[] otherInts = ((IntSegment) other).getValues();
                    if (append) {
                        for (int k = start; k < end; k++) {
                            ints[k - start] = (int) this.values[k];
                        }
                        System.arraycopy(otherInts, otherStart, ints, end - start, otherEnd - otherStart);
                    } else {
                        System.arraycopy(otherInts, otherStart, ints, 0, otherEnd - otherStart);
                        int offset = (otherEnd - otherStart) - start;
                        for (int k = start; k < end; k++) {
                            ints[offset + k] = (int) this.values[k];
                        }
                    }
                    return new IntSegment(ints);
                }
                // Ints widen to double exactly, so mixing with a fractional range loses nothing.
                double[] doubles = new double[(end - start) + (otherEnd - otherStart)];
                int[] intValues = ((IntSegment) other).getValues();
                if (append) {
                    System.arraycopy(this.values, start, doubles, 0, end - start);
                    int offset = (end - start) - otherStart;
                    for (int k = otherStart; k < otherEnd; k++) {
                        doubles[offset + k] = intValues[k];
                    }
                } else {
                    for (int k = otherStart; k < otherEnd; k++) {
                        doubles[k - otherStart] = intValues[k];
                    }
                    System.arraycopy(this.values, start, doubles, otherEnd - otherStart, end - start);
                }
                return new DoubleArray(doubles);
            case 1:
                // Read straight from the other object's field, so no copy is made.
                double[] otherDoubles = ((DoubleArray) other).values;
                if (start == 0 && end == this.values.length) {
                    allInts = false;
                } else if (otherStart == 0 && (otherEnd - otherStart) - otherStart == other.size()) {
                    allInts = false;
                } else {
                    allInts = true;
                    for (int k = start; k < end; k++) {
                        if (((int) this.values[k]) != this.values[k]) {
                            allInts = false;
                        }
                    }
                }
                if (allInts) {
                    // Ints are used only if both ranges pass the whole-number check.
                    for (int k = otherStart; k < otherEnd; k++) {
                        if (((int) otherDoubles[k]) != otherDoubles[k]) {
                            allInts = false;
                        }
                    }
                }
                if (allInts) {
                    int[] ints = new int[(end - start) + (otherEnd - otherStart)];
                    if (append) {
                        for (int k = start; k < end; k++) {
                            ints[k - start] = (int) this.values[k];
                        }
                        int offset = end - (start + otherStart);
                        for (int k = otherStart; k < otherEnd; k++) {
                            ints[offset + k] = (int) otherDoubles[k];
                        }
                    } else {
                        for (int k = otherStart; k < otherEnd; k++) {
                            ints[k - otherStart] = (int) otherDoubles[k];
                        }
                        int offset = otherEnd - (otherStart + start);
                        for (int k = start; k < end; k++) {
                            ints[offset + k] = (int) this.values[k];
                        }
                    }
                    return new IntSegment(ints);
                }
                // Both ranges are already doubles and are joined with two bulk copies.
                double[] merged = new double[(end - start) + (otherEnd - otherStart)];
                if (append) {
                    System.arraycopy(this.values, start, merged, 0, end - start);
                    System.arraycopy(otherDoubles, otherStart, merged, end - start, otherEnd - otherStart);
                } else {
                    System.arraycopy(otherDoubles, otherStart, merged, 0, otherEnd - otherStart);
                    System.arraycopy(this.values, start, merged, otherEnd - otherStart, end - start);
                }
                return new DoubleArray(merged);
            case 3:
                // Kind 3 is read through its first element only, and that value fills all otherEnd
                // - otherStart slots, so the code treats such a sequence as one repeated value.
                if (other.getElement(0).isNumber()) {
                    NumberValue numberValue = (NumberValue) other.getElement(0);
                    if (start == 0 && end == this.values.length) {
                        allInts = false;
                    } else if (numberValue.doubleValue() == ((int) numberValue.doubleValue())) {
                        allInts = true;
                        for (int k = start; k < end; k++) {
                            if (((int) this.values[k]) != this.values[k]) {
                                allInts = false;
                            }
                        }
                    } else {
                        allInts = false;
                    }
                    if (allInts) {
                        int fillInt = (int) numberValue.doubleValue();
                        int[] ints = new int[(end - start) + (otherEnd - otherStart)];
                        if (append) {
                            for (int k = start; k < end; k++) {
                                ints[k - start] = (int) this.values[k];
                            }
                            // The fill covers every slot after the copied range, from end - start
                            // to the end of the array.
                            ArrayFill.fillInts(ints, end - start, ints.length, fillInt);
                        } else {
                            ArrayFill.fillInts(ints, 0, otherEnd - otherStart, fillInt);
                            int offset = (otherEnd - otherStart) - start;
                            for (int k = start; k < end; k++) {
                                ints[offset + k] = (int) this.values[k];
                            }
                        }
                        return new IntSegment(ints);
                    }
                    double[] filled = new double[(end - start) + (otherEnd - otherStart)];
                    if (append) {
                        System.arraycopy(this.values, start, filled, 0, end - start);
                        ArrayFill.fillDoubles(filled, end - start, filled.length, numberValue.doubleValue());
                    } else {
                        ArrayFill.fillDoubles(filled, 0, otherEnd - otherStart, numberValue.doubleValue());
                        System.arraycopy(this.values, start, filled, otherEnd - otherStart, end - start);
                    }
                    return new DoubleArray(filled);
                }
                break;
        }
        // Boxed fallback: both ranges are copied as Values through copyTo, in the order set by
        // append.
        Value[] combined = new Value[(end - start) + (otherEnd - otherStart)];
        if (append) {
            copyTo(start, combined, 0, end - start);
            other.copyTo(otherStart, combined, end - start, otherEnd - otherStart);
        } else {
            other.copyTo(otherStart, combined, 0, otherEnd - otherStart);
            copyTo(start, combined, otherEnd - otherStart, end - start);
        }
        // When all of the other sequence is used the boxed array becomes an ElementArray directly;
        // otherwise ValueResolver.createSequence builds the result from the combined values.
        if (otherStart == 0 && otherEnd - otherStart == other.size()) {
            return new ElementArray(combined);
        }
        return ValueResolver.createSequence(combined, 0, combined.length, null);
    }

    @Override
    public NodeSequence concatElement(int start, int end, Value value, int count, boolean append) {
        // A non-number value forces boxed storage, with count copies placed after or before the
        // boxed range.
        if (!value.isNumber()) {
            Value[] values = new Value[(end - start) + count];
            if (append) {
                for (int k = start; k < end; k++) {
                    values[k - start] = new NumberValue(this.values[k]);
                }
                // A single copy is written directly into its slot instead of calling ArrayFill.
                if (count > 1) {
                    ArrayFill.fillValues(values, values.length - count, values.length, value);
                } else {
                    values[values.length - 1] = value;
                }
            } else {
                if (count > 1) {
                    ArrayFill.fillValues(values, 0, count, value);
                } else {
                    values[0] = value;
                }
                // offset = count - start puts source index k after the count copies; e.g. count 2
                // and start 1 map k = 1 to slot 2.
                int offset = count - start;
                for (int k = start; k < end; k++) {
                    values[offset + k] = new NumberValue(this.values[k]);
                }
            }
            return new ElementArray(values);
        }
        // Same narrowing rule as concat: ints only for a partial range where the added value and
        // every value in the range are whole.
        boolean allInts = start > 0 || end < this.values.length;
        if (allInts && !((NumberValue) value).isInteger()) {
            allInts = false;
        }
        if (allInts) {
            for (int k = start; k < end; k++) {
                if (((int) this.values[k]) != this.values[k]) {
                    allInts = false;
                }
            }
        }
        if (allInts) {
            int[] ints = new int[(end - start) + count];
            if (append) {
                for (int k = start; k < end; k++) {
                    ints[k - start] = (int) this.values[k];
                }
                if (count > 1) {
                    ArrayFill.fillInts(ints, end - start, ints.length, ((NumberValue) value).intValue());
                } else {
                    ints[end - start] = ((NumberValue) value).intValue();
                }
            } else {
                if (count > 1) {
                    ArrayFill.fillInts(ints, 0, count, ((NumberValue) value).intValue());
                } else {
                    ints[0] = ((NumberValue) value).intValue();
                }
                int offset = count - start;
                for (int k = start; k < end; k++) {
                    ints[offset + k] = (int) this.values[k];
                }
            }
            return new IntSegment(ints);
        }
        double[] doubles = new double[(end - start) + count];
        if (append) {
            System.arraycopy(this.values, start, doubles, 0, end - start);
            if (count > 1) {
                ArrayFill.fillDoubles(doubles, end - start, doubles.length, ((NumberValue) value).doubleValue());
            } else {
                doubles[end - start] = ((NumberValue) value).doubleValue();
            }
        } else {
            if (count > 1) {
                ArrayFill.fillDoubles(doubles, 0, count, ((NumberValue) value).doubleValue());
            } else {
                doubles[0] = ((NumberValue) value).doubleValue();
            }
            // The range follows the count copies of the value.
            System.arraycopy(this.values, start, doubles, count, end - start);
        }
        return new DoubleArray(doubles);
    }

    @Override
    public NodeSequence slice(int start, int count) {
        // Any range other than the full one is copied into a new DoubleArray and never narrowed to
        // ints.
        if (start == 0 && count == this.values.length) {
            return this;
        }
        double[] values = new double[count];
        System.arraycopy(this.values, start, values, 0, count);
        return new DoubleArray(values);
    }

    @Override
    public Value getElement(int index) {
        // Boxes a new NumberValue on every call.
        return new NumberValue(this.values[index]);
    }

    @Override
    public Object getValue(int index, EvalContext evalContext) {
        // Returns the raw double, autoboxed; the context is not used.
        return this.values[index];
    }

    @Override
    public void appendTo(int index, StringBuilder stringBuilder, FormulaStringBuilder formulaStringBuilder) {
        // Uses StringBuilder.append(double), so whole values print with a fraction, e.g. 3.0; the
        // formula builder is not used.
        stringBuilder.append(this.values[index]);
    }

    @Override
    public void copyTo(int start, Value[] target, int targetStart, int count) {
        for (int k = 0; k < count; k++) {
            target[targetStart + k] = new NumberValue(this.values[start + k]);
        }
    }

    @Override
    public Value readInto(int start, double[] target, int targetStart, int count, EvalContext evalContext, CopyContext copyContext) {
        // Every value is already a double, so nothing is converted or rejected and the returned
        // count always equals count.
        System.arraycopy(this.values, start, target, targetStart, count);
        return new NumberValue(count);
    }
}
