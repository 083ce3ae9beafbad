/*
 * Splits a byte budget of EMF+ records into parsed objects. For each record, readRecords reads a
 * header, checks its sizes against the remaining budget, and hands the stream to the handler
 * registered for the record type. It then moves the stream to the record's end and subtracts the
 * record size from the budget. Each stored object is added both to the shared context's object
 * list and to the returned array, in stream order.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.ObjectExt;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.ChannelOpcode;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class EmfPlusRecordReader 
{
    private final com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplus.EmfPlusContext context;
    private final Stream2 stream;

    public EmfPlusRecordReader(com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplus.EmfPlusContext context, Stream2 stream) {
        this.context = context;
        this.stream = stream;
    }

    public final PsdObject[] readRecords(int size) 
    {
        PsdObject[] resultList = null;
        // A budget under 12 bytes returns null rather than an empty array, so callers must handle
        // null.
        if (size < 12) 
        {
            return resultList;
        }

        GenericList records = new GenericList();
        PsdObject lastObject = null;

        // Fewer than 12 trailing bytes end the loop unread. For example, with size 40 and records
        // of 16 and 20 bytes, 4 bytes stay in the stream.
        for (int i = 0; size >= 12; i++) 
        {
            PsdObject currentObject = new PsdObject(this.context);

            long objectPosition = stream.getPosition();
            ObjectHandler.readHeader(currentObject, stream);

            // A record must be at least 12 bytes and fit within what remains of the budget. Its
            // data must fit within the record size minus those 12 bytes.
            if (currentObject.getRecordSize() < 12 || currentObject.getRecordSize() > size)
            {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.exceptions.InvalidObjectException("Invalid record size.");
            }

            if (currentObject.getDataSize() < 0 || currentObject.getDataSize() > currentObject.getRecordSize() - 12)
            {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.exceptions.InvalidObjectException("Invalid record data size.");
            }

            ObjectHandler handler = EmfPlusRecordRegistry.findHandler(currentObject.getRecordType());

            // The one-element array lets the handler hand back a replacement object, such as a
            // BrushRecord built from this header object.
            PsdObject[] objectHolder = { currentObject };
            boolean success = handler.process(objectHolder, stream);
            currentObject = objectHolder[0];

            if (success)
            {
                // When two consecutive ChannelOpcode objects share an opcode, only the first is
                // kept. Because lastObject is not updated when one is dropped, a whole run of
                // equal opcodes collapses into one, though the dropped records' bytes are still
                // consumed.
                boolean duplicity = lastObject instanceof ChannelOpcode
                    && currentObject instanceof ChannelOpcode
                    && ((ChannelOpcode)lastObject).getOpcode() == ((ChannelOpcode)currentObject).getOpcode();

                if (!duplicity)
                {
                    this.context.getObjects().addItem(currentObject);
                    records.addItem(currentObject);
                    lastObject = currentObject;
                }
            }

            // The position was taken before the header was read, so leftBytes is the part of the
            // record the handler did not read.
            int readedBytes = (int)(stream.getPosition() - objectPosition);
            int leftBytes = currentObject.getRecordSize() - readedBytes;
            if (leftBytes > 0)
            {
                // skip the bytes the handler did not read (origin 1: from the current position)
                stream.seek(leftBytes, 1);

                // A debug line is written only when more than 4 bytes were left over; smaller gaps
                // are skipped silently.
                Debug.writeLineIf(leftBytes > 4,
                        StringExtensions.format(
                                StringExtensions.concat(new String[] {
                                        ObjectExt.getType(this).getName(),
                                        " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                                new Object[] {Integer.valueOf(leftBytes), Short.valueOf(currentObject.getRecordType()),
                                        Long.valueOf(stream.getPosition()), Integer.valueOf(i)}));
            }
            else if (leftBytes < 0)
            {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.exceptions.InvalidObjectException("Readed more bytes than the record size.");
            }

            size -= currentObject.getRecordSize();
        }

        resultList = (PsdObject[])records.toArray(new PsdObject[0]);

        return resultList;
    }
}
