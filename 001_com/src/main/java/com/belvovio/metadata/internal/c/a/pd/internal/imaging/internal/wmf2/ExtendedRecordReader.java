/*
 * Reads an extended bitmap record header as fixed 32-bit fields, with a transform between the
 * third and fourth arguments, and then decodes trailing bytes as Unicode text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ExtendedBitmapRecordHeader;

public final class ExtendedRecordReader {
    private ExtendedRecordReader() {
    }

    public static ExtendedBitmapRecordHeader read(BinaryReader reader) {
        // start is taken as 8 bytes before the current position.
        long start = reader.getStream().getPosition() - 8L;
        ExtendedBitmapRecordHeader header = new ExtendedBitmapRecordHeader();
        header.setFunction(reader.readInt());
        header.setArg1(reader.readInt());
        header.setArg2(reader.readInt());
        header.setArg3(reader.readInt());
        header.setTransform(TransformCodec.readTransform(reader));
        header.setArg4(reader.readInt());
        header.setArg5(reader.readInt());
        header.setArg6(reader.readInt());
        // size counts the bytes consumed since start, including those 8 bytes. If the transform
        // took 24 bytes, size is 8 + 28 + 24 = 60, and that many further bytes are read as text.
        int size = (int) (reader.getStream().getPosition() - start);
        if (size > 0) {
            byte[] strBytes = reader.readBytes(size);
            header.setText(CodePageEncoding.getUnicode().getString(strBytes));
        }
        return header;
    }
}
