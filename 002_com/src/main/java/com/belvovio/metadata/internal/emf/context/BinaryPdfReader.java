package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.ByteDecoder;
import com.belvovio.metadata.internal.visio.Color2;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.io.codec.BinaryReader;
import com.belvovio.metadata.internal.io.codec.DataStream;

public class BinaryPdfReader extends BinaryReader {
    public BinaryPdfReader(DataStream stream) {
        super(stream);
    }

    public int[] readExact(int count) throws Exception {
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = super.readInt16();
        }

        return values;
    }

    public String readString(int length, ByteDecoder decoder) throws Exception {
        byte[] bytes = new byte[length];

        int i;
        for (i = 0; i < length; ++i) {
            byte value = super.readByte();
            if (value == 0) {
                break;
            }

            bytes[i] = value;
        }

        for (int j = i + 1; j < length; ++j) {
            super.readByte();
        }

        return StringHelper.trimChar(decoder.decode(bytes, 0, i), '\u0000');
    }

    public PathPoint readPoint() throws Exception {
        short y = super.readInt16();
        short x = super.readInt16();
        return new PathPoint(x, y);
    }

    public Size readSize() throws Exception {
        short height = super.readInt16();
        short width = super.readInt16();
        return new Size(width, height);
    }

    public Matrix readMatrix() throws Exception {
        int[] values = readExact(4);
        return Matrix.fromValues(values[3], values[2], values[1], values[0]);
    }

    public Matrix readMatrixDirect() throws Exception {
        int[] values = readExact(4);
        return new Matrix(values[3], values[2], values[1], values[0]);
    }

    public Color2 readColor() throws Exception {
        byte r = super.readByte();
        byte g = super.readByte();
        byte b = super.readByte();
        // Fourth byte is reserved and ignored.
        super.readByte();
        return Color2.fromRgb(r & 255, g & 255, b & 255);
    }

    public PathPoint[] readPointsCounted() throws Exception {
        return readPoints(super.readUInt16() & 0xffff);
    }

    public PathPoint[] readPoints(int count) throws Exception {
        PathPoint[] points = new PathPoint[count];

        for (int i = 0; i < count; ++i) {
            points[i] = new PathPoint();
            points[i].setX(super.readInt16());
            points[i].setY(super.readInt16());
        }

        return points;
    }

    public PathPoint[][] readPointArrays() throws Exception {
        int count = super.readUInt16();
        PathPoint[][] pointArrays = new PathPoint[count][];
        int[] counts = this.readExact(count & 0xffff);

        for (int i = 0; i < (count & 0xffff); ++i) {
            pointArrays[i] = this.readPoints(counts[i]);
        }

        return pointArrays;
    }
}
