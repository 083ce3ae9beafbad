/*
 * Decodes and encodes an EMF+ record body made of four Int32 fields, a counted block read by
 * BitmapHelper, a position array and an optional trailing point. readRecord wraps record[0] in an
 * EmfPlusImageRecord and reads these parts in that order. The glyph count sizes the BitmapHelper
 * block and, unless option flag 4 is set, also the number of positions. The matrix flag decides
 * whether the trailing point is present. writeRecord writes the same fields back in the same order
 * from the record that castTo returns.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusImageRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BitmapHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.ByteArrayHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.PointHelper;

public class ImageRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusImageRecord newRecord = new EmfPlusImageRecord(record[0]);
        newRecord.setBrushId(reader.readInt32());
        newRecord.setOptionFlags(reader.readInt32());
        newRecord.setMatrixFlag(reader.readInt32());
        newRecord.setGlyphCount(reader.readInt32());
        // The glyph count must lie between 0 and the record's data size. A count of -1, or of 101
        // in a record whose data size is 100, throws before BitmapHelper reads anything.
        if (newRecord.getGlyphCount() < 0 || newRecord.getGlyphCount() > record[0].getDataSize()) {
            throw new IllegalArgumentException("Invalid glyph count: " + newRecord.getGlyphCount());
        }
        newRecord.setGlyphs(BitmapHelper.read(newRecord.getGlyphCount(), reader));
        // with option flag 4 set only a single position is stored
        int dataSize = 1;
        // Option flags of 5 include bit 4, so one position is read. Option flags of 1 do not, so
        // as many positions are read as there are glyphs, for example 7.
        if ((newRecord.getOptionFlags() & 4) != 4) {
            dataSize = newRecord.getGlyphCount();
        }
        newRecord.setPositions(ByteArrayHelper.read(dataSize, reader));
        // Only the exact value 1 adds the trailing point. Any other value, such as 0 or 2, leaves
        // the transform unset.
        if (newRecord.getMatrixFlag() == 1) {
            newRecord.setTransform(PointHelper.read(reader));
        }
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusImageRecord imageRecord = ObjectConverter.<EmfPlusImageRecord>castTo(record, EmfPlusImageRecord.class);
        writer.writeInt32(imageRecord.getBrushId());
        writer.writeInt32(imageRecord.getOptionFlags());
        writer.writeInt32(imageRecord.getMatrixFlag());
        writer.writeInt32(imageRecord.getGlyphCount());
        BitmapHelper.write(imageRecord.getGlyphs(), writer);
        ByteArrayHelper.write(imageRecord.getPositions(), writer);
        if (imageRecord.getMatrixFlag() == 1) {
            PointHelper.write(imageRecord.getTransform(), writer);
        }
    }
}
