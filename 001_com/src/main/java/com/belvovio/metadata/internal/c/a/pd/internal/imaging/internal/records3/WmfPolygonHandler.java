/*
 * Moves one polygon between a WmfRecordPolygon and the stream as a signed short point count
 * followed by that many points. read stores the count on the record and then uses it to read the
 * points. write ignores the stored count and writes the length of the points array instead. An
 * object that is not a WmfRecordPolygon makes either method throw ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordPolygon;

/**
 * Reads and writes polygon records: a point count followed by the points.
 */
public class WmfPolygonHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordPolygon wmfPolygon = ValueConverter.tryCast(imagingObject, WmfRecordPolygon.class);
        if (wmfPolygon == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        wmfPolygon.setCount(reader.readShort());
        // The count must be set first, because the number of points read is taken from the
        // record's count.
        wmfPolygon.setPoints(reader.readPoints(wmfPolygon.getCount()));
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordPolygon wmfPolygon = ValueConverter.tryCast(imagingObject, WmfRecordPolygon.class);
        if (wmfPolygon == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The count is the array length cast to short. Lengths up to 32767 are written unchanged,
        // while e.g. 40000 keeps only its low 16 bits and is written as -25536.
        writer.writeShort((short) wmfPolygon.getPoints().length);
        writer.writePointArray(wmfPolygon.getPoints());
    }
}
