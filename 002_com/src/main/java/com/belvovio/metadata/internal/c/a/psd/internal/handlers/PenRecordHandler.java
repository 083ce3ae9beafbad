/*
 * Parses a pen record. A short style and three ints (width, unit, miter) are read in that order.
 * Then getDataLength payload items come from SecondVariantReader when isVariant holds, and from
 * DefaultVariantReader otherwise. The typed PenRecord replaces the holder's element and true is
 * always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.DefaultVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.SecondVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class PenRecordHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] currentObject, Stream2 stream) {
        PsdObject obj = currentObject[0];
        PenRecord currentPen = new PenRecord(obj);
        StreamReader reader = new StreamReader(stream);

        currentPen.setStyle(reader.readShort());
        currentPen.setWidth(reader.readInt());
        currentPen.setUnit(reader.readInt());
        currentPen.setMiter(reader.readInt());

        // There are only two paths here. Unlike the brush, font and string handlers, no
        // first-variant reader is used for pens.
        if (currentPen.isVariant()) {
            currentPen.setData(SystemArray.wrap(SecondVariantReader.read(currentPen.getDataLength(), reader)));
        } else {
            currentPen.setData(SystemArray.wrap(DefaultVariantReader.read(currentPen.getDataLength(), reader)));
        }

        currentObject[0] = currentPen;
        return true;
    }
}
