/*
 * Supplies string and stream operators, each returned as a Runnable that works on the operand
 * stack when run. concatOperator builds a filtered reader: a decoder named on the stack reads its
 * own parameters, wraps a source resolved from a string, a procedure or an existing reader pair,
 * and is pushed as a new PsReaderPair. The read operators pop a reader pair (some also pop a
 * string buffer above it) and read through its tokenizer. Most of them then push a result followed
 * by a Boolean success flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p271.ProcedureByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.DecoderStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p274.FilterDecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoders.StreamDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsReaderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stacks.OperandStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.definitions.OperatorDefinitions;

/**
 * String Operators;
 */
public class StringOperators extends ImageOperatorBase {

    /**
     * Passes a fresh OperatorDefinitions to the base class, so each StringOperators instance gets
     * its own definitions.
     */
    public StringOperators() {
        super(new OperatorDefinitions());
    }

    public final Runnable concatOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Create the decoder, let it read its parameters from the stack,
                // then attach the popped source and push the resulting reader pair
                OperandStack st = getOperandStack();

                // The decoder name is on top of the stack. The decoder's parameters must sit
                // between the name and the source, because readParameters runs before the source
                // is popped.
                StreamDecoder filter = FilterDecoderFactory.createDecoder(st.popName());

                filter.readParameters(st);
                filter.setSource(resolveSource(st.pop()));

                st.push(buildReader(filter));
            }
        };
    }

    /**
     * Reads one character. On success it pushes the character's code and then true (an 'A' pushes
     * 65, true); on failure it pushes only false, so callers must test the flag before popping a
     * value.
     */
    public final Runnable readCharOperator() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack st = getOperandStack();
                PsReaderPair source = (PsReaderPair) st.pop();

                char[] buffer = new char[1];
                boolean isTruthy = source.getTokenReader().readChar(buffer);

                // Push char value and success flag
                if (isTruthy) {
                    st.push((int) buffer[0]);
                    st.push(true);
                } else {
                    st.push(false);
                }
            }
        };
    }

    public final Runnable substringOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Pop buffer and source, read fixed bytes, push result
                OperandStack st = getOperandStack();

                // The buffer is on top with the reader pair below it; the buffer's length sets how
                // many characters readFixed is asked for.
                PsString buffer = (PsString) st.pop();
                PsReaderPair source = (PsReaderPair) st.pop();

                String[] value = new String[1];
                boolean isTruthy = source.getTokenReader().readFixed(buffer.getLength(), value);

                // The buffer is assigned from the read value whether or not the read succeeded,
                // unlike in trimStartOperator.
                buffer.assign(value[0]);

                // On success the result is a PsString over the buffer from offset 0 with the
                // length actually read: a buffer of 8 into which 'abc' was read gives length 3. On
                // failure the whole buffer is pushed.
                PsString resultStr = isTruthy ? new PsString(buffer, 0, value[0].length()) : buffer;
                st.push(resultStr);
                st.push(isTruthy);
            }
        };
    }

    public final Runnable closeStreamOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Pop source and drain its char reader
                PsReaderPair source = (PsReaderPair) getOperandStack().pop();
                CharReader reader = source.getCharReader();
                // Reads the remaining input of the pair's char reader and pushes nothing.
                reader.readAll();
            }
        };
    }

    public final Runnable pushSelfString() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getCurrentSource());
            }
        };
    }

    public final Runnable trimStartOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Pop buffer and source, read next word, push result
                OperandStack st = getOperandStack();

                PsString buffer = (PsString) st.pop();
                PsReaderPair source = (PsReaderPair) st.pop();

                String[] value = new String[1];
                boolean isTruthy = source.getTokenReader().nextWord(value);

                // The buffer is overwritten only when a word was read, so a failed read leaves its
                // earlier contents.
                if (isTruthy)
                    buffer.assign(value[0]);

                PsString resultStr = isTruthy ? new PsString(buffer, 0, value[0].length()) : buffer;
                st.push(resultStr);
                st.push(isTruthy);
            }
        };
    }

    public final Runnable searchOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Read the next token; push it if found, then the success flag
                PsReaderPair source = (PsReaderPair) getOperandStack().pop();
                String[] value = new String[1];
                boolean isTruthy = source.getTokenReader().nextToken(value);
                // The token is pushed only on success, so the stack gains two items on success and
                // one on failure.
                if (isTruthy)
                    getOperandStack().push(value[0]);
                getOperandStack().push(isTruthy);
            }
        };
    }

    public final Runnable discardOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Pop value and push constant false
                getOperandStack().pop();
                // Replaces the top operand with false, which keeps the stack depth unchanged.
                getOperandStack().push(false);
            }
        };
    }

    public final Runnable scanBytesOperator() {
        return new Runnable() {
            @Override
            public void run() {
                // Pop buffer and source, sequentially scan hex bytes
                OperandStack st = getOperandStack();

                PsString buffer = (PsString) st.pop();
                PsReaderPair source = (PsReaderPair) st.pop();

                Tokenizer tokenizer = source.getTokenReader();
                byte[] value = new byte[1];
                int len = buffer.getLength();
                for (int i = 0; i < len; i++) {
                    // Cleared before each read so that every byte starts from zero.
                    value[0] = 0;
                    boolean failed = !tokenizer.nextHexByte(value);
                    if (failed) {
                        // A failure at index i pushes the i bytes already filled: with a 4-byte
                        // buffer and the third read failing, a length-2 string and false are
                        // pushed.
                        st.push(new PsString(buffer, 0, i));
                        st.push(false);
                        return;
                    }
                    buffer.setByte(i, value[0]);
                }

                // The whole buffer is pushed with true only after all len bytes were read; a
                // zero-length buffer pushes itself and true at once.
                st.push(buffer);
                st.push(true);
            }
        };
    }

    /**
     * Strings are read through their decoded value and procedures through a ProcedureByteReader.
     * Anything else is cast to PsReaderPair, so any other type fails with ClassCastException.
     */
    private CharReader resolveSource(Object obj) {
        if (ValueConverter.isInstanceOf(obj, PsString.class)) {
            return wrapSubstring((PsString) obj);
        } else if (ValueConverter.isInstanceOf(obj, PsArray.class)) {
            return wrapStream((PsArray) obj);
        }
        return extractSource((PsReaderPair) obj);
    }

    /**
     * Wrap the PS string's value in a CharReader
     */
    private static CharReader wrapSubstring(PsString str) {
        return new CharReader(str.decode());
    }

    /**
     * Wrap a PS array as a procedure byte stream, for use in string filters
     */
    private CharReader wrapStream(PsArray proc) {
        ProcedureByteReader reader = new ProcedureByteReader(getInterpreter(), proc);
        return new CharReader(reader);
    }

    /**
     * Extract the char reader from a PsReaderPair
     */
    private static CharReader extractSource(PsReaderPair pair) {
        // Reuses the pair's existing char reader instead of creating a new one, so the filter and
        // the pair share it.
        return pair.getCharReader();
    }
    /**
     * Chains the decoder into a DecoderStream and then a CharReader, and builds the Tokenizer on
     * that same CharReader so the pair's char and token views draw from one stream.
     */
    private static PsReaderPair buildReader(StreamDecoder filter) {
        CharReader charReader = new CharReader(new DecoderStream(filter));
        Tokenizer tokenizer = new Tokenizer(charReader);
        return new PsReaderPair(charReader, tokenizer);
    }
}
