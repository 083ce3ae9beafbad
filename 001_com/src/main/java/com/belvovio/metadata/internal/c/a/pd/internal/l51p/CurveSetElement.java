/*
 * Parses a curve-set tag element: a fixed header of signature, channel counts and five offsets,
 * followed by optional blocks that the offsets point to. Each non-zero offset seeks to its block
 * and reads, in this order, the B curves, a 12-float matrix, the M curves, a nested element and
 * the A curves. A zero offset leaves that part unset. Curve blocks fill the arrays the base class
 * already provides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

class CurveSetElement extends ElementBase {

    @Override
    public void read(TagReader reader) {
        // Saved before the signature is read so the offsets land on the right byte: an offset of
        // 32 seeks to dataStart + 32.
        long dataStart = reader.position();

        signature = ValueConverter.toIntClamped(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();

        inputCount = reader.readInt();

        outputCount = reader.readInt();

        reader.readUInt16(); // reserved

        // offsets are relative to the start of the tag
        long[] offsets = reader.readLongs(5);

        // A zero offset means the block is absent, and nothing is read for it.
        if (ValueConverter.toUnsignedLong(offsets[0], 10) != 0)
        {
            reader.seek(dataStart + ValueConverter.toLong(offsets[0], 10));
            readCurves(getBCurves(), reader);
        }

        if (ValueConverter.toUnsignedLong(offsets[1], 10) != 0)
        {
            reader.seek(dataStart + ValueConverter.toLong(offsets[1], 10));
            setMatrix(reader.readFloats(12));
        }

        if (ValueConverter.toUnsignedLong(offsets[2], 10) != 0)
        {
            reader.seek(dataStart + ValueConverter.toLong(offsets[2], 10));
            readCurves(getMCurves(), reader);
        }

        if (ValueConverter.toUnsignedLong(offsets[3], 10) != 0)
        {
            reader.seek(dataStart + ValueConverter.toLong(offsets[3], 10));
            createElement((byte) 0, (byte) 0).read(reader);
        }

        if (ValueConverter.toUnsignedLong(offsets[4], 10) != 0)
        {
            reader.seek(dataStart + ValueConverter.toLong(offsets[4], 10));
            readCurves(getACurves(), reader);
        }
    }

    @Override
    protected void checkSignature() {
        if (signature != 0x6D424120) // 'mBA '
            throw new InvalidTagException();
    }

    /**
     * Fills every slot of the array it is given, so the array's length decides how many curves are
     * read, and each curve is read from wherever the previous read left the reader.
     */
    private static void readCurves(CurveElement[] curves, TagReader reader) {

        for (byte i = 0; ValueConverter.toIntClamped(i, 6) < curves.length; i++) {
            // The signature is only peeked: rewinding lets the created element's own read consume
            // the signature and check it.
            long position = reader.position();
            int signature = ValueConverter.toIntClamped(reader.readUInt32(), 10);
            reader.seek(position);

            switch (signature) {
                case 0x63757276: //'curv' = CurveType
                case 0x70617261: //'para' = ParametricCurveType
                    curves[ValueConverter.toIntClamped(i, 6)] = (CurveElement) TagFactory.create(signature);
                    curves[ValueConverter.toIntClamped(i, 6)].read(reader);
                    break;
                default:
                    throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }
}
