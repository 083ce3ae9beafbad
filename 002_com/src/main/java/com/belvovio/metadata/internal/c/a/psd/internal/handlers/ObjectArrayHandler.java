/*
 * Decodes a LayerMaskOpcode with a mixed-width header: a 32-bit primary, a 16-bit secondary and a
 * 32-bit tertiary field, ten bytes in all, followed by a list of items. The reader for the items
 * is chosen as in the gradient handler: LayerReaderT for isKindA(), LayerReaderU for isKindB(),
 * LayerReaderS otherwise. getCount() gives the item count, and the new object replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderS;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderT;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.LayerReaderU;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerMaskOpcode;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ObjectArrayHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        LayerMaskOpcode maskOpcode = new LayerMaskOpcode(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        maskOpcode.setPrimary(streamReader.readInt32());
        // This field is only 16 bits wide between two 32-bit reads; reading it as 32 bits would
        // shift the tertiary field and every item after it by two bytes.
        maskOpcode.setSecondary(streamReader.readInt16());
        maskOpcode.setTertiary(streamReader.readInt32());
        // isKindA() takes precedence over isKindB(), and objects that match neither are read with
        // LayerReaderS.
        if (maskOpcode.isKindA()) {
            maskOpcode.setItems(SystemArray.wrap(LayerReaderT.read(maskOpcode.getCount(), streamReader)));
        } else if (maskOpcode.isKindB()) {
            maskOpcode.setItems(SystemArray.wrap(LayerReaderU.read(maskOpcode.getCount(), streamReader)));
        } else {
            maskOpcode.setItems(SystemArray.wrap(LayerReaderS.read(maskOpcode.getCount(), streamReader)));
        }

        value[0] = maskOpcode;
        return true;
    }
}
