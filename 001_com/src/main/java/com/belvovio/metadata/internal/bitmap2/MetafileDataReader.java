package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.ported.core.system.Color2;
import com.belvovio.metadata.internal.ported.core.system.TextEncoder;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.StringUtil;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.ArcRadii;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.Point2;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.drawing.RectF;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.BinaryReader;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.SizedInputStream;

public class MetafileDataReader extends BinaryReader {

    public MetafileDataReader(SizedInputStream stream) {
        super(stream);
    }

    public int[] readUInt16Array(int length) throws Exception {
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            output[index] = super.readInt16();
        }
        return output;
    }

    public String readString(int length, TextEncoder encoding) throws Exception {
        byte[] data = new byte[length];
        int index;
        for (index = 0; index < length; index++) {
            byte b = super.readByte();
            if (b == 0) {
                break; // null terminate
            }

            data[index] = b;
        }

        for (int rest = index + 1; rest < length; rest++) {
            super.readByte();
        }

        final String result = encoding.decode(data, 0, index);
        return StringUtil.trimEnd(result, '\u0000');
    }

    public Point2 readPoint() throws Exception {
        short y = super.readInt16();
        short x = super.readInt16();
        return new Point2(x, y);
    }

    public ArcRadii readSize() throws Exception {
        short height = super.readInt16();
        short width = super.readInt16();
        return new ArcRadii(width, height);
    }

    public RectF readRect() throws Exception {
        int[] a = readUInt16Array(4);
        return RectF.fromLTRB(a[3], a[2], a[1], a[0]);
    }

    public RectF readRawRect() throws Exception {
        int[] a = readUInt16Array(4);
        return new RectF(a[3], a[2], a[1], a[0]);
    }

    public Color2 readColor() throws Exception {
        byte r = super.readByte();
        byte g = super.readByte();
        byte b = super.readByte();
        super.readByte();

        return Color2.fromRgb((r & (int)0xFF), (g & (int)0xFF), (b & (int)0xFF));
    }

    public Point2[] readPoints() throws Exception {
        int length = (int)(super.readUInt16() & 0xFFFF);
        return readPointArray(length);
    }

    public Point2[] readPointArray(int count) throws Exception {

        Point2[] vertices = new Point2[count];
        for (int index = 0; index < count; index++) {
            vertices[index] = new Point2();
            vertices[index].setX(super.readInt16());
            vertices[index].setY(super.readInt16());
        }

        return vertices;
    }

    public Point2[][] readPolyPolygon() throws Exception {
        int count = super.readUInt16();

        Point2[][] output = new Point2[count][];
        int[] pointCounts = readUInt16Array(count & 0xFFFF);
        for (int index = 0; index < (count & 0xFFFF); index++) {
            output[index] = readPointArray(pointCounts[index]);
        }
        return output;
    }
}
