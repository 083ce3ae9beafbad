/*
 * Base for record parsers. readHeader consumes the 12-byte common header (a 16-bit type, 16-bit
 * flags and two 32-bit ints) into an ImageHeaderBase, after which parse reads the record body from
 * the same stream.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusenums.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.system.EnumBase;

public abstract class RecordParser {
    public abstract boolean parse(ImageHeaderBase[] header, DataStream stream);

    public static boolean readHeader(ImageHeaderBase header, DataStream stream) {
        boolean flag = true;
        BinaryReader reader = new BinaryReader(stream);

        short value = reader.readInt16();

        // An undefined type is not stored and makes the result false. The remaining fields are
        // still read, so the stream always moves past all 12 header bytes.
        if (EnumBase.isDefined(ValueConverter.getTypeDescriptor(DxfEmbeddedObject.class), value))
            header.setFlagsLow(value);
        else
            flag = false;

        header.setFlagsWord(reader.readInt16());
        header.setWidth(reader.readInt32());
        header.setHeight(reader.readInt32());
        return flag;
    }
}
