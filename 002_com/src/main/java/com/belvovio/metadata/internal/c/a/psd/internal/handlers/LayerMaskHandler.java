/*
 * Decodes a layer record into a LayerObject: two 32-bit fields stored as top and bottom, an
 * integer channel count, then a data length. isLongLength() chooses whether that length is read by
 * LongReader or IntegerReader. The decoded object replaces value[0], and the method always returns
 * true.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LongReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class LayerMaskHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        LayerObject layerObject = new LayerObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);

        // The field order is fixed by the stream layout: top, bottom, channel count, then the data
        // length.
        layerObject.setTop(streamReader.readInt32());
        layerObject.setBottom(streamReader.readInt32());
        layerObject.setChannelCount(IntegerReader.read(streamReader).getValue());
        // Only the data length varies in width, so this test alone decides how many bytes the
        // record consumes.
        if (layerObject.isLongLength()) {
            layerObject.setDataLength(LongReader.read(streamReader).getValue());
        } else {
            layerObject.setDataLength(IntegerReader.read(streamReader).getValue());
        }
        value[0] = layerObject;
        return true;
    }
}
