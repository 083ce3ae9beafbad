/*
 * Serialises a 3x3 matrix as nine single-precision values: row 1 first, then rows 2 and 3, with X,
 * Y, Z in each row. readTransform and writeTransform use the same order, so each reads back what
 * the other wrote.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.Matrix3x3;
import com.belvovio.metadata.internal.c.a.pd.internal.records.Vector3;

/**
 * Reads and writes a 3x3 matrix as nine values, row by row.
 */
public final class TransformCodec {
    private TransformCodec() {
    }

    /**
     * Fills three Vector3 rows from nine consecutive reads, then hands each row's copy() to the
     * matrix.
     */
    public static Matrix3x3 readTransform(BinaryReader reader) {
        Vector3 matrixRow1 = new Vector3();
        matrixRow1.setX(reader.readSingle());
        matrixRow1.setY(reader.readSingle());
        matrixRow1.setZ(reader.readSingle());
        Vector3 matrixRow2 = new Vector3();
        matrixRow2.setX(reader.readSingle());
        matrixRow2.setY(reader.readSingle());
        matrixRow2.setZ(reader.readSingle());
        Vector3 matrixRow3 = new Vector3();
        matrixRow3.setX(reader.readSingle());
        matrixRow3.setY(reader.readSingle());
        matrixRow3.setZ(reader.readSingle());

        Matrix3x3 matrix = new Matrix3x3();
        matrix.setRow1(matrixRow1.copy());
        matrix.setRow2(matrixRow2.copy());
        matrix.setRow3(matrixRow3.copy());
        return matrix;
    }

    /**
     * Writes the nine values in the order readTransform reads them: row 1 X, Y, Z, then row 2,
     * then row 3; writeSingle sets each value's encoding.
     */
    public static void writeTransform(BinaryWriter writer, Matrix3x3 matrix) {
        writer.writeSingle(matrix.getRow1().getX());
        writer.writeSingle(matrix.getRow1().getY());
        writer.writeSingle(matrix.getRow1().getZ());
        writer.writeSingle(matrix.getRow2().getX());
        writer.writeSingle(matrix.getRow2().getY());
        writer.writeSingle(matrix.getRow2().getZ());
        writer.writeSingle(matrix.getRow3().getX());
        writer.writeSingle(matrix.getRow3().getY());
        writer.writeSingle(matrix.getRow3().getZ());
    }
}
