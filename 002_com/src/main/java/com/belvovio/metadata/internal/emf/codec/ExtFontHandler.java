/*
 * Reads an ExtFontRecord: its bounds, an int code page, then a block of raw bytes. There is no
 * writeRecord override, so writing falls to whatever BaseRecordCodec provides.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.ExtFontRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;

/**
 * Handler for reading ExtFontRecord objects.
 */
public class ExtFontHandler extends BaseRecordCodec {
    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader  The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        ExtFontRecord extFontRecord = new ExtFontRecord(records[0]);
        extFontRecord.setBounds(BoundsCodec.readBounds(reader));
        extFontRecord.setCodePage(reader.readInt());
        // The byte count comes from getDataLength() of the record built from records[0], not from
        // a value in the stream. Bounds and code page are read first only to move the reader to
        // the data block.
        extFontRecord.setData(reader.readBytes(extFontRecord.getDataLength()));
        records[0] = extFontRecord;
        return true;
    }
}
