/*
 * Reads the main header as a fixed sequence of 32-bit integers and floats, then reads a body whose
 * size depends on two of those fields. Each setter call consumes the next value, so the call order
 * is the stream layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class MainHeaderReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MainHeader readMainHeader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MainHeader expr = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MainHeader();
        expr.setVersion(IntValueReader.readIntValue(reader));
        expr.setTimestamp(reader.readInt32());
        // The raw integer is passed through FlagsConverter before being stored; the style word
        // below is handled the same way.
        expr.setFlags(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.FlagsConverter.fromInt(reader.readInt32()));
        expr.setDepth(reader.readInt32());
        expr.setCount(reader.readInt32());
        expr.setLength(reader.readInt32());
        expr.setStyle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.FlagsConverter.fromInt(reader.readInt32()));
        expr.setScale(reader.readSingle());
        expr.setOffset(reader.readInt32());
        expr.setWeight(reader.readSingle());
        expr.setThreshold(reader.readSingle());
        expr.setRatio(reader.readSingle());
        expr.setCapacity(reader.readInt32());
        expr.setMode(reader.readInt32());
        expr.setIndex(reader.readInt32());
        // The body must come last, because BodyReader reads this header's mode and index fields to
        // know how many weights and points follow.
        expr.setTransform(new BodyReader(expr).readBody(reader));
        return expr;
    }
}
