/*
 * Reads a TransformRecord made of two floats followed by a rectangle whose encoding depends on
 * isEnabled, and stores that rectangle's height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.QuadReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class WideHeaderParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        TransformRecord record = new TransformRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        record.setScaleX(reader.readFloat());
        record.setRotation(reader.readFloat());
        // Either branch consumes a full rectangle, float or integer, leaving the stream just after
        // it; only the height is kept.
        if (record.isEnabled()) {
            record.setScaleX(QuadReader.readFloatRect(reader).getHeight());
        } else {
            record.setScaleX(RectReader.readRect(reader).getHeight());
        }

        header[0] = record;
        return true;
    }
}
