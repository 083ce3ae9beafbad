/*
 * Reads an image record: bounds, destination placement, source usage, counts, and source rectangle
 * and size. Then come two sets of bitmap-info and bits sizes and offsets, one for the destination
 * and one for the source, which BoundsHelper uses to read the two bitmap parts. The record start
 * is captured before any field is read, because those offsets are relative to it. There is no
 * writeRecord override.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.BitmapUsage;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.api.fileformats.emf.emf.records.ImageRecord;
import com.belvovio.metadata.internal.imaging.core.api.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.core.api.internal.context.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.core.api.internal.objectcodecs.RectCodec;

/**
 * Handler for reading ImageRecord objects.
 */
public class ImageRecordHandler extends BaseRecordCodec {
    /**
     * Reads an record into array of EMF records.
     *
     * @param records The array of EMF records.
     * @param reader  The binary reader implementation that is positioned at the beginning of an record.
     * @param context The read context.
     * @return True if the record was read; otherwise false.
     */
    @Override
    public boolean readRecord(EmfRecord[] records, BinaryReader reader, ReadContext context) {
        // Captured before any read: the reader is past type and size, so position minus 8 is the
        // record start that BoundsHelper resolves offsets against.
        long offset = reader.getBaseStream().getPosition() - 8;
        ImageRecord imageRecord = new ImageRecord(records[0]);
        imageRecord.setBounds(BoundsCodec.readBounds(reader));
        imageRecord.setOffsetX(reader.readInt());
        imageRecord.setOffsetY(reader.readInt());
        imageRecord.setDestWidth(reader.readInt());
        imageRecord.setDestHeight(reader.readInt());
        imageRecord.setUsageSrc(new BitmapUsage(reader.readInt()));
        imageRecord.setCount(reader.readInt());
        imageRecord.setSourceOffset(reader.readInt());
        imageRecord.setRect(RectCodec.readRect(reader));
        imageRecord.setSourceSize(SizeCodec.readSize(reader));
        imageRecord.setBitmapFlags(reader.readInt());
        // These four values are not stored on the record; they only feed the destination
        // BoundsHelper.
        int destBmiSize = reader.readInt();
        int destBmiOffset = reader.readInt();
        int destBitsSize = reader.readInt();
        int destBitsOffset = reader.readInt();
        imageRecord.setDestCount(reader.readInt());
        imageRecord.setSourceCount(reader.readInt());
        imageRecord.setBitmapFlags(reader.readInt());
        // Likewise, these four source values are used only by the second BoundsHelper.
        int srcBmiSize = reader.readInt();
        int srcBmiOffset = reader.readInt();
        int srcBitsSize = reader.readInt();
        int srcBitsOffset = reader.readInt();
        // The destination part is read before the source part, both through the same reader, and
        // each helper also receives the record size and its data offset.
        imageRecord.setDestBounds(new BoundsHelper(offset, imageRecord.getSize(), destBmiSize, destBmiOffset, destBitsSize, destBitsOffset, imageRecord.getDataOffset()).read(reader));
        imageRecord.setSrcBounds(new BoundsHelper(offset, imageRecord.getSize(), srcBmiSize, srcBmiOffset, srcBitsSize, srcBitsOffset, imageRecord.getDataOffset()).read(reader));
        records[0] = imageRecord;
        return true;
    }
}
