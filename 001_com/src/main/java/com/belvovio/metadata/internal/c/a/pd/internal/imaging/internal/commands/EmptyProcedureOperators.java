package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;

/**
 * PS Operators for Empty/Trivial Procedures
 */
public class EmptyProcedureOperators extends ImageOperatorBase {

    /**
     * Operator for an empty procedure that does nothing
     */
    public final Runnable noOpProcedure() {
        return new Runnable() {
            @Override
            public void run() {
                // This procedure intentionally does nothing
            }
        };
    }

    /**
     * Returns the shared KeywordsFunction procedure
     */
    public final Runnable getDictionaryProcedure() {
        // Returns the same shared instance on every call, not a new procedure.
        return KeywordsFunction;
    }

    /**
     * Operator for procedure that pops one value from the stack
     */
    public final Runnable popOperandProcedure() {
        return new Runnable() {
            @Override
            public void run() {
                // Discards the top operand; an empty stack is left to the stack's own pop
                // behaviour.
                getOperandStack().pop();
            }
        };
    }

    /**
     * Operator for procedure that pushes a new dictionary onto the stack
     */
    public final Runnable pushNewDictionary() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsDictionary());
            }
        };
    }

    /**
     * Returns the shared KeywordsFunction procedure
     */
    public final Runnable cachedDictionaryProcedure() {
        // Same shared instance as the dictionary procedure above.
        return KeywordsFunction;
    }
}
