/*
 * Reads and writes a record holding a group of polygons, reached through getPolyPolygon. Reading
 * fills the fixed fields, then creates getPolygonCount() polygons and has PolygonPointsSerializer
 * read each one. Writing emits the fixed fields, the polygon count, the largest point count and
 * every polygon. It then goes back to patch a 16-bit slot with the number of bytes written. The
 * patch needs the writer's MemoryStream to allow its position to move backward and forward.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.MemoryStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.Polygon;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class PolyPolygonSerializer extends Attribute {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        // The record must cast to DeleteObjectRecord; otherwise an ArgumentException names both
        // types.
        DeleteObjectRecord polyRecord = ObjectConverter.castTo(record, DeleteObjectRecord.class);
        if (polyRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        super.readRecord(record, reader, state);
        PolyPolygonRecord poly = polyRecord.getPolyPolygon();
        poly.setLeft(reader.readInt16());
        poly.setTop(reader.readInt16());
        // Width is the one 32-bit field among 16-bit ones, so this order sets the byte offset of
        // every later field.
        poly.setWidth(reader.readInt32());
        poly.setRight(reader.readInt16());
        poly.setBottom(reader.readInt16());
        poly.setHeight(reader.readInt16());
        poly.setReserved(reader.readInt16Value());

        // Polygon Points
        Polygon[] groupedPolygons = new Polygon[poly.getPolygonCount()];
        // The array is attached before it is filled, so the record holds it even if a polygon read
        // fails partway.
        poly.setPolygons(groupedPolygons);

        // The loop count comes from getPolygonCount() after the fixed fields are set; a count of
        // zero leaves an empty array.
        for (int i = 0; i < poly.getPolygonCount(); i++) {
            groupedPolygons[i] = new Polygon();
            PolygonPointsSerializer.readPolygon(groupedPolygons[i], reader);
        }
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        DeleteObjectRecord polyRecord = ObjectConverter.castTo(record, DeleteObjectRecord.class);
        if (polyRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        MemoryStream stream = writer.getStream();
        // Remember start position
        long startPosition = stream.getPosition();
        PolyPolygonRecord poly = polyRecord.getPolyPolygon();
        writer.writeInt16(poly.getLeft());
        writer.writeInt16(poly.getTop());
        writer.writeInt32(poly.getWidth());
        // storedPosition marks the slot that is about to receive getRight(); at the end that slot
        // is overwritten with the byte size.
        long storedPosition = stream.getPosition();
        writer.writeInt16(poly.getRight());

        Polygon[] polygons = poly.getPolygons();

        // Without polygons, both the count and the largest point count are written as zero and no
        // polygon data follows.
        if (polygons == null) {
            writer.writeInt16((short) 0);
            writer.writeInt16((short) 0);
        } else {
            writer.writeInt16((short) polygons.length);
            // Max Count
            int maxCount = 0;
            // Largest point count over all polygons; three polygons with 4, 7 and 5 points give 7.
            for (Polygon polygon : polygons) {
                maxCount = Math.max(maxCount, polygon.getPoints().length);
            }
            writer.writeInt16((short) maxCount);
        }
        writer.writeInt16((short) poly.getReserved());

        if (polygons != null) {
            for (Polygon polygon : polygons) {
                PolygonPointsSerializer.writePolygon(polygon, writer);
            }
        }

        long endPosition = stream.getPosition();
        // Byte count from startPosition to the end, cast to short. If startPosition is 100 and
        // endPosition 140, 40 is written; values above 32767 wrap negative through the cast.
        short size = (short) (endPosition - startPosition);
        // Seeks back, overwrites the stored slot, then returns to endPosition so the next record
        // is written after this one and not over it.
        stream.setPosition(storedPosition);
        writer.writeInt16(size);
        stream.setPosition(endPosition);
    }
}
