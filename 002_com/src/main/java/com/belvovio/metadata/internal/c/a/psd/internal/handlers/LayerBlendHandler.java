/*
 * Decodes a GradientObject: a 32-bit size followed by a list of items. The reader is picked by a
 * three-way test. isKindA() selects LayerReaderT, isKindB() selects LayerReaderU, and anything
 * else falls back to LayerReaderS. Each reader is handed getCount() as the number of items. The
 * wrapped list is stored on the object, which replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderS;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderT;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderU;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.GradientObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class LayerBlendHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        GradientObject gradientObject = new GradientObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // The size is read before any kind test, so all three paths start reading items at the
        // same stream position.
        gradientObject.setSize(streamReader.readInt32());
        // isKindA() is tested first, so if both kind tests hold, LayerReaderT wins. The final else
        // also covers objects that match neither kind.
        if (gradientObject.isKindA()) {
            gradientObject.setItems(SystemArray.wrap(LayerReaderT.read(gradientObject.getCount(), streamReader)));
        } else if (gradientObject.isKindB()) {
            gradientObject.setItems(SystemArray.wrap(LayerReaderU.read(gradientObject.getCount(), streamReader)));
        } else {
            gradientObject.setItems(SystemArray.wrap(LayerReaderS.read(gradientObject.getCount(), streamReader)));
        }

        value[0] = gradientObject;
        return true;
    }
}
