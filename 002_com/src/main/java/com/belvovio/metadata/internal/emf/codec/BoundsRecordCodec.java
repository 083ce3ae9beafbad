/*
 * Reads and writes a record body holding an owner offset, four integers, a colour and a bounds
 * block whose layout depends on where the record sits in the stream. Reading hands the four
 * integers, the record start and the record size to a BoundsHelper, which then reads the bounds.
 * Writing derives four integers from the target stream position through
 * BoundsHelper.computeOffsets, then writes them, the colour and the extent.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.BoundsRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.ColorCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;

public class BoundsRecordCodec extends BaseRecordCodec {
    /**
     * The record start is taken as 8 bytes before the current position, so the reader must sit
     * just past those bytes when this is called; for example, position 208 gives 200.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryReader.getStream().getPosition() - 8;
        // Initialize EMF record
        BoundsRecord emfRecord = new BoundsRecord(EmfRecord[0]);
        // Read owner record offset
        emfRecord.setOffset(binaryReader.readInt());
        // Read bounds
        int left = binaryReader.readInt();
        int top = binaryReader.readInt();
        int right = binaryReader.readInt();
        int bottom = binaryReader.readInt();
        emfRecord.setColor(ColorCodec.readColor(binaryReader));
        // The four integers are handed to BoundsHelper rather than stored on the record; only the
        // bounds it reads end up on the BoundsRecord.
        BoundsHelper boundsHelper = new BoundsHelper(ownerSourceOffset, emfRecord.getSize(),
                left, top, right, bottom, 0);
        emfRecord.setBounds(boundsHelper.readBounds(binaryReader));
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        BoundsRecord boundsRecord = ObjectConverter.castTo(emfRecord, BoundsRecord.class);
        // Write owner record offset
        binaryWriter.writeInt(boundsRecord.getOffset());
        // Write bounds
        int recordList_size = ColorCodec.getColorSize(boundsRecord.getColor());
        int offsetX = 0;
        int offsetY = 0;
        int width = 0;
        int height = 0;
        // The position is taken after the owner offset has been written. It is then advanced by
        // 0x08, by 0x10 for the four integers written next, and by the colour's encoded size; for
        // example, 104 with a 4-byte colour gives 132.
        int position = (int) binaryWriter.getStream().getPosition();
        position += 0x08 + 0x10 + recordList_size;

        // The single-element arrays act as out parameters that computeOffsets fills, and their
        // values are copied back before being written.
        int[] tempVar = new int[] { offsetX };
        int[] tempVar2 = new int[] { offsetY };
        int[] tempVar3 = new int[] { width };
        int[] tempVar4 = new int[] { height };
        BoundsHelper.computeOffsets(position, boundsRecord.getBounds(), tempVar, tempVar2,
                tempVar3, tempVar4);
        offsetX = tempVar[0];
        offsetY = tempVar2[0];
        width = tempVar3[0];
        height = tempVar4[0];

        binaryWriter.writeInt(offsetX);
        binaryWriter.writeInt(offsetY);
        binaryWriter.writeInt(width);
        binaryWriter.writeInt(height);
        ColorCodec.writeColor(binaryWriter, boundsRecord.getColor());
        // The extent uses the offsetX and width just computed, so it must follow computeOffsets.
        BoundsHelper.writeExtent(binaryWriter, boundsRecord.getBounds(), offsetX, width);
    }

}
