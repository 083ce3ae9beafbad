/*
 * Reads and writes a buffer object as an Int32 byte count followed by the buffer contents, which
 * EmfPlusBufferCodec handles.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusBufferObject;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianWriter;

public final class EmfPlusBufferObjectCodec {
    public static EmfPlusBufferObject readEmfPlusBufferObject(LittleEndianReader reader) {
        EmfPlusBufferObject bufferObject = new EmfPlusBufferObject();
        bufferObject.setBuffer(EmfPlusBufferCodec.read(reader, true, reader.readInt32()));
        return bufferObject;
    }

    public static void writeEmfPlusBufferObject(EmfPlusBufferObject bufferObject, LittleEndianWriter writer) {
        // The count written here is the data array length. It must come before the buffer because
        // the reader reads it first and passes it to EmfPlusBufferCodec.read.
        writer.writeInt32(bufferObject.getBuffer().getData().length);
        EmfPlusBufferCodec.write(bufferObject.getBuffer(), writer, true);
    }
}
