/*
 * Parses a path record. Two shorts (start and length) are read first, then a bounds rectangle is
 * filled from long or int coordinates depending on isLongCoords. A duplicate of that rectangle is
 * stored on the PathRecord, which then replaces the holder's element, and true is always returned.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PathRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.IntegerReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.LongReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class PathRecordHandler extends ObjectHandler 
{
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream)
    {
        PsdObject obj = objectHolder[0];
        PathRecord currentObject = new PathRecord(obj);
        
        StreamReader reader = new StreamReader(stream);
        currentObject.setStart(reader.readShort());
        currentObject.setLength(reader.readShort());

        // One local rectangle serves both branches. copyTo fills it from whichever reader ran, so
        // the store below handles both cases the same way.
        RectangleF bounds = new RectangleF();
        if (currentObject.isLongCoords())
        {
            LongReader.read(reader).copyTo(bounds);
        }
        else
        {
            IntegerReader.read(reader).copyTo(bounds);
        }

        currentObject.setBounds(bounds.duplicate());

        objectHolder[0] = currentObject;
        return true;
    }
}
