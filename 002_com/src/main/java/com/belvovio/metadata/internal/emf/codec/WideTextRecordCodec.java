/*
 * Reads and writes a wide-text record body in the same field order as the text codec: bounds,
 * graphics mode, X and Y scale as floats, then text through EmfObjectCodec. In both directions the
 * record start, 8 bytes before the current position, and the argument 2 are passed to
 * EmfObjectCodec. That argument is the only point where this class differs from the text codec.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.WideTextRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.EmfObjectCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;

public class WideTextRecordCodec extends BaseRecordCodec {
    /**
     * Element 0 of the array is replaced by a WideTextRecord. The start offset is captured before
     * the bounds are read, because reading moves the position.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryReader.getStream().getPosition() - 8;
        // Initialize EMF record
        WideTextRecord emfRecord = new WideTextRecord(EmfRecord[0]);
        // Read bounds
        emfRecord.setBounds(BoundsCodec.readBounds(binaryReader));
        // Read graphics mode
        emfRecord.setGraphicsMode(binaryReader.readInt());
        // Read scale
        emfRecord.setScaleX(binaryReader.readFloat());
        emfRecord.setScaleY(binaryReader.readFloat());
        // Read text
        EmfObjectCodec objectCodec = new EmfObjectCodec(ownerSourceOffset, 2);
        emfRecord.setText(objectCodec.readData(binaryReader));
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    /**
     * The start offset is captured first, before bounds, mode and scales advance the writer, so it
     * refers to the same point as on the read side; for example, position 808 gives 800.
     */
    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryWriter.getStream().getPosition() - 8;
        // Initialize EMF record
        WideTextRecord wideTextRecord = ObjectConverter.castTo(emfRecord, WideTextRecord.class);
        // Write bounds
        BoundsCodec.writeBounds(binaryWriter, wideTextRecord.getBounds());
        // Write graphics mode
        binaryWriter.writeInt(wideTextRecord.getGraphicsMode());
        // Write scale
        binaryWriter.writeFloat(wideTextRecord.getScaleX());
        binaryWriter.writeFloat(wideTextRecord.getScaleY());
        // Write text
        EmfObjectCodec objectCodec = new EmfObjectCodec(ownerSourceOffset, 2);
        objectCodec.writeData(binaryWriter, wideTextRecord.getText());
    }

}
