/*
 * Splits a byte range of the stream into EMF+ records. On each pass it reads the 12-byte header
 * through RecordParser, looks up a parser in RecordParserRegistry by the record type, and lets
 * that parser read the body and fill in or replace the record. Kept records go both to the
 * ImagingState's shared entry list and to the returned array, in stream order. The width of each
 * record is used as its total size in bytes, so it drives both the skip past unread bytes and the
 * count of bytes still left.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ResourceRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.ImagingState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.collections.ObjectList;

public class RecordListReader {
    private final DataStream reader;
    private final ImagingState context;

    public RecordListReader(ImagingState context, DataStream reader) {
        this.context = context;
        this.reader = reader;
    }

    public final ImageHeaderBase[] readRecords(int numBytes) {
        // A record needs at least its 12-byte header.
        if (numBytes < 12)
            return null;

        ObjectList<ImageHeaderBase> records = new ObjectList<ImageHeaderBase>();
        int leftBytes = numBytes;
        ImageHeaderBase previousRecord = null;
        int recordIndex = 0;
        do {
            ImageHeaderBase currentRecord = new ImageHeaderBase(context);
            long streamPosition = reader.getPosition();
            RecordParser.readHeader(currentRecord, reader);
            RecordParser parser = RecordParserRegistry.getParser(currentRecord.getFlagsLow());
            // The one-element array lets the parser substitute a different record object, which
            // the next line reads back.
            ImageHeaderBase[] tmpHeaderArray = new ImageHeaderBase[]{currentRecord};
            boolean isRead = parser.parse(tmpHeaderArray, reader);
            currentRecord = tmpHeaderArray[0];
            if (isRead) {
                boolean duplicate = false;
                // Only two consecutive resource records are compared, using ==. A duplicate is
                // added to neither list and does not become previousRecord.
                if (previousRecord instanceof ResourceRecord && currentRecord instanceof ResourceRecord) {
                    ResourceRecord prevResRecord = (ResourceRecord) previousRecord;
                    ResourceRecord curResRecord = (ResourceRecord) currentRecord;
                    duplicate = prevResRecord.getData() == curResRecord.getData();
                }
                if (!duplicate) {
                    context.getEntries().addItem(currentRecord);
                    records.addItem(currentRecord);
                    previousRecord = currentRecord;
                }
            }

            // This count starts before the header, so the 12 header bytes are included. With width
            // 28, reading 20 bytes skips 8 and writes a trace line, while reading 24 skips 4
            // without one.
            int readBytes = (int) (reader.getPosition() - streamPosition);
            int remainingBytes = currentRecord.getWidth() - readBytes;
            if (remainingBytes > 0) {
                // Origin 1: relative to the current position.
                reader.seek(remainingBytes, 1);
                Trace.writeLineIf(remainingBytes > 4, StringHelper.format(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(),
                        " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                        new Object[]{remainingBytes, currentRecord.getFlagsLow(), reader.getPosition(), recordIndex}));
            } else {
                // Reading past the width throws. This also catches any width below 12, because at
                // least the header has been read.
                if (remainingBytes < 0)
                    throw new ImagingException("Readed more bytes than the record size.");
            }
            recordIndex++;
            // The width is subtracted even for dropped or unparsed records. Fewer than 12 bytes
            // left ends the loop: 40 bytes with a width of 28 leaves 12 for one more pass.
            leftBytes -= currentRecord.getWidth();
        } while (leftBytes >= 12);
        return ((ImageHeaderBase[]) records.toArray(new ImageHeaderBase[0]));
    }
}
