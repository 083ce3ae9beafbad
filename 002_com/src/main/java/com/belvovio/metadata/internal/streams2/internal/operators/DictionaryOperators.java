/*
 * Supplies operator actions that read and write the interpreter's dictionary stack, where every
 * entry is addressed by a category name and a key, both popped from the operand stack as strings
 * with the category on top. Each method returns a new Runnable, and nothing happens until the
 * interpreter invokes it. Each run pops its operands in a fixed order, so callers must push them
 * in the reverse order. The forall action fetches the entries for one category and key and hands
 * them to the interpreter's loop runner, which drives the procedure once per entry.
 */
package com.belvovio.metadata.internal.streams2.internal.operators;

import com.belvovio.metadata.internal.streams2.internal.objects.PsArray;
import com.belvovio.metadata.internal.streams2.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.postscript.CategoryFactory;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

/**
 * Dictionary Operators.
 */
public class DictionaryOperators
    extends OperatorBase
{
    // region Dictionary Operators

    /**
     * Operator - <b>put</b>
     *
     * @return operator action.
     */
    public final Runnable put()
    {
        return new Runnable()
        {
            public void run()
            {

                // Operands, top first: category, value, key. The value is pushed back after it is
                // stored so it stays available on the stack.
                OperandStack s = getOperandStack();
                String category = s.popString();
                Object definition = s.pop();
                String key = s.popString();
                getDictionaryStack().define(category, key, definition);
                s.push(definition);
            }
        };
    }


    /**
     * Operator - <b>undef</b>
     *
     * @return operator action.
     */
    public final Runnable undef()
    {
        return new Runnable()
        {
            public void run()
            {

                String category = getOperandStack().popString();
                String key = getOperandStack().popString();
                getDictionaryStack().undefine(category, key);
            }
        };

    }

    /**
     * Operator - <b>load</b>
     *
     * @return operator action.
     */

    public final Runnable load()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                String category = s.popString();
                String key = s.popString();
                // The one-element array serves as an out parameter that tryGetValue fills when the
                // entry exists.
                Object[] a = new Object[]{null};
                if (!getDictionaryStack().tryGetValue(category, key, a))
                {
                    // A missing entry is created from the category and stored, so a second load of
                    // the same key returns that same object instead of making a new one.
                    a[0] = CategoryFactory.createCategory(category);
                    getDictionaryStack().define(category, key, a[0]);
                }

                s.push(a[0]);

            }
        };
    }

    /**
     * Operator - <b>known</b>
     *
     * @return operator action.
     */
    public final Runnable known()
    {
        return new Runnable()
        {
            public void run()
            {
                OperandStack s = getOperandStack();
                String category = s.popString();
                String key = s.popString();
                // On a hit three values are pushed, 0, then -1, then true, so true ends on top. On
                // a miss only false is pushed.
                if (getDictionaryStack().containsKey(category, key))
                {
                    s.push(0);
                    s.push(-1);
                    s.push(true);
                }
                else
                    s.push(false);
            }
        };
    }

    /**
     * Operator - <b>forall</b>
     *
     * @return operator action.
     */
    public final Runnable forall()
    {
        return new Runnable()
        {
            public void run()
            {

                // Operands, top first: category, a name, the procedure array, then the key. The
                // casts throw ClassCastException if the name or procedure slot holds another type.
                OperandStack s = getOperandStack();
                String category = s.popString();
                PsNameWrapper name = (PsNameWrapper) s.pop();
                PsArray procedure = (PsArray) s.pop();
                String key = s.popString();
                ObjectList array = getDictionaryStack().getEntries(category, key);
                getInterpreter().getLoopRunner().loop(array, new DictionaryLoopBody(this, name, s, procedure));
            }
        };
    }
    // endregion
}
