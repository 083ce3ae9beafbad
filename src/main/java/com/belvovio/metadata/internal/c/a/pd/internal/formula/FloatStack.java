package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import java.util.LinkedList;
import java.util.List;

/**
 * Stack of float offsets.
 */
class FloatStack {

    private List<Float> stack = new LinkedList<Float>();

    /**
     * Push the width to stack
     *
     * @param width the width to be pushed
     */
    void push(float width) {
        // The top of the stack is the end of the list.
        this.stack.add(width);
    }

    /**
     * Pop the last value from stack
     *
     */
    void pop() {
        // Popping an empty stack does nothing.
        if (this.stack.size() == 0) {
            return;
        }
        this.stack.remove(this.stack.size() - 1);
    }

    /**
     * Get last value from stack.
     *
     * @return the last value from stack, or Float.MIN_VALUE if it is empty.
     */
    float peek() {
        // Float.MIN_VALUE is the smallest positive float, not a negative number, so callers must
        // compare against it explicitly.
        return this.stack.size() > 0 ? this.stack.get(this.stack.size() - 1) : Float.MIN_VALUE;
    }

    /**
     * Get stack value sum.
     *
     * @return the sum of stack values.
     */
    float sum() {
        float result = 0f;
        // Each value is unboxed; 0 for an empty stack.
        for (float value : this.stack) {
            result += value;
        }
        return result;
    }

    /**
     * Clear the stack.
     *
     */
    void clear() {
        this.stack.clear();
    }
}
