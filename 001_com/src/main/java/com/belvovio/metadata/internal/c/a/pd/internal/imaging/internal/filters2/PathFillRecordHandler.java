/*
 * Reads a mode int into a PathRecord built on the prior record in slot 0. It then reads one
 * rectangle whose form depends on isLocked, stores its values, and leaves the PathRecord in the
 * slot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class PathFillRecordHandler extends RecordParser {

    @Override
    public boolean parse(ImageHeaderBase[] dataFillRecord, DataStream stream) {
        PathRecord record = new PathRecord(dataFillRecord[0]);
        BinaryReader Bfr = new BinaryReader(stream);
        record.setMode(Bfr.readInt());
        // The check runs after setMode. True reads the QuadReader float rect and false reads the
        // RectReader rect, so the two branches can consume different byte counts.
        if (record.isLocked())
            record.setValues(QuadReader.readFloatRect(Bfr).getValues());
        else
            record.setValues(RectReader.readRect(Bfr).getValues());
        dataFillRecord[0] = record;
        return true;
    }
}
