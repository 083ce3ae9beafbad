/*
 * Represents the PDF null object: getValue always returns null, setValue discards its argument,
 * isNull reports true and asNull returns the instance itself instead of PdfObject's null.
 * NullSerializer writes the four-character literal null, and on reading it checks for that literal
 * before consuming it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;

public final class PdfNull extends PdfObject implements PdfMatcher, textQuoteTrie {
    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Discards any value, so getValue keeps returning null.
     */
    @Override
    public void setValue(Object value) {
    }

    @Override
    public int getPrimitiveType() {
        // Same code as getEncodedType; PdfObject.createBlank passes it to
        // ObjectResolver.createObject to build a blank null object.
        return 1;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public textQuoteTrie asNull() {
        return this;
    }

    @Override
    protected EngineObject createDefault() {
        return ObjectResolver.createNull();
    }

    @Override
    public boolean matches(SeekableStream reader) {
        return reader.matches("null");
    }

    @Override
    public boolean matches(byte[] data) {
        return NumberParser.startsWith(data, "null");
    }

    @Override
    public boolean matches(StreamWriter2 writer) {
        return true;
    }

    @Override
    public int getEncodedType() {
        return 1;
    }

    @Override
    public PdfSerializer getSerializer() {
        return new NullSerializer();
    }

    private static class NullSerializer implements PdfSerializer {
        @Override
        public final long serialize(StreamWriter2 writer, EngineObject primitive) {
            return writeNull(writer, primitive, true);
        }

        public long writeNull(StreamWriter2 writer, EngineObject primitive, boolean writeData) {
            long position = 0;
            // The returned position marks where the literal starts when writeData is true;
            // otherwise 0 is returned.
            if (writeData) {
                position = writer.getPosition();
            }
            writer.write("null");
            return position;
        }

        @Override
        public void deserialize(SeekableStream reader, EngineObject[] primitive) {
            // Throws SerializationException when the literal is absent; otherwise it reads four
            // chars into a scratch buffer only to move the reader past the token.
            if (!reader.matches("null")) {
                throw new SerializationException();
            }
            reader.read(new char["null".length()], 0, "null".length());
        }
    }
}
