package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;

/**
 * Reads the header of an FLV file: the "FLV" signature, the version and the type flags.
 */
final class FlvHeaderReader extends BaseTiffReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    FlvHeaderReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), ByteOrder.BigEndian);
    }

    final FlvHeader readHeader() {
        getStream().seek(0, 0);
        byte[] data = getStreamHelper().readBytes(getStream(), 9);
        if (data[0] != 'F' || data[1] != 'L' || data[2] != 'V') {
            throw new InvalidFormatException("The FLV signature is missing");
        }
        FlvHeader header = new FlvHeader();
        header.setVersion(data[3]);
        header.setTypeFlags(data[4]);
        return header;
    }

    /**
     * The stream belongs to the format, which closes it.
     */
    public final void dispose() {
    }
}
