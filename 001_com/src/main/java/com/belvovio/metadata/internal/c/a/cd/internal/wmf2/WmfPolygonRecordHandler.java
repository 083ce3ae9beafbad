/*
 * Reads and writes a polygon record whose style fields, bounds and path points live on the
 * record's polygon object. Read takes fill mode, hatch style, color, pen style, pen width and
 * miter limit, then an LTRB rectangle, then path points through EmfMetafile.readPathPoint. Write
 * lays down style fields plus a point count and the longest coordinate array length, and streams
 * the points through EmfMetafile.writePathPoint. It then seeks back to patch the written byte
 * length into an earlier slot and returns to the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.PathPoint;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfPolygonRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfPolygonRecordHandler extends WmfSizedRecordHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        WmfPolygonRecord polygonRecord = TypeConverter.cast(record, WmfPolygonRecord.class);
        if (polygonRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The base read runs first, so the fill mode is read where it stops.
        super.read(record, reader, header);


        polygonRecord.getPolygon().setFillMode(reader.readInt16());
        polygonRecord.getPolygon().setHatchStyle(reader.readInt16());
        polygonRecord.getPolygon().setColor(reader.readInt32());
        polygonRecord.getPolygon().setPenStyle(reader.readInt16());
        polygonRecord.getPolygon().setPenWidth(reader.readInt16());
        polygonRecord.getPolygon().setMiterLimit(reader.readInt16());

        polygonRecord.getPolygon().setBounds(reader.readRectangleLTRB());

        // The array length comes from getPointCount as it stands after the fields above are set.
        polygonRecord.getPolygon().setPoints(new PathPoint[polygonRecord.getPolygon().getPointCount()]);
        for (int i = 0; i < polygonRecord.getPolygon().getPointCount(); i++) {
            polygonRecord.getPolygon().getPoints()[i] = new PathPoint();
            // Each slot gets a fresh PathPoint before readPathPoint fills it, so no slot stays
            // null.
            EmfMetafile.readPathPoint(polygonRecord.getPolygon().getPoints()[i], reader);
        }
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {

        WmfPolygonRecord polygonRecord = TypeConverter.cast(record, WmfPolygonRecord.class);
        if (polygonRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        // The start position is kept so the byte length of everything this method writes can be
        // computed at the end.
        long recordStart = writer.getStream().getPosition();

        writer.writeShort(polygonRecord.getPolygon().getFillMode());
        writer.writeShort(polygonRecord.getPolygon().getHatchStyle());
        writer.writeInt(polygonRecord.getPolygon().getColor());
        // This remembers the pen style slot, which is later overwritten with the record length.
        long stylePos = writer.getStream().getPosition();
        writer.writeShort(polygonRecord.getPolygon().getPenStyle());
        // With no points, both the count and the longest coordinate length are written as zero.
        if (polygonRecord.getPolygon().getPoints() == null) {
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
        } else {
            writer.writeShort((short) polygonRecord.getPolygon().getPoints().length);
            int maxLength = 0;
            for (int i = 0; i < polygonRecord.getPolygon().getPoints().length; i++) {
                // This keeps the largest coordinate array length. For example, points with 2, 4
                // and 1 coordinates give a count of 3 and a maximum of 4.
                maxLength = (maxLength < polygonRecord.getPolygon().getPoints()[i].getCoordinates().length) ? polygonRecord.getPolygon().getPoints()[i].getCoordinates().length : maxLength;
            }
            writer.writeShort((short) maxLength);
        }
        writer.writeShort(polygonRecord.getPolygon().getPenWidth());

        //write path data
        if (polygonRecord.getPolygon().getPoints() != null)
            for (int i = 0; i < polygonRecord.getPolygon().getPoints().length; i++) {
                EmfMetafile.writePathPoint(polygonRecord.getPolygon().getPoints()[i], writer);
            }

        //Correct record size
        long recordEnd = writer.getStream().getPosition();
        // The length in bytes runs from recordStart to here and is narrowed to 16 bits.
        short recordSize = (short) (recordEnd - recordStart);

        // The seek back must come after all data is written, because only then is the length
        // known.
        writer.getStream().setPosition(stylePos);
        writer.writeShort(recordSize);
        // Returning to recordEnd leaves the stream after the polygon, so whatever is written next
        // does not land on the path data.
        writer.getStream().setPosition(recordEnd);
    }
}
