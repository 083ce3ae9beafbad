/*
 * Reads CMX records through the read context's current reader and stream: it checks the reader
 * type, skips zero padding, clamps element counts to the bytes left, and hands an object's records
 * to a RecordHandler according to the reader mode. Mode 1 reads one fixed body, mode 2 loops over
 * flagged, size-prefixed records, and both end with handleRecord; any other mode returns the
 * object unchanged. Counts and sizes are 16-bit words compared as unsigned values.
 */
package com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxrecord;

import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.specs.PathPointSpec;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.arrays.TileGrid;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxio.StreamUtils;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public abstract class RecordReader {
    protected final boolean checkType(ReadContext context, long signature)
    {
        return context.getReader().getType() == signature;
    }

    /**
     * Returns true if a non-zero byte remains, stepping back so that byte is read next. Returns
     * false if only zero bytes were left before the end.
     */
    protected final boolean skipToRecordEnd(ReadContext context)
    {
        com.belvovio.metadata.internal.embedded.graphics.core.system.io.Stream2 stream = context.getStream();
        com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxio.CmxBinaryReader reader = context.getReader();
        // Skip zero bytes, then step back onto the first non-zero one.
        while (!StreamUtils.isAtEnd(stream) && reader.readByte() == 0);
        if (!StreamUtils.isAtEnd(stream))
        {
            reader.getBaseStream().seek(-1L, 1);
            return true;
        }
        return false;
    }

    /**
     * count[0] is both input and output. Example: 100 bytes remain and recordSize is 8, so
     * maxCount is 12 and a count of 20 becomes 12. A stored 0xFFFF compares as 65535.
     */
    protected final void clampCount(ReadContext context, int[] count, int recordSize)
    {
        long maxCount = (StreamUtils.remaining(context.getStream())) / recordSize;
        if ((count[0] & 0xFFFF) > maxCount)
        {
            count[0] = (int)maxCount;
        }
    }

    /**
     * With any mode other than 1 or 2, each element counts as one byte, so the count is limited
     * only by the remaining length.
     */
    protected final void clampCountByMode(ReadContext context, int[] count, int bodySize, int commonSize)
    {
        int recordSize = 1;
        if (context.getReader().getMode() == 1)
        {
            recordSize = bodySize;
        }
        else if (context.getReader().getMode() == 2)
        {
            recordSize = commonSize;
        }
        clampCount(context, count, recordSize);
    }

    /**
     * In mode 2 each element is taken as structSize + 3 * variableBodySize + 1 bytes. For example,
     * 4 and 2 give 11.
     */
    protected final void clampCountByRecord(ReadContext context, int[] count, int mandatoryBodySize, int structSize, int variableBodySize)
    {
        clampCountByMode(context, count, mandatoryBodySize, structSize + 3 * variableBodySize + 1);
    }

    /**
     * The size covers the flag byte and this word, 3 bytes in all. Raising smaller values to 3
     * keeps the seek in readObject from landing before the record header.
     */
    protected final int readRecordSize(ReadContext context)
    {
        int recordSize = context.getReader().readWord();
        if ((recordSize & 0xFFFF) < 3)
        {
            recordSize = 3;
        }
        return recordSize;
    }

    protected final <TCmxObject> TCmxObject readObjectOfType(Class<?> klass, ReadContext context, RecordHandler<TCmxObject> handler, int commonSize)
    {
        return readObject(context, (TCmxObject) TileGrid.newInstance(ObjectConverter.getTypeInfo(klass)), handler, commonSize);
    }

    protected final <TCmxObject> TCmxObject readObject(ReadContext context, TCmxObject cmxObject, RecordHandler<TCmxObject> handler, int recordLength)
    {
        switch (context.getReader().getMode())
        {
            case 1:
            {
                handler.handleRecordBody(context, cmxObject);
                break;
            }
            case 2:
            {
                byte flags;
                do
                {
                    // nextPos is taken before the flag byte, so the next record starts at nextPos
                    // + size whatever the handler consumed. For example, size 10 at position 200
                    // gives the handler 7 bytes, and the next record starts at 210.
                    long nextPos = context.getStream().getPosition();
                    flags = context.getReader().readByte();
                    // A flag byte of 0xFF reads as -1 and ends the record list.
                    if (flags == -1)
                    {
                        break; // end of object
                    }

                    int recordSize = readRecordSize(context);
                    if (context.getStream().getLength() <= nextPos + (recordSize & 0xFFFF))
                    {
                        break; // record would reach past the end of the stream
                    }

                    handler.handleRecordFlagged(context, cmxObject, flags, (recordSize & 0xFFFF) - 3);
                    context.getStream().seek(nextPos + (recordSize & 0xFFFF), 0);
                }
                while (flags != -1);
                break;
            }
            default:
                return cmxObject;
        }

        // Runs after both mode 1 and mode 2, with the length supplied by the caller rather than
        // any record size.
        handler.handleRecord(context, cmxObject, recordLength);
        return cmxObject;
    }

    protected final PathPointSpec[] readObjectArray(ReadContext context, int swingMagnitude)
    {
        // swingMagnitude is used as the byte size per point when clamping. All coordinates are
        // read first, then one flag byte per point.
        int count = context.getReader().readWord();
        int[] data = new int[] { count };
        this.clampCount(context, data, swingMagnitude);
        count = data[0];
        PathPointSpec[] points = new PathPointSpec[count & 0xFFFF];

        for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++)
        {
            points[i & 0xFFFF] = new PathPointSpec();
            points[i & 0xFFFF].setX(context.getReader().readCoordinate());
            points[i & 0xFFFF].setY(context.getReader().readCoordinate());
        }

        for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++)
        {
            byte flags = context.getReader().readByte();
            PathPointSpec p = points[i & 0xFFFF];
            // Bit 3 marks a smooth point, bits 4-5 give the segment type and bits 6-7 the curve
            // type. For example, 0x98 gives smooth, segment 1 and curve 2.
            p.setSmooth((flags & 0xFF & 8) > 0);
            p.setCurveType((flags & 0xFF & 192) >> 6);
            p.setSegmentType((flags & 0xFF & 48) >> 4);
        }

        return points;
    }
}
