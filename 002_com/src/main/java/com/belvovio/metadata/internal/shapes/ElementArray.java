/*
 * Holds a sequence of arbitrary Values in a Value array and builds joined or sliced sequences from
 * it, keeping every element boxed. Joins copy this range together with added items, another
 * sequence or a repeated value into a new array ordered by append, and when only part of the data
 * is used the result goes through ValueResolver.createSequence instead of becoming an ElementArray
 * directly. readInto converts elements to doubles under a CopyContext, which supplies conversion
 * flags, error handling and whether skipped entries leave gaps. The element array is shared by
 * reference through the constructor, getElements and a full-range slice.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class ElementArray implements NodeSequence {
    private final Value[] elements;

    public ElementArray(Value[] elements) {
        this.elements = elements;
    }

    Value[] getElements() {
        return this.elements;
    }

    @Override
    public int getKind() {
        // Kind 4 is the code DoubleArray.concatSequence does not handle, so joins with that class
        // take its boxed path.
        return 4;
    }

    @Override
    public int size() {
        return this.elements.length;
    }

    @Override
    public boolean matchesAt(int index, Value value) {
        // Equality is decided by the given value's isEqualTo, with the stored element as its
        // argument.
        return value.isEqualTo(this.elements[index]);
    }

    @Override
    public NodeSequence concat(int start, int end, Value[] items, int itemsStart, int itemsEnd, boolean append) {
        Value[] values = new Value[(end - start) + (itemsEnd - itemsStart)];
        if (append) {
            System.arraycopy(this.elements, start, values, 0, end - start);
            System.arraycopy(items, itemsStart, values, end - start, itemsEnd - itemsStart);
        } else {
            System.arraycopy(items, itemsStart, values, 0, itemsEnd - itemsStart);
            System.arraycopy(this.elements, start, values, itemsEnd - itemsStart, end - start);
        }
        // A partial range of this array sends the joined values through createSequence; the full
        // range keeps them boxed as an ElementArray.
        if (start != 0 || end != this.elements.length) {
            return ValueResolver.createSequence(values, 0, values.length, null);
        }
        return new ElementArray(values);
    }

    @Override
    public NodeSequence concatSequence(int start, int end, NodeSequence other, int otherStart, int otherEnd, boolean append) {
        Value[] elements = new Value[(end - start) + (otherEnd - otherStart)];
        if (append) {
            System.arraycopy(this.elements, start, elements, 0, end - start);
            other.copyTo(otherStart, elements, end - start, otherEnd - otherStart);
        } else {
            other.copyTo(otherStart, elements, 0, otherEnd - otherStart);
            System.arraycopy(this.elements, start, elements, otherEnd - otherStart, end - start);
        }
        // Unlike concat, using all of either this array or the other sequence yields an
        // ElementArray; createSequence is used only when both ranges are partial.
        if (start == 0 && end == this.elements.length) {
            return new ElementArray(elements);
        }
        if (otherStart == 0 && otherEnd - otherStart == other.size()) {
            return new ElementArray(elements);
        }
        return ValueResolver.createSequence(elements, 0, elements.length, null);
    }

    @Override
    public NodeSequence concatElement(int start, int end, Value value, int count, boolean append) {
        Value[] values = new Value[(end - start) + count];
        if (append) {
            System.arraycopy(this.elements, start, values, 0, end - start);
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
            // The range follows the count copies of the value.
            System.arraycopy(this.elements, start, values, count, end - start);
        }
        if (start != 0 || end != this.elements.length) {
            return ValueResolver.createSequence(values, 0, values.length, null);
        }
        return new ElementArray(values);
    }

    @Override
    public NodeSequence slice(int start, int count) {
        if (start == 0 && count == this.elements.length) {
            return this;
        }
        Value[] values = new Value[count];
        System.arraycopy(this.elements, start, values, 0, count);
        // A partial slice goes through createSequence, unlike DoubleArray, which always copies
        // into its own type.
        return ValueResolver.createSequence(values, 0, values.length, null);
    }

    @Override
    public Value getElement(int index) {
        return this.elements[index];
    }

    @Override
    public Object getValue(int index, EvalContext evalContext) {
        return this.elements[index].toObject(evalContext);
    }

    @Override
    public void appendTo(int index, StringBuilder stringBuilder, FormulaStringBuilder formulaStringBuilder) {
        this.elements[index].appendTo(stringBuilder, formulaStringBuilder);
    }

    @Override
    public void copyTo(int start, Value[] target, int targetStart, int count) {
        // Copies references, so the target shares the same Value objects.
        System.arraycopy(this.elements, start, target, targetStart, count);
    }

    @Override
    public Value readInto(int start, double[] target, int targetStart, int count, EvalContext evalContext, CopyContext copyContext) {
        // The context settings are read once before the loop.
        int flags = copyContext.getConversionFlags();
        boolean hasFailureValue = copyContext.getFailureValue() != null;
        boolean stopOnError = copyContext.isStopOnError();
        if (copyContext.isCompact()) {
            // skipped entries leave no gap; the result is the number of doubles written
            int position = targetStart;
            for (int k = 0; k < count; k++) {
                Value value = this.elements[k + start];
                // In compact mode an error is skipped without writing anything unless stopOnError
                // is set, which returns the override or the error itself.
                if (value.isError()) {
                    if (stopOnError) {
                        ErrorValues errorOverride = copyContext.getErrorOverride();
                        return errorOverride != null ? errorOverride : value;
                    }
                } else if (value.isNumber()) {
                    target[position] = ((NumberValue) value).doubleValue();
                    position++;
                } else {
                    // Other values go through toNumber with the flags; null returns the failure
                    // value if one is set, otherwise the entry is skipped, e.g. 4 entries with one
                    // unconvertible yield NumberValue(3).
                    NumberValue number = value.toNumber(evalContext, flags);
                    if (number != null) {
                        target[position] = number.doubleValue();
                        position++;
                    } else if (hasFailureValue) {
                        return copyContext.getFailureValue();
                    }
                }
            }
            return new NumberValue(position - targetStart);
        }
        // Slot k + targetStart always matches element k, so an unconvertible entry leaves its slot
        // as it was, and an error is converted like any other value when stopOnError is off.
        for (int k = 0; k < count; k++) {
            Value value = this.elements[k + start];
            if (value.isError() && stopOnError) {
                ErrorValues errorOverride = copyContext.getErrorOverride();
                return errorOverride != null ? errorOverride : value;
            } else if (value.isNumber()) {
                target[k + targetStart] = ((NumberValue) value).doubleValue();
            } else {
                NumberValue number = value.toNumber(evalContext, flags);
                if (number != null) {
                    target[k + targetStart] = number.doubleValue();
                } else if (hasFailureValue) {
                    return copyContext.getFailureValue();
                }
            }
        }
        // Returns count even when some slots were left unwritten.
        return new NumberValue(count);
    }
}
