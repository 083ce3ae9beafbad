/*
 * Parses and re-emits the payload of an EMF+ object record by dispatching on the record's object
 * type (1 to 9) to a matching helper; type 0 and any other value throw ImageFormatException. On
 * read, a cached record first consumes a 4-byte object-flags field whose low 8 bits select an
 * entry in the context's object table, which holds partly built objects between records and is
 * keyed by that id together with the context's current id and active id set. After the helper
 * returns, the stream is moved to the end of the object's byte budget, checked against overrun and
 * aligned to 4 bytes. Write clears the cached flag, writes the object body and pads it with zero
 * bytes to a 4-byte multiple.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.BrushHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CustomLineCapHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.FontHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageAttributesHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.PathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.PenHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.RegionHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringFormatHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.BrushObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.CustomLineCapObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.FontObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.ImageAttributesObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.ImageObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.PathObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.PenObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.RegionObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.objects.StringFormatObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.ObjectRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream2;

/**
 * Provides handling of emf+ object records.
 */
public class ObjectRecordHandler extends EmfPlusRecordHandler {
    /**
     * Reads record data.
     *
     * @param records Records array.
     * @param reader  Binary reader.
     * @param context Read context.
     * @return Boolean value.
     */
    @Override
    public boolean read(EmfPlusRecord[] records, BinaryReader reader, ReadContext context) {
        // Creating new Record Object
        ObjectRecord objectRecord = new ObjectRecord(records[0]);

        // Stays null unless a cached record finds its id already in the object table.
        EmfPlusObject cachedObject = null;
        IndexedNameMap objectTable = context.getObjectTable();
        // now is the byte budget used for repositioning and for the path, region and image
        // helpers; dataSizeLeft is the size given to the brush, pen and image helpers.
        int now, dataSizeLeft;

        if (objectRecord.isCached()) {
            objectRecord.setDataSize(objectRecord.getDataSize());

            // Example: a size without header of 100 gives a budget of 96, because the flags field
            // read on the next line precedes the measured start position.
            now = objectRecord.getSizeWithoutHeader() - 4; // 4 = 32 bit unsigned integer Flags
            objectRecord.setObjectFlags(reader.readInt());

            dataSizeLeft = objectRecord.getDataSize();

            // Only the low 8 bits form the id, so flags 0x00000105 select id 5.
            int currId = objectRecord.getObjectFlags() & 0xFF;

            // GetCached Object
            if (objectTable.containsKey(currId)) {
                // Of all the helpers, only the image helper (type 5) receives this earlier object.
                cachedObject = (EmfPlusObject) objectTable.get(currId);
            } else {
                // A new id is recorded as current so the active-id check after parsing can decide
                // whether to keep the object.
                context.setCurrentId((short) currId);
            }
        } else {
            // Without caching, both budgets equal the record's data size and no flags are read.
            now = dataSizeLeft = objectRecord.getDataSize();
        }

        // Creating EmfPlusObject
        EmfPlusObject newObject;

        Stream2 stream = reader.getStream();
        // Taken after any flags read, so the bytes consumed below count only the object body.
        long startPos = stream.getPosition();

        switch (objectRecord.getObjectType()) {
            case 0:
                throw new ImageFormatException("The object is invalid.");
            case 1:
                newObject = BrushHelper.read(dataSizeLeft, reader);
                break;
            case 2:
                newObject = PenHelper.read(dataSizeLeft, reader);
                break;
            case 3:
                newObject = PathHelper.read(reader, false, now);
                break;
            case 4:
                newObject = RegionHelper.read(reader, now);
                break;
            case 5:
                // The cast succeeds on null, so a first or uncached image record passes no earlier
                // object.
                newObject = ImageHelper.read((ImageObject) cachedObject, now, dataSizeLeft, reader, context);
                break;
            case 6:
                newObject = FontHelper.read(reader);
                break;
            case 7:
                newObject = StringFormatHelper.read(reader);
                break;
            case 8:
                newObject = ImageAttributesHelper.read(reader);
                break;
            case 9:
                newObject = CustomLineCapHelper.read(reader);
                break;
            default:
                throw new ImageFormatException(StringHelper.concatAll(new String[]{"Unknown object type: ",
                        String.valueOf(objectRecord.getObjectType())}));
        }

        // Bytes the helper actually consumed, compared with the budget below.
        int red = (int) (stream.getPosition() - startPos);
        // The stream is moved to the budget end whether the helper read less or more; on overrun
        // the exception below is thrown after this move.
        stream.setPosition(startPos + now);

        if (red > now) {
            throw new ImageFormatException("Stream position is out of object bounds.");
        }

        // Align the stream to a 4-byte boundary
        int remain = (int) (stream.getPosition() % 4);
        // Example: position 102 gives remain 2, so seek is called with 2 and origin 1; a position
        // already on a multiple of 4 skips the seek.
        if (remain > 0) {
            stream.seek(4 - remain, 1);
        }

        // The record in slot 0 is replaced in both outcomes below, including the early false
        // return.
        objectRecord.setObject(newObject);
        records[0] = objectRecord;

        if (objectRecord.isCached()) {
            // If the current id is active, the object is stored under its id and the method
            // returns false instead of true.
            if (context.getActiveIds().contains(context.getCurrentId())) {
                objectTable.put(objectRecord.getObjectFlags() & 0xFF, newObject);
                return false;
            }

            // Otherwise the table entry for this id is dropped and the current id reset to -1.
            objectTable.remove(objectRecord.getObjectFlags() & 0xFF);
            context.setCurrentId((short) -1);
        }
        return true;
    }

