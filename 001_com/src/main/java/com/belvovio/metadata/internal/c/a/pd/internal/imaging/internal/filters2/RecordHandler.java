/*
 * Wraps blocks[0] as a HeaderRecord and fills it from a fixed sequence: four single bytes, three
 * 16-bit offsets and two more bytes, twelve bytes in all, followed by a matrix read by
 * MatrixReader. When the record's flag 0 is set, a nested brush record built by BrushRecordFactory
 * is read afterwards from the same reader, and the finished record replaces slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.BrushRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.MatrixReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class RecordHandler
    extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] blocks, DataStream stream) {
        HeaderRecord headerBlock = new HeaderRecord(blocks[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Every byte field goes through ValueConverter.toByteMasked with argument 6 before being
        // stored; the four leading bytes are type code, subtype and two reserved fields, in stream
        // order.
        headerBlock.setTypeCode(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        headerBlock.setSubType(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        headerBlock.setReserved1(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        headerBlock.setReserved2(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        // The three offsets follow the leading bytes directly, so their order here must match the
        // stream layout or every later field shifts.
        headerBlock.setOffsetA(reader.readInt16());
        headerBlock.setOffsetB(reader.readInt16());
        headerBlock.setOffsetC(reader.readInt16());
        headerBlock.setTagA(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        headerBlock.setTagB(ValueConverter.toByteMasked(Byte.valueOf(reader.readByte()), 6));
        // The matrix must be read before the optional brush because both come from the same reader
        // in sequence.
        headerBlock.setHeaderObject(MatrixReader.readMatrix(reader));
        // The flag is tested only after all header fields and the matrix have been read, and the
        // brush is read only when it is set; otherwise the stream stops right after the matrix.
        if (headerBlock.isFlag0Set()) {
            headerBlock.setNestedBlock(BrushRecordFactory.createBrush(reader));
        }
        blocks[0] = headerBlock;
        return true;
    }
}
