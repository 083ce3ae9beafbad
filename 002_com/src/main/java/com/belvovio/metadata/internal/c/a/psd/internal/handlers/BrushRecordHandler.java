/*
 * Parses a brush record. The header object passed in the one-element array is wrapped in a
 * BrushRecord, then a short style and an int of flags are read from the stream. The payload of
 * getDataLength items is then read by one of three variant readers. The finished record is written
 * back into the array slot, which is how the caller gets it, and true is always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.DefaultVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.FirstVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.SecondVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class BrushRecordHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] currentObject, Stream2 stream) {
        PsdObject obj = currentObject[0];
        BrushRecord currentObjectBrush = new BrushRecord(obj);
        StreamReader reader = new StreamReader(stream);

        currentObjectBrush.setStyle(reader.readShort());
        currentObjectBrush.setFlags(reader.readInt());

        // The variant tests run only after style and flags are stored. The first test that holds
        // wins, and the default reader covers every record that matches neither.
        if (currentObjectBrush.isVariant1()) {
            currentObjectBrush.setData(SystemArray.wrap(FirstVariantReader.read(currentObjectBrush.getDataLength(), reader)));
        } else if (currentObjectBrush.isVariant2()) {
            currentObjectBrush.setData(SystemArray.wrap(SecondVariantReader.read(currentObjectBrush.getDataLength(), reader)));
        } else {
            currentObjectBrush.setData(SystemArray.wrap(DefaultVariantReader.read(currentObjectBrush.getDataLength(), reader)));
        }

        currentObject[0] = currentObjectBrush;
        return true;
    }
}
