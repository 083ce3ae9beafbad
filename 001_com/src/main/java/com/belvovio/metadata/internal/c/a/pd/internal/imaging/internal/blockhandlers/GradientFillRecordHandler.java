/*
 * Reads a gradient fill record: an IntegerCodec value, three ints, a vertex list, a triangle list
 * and, depending on the fill mode, extra raw bytes, all gathered into a GradientFillData on a
 * GradientFillRecord. The vertex and triangle counts come from getSecond() and getThird(). Both
 * are checked against the record's byte size before any array is allocated, so a corrupt count
 * throws early instead of allocating a huge array or reading past the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.GradientTriangleCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.GradientVertexCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.mathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.GradientFillData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.GradientFillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class GradientFillRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        byte[] bArr;
        GradientFillRecord gradientFillRecord = new GradientFillRecord(recordArr[0]);
        gradientFillRecord.add(IntegerCodec.read(reader));
        gradientFillRecord.add(reader.readInt());
        gradientFillRecord.addSecond(reader.readInt());
        gradientFillRecord.addThird(reader.readInt());
        int recordSize = recordArr[0].getSize();
        checkCount(gradientFillRecord.getSecond(), recordSize);
        checkCount(gradientFillRecord.getThird(), recordSize);
        // Vertices are read before triangles because each codec takes its items from the reader in
        // stream order.
        mathMode[] mathModeArr = new mathMode[gradientFillRecord.getSecond()];
        for (int i = 0; i < mathModeArr.length; i++) {
            mathModeArr[i] = GradientVertexCodec.read(reader);
        }
        commands[] linePathArr = new commands[gradientFillRecord.getThird()];
        for (int i2 = 0; i2 < linePathArr.length; i2++) {
            linePathArr[i2] = GradientTriangleCodec.read(reader);
        }
        // Modes 0 and 1 read four bytes per triangle, mode 2 reads nothing and stores null, and
        // any other mode throws with the mode's name.
        switch (gradientFillRecord.getFourth()) {
            case 0:
            case 1:
                // The long cast keeps the product exact. A count of 30 in a 100-byte record gives
                // 120 and throws. A count of 600,000,000 in a 1,000,000,000-byte record passes the
                // earlier check, but 2,400,000,000 is rejected here instead of wrapping negative
                // in int arithmetic.
                checkCount((long) gradientFillRecord.getThird() * 4, recordSize);
                bArr = reader.readBytes(gradientFillRecord.getThird() * 4);
                break;
            case 2:
                bArr = null;
                break;
            default:
                throw new ImageReadException(StringHelper.concatAll(new String[]{"Unknown gradient fill mode: ",
                        EnumBase.getName(GradientFillRecord.class, gradientFillRecord.getFourth())}));
        }
        GradientFillData gradientFillData = new GradientFillData();
        gradientFillData.add(mathModeArr);
        gradientFillData.add(linePathArr);
        gradientFillData.add(bArr);
        gradientFillRecord.add(gradientFillData);
        recordArr[0] = gradientFillRecord;
        return true;
    }

    /**
     * Rejects counts below zero or above the record's size in bytes. It takes a long so that byte
     * products can be checked without overflow.
     */
    private static void checkCount(long count, int recordSize) {
        if (count < 0 || count > recordSize) {
            throw new ImageReadException("Invalid gradient fill count: " + count);
        }
    }
}
