/*
 * Reads a 32-bit length followed by an image record built by ImageRecordFactory, and rejects the
 * record if reading it took more bytes than that length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Call;

class BoundedRecordReader {
    public static Call readBounded(BinaryReader reader) {
        Call bounded = new Call();

        bounded.setArgument(reader.readInt32());
        // Measured after the length field, so the bound covers only the image record; using fewer
        // bytes than the length is accepted, and the remainder is not skipped.
        long internal_pos = reader.getBaseStream().getPosition();

        bounded.setTarget(ImageRecordFactory.createImage(reader));

        if ((int) (reader.getBaseStream().getPosition() - internal_pos) > bounded.getArgument()) {
            throw new ImagingException("Stream position is out of object bounds.");
        }
        return bounded;
    }
}
