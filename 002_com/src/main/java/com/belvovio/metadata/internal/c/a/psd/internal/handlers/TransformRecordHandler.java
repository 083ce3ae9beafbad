/*
 * Parses a transform record. Two points are read with IntegerReader and stored as duplicates,
 * followed by an int of flags. The TransformRecord replaces the holder's element and true is
 * always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.TransformRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.IntegerReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class TransformRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream) 
    {
        PsdObject obj = objectHolder[0];
        TransformRecord currentObject = new TransformRecord(obj);

        StreamReader reader = new StreamReader(stream);
        currentObject.setFirstPoint(IntegerReader.read(reader).duplicate());
        currentObject.setSecondPoint(IntegerReader.read(reader).duplicate());
        // The flags come last in the stream, after both points, so reading them earlier would
        // misplace every field.
        currentObject.setFlags(reader.readInt());
        
        objectHolder[0] = currentObject;
        return true;
    }
}
