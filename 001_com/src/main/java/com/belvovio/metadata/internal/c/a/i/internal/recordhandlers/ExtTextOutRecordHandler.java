/*
 * Reads and writes a text-output record holding a position, a character count, option bits, an
 * optional rectangle, an 8-bit string and an optional 16-bit copy of the text. The option bits
 * decide whether the rectangle is present, through hasTextFlag on both paths. After the 8-bit
 * text, the reader checks how many record bytes remain and reads the wide text only if two bytes
 * per character still fit. The writer writes the wide text only when one is stored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfio.RecordSizes;
import com.belvovio.metadata.internal.imaging.raster2.internal.wmfio.RecordWriter;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfExtTextOutObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.util.ColorMath;

public class ExtTextOutRecordHandler extends WmfRecordSerializer {
    @Override
    public void readRecord(WmfRecord obj, RecordReader objReader, RecordHeader recHead) {
        WmfExtTextOutObject textRecord = ColorMath.tryCast(obj, WmfExtTextOutObject.class);
        if (textRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't read object ", ObjectTypes.getType(obj).getName()}));
        }

        textRecord.setPosition(objReader.readPoint16());
        textRecord.setCharCount(objReader.readInt16());
        textRecord.setOptions(objReader.readUInt16());
        if (hasTextFlag(textRecord)) {
            // The four values are taken in the order x, y, width, height, which is the same order
            // the writer emits them.
            textRecord.setRectangle(new Rectangle2(objReader.readUInt16(), objReader.readUInt16(), objReader.readUInt16(), objReader.readUInt16()));
        }

        // A one-element array serves as an out parameter, so readAnsiString can report the padding
        // byte it consumed and the writer can emit it again.
        byte[] padding = new byte[]{0};
        textRecord.setText(objReader.readAnsiString(textRecord.getCharCount(), padding));
        textRecord.setPadding(padding[0]);

        if (hasRoomForText(objReader, recHead, textRecord)) {
            textRecord.setWideText(objReader.readUtf16String(textRecord.getCharCount()));
        }
    }

    @Override
    public void writeRecord(WmfRecord obj, RecordWriter objWriter) {
        WmfExtTextOutObject textRecord = ColorMath.tryCast(obj, WmfExtTextOutObject.class);
        if (textRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.getType(this).getName(), " don't write object ", ObjectTypes.getType(obj).getName()}));
        }

        objWriter.writePoint16(textRecord.getPosition());
        // The count written comes from the length of the stored text.
        objWriter.write((short) textRecord.getText().length());

        objWriter.write(textRecord.getOptions());
        if (hasTextFlag(textRecord)) {
            Rectangle2 rect = textRecord.getRectangle();
            objWriter.write(rect.getX());
            objWriter.write(rect.getY());
            objWriter.write(rect.getWidth());
            objWriter.write(rect.getHeight());
        }

        objWriter.write(textRecord.getText(), textRecord.getPadding());
        if (textRecord.getWideText() != null) {
            objWriter.write(textRecord.getWideText());
        }
    }

    // option bits 2 and 4 mean a rectangle follows the options
    private static boolean hasTextFlag(WmfExtTextOutObject textRecord) {
        int options = textRecord.getOptions();
        // Example: options 6 sets both bits and gives true, while options 1 gives false.
        return (options & 2) == 2 || (options & 4) == 4;
    }

    private static boolean hasRoomForText(RecordReader objReader, RecordHeader recHead, WmfExtTextOutObject textRecord) {
        long recordSize = RecordSizes.getByteSize(recHead);
        // Bytes left are measured from the record's start plus its byte size. Example: base 100,
        // size 40 and position 130 leave 10 bytes.
        long sizeLeft = objReader.getBaseOffset() + recordSize - objReader.getPosition();
        return getTextByteLength(textRecord) <= sizeLeft;
    }

    private static int getTextByteLength(WmfExtTextOutObject textRecord) {
        // Each wide character takes two bytes, so a count of 5 needs 10 bytes.
        return textRecord.getCharCount() * 2;
    }
}
