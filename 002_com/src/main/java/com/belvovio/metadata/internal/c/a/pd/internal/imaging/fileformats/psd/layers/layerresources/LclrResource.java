/*
 * Keeps a single short color value in an 8-byte layer resource. The byte-array constructor reads
 * the value from the first two bytes, and save writes it there in a zeroed 8-byte buffer, matching
 * the fixed getLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BitConverters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringHelper;

public class LclrResource extends LayerResource {
    public final static int TYPE_TOOL_KEY = 0x6C636C72;
    private short color;

    public LclrResource() {
        this.color = 0;
    }

    public LclrResource(short color) {
        this.color = color;
    }

    public LclrResource(byte[] data) {
        super();
        // Exactly 8 bytes are required; the exception message is built from the runtime type name.
        if (data.length != 8)
            throw new PsdImageArgumentException(StringHelper.concat(new Object[]{"Invalid ", ObjectHelper.getTypeName(this),
                    " data length. Expected 8"}));

        this.color = ByteConverter.readShort(data, 0);
    }

    public final short getColor() {
        return color;
    }

    public final void setColor(short value) {
        color = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        return 8;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer stream, int sectionLocation) {
        saveBody(stream);

        // Only the first two bytes carry the color, so bytes 2 to 7 are written as zeros.
        byte[] data = new byte[8];
        BitConverters.shortWriter.writeShort(color, data, 0);

        stream.write(data);
    }
}
