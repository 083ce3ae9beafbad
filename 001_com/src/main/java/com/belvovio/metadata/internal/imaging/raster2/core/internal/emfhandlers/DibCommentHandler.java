/*
 * Handles a second bitmap-bearing comment record with the same layout as BitmapCommentHandler: two
 * leading ints, four layout ints, then data read through BitmapInfo. Write recomputes the layout
 * from the payload and the current position, emits the four layout ints, then lets
 * BitmapInfo.writeData place the info and bits at the computed offsets. Unlike the bitmap handler,
 * write narrows the record with a plain cast.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.DibCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emfstructs.BitmapInfo;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;

public class DibCommentHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        // The 8 bytes already consumed belong to the record header, and the record start is the
        // base BitmapInfo uses for the layout values.
        long startPosition = stream.getStream().getPosition() - 8;
        DibCommentRecord output = new DibCommentRecord(record[0]);
        output.setField(stream.readInt());
        output.setHeaderSize(stream.readInt());
        int first = stream.readInt();
        int second = stream.readInt();
        int third = stream.readInt();
        int fourth = stream.readInt();
        BitmapInfo bitmapInfo = new BitmapInfo(startPosition, output.getSize(), first, second, third, fourth, output.getHeaderSize());
        output.setInfo(bitmapInfo.read(stream));
        record[0] = output;
        return true;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        // A plain cast, so passing any other record type throws ClassCastException before anything
        // is written.
        DibCommentRecord output = (DibCommentRecord) r;
        stream.writeInt(output.getField());
        stream.writeInt(output.getHeaderSize());
        int infoOffset = 0;
        int infoSize = 0;
        int bitsOffset = 0;
        int bitsSize = 0;
        // data start: 8-byte record header, current position and the four layout fields below
        int dataStart = 8 + (int) stream.getStream().getPosition() + 16;
        int[] infoOffsetRef = {0};
        int[] infoSizeRef = {0};
        int[] bitsOffsetRef = {0};
        int[] bitsSizeRef = {0};
        // The four results come back through single-element arrays. If the position is 8 after the
        // two leading ints, dataStart is 8 + 8 + 16 = 32.
        BitmapInfo.computeLayout(dataStart, output.getPayload(), infoOffsetRef, infoSizeRef, bitsOffsetRef, bitsSizeRef);
        infoOffset = infoOffsetRef[0];
        infoSize = infoSizeRef[0];
        bitsOffset = bitsOffsetRef[0];
        bitsSize = bitsSizeRef[0];
        stream.writeInt(infoOffset);
        stream.writeInt(infoSize);
        stream.writeInt(bitsOffset);
        stream.writeInt(bitsSize);
        // The four layout ints must already be written here, since the offsets passed in assume
        // they precede the data.
        BitmapInfo.writeData(stream, output.getPayload(), infoOffset, bitsOffset);
    }
}
