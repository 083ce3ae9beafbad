/*
 * Implements operand-stack manipulation operators, each returned as a Runnable that acts on the
 * interpreter's operand stack when invoked. Most delegate straight to OperandStack methods such as
 * duplicateTop, copyItemAt, popUntilMark and clear. The roll-style action instead pops a block of
 * elements into an ObjectList, rotates it with ListRoller and hands the result back to the stack.
 * The mark actions rely on PsMark instances to delimit stack regions.
 */
package com.belvovio.metadata.internal.streams2.internal.operators;

import com.belvovio.metadata.internal.streams2.internal.common.ListRoller;
import com.belvovio.metadata.internal.streams2.internal.objects.PsArray;
import com.belvovio.metadata.internal.streams2.internal.objects.PsMark;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.operatortables.StackOperatorTable;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.streams2.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Операторы стека операндов.
 * <p>&nbsp;</p>
 * Operators consume their operands from the operand stack and push their results onto it.
 */
public class StackOperators
    extends OperatorBase
{
    /**
     * Initializes a new instance of the <see cref="StackOperators"/> class.
     */
    public StackOperators()
    {
        super(new StackOperatorTable());
    }

    /**
     * Operator &ndash; <b>pop</b>
     *
     * @return operator action.
     */
    public final Runnable pop()
    {
        return new Runnable()
        {
            public void run()
            {
                getOperandStack().pop();
            }
        };
    }

    /**
     * Operator &ndash; <b>exch</b>
     *
     * @return operator action.
     */
    public final Runnable exch()
    {

        return new Runnable()
        {
            public void run()
            {

                // Two values are popped and pushed back in the order they came off, which swaps
                // them: with 1 then 2 on the stack, the result is 2 then 1.
                Object any1 = getOperandStack().pop();
                Object any2 = getOperandStack().pop();
                getOperandStack().push(any1);
                getOperandStack().push(any2);
            }
        };
    }

    /**
     * Operator &ndash; <b>dup</b>
     *
     * @return operator action.
     */
    public final Runnable dup()
    {
        return new Runnable()
        {
            public void run()
            {
                // dup passes a fixed 1 to duplicateTop, while index passes a popped integer to the
                // same method.
                getOperandStack().duplicateTop(1);
            }
        };
    }

    /**
     * Operator &ndash; <b>index</b>
     *
     * @return operator action.
     */
    public final Runnable index()
    {
        return new Runnable()
        {
            public void run()
            {

                // The integer is popped before duplicateTop runs, so it no longer counts as a
                // stack element when the argument is applied.
                getOperandStack().duplicateTop(getOperandStack().popInt());
            }
        };
    }

    /**
     * Operator &ndash; <b>copy</b>
     *
     * @return operator action
     */
    public final Runnable copy()
    {
        return new Runnable()
        {
            public void run()
            {

                // As with index, the count is popped first and no longer sits on the stack when
                // copyItemAt uses it.
                getOperandStack().copyItemAt(getOperandStack().popInt());
            }
        };
    }

    /**
     * Operator &ndash; <b>roll</b>: rolls the given number of stack elements by the given amount.
     *
     * @return operator action
     */

    public final Runnable makeArray()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // The top operand is the shift amount and the one below is the element count l. A
                // positive shift uses rollForward; zero or negative uses rollBackward with the
                // absolute value, so zero rolls backward by 0. For example, 3 1 pops three
                // elements and rolls them forward by one.
                int count = s.popInt();
                int l = s.popInt();
                ObjectList<Object> a = new ObjectList<Object>(SystemArray.asList(s.popArray(l)));
                if (count > 0)
                    ListRoller.rollForward(a, count);
                else
                    ListRoller.rollBackward(a, MathHelper.abs(count));

                // The rotated elements are wrapped in a PsArray and passed to pushElements, which
                // puts them back on the stack.
                s.pushElements(new PsArray(a.toArray(new Object[0])));
            }
        };
    }

    /**
     * Operator &ndash; <b>clear</b>
     *
     * @return operator action.
     */

    public final Runnable clearStack()
    {
        return new Runnable()
        {
            public void run()
            {

                getOperandStack().clear();
            }
        };
    }

    /**
     * Operator &ndash; <b>count</b>
     *
     * @return operator action.
     */

    public final Runnable count()
    {
        return new Runnable()
        {
            public void run()
            {

                // The size is read before the push, so the pushed count does not include itself.
                getOperandStack().push(getOperandStack().size());
            }
        };
    }

    /**
     * Stack Mark Operator &ndash; <b>mark</b>
     *
     * @return operator action.
     */

    public final Runnable mark()
    {
        return new Runnable()
        {
            public void run()
            {

                // This PsMark instance is what clearToMark and countToMark look for.
                getOperandStack().push(new PsMark());
            }
        };
    }

    /**
     * Stack Mark Operator &ndash; <b>cleartomark</b>
     *
     * @return operator action.
     */
    public final Runnable clearToMark()
    {
        return new Runnable()
        {
            public void run()
            {

                getOperandStack().popUntilMark();
            }
        };
    }

    /**
     * Stack Mark Operator &ndash; <b>counttomark</b>
     *
     * @return operator action.
     */
    public final Runnable countToMark()
    {
        return new Runnable()
        {
            public void run()
            {
                // Counts elements from the start of the iterator up to the first PsMark, without
                // counting the mark itself. If no mark is present, every element is counted. Which
                // end the iterator starts from is decided by OperandStack.
                int index = 0;
                OperandStack operandStack = getOperandStack();
                Iterator j = operandStack.iterator();
                while (j.hasNext() && !(ObjectConverter.isInstanceOf(j.next(), PsMark.class)))
                    index++;

                operandStack.push(index);
            }
        };
    }


}
