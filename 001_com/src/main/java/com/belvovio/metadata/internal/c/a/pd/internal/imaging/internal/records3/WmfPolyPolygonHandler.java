/*
 * Moves a set of polygons between a WmfRecordPolyPolygon and the stream. read takes an unsigned
 * polygon count, then that many unsigned point counts, then reads each polygon's points into a
 * jagged array. write emits the same three sections, but takes every count from the array lengths
 * rather than from the count fields stored on the record. Both methods throw ArgumentException
 * when the object does not cast to the expected record type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordPolyPolygon;

/**
 * Reads and writes poly-polygon records: the polygon count, the point count of each polygon, then all points.
 */
public class WmfPolyPolygonHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordPolyPolygon wmfPolyPolygon = ValueConverter.tryCast(imagingObject, WmfRecordPolyPolygon.class);
        if (wmfPolyPolygon == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        wmfPolyPolygon.setPolygonCount(reader.readUnsignedShort());
        // All the counts are read at once, ahead of any point data, because every polygon's size
        // comes first in the stream; e.g. polygon count 2 followed by counts 3 and 4 means 7
        // points follow, read as a 3-point array and then a 4-point array.
        wmfPolyPolygon.setCounts(reader.readUnsignedShorts((long) wmfPolyPolygon.getPolygonCount()));
        wmfPolyPolygon.setPoints(new Point2[wmfPolyPolygon.getPolygonCount()][]);
        // The loop runs over the outer array, whose length is the polygon count just read, and
        // uses the counts entry at the same position. A polygon count of zero leaves an empty
        // outer array and reads nothing more.
        for (int i = 0; i < wmfPolyPolygon.getPoints().length; i++) {
            wmfPolyPolygon.getPoints()[i] = reader.readPoints(wmfPolyPolygon.getCounts()[i]);
        }
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordPolyPolygon wmfPolyPolygon = ValueConverter.tryCast(imagingObject, WmfRecordPolyPolygon.class);
        if (wmfPolyPolygon == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }
        // The counts are derived from array lengths, so any polygon or point count held on the
        // record is ignored. A null point array is rejected instead of being written as an empty
        // record.
        if (wmfPolyPolygon.getPoints() != null) {
            writer.writeUShort(wmfPolyPolygon.getPoints().length);
            for (int i = 0; i < wmfPolyPolygon.getPoints().length; i++) {
                writer.writeUShort(wmfPolyPolygon.getPoints()[i].length);
            }
            // Every count is written before any point, which matches the order that read expects.
            for (int i = 0; i < wmfPolyPolygon.getPoints().length; i++) {
                writer.writePointArray(wmfPolyPolygon.getPoints()[i]);
            }
        } else {
            throw new ArgumentException("wmfPolyPolygon APoints can not be null");
        }
    }
}
