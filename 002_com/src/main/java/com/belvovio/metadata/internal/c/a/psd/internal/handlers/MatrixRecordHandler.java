/*
 * Parses a matrix record. The header object is wrapped in a MatrixRecord, and its matrix is read
 * with either LongReader or IntegerReader, chosen by isVariant. A duplicate of the value read is
 * stored, the typed record replaces the holder's element, and true is always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.MatrixRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.IntegerReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.LongReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class MatrixRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream) 
    {
        PsdObject obj = objectHolder[0];
        MatrixRecord currentObject = new MatrixRecord(obj);

        StreamReader reader = new StreamReader(stream);
        // Nothing is read from the stream before this test, so the choice rests only on state the
        // record already carries.
        if (currentObject.isVariant())
        {
            currentObject.setMatrix(LongReader.read(reader).duplicate());
        }
        else
        {
            currentObject.setMatrix(IntegerReader.read(reader).duplicate());
        }

        objectHolder[0] = currentObject;
        return true;
    }
}
