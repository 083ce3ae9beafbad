/*
 * Reads and writes a text record body of bounds, graphics mode, two float scale factors and a text
 * payload handled by EmfObjectCodec. Both directions compute the record start as 8 bytes before
 * the current position. They pass it to EmfObjectCodec with a second argument of 1, which is the
 * only difference from the wide-text codec.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.TextRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.EmfObjectCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;

public class TextRecordCodec extends BaseRecordCodec {
    /**
     * The reader must be positioned just after the 8 bytes that precede the body; for example,
     * position 508 gives a record start of 500 for EmfObjectCodec.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryReader.getStream().getPosition() - 8;
        // Initialize EMF record
        TextRecord emfRecord = new TextRecord(EmfRecord[0]);
        // Read bounds
        emfRecord.setBounds(BoundsCodec.readBounds(binaryReader));
        // Read graphics mode
        emfRecord.setGraphicsMode(binaryReader.readInt());
        // Read scale
        emfRecord.setScaleX(binaryReader.readFloat());
        emfRecord.setScaleY(binaryReader.readFloat());
        // Read text
        EmfObjectCodec objectCodec = new EmfObjectCodec(ownerSourceOffset, 1);
        emfRecord.setText(objectCodec.readData(binaryReader));
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    /**
     * The start offset is taken before any field is written, as in readRecord, so the writer must
     * likewise sit 8 bytes past the record start when this is called.
     */
    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryWriter.getStream().getPosition() - 8;
        // Initialize EMF record
        TextRecord textRecord = ObjectConverter.castTo(emfRecord, TextRecord.class);
        // Write bounds
        BoundsCodec.writeBounds(binaryWriter, textRecord.getBounds());
        // Write graphics mode
        binaryWriter.writeInt(textRecord.getGraphicsMode());
        // Write scale
        binaryWriter.writeFloat(textRecord.getScaleX());
        binaryWriter.writeFloat(textRecord.getScaleY());
        // Write text
        EmfObjectCodec objectCodec = new EmfObjectCodec(ownerSourceOffset, 1);
        objectCodec.writeData(binaryWriter, textRecord.getText());
    }

}