    /**
     * Writes record data.
     *
     * @param record Emf plus record.
     * @param context Write context.
     * @param writer Binary writer.
     */
    @Override
    public void write(EmfPlusRecord record , BinaryWriter writer , WriteContext context) {
        // Captured before any helper writes, so padding is computed from the object's own length,
        // not from the absolute stream position.
        long startPos = writer.getStream().getPosition();
        ObjectRecord objectRecord = ObjectConverter.castTo(record, ObjectRecord.class);

        // Write emits no object-flags field, so the record is marked uncached to match the bytes
        // produced.
        objectRecord.setCached(false);

        switch (objectRecord.getObjectType()) {
            case 0:
                throw new ImageFormatException("The object is invalid.");
            case 1:
                // Brush, pen and image helpers receive the write context; the others take only the
                // writer.
                BrushHelper.write(ObjectConverter.castTo(objectRecord.getObject(), BrushObject.class), writer, context);
                break;
            case 2:
                PenHelper.write(ObjectConverter.castTo(objectRecord.getObject(), PenObject.class), writer, context);
                break;
            case 3:
                PathHelper.write(ObjectConverter.castTo(objectRecord.getObject(), PathObject.class), writer, false);
                break;
            case 4:
                RegionHelper.write(ObjectConverter.castTo(objectRecord.getObject(), RegionObject.class), writer);
                break;
            case 5:
                ImageHelper.write(ObjectConverter.castTo(objectRecord.getObject(), ImageObject.class), writer, context);
                break;
            case 6:
                FontHelper.write(ObjectConverter.castTo(objectRecord.getObject(), FontObject.class), writer);
                break;
            case 7:
                StringFormatHelper.write(ObjectConverter.castTo(objectRecord.getObject(), StringFormatObject.class), writer);
                break;
            case 8:
                ImageAttributesHelper.write(ObjectConverter.castTo(objectRecord.getObject(), ImageAttributesObject.class), writer);
                break;
            case 9:
                CustomLineCapHelper.write(ObjectConverter.castTo(objectRecord.getObject(), CustomLineCapObject.class), writer);
                break;
            default:
                throw new ImageFormatException(StringHelper.concatAll(new String[]{"Unknown object type: ",
                        String.valueOf(objectRecord.getObjectType())}));
        }

        // Pad the written object to a 4-byte boundary
        int remain = (int) (writer.getStream().getPosition() - startPos) % 4;
        // Example: a 13-byte body gives remain 1, so three zero bytes are appended; Java
        // zero-fills the new array.
        if (remain != 0) {
            writer.writeBytes(new byte[4 - remain]);
        }
    }
}
