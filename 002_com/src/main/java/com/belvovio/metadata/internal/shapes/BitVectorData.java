/*
 * Stores a sequence of boolean elements packed in a BitArray and implements the NodeSequence
 * operations over it: element access, slicing, copying out as BooleanValue constants or as 1.0/0.0
 * doubles, and joining a range of this sequence with other values. A join keeps the packed form
 * when every added value is boolean, and otherwise expands the bits into the shared
 * TRUE_VALUE/FALSE_VALUE constants and returns an ElementArray. The insertAtEnd flag decides the
 * order: true puts this sequence's range first, false puts the added values first. Results are new
 * objects, except that a slice covering the whole array returns this instance.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class BitVectorData implements NodeSequence {
    /**
     * Stored by reference in the BitArray constructor, so changes made to that array through other
     * references show up in this sequence.
     */
    private final BitArray bits;

    public BitVectorData(BitArray bits) {
        this.bits = bits;
    }

    /**
     * The result has the length of the array, and the element values are copied into it.
     */
    public BitVectorData(boolean[] bits) {
        this.bits = BitArray.forLength(bits.length);
        for (int i = 0; i < bits.length; i++) {
            this.bits.setBit(i, bits[i]);
        }
    }

    @Override
    public int getKind() {
        // Kind 2 identifies this class; concatSequence relies on it to cast another sequence to
        // BitVectorData.
        return 2;
    }

    @Override
    public int size() {
        return this.bits.size();
    }

    @Override
    public boolean matches(int index, CalcValue value) {
        // Only a boolean value can match; a value of any other type, even a number 1 or 0, gives
        // false.
        return value.isBoolean() && ((BooleanValue) value).booleanValue() == this.bits.getBit(index);
    }

    @Override
    public NodeSequence concat(int start, int end, CalcValue[] values, int min, int max, boolean insertAtEnd) {
        // One non-boolean value anywhere in values[min, max) forces the whole result into an
        // ElementArray, since a BitArray holds only booleans.
        for (int i = min; i < max; i++) {
            if (!values[i].isBoolean()) {
                int valuesLength = max - min;
                CalcValue[] resultValues = new CalcValue[end - start + valuesLength];
                if (insertAtEnd) {
                    for (int j = start; j < end; j++) {
                        resultValues[j - start] = this.bits.getBit(j) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
                    }
                    System.arraycopy(values, min, resultValues, end - start, valuesLength);
                } else {
                    System.arraycopy(values, min, resultValues, 0, valuesLength);
                    // Offset that maps source index j to its slot after the inserted values: with
                    // valuesLength 3 and start 5 it is -2, so j = 5 lands in slot 3.
                    int index = valuesLength - start;
                    for (int j = start; j < end; j++) {
                        resultValues[index + j] = this.bits.getBit(j) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
                    }
                }
                return new ElementArray(resultValues);
            }
        }
        // Reached only when every value in the range is boolean, so the BooleanValue casts below
        // succeed.
        int thisLength = end - start;
        int valuesLength = max - min;
        BitArray resultBits = BitArray.forLength(thisLength + valuesLength);
        if (insertAtEnd) {
            this.bits.copyRange(start, resultBits, 0, thisLength);
            // Shifts value index i to the slot after this range: with thisLength 4 and min 2,
            // values[2] goes to slot 4.
            int index = thisLength - min;
            for (int i = min; i < max; i++) {
                resultBits.setBit(index + i, ((BooleanValue) values[i]).booleanValue());
            }
        } else {
            for (int i = min; i < max; i++) {
                resultBits.setBit(i - min, ((BooleanValue) values[i]).booleanValue());
            }
            this.bits.copyRange(start, resultBits, max - min, thisLength);
        }
        return new BitVectorData(resultBits);
    }

    @Override
    public NodeSequence concatSequence(int start, int end, NodeSequence sequence, int min, int max, boolean insertAtEnd) {
        int thisLength = end - start;
        int valuesLength = max - min;
        // Two bit sequences join by bit-range copies, with no BooleanValue objects created.
        if (sequence.getKind() == 2) {
            BitArray resultBits = BitArray.forLength(thisLength + valuesLength);
            if (insertAtEnd) {
                this.bits.copyRange(start, resultBits, 0, thisLength);
                ((BitVectorData) sequence).bits.copyRange(min, resultBits, thisLength, valuesLength);
            } else {
                ((BitVectorData) sequence).bits.copyRange(min, resultBits, 0, valuesLength);
                this.bits.copyRange(start, resultBits, valuesLength, thisLength);
            }
            return new BitVectorData(resultBits);
        } else if (sequence.getKind() == 3
                && sequence.getElement(0).isBoolean()) {
            // A kind 3 sequence is read only at element 0, and that one bit value fills every
            // added position.
            BitArray resultBits = BitArray.forLength(thisLength + valuesLength);
            boolean repeatedValue = ((BooleanValue) sequence.getElement(0)).booleanValue();
            if (insertAtEnd) {
                this.bits.copyRange(start, resultBits, 0, thisLength);
                // Filling up to resultBits.size() covers exactly valuesLength bits, because the
                // array was sized thisLength + valuesLength.
                resultBits.fillRange(thisLength, resultBits.size(), repeatedValue);
            } else {
                resultBits.fillRange(0, valuesLength, repeatedValue);
                this.bits.copyRange(start, resultBits, valuesLength, thisLength);
            }
            return new BitVectorData(resultBits);
        }
        // Mixed types: both parts are copied out as CalcValue elements through copyTo.
        CalcValue[] resultValues = new CalcValue[thisLength + valuesLength];
        if (insertAtEnd) {
            copyTo(start, resultValues, 0, thisLength);
            sequence.copyTo(min, resultValues, thisLength, valuesLength);
        } else {
            sequence.copyTo(min, resultValues, 0, valuesLength);
            copyTo(start, resultValues, valuesLength, thisLength);
        }
        return new ElementArray(resultValues);
    }

    @Override
    public NodeSequence concatElement(int start, int end, CalcValue element, int count, boolean insertAtEnd) {
        // A boolean element is repeated count times in packed form; a count of 1 sets a single bit
        // instead of filling a range.
        if (element.isBoolean()) {
            int resultCapacity = end - start;
            BitArray resultBits = BitArray.forLength(resultCapacity + count);
            if (insertAtEnd) {
                this.bits.copyRange(start, resultBits, 0, resultCapacity);
                if (count > 1) {
                    resultBits.fillRange(resultCapacity, resultBits.size(), ((BooleanValue) element).booleanValue());
                } else {
                    resultBits.setBit(resultCapacity, ((BooleanValue) element).booleanValue());
                }
            } else {
                if (count > 1) {
                    resultBits.fillRange(0, count, ((BooleanValue) element).booleanValue());
                } else {
                    resultBits.setBit(0, ((BooleanValue) element).booleanValue());
                }
                this.bits.copyRange(start, resultBits, count, resultCapacity);
            }
            return new BitVectorData(resultBits);
        }
        // A non-boolean element forces an ElementArray, and this range's bits become the shared
        // TRUE_VALUE/FALSE_VALUE constants.
        CalcValue[] resultValues = new CalcValue[end - start + count];
        if (insertAtEnd) {
            for (int i = start; i < end; i++) {
                resultValues[i - start] = this.bits.getBit(i) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
            }
            if (count > 1) {
                ArrayFill.fill(resultValues, resultValues.length - count, resultValues.length, element);
            } else {
                resultValues[resultValues.length - 1] = element;
            }
        } else {
            if (count > 1) {
                ArrayFill.fill(resultValues, 0, count, element);
            } else {
                resultValues[0] = element;
            }
            // Maps source position i to slot count + (i - start), so the bits follow the count
            // copies of the element.
            int index = count - start;
            for (int i = start; i < end; i++) {
                resultValues[index + i] = this.bits.getBit(i) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
            }
        }
        return new ElementArray(resultValues);
    }

    @Override
    public NodeSequence slice(int start, int length) {
        // A slice of the whole array returns this same instance; any other range is copied into a
        // new BitArray.
        if (start == 0 && length == this.bits.size()) {
            return this;
        }
        BitArray resultBits = BitArray.forLength(length);
        this.bits.copyRange(start, resultBits, 0, length);
        return new BitVectorData(resultBits);
    }

    @Override
    public CalcValue getElement(int index) {
        return this.bits.getBit(index) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }

    @Override
    public Object getValue(int index, CellCalcContext context) {
        // Returns a boxed Boolean, not a BooleanValue.
        return this.bits.getBit(index);
    }

    @Override
    public void appendTo(int index, StringBuilder sb, FormulaStringBuilder stringBuilder) {
        // Writes the literal TRUE or FALSE; the FormulaStringBuilder argument is not used.
        sb.append(this.bits.getBit(index) ? "TRUE" : "FALSE");
    }

    @Override
    public void copyTo(int start, CalcValue[] destination, int startIndex, int size) {
        for (int j = 0; j < size; j++) {
            destination[startIndex + j] = this.bits.getBit(start + j) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
        }
    }

    @Override
    public CalcValue readInto(int start, double[] destination, int startIndex, int size, CellCalcContext context, CopyContext copyContext) {
        // Bits are written as 1.0/0.0 only when ArgumentReader accepts the copy context kind or
        // the context's current value is boolean; otherwise a pending error in copyContext is
        // returned first, and a null copy context yields ZERO.
        if (!ArgumentReader.isValid(copyContext.getKind()) && !context.value.isBoolean()) {
            ErrorValues error = copyContext.getError();
            if (error != null) {
                return error;
            }
            if (copyContext.isNull()) {
                return NumberValue.ZERO;
            }
        } else {
            for (int j = 0; j < size; j++) {
                destination[startIndex + j] = this.bits.getBit(start + j) ? 1.0 : 0.0;
            }
        }
        // The element count is returned as a NumberValue by both paths that reach this line.
        return new NumberValue(size);
    }
}
