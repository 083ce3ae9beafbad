/*
 * Supplies procedures, each returned as a fresh Runnable, that pop operands and steer execution.
 * They run a value according to its runtime type, run one of two procedures chosen by a Boolean,
 * and signal exit, stop or quit to the execution stack's control object. Each Runnable calls
 * getOperandStack and getExecutionStack inside run, not when it is created, so it acts on whatever
 * stacks those return at run time. Three of the procedures throw NotImplementedException whenever
 * they are run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsReaderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Object Dispatch Operators;
 */
public class ObjectDispatchOperators extends ImageOperatorBase {

    /**
     * Pops one operand and hands it to the helper for the first type check it passes: string, then
     * array, then operator, then reader pair. Anything else is run as a one-element list.
     */
    public final Runnable dispatchOperand() {
        return new Runnable() {
            @Override
            public void run() {
                // Dispatch the next operand to the appropriate action
                // based on its runtime type
                Object operand = getOperandStack().pop();

                if (ValueConverter.isInstanceOf(operand, PsString.class)) {
                    emitOrPush((PsString) operand);
                } else if (ValueConverter.isInstanceOf(operand, PsArray.class)) {
                    emitValue((PsArray) operand);
                } else if (ValueConverter.isInstanceOf(operand, PsOperator.class)) {
                    invokeOperator((PsOperator) operand);
                } else if (ValueConverter.isInstanceOf(operand, PsReaderPair.class)) {
                    emitArray((PsReaderPair) operand);
                } else {
                    emitWrappedObject(operand);
                }
            }
        };
    }

    /**
     * The Boolean must sit below the procedure, because the procedure is popped first. When the
     * flag is false nothing runs, but both operands are still consumed.
     */
    public final Runnable emitIfTrue() {
        return new Runnable() {
            @Override
            public void run() {
                PsArray cond = (PsArray) getOperandStack().pop();
                Boolean flag = (Boolean) getOperandStack().pop();

                if (flag) {
                    getExecutionStack().execute(cond);
                }
            }
        };
    }

    /**
     * Stack order from the bottom is flag, true branch, false branch. All three are popped before
     * a branch is chosen, so both procedures are consumed whichever one runs.
     */
    public final Runnable emitConditional() {
        return new Runnable() {
            @Override
            public void run() {
                PsArray falseBranch = (PsArray) getOperandStack().pop();
                PsArray trueBranch = (PsArray) getOperandStack().pop();
                Boolean flag = (Boolean) getOperandStack().pop();

                getExecutionStack().execute(flag ? trueBranch : falseBranch);
            }
        };
    }

    /**
     * Runs the execution stack's current control object; createDeferredDispatch and
     * deferredFlagEmit have this same body.
     */
    public final Runnable deferredEmit() {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().execute(getExecutionStack().getControl());
            }
        };
    }

    public final Runnable createDeferredDispatch() {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().execute(getExecutionStack().getControl());
            }
        };
    }

    public final Runnable deferredFlagEmit() {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().execute(getExecutionStack().getControl());
            }
        };
    }

    /**
     * The three apply methods act only on the control object (exit here, stop in applySecondOp,
     * quit in applyThirdOp) and never touch the operand stack.
     */
    public final Runnable applyFirstOp()
    {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().getControl().exit();
            }
        };
    }

    public final Runnable applySecondOp() {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().getControl().stop();
            }
        };
    }

    /**
     * Pops a procedure and runs it, then pushes the control's wasStopped result. That result is
     * read only after execute returns.
     */
    public final Runnable emitAndQueryFlag() {
        return new Runnable() {
            @Override
            public void run() {
                PsArray arr = (PsArray) getOperandStack().pop();
                getExecutionStack().execute(arr);
                boolean flag = getExecutionStack().getControl().wasStopped();
                getOperandStack().push(flag);
            }
        };
    }

    /**
     * Throws NotImplementedException each time it is run; unsupportedOpB and unsupportedOpC do the
     * same.
     */
    public final Runnable unsupportedOpA() {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    public final Runnable unsupportedOpB()
    {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    public final Runnable applyThirdOp()
    {
        return new Runnable() {
            @Override
            public void run() {
                getExecutionStack().getControl().quit();
            }
        };
    }

    public final Runnable unsupportedOpC() {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    /**
     * Only strings marked executable are run. Other strings go back on the operand stack
     * unchanged, so a literal string survives dispatch as data.
     */
    private void emitOrPush(PsString str) {
        if (str.isExecutable()) {
            getExecutionStack().execute(str);
        } else {
            getOperandStack().push(str);
        }
    }

    private void emitValue(PsArray arr) {
        getExecutionStack().execute(arr);
    }

    /**
     * Operators run themselves directly rather than going through the execution stack.
     */
    private void invokeOperator(PsOperator op) {
        op.execute();
    }

    private void emitArray(PsReaderPair pair) {
        getExecutionStack().execute(pair);
    }

    /**
     * A value of any other type is wrapped in a new single-element ObjectList, and that list is
     * handed to the execution stack.
     */
    private void emitWrappedObject(Object value) {
        ObjectList arrayData = new ObjectList<Object>();
        arrayData.addItem(value);
        getExecutionStack().execute(arrayData);
    }
}
