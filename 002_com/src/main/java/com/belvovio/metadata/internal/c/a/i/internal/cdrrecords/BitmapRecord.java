/*
 * Parses a bitmap record into a BitmapObject and registers it in the document's bitmap table under
 * an id read from the record. Versions below 500 carry a complete embedded BMP file. Later
 * versions skip a version-dependent prefix and then share readBitmapHeader for the dimensions, an
 * optional palette and the pixel stream. From version 700 the prefix may also hold a fill and a
 * pointer to a second header, which is parsed as a mask and stored in the mask table under the
 * same id.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.BitmapObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.types.CdrFill;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.fills.FillColorConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.vendor.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.vendor.imaging.system.io.Stream2;

public class BitmapRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        BitmapObject obj = ObjectConverter.castTo(o, BitmapObject.class);
        if (obj == null)
            return;
        // The id is read with the context's coordinate width, so ColorDepthRecord must already
        // have set that width.
        int uid = reader.readSizedInt(context.getCoordSize());

        Stream2 stream = reader.getStream();
        CdrDocument cdr = context.getDocument();
        long nextPos = 0;

        if (context.getVersion() < 500) {
            // embedded BMP starts with the "BM" signature
            if ((reader.readByte() & 0xFF) != 'B')
                return;
            if ((reader.readByte() & 0xFF) != 'M')
                return;
            int fileSize = reader.readInt32();
            // Rewinds over the two signature bytes and the four-byte size so readBitmap sees the
            // file from its first byte.
            stream.seek(-6, 1);

            BitmapData image = reader.readBitmap(fileSize);
            // The object is registered only when the parsed header reports a nonzero size equal to
            // the one peeked above; otherwise the record is dropped.
            if (image.getFileHeader().getFileSize() != 0 && fileSize == image.getFileHeader().getFileSize()){

                obj.setImage(image);
                obj.setId(uid);
                cdr.getBitmaps().put(uid, obj);
            }
            return;
        }
        else if (context.getVersion() < 600)
            stream.seek(14, 1);
        else if (context.getVersion() < 700)
            stream.seek(46, 1);
        else {
            stream.seek(4, 1);

            long tmpPos = stream.getPosition();

            stream.seek(12, 1);
            int tmpLen1 = reader.readInt32();
            int tmpLen2 = reader.readInt32();
            stream.seek(12, 1);

            // Both lengths are measured from tmpPos. If the cursor is not yet at tmpPos + tmpLen1,
            // the gap holds a fill, which is read and then left by jumping to that end point.
            if (stream.getPosition() != tmpPos + tmpLen1) {
                stream.seek(189, 1);

                CdrFill fill = reader.readFill(context.getVersion());
                fill.setColor(FillColorConverter.convert(fill, context.getColorSettings()));
                obj.setFills(new ObjectList<CdrFill>(new CdrFill[]{fill}));

                stream.setPosition(tmpPos + tmpLen1);
            }
            stream.seek(14, 1);
            // A zero or negative tmpLen2 leaves nextPos at 0, which below means no mask follows.
            if (tmpLen2 > 0)
                nextPos = tmpPos + tmpLen2;
        }

        readBitmapHeader(reader, obj, false);
        obj.setId(uid);
        cdr.getBitmaps().put(uid, obj);

        if (nextPos > 0) {
            stream.seek(nextPos, 0);

            stream.seek(14, 1);
            BitmapObject trans = new BitmapObject();
            // Passing true skips the palette, so the mask header goes straight from its fixed
            // fields to the pixel stream.
            readBitmapHeader(reader, trans, true);
            trans.setId(uid);
            cdr.getMaskBitmaps().put(uid, trans);
        }
    }

    public static void readBitmapHeader(CdrReader reader, BitmapObject obj, boolean trans) {
        obj.setColorModel(reader.readInt32());

        Stream2 stream = reader.getStream();
        stream.seek(4, 1);
        obj.setWidth(reader.readInt32());
        obj.setHeight(reader.readInt32());

        stream.seek(4, 1);
        obj.setBitsPerPixel(reader.readInt32());
        obj.setBytesPerLine(reader.readInt32());
        int streamLen = reader.readInt32();
        stream.seek(32, 1);

        // A palette is read only for images under 24 bits per pixel whose color model is neither 5
        // nor 6, and never for masks.
        if (obj.getBitsPerPixel() < 24 && obj.getColorModel() != 5 && obj.getColorModel() != 6 && !trans) {
            stream.seek(2, 1);

            int palLen = (int) (reader.readInt16() & 0xFFFF);
            // Each entry takes three bytes, so the count is capped at a third of the remaining
            // bytes; with 30 bytes left, a stored count of 100 becomes 10.
            if ((palLen & 0xFFFF) > reader.getRemaining() / 3)
                palLen = (int) (reader.getRemaining() / 3);

            int[] palette = new int[palLen & 0xFFFF];
            obj.setPalette(palette);
            // The first byte of each entry lands in the low bits: bytes 0x10, 0x20, 0x30 give
            // 0x302010.
            for (int i = 0; i < (palLen & 0xFFFF); i++)
                palette[i] = (reader.readByte() & 0xFF) | ((reader.readByte() & 0xFF) << 8) | ((reader.readByte() & 0xFF) << 16);
        }

        // A zero stream length leaves the image unset while the header fields stay filled in.
        if (streamLen == 0)
            return;

        BitmapData image = reader.readBitmap(streamLen);
        obj.setImage(image);
    }
}
