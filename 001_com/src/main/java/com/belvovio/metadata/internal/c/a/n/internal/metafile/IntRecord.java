/*
 * Record of type 34 holding one 4-byte int. Its render passes that int to the renderer's
 * popStateTo before calling the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

final class IntRecord extends EmfDataRecord {
    int value;

    @Override
    public void read(byte[] buffer, int offset, int length) throws MetafileException, IOException {
        value = BinaryCodec.readInt(buffer, offset);
    }

    @Override
    public int getType() {
        return RECORD_TYPE_34;
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }

    /**
     * A 4-byte payload, so getSize reports 12 for this record.
     */
    @Override
    public int write(byte[] buffer, int offset) {
        BinaryCodec.writeInt(buffer, offset, value);
        offset += 4;
        // Returns the start offset plus 4.
        return offset;
    }

    @Override
    public void render(Java2DRenderer graphics, Metafile metafile, int animationFrameIndex) throws MetafileException {
        graphics.popStateTo(value);
        super.render(graphics, metafile, animationFrameIndex);
    }
}
