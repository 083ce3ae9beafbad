/*
 * Parses a scale record by reading exactly getDataSize raw bytes into a ScaleRecord. That record
 * replaces the holder's element, and true is always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.ScaleRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class ScaleRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream) 
    {
        PsdObject obj = objectHolder[0];
        ScaleRecord currentObject = new ScaleRecord(obj);
        StreamReader reader = new StreamReader(stream);

        // Any record bytes beyond getDataSize are left unread here; the reader loop skips them
        // after this method returns.
        currentObject.setData(reader.readBytes(currentObject.getDataSize()));

        objectHolder[0] = currentObject;
        return true;
    }
}
