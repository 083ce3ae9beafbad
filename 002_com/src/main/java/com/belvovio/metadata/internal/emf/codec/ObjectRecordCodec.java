/*
 * Reads and writes a record body holding an object handle followed by an embedded object in one of
 * two layouts, handled by SmallObjectCodec or LargeObjectCodec. Reading chooses between them by a
 * size threshold. Writing chooses by the runtime type of the stored object.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.objects.EmfNamedObject;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.ObjectRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.LargeObjectCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.SmallObjectCodec;

public class ObjectRecordCodec extends BaseRecordCodec {
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        ObjectRecord emfRecord = new ObjectRecord(EmfRecord[0]);
        // Read object handle
        emfRecord.setHandle(binaryReader.readInt());
        // Read object; the record size decides which object layout is used
        EmfObject emfObject = null;
        // With a record size of 332 the left side is 320 and the small layout is used; a size of
        // 333 or more selects the named-object layout.
        if (emfRecord.getSize() - 12 <= 320) {
            emfObject = SmallObjectCodec.readObject(binaryReader);
        } else {
            emfObject = LargeObjectCodec.readNamedObject(binaryReader);
        }
        emfRecord.setObject(emfObject);
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // A plain cast is used, so a record that is not an ObjectRecord throws ClassCastException
        // here, before anything is written.
        ObjectRecord objectRecord = (ObjectRecord) emfRecord;
        // Write object handle
        binaryWriter.writeInt(objectRecord.getHandle());
        // Write object
        EmfObject emfObject = objectRecord.getObject();
        // Only an EmfNamedObject goes through LargeObjectCodec; every other object, including
        // null, is passed to SmallObjectCodec.
        if (emfObject instanceof EmfNamedObject) {
            LargeObjectCodec.writeNamedObject(binaryWriter, (EmfNamedObject) emfObject);
        } else {
            SmallObjectCodec.writeObject(binaryWriter, emfObject);
        }
    }

}
