/*
 * Wraps the incoming header in a WrapperContext, stores one int read from the stream as its value,
 * and returns the new record through header[0]; it always reports success.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.WrapperContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ObjectWrapperParser extends RecordParser {
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        WrapperContext record = new WrapperContext(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Exactly four bytes are consumed, and the value goes in without any range check.
        record.setValue(reader.readInt());
        header[0] = record;
        return true;
    }
}
