/*
 * A StreamHandle over an output target that adds a two-byte write; single bytes and disposal come
 * from StreamHandle.
 */
package com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.codecs.common.ms.System.IO.OutputTarget;
import com.belvovio.metadata.internal.codecs.common.ms.core.System.Drawing.imagecodecs.core.StreamHandle;

public class JpegWriter extends StreamHandle {
    public JpegWriter(OutputTarget output) {
        super(output);
    }

    // Writes the value big-endian as two bytes.
    public void writeShort(int value) {
        // Checks disposal first, so a disposed writer fails before any byte is written.
        this.verifyNotDisposed();
        // For example, 0x1234 writes 0x12 and then 0x34.
        this.writeByte((byte)((value & '\uffff') >> 8));
        this.writeByte((byte)(255 & value & '\uffff'));
    }
}
