/*
 * Parses a string record in stream order: two ints for left and top, a bounds value from
 * IntegerReader, an int format, then getDataLength payload items from the first, second or default
 * variant reader. The bounds are stored as a duplicate of what the reader returns. The typed
 * StringRecord replaces the holder's element, which is how the caller gets it, and true is always
 * returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.StringRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.DefaultVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.FirstVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.IntegerReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.SecondVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class StringRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream) 
    {
        PsdObject obj = objectHolder[0];
        StringRecord currentObject = new StringRecord(obj);

        StreamReader reader = new StreamReader(stream);
        currentObject.setLeft(reader.readInt());
        currentObject.setTop(reader.readInt());
        // IntegerReader consumes its own bytes between top and format, so the format int comes
        // after the whole bounds value.
        currentObject.setBounds(IntegerReader.read(reader).duplicate());
        currentObject.setFormat(reader.readInt());

        // Variant 1 is tested first, and the default reader handles records for which neither test
        // holds.
        if (currentObject.isVariant1())
        {
            currentObject.setData(
                SystemArray.wrap(
                        FirstVariantReader.read(currentObject.getDataLength(), reader)));
        }
        else if (currentObject.isVariant2())
        {
            currentObject.setData(
                SystemArray.wrap(
                    SecondVariantReader.read(currentObject.getDataLength(), reader)));
        }
        else
        {
            currentObject.setData(
                SystemArray.wrap(
                    DefaultVariantReader.read(currentObject.getDataLength(), reader)));
        }

        objectHolder[0] = currentObject;
        return true;
    }
}
