/*
 * Operators that build byte streams and read from them through the operand stack. A filter is
 * created from a name popped off the stack and configured from further operands. It is fed by a
 * source that may be a string, an array or another stream, and is pushed back as a TableReader
 * wrapping a token reader. The read operators pop a TableReader, and sometimes a target string,
 * read through its token reader, and push the result followed by a boolean flag, so callers test
 * the top value first. The operators work only through operandStack() and the popped reader.
 */
package com.belvovio.metadata.internal.c.a.i.internal.operators;

import com.belvovio.metadata.internal.c.a.i.internal.buffers.ByteArraySlice;
import com.belvovio.metadata.internal.c.a.i.internal.context.DefaultContext;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.ByteDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.c.a.i.internal.filtering.FilterFactory;
import com.belvovio.metadata.internal.c.a.i.internal.filters.FilterContext;
import com.belvovio.metadata.internal.c.a.i.internal.filters.ReversibleFilterContext;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsArray;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.objects.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.eps2.PsTokenReader;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ArrayByteSource;
import com.belvovio.metadata.internal.c.a.i.internal.streams.FilterStreamAdapter;

import java.util.Arrays;

public class FilterOperators extends OperatorBase {
    public FilterOperators() {
        // The base class is given a fresh DefaultContext for each instance.
        super(new DefaultContext());
    }

    public final Runnable applyFilter() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                // The filter name must be on top. bind then runs against the same stack, so any
                // operands it consumes must sit between the name and the source, which is popped
                // last.
                FilterContext filter = FilterFactory.create(stack.popString());
                filter.bind(stack);
                // A source of an unhandled type becomes null here and is still passed to
                // setSource.
                filter.setSource(toStreamSource(stack.pop()));
                stack.push(createFilter(filter));
            }
        };
    }

    public final Runnable checkAvailable() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                TableReader e = (TableReader) stack.pop();
                // readByte signals end of data with a negative value. On success the byte goes
                // under true (two values pushed); at the end only false is pushed.
                int b = e.getReader().readByte();
                if (b >= 0) {
                    stack.push(b);
                    stack.push(true);
                } else {
                    stack.push(false);
                }
            }
        };
    }

    public final Runnable readBytes() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                // The destination string is on top and the reader below it; popAs takes each with
                // its expected type.
                PsNameWrapper s = stack.popAs(PsNameWrapper.class);
                TableReader e = stack.popAs(TableReader.class);

                byte[] bytes = s.getSlice().getArray();
                int n = e.getReader().readInto(bytes, s.getSlice().getOffset(), s.getLength());
                // Bytes the reader did not fill are zeroed, so a short read leaves no stale data:
                // for a length of 8 and n = 5, positions 5 to 7 of the slice become 0.
                Arrays.fill(bytes, s.getSlice().getOffset() + n,
                        s.getSlice().getOffset() + s.getLength(), (byte) 0);
                boolean ok = n == s.getLength();
                // Only a full read pushes a sub-string, which then spans all n = length bytes. A
                // short read pushes the original string s with its zeroed tail, followed by false.
                stack.push(ok ? new PsNameWrapper(s, 0, n) : s);
                stack.push(ok);
            }
        };
    }

    public final Runnable drainFilter() {
        return new Runnable() {
            public void run() {
                TableReader e = (TableReader) operandStack().pop();
                // Consumes and discards bytes until readByte reports end of data with a negative
                // value; nothing is pushed.
                while (e.getReader().readByte() >= 0) {
                }
            }
        };
    }

    public final Runnable pushDefault() {
        return new Runnable() {
            public void run() {
                // defaultOperand() comes from the base class; this operator only pushes its value.
                operandStack().push(defaultOperand());
            }
        };
    }

    public final Runnable readChunk() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = operandStack();
                PsNameWrapper s = (PsNameWrapper) stack.pop();
                TableReader e = (TableReader) stack.pop();

                ByteArraySlice over = s.getSlice();
                // readLine writes at the slice offset and returns a byte count; zero or less
                // counts as failure.
                int n = e.getReader().readLine(over.getArray(), over.getOffset());
                boolean ok = n > 0;
                // On success the first n bytes of s are pushed as a sub-string; otherwise s itself
                // is pushed, then the flag.
                stack.push(ok ? new PsNameWrapper(s, 0, n) : s);
                stack.push(ok);
            }
        };
    }

    public final Runnable readString() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                TableReader e = (TableReader) stack.pop();
                // readToken returns null at end of data. Then only false is pushed; otherwise the
                // token goes under true.
                String str = e.getReader().readToken();
                boolean ok = str != null;
                if (ok) {
                    stack.push(str);
                }

                stack.push(ok);
            }
        };
    }

    public final Runnable discardValue() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped value is ignored and false takes its place, so the stack depth is
                // unchanged.
                operandStack().pop();
                operandStack().push(false);
            }
        };
    }

    public final Runnable decodeBytes() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = operandStack();
                PsNameWrapper s = (PsNameWrapper) stack.pop();
                TableReader e = (TableReader) stack.pop();

                // Fills s one decoded byte at a time. A zero-length string skips the loop and is
                // pushed whole with true, without any read.
                for (int i = 0; i < s.getLength(); ++i) {
                    int b;
                    // ByteDecoder returns -1 when no further byte can be decoded. Bytes before i
                    // are already stored, so a 4-byte string that ends after 2 bytes yields a
                    // 2-byte sub-string and false.
                    if ((b = ByteDecoder.decodeByte(e.getReader())) == -1) {
                        stack.push(new PsNameWrapper(s, 0, i));
                        stack.push(false);
                        return;
                    }

                    s.setByte(i, (byte) b);
                }

                stack.push(s);
                stack.push(true);
            }
        };
    }

    // --------------------------------------------------------------------
    // tools

    private PsTokenReader toStreamSource(Object value) {
        // Maps the popped source to a token reader. A string reads from its stream, and an array
        // goes through an ArrayByteSource bound to the module context. An existing TableReader's
        // reader is reused directly rather than wrapped, and anything else gives null.
        if (ObjectConverter.isInstanceOf(value, PsNameWrapper.class)) {
            return new PsTokenReader(
                    ObjectConverter.castTo(value, PsNameWrapper.class).getStream());
        }

        if (ObjectConverter.isInstanceOf(value, PsArray.class)) {
            ArrayByteSource source = new ArrayByteSource(
                    moduleContext(),
                    ObjectConverter.castTo(value, PsArray.class));
            return new PsTokenReader(source);
        }

        if (ObjectConverter.isInstanceOf(value, TableReader.class)) {
            return ObjectConverter.castTo(value, TableReader.class).getReader();
        }

        return null;
    }

    /**
     * Wraps the filter as a byte stream, then as a token reader, and marks the result reversible
     * only when the filter is a ReversibleFilterContext.
     */
    private static TableReader createFilter(FilterContext filter) {
        PsTokenReader tokens = new PsTokenReader(new FilterStreamAdapter(filter));
        return new TableReader(tokens, filter instanceof ReversibleFilterContext);
    }
}
