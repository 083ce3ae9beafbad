/*
 * Reads a gradient-style record body from the stream and swaps it in for the record passed in. The
 * one-element array is an in/out slot: its element is given to the GradientRecord constructor as
 * the prior record and then replaced by the new one, and parse always returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.GradientRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BrushRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        GradientRecord record = new GradientRecord(dataFillRecord[0]);
        BinaryReader Bfr = new BinaryReader(stream);
        record.setMode(Bfr.readInt());
        record.setStart(Bfr.readFloat());
        record.setEnd(Bfr.readFloat());
        // The layout of the values is chosen only after mode, start and end are set. The float
        // rect or the RectReader rect must therefore be read after those three fields, because the
        // stream is consumed in order.
        if (record.isEnabled())
            record.setValues(QuadReader.readFloatRect(Bfr).getValues());
        else
            record.setValues(RectReader.readRect(Bfr).getValues());
        dataFillRecord[0] = record;
        return true;
    }
}
