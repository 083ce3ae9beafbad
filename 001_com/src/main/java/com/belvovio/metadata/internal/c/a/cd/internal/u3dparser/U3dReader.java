package com.belvovio.metadata.internal.c.a.cd.internal.u3dparser;

import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Binary reader for U3D block data.
 * 
 */
public class U3dReader extends BinaryReader {

    public U3dReader(Stream stream, boolean leaveOpen) {
        // The stream is left open on dispose when leaveOpen is true, so the caller keeps
        // ownership.
        super(stream, CodePageEncoding.getDefaultInstance(), leaveOpen);
    }

    /**
     * Fills the array with values read from the stream.
     * @param array - the array to fill
     */
    public final void readLongs(long[] array) {
        // Each element takes one unsigned 32-bit value, so an array of length n consumes 4n bytes;
        // an empty array reads nothing.
        for (int i = 0; i < array.length; i++) {
            long value = readUInt32();
            array[i] = value;
        }
    }
    /**
     * Reads three unsigned 32-bit fields in the order type, version, length, 12 bytes in total.
     */
    public final BlobFunction readBlob() {
        BlobFunction blob = new BlobFunction();
        blob.type = readUInt32();
        blob.version = readUInt32();
        blob.length = readUInt32();
        return blob;
    }

}
