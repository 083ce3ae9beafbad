/*
 * Reads a 32-bit index and a 32-bit size into a ChannelObject, then a list of items. LayerReaderU
 * is used when isLong() holds and LayerReaderS otherwise, and the number of items comes from
 * getCount(). The result is wrapped with SystemArray and the new object replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderS;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderU;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.ChannelObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ImageResourceHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        ChannelObject channelObject = new ChannelObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // Index and size are read in this fixed order, before the branch, so the item list always
        // starts eight bytes after the record start.
        channelObject.setIndex(streamReader.readInt32());
        channelObject.setSize(streamReader.readInt32());
        // Both readers receive the same count from getCount(). Only the reader type differs, and
        // with it how each item is decoded.
        if (channelObject.isLong()) {
            channelObject.setItems(SystemArray.wrap(LayerReaderU.read(channelObject.getCount(), streamReader)));
        } else {
            channelObject.setItems(SystemArray.wrap(LayerReaderS.read(channelObject.getCount(), streamReader)));
        }

        value[0] = channelObject;
        return true;
    }
}
