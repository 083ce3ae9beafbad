/*
 * Reads a segment of an object's data into a buffer. A reference given at construction continues
 * an existing object. A null reference makes the reader start a new object by first reading its id
 * and type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ByteBuffer2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectReference;

class PathSegmentReader {

    private final ObjectReference reference;
    private final int size;
    private final int dataSize;

    public PathSegmentReader(ObjectReference reference, int size, int dataSize) {
        this.reference = reference;
        this.size = size;
        this.dataSize = dataSize;
    }

    public final ObjectReference readSegments(BinaryReader Bfr) {
        // With a supplied reference, exactly size bytes are appended to its existing buffer and
        // nothing else is read.
        ObjectReference ref = reference;
        int streamSize = size;
        // For a new object the buffer capacity is the total data size less the two header ints.
        // With size 108 and dataSize 208, 100 bytes go into a 200-byte buffer.
        if (ref == null) {
            ref = new ObjectReference();
            ref.setId(Bfr.readInt());
            ref.setType(Bfr.readInt());
            // the two ints just read are not part of the payload
            streamSize = size - 8;
            int buffsize = dataSize - 8;
            ref.setBuffer(new ByteBuffer2(buffsize));
        }
        // The outcome of write does not change what is returned; the reference is returned either
        // way.
        if (ref.getBuffer().write(Bfr.readBytes(streamSize))) {

        }
        return ref;
    }
}
