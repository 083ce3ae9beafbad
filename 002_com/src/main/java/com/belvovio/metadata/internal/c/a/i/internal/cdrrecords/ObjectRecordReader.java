/*
 * Reads an object record into a CdrObjectRecord: id, three properties, width, height, ratio,
 * transform, record ids, page id and layer number. It then adds the object to the document's
 * object table keyed by the id. Versions 600 and 1300 decide which padding is skipped between
 * fields. The transform is also converted with the context units and stored in the object's render
 * state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObjectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.types.CdrTransform;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.transforms.TransformConverter;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class ObjectRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrObjectRecord obj = ObjectConverter.<CdrObjectRecord>castTo(record, CdrObjectRecord.class);
        if (obj == null) {
            return;
        }

        int num = reader.readInt32();
        Stream2 stream = reader.getStream();

        // From version 1300 the body is a chain of type and length pairs. Each pass skips the
        // previous payload and reads the next header, stopping right after the header of type 1;
        // the first pass skips 0 bytes.
        if (context.getVersion() >= 1300) {
            int recordType = 0, recordLength = 0;
            while (recordType != 1) {
                stream.seek(recordLength, 1);
                recordType = reader.readInt32();
                recordLength = reader.readInt32();
            }
        }

        short prop1 = reader.readInt16();
        short sbptMode = reader.readInt16();
        short prop2 = reader.readInt16();

        if (context.getVersion() < 1300 && context.getVersion() >= 600) {
            stream.seek(2, 1);
        }

        double width = reader.readCoordinate(context.getPrecision());
        // Height is stored in hundredths, so a raw 250 gives 2.5.
        double height = reader.readInt16() / 100.0;

        if (context.getVersion() >= 600) {
            stream.seek(2, 1);
        }

        double ratio = reader.readDouble(context.getPrecision());
        if (context.getVersion() >= 1300) {
            stream.seek(46, 1);
        } else if (context.getVersion() >= 600) {
            stream.seek(52, 1);
        }

        CdrTransform trafo = reader.readTransform(context.getVersion());
        stream.seek(context.getVersion() < 600 ? 10 : 16, 1);

        // Each id takes two bytes, so the count is capped at half the remaining bytes; 10
        // remaining bytes allow at most 5 ids.
        int count = reader.readInt16();
        if (count > reader.getRemaining() / 2) {
            count = (int) (reader.getRemaining() / 2);
        }

        long controlPointsOffset = stream.getPosition();
        IntList recordIds = new IntList();
        for (int i = 0; i < count; i++) {
            recordIds.append(reader.readInt16());
        }

        // Page id and layer number sit 20 bytes after the start of the id list, however many ids
        // were read.
        stream.seek(controlPointsOffset + 20, 0);
        int pageId = (int) reader.readInt32();
        int layerNumber = (int) reader.readInt32();

        obj.setId(num);
        obj.setProperty1(prop1);
        obj.setSubpathMode(sbptMode);
        obj.setProperty2(prop2);
        obj.setWidth(width);
        obj.setHeight(height);
        obj.setRatio(ratio);
        obj.setTransform(trafo);
        obj.getRenderState().setConvertedTransform(TransformConverter.convert(trafo, context.getUnits()));
        obj.setRecordIds(recordIds);
        obj.setPageId(pageId);
        obj.setLayerNumber(layerNumber);

        context.getDocument().getObjects().add(num, obj);
    }
}
