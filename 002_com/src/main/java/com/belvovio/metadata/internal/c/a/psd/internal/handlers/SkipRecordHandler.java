/*
 * Passes over a record it does not parse by seeking forward getDataSize bytes. It keeps the plain
 * header object and returns true, so the caller still stores that object.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public final class SkipRecordHandler extends ObjectHandler {

    @Override
    public boolean process(PsdObject[] currentObject, Stream2 stream)
    {
        // origin 1: relative to the current position
        stream.seek(currentObject[0].getDataSize(), 1);
        return true;
    }
}
