/*
 * Implements string operators over PsNameWrapper values, which act as the interpreter's mutable
 * strings and can also be built over part of another wrapper. Each method returns a Runnable that
 * pops its operands, then either changes a wrapper in place or pushes new wrappers built from
 * offsets and lengths. The forall-style action hands a StringLoopSource and a StringLoopBody to
 * the interpreter's loop runner. The token action reparses text through PsTokenReader and
 * TokenConverter.
 */
package com.belvovio.metadata.internal.streams2.internal.operators;

import com.belvovio.metadata.internal.streams2.internal.operatortables.StringOperatorTable;
import com.belvovio.metadata.internal.streams2.internal.objects.PsArray;
import com.belvovio.metadata.internal.streams2.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.streams2.internal.objects.PsObjectWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.eps2.PsTokenReader;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.streams2.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.tokens.TokenConverter;

/**
 * String Operators.
 */
public class StringOperators
    extends OperatorBase
{
    // region Ctor
    /**
     * Initialize a new instance of the <see cref="StringOperators"/> class.
     */
    public StringOperators()
    {
        super(new StringOperatorTable());
    }
    // endregion

    // region Helpers
    private static int lengthOf(Object obj)
    {
        // A PsNameWrapper reports its own length. Any other operand is cast to PsObjectWrapper and
        // measured by the length of its text, so other types throw ClassCastException.
        return ObjectConverter.isInstanceOf(obj, PsNameWrapper.class)
            ? ((PsNameWrapper) (obj)).getLength()
            : ((PsObjectWrapper) (obj)).getText().length();
    }
    // endregion

    // region String Operations

    /**
     * Operator &ndash; <b>string</b>
     *
     * @return operator action.
     */
    public final Runnable newString()
    {
        return new Runnable()
        {
            public void run()
            {

                // The popped integer goes straight to the PsNameWrapper constructor as its size.
                getOperandStack().push(new PsNameWrapper(getOperandStack().popInt()));
            }
        };
    }

    /**
     * Operator - <b>length</b>
     *
     * @return operator action.
     */
    public final Runnable length()
    {
        return new Runnable()
        {
            public void run()
            {

                // topLength pops the operand, so the object is replaced on the stack by its length
                // rather than kept beneath it.
                getOperandStack().push(topLength());
            }
        };
    }

    /**
     * Operator - <b>get</b>
     *
     * @return operator action.
     */
    public final Runnable getElement()
    {
        return new Runnable()
        {
            public void run()
            {

                // Operands, top first: index, then the string.
                int index = getOperandStack().popInt();
                PsNameWrapper str = (PsNameWrapper) getOperandStack().pop();
                getOperandStack().push(str.get(index));
            }
        };
    }

    /**
     * Operator - <b>put</b>
     *
     * @return operator action.
     */
    public final Runnable putElement()
    {
        return new Runnable()
        {
            public void run()
            {

                // Operands, top first: byte value, index, string. Nothing is pushed; the string is
                // changed in place.
                byte value = getOperandStack().popByte();
                int index = getOperandStack().popInt();
                PsNameWrapper str = (PsNameWrapper) getOperandStack().pop();
                str.put(index, value);
            }
        };
    }

    /**
     * Operator - <b>getinterval</b>
     *
     * @return operator action.
     */
    public final Runnable getInterval()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // Operands, top first: count, start index, source. For example, index 2 and count
                // 3 on "abcdefg" select "cde".
                int count = s.popInt();
                int index = s.popInt();
                PsNameWrapper a = (PsNameWrapper) s.pop();
                s.push(new PsNameWrapper(a, index, count));
            }
        };
    }

    /**
     * Operator - <b>putinterval</b>
     *
     * @return operator action.
     */
    public final Runnable putString()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // Operands, top first: source string, index, destination. The full length of the
                // source is written into dst starting at index, and nothing is pushed.
                PsNameWrapper src = (PsNameWrapper) s.pop();
                int index = s.popInt();
                PsNameWrapper dst = (PsNameWrapper) s.pop();
                dst.putInterval(src, index, src.getLength());
            }
        };
    }

    /**
     * Operator - <b>copy</b> for strings: copies the string below the top
     * into the top string and pushes the filled part.
     *
     * @return operator action.
     */
    public final Runnable replaceWhole()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack t = getOperandStack();
                // The top string is the destination and the one below it is the source. The source
                // is written at offset 0, and a wrapper over the first src.getLength() characters
                // of dst is pushed; copying "ab" into a 5-character string pushes its 2-character
                // prefix.
                PsNameWrapper dst = (PsNameWrapper) t.pop();
                PsNameWrapper src = (PsNameWrapper) t.pop();
                dst.putInterval(src, 0, src.getLength());
                t.push(new PsNameWrapper(dst, 0, src.getLength()));
            }
        };
    }

    /**
     * Operator - <b>forall</b> for strings: runs the procedure on top of the stack
     * over the string below it.
     *
     * @return operator action.
     */
    public final Runnable deferred()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // The procedure is on top with the string beneath it. The string is popped as
                // plain text, and the loop source iterates over that text.
                PsArray procedure = (PsArray) s.pop();
                String token = s.popString();
                getInterpreter().getLoopRunner().loop(new StringLoopSource(this, token), new StringLoopBody(this, s, procedure));
            }
        };
    }

    /**
     * Operator - <b>anchorsearch</b>
     *
     * @return operator action.
     */
    public final Runnable startsWith()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                String match = s.popString();
                PsNameWrapper src = (PsNameWrapper) s.pop();
                String content = src.getText();
                // On a match, the remainder is pushed first, then the matched prefix, then true;
                // "abcdef" with "ab" pushes "cdef", "ab", true. With no match, the original string
                // and false are pushed.
                if (StringHelper.startsWith(content, match))
                {
                    s.push(new PsNameWrapper(src, match.length(), content.length() - match.length()));
                    s.push(new PsNameWrapper(src, 0, match.length()));
                    s.push(true);
                }
                else
                {
                    s.push(src);
                    s.push(false);
                }
            }
        };
    }

    /**
     * Operator - <b>search</b>
     *
     * @return operator action.
     */
    public final Runnable searchAround()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                String match = s.popString();
                PsNameWrapper pre = (PsNameWrapper) s.pop();
                String content = pre.getText();
                int i = StringHelper.indexOfString(content, match);
                // -1 from indexOfString means no match; the source string goes back on the stack
                // followed by false.
                if (i == -1)
                {
                    s.push(pre);
                    s.push(false);
                }
                else
                {
                    String preMatch = StringHelper.substring(content, 0, i);
                    // postMatch starts right after the match and runs to the end, with length
                    // content.length() - i - match.length(). For "xxabyy" and "ab", i is 2,
                    // preMatch is "xx" and postMatch is "yy", pushed as "yy", "ab", "xx", true.
                    // Unlike anchorsearch, these results are new wrappers built from extracted
                    // text.
                    String postMatch = StringHelper.substring(content, i + match.length(), content.length() - i - match.length());

                    s.push(new PsNameWrapper(postMatch));
                    s.push(new PsNameWrapper(match));
                    s.push(new PsNameWrapper(preMatch));
                    s.push(true);
                }
            }
        };
    }

    /**
     * Operator - <b>token</b>
     *
     * @return operator action.
     */
    public final Runnable readToken()
    {
        return new Runnable()
        {
            public void run()
            {

                OperandStack s = getOperandStack();
                // The whole popped string is the input from which one token is read.
                PsTokenReader reader = new PsTokenReader(s.popString());
                String text = reader.readToken();
                //noinspection UnnecessaryLocalVariable
                boolean success = text != null;
                // A null token pushes only false. Otherwise the rest of the text is pushed, then
                // the converted token, then true, so the stack reads rest, token, true from bottom
                // to top.
                if (success)
                {
                    PsNameWrapper s2 = new PsNameWrapper(reader.readToEnd());
                    Object o = TokenConverter.toObject(text);
                    s.push(s2);
                    s.push(o);
                }
                s.push(success);
            }
        };
    }

    private int topLength()
    {
        return lengthOf(getOperandStack().pop());
    }

    // endregion
}
