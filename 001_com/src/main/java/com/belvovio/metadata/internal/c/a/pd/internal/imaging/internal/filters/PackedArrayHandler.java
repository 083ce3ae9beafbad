/*
 * Reads and writes a record with a one-byte kind, three int header fields and an array of items.
 * decode reads the kind, a length, the flags and an item length, then passes both lengths to
 * TypeCodecC when the record is packed, else TypeCodecA. configure writes a kind byte and three
 * ints, then encodes the items with the codec chosen by the same packed test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecC;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PackedArrayRecord;

public class PackedArrayHandler  extends RecordHandler{
    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
        PackedArrayRecord result = new PackedArrayRecord(newRecord[0]);
        // The kind is read before any int, so the ints that follow are not four-byte aligned
        // relative to this field.
        result.setKind(reader.readByte());
        int length = reader.readInt();
        result.setFlags(reader.readInt());
        int itemLength = reader.readInt();
        // The packed test is made after setFlags, so it uses the flags just read from the stream.
        if (result.isPacked())
            result.setItems(TypeCodecC.decode(length, itemLength, reader));
        else
            result.setItems(TypeCodecA.decode(length, itemLength, reader));
        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
        PackedArrayRecord packedImage = ValueConverter.tryCast(record, PackedArrayRecord.class);
        // The output header is one kind byte then three ints. A literal zero fills the second int,
        // and the fourth is the item array's length.
        stream.write(packedImage.getKind());
        stream.writeInt(0);
        stream.writeInt(packedImage.getFlags());
        stream.writeInt(packedImage.getItems().length);
        // Both the encode and the decode call choose TypeCodecC from the same packed test.
        if (packedImage.isPacked())
            TypeCodecC.encode(packedImage.getItems(), 0, stream);
        else
            TypeCodecA.encode(packedImage.getItems(), stream);
    }

}
