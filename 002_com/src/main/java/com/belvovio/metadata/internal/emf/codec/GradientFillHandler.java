/*
 * Reads a gradient fill record: bounds, vertex count, triangle count and mode, then that many
 * vertices and triangles through VertexCodec and TriangleCodec, then trailing bytes that depend on
 * the mode. Everything is bundled in a GradientFillData attached to the record. The counts are
 * checked against the record size before any array is allocated, so corrupt counts fail with
 * ImageFormatException instead of a huge allocation. There is no writeRecord override.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.objects.GradientTriangle;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.objects.GradientVertex;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.GradientFillData;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.GradientFillRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.objectcodecs.TriangleCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.objectcodecs.VertexCodec;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.api.system.EnumHelper;

/**
 * Handler for reading GradientFillRecord objects.
 */
public class GradientFillHandler extends BaseRecordCodec {
    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader  The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        GradientFillRecord gradientFillRecord = new GradientFillRecord(records[0]);
        gradientFillRecord.setBounds(BoundsCodec.readBounds(reader));
        gradientFillRecord.setVertexCount(reader.readInt());
        gradientFillRecord.setTriangleCount(reader.readInt());
        gradientFillRecord.setGradientMode(reader.readInt());
        int vertexCount = gradientFillRecord.getVertexCount();
        int triangleCount = gradientFillRecord.getTriangleCount();
        // A negative count would make the array allocation throw. A count larger than the record's
        // byte size cannot fit, because every item takes at least one byte. The sum is done in
        // long so two large ints cannot wrap. Example: size 200 with 150 vertices and 60 triangles
        // gives 210 > 200, so the record is rejected.
        if (vertexCount < 0 || triangleCount < 0
                || (long) vertexCount + (long) triangleCount > (long) gradientFillRecord.getSize()) {
            throw new ImageFormatException("Gradient fill vertex or triangle count exceeds the record size.");
        }
        GradientVertex[] vertices = new GradientVertex[vertexCount];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = VertexCodec.readVertex(reader);
        }

        // The array length is the triangle count already validated above.
        GradientTriangle[] triangles = new GradientTriangle[gradientFillRecord.getTriangleCount()];
        for (int i = 0; i < triangles.length; i++) {
            triangles[i] = TriangleCodec.readTriangle(reader);
        }

        byte[] rawData;
        switch (gradientFillRecord.getGradientMode()) {
            case 0:
            case 1:
                // Modes 0 and 1 keep four extra bytes per triangle count as raw data; a count of 3
                // reads 12 bytes.
                rawData = reader.readBytes(gradientFillRecord.getTriangleCount() * 4);
                break;
            case 2:
                // Mode 2 has no trailing bytes, so rawData stays null and consumers of
                // GradientFillData must accept a null array.
                rawData = null;
                break;
            default:
                // Any other mode aborts the read; the message names the mode through EnumHelper.
                throw new ImageFormatException(StringHelper.concatAll(new String[]{"Unknown gradient fill mode: ",
                        EnumHelper.getName(GradientFillRecord.class, gradientFillRecord.getGradientMode())}));
        }

        GradientFillData fillData = new GradientFillData();
        fillData.setVertices(vertices);
        fillData.setTriangles(triangles);
        fillData.setRawData(rawData);

        // The fill data is attached before the record is published in slot 0, so the caller never
        // sees it without its data.
        gradientFillRecord.setFillData(fillData);
        records[0] = gradientFillRecord;
        return true;
    }
}
