/*
 * Reads and writes a bitmap record header as fixed 32-bit fields, with a transform between the
 * third and fourth arguments, followed by ASCII text. read follows the same steps as
 * ExtendedRecordReader except for the text encoding. write emits the fields in the same order that
 * read expects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BitmapRecordHeader;

public final class ExtendedRecordSerializer {
    private ExtendedRecordSerializer() {
    }

    public static BitmapRecordHeader read(BinaryReader reader) {
        // As in ExtendedRecordReader, the text length is the number of bytes consumed since 8
        // bytes before entry. It therefore covers those 8 bytes plus every field just read.
        long start = reader.getStream().getPosition() - 8L;
        BitmapRecordHeader header = new BitmapRecordHeader();
        header.setFunction(reader.readInt());
        header.setArg1(reader.readInt());
        header.setArg2(reader.readInt());
        header.setArg3(reader.readInt());
        header.setTransform(TransformCodec.readTransform(reader));
        header.setArg4(reader.readInt());
        header.setArg5(reader.readInt());
        header.setArg6(reader.readInt());
        int size = (int) (reader.getStream().getPosition() - start);
        if (size > 0) {
            byte[] strBytes = reader.readBytes(size);
            header.setText(CodePageEncoding.getAscii().getString(strBytes));
        }
        return header;
    }

    public static void write(BinaryWriter writer, BitmapRecordHeader header) {
        writer.writeInt(header.getFunction());
        writer.writeInt(header.getArg1());
        writer.writeInt(header.getArg2());
        writer.writeInt(header.getArg3());
        TransformCodec.writeTransform(writer, header.getTransform());
        writer.writeInt(header.getArg4());
        writer.writeInt(header.getArg5());
        writer.writeInt(header.getArg6());
        // The text is written with no length or terminator after it, and a null byte array writes
        // nothing.
        byte[] data = CodePageEncoding.getAscii().getBytes(header.getText());
        if (data != null) {
            writer.writeBytes(data, 0, data.length);
        }
    }
}
