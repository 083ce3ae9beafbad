/*
 * Moves one polyline between a WmfRecordPolyline and the stream: a signed short count, then that
 * many points. On read the count is stored first and then decides how many points are read. On
 * write the count is recomputed from the length of the points array, so the record's stored count
 * plays no part. Objects that do not cast to WmfRecordPolyline make both methods throw
 * ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordPolyline;

/**
 * Reads and writes polyline records: a point count followed by the points.
 */
public class WmfPolylineHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordPolyline wmfPolyline = ValueConverter.tryCast(imagingObject, WmfRecordPolyline.class);
        if (wmfPolyline == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The count is read as a signed short, so a raw value above 32767 comes back negative. It
        // must be stored before the next line reads points by it.
        wmfPolyline.setCount(reader.readShort());
        wmfPolyline.setPoints(reader.readPoints(wmfPolyline.getCount()));
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordPolyline wmfPolyline = ValueConverter.tryCast(imagingObject, WmfRecordPolyline.class);
        if (wmfPolyline == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The length is narrowed to short, so for example 70000 points would be written with a
        // count of 4464.
        writer.writeShort((short) wmfPolyline.getPoints().length);
        writer.writePointArray(wmfPolyline.getPoints());
    }
}
