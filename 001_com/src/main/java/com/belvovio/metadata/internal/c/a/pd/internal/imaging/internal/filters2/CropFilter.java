/*
 * Reads one rectangle into a LayerFlagsRecord made from the header in recResult[0], picks the
 * rectangle format from the record's isEnabled state, and returns the record through slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.LayerFlagsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class CropFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final LayerFlagsRecord record = new LayerFlagsRecord(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);
        // isEnabled is checked on the record built from the header, before any body bytes are
        // consumed, so the header alone decides the format. When it is true, QuadReader reads a
        // float rectangle; otherwise RectReader's format is used.
        if (record.isEnabled()) {
            record.setValues(QuadReader.readFloatRect(reader).copy());
        }
        else {
            record.setValues(RectReader.readRect(reader).copy());
        }
        recResult[0] = record;
        return true;
    }
}
