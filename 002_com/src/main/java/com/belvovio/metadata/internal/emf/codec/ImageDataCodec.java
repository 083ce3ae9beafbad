/*
 * Reads a text record: x and y coordinates, an options value, a string decoded with the Unicode
 * encoding, and a trailing block of raw bytes.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.TextRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.encoding.Encoding;

public class ImageDataCodec extends BaseRecordCodec {
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx) {
        TextRecord record = new TextRecord(outRecord[0]);
        record.setX(reader.readInt());
        record.setY(reader.readInt());
        record.setOptions(reader.readInt());
        // The string and data byte counts come from the record built from outRecord[0]; this
        // method reads no length fields, so those counts must already be set on it.
        byte[] byteArray = reader.readBytes(record.getStringLength());
        record.setText(Encoding.getUnicode().getString(byteArray));
        record.setData(reader.readBytes(record.getDataLength()));
        outRecord[0] = record;
        return true;
    }
}
