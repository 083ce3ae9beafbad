/*
 * Reads two scale floats and then a rectangle into a SizedRecord built from the header in
 * recResult[0], and returns it through slot 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.SizedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class GammaFilter extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] recResult, DataStream s) {
        final SizedRecord record = new SizedRecord(recResult[0]);
        final BinaryReader reader = new BinaryReader(s);

        record.setScaleX(reader.readFloat());
        record.setScaleY(reader.readFloat());
        // Both branches fill this one RectangleF2 through copyTo, so the bounds are set the same
        // way whichever reader runs. The record keeps a copy of it.
        final RectangleF2 rect2 = new RectangleF2();
        // When flag 14 is set, QuadReader reads the rectangle in its float format; otherwise
        // RectReader reads it.
        if (record.isFlag14Set()) {
            QuadReader.readFloatRect(reader).copyTo(rect2);
        }
        else {
            RectReader.readRect(reader).copyTo(rect2);
        }
        record.setBounds(rect2.copy());
        recResult[0] = record;
        return true;
    }
}
