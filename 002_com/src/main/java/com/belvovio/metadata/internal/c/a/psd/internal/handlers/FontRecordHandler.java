/*
 * Parses a font record. The incoming header object is wrapped in a FontRecord and one int is read
 * as its size. The payload of getDataLength items is then read by the first, second or default
 * variant reader. The result replaces the holder's single element, which is how the caller
 * receives the typed record, and the method always reports success.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.FontRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.DefaultVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.FirstVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.SecondVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class FontRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream)
    {
        PsdObject obj = objectHolder[0];
        FontRecord currentObject = new FontRecord(obj);

        StreamReader reader = new StreamReader(stream);
        // Reading order follows the stream: the int size comes before the payload, so swapping
        // these steps would shift every byte that follows.
        currentObject.setSize(reader.readInt());

        // Variant 1 is checked before variant 2, so a record for which both tests hold takes the
        // first reader.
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
