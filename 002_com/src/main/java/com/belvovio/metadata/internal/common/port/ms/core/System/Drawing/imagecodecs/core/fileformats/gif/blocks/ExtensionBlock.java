/*
 * Serializes a generic GIF extension: the 33 introducer byte, then the stored label, then the
 * payload as sub-blocks, or a single zero byte when there is no payload.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.BlockIo;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ExtensionBlockBase;

public class ExtensionBlock extends ExtensionBlockBase {
    private byte label;
    private byte[] data;

    public ExtensionBlock() {
    }

    public ExtensionBlock(byte label, byte[] block) {
        this.label = label;
        this.data = block;
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream != null) {
            stream.writeByte((byte) 33);
            stream.writeByte(label);
            // With the default constructor the label is 0 and data is null, so writeTo emits 33,
            // 0, 0.
            if (data != null) {
                BlockIo.writeSubBlocks(this.data, stream);
                return;
            } else {
                // empty block terminator
                stream.writeByte((byte) 0);
                return;
            }
        }
        // Reached only when stream is null, so nothing has been written by then.
        throw new ArgumentNullException("stream");
    }
}
